// Stand-in for the vendor's skinnable view (com.iflytek.base.skin): a plain ImageView.
package com.iflytek.base.skin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XImageView extends ImageView {
    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
