/*
 * Runs the local bookshelf screen: it builds a pull-to-zoom list with two copies of the title bar,
 * one in the list header and one floating outside, and shows either time-ordered books through
 * ShelfGridAdapter2 or book groups through ShelfGroupAdapter, depending on ShelfManager's sort
 * mode. Row taps, long-press edits and network responses all return as messages to a single
 * ShelfHandler, which dispatches on msg.what and, for requests, on the result's action string. Two
 * broadcast receivers and the resume callbacks trigger reloads, adapter rebuilds, check-in badge
 * updates and reading-plan updates. The book and group lists, their adapters, the handler and
 * rootLayout are shared by all of these paths, so the handler must exist before any request is
 * sent.
 */
package com.dangdang.reader.shelf.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.checkin.CheckInActivity;
import com.dangdang.reader.checkin.CheckinReminderUtil;
import com.dangdang.reader.checkin.model.CheckinResult;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.FollowBookManagerActivityV2;
import com.dangdang.reader.personal.ImportActivity;
import com.dangdang.reader.personal.ShelfCloudActivity;
import com.dangdang.reader.personal.ShelfEditActivity;
import com.dangdang.reader.personal.ShelfGroupActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.ShelfGridAdapter2;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.personal.list.ShelfGroupAdapter;
import com.dangdang.reader.present.activity.PresentBookActivity;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.BookShelfPlanDetailRequest;
import com.dangdang.reader.request.CheckSignStatusRequest;
import com.dangdang.reader.request.GetCustomerSubscriptionRequest;
import com.dangdang.reader.request.GetMaxIndexRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadBookListRequest;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.reader.shelf.LocalShelfPopupMenu;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.shelf.download.ShelfDownloadController;
import com.dangdang.reader.shelf.view.ShelfAutoViewPager;
import com.dangdang.reader.shelf.view.ShelfPullToZoomObservableListView;
import com.dangdang.reader.store.StoreEbookDetailHandle;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.reader.view.AddBookDialog;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShelfListFragmentV2 extends BaseReaderFragment implements View.OnClickListener {

    /**
     * Inflated root of the screen; the handler and receivers later look up the plan pager
     * (vp_container) in it.
     */
    protected RelativeLayout rootLayout;
    /**
     * The ListView inside the pull-to-zoom widget; its adapter is replaced whenever the sort mode
     * flips or the shelf is rebuilt after a purchase or import.
     */
    protected ListView listView;

    /**
     * Registered in onCreateViewImpl and unregistered in onDestroyImpl; nulled afterwards so a
     * repeated destroy skips it.
     */
    private ShelfChangeReceiver changeReceiver;
    private RefreshReceiver refreshReceiver;
    /**
     * Header copies of the menu and check-in controls; the badge ImageView is toggled together
     * with its floating copy below.
     */
    private ImageView menuBtn;
    private ImageView systemMessageIv;
    private ImageView systemMessageNewIv;


    /**
     * Floating title bar copies; onClick handles each pair of ids with the same case, and
     * updateCheckinState sets both badges identically.
     */
    private ImageView outMenuBtn;
    private ImageView outSystemMessageIv;
    private ImageView outSystemMessageNewIv;
    private View outTitleLayout;
    private View bottomDivider;


    /**
     * Time-ordered books handed to shelfBookAdapter; ShelfHandler indexes it with the tapped
     * position, and position == size means the trailing add cell.
     */
    private List<ShelfBook> shelfBooks;
    /**
     * Groups handed to shelfGroupAdapter; an empty first group shifts every tapped index by one in
     * ShelfHandler and animateGroupCovers.
     */
    List<ShelfGroup> shelfGroups;

    private ShelfGridAdapter2 shelfBookAdapter;

    private ShelfGroupAdapter shelfGroupAdapter;

    /**
     * Lets the first onResume skip the delayed reload, because onCreateViewImpl has just loaded
     * the shelf.
     */
    private boolean firstResume = true;

    /**
     * Popup menu shared by both menu buttons, created lazily on the first tap.
     */
    LocalShelfPopupMenu menu;
    ShelfManager shelfDataManager;
    /**
     * A ShelfHandler; adapters, requests and delayed tasks all post to it.
     */
    Handler handler;

    /**
     * Ids of the up to three item slots in one list row; animateGroupCovers searches each visible
     * row for these.
     */
    int[] itemIds = new int[3];
    /**
     * Plans read from the local ReadPlanManager; shown in the pager together with readPlans.
     */
    private List<ReaderPlan> shelfPlanList;
    /**
     * Cloud plans whose id is not already stored locally; rebuilt by handlePlanDetail on each
     * successful plan response.
     */
    private List<ReaderPlan> readPlans = new ArrayList<ReaderPlan>();
    private AddBookDialog moreMenuDialog;
    /**
     * Null once the guide has been removed, which is what the guide click case checks.
     */
    private RelativeLayout guideLayout;
    ShelfDownloadController downloadManager;
    /**
     * Passed to the download controller together with the list view.
     */
    private MyPullToRefreshListView.IScrollListener scrollListener;

    /**
     * Builds the view tree, wires both title bars, creates the handler, loads plans, books or
     * groups, starts the follow-update and sign-status requests, and registers both receivers.
     */
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_shelf_list_v2, null);

        ShelfPullToZoomObservableListView pullListView = (ShelfPullToZoomObservableListView) rootLayout.findViewById(R.id.pullListView);
        bottomDivider = pullListView.findViewById(R.id.bottom_divier);
        outTitleLayout = rootLayout.findViewById(R.id.out_title_rl);
        // The divider and the floating title bar are handed to the list view as its float views;
        // both title bars carry the same buttons and share this fragment as click listener.
        pullListView.setFloatView(bottomDivider, outTitleLayout);
        pullListView.setParallax(true);
        pullListView.setZoomEnabled(true);

        pullListView.setOnListViewScrollListener(new ShelfListScrollListener(this));
        pullListView.setOnPullZoomListener(new ShelfPullZoomListener(this));
        // The zoom header spans the full display width and is 255 dp high, converted to pixels for
        // the current screen density.
        pullListView.setHeaderViewSize(DeviceUtil.getInstance(getActivity()).getDisplayWidth(), UiUtil.dip2px(getActivity(), 255.0f));

        listView = (ListView) pullListView.getPullRootView();
        menuBtn = (ImageView) rootLayout.findViewById(R.id.common_menu_btn);
        menuBtn.setImageResource(R.drawable.icon_caida);
        menuBtn.setOnClickListener(this);
        ImageView menuBtn2 = (ImageView) rootLayout.findViewById(R.id.common_menu_btn2);
        menuBtn2.setVisibility(View.VISIBLE);
        menuBtn2.setImageResource(R.drawable.bookstore_search);
        menuBtn2.setOnClickListener(this);
        ImageView commonBackBtn = (ImageView) rootLayout.findViewById(R.id.common_back);
        commonBackBtn.setImageResource(R.drawable.icon_yun);
        commonBackBtn.setOnClickListener(this);
        systemMessageIv = (ImageView) rootLayout.findViewById(R.id.system_message_iv);
        systemMessageIv.setOnClickListener(this);
        systemMessageNewIv = (ImageView) rootLayout.findViewById(R.id.system_message_new_iv);
        ((TextView) rootLayout.findViewById(R.id.common_title)).setText(R.string.shelf);


        outMenuBtn = (ImageView) rootLayout.findViewById(R.id.out_common_menu_btn);
        outMenuBtn.setImageResource(R.drawable.icon_caida);
        outMenuBtn.setOnClickListener(this);
        ImageView outMenuBtn2 = (ImageView) rootLayout.findViewById(R.id.out_common_menu_btn2);
        outMenuBtn2.setVisibility(View.VISIBLE);
        outMenuBtn2.setImageResource(R.drawable.bookstore_search);
        outMenuBtn2.setOnClickListener(this);
        ImageView outBackBtn = (ImageView) rootLayout.findViewById(R.id.out_common_back);
        outBackBtn.setImageResource(R.drawable.icon_yun);
        outBackBtn.setOnClickListener(this);
        outSystemMessageIv = (ImageView) rootLayout.findViewById(R.id.out_system_message_iv);
        outSystemMessageIv.setOnClickListener(this);
        outSystemMessageNewIv = (ImageView) rootLayout.findViewById(R.id.out_system_message_new_iv);
        ((TextView) rootLayout.findViewById(R.id.out_common_title)).setText(R.string.shelf);

        // Created before loadShelfPlans and the requests below, since each request is built with
        // this handler.
        handler = new ShelfHandler(this);
        loadShelfPlans();
        // With a null result the badges end up hidden for a logged-in user and shown for a
        // logged-out one, unless check-in was already pressed today, which hides them in both
        // cases.
        updateCheckinState(null);
        shelfDataManager = ShelfManager.getInstance(getActivity());
        shelfBooks = shelfDataManager.getShelfList(false);
        scrollListener = new ShelfScrollListener(this);
        downloadManager = new ShelfDownloadController(getActivity());
        // The download controller needs the list view and the scroll listener before any adapter
        // is set.
        downloadManager.init(listView, scrollListener);


        changeReceiver = new ShelfChangeReceiver();
        // Registers for the ten shelf, login and purchase actions handled in
        // ShelfChangeReceiver.onReceive.
        changeReceiver.init(getActivity());
        itemIds[0] = R.id.item0;
        itemIds[1] = R.id.item1;
        itemIds[2] = R.id.item2;

        // A colour of 0 is fully transparent, so tapped rows show no selector highlight.
        listView.setSelector(new ColorDrawable(0));
        // Only the adapter for the current sort mode is created here; refreshAdapter relies on
        // that adapter being the non-null one.
        if (shelfDataManager.isOrderByTime()) {
            shelfBooks = shelfDataManager.getShelfList(false);
            shelfBookAdapter = new ShelfGridAdapter2(getActivity(), shelfBooks, handler, logTag);
            listView.setAdapter(shelfBookAdapter);
        } else {
            shelfGroups = shelfDataManager.getGroupList(false);
            shelfGroupAdapter = new ShelfGroupAdapter(getActivity(), shelfGroups, handler, logTag);
            listView.setAdapter(shelfGroupAdapter);
        }
        // Sends the latest-chapter request and, when followable books exist and the user is logged
        // in, the subscription request; both answers come back through ShelfHandler.
        checkFollowUpdates();

        // Only sends a request when logged in and the check-in was not pressed today.
        checkSignStatus();


        // This receiver only posts a ShelfInnerRunnable to the handler, so its work runs on the
        // handler's thread.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dangdang.reader.action.refresh.shelf.readplan.list");
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        guideLayout = (RelativeLayout) rootLayout.findViewById(R.id.guide);
        // The cloud-shelf guide is shown only while its first-guide flag is set; otherwise it is
        // removed from the layout straight away and the field is nulled.
        if (FirstGuideManager.getInstance(getActivity()).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SHELF_CLOUD)) {
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(this);
        } else {
            if (rootLayout != null) {
                rootLayout.removeView(guideLayout);
                guideLayout = null;
                System.gc();
            }
        }

        return rootLayout;
    }

    // Plays the group animation on the covers of the visible items after a quick group
    final void animateGroupCovers(int count) {
        // count is the number of books grouped; zero means nothing was grouped and no cover is
        // animated.
        if (count == 0) {
            return;
        }
        // An empty first group is not shown as a row item, the same shift ShelfHandler applies to
        // tapped positions, so one fewer cover is expected.
        if (shelfGroups.get(0).books.isEmpty()) {
            count--;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        List<View> covers = new ArrayList<View>();
        // i runs over child indexes relative to the first visible row, so e.g. visible positions 5
        // to 8 give children 0 to 3.
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View child = listView.getChildAt(i);
            for (int itemId : itemIds) {
                // Collection stops as soon as the list holds more than count covers, so at most
                // count + 1 covers are animated; for count 2 the loop stops at the third cover.
                if (covers.size() > count) {
                    break;
                }
                // Rows may hold fewer than three items; missing slots and slots without a covers
                // view are skipped.
                View item = child.findViewById(itemId);
                if (item == null) {
                    continue;
                }
                View cover = item.findViewById(R.id.covers);
                if (cover != null) {
                    covers.add(cover);
                }
            }
            if (covers.size() > count) {
                break;
            }
        }
        if (!covers.isEmpty()) {
            for (View cover : covers) {
                // Each cover gets its own freshly loaded animation instance.
                cover.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.auto_group));
            }
        }
    }

    /**
     * Handles the popup menu items; the menu is hidden first for every item, including unknown
     * ids.
     */
    final void onMenuItemClick(View view) {
        menu.hideMenu();
        switch (view.getId()) {
            case R.id.item1: {
                // Gifting a book needs a logged-in user; otherwise the login screen opens instead.
                if (!ShelfManager.getInstance(getActivity()).isLogin()) {
                    jumpToLogin();
                    break;
                }
                Intent intent = new Intent(getActivity(), PresentBookActivity.class);
                intent.putExtra("intent_key_option", 1);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.item2:
                // Both extras -1, the same values ShelfHandler passes when editing in group mode.
                openShelfEdit(-1, -1);
                break;
            case R.id.item3: {
                // The statistic is recorded before the login check, so it is counted even when the
                // user is sent to log in.
                DDStatisticsService.getDDStatisticsService(getActivity()).addData("personalFollowBook", "operateTime", "" + System.currentTimeMillis());
                if (!ShelfManager.getInstance(getActivity()).isLogin()) {
                    jumpToLogin();
                    break;
                }
                Intent intent = new Intent(getActivity(), FollowBookManagerActivityV2.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.item4: {
                // quickGroup returns how many books were grouped; the value drives both the toast
                // and the delayed cover animation.
                int quickGroup = shelfDataManager.quickGroup();
                if (shelfDataManager.isOrderByTime()) {
                    // Quick grouping only makes sense in group view, so time-ordered mode is
                    // switched over; in group mode the existing adapter is just notified.
                    toggleSort();
                } else {
                    refreshAdapter();
                }
                // The grouping task runs 300 ms after the adapter change, on the same handler.
                handler.postDelayed(new QuickGroupTask(this, quickGroup), 300L);
                showToast(String.format(getString(R.string.quick_group_with_num), Integer.valueOf(quickGroup)));
                break;
            }
            case R.id.item5:
                toggleSort();
                break;
            case R.id.item6:
                openImport();
                break;
            default:
                break;
        }
    }

    /**
     * Sets both badge copies from three inputs: pressed today hides them; otherwise logged-out
     * shows them, and logged-in shows them only when a non-null sign result is passed.
     */
    private void updateCheckinState(CheckinResult checkinResult) {
        if (CheckinReminderUtil.isCheckinPressedToday(getActivity())) {
            outSystemMessageNewIv.setVisibility(View.GONE);
            systemMessageNewIv.setVisibility(View.GONE);
        } else {
            if (isLogin()) {
                if (checkinResult == null) {
                    outSystemMessageNewIv.setVisibility(View.GONE);
                    systemMessageNewIv.setVisibility(View.GONE);
                } else {
                    outSystemMessageNewIv.setVisibility(View.VISIBLE);
                    systemMessageNewIv.setVisibility(View.VISIBLE);
                }
            } else {
                outSystemMessageNewIv.setVisibility(View.VISIBLE);
                systemMessageNewIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The response arrives in ShelfHandler as action checkSigninState and decides the badge state.
     */
    private void checkSignStatus() {
        if (isLogin() && !CheckinReminderUtil.isCheckinPressedToday(getActivity())) {
            sendRequest(new CheckSignStatusRequest(handler));
        }
    }

    @Override
    public void onClick(View v) {
        // Each header control and its floating copy share a case, so both title bars behave the
        // same.
        switch (v.getId()) {
            case R.id.common_menu_btn2:
            case R.id.out_common_menu_btn2://搜索
                SearchLauncher.launch(getActivity(), 0);
                break;
            case R.id.common_menu_btn:
                showMenu(menuBtn);
                break;
            case R.id.out_common_menu_btn:
                showMenu(outMenuBtn);
                break;
            case R.id.system_message_iv:
            case R.id.out_system_message_iv:
                // Marking check-in as pressed before launching hides both badges immediately and
                // stops checkSignStatus from asking again today.
                if (isLogin()) {
                    CheckinReminderUtil.setCheckinPressedToday(getActivity());
                    updateCheckinState(null);
                    CheckInActivity.launch(getActivity());
                } else {
                    DangLoginActivity.gotoLogin(getActivity());
                }
                break;
            case R.id.common_back:
            case R.id.out_common_back:
                // The cloud shelf opens as single-top only for a logged-in user; others go to the
                // login screen.
                ShelfManager shelfManager = ShelfManager.getInstance(getActivity());
                if (shelfManager.isLogin()) {
                    Intent intent = new Intent(getActivity(), ShelfCloudActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    jumpToLogin();
                }

                break;
            // Removes the guide once and clears its first-guide flag, so onCreateViewImpl removes
            // it directly on later visits.
            case R.id.guide:
                if (guideLayout != null && rootLayout != null) {
                    rootLayout.removeView(guideLayout);
                    guideLayout = null;
                    System.gc();
                    FirstGuideManager.getInstance(getActivity()).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SHELF_CLOUD, false);
                }
                break;
            // The three buttons below belong to moreMenuDialog, which uses this fragment as its
            // button listener; each dismisses the dialog first.
            case R.id.to_bookstore:
                moreMenuDialog.dismiss();
                toBookStore();
                break;
            case R.id.local_import://导入
                moreMenuDialog.dismiss();
                openImport();
                break;
            case R.id.add_has_buy_book_btn://从云书架添加
                moreMenuDialog.dismiss();
                ShelfManager sManager = ShelfManager.getInstance(getActivity());
                if (sManager.isLogin()) {
                    Intent intent = new Intent(getActivity(), ShelfCloudActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), DangLoginActivity.class));
                }
                break;
            case R.id.check_in_rl://签到的条目
                if (isLogin()) {
                    CheckinReminderUtil.setCheckinPressedToday(getActivity());
                    updateCheckinState(null);
                    CheckInActivity.launch(getActivity());
                } else {
                    DangLoginActivity.gotoLogin(getActivity());
                }
                break;
            // Closing the reminder only marks today as pressed, which hides both badges without
            // opening check-in.
            case R.id.check_in_close_iv://签到提醒的关闭按钮
                CheckinReminderUtil.setCheckinPressedToday(getActivity());
                updateCheckinState(null);
                break;
        }
    }

    /**
     * Switches the parent MainActivity to tab index 1; any exception, such as a detached fragment
     * returning a null activity, is caught and printed.
     */
    public void toBookStore() {
        try {
            Activity activity = getActivity().getParent();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).changeTab(1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void jumpToLogin() {
        startActivity(new Intent(getActivity(), DangLoginActivity.class));
    }

    /**
     * changeSort returns true when the new mode is time-ordered; the matching list is reloaded, a
     * new adapter is set, and the other adapter is nulled and its list cleared.
     */
    final void toggleSort() {
        if (shelfDataManager.changeSort()) {
            shelfBooks = shelfDataManager.getShelfList(true);
            shelfBookAdapter = new ShelfGridAdapter2(getActivity(), shelfBooks, handler, logTag);
            listView.setAdapter(shelfBookAdapter);
            shelfGroupAdapter = null;
            if (shelfGroups != null)
                shelfGroups.clear();
        } else {
            shelfGroups = shelfDataManager.getGroupList(true);
            shelfGroupAdapter = new ShelfGroupAdapter(getActivity(), shelfGroups, handler, logTag);
            listView.setAdapter(shelfGroupAdapter);
            shelfBookAdapter = null;
            if (shelfBooks != null)
                shelfBooks.clear();
        }
        // Follow updates are requested again after every mode switch.
        checkFollowUpdates();
    }


    final void openImport() {
        startActivity(new Intent(getActivity(), ImportActivity.class));
    }


    /**
     * The single popup is anchored to whichever menu button was tapped; showOrHideMenu toggles it.
     */
    private void showMenu(View view) {
        if (menu == null)
            menu = new LocalShelfPopupMenu(getActivity(), menuClickListener);
        menu.showOrHideMenu(view);
    }

    /**
     * Initialised with the fragment instance and handed to the popup menu when it is first
     * created.
     */
    private View.OnClickListener menuClickListener = new ShelfClickListener(this);


    /**
     * Shuts down the download controller and unregisters both receivers; failures are caught and
     * printed.
     */
    @Override
    public void onDestroyImpl() {
        try {
            downloadManager.destroy();

            if (changeReceiver != null) {
                getActivity().unregisterReceiver(changeReceiver);
            }
            changeReceiver = null;
            if (refreshReceiver != null) {
                getActivity().unregisterReceiver(refreshReceiver);
            }
            refreshReceiver = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The download controller is paused and resumed together with the fragment.
        downloadManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadManager.onResume();
        // Queues a DelayedResumeTask 5 s after every resume.
        handler.postDelayed(new DelayedResumeTask(this), 5000);

        // The first resume follows onCreateViewImpl, which already loaded the shelf; later resumes
        // queue a ShelfReloadRunnable after 300 ms.
        if (firstResume) {
            firstResume = false;
        } else {
            handler.postDelayed(new ShelfReloadRunnable(this), 300);
        }
    }

    /**
     * Shows local plans at once with the current readPlans, then for a logged-in user asks for
     * cloud plans, which handlePlanDetail merges on success.
     */
    final void loadShelfPlans() {//书架上的计划
        ShelfAutoViewPager viewPager = (ShelfAutoViewPager) rootLayout.findViewById(R.id.vp_container);
        shelfPlanList = ReadPlanManager.getInstance(getActivity()).getShelfPlanList();
        viewPager.setDatas(shelfPlanList, readPlans);
        if (isLogin()) {
            sendRequest(new BookShelfPlanDetailRequest(handler));//请求从云书架拉的计划
        }
    }


    /**
     * Created lazily with this fragment as listener, so its buttons land in onClick; a second call
     * while showing dismisses it.
     */
    private void toggleMoreMenu() {
        if (moreMenuDialog == null) {
            moreMenuDialog = new AddBookDialog(getActivity(), R.style.dialog_transbg);
            moreMenuDialog.setOnBtnClickListener(this);
        }
        if (moreMenuDialog.isShowing()) {
            moreMenuDialog.dismiss();
        } else {
            moreMenuDialog.show();
        }

    }

    /**
     * Uploads the shelf's book list once per ShelfActivity: the upload flag is set when the
     * uploadBookList response arrives, and an empty list sends nothing; a host that is not a
     * ShelfActivity throws and is caught.
     */
    final void uploadBookList() {
        try {
            if (!((ShelfActivity) getActivity()).isUpload()) {
                String myBookList = shelfDataManager.getMyBookList();
                if (!TextUtils.isEmpty(myBookList)) {
                    sendRequest(new UploadBookListRequest(handler, myBookList));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives shelf, login, purchase and import broadcasts and routes each action to a reload,
     * adapter refresh, editor launch or badge update.
     */
    final class ShelfChangeReceiver extends BroadcastReceiver {
        public final boolean init(Activity activity) {
            // Returns true only when registration succeeded; on failure the catch block never
            // returns.
            boolean success = false;
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.dangdang.reader.finish_move_book");
                intentFilter.addAction("com.dangdang.reader.group_to_edit_mode");
                intentFilter.addAction("com.dangdang.reader.broadcast.refresh.grouplist");
                intentFilter.addAction("com.dangdang.reader.broadcast.finish.read");
                intentFilter.addAction("com.dangdang.reader.refresh_adapter");
                intentFilter.addAction("com.dangdang.reader.action.login.success");
                intentFilter.addAction("com.dangdang.reader.action.logout.success");
                intentFilter.addAction("android.dang.action.refresh.shelf.buy.list");
                intentFilter.addAction("refresh_channel");
                intentFilter.addAction("com.dangdang.reader.broadcast.refresh.booklist");

                activity.registerReceiver(this, intentFilter);
                success = true;
            } catch (Throwable e) {
                // finish the top-most parent activity before exiting
                Activity current = activity;
                // The loop ends when getParent returns null, since null is not an instance of
                // Activity, so activity holds the top-most non-null parent.
                while (current instanceof Activity) {
                    activity = current;
                    current = current.getParent();
                }
                if (activity instanceof Activity) {
                    activity.finish();
                }
                // Terminates the process after finishing the top activity.
                System.exit(0);
            }

            return success;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if ("com.dangdang.reader.finish_move_book".equals(intent.getAction())) {
                    // After books are moved, time-ordered mode switches to group view; group view
                    // is just refreshed.
                    if (shelfDataManager.isOrderByTime()) {
                        toggleSort();
                    } else {
                        refreshAdapter();
                    }
                } else if ("com.dangdang.reader.group_to_edit_mode".equals(intent.getAction())) {
                    // Only type 1 opens the editor; index and child default to -1 when absent.
                    int type = intent.getIntExtra("type", 0);
                    if (type == 1) {
                        int index = intent.getIntExtra("index", -1);
                        int child = intent.getIntExtra("child", -1);
                        openShelfEdit(index, child);
                    }
                } else if ("com.dangdang.reader.broadcast.refresh.grouplist".equals(intent.getAction())) {
                    // Groups are reloaded from the manager before the adapter is notified.
                    shelfGroups = shelfDataManager.getGroupList(true);
                    refreshAdapter();
                } else if ("com.dangdang.reader.broadcast.finish.read".equals(intent.getAction())
                        || "com.dangdang.reader.refresh_adapter".equals(intent.getAction())) {// 阅读结束,更新进度
                    refreshAdapter();
                } else if ("com.dangdang.reader.action.login.success".equals(intent.getAction())) {
                    checkSignStatus();
                } else if ("com.dangdang.reader.action.logout.success".equals(intent.getAction())) {
                    // After logout the badges show, since the user is no longer logged in, and the
                    // plan pager is emptied.
                    updateCheckinState(null);
                    ShelfAutoViewPager viewPager = (ShelfAutoViewPager) rootLayout.findViewById(R.id.vp_container);
                    viewPager.setDatas(null, null);
                } else if ("android.dang.action.refresh.shelf.buy.list".equals(intent.getAction())) {//支付完成，重新刷一下
                    // A purchase only rebuilds the shelf when the broadcast carries a non-empty
                    // book list.
                    ArrayList<?> list = (ArrayList<?>) intent.getSerializableExtra("buy_book_list");
                    if (list != null && list.size() != 0) {
                        dealBuySuccess();
                    }
                } else if ("refresh_channel".equals(intent.getAction())) {//续订分类成功
                    ChannelInfo channelInfo = (ChannelInfo) intent.getSerializableExtra("extra_channel");
                    // A null channel is ignored inside dealContinuedMonthlySuccess.
                    dealContinuedMonthlySuccess(channelInfo);
                } else if ("com.dangdang.reader.broadcast.refresh.booklist".equals(intent.getAction())) {// 导入了图书
                    // Imported books trigger the same rebuild as a purchase.
                    dealBuySuccess();
                } else {
                    LogM.l("receive " + intent.getAction());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the shelf editor with index and child as extras, -1 when no item is preselected.
     */
    private void openShelfEdit(int index, int child) {
        Intent intent = new Intent(getActivity(), ShelfEditActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("child", child);
        startActivity(intent);
    }

    /**
     * Sends the latest-chapter request with a copy of the current shelf list, then shows a toast
     * when no followable books are in memory; the subscription request is sent only for a
     * logged-in user.
     */
    final void checkFollowUpdates() {
        sendRequest(new GetMaxIndexRequest(getActivity(), handler, new ArrayList<ShelfBook>(shelfDataManager.getShelfList(false)))); // 连载书最新的章节序号
        List<ShelfBook> list = shelfDataManager.getFollowListFromMemory(true);
        if (list.isEmpty()) {
            UiUtil.showToast(getActivity(), "没有可追更的书籍");
        } else {
            if (ShelfManager.getInstance(getActivity()).isLogin())
                sendRequest(new GetCustomerSubscriptionRequest(getActivity(), handler, true, list)); // 获取追更信息
        }
    }

    /**
     * Notifies the adapter of the current sort mode, so that adapter must already exist;
     * invalidateViews then redraws the visible rows.
     */
    final void refreshAdapter() {
        LogM.l("notify shelf adapter");
        if (shelfDataManager.isOrderByTime()) {
            shelfBookAdapter.notifyDataSetChanged();
        } else {
            shelfGroupAdapter.notifyDataSetChanged();
        }
        listView.invalidateViews();
    }

    /**
     * Keeps only cloud plans whose planId matches no stored plan, e.g. cloud plans A and B with
     * stored plan B leave readPlans holding A, then shows local plans plus these in the pager.
     */
    private void handlePlanDetail(RequestResult requestResult) {
        readPlans.clear();
        List<ReaderPlan> arg_planList = (List<ReaderPlan>) requestResult.getResult();
        List<ReaderPlan> saveList = ReadPlanManager.getInstance(getActivity()).getAllPlanList();
        for (ReaderPlan readerPlan : arg_planList) {
            boolean exist = false;
            for (ReaderPlan dbPlan : saveList) {
                if (readerPlan.getPlanId().equals(dbPlan.getPlanId())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                readPlans.add(readerPlan);
            }
        }
        ShelfAutoViewPager viewPager = (ShelfAutoViewPager) rootLayout.findViewById(R.id.vp_container);
        viewPager.setDatas(shelfPlanList, readPlans);
    }

    /**
     * fragment gives the posted ShelfInnerRunnable access to the outer fragment.
     */
    final class RefreshReceiver extends BroadcastReceiver {
        final ShelfListFragmentV2 fragment = ShelfListFragmentV2.this;

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                handler.post(new ShelfInnerRunnable(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive; if it
     * has been collected the message is dropped.
     */
    private static final class ShelfHandler extends Handler {
        private final WeakReference<ShelfListFragmentV2> fragmentRef;

        ShelfHandler(ShelfListFragmentV2 fragment) {
            fragmentRef = new WeakReference<ShelfListFragmentV2>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            final ShelfListFragmentV2 fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);

                try {
                    switch (msg.what) {
                        case 0:
                            // msg.what 0 is a row tap with the position in arg1; taps arriving too
                            // quickly are ignored by ClickUtil.
                            int pos = msg.arg1;
                            if (!ClickUtil.checkFastClick()) {
                                try {
                                    if (fragment.shelfDataManager.isOrderByTime()) {
                                        // In time mode a position equal to the book count is the
                                        // trailing add cell, which toggles the add-book dialog
                                        // instead of opening a book.
                                        if (pos == fragment.shelfBooks.size()) {
                                            fragment.toggleMoreMenu();
                                            return;
                                        }
                                        ShelfBook shelfBook = fragment.shelfBooks.get(pos);
                                        fragment.shelfDataManager.startReadActivity(shelfBook, "", fragment.getActivity());
                                    } else {
                                        // In group mode an empty first group is not displayed, so
                                        // the position is shifted up; e.g. four groups with an
                                        // empty first one make tapped position 3 become 4, the add
                                        // cell.
                                        if (fragment.shelfGroups.get(0).books.isEmpty()) {
                                            pos++;
                                        }
                                        if (pos == fragment.shelfGroups.size()) {
                                            fragment.toggleMoreMenu();
                                        } else {
                                            Intent intent = new Intent(fragment.getActivity(), ShelfGroupActivity.class);
                                            intent.putExtra("index", pos);
                                            fragment.startActivity(intent);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // msg.what 1 opens the shelf editor unless the adapter is already in edit
                        // mode or the position is the add cell.
                        case 1:
                            Object sBook = msg.obj;
                            int position = msg.arg1;
                            try {
                                boolean isOrderByTime = fragment.shelfDataManager.isOrderByTime();
                                if (isOrderByTime && (fragment.shelfBookAdapter.isEdit() || position >= fragment.shelfBooks.size()))
                                    return;
                                if (!isOrderByTime) {
                                    int i = 0;
                                    if (fragment.shelfGroups.get(0).books.isEmpty()) {
                                        i++;
                                    }
                                    if (fragment.shelfGroupAdapter.isEdit() || position + i >= fragment.shelfGroups.size())
                                        return;
                                }
                                // Time mode passes the book position to the editor; group mode
                                // passes -1 for both extras.
                                if (isOrderByTime) {
                                    fragment.openShelfEdit(position, -1);
                                } else {
                                    fragment.openShelfEdit(-1, -1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // msg.what 101 carries a successful RequestResult; the branch is chosen by
                        // its action string.
                        case 101:
                            RequestResult requestResult = (RequestResult) msg.obj;

                            if (requestResult.getAction().equals("getCustomerSubscriptionList")) {
                                // arg1 holds the number of followed books that have updates; above
                                // zero, the list is refreshed and the count shown.
                                if (msg.arg1 > 0) {
                                    fragment.refreshAdapter();
                                    UiUtil.showToast(fragment.getActivity(), "" + msg.arg1 + "本书有更新");
                                } else
                                    UiUtil.showToast(fragment.getActivity(), "没有更新");
                            } else if ("uploadBookList".equals(requestResult.getAction())) {
                                ShelfActivity activity = (ShelfActivity) fragment.getActivity();
                                activity.setUpload(true);
                            } else if ("checkSigninState".equals(requestResult.getAction())) {
                                // If already signed, today is marked pressed so the badges are
                                // hidden; otherwise the non-null result makes them visible for the
                                // logged-in user.
                                CheckinResult checkinResult = JSON.parseObject(((com.alibaba.fastjson.JSONObject) requestResult.getResult()).toString(), CheckinResult.class);
                                if (checkinResult != null) {
                                    if (checkinResult.isSign) {
                                        CheckinReminderUtil.setCheckinPressedToday(fragment.getActivity());
                                    } else {
                                        fragment.updateCheckinState(checkinResult);
                                    }
                                    fragment.updateCheckinState(checkinResult);
                                }
                            } else if ("bookShelfPlanDetailShow".equals(requestResult.getAction())) {
                                fragment.handlePlanDetail(requestResult);
                            }
                            break;
                        // msg.what 102 carries a failed request: a latest-chapter failure shows
                        // the server message, and a plan failure leaves the pager with local plans
                        // only.
                        case 102:
                            RequestResult errorResult = (RequestResult) msg.obj;
                            if ("getMaxIndexOrderByMediaIds".equals(errorResult.getAction())) {
                                UiUtil.showToast(fragment.getActivity(), errorResult.getExpCode().errorMessage);
                            } else if ("bookShelfPlanDetailShow".equals(errorResult.getAction())) {
                                ShelfAutoViewPager viewPager = (ShelfAutoViewPager) fragment.rootLayout.findViewById(R.id.vp_container);
                                viewPager.setDatas(fragment.shelfPlanList, null);
                            }
                            break;

                    }

                } catch (Exception e) {
                    // Any exception while handling a message is logged with the fragment's log tag
                    // instead of propagating.
                    LogM.e(fragment.logTag, e.toString());
                }
            }
        }

    }

    /**
     * Reloads the data for the current sort mode and sets a new adapter; the adapter of the other
     * mode is left unchanged.
     */
    public void dealBuySuccess(){
        if (shelfDataManager.isOrderByTime()) {
            shelfBooks = shelfDataManager.getShelfList(true);
            shelfBookAdapter = new ShelfGridAdapter2(getActivity(), shelfBooks, handler, logTag);
            listView.setAdapter(shelfBookAdapter);
        } else {
            shelfGroups = shelfDataManager.getGroupList(true);
            shelfGroupAdapter = new ShelfGroupAdapter(getActivity(), shelfGroups, handler, logTag);
            listView.setAdapter(shelfGroupAdapter);
        }
    }

    /**
     * Applies a renewed monthly channel: each monthly shelf book whose stored JSON names the same
     * channel and which belongs to the current user gets the new end time.
     */
    public void dealContinuedMonthlySuccess(ChannelInfo channelInfo){
        if(channelInfo == null){
            return;
        }
        // Nothing to update when there are no monthly books.
        List<ShelfBook> oldMonthlyShelfBooks = ShelfManager.getInstance(context).getShelfMonthlyList();
        if(oldMonthlyShelfBooks == null || oldMonthlyShelfBooks.size() == 0){
            return;
        }
        DangUserInfo user = ShelfManager.getInstance(context).getCurrentUser();
        String channelId = channelInfo.getChannelId();
        long monthEndTime = channelInfo.getMonthlyEndTime();
        for (ShelfBook shelfBook :oldMonthlyShelfBooks){
            try {
                String bookJson = shelfBook.getBookJson();
                JSONObject jsonObject = new JSONObject(bookJson);
                // Books whose JSON lacks monthly_channel_id get an empty string and never match a
                // channel id.
                String old_channelId = jsonObject.optString("monthly_channel_id","");
                if(!channelId.equals(old_channelId) || !shelfBook.getUserId().equals(user.id)){
                    continue;
                }

                StoreEbookDetailHandle.updateMonthTime(getActivity(),shelfBook.getMediaId(),monthEndTime,logTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
