/*
 * Lets the user edit and send a Sina Weibo share of a book note. onCreateImpl reads DDShareData
 * from the "SHAREDATA" intent extra, shows a loading dialog and starts BookCoverThread. It then
 * fills the input with a default message and a remaining-character counter. When RefreshHandler
 * receives a message, it shows the quoted text, the book name and the cover file, then dismisses
 * the dialog. Fields and methods are package-visible, so the helper classes built with this
 * activity can reach them. The picture preview comes back through onActivityResult, which
 * refocuses the input.
 */
package com.dangdang.reader.dread;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.io.File;

public class ShareToSinaWeiboActivity extends BaseStatisActivity
{
	/**
	 * Not assigned in this class; RefreshHandler shows it only when it is non-null and exists on
	 * disk.
	 */
	File coverFile;
	DDShareData shareData;
	DDEditText inputEditText;
	/**
	 * Supplies the listener that DDShareSdk.share reports the share result to.
	 */
	ShareManager shareHelper;
	private DDTextView bookNameView; 
	private DDTextView bookDescView; 
	private DDTextView menuView;
	private DDTextView titleView;
	private DDTextView numTipView;
	private DDImageView coverImage; 
	private LinearLayout bookDetailLayout;
	private String defaultText;
	private View backView;
	private Dialog loadingDialog;
	
	
	/**
	 * Built as a field, so it binds to the looper of the thread creating the activity. The message
	 * content is ignored: any message refreshes the book details.
	 */
	final class RefreshHandler extends Handler
	{
		@Override
		public final void handleMessage(final Message msg)
		{
		    if(null!=shareData)
		    {
		    	// The detail block is looked up and made visible only here, so it stays hidden
		    	// until a refresh arrives with share data.
		    	bookDetailLayout =(LinearLayout) findViewById(R.id.share_to_sinaweibo_bookdetail);
		    	bookDetailLayout.setVisibility(View.VISIBLE);
			    bookDescView.setText(shareData.getLineationContent());
			    bookNameView.setText(String.format(getResources().getString(R.string.share_booknote_quote_bookname), shareData.getBookName()));
			    if(null!=coverFile && coverFile.exists())
			    {
			    	Bitmap coverBitmap = BitmapFactory.decodeFile(coverFile.getPath());
				    coverImage.setImageBitmap(coverBitmap);
			    }
		    }
		    // Runs even when shareData is null, so the loading dialog never outlives the refresh.
		    dismissLoadingDialog();
		}
	}
	RefreshHandler refreshHandler = new RefreshHandler();
	
	private TextWatcher textWatcher = new WeiboLengthWatcher(this);
	private View.OnClickListener clickListener = new WeiboClickListener(this);
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.share_to_sinaweibo);
		// Null when the extra is absent; the handler, the default text and shareToSinaWeibo check
		// for that.
		shareData = (DDShareData)getIntent().getSerializableExtra("SHAREDATA");
		if(null==shareHelper)
		{
			shareHelper=new ShareManager(this);
		}
		// The dialog is shown before the cover thread starts, and RefreshHandler dismisses it.
		showLoadingDialog();
		BookCoverThread coverThread = new BookCoverThread(this);
		coverThread.start();
		inputEditText = (DDEditText) findViewById(R.id.share_to_sinaweibo_input);
		inputEditText.addTextChangedListener(textWatcher);
		inputEditText.setOnClickListener(clickListener);
		numTipView = (DDTextView) findViewById(R.id.share_to_sinaweibo_numtip);
		coverImage = (DDImageView) findViewById(R.id.share_to_sinaweibo_cover);
		bookDescView = (DDTextView) findViewById(R.id.share_to_sinaweibo_bookdesc);
		bookNameView = (DDTextView) findViewById(R.id.share_to_sinaweibo_bookname);
		coverImage.setOnClickListener(clickListener);
		bookDescView.setOnClickListener(clickListener);
		bookNameView.setOnClickListener(clickListener);
		menuView = (DDTextView) findViewById(R.id.common_menu_tv);
		menuView.setOnClickListener(clickListener);
		menuView.setText(R.string.shelf_share);
		backView = findViewById(R.id.common_back);
		backView.setOnClickListener(clickListener);
		titleView = (DDTextView)findViewById(R.id.common_title);
		titleView.setText(R.string.share_to_sinaweibo_title);
		// An empty name is formatted into the default text when there is no share data.
		String bookName = null!=shareData?shareData.getBookName():"";
	    defaultText = String.format(getResources().getString(R.string.share_to_sinaweibo_textinput_default), bookName);
	    String text = defaultText;
		inputEditText.setText(text);
		if (!TextUtils.isEmpty(text)) 
		{
			// Puts the cursor at the end of the text, capped at 130; a 150-character default puts
			// it at 130.
			int length = text.length()>130?130:text.length();
			inputEditText.setSelection(length);
		}
		String value = inputEditText.getText().toString().trim();
		if ("".equals(value)) 
		{
			// Both branches reserve 10 characters of a 140 budget: a 40-character trimmed text
			// gives 140 - 40 - 10 = 90.
			int num = 140 - value.length()-10;
			updateNumTip(num);
		} 
		else 
		{
			int num = 140 - value.length()-10;
			updateNumTip(num);
		}
	}

	/**
	 * Shows the remaining count in gray when it is zero or more and in red when it is negative.
	 */
	final void updateNumTip(int num)
	{
		if (num >= 0) 
		{
			numTipView.setTextColor(Color.parseColor("#999999"));
		} 
		else 
		{
			numTipView.setTextColor(Color.RED);
		}
		numTipView.setText(String.format(getResources().getString(R.string.read_comment_last_num), num));
	}
	
	// Shares the input text if it fits the 130 character limit; returns false when it is too long
	boolean shareToSinaWeibo()
	{
		boolean shared = true;
		// The limit is checked on trimmed input; the target URL and mention appended below are not
		// counted against it.
		if (inputEditText.getText().toString().trim().length() <= 130)
		{
			if (null != shareData)
			{
				shareData.setShareTextDesc(inputEditText.getText() + (shareData.getTargetUrl() == null ? "" : shareData.getTargetUrl()) + " @SampleReader ");
			}
			DDShareSdk.share(this, shareData, shareHelper.getNewShareListener(), true);
		}
		else
		{
			UiUtil.showToast(this, R.string.share_to_sinaweibo_textinput_overlenth);
			shared = false;
		}
		return shared;
	}
	
	/**
	 * Hides the keyboard first, then passes the share picture URL as the file path the preview
	 * decodes.
	 */
	void showImagePreview()
	{
		hideSoftKeyBoard();
		Intent intent = new Intent();
		intent.setClass(this, ShareImagePreviewActivity.class);
		intent.putExtra(ShareImagePreviewActivity.PIC_URL_KEY, shareData.getPicUrl());
		startActivityForResult(intent, ShareImagePreviewActivity.PREVIEW_REQUEST_CODE);
	}
	
	@Override 
	public void finish()
	{
		// Back-key presses also come through here, so the keyboard is hidden on every exit.
		hideSoftKeyBoard();
		super.finish();
	}
	
	public void hideSoftKeyBoard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method manager reports it active, using the input
		// field's window token.
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
	/**
	 * Detaches the length watcher. Any exception, such as an input that was never found, is only
	 * printed.
	 */
	@Override
	protected void onDestroyImpl() 
	{
		try
		{
			inputEditText.removeTextChangedListener(textWatcher);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back always finishes and reports the key as handled. If another key's super call throws,
		// the error is logged and true is still returned.
		boolean ret = true;  
		try
		{
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				finish();
			}
			else
			{
				ret=super.onKeyDown(keyCode, event);
			}
		} 
		catch (Exception e)
		{
			LogM.e(getClass().getName(),e.toString());
		}
		return ret;  
	}

	
	/**
	 * Runs for any request code and result, putting focus back on the input and toggling the soft
	 * keyboard.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		inputEditText.requestFocus();
		inputEditText.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	public void showLoadingDialog() 
	{
		// Built once and reused, sized to the full display width and height.
		if(null==loadingDialog)
		{
			loadingDialog = new Dialog(mContext, R.style.ContentOverlay);
			View view = View.inflate(mContext, R.layout.dialog_share, null);
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
			loadingDialog.setContentView(view, lp);
		}
		if(!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}
		
	public void dismissLoadingDialog() 
	{
		// Does nothing when the dialog was never built or is already hidden.
		if(null!=loadingDialog && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
}
