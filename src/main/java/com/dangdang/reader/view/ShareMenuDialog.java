/*
 * A popup menu that shares a DDShareData to a chosen platform. setListener wires the platform
 * buttons, and both the constructor and setListener grey out or enable the bar and IM buttons by
 * share type. A click records the platform, logs statistics through ShareManager, closes the menu,
 * and then calls doShare. For book notes (type 20) on the listed image platforms, it first renders
 * a note image instead. That rendering runs on ShareImageThread, and ShareHandler carries the
 * result back to call doShare and close the loading dialog.
 */
package com.dangdang.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.dread.ShareToSinaWeiboActivity;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.Utils;

public final class ShareMenuDialog extends BasePopupDialog implements View.OnClickListener{
    private Activity 			activity;
    private DDShareData         shareData;
    private ShareCallback       shareSdkCallback;
    private DDShareData.DDStatisticsData statisticsData;
    private ShareManager 		shareServiceHelper;
    /**
     * The handler is created along with the dialog, so it is bound to the constructing thread's
     * Looper. Messages from ShareImageThread are handled there.
     */
    private ShareHandler 		handler = new ShareHandler(this);
    private Dialog 				loadingDialog;

    /**
     * setListener fills these in. They stay null until it runs, and the update methods check for
     * that.
     */
    private View barButton, imButton, otherButton;

    public ShareMenuDialog() {
        super();
    }

    public ShareMenuDialog(Context context, View parent, DDShareData shareData, DDShareData.DDStatisticsData statisticsData, ShareCallback callback) {
        super(context, parent);
        
        activity = (Activity)context;
        DDShareSdk.init(context);
        activity = (Activity)context;
        this.shareData = shareData;
        this.shareSdkCallback = callback;
        this.statisticsData = statisticsData;

        // If setListener ran before shareData was set, its update calls were no-ops. Calling them
        // again here applies the state once both the buttons and the data exist.
        updateBarButton();
        updateImButton();

        if(otherButton != null && shareData != null) {
            // Type 22 disables the other button: its listener is removed and it is greyed out.
            if(shareData.getShareType() == 22) {
                otherButton.setOnClickListener(null);
                ((TextView) otherButton).setTextColor(Color.LTGRAY);
                ((TextView) otherButton).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fenxiang_shuyou_disable, 0, 0);
            } else {
                otherButton.setOnClickListener(this);
                ((TextView) otherButton).setTextColor(activity.getResources().getColor(R.color.share_666666));
                ((TextView) otherButton).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fenxiang_shuyou, 0, 0);
            }
        }
    }

    private void updateBarButton() {
        if(barButton != null && shareData != null) {
            // When sharing to the bar is not allowed, the button is only greyed. setListener never
            // gives it a listener, so it stays inert.
            if(ShelfManager.getInstance(activity).canShare2Bar(shareData.getShareType())) {
                barButton.setOnClickListener(this);
            } else {
                ((TextView) barButton).setTextColor(Color.LTGRAY);
                ((TextView) barButton).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bahui, 0, 0);
            }
        }
    }

    private void updateImButton() {
        if(imButton != null && shareData != null) {
            // Unlike the bar button, the IM button has its listener removed as well as being
            // greyed, and the listener is restored when sharing is allowed.
            if(ImMessageHelper.disableShare2Im(shareData.getShareType())) {
                imButton.setOnClickListener(null);
                ((TextView) imButton).setTextColor(Color.LTGRAY);
                ((TextView) imButton).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fenxiang_shuyou_disable, 0, 0);
            } else {
                imButton.setOnClickListener(this);
                ((TextView) imButton).setTextColor(activity.getResources().getColor(R.color.share_666666));
                ((TextView) imButton).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fenxiang_shuyou, 0, 0);
            }
        }
    }



    @Override
    public void setListener(View parent) {
        parent.findViewById(R.id.share_to_wx_friends).setOnClickListener(this);
        parent.findViewById(R.id.share_to_wx_moments).setOnClickListener(this);
        parent.findViewById(R.id.share_to_sina).setOnClickListener(this);
        parent.findViewById(R.id.share_to_qq).setOnClickListener(this);
        parent.findViewById(R.id.share_to_qzone).setOnClickListener(this);
        parent.findViewById(R.id.share_to_other).setOnClickListener(this);
        parent.findViewById(R.id.share_cancel).setOnClickListener(this);

        barButton = parent.findViewById(R.id.share_to_bar);
        imButton = parent.findViewById(R.id.share_to_im);
        otherButton = parent.findViewById(R.id.share_to_other);

        updateBarButton();
        updateImButton();
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_to_im:
            shareData.setPlatform("im");
            break;
        case R.id.share_to_bar:
            shareData.setPlatform("bar");
            break;
        case R.id.share_to_wx_friends:
            shareData.setPlatform("weixin_friend");
            // For type 20, WeChat gets wxType 1; any other type gets wxType 2.
            if(shareData.getShareType() == 20){
                shareData.setWxType(1);
            }else{
                shareData.setWxType(2);
            }
            break;
        case R.id.share_to_wx_moments:
            shareData.setPlatform("weixin_moments");
            if(shareData.getShareType() == 20){
                shareData.setWxType(1);
            }else{
                shareData.setWxType(2);
            }
            break;
        case R.id.share_to_qq:
            shareData.setPlatform("qq_friend");
            break;
        case R.id.share_to_qzone:
            shareData.setPlatform("qq_zone");
            break;
        case R.id.share_to_sina:
            shareData.setPlatform("sina_weibo");
            break;
        case R.id.share_to_other:
            shareData.setPlatform("system");
            break;
        case R.id.share_cancel:
            // Cancel returns early, skipping both the statistics and the share.
            dismiss();
            return;
        }
        if(shareServiceHelper == null){
        	shareServiceHelper = new ShareManager(activity);
        }
        // Statistics are recorded before the menu closes, once for each platform tap.
        shareServiceHelper.ddServiceAddData(shareData.getPlatform(), statisticsData);
        dismiss();
        // Book notes sent to these platforms are shared as a rendered image
        boolean shareImage = false;
        if(this.shareData!=null
        		&&this.shareData.getShareType() == 20){
        	String platform = this.shareData.getPlatform();
        	// IM, QQ zone and the system share are left out of this list, so book notes sent there
        	// go as text.
        	if(platform == "sina_weibo"||platform == "weixin_friend"||platform == "weixin_moments"||platform == "qq_friend"||platform == "bar"){
        		shareImage=true;
        	}
        }
        if(shareImage){
        	shareData.setBookNoteImage(true);
        	String imageCacheDir = DangdangFileManager.getFileManagerInstance().getImageCacheDir();
	    	// Every image share points picUrl at the same file name in the image cache directory.
	    	String path = new String(imageCacheDir)+"tmpBookNoteImgShare.jpg";
	    	shareData.setPicUrl(path);
            // Sina Weibo hands off to ShareToSinaWeiboActivity without rendering here. The other
            // platforms show the loading dialog and render on ShareImageThread.
            if(shareData.getPlatform() == "sina_weibo") {
                startShareToSinaWeiboActivity();
            } else {
                showLoadingDialog();
                new ShareImageThread(this).start();
            }
        }else{
        	// A book note shared as text becomes type 1 when its note is empty and type 2
        	// otherwise. For example, type 20 sent to QQ zone with a blank note is shared as type
        	// 1.
        	if(shareData.getShareType() == 20){
        		String mNote = shareData.getNote();
        		if(Utils.isStringEmpty(mNote)){
        			shareData.setShareType(1);
        		}else{
        			shareData.setShareType(2);
        		}
        	}
        	doShare();
        }
    }

    private void doShare(){
        try {
            if("im".equals(shareData.getPlatform())){
            	// Inside this branch the local shareData is the outgoing IM body, while
            	// this.shareData is the dialog's data.
            	DDShareBody shareData = new DDShareBody();
            	shareData.setImageUrl(this.shareData.getPicUrl());
            	shareData.setTitle(this.shareData.getTitle() == null ? "" : this.shareData.getTitle());
            	shareData.setShareContent(this.shareData.getContent() == null ? "" : this.shareData.getContent());
            	if(this.shareData instanceof DDShareData){
            		DDShareData data = this.shareData;
            		shareData.setShareType(data.getShareType());
            		DDShareParams shareParams = data.getShareParams();
            		// Types 1, 2, 18 and 20 get book type 1, and type 0 takes its media type. Any
            		// other type leaves the book type as it was.
            		if(1 != data.getShareType() && 2 != data.getShareType() && 18 != data.getShareType()
            				&& 20 != data.getShareType()){
            			if(data.getShareType() == 0){
            				shareParams.setBookType(data.getMediaType());
            			}
            		}else{
            			shareParams.setBookType(1);
            		}
            		// Types 18 and 20 are sent to IM as type 0, after their book type has been
            		// set.
            		if(18 == data.getShareType() || 20 == data.getShareType()){
            			shareData.setShareType(0);
            		}
            		// The params are serialized with fastjson and stored on both the data and the
            		// IM body.
            		data.setParams(JSON.toJSONString(shareParams));
            		shareData.setParams(data.getParams());
            	}
                ImMessageHelper.shareIM(activity, shareData);
                // The shared data is also kept in a static field of ImMessageHelper.
                ImMessageHelper.shareData = this.shareData;
            } else if("bar".equals(shareData.getPlatform())) {
                ShelfManager.getInstance(activity).share2Bar(activity, shareData);
            } else {
    	        DDShareSdk.share(activity, shareData, shareSdkCallback, true);
            }
        } catch (Exception e) {
            // Any exception thrown while sharing is printed and not rethrown, and by then the menu
            // is already closed.
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on ShareImageThread. It renders synchronously, then posts message 0 so that the share
     * continues on the handler's thread.
     */
    public void shareBookNoteImage(){
    	prepareBookNoteImage();
    	handler.sendEmptyMessage(0);
    }
    
    private void prepareBookNoteImage(){
    	// The helper is created lazily, as in onClick, because this path can also run from
    	// shareStart.
    	if(shareServiceHelper == null){
        	shareServiceHelper = new ShareManager(activity);
        }
    	shareServiceHelper.createBookNoteShareImage(shareData);
    }
    
    private final class ShareHandler extends Handler {
    	private final ShareMenuDialog owner;
    	ShareHandler(ShareMenuDialog owner) {
            this.owner = owner;
        }

		@Override
		public final void handleMessage(Message msg) {
			// The message content is ignored. Any message shares first and then closes the loading
			// dialog.
			doShare();
			dismissLoadingDialog();
		}
    }
    
	public void showLoadingDialog() {
		// The loading dialog is built once and reused, sized to the full display width and height
		// in pixels.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity,
					R.style.ContentOverlay);
			View view = View.inflate(activity, R.layout.dialog_share,
					null);
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			loadingDialog.setContentView(view, params);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * For a book note bound for Sina Weibo this renders the image on the calling thread; otherwise
	 * it does nothing.
	 */
	public void shareStart(){
		if(shareData!=null
	    		&&shareData.getShareType() == 20
	    		&&shareData.getPlatform() == "sina_weibo"){
			prepareBookNoteImage();
	    }
	}

	public void startShareToSinaWeiboActivity() {
		Intent intent = new Intent(activity, ShareToSinaWeiboActivity.class);
		// The whole DDShareData goes to the activity under the SHAREDATA key.
		intent.putExtra("SHAREDATA", shareData);
		activity.startActivity(intent);
	}
}
