package com.iflytek.business.ui.dialog;

import com.zhongying.yuyinfanyi.R;

import unnamed.DownloadManager;
import unnamed.UpdateChecker;

/**
 * Offers the update that UpdateChecker holds; ok starts its download.
 */
public class UpdateDialog extends BaseDialog {

    @Override
    protected int getMessage() {
        return R.string.dialog_update;
    }

    @Override
    protected void onOk() {
        DownloadManager.getInstance(this).startDownload(UpdateChecker.getInstance(this).getUpdateInfo().getUrl());
    }
}
