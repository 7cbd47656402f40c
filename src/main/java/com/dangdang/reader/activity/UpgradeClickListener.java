/*
 * Handles the upgrade dialog's two buttons. It reads the activity's downloaded flag, apkFile and
 * upgradeInfo to launch the package installer, queue a download, or close the dialog.
 */
package com.dangdang.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.DownloadTaskManager;

final class UpgradeClickListener implements View.OnClickListener {
    final UpgradeActivity activity;

    UpgradeClickListener(UpgradeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_about_upgrade:
                // When already downloaded, this opens apkFile with the package-archive MIME type.
                // A compatible dialog closes at once; otherwise it waits for onActivityResult.
                if (activity.downloaded) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(activity.apkFile),
                            "application/vnd.android.package-archive");

                    activity.startActivityForResult(intent, 0);
                    if (activity.isCompatible()) {
                        activity.finish();
                    }
                } else {
                    // When not yet downloaded, this queues the version URL for download to
                    // apkFile's absolute path. It then leaves through finishWithResult, which
                    // keeps a non-compatible dialog open.
                    DownloadTaskManager mgr = DownloadTaskManager
                            .getInstance(activity.getApplicationContext());
                    mgr.addDownloadTask(activity.upgradeInfo.getVersion()
                                    .getUrl(), activity.apkFile.getAbsolutePath(),
                            true);
                    activity.finishWithResult();
                }
                break;
            case R.id.personal_about_not_upgrade:
                activity.finishWithResult();
                break;
        }
    }
}
