/*
 * Tells the user the installed version is current; both buttons only close it.
 */
package com.iflytek.business.ui.dialog;

import com.zhongying.yuyinfanyi.R;

public class IsNewDialog extends BaseDialog {

    @Override
    protected int getMessage() {
        return R.string.dialog_is_new;
    }
}
