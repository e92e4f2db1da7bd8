/*
 * Builds a shared screen frame: onCreate inflates a layout holding a title bar and a body
 * container, wires the back arrow to finishActivity and installs the frame as the window content.
 * The overridden setContentView(int) and addContentView then place subclass layouts inside the
 * body instead of replacing the frame, so subclasses must call super.onCreate before using them.
 * onPause flushes the operation log, and both setTitle overloads go to the title bar.
 */
package com.iflytek.business.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zhongying.yuyinfanyi.R;

import unnamed.BlcLogAdapter;

public abstract class BaseActivity extends Activity {
    private LinearLayout bodyContainer;
    protected BaseTitle titleBar;
    protected View rootView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set; the frame draws its own title bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = getLayoutInflater().inflate(R.layout.setting_activity_base, null);
        titleBar = (BaseTitle) rootView.findViewById(R.id.base_title);
        bodyContainer = (LinearLayout) rootView.findViewById(R.id.base_body);
        titleBar.getBackArrowLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Calls the View overload, which this class leaves to Activity, so the frame becomes the
        // window content.
        setContentView(rootView);
    }

    /**
     * Protected hook, so subclasses can change what the back arrow does.
     */
    protected void finishActivity() {
        finish();
    }

    public void setContentView(int layoutResID) {
        // Inflating with no parent drops the layout's root params, so MATCH_PARENT params are
        // given when adding.
        View view = getLayoutInflater().inflate(layoutResID, null);
        bodyContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        bodyContainer.addView(view, params);
    }

    public void onResume() {
        super.onResume();
    };

    public void onPause() {
        // Logs are flushed before the platform pause runs.
        BlcLogAdapter.getInstance(this).flushOpLog();

        super.onPause();
    }

    public void setTitle(int res) {
        titleBar.setTitle(res);
    }

    public void setTitle(CharSequence str) {
        titleBar.setTitle(str);
    }
}
