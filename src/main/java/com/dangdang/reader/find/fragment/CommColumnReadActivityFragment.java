/*
 * Shows a paged, pull-to-refresh list of read-activity articles for one column, whose id
 * setColumnId must supply before the first load. onCreateViewImpl builds the list once and starts
 * loading. loadData sends a GetColumnReadActivityRequest for a ten-item window, and onSuccess or
 * onFail (only for action "column") clear isLoading, add the page and move pageOffset on. The
 * refresh callbacks share firstPage, pageOffset and noMoreData: pull-down sets firstPage so the
 * next non-empty result replaces the list, and pull-up fetches the next window until noMoreData is
 * set. A broadcast receiver is registered when the view is first built and unregistered in
 * onDestroyImpl.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.find.adapter.ColumnReadActivityAdapter;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.GetColumnReadActivityRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 书友会界面
 *
 *
 */
public class CommColumnReadActivityFragment extends BaseReaderFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    /** a list request is in flight; a new one waits until it ends */
    boolean isLoading;
    /**
     * Made visible and wired to onClick when the view is first built; tapping it needs a logged-in
     * user.
     */
    private TextView newReadActivityBtn;
    private RelativeLayout rootLayout;
    ColumnReadActivityAdapter adapter;
    private MyPullToRefreshListView pullListView;
    private ListView listView;
    
    /**
     * Sent with every list request; nothing in this class changes it.
     */
    private String sortType = "1";
    /**
     * True until a non-empty page arrives; while true, loadData asks for indices 0 to 9 and
     * onSuccess clears articleList before adding, so a pull-down replaces the list instead of
     * appending.
     */
    private boolean firstPage = true;
    /**
     * Start index of the next window; onSuccess adds 10 after each page while fewer than the total
     * items are held, e.g. 10 items of a total of 25 give 10, so the next request spans 10 to 19.
     */
    private int pageOffset;
    /**
     * Set once articleList holds at least the reported total; onPullUpRefresh then only ends the
     * refresh animation, and onPullDownRefresh clears it.
     */
    private boolean noMoreData;
    /**
     * Passed to every list request, so setColumnId has to run before onCreateViewImpl triggers the
     * first load.
     */
    private String columnId;

    /**
     * Static helper that takes the fragment explicitly and opens the login screen from its
     * activity.
     */
    static void gotoLogin(CommColumnReadActivityFragment fragment) {
        DangLoginActivity.gotoLogin(fragment.getActivity());
    }

    public void setColumnId(String id){
        columnId = id;
    }
    
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation: only the first call builds the list, starts
        // loading and registers the receiver.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_community_atten, null);
            rootView.setBackgroundResource(R.color.gray_f1f1f1);

            // Without network only a toast is shown here; loadData repeats the check and shows the
            // error view.
            if (!NetUtil.isNetworkConnected()) {
                UiUtil.showToast(getActivity(), R.string.error_no_net);
            }
            rootLayout = (RelativeLayout)findView(R.id.root_rl);
            newReadActivityBtn = (DDTextView)findView(R.id.new_readactivity);
            newReadActivityBtn.setVisibility(View.VISIBLE);
            newReadActivityBtn.setOnClickListener(this);
            
            pullListView = (MyPullToRefreshListView) findView(R.id.book_club_list);
            pullListView.setRefreshMode(3);
            pullListView.init(this);
            listView = pullListView.getRefreshableView();
            // The adapter wraps articleList itself, so onSuccess only changes that list and calls
            // notifyDataSetChanged.
            adapter = new ColumnReadActivityAdapter(getActivity(), articleList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setSelector(R.color.transparent);
            listView.setFooterDividersEnabled(false);
            listView.setDivider(context.getResources().getDrawable(R.color.transparent));
            listView.setDividerHeight(UiUtil.dip2px(context, 10.0F));
            
            // 加载数据
            loadData(true);
            // Registered once per rootView; onDestroyImpl unregisters it.
            getActivity().registerReceiver(receiver, new IntentFilter("ACTION_READ_ACTIVITY_INFO_CHANGE"));
        } else {
            // A view can have only one parent, so the kept rootView is detached from its old
            // container before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private View findView(int id) {
        return (rootView != null) ? rootView.findViewById(id) : null;
    }

    /**
     * Flag isLoading marks a request in flight; a second call while it is true does nothing, so overlapping
     * pulls never send duplicate pages.
     */
    private void loadData(boolean showLoading) {
        if (!NetUtils.checkNetwork(getActivity())) { // 判断网络是否可以使用
            showToast(R.string.no_net_tip);
            pullListView.onRefreshComplete();

            // A built result with errorCode 9998, the code onFail also maps to the no-network
            // text, drives the full error view only when nothing is listed; otherwise the toast
            // alone is shown.
            if (adapter.getCount() <= 0) {
                RequestResult requestResult = new RequestResult();
                ResultExpCode expCode = new ResultExpCode();
                expCode.errorCode = "9998";
                requestResult.setExpCode(expCode);
                showErrorView(rootLayout, requestResult);
            }
            // Resetting isLoading here lets the next pull retry, since no request was sent and no callback
            // will clear it.
            isLoading = false;
        } else if (!isLoading) {
            isLoading = true;
            if (showLoading) {
                showGifLoadingByUi(rootView, 0);
            }
            // The first page asks for indices 0 to 9; later pages ask for pageOffset to pageOffset
            // + 9, e.g. offset 20 gives 20 to 29.
            GetColumnReadActivityRequest request = firstPage ?  new GetColumnReadActivityRequest(handler, 0, 9,columnId, sortType):
            	new GetColumnReadActivityRequest(handler, pageOffset, 10 + pageOffset - 1,columnId, sortType);
            sendRequest(request);
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi(rootLayout); // 无论如何在结束请求的时候都会清除动画
        
        RequestResult requestResult = (RequestResult)msg.obj;
        // Only the list request's result is handled here; other actions reach the base class only.
        if (requestResult.getAction().equals("column")) {
            isLoading = false; // 无论如何都设置本次请求结束
            hideGifLoadingByUi(rootLayout); 	// 清除动画
            pullListView.setVisibility(View.VISIBLE);
            pullListView.onRefreshComplete();
            // The loading animation from loadData was shown on rootView, so it is hidden there as
            // well as on rootLayout.
            hideGifLoadingByUi(rootView);
            if(requestResult.getResult() instanceof GetColumnReadActivityRequest.ResultHolder){
            	GetColumnReadActivityRequest.ResultHolder resultHolder=(GetColumnReadActivityRequest.ResultHolder)requestResult.getResult();
            	// An empty or missing page leaves articleList untouched, and firstPage keeps its
            	// value.
            	if(resultHolder!=null&&resultHolder.getActivityList()!=null&&resultHolder.getActivityList().size()>0){
            		if(firstPage){
            			articleList.clear();
            			pageOffset=0;
            			firstPage=false;
            		}
            		articleList.addAll(resultHolder.getActivityList());
            		adapter.notifyDataSetChanged();
            	}
            	// Nothing listed at all shows the empty view and hides the list; fewer items than
            	// getTotal moves pageOffset on by 10; reaching the total stops pull-up paging.
            	if(articleList.size()==0){
            		showEmptyView(rootLayout, R.drawable.icon_error_server, R.string.time_out_tip, R.string.refresh);
            		pullListView.setVisibility(View.GONE);
            	}else if(articleList.size()<resultHolder.getTotal()){
            		pageOffset+=10;
            	}else{
            		noMoreData=true;
            	}
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        RequestResult requestResult = (RequestResult)msg.obj;
        if (requestResult.getAction().equals("column")) {
            hideGifLoadingByUi(rootView);
            // With firstPage cleared, the next load, unless a pull-down sets it again, requests
            // the pageOffset window and adds to the list without clearing.
            firstPage = false;
            isLoading = false;
            pullListView.onRefreshComplete();
            if (msg == null)
                return;
            RequestResult result = (RequestResult)msg.obj;
            ResultExpCode code = result.getExpCode();
            
            // With nothing listed, a full error view with a refresh button handled by onClick
            // replaces the list; code 9998 or 408 picks the no-network or timeout text, and any
            // other code the server-error icon and text. With items shown, only a toast with the
            // server message appears.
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
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_btn:
                /** 点击各种失败按钮 **/
                loadData(true);
                break;
            // Publishing needs login; without it the login screen opens instead.
            case R.id.new_readactivity:
                /** 发布新的书友圈**/
            	if(isLogin())
            		BarListActivity.launch(getActivity(), 1, null);
            	else
            		DangLoginActivity.gotoLogin(getActivity());
                break;
           
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions outside articleList are ignored; the chosen item's digest id and title go to
        // the article screen.
        if (position >= 0 && position <= (articleList.size() - 1)) {
            ArticleListItem articleInfo = articleList.get(position);
            Intent intent = new Intent(getContext(),ViewArticleActivity.class);
            intent.putExtra("mediaDigestId", articleInfo.getMediaDigestId());
            intent.putExtra("title", articleInfo.getTitle());
            intent.putExtra("showFrom", true);
            getContext().startActivity(intent);
        }
    }

    
    @Override
    public void onPullDownRefresh() {
        // Resetting firstPage makes onSuccess replace the list with the new first page, and
        // clearing noMoreData lets pull-up page again.
        firstPage = true;
        noMoreData=false;
        loadData(false);
    }

    @Override
    public void onPullUpRefresh() {
        // Once all items are loaded, pull-up only stops the refresh animation.
        if( !noMoreData){
            loadData(false);
        }else{
            pullListView.onRefreshComplete();
        }
    }
    
    @Override
    public void onReady() {
        // onReady and onRetryClick reset pageOffset to 0 but leave firstPage as it is, so after a
        // first page has arrived they request indices 0 to 9 through the offset form.
        pageOffset=0;
        loadData(true);
    }

    private BroadcastReceiver receiver = new ReadActivityReceiver(this);
    protected View.OnClickListener clickListener = new ReadActivityClickListener(this);
    /**
     * Backing list shared with the adapter; only onSuccess adds to it, and it is cleared on a
     * first page and in onDestroyImpl.
     */
    List<ArticleListItem> articleList=new ArrayList<ArticleListItem>();
    
    @Override
    public void onDestroyImpl() {
        // The try block keeps teardown going if unregisterReceiver throws, which it does with
        // IllegalArgumentException for a receiver that was never registered.
        try {
            articleList.clear();
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        pageOffset=0;
        loadData(true);
    }
    
}
