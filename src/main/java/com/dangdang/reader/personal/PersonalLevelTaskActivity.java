/*
 * Shows the user's level header above a paged list of experience records fetched from the server.
 * onCreateImpl builds a pull-to-refresh list in code under the title bar, attaches the header and
 * an adapter backed by experienceItems, then requests the first page. Each request sends the id of
 * the last loaded record as a cursor, and the loading flag lets loadExperienceItems keep at most
 * one request in flight. onSuccess appends the page, fills the header only before any pull-up,
 * broadcasts when the returned honor differs from the one passed in, and decides whether more
 * pages remain; pulling up fetches the next page until finished is set.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.IntegralAdapter;
import com.dangdang.reader.personal.domain.PersonalIntegralHolder;
import com.dangdang.reader.personal.list.LevelHeaderView;
import com.dangdang.reader.request.GetExperienceItemListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class PersonalLevelTaskActivity extends BaseReaderActivity implements PullToRefreshBase.OnRefreshListener {
    Context                                            context    = this;

    private MyPullToRefreshListView                    pullToRefreshListView;
    private ListView                                   listView;
    private LevelHeaderView                            headerView;
    private ViewGroup                                  rootLayout;
    private ViewGroup                                  decorViewGroup;
    /**
     * Total record count from the latest response, used to decide whether more pages exist.
     */
    private int                                        totalExperience = 0;
    /**
     * The same list instance is handed to the adapter; pages are appended to it, never replaced.
     */
    private List<PersonalIntegralHolder.PersonalIntegral> experienceItems = null;
    private IntegralAdapter                            adapter         = null;
    /**
     * Set on the first pull-up and never cleared, so from then on onSuccess no longer refreshes
     * the header.
     */
    private boolean                                    loadingMore     = false;
    private ImageView                                  menuButton;
    /**
     * Honor value passed by the launching screen in the "honor" extra and compared with each
     * response.
     */
    private String                                     honor;
    /**
     * Set once the server has no more records; later pull-ups only end the refresh animation.
     */
    private boolean                                    finished;
    /**
     * In-flight guard for loadExperienceItems, cleared in both onSuccess and onFail.
     */
    private boolean                                    loading;
    final View.OnClickListener                         backClickListener
        = new LevelTaskClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

        overridePendingTransition(R.anim.book_review_activity_in,
                R.anim.book_review_group_activity_out);

        setContentView(R.layout.personal_level_task_activity);
        honor= this.getIntent().getStringExtra("honor");
        menuButton = (ImageView)findViewById(R.id.common_menu_btn);

        findViewById(R.id.top).setBackgroundColor(
                Utils.getColorResource(context, R.color.title_bg));
        headerView = new LevelHeaderView(this);

        decorViewGroup = (ViewGroup) this.getWindow().getDecorView();
        rootLayout = (ViewGroup) findViewById(R.id.root);

        // The list is added in code below the title bar (R.id.top) and fills the rest of the root
        // layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.top);

        // 上拉加载
        pullToRefreshListView = new MyPullToRefreshListView(this);
        pullToRefreshListView.changeMode(2);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        rootLayout.addView(pullToRefreshListView, params);
        // The header is added before setAdapter, which older Android releases require for ListView
        // headers.
        listView.addHeaderView(headerView);

        ((DDTextView) findViewById(R.id.common_title)).setText(R.string.personal_level_task);
        findViewById(R.id.common_back).setOnClickListener(backClickListener);
        experienceItems = new ArrayList<PersonalIntegralHolder.PersonalIntegral>();
        // The adapter gets the same list that onSuccess appends to.
        adapter = new IntegralAdapter(this, getClass().getName(), experienceItems);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(Utils.getColorResource(context, R.color.transparent));
        // A transparent selector removes the row press highlight.
        listView.setSelector(new ColorDrawable(0));

        // The first page is loaded with the full-screen loading animation.
        loadExperienceItems(true);
        setPromptAnchorId(R.id.top);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.dangdang.statistics.agent.StatisticsAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        com.dangdang.statistics.agent.StatisticsAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onDestroyImpl() {
    }

    private void loadExperienceItems(boolean loading){
        // The parameter shadows the field: the parameter only chooses whether to show the loading
        // animation, while this.loading is the in-flight guard.
        if(!this.loading){
            this.loading = true;
            if (loading)
                showGifLoadingByUi(rootLayout, -1);
            // Cursor 0 on the first request; afterwards the id of the last loaded item is sent,
            // e.g. with 20 items loaded, the id of item index 19.
            long eItemId = 0;
            if (null != experienceItems && experienceItems.size() > 0)
                eItemId = experienceItems.get(experienceItems.size() - 1).experienceItemsId;
            GetExperienceItemListRequest request = new GetExperienceItemListRequest(handler, eItemId, "personal");
            sendRequest(request);
        }
    }

    @Override
    public void onSuccess(Message msg) {
        // Guard, refresh, loading and prompt views are reset before the result is inspected, so
        // the UI settles whichever branch below runs.
        loading = false;
        pullToRefreshListView.onRefreshComplete();
        hideGifLoadingByUi(rootLayout);
        hidePromptView((RelativeLayout)rootLayout);

        RequestResult result = (RequestResult) msg.obj;
        Object object = result.getResult();
        if (object instanceof PersonalIntegralHolder) {
            PersonalIntegralHolder holder = (PersonalIntegralHolder)result.getResult();
            // A changed honor is broadcast as ACTION_HONOR_CHANGE with the new value in
            // EXTRA_HONOR_CHANGE.
            if(!honor.equals(holder.honor)){
                Intent intent = new Intent("ACTION_HONOR_CHANGE");
                intent.putExtra("EXTRA_HONOR_CHANGE", holder.honor);
                sendBroadcast(intent);
            }
            if (null != holder) {
                List<PersonalIntegralHolder.PersonalIntegral> subList = holder.accountExperienceList;
                if (subList != null) {
                    findViewById(R.id.personal_experience_detail).setVisibility(View.VISIBLE);
                    // The header is filled from responses before the first pull-up; pages loaded
                    // by pull-up leave it as it is.
                    if(!loadingMore){
                        headerView.handleLevel(holder);
                    }
                    totalExperience = holder.accountExperienceTotal;
                    if (null != experienceItems) {
                        experienceItems.addAll(subList);
                    }
                    // The empty view appears only when no records are loaded at all; its prompt is
                    // anchored below the detail section instead of the title bar.
                    if ((null == experienceItems && adapter.getCount() == 0) ||
                            (null != experienceItems && experienceItems.size() == 0)) {
                        setPromptAnchorId(R.id.personal_experience_detail);
                        showEmptyView((RelativeLayout)rootLayout, R.drawable.icon_empty_level,
                                R.string.level_empty, -1);
                    } else {
                        // Paging continues only when the total exceeds 10 and the adapter reports
                        // fewer rows; e.g. a total of 25 with 20 rows counted allows another page,
                        // while a total of 8 ends paging at once.
                        if (totalExperience > 10
                                && adapter.getCount() < totalExperience) {
                            loading = false;
                        } else {
                            pullToRefreshListView.showFinish();
                            finished = true;
                        }
                        adapter.setmList(experienceItems);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        super.onSuccess(msg);
    }

    @Override
    public void onFail(Message msg) {
        pullToRefreshListView.onRefreshComplete();
        hideGifLoadingByUi(rootLayout);
        loading = false;
        if(null != msg) {
            RequestResult requestResult = (RequestResult) msg.obj;
            // With records already on screen a failure only shows a toast; with none, the error
            // view with its retry action is shown.
            if (null != experienceItems && experienceItems.size() > 0) {
                showToast(requestResult.getExpCode().errorMessage);
            }else{
                showErrorView((RelativeLayout) rootLayout, requestResult);
            }
        }
        super.onFail(msg);
    }

    @Override
    public void onRetryClick() {
        // Retry reloads with the full-screen loading animation; the cursor still comes from any
        // records already loaded.
        loadExperienceItems(true);
        super.onRetryClick();
    }

    /**
     * Pull-down refresh does nothing on this screen.
     */
    @Override
    public void onPullDownRefresh() {}

    @Override
    public void onPullUpRefresh() {
        // Marks later responses as pull-up pages, so the header is not refreshed again.
        loadingMore = true;
        // Once finished, the refresh is ended at once and no request is sent.
        if (finished) {
            pullToRefreshListView.onRefreshComplete();
        } else {
            loadExperienceItems(false);
        }
    }
}
