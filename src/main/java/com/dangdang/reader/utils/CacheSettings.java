/*
 * Runs an upgrade check for an activity. check sends an UpgradeRequest whose replies arrive
 * through a main-thread Handler. That handler calls onUpgradeInfo or onUpgradeFailed, which either
 * open the upgrade screen or, for a manual check only, show a toast.
 */
package com.dangdang.reader.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dangdang.reader.R;
import com.dangdang.reader.activity.UpgradeActivity;
import com.dangdang.reader.common.domain.UpgradeInfo;
import com.dangdang.reader.request.UpgradeRequest;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;

/**
 * Checks for a new version of the app. When there is one, the upgrade screen opens; a check the
 * user asked for (manual) also tells when there is none or the check failed.
 */
public class CacheSettings {

	private final Activity activity;
	/**
	 * Set again by each check; when two checks overlap, both replies use the flag of the later
	 * one.
	 */
	private boolean manual;

	public CacheSettings(Activity activity) {
		this.activity = activity;
	}

	public void check(boolean manual) {
		this.manual = manual;
		UpgradeRequest request = new UpgradeRequest(activity, new UpgradeHandler(this), "0");
		// The request is tagged with this class's simple name in the shared request queue.
		AppUtil.getInstance(activity).getRequestQueueManager().sendRequest(request, CacheSettings.class.getSimpleName());
	}

	void onUpgradeInfo(UpgradeInfo info) {
		// The upgrade screen opens only when isNew is 1 and a version is present; every other
		// reply counts as "already newest".
		if (info != null && info.getIsNew() == 1 && info.getVersion() != null) {
			Intent intent = new Intent(activity, UpgradeActivity.class);
			intent.putExtra("EXTRA_UPGRADE_INFO", info);
			activity.startActivity(intent);
		} else if (manual) {
			UiUtil.showToast(activity, R.string.upgrade_is_newest);
		}
	}

	void onUpgradeFailed(String message) {
		if (manual) {
			UiUtil.showToast(activity, message);
		}
	}

	/**
	 * Static and holding only a weak reference, so a reply still queued does not keep
	 * CacheSettings, or its activity, from being collected.
	 */
	private static final class UpgradeHandler extends Handler {
		private final WeakReference<CacheSettings> settings;

		UpgradeHandler(CacheSettings settings) {
			super(Looper.getMainLooper());
			this.settings = new WeakReference<CacheSettings>(settings);
		}

		@Override
		public void handleMessage(Message msg) {
			CacheSettings cacheSettings = settings.get();
			// Drops the reply when the owner is gone or its activity is finishing, so no screen is
			// started and no toast is shown from a closing activity.
			if (cacheSettings == null || cacheSettings.activity.isFinishing()) {
				return;
			}
			// msg.what 6 carries an UpgradeInfo and 5 carries a failure message; any other code is
			// ignored.
			if (msg.what == 6) {
				cacheSettings.onUpgradeInfo((UpgradeInfo) msg.obj);
			} else if (msg.what == 5) {
				cacheSettings.onUpgradeFailed((String) msg.obj);
			}
		}
	}
}
