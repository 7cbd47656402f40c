/*
 * Login callback that ignores success, error and progress alike, for login calls made without
 * handling their outcome.
 */
package com.dangdang.reader;

import com.easemob.EMCallBack;

/**
 * 不处理任何登陆结果
 */
final class NoOpLoginCallback implements EMCallBack {
	final MainActivity activity;
    NoOpLoginCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(int i, String s) {
    }

    @Override
    public final void onProgress(int i, String s) {
    }
}
