/*
 * Shows a personal card list for the logged-in user or, when a customer id is set, for that other
 * user, switching among posts, three favor kinds and notes. initData picks the mode and adapter,
 * requestData sends the paged request for the current type, and FirstPageHandler appends the
 * results into pageState.cards, then swaps or refreshes the shown adapter. listType chooses which
 * request is built and pageState.count which sub-type, and the menu chooser returns a new count
 * through onActivityResult. Pull-down restarts paging, while pull-up asks for the next page until
 * an empty page marks the end.
 */
package com.dangdang.reader.personal.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.FirstPageActivity;
import com.dangdang.reader.personal.PersonalMainChooseActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.CardListAdapter;
import com.dangdang.reader.personal.adapter.FavorCardAdapter2;
import com.dangdang.reader.personal.adapter.NoteAdapter;
import com.dangdang.reader.request.GetFavorListRequest;
import com.dangdang.reader.request.GetNoteListRequest;
import com.dangdang.reader.request.GetPostListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.List;

public class FirstPageFragment
        extends PersonalBaseFragment
        implements android.view.View.OnClickListener, MyLinearLayout.OnDragChangeListener, PullToRefreshBase.OnRefreshListener
{

    /**
     * Listens for ACTION_VOTE_INFO_CHANGE; registered in initViews and unregistered in
     * onDestroyImpl.
     */
    private BroadcastReceiver voteReceiver;
    private boolean loggedIn;
    private String custId;
    private String head;
    /**
     * 0 requests posts, 1 favors and 2 notes; any other value makes requestData only hide the
     * loading view.
     */
    private int listType;
    /**
     * Shared paging state: the page number, the card list every adapter reads, the sub-type in
     * count (0 to 2 favor kinds, 3 posts, 4 notes) and loading, which becomes true once an empty
     * page arrives after earlier cards.
     */
    CardPageState pageState;
    CardListAdapter postAdapter;
    FavorCardAdapter2 favorAdapter;
    private NoteAdapter noteAdapter;
    Handler handler;
    /**
     * The card that a favor-cancel, favor-save or delete response applies to; the handler finds it
     * in pageState.cards by equals.
     */
    CardItem selectedCard;
    /**
     * True between a pull-down and the next list response, so requestData sends cursor 0 and the
     * old cards are dropped only once new ones arrive.
     */
    private boolean refreshing;
    /**
     * 4 when custId is non-empty, else 5; it picks the other-user empty prompts and is sent to the
     * chooser as type.
     */
    private int viewSource;
    private int channelOwner;
    private View menuButton;
    public static int floatViewHeight = 650;

    public FirstPageFragment()
    {
        loggedIn = false;
        custId = null;
        head = null;
        listType = 1;
        selectedCard = null;
        refreshing = false;
        viewSource = 5;
        channelOwner = 0;
        voteReceiver = new VoteInfoReceiver(this);
    }

    /**
     * Must be called before initData, which reads custId to choose between another user's page and
     * the logged-in user's page.
     */
    public void setCustId(String custid, String head, int channelOwner)
    {
        this.custId = custid;
        this.channelOwner = channelOwner;
        this.head = head;
    }

    public String getHead()
    {
        return head;
    }

    protected final void initViews()
    {
        // The handler must exist before any request is sent, because every request posts its
        // result to it.
        handler = new FirstPageHandler(this);
        refreshView.changeMode(3);
        refreshView.setOnRefreshListener(this);
        listView.setDividerHeight(0);
        listView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setSelector(new ColorDrawable(0));
        listView.setCacheColorHint(0);
        getActivity().registerReceiver(voteReceiver, new IntentFilter("ACTION_VOTE_INFO_CHANGE"));
    }

    protected final void initData()
    {
        // All three adapters wrap the same pageState.cards list, so switching adapters changes
        // only how the same cards are drawn.
        postAdapter = new CardListAdapter(getActivity(), logTag, pageState.cards);
        noteAdapter = new NoteAdapter(getActivity(), logTag, pageState.cards);
        favorAdapter = new FavorCardAdapter2(getActivity(), logTag, pageState.cards);
        setListAdapter(postAdapter, false);
        menuButton = rootView.findViewById(R.id.menu);
        menuButton.setVisibility(View.VISIBLE);
        if (!Utils.isStringEmpty(custId))
            menuButton.setBackgroundResource(R.drawable.personal_main_only_post_on);
        else
            menuButton.setBackgroundResource(R.drawable.personal_main_only_favor_on);
        menuButton.setOnClickListener(this);
        menuButton.bringToFront();
        // A non-null custId, even an empty one, opens another user's page in post mode (listType
        // 0, count 3); the isStringEmpty check above only picks the icon.
        if (custId != null)
        {
            listType = 0;
            pageState.count = 3;
            setHead(head);
            setChannelOwner(channelOwner);
            // When the application refresh flag is set, the request is left to onResume, which
            // resets the list and reloads it.
            if (!DDApplication.getApplication().isRefreshMain())
                requestData(true);
        } else
        {
            DangUserInfo dangUserInfo = ShelfManager.getInstance(getActivity()).getCurrentUser();
            if(dangUserInfo == null)
            {
                showLoginPrompt();
            } else
            {
                loggedIn = true;
                setHead(dangUserInfo.head);
                setChannelOwner(dangUserInfo.channelOwner);
                // A restored non-zero count reuses or reloads that type. Count 0 keeps the default
                // listType 1 and, with no cached cards, requests favors of kind MEDIA; cached
                // cards are shown at once.
                if(!DDApplication.getApplication().isRefreshMain())
                    if(pageState.count != 0)
                    {
                        switchListType(true);
                    } else
                    if(pageState.cards.isEmpty())
                    {
                        requestData(true);
                    } else
                    {
                        setListAdapter(favorAdapter, false);
                    }
            }
        }
        favorAdapter.setmFavorCancleListenering(new FavorCancelCallback(this));
        postAdapter.setmDeleteArticleListenering(new ArticleDeleteCallback(this));
    }

    /**
     * flag asks to reuse the shown adapter even on page 1, and pages above 1 always do, so
     * appended cards keep the scroll position. Example: on page 2 with postAdapter shown, only
     * notifyDataSetChanged runs, while page 1 with flag false always re-sets the adapter and
     * scrolls back.
     */
    private void setListAdapter(BaseAdapter baseadapter, boolean flag)
    {
        if(baseadapter == null || listView == null)
            return;
        // the adapter is already shown, so only its data needs refreshing
        boolean sameAdapter;
        if((flag || pageState.page > 1) && listView.getAdapter() != null)
        {
            // A ListView with headers wraps its adapter in HeaderViewListAdapter, so the wrapped
            // adapter is the one compared.
            if((listView.getAdapter() instanceof HeaderViewListAdapter) && baseadapter.equals(((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()))
                sameAdapter = true;
            else
                sameAdapter = baseadapter.equals(listView.getAdapter());
        } else
        {
            sameAdapter = false;
        }
        if(sameAdapter)
        {
            baseadapter.notifyDataSetChanged();
        } else
        {
            // Offset taken from the hosting activity's header; it is 0 for any other host.
            int headerTop;
            if(getActivity() instanceof PersonalActivity)
                headerTop = ((PersonalActivity)getActivity()).getHeaderTop();
            else
            if(getActivity() instanceof OtherMainActivity)
                headerTop = ((OtherMainActivity)getActivity()).getHeaderTop();
            else
                headerTop = 0;
            listView.setAdapter(baseadapter);
            // With the float view shown, row 1 is placed at floatViewTop; otherwise a non-empty
            // list starts at row 0 below the header offset.
            if(isShowFloatView())
                listView.setSelectionFromTop(1, floatViewTop);
            else
            if(baseadapter.getCount() > 0)
                listView.setSelectionFromTop(0, headerTop);
        }
    }

    public View onCreateViewImpl(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A state handed in through setCurrentId is kept, and a fresh one is made only when none
        // was set.
        if(pageState == null)
            pageState = new CardPageState();
        super.onCreateViewImpl(layoutinflater, viewgroup, bundle);
        if(!loggedIn || pageState.count == 0)
            updateViewSource();
        return rootView;
    }

    /**
     * The adapters must already exist, so this works only after initData.
     */
    public void setHead(String s)
    {
        head = s;
        postAdapter.setHead(s);
        noteAdapter.setHead(s);
        favorAdapter.setHead(s);
    }

    public void setChannelOwner(int i)
    {
        postAdapter.setChannelOwner(i);
        noteAdapter.setChannelOwner(i);
        favorAdapter.setChannelOwner(i);
    }

    /**
     * Clears the cards. For post or note mode it re-sets postAdapter so the emptied list is drawn;
     * favor mode keeps its adapter, which resetList has already refreshed.
     */
    private void showLoginPrompt()
    {
        menuButton.setVisibility(View.INVISIBLE);
        resetList();
        switch(listType)
        {
        case 1:
        default:
            break;

        case 0:
        case 2:
            setListAdapter(postAdapter, true);
            break;
        }
        showPromptView(rootView, R.drawable.icon_empty_no_login, R.string.pre_login);
    }

    /**
     * flag shows the loading animation; the pull gestures pass false.
     */
    private void requestData(boolean flag)
    {
        long l = 0L;
        // Only the logged-in user or a set custId has a list to load; otherwise the pull animation
        // is simply ended.
        if(loggedIn || !TextUtils.isEmpty(custId))
        {
            if(flag)
            {
                View view = rootView;
                int i = -1;
                showGifLoadingByUi(view, i);
            }
            if(listType == 0)
            {
                // Posts and favors page by a time cursor: the storeDateLong of the last card, or 0
                // when the list is empty or a pull-down is running. Example: a last card stamped
                // 1500 sends 1500, and after a pull-down 0 is sent.
                if(!pageState.cards.isEmpty() && !refreshing)
                {
                    CardItem carditem = (CardItem)pageState.cards.get(pageState.cards.size() - 1);
                    l = carditem.storeDateLong;
                }
                GetPostListRequest getpostlistrequest = new GetPostListRequest(handler, custId, l, "");
                sendRequest(getpostlistrequest);
            } else
            if(listType == 1)
            {
                if(!pageState.cards.isEmpty() && !refreshing)
                {
                    CardItem carditem1 = (CardItem)pageState.cards.get(pageState.cards.size() - 1);
                    l = carditem1.storeDateLong;
                }
                String s;
                GetFavorListRequest getfavorlistrequest;
                // Count 1 requests ARTICLE, count 2 requests POST, and any other count requests
                // MEDIA.
                if(pageState.count == 1)
                    s = com.dangdang.reader.request.GetFavorListRequest.ARTICLE;
                else
                if(pageState.count == 2)
                    s = com.dangdang.reader.request.GetFavorListRequest.POST;
                else
                    s = com.dangdang.reader.request.GetFavorListRequest.MEDIA;
                getfavorlistrequest = new GetFavorListRequest(handler, custId, l, s);
                sendRequest(getfavorlistrequest);
            } else
            if(listType == 2)
            {
                // Notes page by page number rather than by a time cursor.
                GetNoteListRequest getnotelistrequest = new GetNoteListRequest(handler, "personal", pageState.page);
                sendRequest(getnotelistrequest);
            } else
            {
                hideGifLoadingByUi(rootView);
            }
        } else
        {
            refreshView.onRefreshComplete();
        }
    }

    public void afterLogin(DangUserInfo dangUserinfo)
    {
        // Exceptions are printed and ignored, so a step that throws leaves the later steps undone.
        try
        {
            menuButton.setVisibility(View.VISIBLE);
            loggedIn = true;
            setHead(dangUserinfo.head);
            hidePromptView(rootView);
            requestData(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void afterLogout()
    {
        try
        {
            loggedIn = false;
            hidePromptView(rootView);
            showLoginPrompt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onDestroyImpl()
    {
        // pageState is handed to PersonalActivity so the cards outlive this fragment; the receiver
        // is unregistered only while an activity is still attached.
        if(getActivity() instanceof PersonalActivity)
            ((PersonalActivity)getActivity()).setPageData(pageState);
        if(null != voteReceiver && null != getActivity())
            getActivity().unregisterReceiver(voteReceiver);
    }

    public void onReady()
    {
    }

    public void onClick(View view)
    {
        // Taps are ignored whenever ClickUtil.checkFastClick() returns true.
        if(!ClickUtil.checkFastClick()) {
            switch (view.getId()) {
                case R.id.menu: {
                    Intent intent;
                    markFirstGuideSeen();
                    StatisticsAgent.onEvent(getActivity(), "personal_firstpage_btn");
                    // The chooser receives the current mode, and its result comes back to
                    // onActivityResult with request code 0.
                    intent = new Intent(getActivity(), PersonalMainChooseActivity.class);
                    if (!Utils.isStringEmpty(custId))
                        intent.putExtra("other", true);
                    intent.putExtra("type", this.viewSource);
                    intent.putExtra("current", this.listType);
                    intent.putExtra("currentId", pageState.count);
                    startActivityForResult(intent, 0);
                    break;
                }
                case R.id.person_guide: {
                    markFirstGuideSeen();
                    break;
                }
            }
        }
    }

    private void markFirstGuideSeen() {
        FirstGuideManager mFirstGuideManager = FirstGuideManager.getInstance(getActivity());
        mFirstGuideManager.setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONFIRST_GUIDE, false);
    }

    private void resetList()
    {
        // Returns to page 1 with no cards and the end flag cleared.
        pageState.page = 1;
        pageState.cards.clear();
        pageState.loading = false;
        try
        {
            BaseAdapter baseadapter = null;
            // Whichever adapter is shown, unwrapped from a header wrapper, is passed with flag
            // true; since it equals the shown one, only notifyDataSetChanged runs.
            if ((listView.getAdapter() instanceof HeaderViewListAdapter))
            {
                if (((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter() instanceof BaseAdapter)
                    baseadapter = (BaseAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
            } else
            {
                if ((listView.getAdapter() instanceof BaseAdapter))
                    baseadapter = (BaseAdapter)listView.getAdapter();
            }
            if (baseadapter != null)
                setListAdapter(baseadapter, true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // hideFinish removes any end footer left by the previous list.
        refreshView.hideFinish();
    }

    public void OnDragStateChange()
    {
        // Forces postAdapter whenever there is a list to show.
        if(loggedIn || custId != null)
            setListAdapter(postAdapter, true);
    }

    public int getCurrentId()
    {
        // Returns the sub-type stored in pageState, not a separate id.
        return pageState.count;
    }

    public void setCurrentId(CardPageState cardpagestate)
    {
        // Replaces the whole page state; adapters built in initData keep reading the card list
        // they were built with, so this is meant to run before onCreateViewImpl.
        pageState = cardpagestate;
    }

    /**
     * Maps count to listType and menu icon: 0 to 2 select favors, 3 posts and 4 notes, while other
     * values change neither. With flag set and cached cards, the matching adapter shows them;
     * otherwise a request is sent. Example: count 2 with flag false sets listType 1 and requests
     * the POST favor list.
     */
    private void switchListType(boolean flag)
    {
        if (pageState.count == 1)
        {
            listType = 1;
            menuButton.setBackgroundResource(R.drawable.personal_main_favor_article_on);
        }
        else if (pageState.count == 2)
        {
            listType = 1;
            menuButton.setBackgroundResource(R.drawable.personal_main_favor_post_on);
        }
        else if (pageState.count == 0)
        {
            listType = 1;
            if (!Utils.isStringEmpty(custId))
                viewSource = 4;
            else
                viewSource = 5;
            menuButton.setBackgroundResource(R.drawable.personal_main_only_favor_on);
        }
        else if (pageState.count == 3)
        {
            listType = 0;
            updateViewSource();
            menuButton.setBackgroundResource(R.drawable.personal_main_only_post_on);
        }
        else if (pageState.count == 4)
        {
            listType = 2;
            updateViewSource();
            menuButton.setBackgroundResource(R.drawable.personal_main_only_note_on);
        }
        if (flag && !pageState.cards.isEmpty())
        {
            // A pending pull-down still drops the cached cards here, before the adapter is set.
            clearListIfRefreshing();
            switch(pageState.count)
            {
            case 0:
            case 1:
            case 2:
                setListAdapter(favorAdapter, false);
                break;
            case 3:
                setListAdapter(postAdapter, false);
                break;
            case 4:
                setListAdapter(noteAdapter, false);
                break;
            }
        }
        else
        {
            requestData(true);
        }
    }

    /**
     * Request 0 is the chooser started from onClick and request 1 the guide started in onResume;
     * other codes go only to super.
     */
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // The list is emptied before switching so the new type does not mix with old cards.
        if(i == 0 && j == Activity.RESULT_OK)
        {
            // The chooser returns the new count as the five extra, with 0 when it is absent.
            pageState.count = intent.getIntExtra("five", 0);
            resetList();
            switchListType(false);
        } else
        if(i == 1 && j == Activity.RESULT_OK)
            markFirstGuideSeen();
    }

    private void updateViewSource()
    {
        if(!Utils.isStringEmpty(custId))
            viewSource = 4;
        else
            viewSource = 5;
    }

    /**
     * Deferred clear for pull-down: old cards stay visible until a response arrives, then go, and
     * refreshing is reset so later pages append.
     */
    private void clearListIfRefreshing()
    {
        if(refreshing)
        {
            pageState.cards.clear();
            refreshing = false;
        }
    }

    public void onPullDownRefresh()
    {
        // Pull-down restarts paging at page 1; when nothing can be loaded, message 0 ends the pull
        // animation 500 ms later.
        boolean flag = true;
        if(getActivity() instanceof PersonalActivity)
            ((PersonalActivity)getActivity()).onPullDownRefresh();
        if(!loggedIn && custId == null)
            flag = false;
        else
        {
            // refreshing makes requestData send cursor 0 and makes the handler drop the old cards
            // on arrival; loading is cleared so paging can resume.
            refreshing = true;
            pageState.loading = false;
            pageState.page = 1;
            requestData(false);
        }
        if(!flag)
            handler.sendEmptyMessageDelayed(0, 500L);
    }

    public void onPullUpRefresh()
    {
        // loading true means an empty page already came back, so the finish footer is shown
        // without sending a request.
        pageState.page = 1 + pageState.page;
        if(pageState.loading)
        {
            refreshView.onRefreshComplete();
            refreshView.showFinish();
        } else
        {
            requestData(false);
        }
    }

    public void onRetryClick()
    {
        requestData(true);
        super.onRetryClick();
    }

    public void onResume()
    {
        // On the first visit while logged in, the guide page opens with request code 1. The
        // application refresh flag forces a full reload and is then cleared so it fires once.
        if(loggedIn && FirstGuideManager.getInstance(getActivity()).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONFIRST_GUIDE))
        {
            startActivityForResult(new Intent(getActivity(), FirstPageActivity.class), 1);
        }
        if (DDApplication.getApplication().isRefreshMain()) {
            resetList();
            requestData(true);
            DDApplication.getApplication().setRefreshMain(false);
        }
        super.onResume();
    }

    /**
     * Holds the fragment weakly and drops messages once it has been collected, so queued results
     * never keep it alive.
     */
    private static final class FirstPageHandler extends Handler {
        private final WeakReference<FirstPageFragment> fragmentRef;

        FirstPageHandler(final FirstPageFragment firstPageFragment) {
            this.fragmentRef = new WeakReference<FirstPageFragment>(firstPageFragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            FirstPageFragment firstPageFragment = this.fragmentRef.get();
            if (firstPageFragment == null) return;
            RequestResult requestresult;
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Sent by onPullDownRefresh when there is nothing to load.
                    case 0: {
                        firstPageFragment.refreshView.onRefreshComplete();
                        return;
                    }
                    // A result carrying data. Each list action is applied only while its matching
                    // type is still selected, so a late response for another type is ignored.
                    case 101: {
                        requestresult = (RequestResult) msg.obj;
                        firstPageFragment.hideGifLoadingByUi(firstPageFragment.rootView);
                        firstPageFragment.hidePromptView(firstPageFragment.rootView);
                        firstPageFragment.refreshView.onRefreshComplete();
                        // End of paging: an empty page after existing cards sets loading, so later
                        // pull-ups stop requesting.
                        if (requestresult.getResult() != null && ((List) requestresult.getResult()).isEmpty() && !firstPageFragment.pageState.cards.isEmpty())
                            firstPageFragment.pageState.loading = true;
                        // Post list: clear a pending refresh, append, then refresh or swap in
                        // postAdapter. An empty result shows the empty prompt, using the
                        // other-user text when viewSource is 4, and raises the menu above it.
                        if (requestresult.getAction().equals(GetPostListRequest.ACTION) && firstPageFragment.pageState.count == 3) {
                            firstPageFragment.clearListIfRefreshing();
                            firstPageFragment.pageState.cards.addAll((List) requestresult.getResult());
                            firstPageFragment.setListAdapter(firstPageFragment.postAdapter, false);
                            if (firstPageFragment.pageState.cards.isEmpty()) {
                                if (firstPageFragment.viewSource == 4)
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_card, R.string.other_card_empty3);
                                else
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_card, R.string.card_empty3);
                                firstPageFragment.menuButton.bringToFront();
                                return;
                            }
                        } else if (requestresult.getAction().equals("dDReaderStoreUpList") && firstPageFragment.listType == 1) {
                            firstPageFragment.clearListIfRefreshing();
                            firstPageFragment.pageState.cards.addAll((List) requestresult.getResult());
                            firstPageFragment.setListAdapter(firstPageFragment.favorAdapter, false);
                            if (firstPageFragment.pageState.cards.isEmpty()) {
                                // The empty prompt depends on count and viewSource, e.g. count 1
                                // with viewSource 4 shows other_card_empty1; count 0 with
                                // viewSource 5 shows card_empty0.
                                if (firstPageFragment.pageState.count == 0 && firstPageFragment.viewSource == 4)
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_favor, R.string.other_card_empty0);
                                else if (firstPageFragment.pageState.count == 0)
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_favor, R.string.card_empty0);
                                else if (firstPageFragment.pageState.count == 1 && firstPageFragment.viewSource == 4)
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_favor, R.string.other_card_empty1);
                                else if (firstPageFragment.pageState.count == 1)
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_favor, R.string.card_empty1);
                                else if (firstPageFragment.pageState.count == 2 && firstPageFragment.viewSource == 4)
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_favor, R.string.other_card_empty2);
                                else if (firstPageFragment.pageState.count == 2)
                                    firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_favor, R.string.card_empty2);
                                firstPageFragment.menuButton.bringToFront();
                                return;
                            }
                        } else if (requestresult.getAction().equals("getPersonalBookNoteInfoList") && firstPageFragment.pageState.count == 4) {
                            firstPageFragment.clearListIfRefreshing();
                            firstPageFragment.pageState.cards.addAll((List) requestresult.getResult());
                            firstPageFragment.setListAdapter(firstPageFragment.noteAdapter, false);
                            if (firstPageFragment.pageState.cards.isEmpty()) {
                                firstPageFragment.showPromptView(firstPageFragment.rootView, R.drawable.icon_empty_note, R.string.card_empty4);
                                firstPageFragment.menuButton.bringToFront();
                                return;
                            }
                        } else if ("dDReaderStoreUpCancel".equals(requestresult.getAction())) {
                            // Favor toggled: the card's last index is found by equals, isfavor is
                            // cleared and the card is put back at the same index, then the list is
                            // handed to favorAdapter and refreshed in place.
                            int j = firstPageFragment.pageState.cards.lastIndexOf(firstPageFragment.selectedCard);
                            CardItem carditem1 = (CardItem) firstPageFragment.pageState.cards.get(j);
                            carditem1.isfavor = false;
                            firstPageFragment.pageState.cards.remove(j);
                            firstPageFragment.pageState.cards.add(j, carditem1);
                            firstPageFragment.favorAdapter.setmList(firstPageFragment.pageState.cards);
                            firstPageFragment.setListAdapter(firstPageFragment.favorAdapter, true);
                            return;
                        } else if ("dDReaderStoreUpSave".equals(requestresult.getAction())) {
                            // Same steps as the cancel branch, with isfavor set to true.
                            int l = firstPageFragment.pageState.cards.lastIndexOf(firstPageFragment.selectedCard);
                            CardItem carditem2 = (CardItem) firstPageFragment.pageState.cards.get(l);
                            carditem2.isfavor = true;
                            firstPageFragment.pageState.cards.remove(l);
                            firstPageFragment.pageState.cards.add(l, carditem2);
                            firstPageFragment.favorAdapter.setmList(firstPageFragment.pageState.cards);
                            firstPageFragment.setListAdapter(firstPageFragment.favorAdapter, true);
                            return;
                        } else if ("delArticle".equals(requestresult.getAction())) {
                            // The deleted post is removed by equals and postAdapter is refreshed
                            // in place.
                            firstPageFragment.pageState.cards.remove(firstPageFragment.selectedCard);
                            firstPageFragment.postAdapter.setmList(firstPageFragment.pageState.cards);
                            firstPageFragment.setListAdapter(firstPageFragment.postAdapter, true);
                        }
                        return;
                    }

                    // Failure: when cards are already shown only a toast appears and the list
                    // stays; with none, the error view replaces it.
                    case 102: {
                        requestresult = (RequestResult) msg.obj;
                        firstPageFragment.hideGifLoadingByUi(firstPageFragment.rootView);
                        firstPageFragment.refreshView.onRefreshComplete();
                        if (firstPageFragment.pageState.cards != null && firstPageFragment.pageState.cards.size() > 0) {
                            firstPageFragment.showToast(requestresult.getExpCode().errorMessage);
                            return;
                        }
                        firstPageFragment.showErrorView(firstPageFragment.rootView, requestresult);
                        firstPageFragment.menuButton.bringToFront();
                        return;
                    }

                    default: {
                        return;
                    }
                }
            } catch (Exception exception) {
                // Any exception while applying a message is logged and the message is dropped.
                LogM.e(firstPageFragment.logTag, exception.toString());
            }
        }
    }
}
