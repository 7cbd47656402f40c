/*
 * Dialog base class that keeps the Context it was built with and calls the subclass hook onCreateD
 * at the end of every constructor, with info and error logging helpers.
 */
package com.dangdang.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dangdang.zframework.log.LogM;

public abstract class BaseDialog extends Dialog implements DialogInterface {
	public Context context;

	public BaseDialog(Context context, boolean flag, OnCancelListener oncancel) {
		super(context, flag, oncancel);
		this.context = context;
		onCreateD();
	}

	public BaseDialog(Context context, int style) {
		super(context, style);
		this.context = context;
		onCreateD();
	}

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
		onCreateD();
	}

	/**
	 * 打印LOG
	 */
	public void printLog(String msg) {
		log.i(false, msg);
	}

	/**
	 * 打印LOG
	 */
	public void printLogE(String msg) {
		log.e(false, msg);
	}

	/** 日志对象 **/
	private static final LogM log = LogM.getLog(BaseDialog.class);

	/**
	 * Runs inside the super constructor chain, so subclass fields with initializers are not yet
	 * assigned when it executes.
	 */
	public abstract void onCreateD();

}
