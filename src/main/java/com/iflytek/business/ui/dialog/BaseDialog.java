/*
 * Base for the prompt activities: onCreate fills the shared layout with the subclass's message,
 * and both buttons reach onClick, which runs the ok hook only for the ok button and then always
 * finishes.
 */
package com.iflytek.business.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zhongying.yuyinfanyi.R;

/**
 * A small activity on dialog_activity: a message, ok and cancel. Both buttons finish it; ok runs
 * onOk first. No result is set, since the settings screen treats RESULT_OK as "clear history".
 */
public abstract class BaseDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getMessage is called once per creation, just after this, so a subclass that computes its
        // message, as UpdateDialog does, does that work during onCreate.
        setContentView(R.layout.dialog_activity);
        ((TextView) findViewById(R.id.dialog_message)).setText(getMessage());
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            onOk();
        }
        finish();
    }

    /** The message's string resource. */
    protected abstract int getMessage();

    protected void onOk() {
    }
}
