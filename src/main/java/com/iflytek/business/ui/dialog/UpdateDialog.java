/*
 * Update prompt whose message is chosen as it opens: getMessage may run a check through the
 * UpdateChecker singleton, and onOk reads that same checker again, so both depend on its shared
 * state.
 */
package com.iflytek.business.ui.dialog;

import com.zhongying.yuyinfanyi.R;

import unnamed.DownloadManager;
import unnamed.NetworkUtil;
import unnamed.UpdateChecker;

/**
 * Offers the update that UpdateChecker holds; ok starts its download. Opened with no update held,
 * it checks first and says when there is no network or nothing newer, and ok then only closes.
 */
public class UpdateDialog extends BaseDialog {

    @Override
    protected int getMessage() {
        UpdateChecker checker = UpdateChecker.getInstance(this);
        if (!checker.hasUpdate()) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                return R.string.dialog_no_net;
            }
            // Whatever this check sets, the return below reads hasUpdate again to pick the
            // message.
            checker.check(0, null, false);
        }
        return checker.hasUpdate() ? R.string.dialog_update : R.string.dialog_is_new;
    }

    @Override
    protected void onOk() {
        UpdateChecker checker = UpdateChecker.getInstance(this);
        // The check in getMessage may have found nothing, so ok starts a download only when an
        // update is held.
        if (checker.hasUpdate()) {
            DownloadManager.getInstance(this).startDownload(checker.getUpdateInfo().getUrl());
        }
    }
}
