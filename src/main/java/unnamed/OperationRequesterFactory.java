/*
 * Builds an OperationRequester by passing the observer, HTTP context, app config and service URL
 * unchanged to its constructor.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.http.interfaces.HttpContext;

public class OperationRequesterFactory {
	public static OperationRequester create(OperationObserver observer, HttpContext httpContext, AppConfig appConfig, String serviceUrl) {
		return new OperationRequester(observer, httpContext, appConfig, serviceUrl);
	}
}
