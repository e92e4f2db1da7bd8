// Stand-in for the vendor's skinnable view (com.iflytek.base.skin): a plain TextView.
package com.iflytek.base.skin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XTextView extends TextView {
    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
