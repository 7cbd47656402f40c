/*
 * Shows the user's monthly channel subscriptions as a paged pull-to-refresh list and lets each row
 * switch automatic renewal on or off. Pages are fetched with a cursor taken from the last row's
 * modification date. onSuccess appends each page to channelList, the same list the adapter holds,
 * and records the total and whether the end was reached. Auto-renew taps from the adapter go out
 * as a separate request, and its reply is matched back to rows by channel id. A "refresh_channel"
 * broadcast receiver is registered when the list is set up and unregistered in onDestroyImpl.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.MonthIsAuto;
import com.dangdang.reader.personal.domain.MyMonthChannelHolder;
import com.dangdang.reader.personal.list.MonthChannelAdapter;
import com.dangdang.reader.request.ChangeAutoBuyMonthlyStateRequest;
import com.dangdang.reader.request.GetMonthChannelListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.NetUtils;

import java.util.LinkedList;
import java.util.List;

public class PersonalChannelMonthActivity extends BasePersonalFavorActivity implements MonthChannelAdapter.AutoRenewListener {

    /**
     * Built in setupListView over channelList itself, so appending to channelList and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    MonthChannelAdapter monthAdapter;

    private boolean refreshing = false;
    /**
     * Total from the latest list reply; onPullUpRefresh compares the loaded row count against it
     * to decide whether to fetch again.
     */
    private int totalCount = 0;
    /**
     * Set only when a later page comes back empty while rows are already shown; onPullDownRefresh
     * clears it.
     */
    private boolean reachedEnd = false;
    private List<MyMonthChannelHolder.ChannelListInfo> channelList = new LinkedList<MyMonthChannelHolder.ChannelListInfo>();
    /**
     * Paging cursor: empty asks for the first page, otherwise it holds the last loaded row's
     * modification date as text.
     */
    private String lastDateCursor = "";
    private BroadcastReceiver refreshReceiver = new ChannelMonthReceiver(this);

    /**
     * Handed to the empty-list prompt so its button can open the book store.
     */
    protected View.OnClickListener goToStoreListener = new ChannelMonthClickListener(this);

    /**
     * Opens the main screen on its book store tab.
     */
    static void launchBookStore(PersonalChannelMonthActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        activity.startActivity(intent);
    }

    @Override
    protected final void setupListView() {
        // The activity is passed as the AutoRenewListener, so row toggles arrive in
        // onClick(String, int). The first page is requested before the refresh receiver is
        // registered.
        monthAdapter = new MonthChannelAdapter(this, context, channelList, myListView, this);
        requestChannels(true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_channel");
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void requestChannels(boolean showGifLoading) {
        // Drops a call while a request is in flight, so a pull-up during a pull-down sends
        // nothing; onSuccess and onFail clear the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (showGifLoading) {
            showGifLoadingByUi(rootLayout, -1);
        }
        sendRequest(new GetMonthChannelListRequest(handler, lastDateCursor));
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi(rootLayout);
        isLoading = false;
        hideErrorView(rootLayout);
        finishRefresh();
        RequestResult request = (RequestResult) msg.obj;
        if ("getMonthlyChannelList".equals(request.getAction())) {
            totalCount = msg.arg1;
            MyMonthChannelHolder result = (MyMonthChannelHolder) request.getResult();
            // reachedEnd is set only for an empty page that arrives while rows already exist. An
            // empty first page leaves it false and is handled by the zero-total prompt below.
            if (result == null || !result.getChannelList().isEmpty() || channelList.isEmpty()) {
            } else {
                reachedEnd = true;
            }
            totalCount = result.getTotal();
            int count = result.getCount();
            if (totalCount == 0) {
                showPromptView(rootLayout, R.drawable.icon_empty_borrow, R.string.personal_no_borrow, R.string.go_to_store, goToStoreListener, 0);
            } else {
                // && binds tighter than ||. Total 25 with count 7 shows the finish footer; total 8
                // with count 8 does not; count 0 always does.
                if (totalCount > 10 && count < 10 || count == 0) {
                    pullToRefreshList.showFinish();
                }
                if (count > 0) {
                    // The next request resumes after this page's last row, using count as that
                    // row's index.
                    lastDateCursor = String.valueOf(result.getChannelList().get(count - 1).getLastModifiedDate());
                }
                // Pages are appended, not replaced; a pull-down empties the list before its
                // request.
                channelList.addAll(result.getChannelList());
                monthAdapter.notifyDataSetChanged();
            }
            setTotalNum(totalCount);
        } else if ("changeAutoBuyMonthlyState".equals(request.getAction())) {
            // pos follows the adapter list's index. Every row whose id matches is updated, because
            // the loop does not stop at the first match.
            int pos = 0;
            MonthIsAuto result = (MonthIsAuto) request.getResult();
            String channelId = result.getChannelId();
            List<MyMonthChannelHolder.ChannelListInfo> list = monthAdapter.getMonthList();
            if (list == null) {
                return;
            }
            for (MyMonthChannelHolder.ChannelListInfo info : list) {
                if (channelId.equals(String.valueOf(info.getChannelId()))) {
                    monthAdapter.updateIsAuto(pos, result.getIsAuto());
                }
                pos++;
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi(rootLayout);
        isLoading = false;
        finishRefresh();
        RequestResult result = (RequestResult) msg.obj;
        // The full error view replaces the list only when no rows are shown; otherwise a toast
        // keeps the loaded rows visible.
        if (channelList == null || channelList.size() <= 0) {
            showErrorView(rootLayout, result);
        } else {
            showToast(result.getExpCode().errorMessage);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // Resets the cursor and end flag and empties the rows before fetching, so onSuccess
        // rebuilds the list from the first page.
        refreshing = true;
        reachedEnd = false;
        lastDateCursor = "";
        channelList.clear();
        requestChannels(false);
    }

    @Override
    public void onPullUpRefresh() {
        // Stops when the end was reached or every row is loaded, e.g. 20 rows against a total of
        // 20, and closes the footer without a request.
        if (reachedEnd || channelList.size() >= totalCount) {
            pullToRefreshList.onRefreshComplete();
            pullToRefreshList.showFinish();
            refreshing = false;
        } else {
            requestChannels(false);
        }
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.personal_channel_month_title);
    }

    @Override
    protected final String getPicTitle() {
        return getString(R.string.personal_channel_month_count);
    }

    @Override
    protected final int getPicResId() {
        return R.drawable.personal_my_channel_month_title_img;
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return monthAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes channelList directly; the numeric channel id is turned into a string.
        LaunchUtils.launchChannel(this, channelList.get(position).getChannelId() + "", "mine");
    }

    @Override
    public void onClick(String channelId, int isAuto) {
        // With no network nothing is sent and only a toast appears.
        if (!NetUtils.checkNetwork(this)) {
            showToast(R.string.no_net_tip);
            return;
        }
        sendRequest(new ChangeAutoBuyMonthlyStateRequest(handler, channelId, isAuto));
    }

    @Override
    public void onDestroyImpl() {
        if (null != refreshReceiver) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    protected void onRetryClick() {
        // A retry shows the full-screen loader again, unlike pull refreshes.
        requestChannels(true);
        super.onRetryClick();
    }
}
