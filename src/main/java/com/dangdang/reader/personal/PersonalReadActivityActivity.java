/*
 * Lists the user's reading activities in a pull-to-refresh list, fetched in pages with
 * GetMyActivityListRequest and a page number that starts at 1. Pull-down, and onResume when the
 * application flags a main refresh, reset to page 1 and set firstPage, so the next successful
 * response replaces the rows. Pull-up moves to the next page and appends it. noMoreData, set by an
 * empty page, stops paging, and mIsLoading keeps requests from overlapping. A broadcast receiver
 * for two actions is registered in onCreateImpl and unregistered in onDestroyImpl. Tapping a row
 * opens that activity's article by its digest id.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.ReadActivityAdapter;
import com.dangdang.reader.request.GetMyActivityListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class PersonalReadActivityActivity extends BaseReaderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener
{
    private MyPullToRefreshListView refreshList;
    private ListView listView;
    ReadActivityAdapter adapter;
    /**
     * Page number sent with each request, starting at 1. Pull-up raises it only when a request
     * will really be sent.
     */
    private int pageIndex = 1;
    /**
     * firstPage means the next successful response replaces the rows; noMoreData makes pull-up
     * close the spinner without a request.
     */
    private boolean noMoreData, firstPage = true;
    private boolean mIsLoading;
    private TextView newActivityButton;
    /**
     * Shared with the adapter, which is built with this list; onSuccess changes it in place and
     * then notifies the adapter.
     */
    List<ReadActivityInfo> activityList = new ArrayList<ReadActivityInfo>();
    private RelativeLayout rootLayout;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_personal_readactivity);
        findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText("我的活动");
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        newActivityButton = (DDTextView) findViewById(R.id.new_readactivity);
        newActivityButton.setVisibility(View.VISIBLE);
        newActivityButton.setOnClickListener(this);

        refreshList = (MyPullToRefreshListView) findViewById(R.id.book_club_list);
        refreshList.setRefreshMode(3);
        refreshList.init(this);
        listView = refreshList.getRefreshableView();
        adapter = new ReadActivityAdapter(this, activityList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.color.transparent);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(mContext.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(UiUtil.dip2px(mContext, 10));

        // Loads page 1 with the loading animation and then starts listening for the two change
        // broadcasts.
        requestActivityList(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_READ_ACTIVITY_INFO_CHANGE");
        intentFilter.addAction("com.dangdang.reader.action.refresh.readplan.list");
        registerReceiver(changeReceiver, intentFilter);
    }

    /**
     * With no network, this closes the spinner, shows a toast and clears mIsLoading. If the list
     * is empty, it also shows an error view built from code "9998", the code onFail maps to the
     * no-network message. Otherwise it sends a request only when none is running.
     */
    private void requestActivityList(boolean isFirst)
    {
        if (!NetUtils.checkNetwork(this))
        {
            showToast(R.string.no_net_tip);
            refreshList.onRefreshComplete();
            if (adapter.getCount() <= 0)
            {
                RequestResult requestResult = new RequestResult();
                ResultExpCode resultExpCode = new ResultExpCode();
                resultExpCode.errorCode = "9998";
                requestResult.setExpCode(resultExpCode);
                showErrorView(rootLayout, requestResult);
            }
            mIsLoading = false;
            return;
        }
        if (!mIsLoading)
        {
            mIsLoading = true;
            if (isFirst)
                showGifLoadingByUi(rootLayout, 0);
            GetMyActivityListRequest request = new GetMyActivityListRequest(handler, pageIndex);
            sendRequest(request);
        }
    }

    @Override
    public void onRetryClick()
    {
        super.onRetryClick();
        // Retry starts again from page 1. firstPage is not set here, so rows still held are kept
        // and new rows are appended.
        pageIndex = 1;
        requestActivityList(true);
    }

    @Override
    public void onSuccess(Message msg)
    {
        super.onSuccess(msg);
        hideErrorView(rootLayout);
        @SuppressWarnings("unchecked")
        RequestResult<List<ReadActivityInfo>> rr = (RequestResult<List<ReadActivityInfo>>) msg.obj;
        // Only responses for the "myActivityList" action update this list.
        if (rr.getAction().equals("myActivityList"))
        {
            mIsLoading = false;
            hideErrorView(rootLayout);
            refreshList.setVisibility(View.VISIBLE);
            refreshList.onRefreshComplete();
            hideGifLoadingByUi(rootLayout);
            List<ReadActivityInfo> list = rr.getResult();
            // An empty page stops further paging; on a refresh it also clears the old rows.
            if (list != null && list.size() > 0)
            {
                // On a reload, old rows are dropped before the first page is added. For example,
                // after pull-down with 3 rows returned, the list holds just those 3, firstPage
                // turns false, and page 2 is appended after them.
                if (firstPage)
                {
                    activityList.clear();
                    firstPage = false;
                }
                activityList.addAll(list);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // An empty first page still clears stale rows, so a refresh that finds nothing
                // leaves the list empty.
                if (firstPage)
                {
                    activityList.clear();
                    adapter.notifyDataSetChanged();
                    firstPage = false;
                }
                noMoreData = true;
            }
            // With no rows at all, the list and the new-activity button are hidden. The prompt's
            // button goes to clickListener.
            if (activityList.size() == 0)
            {
                showPromptView(rootLayout, R.drawable.icon_empty_search, R.string.read_activity_empty, R.string.to_activity_list,
                        this.clickListener, 0);
                refreshList.setVisibility(View.GONE);
                newActivityButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * CommunityClickListener is built with this activity and serves as the empty-prompt button's
     * handler.
     */
    protected View.OnClickListener clickListener = new CommunityClickListener(this);

    @Override
    public void onFail(Message msg)
    {
        super.onFail(msg);
        @SuppressWarnings("unchecked")
        RequestResult<ReadActivityInfo> rr = (RequestResult<ReadActivityInfo>) msg.obj;
        if (rr.getAction().equals("myActivityList"))
        {
            hideGifLoadingByUi(rootLayout);
            // After a failure, firstPage is cleared, so a later success appends instead of
            // replacing.
            firstPage = false;
            mIsLoading = false;
            refreshList.onRefreshComplete();
            if (msg != null)
            {
                ResultExpCode code = rr.getExpCode();
                // With nothing shown, a full prompt appears, whose button calls back into onClick.
                // Code "9998" gives the no-network text and "408" the timeout text, both with the
                // no-network icon. Any other code gives the server-error icon and text. If rows
                // are shown, only a toast appears, with the server message or an empty string.
                if (adapter.getCount() <= 0)
                {
                    if (rootLayout != null && rr != null && rr.getExpCode() != null)
                    {
                        ResultExpCode rse = rr.getExpCode();
                        int icon = R.drawable.icon_error_no_net;
                        int strId = R.string.error_server;
                        if ("9998".equals(rse.errorCode))
                        {
                            strId = R.string.error_no_net;
                        }
                        else if ("408".equals(rse.errorCode))
                        {
                            strId = R.string.error_net_time_out;
                        }
                        else
                        {
                            icon = R.drawable.icon_error_server;
                        }
                        showPromptView(rootLayout, icon, strId, R.string.refresh, this, 0);
                    }
                }
                else
                {
                    showToast(StringUtil.isEmpty(code.errorMessage) ? "" : code.errorMessage);
                }
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.common_back:
            onBackPressed();
            break;
        case R.id.new_readactivity:
            // Creating a new activity needs a login; otherwise the login screen opens.
            if (isLogin())
                BarListActivity.launch(this, 1, null);
            else
                DangLoginActivity.gotoLogin(this);
            break;
        // The prompt's refresh button reloads with the animation, keeping the current page number.
        case R.id.prompt_btn:
            requestActivityList(true);
            break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads from page 1 only when the application-wide flag is set, then clears the flag so
        // the reload happens once.
        if (DDApplication.getApplication().isRefreshMain())
        {
            firstPage = true;
            noMoreData = false;
            pageIndex = 1;
            requestActivityList(true);
            DDApplication.getApplication().setRefreshMain(false);
        }

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions outside activityList are ignored.
        if (position >= 0 && position <= activityList.size() - 1)
        {
            ReadActivityInfo readActivityInfo = activityList.get(position);
            ViewArticleActivity.launch(this, readActivityInfo.getDigestId(), "", -1, null);
        }
    }

    @Override
    public void onPullDownRefresh()
    {
        firstPage = true;
        noMoreData = false;
        pageIndex = 1;
        requestActivityList(false);
    }

    @Override
    public void onPullUpRefresh()
    {
        if (!noMoreData)
        {
            // The page advances only when the request will go out. If a request is running or
            // there is no network, requestActivityList sends nothing, so raising pageIndex would
            // skip a page.
            if (!mIsLoading && NetUtils.checkNetwork(this))
                pageIndex++;
            requestActivityList(false);
        }
        else
            refreshList.onRefreshComplete();
    }

    @Override
    public void onDestroyImpl()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps teardown from failing.
        try
        {
            activityList.clear();
            unregisterReceiver(changeReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is created with the activity, before onCreateImpl registers it.
     */
    private BroadcastReceiver changeReceiver = new ReadActivityInfoReceiver(this);
}
