/*
 * Fragment shell for settings pages: onCreateView inflates one layout holding a title bar and a
 * body, onActivityCreated wires the back arrow, and subclasses then fill the body and adjust the
 * bar. The title helpers tolerate a missing bar, while addBodyView does not. The lifecycle
 * overrides only write a debug line each.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.business.setting.BaseTitle;
import com.zhongying.yuyinfanyi.R;

/**
 * Settings page shell with a title bar and a body container. Subclasses add content through
 * addBodyView.
 */
public class BaseFragment extends Fragment {
    private View rootView;
    /**
     * Null until onCreateView; the title helpers test for that.
     */
    private BaseTitle titleBar;
    /**
     * Receives every view addBodyView inflates, stacked in the order added.
     */
    private LinearLayout bodyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseFragment", "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BaseFragment", "onCreateView");
        // Inflated without a parent, so the root's own layout parameters are dropped and the
        // container's apply when the fragment is attached.
        rootView = inflater.inflate(R.layout.setting_activity_base, null);
        titleBar = (BaseTitle) rootView.findViewById(R.id.base_title);
        bodyLayout = (LinearLayout) rootView.findViewById(R.id.base_body);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The back arrow acts like the system back key.
        titleBar.getBackArrowLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    /**
     * Requires onCreateView to have run and the fragment to be attached. The added view fills the
     * body.
     */
    public View addBodyView(int layoutResId) {
        // Uses the attached activity's inflater, so a detached fragment throws here; inflating
        // with a null parent drops the layout root's sizes, which is why explicit MATCH_PARENT
        // params are passed next.
        View view = getActivity().getLayoutInflater().inflate(layoutResId, null);
        bodyLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseFragment", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("BaseFragment", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("BaseFragment", "onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BaseFragment", "onDestroy");

    }

    public void finishActivity() {
        Log.d(getClass().getSimpleName(), "finish()");
        // Any exception here, such as when no activity is attached, is only logged.
        try {
            // onBackPressed lets the activity decide: it pops a fragment back stack entry if there
            // is one, otherwise it finishes.
            getActivity().onBackPressed();
        } catch (Exception e) {
            Log.e(BaseFragment.class.getSimpleName(), "finish()", e);
        }
    }

    protected void setTitleText(CharSequence text) {
        // Setting a title always makes the bar visible.
        setTitleBarVisible(true);
        // Before onCreateView titleBar is null, and these setters do nothing.
        if (titleBar != null) {
            titleBar.setTitle(text);
        }
    }

    protected void setTitleBarVisible(boolean visible) {
        if (titleBar != null) {
            // GONE rather than INVISIBLE, so the body takes the bar's space while hidden.
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setTitleButtonVisible(boolean visible) {
        if (titleBar != null) {
            // Shows or hides only the bar's right image; no click handling is set here.
            titleBar.getRightImage().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
