/*
 * Base for adapters that send operation requests. init takes the application context, gets the
 * HttpConfig, stamps the app id on it and builds an OperationRequester that reports back to this
 * object as its observer. The anonymous HttpContext reads context and config only when called, so
 * it returns null until init has run.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public abstract class BaseOperationAdapter implements OperationObserver
{
    protected Context context;
    protected HttpConfig config;
    protected OperationRequester operationRequester;
    protected HttpContext httpContext = new HttpContext()
    {
        @Override
        public Context getContext()
        {
            return context;
        }

        @Override
        public HttpHost getHttpHost()
        {
            return config.getHttpHost();
        }

        @Override
        public UsernamePasswordCredentials getUserPasswordCred()
        {
            return config.getUserPasswordCred();
        }
    };

    protected void init(Context context)
    {
        this.context=context.getApplicationContext();//应用上下文
        config=HttpConfig.getInstance(this.context);
        config.getConfig().setAppId(AppInfo.getAppId());
        // getServiceUrl is called here, inside init, so an override must not depend on subclass
        // fields that are assigned after init.
        operationRequester=OperationRequesterFactory.create(this, httpContext, config.getConfig(),getServiceUrl());
    }

    protected abstract String getServiceUrl();
}
