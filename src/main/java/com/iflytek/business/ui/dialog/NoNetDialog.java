/*
 * Reports that there is no network; both buttons only close it, as onOk is not overridden.
 */
package com.iflytek.business.ui.dialog;

import com.zhongying.yuyinfanyi.R;

public class NoNetDialog extends BaseDialog {

    @Override
    protected int getMessage() {
        return R.string.dialog_no_net;
    }
}
