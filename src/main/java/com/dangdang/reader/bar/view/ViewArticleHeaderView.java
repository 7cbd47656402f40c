/*
 * Shows the header of an article page: the author avatar and name, title, post time, manage
 * actions, counts, a "from bar" link and a source link, all filled from ArticleInfo by setData,
 * with the HTML body rendered in a WebView by setWebContent. onFinishInflate must run before
 * either of these, because it binds every child view and configures the WebView with two
 * JavaScript bridges. Image taps in the page come back through openImageWithPosition and open the
 * image viewer at the tapped image's screen rect. Calls from the page through callHandler are
 * moved to the UI thread and end in handleH5Method. clear() destroys the WebView and nulls it, so
 * the content methods must not be called afterwards.
 */
package com.dangdang.reader.bar.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.cache.ArticleHtmlParser;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.html.JSHandle;
import com.dangdang.reader.html.OnHtmlClickListener;
import com.dangdang.reader.html.OneDigestJSInterface;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDWebView;

import java.util.ArrayList;

public class ViewArticleHeaderView extends RelativeLayout implements OnHtmlClickListener,OneDigestJSInterface.OnJSListener {
	/**
	 * Registered with the WebView under the name "JSHandle", with this view as the target of its
	 * callbacks.
	 */
	protected JSHandle jsHandle = new JSHandle(this) ;
	
	private HeaderView headerView;
	private BarHostNameView hostNameView;
	private TextView postTimeView;
	private TextView titleView;
	
	private DDWebView contentWebView;
	
	/**
	 * Set by setData and read by handleH5Method for purchase statistics; clear() resets it to
	 * null.
	 */
	ArticleInfo articleInfo;
	
	private TextView topView;
	private TextView goodView;
	private TextView deleteView;
	private TextView reportView;
	private TextView fromView;
	private TextView countView;
	private TextView sourceView;

	
	/**
	 * The constructor's context is cast to Activity, so this view can only be inflated inside an
	 * Activity; the Activity is then used for runOnUiThread, toasts and launching detail screens.
	 */
	Activity  activity ;

	public ViewArticleHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context) ;
	}

	public ViewArticleHeaderView(Context context) {
		super(context);
		init(context) ;
	}

	public ViewArticleHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context) ;
	}

	private int imageWidthPercent;
	private void init(Context context){
		activity = (Activity) context ;
		// This is 90dp expressed as a whole percentage of the display width, with the fraction
		// truncated, e.g. 270px on a 1080px screen gives 25.
		imageWidthPercent = (int)(UiUtil.dip2px(context, 90) * 100f/DeviceUtil.getInstance(context).getDisplayWidth());
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		headerView = (HeaderView) findViewById(R.id.poster_head_iv);
		hostNameView = (BarHostNameView) findViewById(R.id.poster_name_tv);
		postTimeView = (TextView) findViewById(R.id.post_time_tv);
		
		contentWebView = (DDWebView)findViewById(R.id.article_header_content);
		topView = (TextView)findViewById(R.id.article_header_top);
		goodView = (TextView)findViewById(R.id.article_header_good);
		deleteView = (TextView)findViewById(R.id.article_header_del);
		reportView = (TextView)findViewById(R.id.article_header_report);
		fromView = (TextView)findViewById(R.id.article_header_from);
		countView = (TextView)findViewById(R.id.article_header_count);
		titleView = (TextView)findViewById(R.id.post_title_tv);
		sourceView = (TextView)findViewById(R.id.article_header_2_source);
		// clickListener is a field initializer, so it already exists when inflation finishes.
		sourceView.setOnClickListener(clickListener);
		
		// A failure to enable JavaScript is only logged so the rest of the setup still runs;
		// onPageFinished enables it again before it injects its script.
		try{
		contentWebView.getSettings().setJavaScriptEnabled(true);
		}catch(Exception e){
			e.printStackTrace() ;
		}
		contentWebView.getSettings().setLoadsImagesAutomatically(true);
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		contentWebView.getSettings().setSupportZoom(false);
		contentWebView.getSettings().setBuiltInZoomControls(false);

		contentWebView.getSettings().setDomStorageEnabled(true);
		contentWebView.getSettings().setDefaultFontSize(16);
		contentWebView.setWebViewClient(new ArticleWebViewClient());
		contentWebView.getSettings().setDefaultTextEncodingName("utf-8");
		contentWebView.setVerticalScrollBarEnabled(false);       
		contentWebView.setVerticalScrollbarOverlay(false);
		contentWebView.setHorizontalScrollBarEnabled(false);   //水平不显示小方块  
		contentWebView.setHorizontalScrollbarOverlay(false); //滚动条设置为不覆盖  
		// The image-click script in onPageFinished calls window.<this name>, so it must stay equal
		// to getOneDigestJSInterface().
		contentWebView.addJavascriptInterface(new OneDigestJSInterface(this), getOneDigestJSInterface());
		contentWebView.addJavascriptInterface(jsHandle, "JSHandle");
		contentWebView.setOnLongClickListener(null);
		// Starts from an empty document so nothing shows until setWebContent loads real content.
		contentWebView.loadData("", "text/html", "utf-8");
	}
	
	protected final TextView getTitleView(){
		return titleView;
	}
	
	protected final Activity getActivity(){
		return activity;
	}

	/**
	 * 设置显示数据<br/>
	 * 
	 * @param articleInfo
	 */
	public void setData(ArticleInfo articleInfo, OnClickListener click, boolean showFrom) {
		// Without author info the avatar gets no data and no click listener, but the name view
		// still gets the listener below.
		if (articleInfo.getUserBaseInfo() != null) {
			headerView.setHeader(articleInfo.getUserBaseInfo());
			headerView.setTag(R.id.tag_1, articleInfo.getUserBaseInfo().getPubCustId());
			headerView.setTag(R.id.tag_2, articleInfo.getUserBaseInfo().getNickName());
			headerView.setOnClickListener(click);
		}
		if (articleInfo.getUserBaseInfo() != null) {
			hostNameView.setText(articleInfo.getUserBaseInfo());
			hostNameView.setTag(R.id.tag_1, articleInfo.getUserBaseInfo().getPubCustId());
			hostNameView.setTag(R.id.tag_2, articleInfo.getUserBaseInfo().getNickName());
		}
		hostNameView.setOnClickListener(click);
		if(StringUtil.isEmpty(articleInfo.getTitle())){
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setText(articleInfo.getTitle());
		}
		postTimeView.setText(StringParseUtil.getFormatTime(articleInfo.getLastModifiedDateMsec()));	
		
		topView.setOnClickListener(click);
		goodView.setOnClickListener(click);
		deleteView.setOnClickListener(click);
		reportView.setOnClickListener(click);
		if(articleInfo.isTop()){
			topView.setText(R.string.article_cancel_top);
		}else{
			topView.setText(R.string.article_top);
		}
		
		if(articleInfo.isWonderful()){
			goodView.setText(R.string.article_cancel_wonderful);
		}else{
			goodView.setText(R.string.article_wonderful);
		}
		
		// The bar id is stored as the view tag so the shared click listener can tell which bar to
		// open.
		if(showFrom&&!StringUtil.isEmpty(articleInfo.getBarName())){
			fromView.setVisibility(View.VISIBLE);
			fromView.setTag(articleInfo.getBarId());
			String text = getResources().getString(R.string.from_bar,articleInfo.getBarName());
			try {
				SpannableString spannableString = new SpannableString(text);
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_blue_2390ec));
				// Colours characters 2 to 2 plus the bar name length, which assumes the formatted
				// from_bar text has two characters before the name, e.g. name "abc" covers indices
				// 2 to 5; if the text is shorter, setSpan throws and the plain text is shown
				// instead.
				spannableString.setSpan(span, 2, articleInfo.getBarName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				fromView.setText(spannableString);
			} catch (Exception e) {
				e.printStackTrace();
				fromView.setText(text);
			}
			
			fromView.setOnClickListener(click);
		}
		
		// The format string receives the browse, praise and comment counts in that order;
		// updateCount repeats the same call.
		countView.setText(getContext().getString(R.string.view_article_praise_reply_count,
				articleInfo.getBrowseCount(), articleInfo.getPraiseNum(), articleInfo.getCommentNum()));
		
		this.articleInfo = articleInfo;
		// The source link appears only when the type is not -1 and a share source id is non-null.
		// Types 43 to 49 each map to their own label. Types 41, 42 and 50 are hidden again if the
		// id is an empty string. Any other type stays visible with whatever text the view already
		// had.
		if(articleInfo.getType()!=-1 && articleInfo.getShareSourceId() != null){
			sourceView.setVisibility(View.VISIBLE);
			switch (articleInfo.getType()) {
			case 43:
				sourceView.setText("查看频道");
				break;
			case 44:
				sourceView.setText("查看文章");
				break;
			case 45:
				sourceView.setText("查看吧");
				break;
			case 46:
				sourceView.setText("查看帖子");
				break;
			case 47:
				sourceView.setText("查看书单");
				break;
			case 48:
				sourceView.setText("查看专题");
				break;
			case 49:
				sourceView.setText("查看攻略");
				break;
			case 41:
			case 42:
			case 50:
				if(TextUtils.isEmpty(this.articleInfo.getShareSourceId())){
					sourceView.setVisibility(View.GONE);
				}else{
					sourceView.setText("查看书籍");
				}
				break;
			default:
				break;
			}
		}
	}
	
	//设置正文内容
	public void setWebContent(String mediaDigestId ,String dsc , ArrayList<String> imageUrls ,int type ){
		// An empty description returns early and leaves the page already loaded in place.
		if(StringUtil.isEmpty(dsc)){
			return;
		}
		// The API query URL, with the digest id, is the base URL for relative references in the
		// loaded HTML.
		String url = DangdangConfig.SERVER_MEDIA_API2_URL+"action=queryArticleInfo&mediaDigestId="+mediaDigestId+"&deviceType=android";
		String ttfPath = "file://"+DangdangFileManager.getPreSetTTF();
		StringBuffer sb = new StringBuffer();
		// A CSS rule maps paragraphs to the preset local TTF, and the script appended after the
		// body sets the same font on every element.
		sb.append("<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\""+ttfPath+"\")}p {font-family: MyFont;}"
				+ "</style>");
		// These two literal inline declarations are removed from the body before the rest of the
		// page is built around it.
		dsc = dsc.replaceAll("text-indent:2em;", "");
		dsc = dsc.replaceAll("margin:0.6em 0;", "");
		sb.append(dsc);
		sb.append("<script type='text/javascript'> var bodyContent=document.getElementsByTagName(\"*\");" +
				"for(var i=0,len=bodyContent.length;i<len;i++){bodyContent[i].style.fontFamily='MyFont';}" +
				"</script>");
		// Types 41 and 42 pass imageWidthPercent (e.g. 25) to updateImg, and every other type
		// passes 100.
		if(type == 41 || type == 42)
			sb = ArticleHtmlParser.updateImg(sb , imageWidthPercent) ;
		else
			sb = ArticleHtmlParser.updateImg(sb , 100) ;
		 
		contentWebView.loadDataWithBaseURL(url, sb.toString(), "text/html", "utf-8", null);
		contentWebView.invalidate();
		this.imageUrls = imageUrls;
	}
	
	public static String getOneDigestJSInterface(){
		return "OneDigestJSInterface" ;
	}
	
	/**
	 * 设置是否有删除权限<br/>
	 * 
	 * @param canDelete
	 * @param canManage
	 */
	public void setManagement(boolean canDelete, boolean canManage) {
		// Management rights control both top and good; the delete and report actions are always
		// opposite to each other.
		topView.setVisibility(canManage ? View.VISIBLE : View.GONE);
		goodView.setVisibility(canManage ? View.VISIBLE : View.GONE);
		deleteView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		reportView.setVisibility(canDelete ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * 隐藏删除图标<br/>
	 * 
	 * @param isHide
	 */
	public void hideDelete(boolean isHide) {
		deleteView.setVisibility(isHide ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void openImageWithPosition(String[] imageUrls, String clickUrl, int left, int top, int right, int buttom) {
		// The parent must be a ListView, or the cast throws. The rect is built in screen
		// coordinates: x comes from the WebView's visible left plus the image's left and right. y
		// comes from the WebView top inside this header, plus the image offsetTop, minus the list
		// scroll offset, plus the list's top. For example, header top -200 and first visible
		// position 0 give an offset of 200; a WebView top of 150, offsetTop 300 and list top 100
		// then give y = 350.
		ListView parentList = (ListView)getParent();
		Rect headerRect = new Rect();
		contentWebView.getGlobalVisibleRect(headerRect);
		Rect listRect = new Rect();
		parentList.getGlobalVisibleRect(listRect);
		int offset = -getTop() + parentList.getFirstVisiblePosition()*getHeight();
		int y = contentWebView.getTop() + top - offset + listRect.top;
		// An empty clicked URL opens nothing.
		if (!TextUtils.isEmpty(clickUrl)) {
			Rect rect = new Rect(headerRect.left + left, y, headerRect.left + right, y + buttom - top);
			LaunchUtils.launchImageSwitchActivity(getContext(), imageUrls, clickUrl, rect);
		}
	}
	
	private final class ArticleWebViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			try {
				view.getSettings().setJavaScriptEnabled(true);
				// After each page load this script collects every img src, then gives each image a
				// click handler that passes the full list, its own src and its bounds to the
				// OneDigestJSInterface bridge.
				String exp = "javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); var arr = new Array(objs.length); " +
						"for(var i=0;i<objs.length;i++) {arr[i]=objs[i].src;}"
						+"for(var i=0;i<objs.length;i++) {objs[i].onclick=function() {"
						+ "var rect = this.getBoundingClientRect();"
						+ "window."+getOneDigestJSInterface()+".openImageWithPosition(arr, this.src, rect.left, this.offsetTop, rect.right, rect.bottom);"
						+"}  " 
						+ "}"
						+ "})()";
				contentWebView.loadUrl(exp);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	
	@Override
	public void onShowToast(String msg) {
	}

	@Override
	public void callHandler(String pargram, String param) {
		LogM.d("ViewArticleHeaderView", "methodParam:" + param);
		// An empty method name is dropped; otherwise the call is posted to the UI thread, and
		// ParseJsonRunnable receives the param before the method name.
		if (!TextUtils.isEmpty(pargram)) {
			activity.runOnUiThread(new ParseJsonRunnable(this, param, pargram));
		}
	}

	/**
	 * Only "toProduct" is handled. mediaType 1 or 2 opens the e-book detail screen, 3 opens the
	 * paper-book screen, and any other value does nothing. A missing field or bad JSON ends in the
	 * catch, which shows a data-error toast.
	 */
	void handleH5Method(String methodName, JSONObject params) {
		LogM.d("ViewArticleHeaderView", "handleH5Method methodName:" + methodName + "," + params);
		try {
			if ("toProduct".equals(methodName)) {
				// Statistics are tagged with the bar id only while article data is present, so
				// they are skipped after clear().
				if (articleInfo != null) {
					BuyBookStatisticsUtil.getInstance().setShowType("bookbar");
					BuyBookStatisticsUtil.getInstance().setShowTypeId(articleInfo.getBarId());
				}
				String productId = params.getString("id");
				String mediaId = params.getString("mediaId");
				int mediaType = params.getInteger("mediaType");
				if (mediaType == 1 || mediaType == 2) {
					StoreEBookDetailActivity.launch(activity, productId, mediaId, "bar");
				} else if (mediaType == 3) {
					StorePaperBookDetailActivity.launch(activity, productId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UiUtil.showToast(activity, "数据异常");
		}
	}
	
	/**
	 * The clients are detached and the view is removed before destroy(). Exceptions are swallowed
	 * so that articleInfo is still cleared.
	 */
	public void clear(){
		try {
			if (contentWebView != null) {
				contentWebView.setOnLongClickListener(null) ;
				contentWebView.setWebChromeClient(null) ;
				contentWebView.setWebViewClient(null) ;
				removeView(contentWebView) ;
				contentWebView.removeAllViews();
				contentWebView.destroy();
				contentWebView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		articleInfo = null ;
	}




	/**
	 * The bridge callbacks from here on are empty: the getters return null and the notifications
	 * do nothing.
	 */
	@Override
	public String getServerFont() {
		return null;
	}

	@Override
	public String localStorageImg(String url) {
		return null;
	}

	@Override
	public void refreshFinished(boolean isSuc) {
		
	}

	@Override
	public String getParam() {
		return null;
	}

	@Override
	public void getNativeScrollState(int state) {
		
	}

	@Override
	public void setNotScrollHeight(int startY, int overY) {
		
	}

	/**
	 * Refreshes only the count line, without touching the rest of the header or the page.
	 */
	public void updateCount(ArticleInfo articleInfo) {
		countView.setText(getContext().getString(R.string.view_article_praise_reply_count,articleInfo.getBrowseCount(), articleInfo.getPraiseNum(), articleInfo.getCommentNum()));
	}
	
	private ArrayList<String> imageUrls;
	
	/**
	 * Built during field initialization with this view passed in; it is attached only to the
	 * source link.
	 */
	private View.OnClickListener clickListener = new ArticleHeaderClickListener(this);
}
