/*
 * Shows book friends' moments in a pull-to-refresh list paged by creation time. loadMoments sends
 * a GetMyBookFriendMomentsRequest for ten items newer than the first entry ("new") or older than
 * the last ("old"); onSuccess prepends or appends the results, and onFail shows an error view or a
 * toast. The isLoading and noMoreData flags decide whether a new request may go out. Row and link
 * taps record the tapped item in currentInfo and open a profile, bar, channel or detail screen,
 * and a "praiseComment" result updates currentInfo's praise state. Praise, comment, article and
 * vote broadcasts go to a FindBookClubReceiver that is registered in onCreateImpl and unregistered
 * in onDestroyImpl.
 */
package com.dangdang.reader.find;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.find.adapter.BookClubListAdapter;
import com.dangdang.reader.find.domain.BookClubInfo;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.request.GetMyBookFriendMomentsRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class FindBookClubActivity extends BaseReaderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    /** a list request is in flight; a new one waits until it ends */
    boolean isLoading;
    private MyPullToRefreshListView refreshListView;
    ListView            listView;
    BookClubListAdapter adapter;
    RelativeLayout      rootLayout;
    /**
     * Set once an "old" page comes back empty while the list already has items; after that,
     * pull-up only closes the refresh. A pull-down refresh does not clear it.
     */
    private boolean noMoreData;

    /**
     * The item last tapped through a row or its "from" link; a "praiseComment" success updates its
     * praise flag and count.
     */
    BookClubInfo       currentInfo;
    /**
     * Index 0 holds the newest moment and the last index the oldest, since new pages are prepended
     * and old ones appended; loadMoments reads its paging cursors from both ends.
     */
    List<BookClubInfo> bookClubInfos = new ArrayList<>();

    private BroadcastReceiver actionReceiver = new FindBookClubReceiver(this);

    static void showEmptyPrompt(FindBookClubActivity activity, RelativeLayout layout) {
        activity.showNoDataView(layout, R.drawable.icon_empty_im, R.string.book_club_momment_empty_prompt, R.string.refresh_2);
    }

    static void scrollToTop(FindBookClubActivity activity) {
        activity.listView.smoothScrollToPositionFromTop(0, 0);
        Handler handler = new Handler();
        // The second step of the scroll runs 200 ms later through a handler created on the calling
        // thread.
        handler.postDelayed(new ScrollToTopRunnable(activity, handler), 200L);
    }

    // True when the previous of the last two clicks happened within 500 ms.
    static boolean isDoubleClick(FindBookClubActivity activity) {
        // Shifts the click window left and stores the current uptime at the end. For example, with
        // a previous click at 10 000 ms and this one at 10 300, slot 0 becomes 10 000, and 10 000
        // >= 10 300 - 500 gives true.
        System.arraycopy(activity.recentClickTimes, 1, activity.recentClickTimes, 0, activity.recentClickTimes.length - 1);
        activity.recentClickTimes[activity.recentClickTimes.length - 1] = SystemClock.uptimeMillis();
        return activity.recentClickTimes[0] >= SystemClock.uptimeMillis() - 500L;
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_book_club);

        setTopViewId(R.id.top);
        // The touch listener on the top bar is handed this activity.
        findViewById(R.id.top).setOnTouchListener(new BookClubTouchListener(this));

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(R.string.find_book_club);
        findViewById(R.id.common_back).setOnClickListener(this);

        refreshListView = (MyPullToRefreshListView) findViewById(R.id.book_club_list);
        refreshListView.setRefreshMode(3);
        // Passing the activity registers it for the onPullDownRefresh and onPullUpRefresh
        // callbacks below.
        refreshListView.init(this);

        listView = refreshListView.getRefreshableView();
        // The activity is also passed as a click listener; onClick casts each view's tag to
        // BookClubInfo, so every view it handles must carry one.
        adapter = new BookClubListAdapter(this, logTag, this);
        adapter.setData(bookClubInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.color.transparent);

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("action_dd_praise_num");
        actionFilter.addAction("action_dd_comment_num");
        actionFilter.addAction("action_dd_reduce_comment_num");
        actionFilter.addAction("action_channel_top");
        actionFilter.addAction("android.dangdang.reader.action.channel.delete.article.success");
        actionFilter.addAction("ACTION_BAR_DEL_ARTICLE");
        actionFilter.addAction("ACTION_BAR_UPDATE_COMMENT_PRAISE");
        actionFilter.addAction("ACTION_CHANNEL_DETAIL_PRAISE_NUM");
        actionFilter.addAction("ACTION_VOTE_INFO_CHANGE");

        // Registered with the default flags; onDestroyImpl unregisters it.
        registerReceiver(actionReceiver, actionFilter);

        // The first load shows the full-screen loading animation and asks for the newest page.
        loadMoments(true, "new");
    }

    private void loadMoments(boolean isRefresh, String act) {
        if (!isLoading) {
            // When the end has been reached, a pull-up ends the refresh and shows the finish
            // footer without sending anything.
            if ("old".equals(act) && noMoreData) {
                refreshListView.onRefreshComplete();
                refreshListView.showFinish();
                return;
            }
            isLoading = true;
            if (isRefresh) {
                showGifLoadingByUi(rootLayout, 0);
            }
            // With an empty list the cursor stays 0; the first load therefore sends act "new",
            // createDate 0, size 10.
            long createDate = 0;
            if (bookClubInfos != null && bookClubInfos.size() != 0) {
                if ("new".equals(act)) {
                    createDate = bookClubInfos.get(0).getCreateDateLong();
                }else {
                    createDate = bookClubInfos.get(bookClubInfos.size() -1).getCreateDateLong();
                }
            }
            // The request reports back through the activity's handler, reaching onSuccess or
            // onFail below.
            sendRequest(new GetMyBookFriendMomentsRequest(handler, act, createDate, 10));
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideErrorView(rootLayout);
        RequestResult requestResult = (RequestResult) msg.obj;
        // Results are told apart only by their action string; anything else is left to the
        // superclass.
        if (requestResult.getAction().equals("getMyBookFriendMoments")) {
            // The flag is cleared first so the next pull can start a request whatever the result
            // holds.
            isLoading = false;
            refreshListView.onRefreshComplete();

            hideGifLoadingByUi(rootLayout);
            GetMyBookFriendMomentsRequest.ResultHolder result = (GetMyBookFriendMomentsRequest.ResultHolder) requestResult.getResult();
            if (result.getBookClubInfos() != null && result.getBookClubInfos().size() > 0) {
                if ("new".equals(result.getAct())) {
                    // Newer items go in at the front; for example, a list dated 50 down to 41 plus
                    // a page dated 60 down to 51 becomes 60 down to 41.
                    bookClubInfos.addAll(0, result.getBookClubInfos());
                }else {
                    bookClubInfos.addAll(result.getBookClubInfos());
                }
                adapter.notifyDataSetChanged();
            } else if (adapter.getCount() <= 0) {
                showNoDataView(rootLayout, R.drawable.icon_empty_im, R.string.book_club_momment_empty_prompt, R.string.refresh_2);
            } else if ("old".equals(result.getAct())) {
                refreshListView.showFinish();
                noMoreData = true;
            }
        } else if (requestResult.getAction().equals("praiseComment")) {
            // The praise is applied locally: the flag is set to 1 and the count is raised by one.
            currentInfo.setIsPraise(1);
            currentInfo.setPraiseCount(currentInfo.getPraiseCount() + 1);
            Bundle data = (Bundle) requestResult.getResult();
            int exp = data.getInt("experience");
            int cre = data.getInt("integral");
            // The reward toast appears only when experience plus integral is nonzero; 0 and 0 show
            // nothing.
            if (exp + cre != 0) {
                showToast(getString(R.string.praise_comment_success, exp, cre));
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        RequestResult requestResult = (RequestResult) msg.obj;

        if (requestResult.getAction().equals("getMyBookFriendMoments")) {
            isLoading = false;
            refreshListView.onRefreshComplete();
            hideGifLoadingByUi(rootLayout);
            // With nothing listed the error view replaces the list and offers retry; otherwise a
            // toast keeps the loaded items visible.
            if (msg != null) {
                RequestResult res = (RequestResult) msg.obj;
                ResultExpCode expCode = res.getExpCode();
                if (adapter.getCount() <= 0) {
                    showErrorView(rootLayout, res);
                } else {
                    showToast(StringUtil.isEmpty(expCode.errorMessage) ? "" : expCode.errorMessage);
                }
            }
        } else if (requestResult.getAction().equals("praiseComment")) {
            ResultExpCode expCode = requestResult.getExpCode();
            // Without a server message a fixed text is shown; the adapter then redraws its rows
            // from data the failure left unchanged.
            showToast(expCode != null && !TextUtils.isEmpty(expCode.errorMessage) ? expCode.errorMessage : "点赞失败");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.user_avatar_iv:
            case R.id.user_name_tv:
            // Avatar, name and time all open the publisher's profile from the BookClubInfo tag.
            case R.id.publish_time:
                BookClubInfo clubInfo = (BookClubInfo) v.getTag();
                OtherPersonalActivity.launch(this, clubInfo.getPubCustId(), clubInfo.getCustNickName());
                break;
            case R.id.from_tv: {
                BookClubInfo clubInfo1 = (BookClubInfo) v.getTag();
                currentInfo = clubInfo1;
                // Type 4 opens the bar's article list and types 3 and 5 open the channel detail;
                // other types open nothing but still become currentInfo.
                if (clubInfo1.getType() == 4) {
                    BarArticleListActivity.launch(this, clubInfo1.getBarId(), null, false);
                }else if(clubInfo1.getType() == 3 || clubInfo1.getType() == 5){
                    ChannelDetailActivity.launcherChannelDetailActivity(this, clubInfo1.getChannelId(), "BookFriendMoments");
                }
            }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows keep their item under R.id.tag_1, not the default tag that the child views in
        // onClick use.
        BookClubInfo clubInfo = (BookClubInfo) view.getTag(R.id.tag_1);
        currentInfo = clubInfo;
        int type = clubInfo.getType();
        if (type == 4) {
            ViewArticleActivity.launch(this, clubInfo.getDigestId(), "", -1, null);
        }else if (type == 5) {
            // Long.valueOf throws NumberFormatException for a non-numeric digest id; types 5 and 3
            // differ only in the numeric second argument.
            FindPluginUtils.JumpToPluginDetail(this, Long.valueOf(clubInfo.getDigestId()), 7000, null, clubInfo.getChannelId(), "BookFriendMoments", false);
        }else if (type == 3) {
            FindPluginUtils.JumpToPluginDetail(this, Long.valueOf(clubInfo.getDigestId()), 4000, null, clubInfo.getChannelId(), "BookFriendMoments", false);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // A pull-down keeps the list on screen (no full-screen loader) and fetches moments newer
        // than the first item.
        loadMoments(false, "new");
    }

    @Override
    public void onPullUpRefresh() {
        loadMoments(false, "old");
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // Retry shows the full-screen loader again and fetches the newest page.
        loadMoments(true, "new");
    }

    @Override
    protected void onDestroyImpl() {
        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }
            currentInfo = null;
            // Inside the try, so a failed unregister skips these two lines.
            bookClubInfos.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last two click times in uptime milliseconds, oldest first. Both start at 0, so the first
     * isDoubleClick is true only if the device has been up for less than 500 ms.
     */
    long[] recentClickTimes = new long[2];
}
