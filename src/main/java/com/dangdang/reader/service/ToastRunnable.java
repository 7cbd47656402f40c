/*
 * Runs on the service handler's thread after a download failure and shows one of two toasts,
 * chosen by the failure's status code, using the service's application context; it then logs the
 * failure.
 */
package com.dangdang.reader.service;

import com.dangdang.reader.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.IDownloadManager;
import com.dangdang.zframework.utils.UiUtil;

final class ToastRunnable implements Runnable {
	
	final DownloadListener2 owner;
	final IDownloadManager.DownloadExp exp;
	
	ToastRunnable(DownloadListener2 owner, IDownloadManager.DownloadExp exp) {
		this.owner = owner;
		this.exp = exp;
	}

	@Override
	public final void run() {
		// Codes 11 and 12 get the network-failure text; any other code gets the general
		// upgrade-failure text.
		if ((exp.statusCode == 11) || (exp.statusCode == 12)) {
			UiUtil.showToast(owner.service.getApplicationContext(), R.string.update_config_net_fail);
		} else {
			UiUtil.showToast(owner.service.getApplicationContext(), R.string.update_config_fail);
		}
		LogM.d("download", "fail=" + exp.toString());
	}
}
