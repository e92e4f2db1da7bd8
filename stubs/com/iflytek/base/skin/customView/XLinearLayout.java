// Stand-in for the vendor's skinnable view (com.iflytek.base.skin): a plain LinearLayout.
package com.iflytek.base.skin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XLinearLayout extends LinearLayout {
    public XLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
