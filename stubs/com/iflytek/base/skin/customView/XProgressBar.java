// Stand-in for the vendor's skinnable view (com.iflytek.base.skin): a plain ProgressBar.
package com.iflytek.base.skin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class XProgressBar extends ProgressBar {
    public XProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
