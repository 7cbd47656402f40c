/*
 * Shows a PDF as reflowed text on top of ReadActivity. initParser registers a PDF parser listener
 * on the reader's PdfController and calls preStartRead. ReflowMessageHandler then uses message 1
 * to run startAuth, which either asks for a password or calls startReadingAfterAuth. It uses
 * message 2 to show a tip dialog with continue and give-up choices. Both kinds of message are
 * removed when the activity is destroyed.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.pdf.PdfController;
import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.view.ReflowTipDialog;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class PdfReflowReadActivity extends ReadActivity {

	Handler messageHandler;// 使用handler处理更新界面

	@Override
	protected final boolean isAnimation() {
		return false;
	}

	@Override
	public void onReadCreateImpl(Bundle bnd) {
		// The handler is created before super.onReadCreateImpl, so it already exists during the
		// base class setup.
		messageHandler = new ReflowMessageHandler(PdfReflowReadActivity.this);
		super.onReadCreateImpl(bnd);
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep it alive; messages after
	 * collection are ignored.
	 */
	private static final class ReflowMessageHandler extends Handler {
		private final WeakReference<PdfReflowReadActivity> activityRef;
		ReflowMessageHandler(PdfReflowReadActivity readActivity) {
			activityRef = new WeakReference<PdfReflowReadActivity>(readActivity);
		}

		@Override
		public final void handleMessage(Message msg) {
			PdfReflowReadActivity activity = activityRef.get();
			if(activity != null){
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 1: {
						activity.startAuth();
					}
						break;
					// Message 2 shows a tip that cannot be dismissed by back or an outside tap;
					// the left button goes to PdfReflowClickListener and the right to
					// PdfReflowRefreshClickListener.
					case 2:{
						ReflowTipDialog t = new ReflowTipDialog(activity.getReadMain());
						t.setCancelable(false);
						t.setCanceledOnTouchOutside(false);
						t.setText(activity.getString(com.dangdang.reader.R.string.pdf_notreflow_tip));
						t.setSureViewText(activity.getString(com.dangdang.reader.R.string.contine));
						t.setCancelViewText(activity.getString(com.dangdang.reader.R.string.giveup));
						t.setOnLeftClickListener(new PdfReflowClickListener(activity));
						t.setOnRightClickListener(new PdfReflowRefreshClickListener(activity));
						t.show();
					}
					break;
					}
				}catch(Exception e){
					LogM.e(activity.logTag, e.toString());
				}
			}
		}
	};

	/**
	 * Registered on the PdfController in initParser.
	 */
	final PdfDocument.PdfOpenListener parserListener = new PdfReflowParserListener(PdfReflowReadActivity.this);

	/**
	 * Hides the keyboard, dismisses the dialog, and leaves through finishRead.
	 */
	void cancelPasswordInput(ConfirmDialog confirmDialog) {
		hideSoftInput(confirmDialog.getEditText());
		confirmDialog.dismiss();
		finishRead();
	}

	@Override
	protected final void initParser(){
		PdfController pdfReader = (PdfController)super.getReader();
		pdfReader.registerParserListener(parserListener);
		pdfReader.preStartRead(getReadInfo());
	}

	@Override
	protected final void onReadStartHook() {
		super.onReadStartHook();
	}

	@Override
	public void onReadDestroyImpl() {
		super.onReadDestroyImpl();
		// Drops pending messages 1 and 2 so neither runs after destroy.
		messageHandler.removeMessages(1);
		messageHandler.removeMessages(2);
	}

	/**
	 * An empty or rejected saved password opens a password dialog, with its input task run after
	 * 500 ms; otherwise reading starts right away.
	 */
	public void startAuth() {
			if(needPwd()){
			String pdfpwd = getPdfPwd();
			if (TextUtils.isEmpty(getPdfPwd()) || !authPwd(pdfpwd)) {
				ConfirmDialog confirmDialog = new ConfirmDialog(getReadMain(),
						com.dangdang.reader.R.style.dialog_commonbg);
				confirmDialog.setTitleInfo(getString(com.dangdang.reader.R.string.need_password));
				confirmDialog.setEditTextInfo("");
				confirmDialog.showEditText();
				confirmDialog.setPasswordEdit();
				confirmDialog.setRightButtonText(getString(com.dangdang.reader.R.string.shelf_confirm));
				confirmDialog.setLeftButtonText(getString(com.dangdang.reader.R.string.shelf_cancel));
				confirmDialog.setOnRightClickListener(new PdfReflowPasswordClickListener(this, confirmDialog));
				confirmDialog.setOnLeftClickListener(new PdfReflowDialogClickListener(this, confirmDialog));
				confirmDialog.setOnKeyListener(new PdfReflowKeyListener(this, confirmDialog));
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.show();

				confirmDialog.getEditText().setFocusable(true);
				confirmDialog.getEditText().setFocusableInTouchMode(true);
				confirmDialog.getEditText().requestFocus();
				Timer timer = new Timer();
				timer.schedule(new PdfReflowShowInputTask(this, confirmDialog), 500);
			} else {
				startReadingAfterAuth();
			}
		} else {
			startReadingAfterAuth();
		}
	}

	@Override
	protected final void startReadingAfterAuth(){
		super.startReadingAfterAuth();
	}

	public boolean needPwd() {
		PdfController pdfReader = (PdfController)super.getReader();
		return pdfReader.needPwd();
	}

	public boolean authPwd(String pwd) {
		PdfController pdfReader = (PdfController)super.getReader();
		return pdfReader.authPwd(pwd);
	}

	@Override
	public BookInfo2 getReadInfo() {
		return (BookInfo2)super.getReadInfo();
	}

	protected final PdfController getPdfReader() {
		return  (PdfController)super.getReader();
	}
}
