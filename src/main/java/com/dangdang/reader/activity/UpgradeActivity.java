/*
 * Shows a version-update dialog built from the UpgradeInfo in the intent. It offers a download, or
 * an install when the package is already downloaded. The click listener reads the shared
 * downloaded flag, apkFile and upgradeInfo fields, and calls back into finishWithResult or finish.
 * The compatibility flag governs dismissal. When the version is not compatible, the decline button
 * is hidden, back goes to the home screen instead of closing, and finishWithResult does nothing,
 * so the dialog stays up.
 */
package com.dangdang.reader.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.common.domain.UpgradeInfo;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.view.EllipsisTextView;

import java.io.File;
import java.io.IOException;

public class UpgradeActivity extends BaseReaderActivity {
    private EllipsisTextView updateContent;
    private ScrollView scrollView;
    private Button upgradeButton;
    private Button notUpgradeButton;

    /**
     * The notification id is the icon's resource id; onCreateImpl cancels any notification posted
     * under that id.
     */
    private int notificationId = R.drawable.icon;
    private NotificationManager notificationManager;

    UpgradeInfo upgradeInfo;

    boolean downloaded = false;
    File apkFile;
    private File tempApkFile;

    final View.OnClickListener clickListener = new UpgradeClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.alpha_in, 0);
        setContentView(R.layout.personal_check_update_dialog);

        // The dialog is three fifths of the display height; multiplying before dividing keeps
        // integer precision, e.g. 1920 * 3 / 5 = 1152.
        int height = (getWindowManager().getDefaultDisplay().getHeight()) * 3 / 5;
        ViewGroup.LayoutParams pl = findViewById(R.id.pop_layout).getLayoutParams();
        pl.height = height;
        findViewById(R.id.pop_layout).setLayoutParams(pl);

        upgradeInfo = (UpgradeInfo) getIntent()
                .getSerializableExtra("EXTRA_UPGRADE_INFO");
        // The base name is the app name, "_v" and the version number. For version 5.2 the APK is
        // "<app name>_v5.2.apk", while the temp file carries no extension.
        String str = this.getString(R.string.app_name) + "_v"
                + upgradeInfo.getVersion().getNo();

        String apkStr = str + ".apk";
        tempApkFile = new File(DangdangFileManager.getApkDir(), str);
        apkFile = new File(DangdangFileManager.getApkDir(), apkStr);

        downloaded = getIntent().getBooleanExtra("downloaded", false);
        // A missing temp file is created empty; an IOException is only printed and setup
        // continues.
        try {
            if (!tempApkFile.exists()) {
                tempApkFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        scrollView = (ScrollView) findViewById(R.id.personal_upgrade_scroll);
        scrollView.setHorizontalFadingEdgeEnabled(false);

        updateContent = (EllipsisTextView) findViewById(R.id.personal_about_update_content);
        upgradeButton = (Button) findViewById(R.id.personal_about_upgrade);
        notUpgradeButton = (Button) findViewById(R.id.personal_about_not_upgrade);

        updateContent.setText(upgradeInfo.getVersion().getDesc());
        updateContent.setEllipsize(TextUtils.TruncateAt.END);
        // When the intent says the package is already downloaded, the button is relabelled to
        // install and the listener launches the installer instead of downloading.
        if (downloaded) {
            upgradeButton.setText(R.string.install);
        }
        upgradeButton.setOnClickListener(clickListener);
        notUpgradeButton.setOnClickListener(clickListener);

        if (!isCompatible()) {
            notUpgradeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets RESULT_OK and closes only for a compatible version; otherwise the activity stays open
     * with no result set.
     */
    final void finishWithResult() {
        if (isCompatible()) {
            setResult(RESULT_OK);
        }
        if (isCompatible()) {
            finish();
        }
    }

    final boolean isCompatible() {
        return upgradeInfo.getIsCompatible() == 1;
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public void onBackPressed() {
        if (isCompatible()) {
            super.onBackPressed();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    /**
     * Returning from the installer finishes through finishWithResult, whatever the request or
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finishWithResult();
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }
}
