/*
 * Decides when to ask the user to rate the app in an app store and shows that prompt.
 * setAppBootNum keeps a stored version flag and a launch counter. The flag is the current version
 * name plus "_0", and the counter is reset on a version change, then incremented.
 * ShowMarketComment checks these values and the last prompt date. When a prompt is due,
 * recordMarketComment shows the two-button dialog, rewrites the flag with "_1" and stores today's
 * date.
 */
package com.dangdang.reader.personal.actions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDTextView;

import java.util.Calendar;
import java.util.Date;

public final class MarketCommentHelper {
	/**
	 * Package-private because GoToMarketClickListener reads it to query the package manager, start
	 * the store and show tips.
	 */
	Context context = null;
	private AccountManager accountManager = null;
	
	private Dialog dialog;
	
	public MarketCommentHelper(Context context) {
		this.context = context;
		accountManager = new AccountManager(context);
	}
	/**
	 * 显示评论及下次对话框
	 */
	public void showCommentChooseDilaog() {
	
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.book_store_market_comment_dialog);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        
        Window window = dialog.getWindow();
        
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With CENTER gravity a negative y offset moves the dialog up, here by 50dp.
        lp.y = Utils.dip2px(context, -50.0F);
        window.setAttributes(lp);
        
        
        dialog.show();
        DDTextView ddCheckBox = (DDTextView)dialog.findViewById(R.id.book_store_market_comment);
        DDTextView ddNextBox = (DDTextView)dialog.findViewById(R.id.book_store_market_next);
        
        ddCheckBox.setOnClickListener(new GoToMarketClickListener(this, dialog));
        ddNextBox.setOnClickListener(new DismissClickListener(this, dialog));
		
	}
	
	/**
	 * 显示应用市场评论框
	 *
	 */
	public void ShowMarketComment(){
		
		try {
			//获取上次应用市场评论时间
	    	String commentTime = accountManager.getMarketCommentTime();
			//获取已发布版本名
	    	String version_name = accountManager.getVersionName();
	    	//获取启动次数
	    	String appNum = accountManager.getAppBootNum();
	    	//应用市场评论结果(1:已评论,0:未评论)
	    	boolean marketResult = false;
	    	if(!Utils.isStringEmpty(version_name) && version_name.contains("_"))
	    	{
	    		// The part after "_" records whether a prompt was shown for this version: "abc_1"
	    		// gives true and "abc_0" false. A value with no "_" leaves it false. A value
	    		// ending in "_" makes split return one element, and the index throws into the
	    		// catch below.
	    		marketResult = "1".equalsIgnoreCase(version_name.split("_")[1]) ? true : false;
	    	}
	    	//获取当前版本名
	    	AppInfo appInfo = new AppInfo(context);
	    	String current_version = appInfo.getVersionName();
	    	
			Calendar c = Calendar.getInstance();
			
			if(!Utils.isStringEmpty(commentTime)){
				//距上次评论满30天且未评论时再次弹出
				c.setTime(Utils.string2Date(commentTime));
				c.add(Calendar.DATE, 30);
				// Adds 30 days to the last prompt date and passes today and that date, both
				// formatted, to Utils.compare. The prompt is shown only when that returns true and
				// the flag is not "_1".
				if(Utils.compare(Utils.dateFormat(new Date()), Utils.dateFormat(c.getTime())) && !marketResult){
					recordMarketComment(current_version);
				}
			}else{//评论时间为空
				// With no prompt date yet, the boot count decides: 7 or more shows the prompt. A
				// null or non-numeric count throws NumberFormatException, which the catch
				// swallows.
				int times = Integer.parseInt(appNum);
				//启动次数超过6次弹出
				if(times > 6){
					recordMarketComment(current_version);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 记录应用市场评论时间
	 */
	private void recordMarketComment(String current_version){
		// Writing "_1" blocks further prompts for this version; after a version change,
		// setAppBootNum writes "_0" and the 30-day rule counts from the date stored here.
		DDApplication.getApplication().setShowMarketComment(true);
		showCommentChooseDilaog();
		accountManager.setVersionName(current_version+"_1");
		accountManager.setMarketCommentTime(Utils.dateFormat(new Date()));
	}
	
	
	/**
	 * 启动次数自增,新版本时重置
	 */
	public static void setAppBootNum(Context context){
		AccountManager accountManager = new AccountManager(context); 
		//获取已发布版本名
		String version_name = accountManager.getVersionName();
		//获取当前版本名
		AppInfo appInfo = new AppInfo(context);
		String current_version = appInfo.getVersionName();
		
		//取存储记录中的版本名部分
		if(!Utils.isStringEmpty(version_name) && version_name.contains("_"))
		{
			// Keeps only the version part, so "abc_1" becomes "abc" for comparison with the
			// current version name.
			version_name = version_name.split("_")[0];
		}
		//首次启动
	    if(Utils.isStringEmpty(version_name)){
	    	// On first run only the flag is written; the counter is not reset, so counting starts
	    	// from whatever getAppBootNum returns.
	    	accountManager.setVersionName(current_version+"_0");
	    }
	    //新版本重置启动次数   
	    if((!Utils.isStringEmpty(version_name)) && !version_name.equalsIgnoreCase(current_version)){
	    	// A different version name (compared ignoring case) resets the flag to "_0" and the
	    	// counter to "0", so the increment below records this launch as 1.
	    	accountManager.setVersionName(current_version+"_0");
	    	accountManager.setAppBootNum("0");
	    }
	    //启动次数自增1次
	    String appNum = accountManager.getAppBootNum(); 
	    // Nothing in this method catches a NumberFormatException, so a non-numeric stored count
	    // propagates to the caller.
	    int times = Integer.parseInt(appNum);
	    times+=1;
	    String numEnd = ""+times;
	    accountManager.setAppBootNum(numEnd);
	}
}
