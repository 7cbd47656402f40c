/*
 * Shows a login-gated, pull-to-refresh feed of BookClubInfo posts and handles likes and navigation
 * from its rows. loadData sends a GetAttentionCommunityRequest in one of two modes: "new" fetches
 * ten items from the start and replaces bookClubList, while "old" passes the last listed item's
 * createDate and appends the reply. onSuccess and onFail dispatch on the result action, covering
 * both the list request and the like request that onClick sends. selectedInfo carries the liked
 * item from the click to the reply. When logged out, or after the empty view was shown, the page
 * shows a prompt, and onResume reloads while emptyShown is set.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.find.adapter.BookClubAdapter;
import com.dangdang.reader.find.domain.BookClubInfo;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.request.GetAttentionCommunityRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 关注界面
 *
 *
 */
public class CommunityAttenFragment extends BaseReaderFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    /** a list request is in flight; a new one waits until it ends */
    boolean isLoading;
    private MyPullToRefreshListView pullListView;
    
    ListView listView;
    RelativeLayout rootLayout;
    BookClubAdapter adapter;
    //点赞时记录的点赞信息
    BookClubInfo selectedInfo;
    List<BookClubInfo> bookClubList = new ArrayList<BookClubInfo>();
    /**
     * Set whenever the empty view is shown; onResume then re-checks login and reloads.
     */
    boolean emptyShown = false;
    /**
     * Set when an "old" request returns no items; only a successful "new" page clears it.
     */
    private boolean noMoreData;

    /**
     * Shows the empty-feed view with its find button wired to the caller's listener.
     */
    static void showEmptyView(CommunityAttenFragment fragment, RelativeLayout layout, View.OnClickListener listener) {
        fragment.showEmptyView(layout, R.drawable.icon_empty_im, R.string.community_atten_empty, R.string.community_find_btn,
                listener, 0);
    }

    /**
     * Static entry to loadData with the loading animation and the given mode.
     */
    static void reloadData(CommunityAttenFragment fragment, String act) {
        fragment.loadData(true, act);
    }

    /**
     * Shows the same empty-feed view as showEmptyView, with the caller's listener.
     */
    static void showEmptyPrompt(CommunityAttenFragment fragment, RelativeLayout layout, View.OnClickListener listener) {
        fragment.showEmptyView(layout, R.drawable.icon_empty_im, R.string.community_atten_empty, R.string.community_find_btn,
                listener, 0);
    }

    // 平滑滚动到顶部，200毫秒后再做后续处理
    static void scrollToTop(CommunityAttenFragment fragment) {
        fragment.listView.smoothScrollToPositionFromTop(0, 0);
        // A Handler created this way binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new ScrollToTopRunnable2(fragment, handler), 200L);
    }

    /**
     * Clears the pending like target and always returns null.
     */
    static BookClubInfo clearSelectedInfo(CommunityAttenFragment fragment) {
        fragment.selectedInfo = null;
        return null;
    }

    /**
     * Marks the empty view as shown so the next onResume reloads; always returns true.
     */
    static boolean markEmptyShown(CommunityAttenFragment fragment) {
        fragment.emptyShown = true;
        return true;
    }

    static void gotoLogin(CommunityAttenFragment fragment) {
        DangLoginActivity.gotoLogin(fragment.getActivity());
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	
        // rootView is built once; later calls detach it from its old parent so it can be returned
        // again, because a view can have only one parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_community_atten, null);
            if (!NetUtil.isNetworkConnected()) {
                UiUtil.showToast(getActivity(), R.string.error_no_net);
            }
            rootLayout = (RelativeLayout)findView(R.id.root_rl);
            
            pullListView = (MyPullToRefreshListView) findView(R.id.book_club_list);
            pullListView.setRefreshMode(3);
            pullListView.init(this);
            listView = pullListView.getRefreshableView();
            adapter = new BookClubAdapter(getActivity(), logTag, this);
            // The adapter shares bookClubList, so changing that list and calling
            // notifyDataSetChanged updates the rows.
            adapter.setData(bookClubList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setSelector(R.color.transparent);
            listView.setDivider(context.getResources().getDrawable(R.color.gray_f5f5f5));
            listView.setDividerHeight(UiUtil.dip2px(context, 10.0F));
            listView.setFooterDividersEnabled(false);

            // A single receiver handles all of these actions; it is registered only when the view
            // is first built and unregistered in onDestroyImpl.
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_dd_praise_num");
            filter.addAction("action_dd_comment_num");
            filter.addAction("action_dd_reduce_comment_num");
            filter.addAction("action_channel_top");
            filter.addAction("android.dangdang.reader.action.channel.delete.article.success");
            filter.addAction("ACTION_BAR_DEL_ARTICLE");
            filter.addAction("ACTION_BAR_UPDATE_COMMENT_PRAISE");
            filter.addAction("ACTION_CHANNEL_DETAIL_PRAISE_NUM");
            filter.addAction("ACTION_VOTE_INFO_CHANGE");
            filter.addAction("com.dangdang.reader.action.login.success");
            filter.addAction("com.dangdang.reader.action.logout.success");
            filter.addAction("ACTION_READ_ACTIVITY_INFO_CHANGE");
            getActivity().registerReceiver(receiver, filter);
            
            // Logged-out users get a login prompt and no request is sent.
            if(!isLogin()){
				showNotLoginView();
			}else{
				loadData(true, "new");
			}

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    final void showNotLoginView() {
        showEmptyView(rootLayout, R.drawable.icon_empty_no_login, R.string.community_goto_login, R.string.login, loginListener, 0);
    }

    private View findView(int id) {
        return (rootView != null) ? rootView.findViewById(id) : null;
    }

    private void loadData(boolean showLoading, String act) {
        // One request at a time; isLoading is cleared in onSuccess and onFail for "getAttentionList".
        if (isLoading) { return; }
        // For "old" with nothing left, no request is sent and isLoading is left unchanged; only
        // the finish footer is shown.
        if ("old".equals(act) && noMoreData) {
            pullListView.onRefreshComplete();
            pullListView.showFinish();
        }else{
            isLoading = true;
            if (showLoading) {
                showGifLoadingByUi(rootLayout, 0);
            }

            // "new" always starts from 0; "old" uses the last item's createDate as the cursor,
            // e.g. a last getCreateDateLong of 1000 sends 1000 with a count of 10.
            long lastCreateDate = 0;

            if(bookClubList != null && bookClubList.size()!=0 &&!"new".equals(act))  {
                lastCreateDate = bookClubList.get(bookClubList.size() - 1).getCreateDateLong();  
            }
            
            GetAttentionCommunityRequest request = new GetAttentionCommunityRequest(handler, act, lastCreateDate, 10);
            sendRequest(request);  
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi(rootLayout); // 无论如何在结束请求的时候都会清除动画
        
        RequestResult requestResult = (RequestResult)msg.obj;
        if (requestResult.getAction().equals("getAttentionList")) {
            isLoading = false; // 无论如何都设置本次请求结束

            pullListView.onRefreshComplete();
            hideGifLoadingByUi(rootLayout);

            GetAttentionCommunityRequest.ResultHolder resultHolder = (GetAttentionCommunityRequest.ResultHolder)requestResult.getResult();

            // An empty reply shows the empty view when nothing is listed or the load was "new"; an
            // empty "old" reply with items present ends paging.
            if (resultHolder.getBookClubInfos() == null || resultHolder.getBookClubInfos().size() <= 0) {
                if(adapter.getCount() <= 0 || "new".equals(resultHolder.getAct())){
                	emptyShown = true;
                    showEmptyView(rootLayout, R.drawable.icon_empty_im, R.string.community_atten_empty, R.string.community_find_btn, findListener, 0);
                }else if("old".equals(resultHolder.getAct())){
                	emptyShown = false;
                    pullListView.showFinish();
                    noMoreData = true;
                }
            }else{
            	emptyShown = false;
            	hideEmptyView(rootLayout);
            	
        		// A "new" page replaces the whole list and re-enables paging; an "old" page is
        		// appended at the end.
        		if("new".equals(resultHolder.getAct())){
            		bookClubList.clear();
            		noMoreData = false;
            		bookClubList.addAll(0, resultHolder.getBookClubInfos());
            	}else{
            		bookClubList.addAll(resultHolder.getBookClubInfos());
            	}
                adapter.notifyDataSetChanged();
            }
        }else if(requestResult.getAction().equals("praiseComment")){
        	selectedInfo.setIsPraise(1);
        	selectedInfo.setPraiseCount(selectedInfo.getPraiseCount() + 1);
        	
        	Bundle bundle = (Bundle)requestResult.getResult();
        	int experience = bundle.getInt("experience");
        	int integral = bundle.getInt("integral");
        	// The reward toast appears only when experience plus integral is nonzero, e.g. 2 and 0
        	// show it, 0 and 0 do not.
        	if(experience + integral != 0){
        		showToast(getString(R.string.praise_comment_success, experience, integral));
        	}
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        RequestResult requestResult = (RequestResult)msg.obj;
        // As for the list request: a full error view with refresh when nothing is listed, chosen
        // by code 9998, 408 or other, otherwise a toast with the server message or empty text.
        if (requestResult.getAction().equals("getAttentionList")) {
            isLoading = false;
            pullListView.onRefreshComplete();
            hideGifLoadingByUi(rootLayout);
            if (msg == null)
                return;
            RequestResult result = (RequestResult)msg.obj;
            ResultExpCode code = result.getExpCode();
            
            if (adapter.getCount() <= 0) {
                if (rootLayout != null && result != null && result.getExpCode() != null) {
                    int iconId = R.drawable.icon_error_no_net;
                    int msgId = R.string.error_no_net;
                    ResultExpCode resultCode = result.getExpCode();
                    if ("9998".equals(resultCode.errorCode)) {
                        msgId = R.string.error_no_net;
                    } else if ("408".equals(resultCode.errorCode)) {
                        msgId = R.string.error_net_time_out;
                    } else {
                        iconId = R.drawable.icon_error_server;
                        msgId = R.string.error_server;
                    }

                    showEmptyView(rootLayout, iconId, msgId, R.string.refresh, this, 0);
                }
            } else {
                showToast(code == null || StringUtil.isEmpty(code.errorMessage) ? "" : code.errorMessage);
            }
        }else if(requestResult.getAction().equals("praiseComment")){
        	// 点赞操作结束，还原点赞状态
        	ResultExpCode code = requestResult.getExpCode();
        	// Falls back to a fixed text when the server gave no message; the rows are then
        	// redrawn from their data.
        	showToast(code != null && !TextUtils.isEmpty(code.errorMessage) ? code.errorMessage : "点赞失败");
        	adapter.notifyDataSetChanged();
        }
    }

    /**
     * Listeners for the empty view's find button and the login prompt; the receiver is registered
     * in onCreateViewImpl.
     */
    protected View.OnClickListener findListener = new FindTabClickListener(this);
    protected View.OnClickListener loginListener = new CommunityAttenClickListener(this);
    private BroadcastReceiver receiver = new CommunityAttenReceiver(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag holds the row's BookClubInfo; type 4 opens the article view, type 5 the
            // plugin detail with 7000, types 1 to 3 with 4000, and other types do nothing. For the
            // plugin paths the digest id must parse as a long, or Long.valueOf throws
            // NumberFormatException.
            case R.id.article_item_reply_tv :
            	BookClubInfo bookClubInfo = (BookClubInfo)v.getTag();
            	
            	selectedInfo = bookClubInfo; 
            	
            	int type = bookClubInfo.getType();
            	
            	if(type == 4){
            		/**
            		 * 吧类型
            		 */
            		ViewArticleActivity.launch(getActivity(),bookClubInfo.getDigestId(),"",-1,null);
            	}
            	else if(type == 5)
            	{
					long  articleId = Long.valueOf(bookClubInfo.getDigestId());
				 	FindPluginUtils.JumpToPluginDetail(getActivity(), articleId, 7000,null, bookClubInfo.getChannelId(),
             		       			"BookFriendMoments",true);
            	}
            	else if(type == 3 || type == 1 || type == 2)
				{
					long  articleId = Long.valueOf(bookClubInfo.getDigestId());
				 	FindPluginUtils.JumpToPluginDetail(getActivity(), articleId, 4000,null, bookClubInfo.getChannelId(),
             		       			"BookFriendMoments",true);
				}
                
                break;
            case R.id.article_item_like_tv :
            case R.id.article_item_like_iv :
            	
            	// Liking needs login; without it the click only opens the login screen.
            	if(!isLogin())
            	{
            		DangLoginActivity.gotoLogin(getActivity());
            		break;
            	}
            	
            	// The image and text views point to each other through tag_1, so either can be
            	// tapped; the text view's own tag holds the BookClubInfo and tag_2 its displayed
            	// count.
            	TextView textView = null;
            	ImageView imageView = null;
            	if(v.getId() == R.id.article_item_like_iv){
            		 imageView = (ImageView)v;
            		 textView = (TextView)v.getTag(R.id.tag_1);
            	}else{
            		 textView = (TextView)v;
            		 imageView = (ImageView)v.getTag(R.id.tag_1);
            	}
            	
            	BookClubInfo armInfo = (BookClubInfo)textView.getTag();
            	
            	// Article type sent with the like: 1000 for type 4, 7000 for type 5, and 4000 for
            	// types 1 to 3 and any other type.
            	int articleType = 4000;
            	
            	selectedInfo = armInfo;
            	
            	if(selectedInfo.getType() == 4){
            		articleType = 1000;
            	}
            	else if(selectedInfo.getType() == 5){
            		articleType = 7000;
            	}
            	else if(selectedInfo.getType() == 3 || selectedInfo.getType() == 2  || selectedInfo.getType() == 1){
            		articleType = 4000;
            	}
            	
            	// A selected icon means already liked, so only a toast appears. Otherwise the
            	// request is sent and the views change before the reply: the icon is selected and
            	// the count shows one more than tag_2, e.g. a tag_2 of 9 displays
            	// Utils.getNewNumber(10, true).
            	if(!imageView.isSelected()){
    				PraiseCommentRequest request = new PraiseCommentRequest(selectedInfo.getDigestId(), 1, articleType, 0, handler);
    				sendRequest(request);
    				imageView.setSelected(true);
    				//先更新数据
    				textView.setText(Utils.getNewNumber(((Integer)textView.getTag(R.id.tag_2)).intValue() + 1, true));
    				//点赞动画
    				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.find_like_right);
    				imageView.startAnimation(anim);
    			}else{
    				showToast(R.string.has_liked);
    			}
                
                break;
            // Tapping the author's name, type label or image opens that user's page by pubCustId
            // and nickname.
            case R.id.name :
            case R.id.type :
            case R.id.img :
            	BookClubInfo bookClubInfo1 = (BookClubInfo)v.getTag();
                OtherPersonalActivity.launch(getActivity(),bookClubInfo1.getPubCustId(),bookClubInfo1.getCustNickName());
                
            	break;
            // The error view's refresh button reloads from the start.
            case R.id.prompt_btn :
                loadData(true, "new");
                break;
            // The source label opens the bar list for type 4 and the channel page for types 1, 2,
            // 3 and 5.
            case R.id.from:
                BookClubInfo from = (BookClubInfo)v.getTag();
                selectedInfo = from;
                if(from.getType() == 4){
                	String barId = from.getBarId();
                    BarArticleListActivity.launch(getActivity(), barId, null, false);
                }else if(from.getType() == 3 || from.getType() == 5 || from.getType() == 1 || from.getType() == 2){
                    ChannelDetailActivity.launcherChannelDetailActivity(getActivity(),( from.getChannelId()),"BookFriendMoments");
                }
                
            	break;
            default :
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	
    	// 点击条目统一跳转到对应的详情
    	BookClubInfo bookClubInfo = (BookClubInfo)view.getTag(R.id.tag_1);
    	
    	selectedInfo = bookClubInfo; 
    	
    	int type = bookClubInfo.getType();
    	
    	if(type == 4){
    		/**
    		 * 吧类型
    		 */
    		ViewArticleActivity.launch(getActivity(),bookClubInfo.getDigestId(),"",-1,null);
    	}
    	else if(type == 5)
    	{
			long  articleId = Long.valueOf(bookClubInfo.getDigestId());
		 	FindPluginUtils.JumpToPluginDetail(getActivity(), articleId, 7000,null, bookClubInfo.getChannelId(),
     		       			"BookFriendMoments",false);
    	}
    	else if(type == 3 || type == 2 || type == 1)
    	{
			long  articleId = Long.valueOf(bookClubInfo.getDigestId());
		 	FindPluginUtils.JumpToPluginDetail(getActivity(), articleId, 4000,null, bookClubInfo.getChannelId(),
             		       			"BookFriendMoments",false);
    	}
    }

    @Override
    public void onPullDownRefresh() {
        // Pull-down always reloads from the start; pull-up asks for the page after the last listed
        // item.
        loadData(false, "new");
    }

    @Override
    public void onPullUpRefresh() {
        loadData(false, "old");
    }

    @Override
    public void onReady() {
        loadData(true, "new");
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// The page is reloaded on resume only after an empty view was shown: logged in it loads
    	// the list, otherwise the login prompt shows again.
    	if(emptyShown){
    		if(!isLogin()){
    			showNotLoginView();
    		}else{
    			loadData(true, "new");
    		}
    	}
    }
    
    @Override
    public void onDestroyImpl() {
        // The try block keeps teardown going if unregisterReceiver throws, which it does with
        // IllegalArgumentException for a receiver that was never registered.
        try {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
            selectedInfo = null;
            bookClubList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retry always reloads from the start.
        loadData(true, "new");
    }

    long[] clickTimes = new long[2];
}
