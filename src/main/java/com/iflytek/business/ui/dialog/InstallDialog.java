/*
 * Install prompt with a fixed message; ok builds a view intent from the download record of the
 * held update, so the dialog should open only after that record exists.
 */
package com.iflytek.business.ui.dialog;

import android.content.Intent;
import android.net.Uri;

import com.zhongying.yuyinfanyi.R;

import unnamed.DownloadManager;
import unnamed.UpdateChecker;

/**
 * Offers to install the downloaded update; ok opens the package file with the system installer.
 */
public class InstallDialog extends BaseDialog {

    @Override
    protected int getMessage() {
        return R.string.dialog_install;
    }

    @Override
    protected void onOk() {
        // Needs a download record under this id, since getDownloadInfo returns null when there is
        // none.
        String id = UpdateChecker.getInstance(this).getUpdateInfo().getId();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type lets the platform route the file to its installer.
        intent.setDataAndType(Uri.fromFile(DownloadManager.getInstance(this).getDownloadInfo(id).getFile()),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
