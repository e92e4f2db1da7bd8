/*
 * Title bar view: both constructors inflate a layout into the bar itself and keep references to
 * its back-arrow area, title text and right image. Callers reach these through the getters or
 * change the text through setTitle.
 */
package com.iflytek.business.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.base.skin.customView.XImageView;
import com.zhongying.yuyinfanyi.R;

public class BaseTitle extends LinearLayout {
    private Context context;
    private RelativeLayout backArrowLayout;
    private TextView titleText;
    private XImageView rightImage;

    public BaseTitle(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this view as root attaches the inflated children directly to the bar, so lookups
        // on the returned view find them.
        View view = LayoutInflater.from(context).inflate(R.layout.setting_basetitle, BaseTitle.this);
        backArrowLayout = (RelativeLayout) view.findViewById(R.id.back_arrow);
        titleText = (TextView) view.findViewById(R.id.title_text);
        rightImage = (XImageView) view.findViewById(R.id.right_img);

    }

    public RelativeLayout getBackArrowLayout() {
        return backArrowLayout;
    }

    public XImageView getRightImage() {
        return rightImage;
    }

    /**
     * res is a string resource id resolved by the TextView.
     */
    public void setTitle(int res) {
        titleText.setText(res);

    }

    public void setTitle(CharSequence str) {
        titleText.setText(str);
    }
}
