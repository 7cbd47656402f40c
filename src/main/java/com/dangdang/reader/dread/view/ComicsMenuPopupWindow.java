/*
 * Builds and shows the two popup menus of the comics reader: a top bar of book actions that sits
 * below the status bar, and a bottom bar with chapter buttons, a progress seek bar, a page tip and
 * mode buttons. The click listener, the seek-bar listener and the seek-bar callback are read from
 * fields when the views are looked up, so their setters must run before init. init inflates each
 * layout only once, then binds views and listeners. showMenu wraps the same views in new popup
 * windows on each call. For a known book and a logged-in user, init also asks the server for the
 * follow status, which SubscribeRequestListener applies to followView.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.comics.part.ComicsReadInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.GetCustomerIsSubscripedRequest;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

/**
 * 连环画阅读, 菜单栏
 */
public final class ComicsMenuPopupWindow {

	public final String tag = this.getClass().getSimpleName();
	
	/**
	 * Vertical offset for the top menu so that it is not drawn under the status bar.
	 */
	private int statusBarHeight;// 状态栏

	/**
	 * Package-visible, as are followView and comicsReadData, because SubscribeRequestListener
	 * reads them from its owner.
	 */
	Context context;

	/** 上菜单 **/
	private SafePopupWindow 		topPopupWindow;			// 上菜单PopupWindow
	private View 				topView;				// 上菜单视图
	private View 				topLayout;				// 上菜单, 内容布局下(用于弹层,隐藏头部内容局)
	private View 				backButton;				// 上菜单-返回按钮
	private View 				buyButton;				// 上菜单-购买按钮
	private View 				commentsButton;			// 上菜单-评论按钮
	View 						followView;				// 上菜单-追新按钮
	private View 				shareButton;			// 上菜单-分享按钮
	private View 				downloadButton;			// 上菜单-下载按钮
	private View				markSettingButton;		// 上菜单-标记设置按钮

	/** 下菜单 **/
	private SafePopupWindow 		bottomPopupWindow;		// 下菜单PopupWindow
	private View 				bottomView;				// 下菜单视图
	private DDTextView				prevChapterView;		// 上一章
	private DDTextView				nextChapterView;		// 下一章
	private ReadSeekBar 		totalProgressSeekBar;	// 底部, 章节进度
	private DDTextView			currPageNumView;		// 底部, 页面提示
	private DDImageView			directoryButton;		// 底部, 功能按钮, 目录按钮
	private DDImageView 		settingsButton;			// 底部, 功能按钮, 设置按钮
	private DDImageView			pageModeHorButton;		// 底部, 功能按钮, 阅读模式按钮(横排为准)
	private DDImageView			pageModeVerButton;		// 底部, 功能按钮, 阅读模式按钮(竖排为准)
	private DDImageView			lightNightButton;		// 底部, 功能按钮, 阅读正常屏幕亮度按钮
	private DDImageView			lightDayButton;			// 底部, 功能按钮, 阅读加大屏幕亮度按钮
	private LinearLayout		bottomToolbar;			// 底部, 容器1
	private LinearLayout		jumpSeekBox;			// 底部, 容器2, 阅读进度, 阅读进度调节
	private LinearLayout		bottomButtons;			// 底部, 容器2, 底部功能按钮组
	private View				pageNumParent;			// 底部, 阅读进度, 上下页跳转时提示, 共xx页/第xx页

	/** 行为相关 **/
	private View.OnClickListener 					clickListener;		// 点击事件
	private SeekBar.OnSeekBarChangeListener 		seekBarListener;	// seekBar拉动监听器
	private ReadSeekBar.OlCallback 					seekBarCallback;	// seekBarOl回调
	/**
	 * Set by init. When it is null the follow-status request is skipped; otherwise its default
	 * product id names the book in that request.
	 */
	ComicsReadInfo			comicsReadData;							


	/**
	 * 菜单栏, 构造方法
	 */
	public ComicsMenuPopupWindow(Context context)
	{
		this.context = context;

		// 获取状态栏高度
		statusBarHeight = 0;
		// On large pad screens the offset stays 0 and the top menu sits at the very top.
		if (!DRUiUtility.getPadScreenIsLarge()) {
			statusBarHeight = DRUiUtility.getStatusHeight(context);
		}
	}

	/**
	 * 初始化菜单布局
	 * @param comicsReadInfo 
	 */
	public final void init(ComicsReadInfo comicsReadInfo) {
		// Stored before the menus are built, since initTopMenu checks it to decide whether to send
		// the request.
		comicsReadData = comicsReadInfo;
		initTopMenu();
		initBottomMenu();
	}

	/**
	 * 初始化顶部菜单布局
	 */
	public final void initTopMenu() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated only on the first call; later calls look the views up again in the same tree
		// and rebind whatever listener is current.
		if (topView == null) {
			topView = inflater.inflate(R.layout.part_comics_read_menu_top, null);
		}
		// 初始化控件
		topLayout = topView.findViewById(R.id.comics_read_menu_top_layout);
		backButton = topView.findViewById(R.id.comics_read_top_back);
		buyButton = topView.findViewById(R.id.read_top_buy);
		commentsButton = topView.findViewById(R.id.read_top_comments);
		followView = topView.findViewById(R.id.comics_read_top_follow);
		shareButton = topView.findViewById(R.id.comics_read_top_share);
		downloadButton = topView.findViewById(R.id.comics_read_top_download);
		markSettingButton = topView.findViewById(R.id.comics_read_top_mark_setting);

		// 设置监听
		markSettingButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		buyButton.setOnClickListener(clickListener);
		commentsButton.setOnClickListener(clickListener);
		followView.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);

		// The answer comes back later to SubscribeRequestListener, which holds this window and
		// updates followView.
		if (comicsReadData != null && ShelfManager.getInstance(context).isLogin()) {
			GetCustomerIsSubscripedRequest getCustomerIsSubcripedRequest = new GetCustomerIsSubscripedRequest(comicsReadData.getDefaultPid(), 
					new SubscribeRequestListener(this));
			AppUtil.getInstance(context).getRequestQueueManager().sendRequest(getCustomerIsSubcripedRequest, GetUpdateCustomerSubscribeRequest.class.getSimpleName());
		}
	}
	
	/**
	 * 初始化底部菜单布局
	 */
	public final void initBottomMenu() {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (bottomView == null) {
			bottomView = inflater.inflate(R.layout.part_comics_read_menu_bottom, null);
		}

		// 初始化控件
		prevChapterView		= (DDTextView) bottomView.findViewById(R.id.comics_prev_chapter);
		nextChapterView		= (DDTextView) bottomView.findViewById(R.id.comics_next_chapter);
		totalProgressSeekBar 		= (ReadSeekBar) bottomView.findViewById(R.id.comics_seek_total_progress);
		currPageNumView	= (DDTextView) bottomView.findViewById(R.id.comics_curr_page_num);
		directoryButton		= (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_directory);
		settingsButton 		= (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_settings);
		pageModeHorButton	= (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_pagemode_tohor);
		pageModeVerButton	= (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_pagemode_tover);
		lightNightButton	= (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_light_night);
		lightDayButton		= (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_light_day);
		bottomToolbar		= (LinearLayout) bottomView.findViewById(R.id.comics_read_menu_bottom_toolbar);
		jumpSeekBox			= (LinearLayout) bottomView.findViewById(R.id.comics_reading_jump_seekbox);
		bottomButtons		= (LinearLayout) bottomView.findViewById(R.id.comics_read_menu_bottom_buttons);

		// 设置监听
		prevChapterView.setOnClickListener(clickListener);
		nextChapterView.setOnClickListener(clickListener);
		// Both seek bar hooks are copied from their fields here, so setReadSeakOlCallback and
		// setOnReadSeekBarChangeListener must be called before init to take effect.
		totalProgressSeekBar.setOlCallback(seekBarCallback);
		totalProgressSeekBar.setOnSeekBarChangeListener(seekBarListener);
		directoryButton.setOnClickListener(clickListener);
		settingsButton.setOnClickListener(clickListener);
		pageModeHorButton.setOnClickListener(clickListener);
		pageModeVerButton.setOnClickListener(clickListener);
		lightNightButton.setOnClickListener(clickListener);
		lightDayButton.setOnClickListener(clickListener);

	}

	/**
	 * 显示菜单布局
	 */
	public final void showMenu(View parent, boolean isDeleteMark, boolean isShowDangScore, boolean isShowGround) {
		// Top first, then bottom; each gets a new popup window.
		showTopMenu(parent, isDeleteMark, isShowDangScore, isShowGround);
		showBottomMenu(parent);
	}

	/**
	 * 显示上菜单布局
	 */
	public final void showTopMenu(View parent, boolean isDeleteMark, boolean isShowDangScore, boolean isShowGround) {
		if (topView == null) {
			topView = LayoutInflater.from(context).inflate(R.layout.comics_read_menu_top, null);
		}
		// A new window is made on every call and replaces the field, so isShow and hideAllMenu act
		// on the window shown last.
		topPopupWindow = new SafePopupWindow(topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored at the top edge and pushed down by statusBarHeight, which is 0 on large pads.
		topPopupWindow.showAtLocation(parent, Gravity.TOP, 0, statusBarHeight);

		// The mark button's selected state mirrors isDeleteMark, the comments button is shown only
		// when isShowDangScore is true, and the buy button is hidden on every show.
		markSettingButton.setSelected(isDeleteMark);
		if(isShowDangScore){
			commentsButton.setVisibility(View.VISIBLE);
		} else{
			commentsButton.setVisibility(View.GONE);
		}
		buyButton.setVisibility(View.GONE);
	}

	/**
	 * 显示下菜单布局
	 */
	public final void showBottomMenu(View parent) {
		if (bottomView == null) {
			bottomView = LayoutInflater.from(context).inflate(R.layout.comics_read_menu_bottom, null);
		}
		bottomPopupWindow = new SafePopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomPopupWindow.setAnimationStyle(R.style.mypopwindow_up_anim_style);
		// Anchored at the bottom edge with no offset.
		bottomPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	// 获取viewpage pagetip父视图
	public final View getBottomContainer(){
		return bottomView;
	}
	public final DDTextView getCurrentNumTipView(){
		return currPageNumView;
	}
	public final View getPageNumParent() {
		return  pageNumParent;
	}

	/**
	 * The same seek bar that initBottomMenu wired to the seek-bar listener and callback.
	 */
	public final ReadSeekBar getReadSeekBarView(){
		return totalProgressSeekBar;
	}

	/**
	 * 设置监听器
	 */
	public final void setOnClickListener(View.OnClickListener listener)
	{
		// Only stored; the views pick it up when init binds them.
		this.clickListener = listener;
	}

	/**
	 * 是否显示
	 */
	public final boolean isShow()
	{
		// Looks only at the top window, which showMenu shows together with the bottom one.
		return topPopupWindow != null && topPopupWindow.isShowing();
	}

	/**
	 * 隐藏PopupWindows菜单布局
	 */
	public final void hideAllMenu()
	{
		if (topPopupWindow != null)
		{
			topPopupWindow.dismiss();
			bottomPopupWindow.dismiss();
		}
	}

	/**
	 * 设置阅读界面底部跳转监听
	 */
	public final void setOnReadSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
	{
		// Stored for initBottomMenu; changing it after init does not reach the seek bar.
		this.seekBarListener = listener;
	}

	/**
	 * 设置阅读界面底部Ol回调
	 */
	public final void setReadSeakOlCallback(ReadSeekBar.OlCallback callback)
	{
		// Likewise read only by initBottomMenu.
		this.seekBarCallback = callback;
	}
	
	/**
	 * 隐藏显示头部, 弹层窗
	 */
	public final void showOrHideLayout(int visibility) {
		// Changes only the inner layout, so the popup stays open while its content is hidden;
		// visibility takes a View constant such as View.GONE.
		topLayout.setVisibility(visibility);
	}
	
	/**
	 * 横竖屏切换，改变布局样式
	 */
	public final void ChangeOrientation(int value){
		// value is a Configuration orientation. Portrait shows the button for switching to
		// horizontal mode and landscape the one for vertical mode; other values leave visibility
		// and widths as they are.
		ViewGroup.LayoutParams juParams = jumpSeekBox.getLayoutParams();
		ViewGroup.LayoutParams btParams = bottomButtons.getLayoutParams();
		if(value == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			pageModeHorButton.setVisibility(View.VISIBLE);
			pageModeVerButton.setVisibility(View.GONE);
			// Portrait lets both containers fill the width; landscape makes them wrap their content.
			juParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			btParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if(value == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			pageModeHorButton.setVisibility(View.GONE);
			pageModeVerButton.setVisibility(View.VISIBLE);
			juParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			btParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		bottomToolbar.setOrientation(value);
		// Setting the edited params back makes both containers lay out again with the new widths.
		jumpSeekBox.setLayoutParams(juParams);
		bottomButtons.setLayoutParams(btParams);
	}
	
	/**
	 * 亮度切换，改变亮度图标(亮或者暗)
	 */
	public final void ChangeLightMode(int light_value){
		// A value of 1 shows the day button and hides the night one; any other value, 0 included,
		// does the reverse.
		if(light_value == 1) {// 常亮
			lightNightButton.setVisibility(View.GONE);
			lightDayButton.setVisibility(View.VISIBLE);
		} else {
			lightNightButton.setVisibility(View.VISIBLE);
			lightDayButton.setVisibility(View.GONE);
		}
	}

}
