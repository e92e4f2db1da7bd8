// Stand-in for the vendor's skinnable view (com.iflytek.base.skin): a plain EditText.
package com.iflytek.base.skin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditText extends EditText {
    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
