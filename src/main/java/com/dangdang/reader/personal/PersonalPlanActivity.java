/*
 * Shows the user's reading plans in a pull-to-refresh list and loads them from the server in pages
 * with GetReadPlanListRequest. onResume starts the first load with a loading animation and later
 * reloads quietly as a refresh. Pull-down reloads from the start, and pull-up appends the next
 * page, using the join date of the last plan held as the cursor. Three flags are shared by these
 * handlers: mIsLoading blocks overlapping requests, mIsRefresh makes onSuccess replace the rows
 * instead of appending, and noMoreData stops paging. The add button opens interest selection
 * unless the shelf already holds ten or more plans.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.readactivity.adapter.ReadPlanAdapter;
import com.dangdang.reader.readerplan.ChooseInterestActivity;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.GetReadPlanListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PersonalPlanActivity extends BaseReaderActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener
{
    private MyPullToRefreshListView listView;
    private ReadPlanAdapter adapter;
    /**
     * The same list is given to the adapter in onCreateImpl; onSuccess clears or extends it in
     * place and then calls notifyDataSetChanged.
     */
    ArrayList<ReaderPlan> planList = new ArrayList<ReaderPlan>();
    private RelativeLayout rootLayout;
    /**
     * Set when a response is an empty list while rows are already shown, so pull-up then ends
     * without a request; pull-down and onResume reset it.
     */
    private boolean noMoreData = false;
    /**
     * True from sending a request until onSuccess or onFail runs; requestPlanList does nothing
     * while it is set.
     */
    private boolean mIsLoading;
    /**
     * When true, requestPlanList uses cursor 0 and onSuccess clears planList before adding the
     * results.
     */
    private boolean mIsRefresh;
    /**
     * Stays false until the first onResume, which tells the first load (with loading animation)
     * apart from later returns to the screen.
     */
    private AtomicBoolean isFirst = new AtomicBoolean(false);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_personal_plan);
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(mContext, R.color.gray_f5f5f5));
        findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText("我的读书计划");
        findViewById(R.id.add_tv).setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        initTitleBar(R.id.top);

        listView = (MyPullToRefreshListView) findViewById(R.id.list);
        listView.setRefreshMode(3);
        ListView refreshList = listView.getRefreshableView();
        adapter = new ReadPlanAdapter(this, false);
        adapter.setDataList(planList);
        refreshList.setAdapter(adapter);
        refreshList.setDivider(this.getResources().getDrawable(R.color.transparent));
        refreshList.setDividerHeight(UiUtil.dip2px(mContext, 5));

        // The activity implements OnRefreshListener and is handed to the list here, which routes
        // pull-down and pull-up gestures to the two callbacks below.
        listView.init(this);
        refreshList.setOnItemClickListener(new PlanItemClickListener(this));
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    /**
     * Sends at most one request at a time for up to 10 plans; flag true shows the loading
     * animation over rootLayout.
     */
    private void requestPlanList(boolean flag)
    {// true时显示等待框
        if (!mIsLoading)
        {
            mIsLoading = true;
            if (flag)
            {
                showGifLoadingByUi(rootLayout, -1);
            }
            // The cursor is 0 for a first load or a refresh. Otherwise it is the join date of the
            // last plan held. For example, if 10 plans are shown and the last has join date D,
            // pull-up sends D and the response is appended after them.
            long planDate = 0;
            if (!planList.isEmpty() && !mIsRefresh)
            {
                planDate = planList.get(planList.size() - 1).getJoinPlanDate();
            }
            sendRequest(new GetReadPlanListRequest("0,1,2", planDate, 10, handler));
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume loads with the animation. Later resumes mark a refresh only when
        // nothing is in flight; if a request is running, requestPlanList returns without sending
        // anyway.
        if (!isFirst.get())
        {
            isFirst.set(true);
            requestPlanList(true);
        }
        else
        {
            if (!mIsLoading)
                mIsRefresh = true;
            requestPlanList(false);
        }
        // Returning to the screen re-enables paging.
        noMoreData = false;
    }

    @Override
    public void onSuccess(Message msg)
    {
        super.onSuccess(msg);
        hideErrorView(rootLayout);
        hideGifLoadingByUi(rootLayout);
        listView.onRefreshComplete();
        mIsLoading = false;
        @SuppressWarnings("unchecked")
        RequestResult<List<ReaderPlan>> rr = (RequestResult<List<ReaderPlan>>) msg.obj;

        // noMoreData is set only for a non-null empty result while rows exist. An empty first load
        // leaves it false and shows the empty prompt below.
        if (rr.getResult() != null && rr.getResult().isEmpty() && !planList.isEmpty())
            noMoreData = true;
        // A refresh replaces the old rows, so the reloaded first page does not duplicate what was
        // shown.
        if (mIsRefresh)
        {
            planList.clear();
            mIsRefresh = false;
        }
        planList.addAll(rr.getResult());
        if (planList.isEmpty())
        {
            showPromptView(rootLayout, R.drawable.icon_empty, R.string.plan_activity_empty, -1);
            // Raises the add button above the prompt view so a user with no plans can still add
            // one.
            findViewById(R.id.add_tv).bringToFront();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(Message msg)
    {
        // Clears the loading and refresh state so the next gesture can send again. If rows are
        // shown, only a toast appears; with an empty list, the full error view appears.
        hideGifLoadingByUi(rootLayout);
        mIsLoading = false;
        listView.onRefreshComplete();
        mIsRefresh = false;
        @SuppressWarnings("unchecked")
        RequestResult<ReaderPlan> result = (RequestResult<ReaderPlan>) msg.obj;
        if (planList != null && planList.size() > 0)
        {
            showToast(result.getExpCode().errorMessage);
        }
        else
        {
            showErrorView(rootLayout, result);
        }
    }

    @Override
    public void onPullDownRefresh()
    {
        // Pull-down restarts from cursor 0 and re-enables paging.
        mIsRefresh = true;
        noMoreData = false;
        requestPlanList(false);
    }

    @Override
    public void onPullUpRefresh()
    {
        // Pull-up appends, so the refresh flag is cleared before paging unless a request is
        // still in flight.
        if (!mIsLoading)
            mIsRefresh = false;
        // Once the end is reached, the spinner is closed at once without a request.
        if (noMoreData)
        {
            listView.onRefreshComplete();
        }
        else
        {
            requestPlanList(false);
        }
    }

    @Override
    protected void onRetryClick()
    {
        super.onRetryClick();
        // Retry reloads with the loading animation.
        requestPlanList(true);
    }

    @Override
    public void onClick(View v)
    {
        if (ClickUtil.checkFastClick())
            return;
        switch (v.getId())
        {
        case R.id.common_back:
            finish();
            break;
        case R.id.add_tv:
            List<ReaderPlan> shelfPlanList = ReadPlanManager.getInstance(this).getShelfPlanList();
            // The add button is limited to fewer than 10 shelf plans, counted from
            // ReadPlanManager. A null shelf list is treated as having room.
            if (shelfPlanList != null && shelfPlanList.size() >= 10)
            {
                UiUtil.showToast(this, getString(R.string.str_plan_too_more));
            }
            else
            {
                // Interest selection is started with request code 101.
                ChooseInterestActivity.launch(this, 101);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
