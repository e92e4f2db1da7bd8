/*
 * Collects a feedback description and an optional contact from two input fields and submits them
 * through two channels at once. The Umeng conversation gets the text as a user reply, and
 * BlcFeedbackAdapter sends it as a request. Only the BlcFeedbackAdapter outcome reaches the user:
 * its callbacks post a what-0 message to resultHandler, which shows a toast, re-enables the submit
 * button and closes the progress dialog. The contact is kept in SettingsStore between visits: it
 * is restored in onCreate and saved in onStop. onResume and onPause bracket each visible period
 * for the usage timer, Umeng analytics and the page tracker.
 */
package com.iflytek.business.suggestion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.iflytek.base.skin.customView.XImageView;
import com.iflytek.blc.feedback.FeedbackType;
import com.iflytek.business.setting.BaseActivity;
import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.log.Logging;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.zhongying.yuyinfanyi.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import unnamed.BlcFeedbackAdapter;
import unnamed.HttpConfig;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.OperationObserver;
import unnamed.PageTracker;
import unnamed.SettingsStore;
import unnamed.UsageTimer;
import unnamed.ViewUtil;

public class SuggestionActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        View.OnClickListener, OperationObserver {

    private EditText descInput;
    private EditText contactInput;

    private Button submitButton;
    private ProgressDialog progressDialog;
    private ScrollView scrollView;

    private String previousDesc;
    private String descText;

    private XImageView overlayImage;

    private String contactText;

    private static final String LOG_TAG = "SubSettingActivitySuggestion";

    private HttpConfig httpConfig;
    private Handler handler;
    private BlcFeedbackAdapter feedbackSender;
    private long resumeTime;

    private Conversation conversation;
    private FeedbackAgent feedbackAgent;
    private PageTracker pageTracker;

    private int orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    private SettingsStore prefs = SettingsStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("意见反馈");
        setContentView(R.layout.setting_suggestion_activity);

        // The title bar's right image is hidden rather than removed, so it still takes up its
        // space.
        overlayImage = titleBar.getRightImage();
        overlayImage.setVisibility(View.INVISIBLE);
        descInput = (EditText) findViewById(R.id.suggestion_desc);
        contactInput = (EditText) findViewById(R.id.suggestion_number);
        submitButton = (Button) findViewById(R.id.suggest_submit);
        submitButton.setOnClickListener(this);

        // Restores the contact saved by onStop, so a returning user does not retype it.
        String mContactNumber = prefs
                .getString("com.iflytek.translateIFLY_SUGGESTION_CONTACT");
        if (mContactNumber != null) {
            contactInput.setText(mContactNumber);
        }

        scrollView = (ScrollView) findViewById(R.id.scr_whole);
        // Posted so the scroll runs after the layout pass, which starts the form at its top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        previousDesc = null;
        httpConfig = HttpConfig.getInstance(this);

        handler = new Handler();
        feedbackSender = new BlcFeedbackAdapter(this);
        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
        // The conversation is synced here only when a network is present; submitFeedback syncs
        // again without checking.
        if(NetworkUtil.isNetworkConnected(this)){
            conversation.sync(null);
        }

        initPageTracker();
    }

    @Override
    public void onClick(View v) {
        // Dropping focus from both fields first means neither keeps focus after a button press.
        descInput.clearFocus();
        contactInput.clearFocus();
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;

            case R.id.suggest_submit:
                submitFeedback();
                break;

            default:
                break;
        }
    }

    /**
     * Created while the activity is being built, so it runs showSendResult on that thread. Only
     * what 0 is handled, with arg1 as the error code and obj as the result. It overrides
     * dispatchMessage, so a posted Runnable attached to a message would not run here.
     */
    private final Handler resultHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    showSendResult(msg.arg1, msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each getter reads httpConfig when it is called, so it only returns values once onCreate has
     * set httpConfig.
     */
    private HttpContext httpContext = new HttpContext() {
        @Override
        public Context getContext() {
            return getApplicationContext();
        }

        @Override
        public HttpHost getHttpHost() {
            return httpConfig.getHttpHost();
        }

        @Override
        public UsernamePasswordCredentials getUserPasswordCred() {
            return httpConfig.getUserPasswordCred();
        }
    };

    /**
     * Runs once per submission that got past the blank check, whatever the outcome.
     */
    protected void showSendResult(int resultCode, Object obj) {
        Logger.d(LOG_TAG, "onResult BLC errorCode" + resultCode + " "
                + obj);

        // A null obj means the error path: onError always posts null. Any error code, for example
        // 7, ends up showing the no-network tip.
        if (obj == null) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    getString(R.string.tip_suggestion_send_no_net),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else {
            BasicInfo bi = (BasicInfo) obj;
            if (bi != null && bi.isSuccessful()) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.tip_suggestion_sendsucc),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // Only the description is cleared on success; the contact stays for the next
                // submission.
                descInput.setText("");
            } else {
                // Falls back to the generic network-error text when the result carries no
                // description of its own.
                String desc = getString(R.string.tip_suggestion_send_net_err);
                if (bi != null && bi.getDesc() != null) {
                    desc = bi.getDesc();
                }
                Toast toast = Toast.makeText(getApplicationContext(), desc,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // Cancelling the dialog also dismisses it, so onDismiss runs next and calls
        // feedbackSender.cancel after the request has already finished.
        submitButton.setEnabled(true);
        progressDialog.cancel();
    }

    /**
     * Reads both fields, sends the Umeng reply, shows the progress dialog, then starts the
     * BlcFeedbackAdapter request whose callbacks end in showSendResult.
     */
    private void submitFeedback() {
        descText = descInput.getText().toString();
        contactText = contactInput.getText().toString();

        // summary is the trimmed description for the Umeng reply. The BlcFeedbackAdapter request
        // gets the trimmed descText but the untrimmed contactText.
        String summary = descText.trim();
        String trimmedContact = contactText.trim();

        // Umeng user info is replaced only when the trimmed contact is non-blank; a blank contact
        // leaves any earlier info in place.
        if (trimmedContact.length() != 0) {
            UserInfo info = new UserInfo();
            Map<String, String> contact = new HashMap<String, String>();
            contact.put("plain", trimmedContact);
            info.setContact(contact);
            feedbackAgent.setUserInfo(info);
        }

        if (descText != null) {
            descText = descText.trim();
        }
        // A blank description stops here, before the Umeng reply, the progress dialog and the BLC
        // request.
        if (descText.equals("")) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    getString(R.string.tip_suggestion_nodesc),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            return;
        }

        conversation.addUserReply(summary);
        conversation.sync(null);

        // The button stays disabled until showSendResult or onDismiss re-enables it, so only one
        // request runs at a time.
        submitButton.setEnabled(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tip_suggest_submit_title));
        progressDialog.setOnDismissListener(this);
        progressDialog.show();

        // Both callbacks go through resultHandler. On success arg1 is 0 and obj is the result;
        // arg2 is -1 in both.
        feedbackSender.submitFeedback(new BlcFeedbackAdapter.FeedbackListener() {
            @Override
            public void onSuccess(BasicInfo info) {
                resultHandler.sendMessage(resultHandler.obtainMessage(0, 0, -1, info));
            }

            @Override
            public void onError(int errorcode) {
                resultHandler.sendMessage(resultHandler.obtainMessage(0, errorcode, -1, null));
            }
        }, FeedbackType.OTHER, descText, contactText, null);

    }


    /**
     * Results reported through OperationObserver take the same what-0 path, with the operation id
     * in arg2 and the info cast to BasicInfo by showSendResult.
     */
    @Override
    public void onResult(int errCode, OperationInfo operationInfo, long sid, int id) {

        resultHandler.sendMessage(resultHandler.obtainMessage(0, errCode, id, operationInfo));

    }

    /**
     * Also reached when the user closes the progress dialog before a result arrives. That
     * re-enables the button and asks the sender to cancel.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.d(LOG_TAG, "onDismiss " + dialog);
        submitButton.setEnabled(true);
        feedbackSender.cancel();
    }

    private int downX;
    private int downY;

    /**
     * Forwards touches that land on the input fields, and treats an up event as a tap only when
     * isTapInsideViews agrees.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(LOG_TAG, "onTouchEvent, action is " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are stored so isTapInsideViews can measure movement
                // against the later up event.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                if (ViewUtil.isTouchInside(event, descInput)) {
                    descInput.dispatchTouchEvent(event);
                }
                if (ViewUtil.isTouchInside(event, contactInput)) {
                    contactInput.dispatchTouchEvent(event);
                }

                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // Up events that moved too far or fell outside both fields are reported as not
                // handled.
                boolean handleUpEvent = isTapInsideViews(event);
                if (!handleUpEvent) {
                    return false;
                }
                if (ViewUtil.isTouchInside(event, descInput)) {
                    descInput.dispatchTouchEvent(event);
                } else if (ViewUtil.isTouchInside(event, contactInput)) {
                    contactInput.dispatchTouchEvent(event);
                } else {
                    super.onTouchEvent(event);
                }
                return true;
        }

        return false;
    }

    // An up event counts as a tap when it lands on an input field close to where the touch started
    private boolean isTapInsideViews(MotionEvent event) {
        boolean isInside = ViewUtil.isTouchInside(event, descInput) || ViewUtil.isTouchInside(event, contactInput);
        if (isInside) {
            // Straight-line distance from the down point. A down at (100, 200) and an up at (109,
            // 212) give sqrt(81 + 144) = 15, which is still a tap; one pixel more and it is not.
            float moveDistance = (float) Math.sqrt(Math.pow(event.getRawX() - downX, 2.0) + Math.pow(event.getRawY() - downY, 2.0));
            int maxPermitDistance = 15;

            if (moveDistance <= maxPermitDistance) {
                Logging.i(LOG_TAG, "event is in this view, move distance is " + moveDistance + " ,permit max distance is " + maxPermitDistance + " ,handleUpEvent is true");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // A stored 0 means landscape and 1 means portrait. The default is the sensor constant,
        // which matches neither, so an unset value also falls to sensor.
        int ori = SettingsStore.getInstance().getInt("com.iflytek.translateSCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if(ori == 0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(ori == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        MobclickAgent.onResume(this);
        // Paired with onPause, which adds the time since this point to UsageTimer.totalTime.
        resumeTime = System.currentTimeMillis();
        pageTracker.start();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the trimmed text of the contact field; the text is read again on every call.
     */
    private String getContactText() {
        String mContactNumber = contactInput.getText().toString();
        if (mContactNumber != null) {
            mContactNumber = mContactNumber.trim();
        }

        return mContactNumber;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves only a non-blank contact, so clearing the field does not erase the previously
        // saved one.
        if (getContactText() != null && !getContactText().equals("")) {
            prefs.putString("com.iflytek.translateIFLY_SUGGESTION_CONTACT",
                    getContactText());
        }
    }

    @Override
    public void onPause() {
        // Adds the time since onResume to a running total shared by every activity that updates
        // UsageTimer.totalTime.
        UsageTimer.totalTime += (System.currentTimeMillis() - resumeTime);
        MobclickAgent.onPause(this);
        pageTracker.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending delivers nothing to the views cleared below.
        feedbackSender.cancel();
        // Dropping queued result messages keeps showSendResult from running against the fields
        // nulled next.
        resultHandler.removeCallbacksAndMessages(null);
        submitButton.setOnClickListener(null);
        descInput = null;
        submitButton = null;
        scrollView = null;
    }

    /**
     * Must run before onResume, which calls pageTracker unconditionally. The listener
     * overrides nothing.
     */
    private void initPageTracker() {
        pageTracker = new PageTracker(this);
        pageTracker.setListener(new PageTracker.Listener() {
        });
    }
}
