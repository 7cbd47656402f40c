package com.dangdang.ddsharesdk;

import com.dangdang.ddsharesdk.domain.ShareData;

/**
 * 分享过程的回调：开始、完成、取消、出错
 */
public interface ShareListener {

	void onShareStart();

	void onShareComplete(Object result, ShareData sharedata);

	void onShareCancel();

	void onShareError(Exception e);
}
