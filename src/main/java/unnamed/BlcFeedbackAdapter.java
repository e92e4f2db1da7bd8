/*
 * Sends user feedback through the operation requester and reports the outcome to one listener.
 * submitFeedback stores the listener and sends the request with or without a recording path.
 * onResult, called back by the requester, reports success whenever any result object arrives and
 * passes on the error code otherwise.
 */
package unnamed;

import android.content.Context;

import com.iflytek.blc.feedback.FeedbackObserver;
import com.iflytek.blc.feedback.FeedbackType;
import com.iflytek.blc.util.StringUtil;
import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;

public class BlcFeedbackAdapter extends BaseOperationAdapter implements FeedbackObserver
{
    /**
     * Each submit replaces this listener, and onResult does not check the request id, so only the
     * latest caller is told about any reply.
     */
    private FeedbackListener listener;

    public interface FeedbackListener{
        void onSuccess(BasicInfo data);
        void onError(int errCode);
    }
    
    
    public BlcFeedbackAdapter(Context context)
    {
        init(context);
    }

    public void submitFeedback(FeedbackListener listener,FeedbackType type,String description,String contact,String recordPath)
    {
        this.listener=listener;

        // When the path is empty, the request is sent without a recording.
        if (!StringUtil.isEmpty(recordPath)) {
            operationRequester.submitFeedback(4, description, contact, recordPath);
        } else {
            operationRequester.submitFeedback(4, description, contact);
        }
    }

    public void cancel()
    {
        operationRequester.cancel();
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId, int requestType)
    {
        Logger.d("BlcFeedbackAdapter", "onResult | errorcode = " + errorCode);
        if(result != null) {
            if(listener != null) {
                // The reply's content is not passed on; the listener gets only a success flag.
                BasicInfo basicInfo = new BasicInfo();
                basicInfo.setSuccessful(true);
                listener.onSuccess(basicInfo);
            }
        }else {
            if(listener != null) {
                listener.onError(errorCode);
            }
        }
    }

    @Override
    protected String getServiceUrl()
    {
        return ServerUrls.getOssUrl();
    }
}
