/*
 * Hosts the app's five main tabs (home, store, shelf, community, personal) as embedded activities
 * inside one group layout, and routes every launch, deep link, push and IM notification to the
 * right tab or screen. onCreateImpl wires the tab bar, starts push and IM, registers broadcast
 * receivers and EventBus, and fires network requests whose replies come back as Messages to
 * MainHandler. MainHandler holds the activity weakly and dispatches on msg.what to reading-time
 * sync, notification retries, product jumps and the IM login steps. The static imLoggedIn and
 * imLoginRetryCount are shared by all instances. onDestroyImpl must undo every receiver, EventBus
 * registration and Rx subscription that onCreateImpl set up.
 */
package com.dangdang.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.dangdang.ddim.IMManager;
import com.dangdang.ddim.manager.DDMessageManager;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.base.BaseGroupActivity;
import com.dangdang.reader.checkin.CheckInActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.common.domain.BootImgActivityParams;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.data.ReadTimeRecord;
import com.dangdang.reader.dread.dialog.AutoOpenDialog;
import com.dangdang.reader.dread.service.ReadTimeService;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.PluginItem;
import com.dangdang.reader.find.CommunityActivity;
import com.dangdang.reader.find.FindActivity;
import com.dangdang.reader.handle.SubmitStatistics;
import com.dangdang.reader.home.HomeActivity;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.ImEventListener;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.ReaderEventListener;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.invitefriend.model.bean.OnAppBecomeForegroundEvent;
import com.dangdang.reader.invitefriend.model.bean.OnLoginSuccessEvent;
import com.dangdang.reader.invitefriend.model.bean.OnTakePrizeFinishedEvent;
import com.dangdang.reader.personal.PersonalNewActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.actions.GetActivityBell;
import com.dangdang.reader.personal.actions.MarketCommentHelper;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.domain.ReadingTimeSyncManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.PersonalActivity;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.request.BatchUpdateBookCloudSyncReadingTimeRequest;
import com.dangdang.reader.request.ChannelBatchSubRequest;
import com.dangdang.reader.request.GetImUserRequest;
import com.dangdang.reader.request.GetOpenBaiduNotificationRequest;
import com.dangdang.reader.request.GetPlanCountRequest;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.request.GetUpdateNotificationRequest;
import com.dangdang.reader.request.HomePageRemindRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.shelf.ShelfMonthlyUpdater;
import com.dangdang.reader.store.ChannelBookListActivity;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreActivity;
import com.dangdang.reader.store.StoreDissertationActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StoreNormalHtmlActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.store.domain.BookListDetail;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.CacheSettings;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.easemob.chat.EMChat;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends BaseGroupActivity {
    /**
     * Each tab's tag is the simple name of a class and is the key showTabActivity uses for the
     * embedded activity, so each tab needs a distinct tag. The personal tab uses
     * PersonalActivity's name even though changeTab launches PersonalNewActivity for it.
     */
    private static final String homeTag     = HomeActivity.class.getSimpleName();
    private static final String storeTag    = StoreActivity.class.getSimpleName();
    private static final String shelfTag    = ShelfActivity.class.getSimpleName();
    private static final String communityTag    = CommunityActivity.class.getSimpleName();
    private static final String personalTag    = PersonalActivity.class.getSimpleName();

    /**
     * Set to true by handlePushMessage. shouldAutoOpenBook then refuses to auto-open the last
     * book, so a push-driven launch is not covered by the reader.
     */
    private boolean pushOpened;

    private String logTag;
    Handler        handler;

    private ViewGroup mainLayout;
    private View      homeTabLayout, homeTipPoint;// 首页tabs元素
    private View      findTabLayout, findTipPoint;// 发现tabs元素
    private View      personalTabLayout, personalTipPoint;// 我的tab元素
    /**
     * Indices 0 to 4 must stay in the same order as the cases in changeTab: home, store, shelf,
     * community, personal.
     */
    private View[]    tabViews = new View[5];

    /**
     * Passed as the "since" values of GetUpdateNotificationRequest whenever
     * requestUpdateNotification runs.
     */
    String notificationSinceTime;
    String notificationSinceId;
    /**当前Activity的上下文。**/
    Context appContext=this;

    /** 发现插件对象 */
    private PluginItem pluginItem;

    private boolean isBookOpened = false;
    /**
     * Static, so it survives this activity being recreated. IM_LOGIN_SUCCESS sets it to true, and
     * initImLogin then does nothing, which stops a second login.
     */
    public static boolean imLoggedIn = false; // Im登录状态
    /**
     * Counts failed IM logins. initImLogin resets it to 0 on a fresh attempt, adds one on each
     * failure, and gives up once it reaches 5.
     */
    public static int imLoginRetryCount = 0; // 登录失败尝试重新登录次数
    /** 判断是否第一次自动打开书籍 */
    private boolean isFirstAutoOpen = false;
    AccountManager accountManager;

    AppInfo subscribeCache;

    private DDRoster imRoster = null;

    protected DDStatisticsService statisticsService;

    /**
     * Time of the last Back press on the shelf tab. onKeyDown compares it with the next press to
     * decide between exiting and showing the "press again" toast.
     */
    private long lastBackPressTime = 0L;

    /**
     * Starts at -1 so that the first changeTab(2, false) in onCreateImpl is not skipped by
     * changeTab's same-tab check.
     */
    private int currentTab = -1;

    /**
     * Collects every Rx subscription created by the EventBus handlers. onDestroyImpl unsubscribes
     * them so their callbacks cannot reach a destroyed activity.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();

    // 发送刷新VIP时显示的信息
    public static void sendRefreshVIPInfoBroadcast(Context context){
        // The action matches the filter registered for vipRefreshReceiver in onCreateImpl. Any
        // caller holding a Context can therefore trigger refreshMain while this activity is alive.
        Intent intent = new Intent();
        intent.setAction("ACTION_REFRESH_VIP_MONTHLY_INFO");
        context.sendBroadcast(intent);
    }

    // 收到刷新VIP信息的广播时，更新包月数据
    void refreshMain() {
        // Reruns the same monthly data update that MONTHLY_UPDATING schedules at startup.
        ShelfMonthlyUpdater.getInstance(this).startUpdateData();
    }

    @Override
    protected void onCreateImpl(final Bundle savedInstanceState) {
        setContentView(R.layout.main_group);
        logTag = this.getClass().getSimpleName();
        subscribeCache = new AppInfo(this);
        handler = new MainHandler(this);//handler处理消息
        // Push work starts only when push is enabled. Throwable rather than Exception is caught,
        // so even an SDK linkage error does not abort activity creation.
        if (PushManager.isPushEnabled(this)){
            try {
                PushManager.startWork(getApplicationContext(),0,"YOUR_BAIDU_PUSH_API_KEY");//调用集成百度推送的SDK
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Touches the ShelfManager singleton before anything asks it for the current user.
        // initImLogin and the reading-time sync below both do.
        ShelfManager.getInstance(this);
        DRUiUtility.getUiUtilityInstance().setContext(this);
        // Must exist before the IM block below, because initImLogin reads the cached IM
        // credentials from it.
        accountManager = new AccountManager(this);

        mainLayout = (ViewGroup) findViewById(R.id.main_layout);
        tabViews[0] = findViewById(R.id.tab_home);
        homeTabLayout = findViewById(R.id.tab_home_ll);
        homeTipPoint = findViewById(R.id.tab_home_point);
        tabViews[1] = findViewById(R.id.tab_store);
        tabViews[2] = findViewById(R.id.tab_shelf);
        tabViews[3] = findViewById(R.id.tab_find);
        findTabLayout = findViewById(R.id.tab_find_rl);
        findTipPoint = findViewById(R.id.tab_find_point);
        personalTabLayout = findViewById(R.id.tab_personal_rl);
        personalTipPoint = findViewById(R.id.tab_personal_point);
        tabViews[4] = findViewById(R.id.tab_personal);

        // All five tab views and the three wrapping layouts share one listener, so a tap on either
        // the icon or its surrounding layout switches the tab.
        for (View v : tabViews) v.setOnClickListener(tabClickListener);

        homeTabLayout.setOnClickListener(tabClickListener);
        findTabLayout.setOnClickListener(tabClickListener);
        personalTabLayout.setOnClickListener(tabClickListener);

        // 初始化IM
        try {
            ReaderEventListener readerEventListener = new ReaderEventListener(this);
            // IM login is tried only when init succeeds. Passing false marks this as a fresh
            // attempt, which resets imLoginRetryCount to 0.
            if(IMManager.getInstance().init(this, IMSessionManager.getInstance(), new ImEventListener(this), readerEventListener,IMSessionManager.getInstance().getAppKey())) {
                initImLogin(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Shelf is the default tab. It is shown before handleIntent runs, so an EXTRA_MAIN_TAG in
        // the launch intent can still switch away from it.
        changeTab(2,false);

        DangdangFileManager.writePluginApk(this);
        // pushReceiver handles login, logout and push actions on one filter. Every receiver
        // registered here is unregistered in onDestroyImpl.
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.dangdang.reader.action.login.success");
        filter.addAction("com.dangdang.reader.action.logout.success");
        filter.addAction("action_baidu_push");
        filter.addAction("action_im_push");
        filter.addAction("action_notification_pressed");
        registerReceiver(pushReceiver, filter);

        registerReceiver(imLoginReceiver, new IntentFilter("ACTION_LOGIN_IM"));
        IntentFilter jumpfilter=new IntentFilter();
        jumpfilter.addAction("com.dangdang.reader.action.findread");
        jumpfilter.addAction("com.dangdang.reader.action.jumpfanpian");
        jumpfilter.addAction("com.dangdang.reader.action.jumpqiangxiandu");
        jumpfilter.addAction("com.dangdang.reader.action.gotocolumn");
        registerReceiver(this.jumpReceiver,jumpfilter);
        registerReceiver(this.baiduDataReceiver,new IntentFilter("com.dangdang.reader.broadcast.send_baidu_data"));
        registerReceiver(this.vipRefreshReceiver, new IntentFilter("ACTION_REFRESH_VIP_MONTHLY_INFO"));
        // 提交统计数据
        statisticsService = DDStatisticsService.getDDStatisticsService(this);
        new SubmitStatistics(this, statisticsService).send();
        //  判断是否第一次自动打开书籍
        isFirstAutoOpen = FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_AUTO_OPEN);
        // On the first launch the auto-open dialog is shown, and autoOpenConformDlg clears the
        // flag. That launch skips the boot counter and the rating prompt below.
        if(isFirstAutoOpen){
            // 如果是第一次自动打开，弹出对话框 引导用户进行相关设置
            autoOpenConformDlg();
        }
        if (!isFirstAutoOpen) {
            MarketCommentHelper.setAppBootNum(MainActivity.this);
            // The boot count is stored as a string and parsed. For example, on the seventh boot
            // "7" parses to 7, which is greater than 6, so the rating prompt can appear if
            // UserInfoRefresher.checkTime allows it.
            if (Integer.parseInt(accountManager.getAppBootNum()) > 6) {
                //大于6次进
                if (UserInfoRefresher.checkTime()) {
                    // 距上弹窗已经过去更长的时间
                    MarketCommentHelper marketCommentHelper = new MarketCommentHelper(this);
                    marketCommentHelper.ShowMarketComment();
                }
            }
        }
        // 在展示五星好评界面的时候，不展示活动弹窗
        if (!DDApplication.getApplication().isShowMarketComment()) {
            GetActivityBell getActivityBell = new GetActivityBell(this);
            getActivityBell.handleGetActivity();
        }
        // The pending batch subscription is sent only for a logged-in user whose guide flag is
        // still set. onBatchChannelSuccess clears both the flag and the cached ids.
        if(accountManager.isLogin() && FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_BATCH_SUBSCRIBE)) {
            batchSubscribeChannels(subscribeCache.getChannelIds());
        }

        // Deferred startup work is staggered. Reading-time sync runs after 5 seconds, and the
        // monthly update plus the update check run after 6 seconds, through MainHandler.
        handler.sendEmptyMessageDelayed(SYNC_READING_TIME,5000);
        handler.sendEmptyMessageDelayed(MONTHLY_UPDATING, 6 * 1000);
        // The launch intent goes through the same path as intents delivered later to onNewIntent.
        handleIntent(getIntent());

        //获取最后一次打开的书籍
        new LastBookLoader(this).start();

        // May return null when no plugin is present. getPluginItem retries the load later, and
        // jumpToPlugin falls back to a toast.
        pluginItem=DangdangFileManager.getFileManagerInstance().loadPluginApk(this);

        if(accountManager.isLogin()) {
            UserInfoRefresher.refreshUserInfo(this);
        }

        // The unsynced reading-time upload needs a user id, so it starts only when a user is
        // signed in.
        DangUserInfo currentUser = ShelfManager.getInstance(this).getCurrentUser();
        if (currentUser != null) {
            new BatchReadingTimeTask(currentUser.id).execute();
        }

        String homePageLastArticleTime = subscribeCache.getHomePageLastArticleTime();
        // The reply returns to MainHandler as REQUEST_COMPLETE with action "homePageRemind", and
        // its count drives the home tab dot.
        HomePageRemindRequest homePageRemindRequest = new HomePageRemindRequest(handler,homePageLastArticleTime);
        AppUtil.getInstance(this).getRequestQueueManager()
                .sendRequest(homePageRemindRequest, homePageRemindRequest.getClass().getSimpleName());

        // 初始化阅读计划管理器，并注册可供接收的广播
        ReadPlanManager readPlanManager = ReadPlanManager.getInstance(this);
        // init runs before the receivers are registered. onDestroyImpl later unregisters them with
        // unRegisterBroadcastReceiver.
        readPlanManager.init();
        readPlanManager.registerBroadcastReceiver(MainActivity.this);

        GetPlanCountRequest getPlanCountRequest = new GetPlanCountRequest(handler);
        AppUtil.getInstance(this).getRequestQueueManager()
                .sendRequest(getPlanCountRequest, getPlanCountRequest.getClass().getSimpleName());

        // Registered last. OnAppBecomeForeground is sticky, so an event posted before this point
        // is still delivered here.
        EventBus.getDefault().register(this);
    }

    /** 获取插件对象，尚未加载时重新加载。 **/
    public PluginItem getPluginItem(){
        // Loads the plugin lazily when the load in onCreateImpl produced nothing.
        if(pluginItem == null){
            pluginItem = DangdangFileManager.getFileManagerInstance().loadPluginApk(this);
        }
        return pluginItem;
    }

    /**
     * When the plugin and its package info are loaded, its launcher activity starts with "TAG" set
     * to type. Otherwise only the first-read and article types show a message, and any other type
     * does nothing.
     */
    public void jumpToPlugin(int type) {
        if (pluginItem != null && pluginItem.packageInfo != null) {
            try {
                DLPluginManager pluginManager = DLPluginManager.getInstance(this);
                DLIntent intent = new DLIntent(pluginItem.packageInfo.packageName, pluginItem.launcherActivityName);
                intent.putExtra("TAG", type);
                pluginManager.startPluginActivity(this, intent);
            } catch (Exception e) {
                LogM.e(logTag, e.toString());
            }
        } else {
            if(type == FindActivity.TAG_FIRST_READ){
                showTipMessage(getResources().getString(R.string.no_find_firstread));
            }else if(type == FindActivity.TAG_ARTICLE){
                showTipMessage(getResources().getString(R.string.no_find_article));
            }
        }
    }

    // 第一次打开书籍通过弹出对话框引导用户进行相关设置
    public void autoOpenConformDlg() {
        // 更改状态，下次打开的时候不会再弹出对话框
        FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_AUTO_OPEN, false);
        new AutoOpenDialog(this).show();
    }

    void batchSubscribeChannels(String channelIds) {
        String tagIds = subscribeCache.getTagIds();
        // The request is sent when either the channel ids or the tag ids are non-empty. Success is
        // reported through MainHandler as action "channelBatchSub".
        if (!StringUtil.isEmpty(channelIds) || !StringUtil.isEmpty(tagIds)) {
            ChannelBatchSubRequest batchSubRequest = new ChannelBatchSubRequest(handler, channelIds.toString(), tagIds);
            AppUtil.getInstance(this).getRequestQueueManager().sendRequest(batchSubRequest, getClass().getSimpleName());
        }
    }

    /**
     * Returns true only when none of the blockers apply, the most recently opened shelf book is
     * pressBookId, its last open did not fail, and the reader's last exit was abnormal for that
     * same book. For example, a book "42" that crashed the reader while open returns true when
     * "42" is pressed again.
     */
    boolean shouldAutoOpenBook(String pressBookId) {
        boolean bOpen = false; // 是否自动打开标志位
        boolean isAutoOpen = ReadConfig.getAutoOpenSwitch(this); // 是否打开自动打开开关
        boolean haveActivity = false;
        // If the application flag cannot be read, haveActivity stays false and auto-open is not
        // blocked by it.
        try {
            haveActivity = DDApplication.getApplication().getHaveActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //推送打开false
        //进入书籍房了true
        //第一次打开false
        //通过控制关闭自动打开false
        if(pushOpened || isBookOpened || isFirstAutoOpen || !isAutoOpen || haveActivity) {
            return bOpen;
        }

        // Asks the DAO for only the single most recently opened book.
        List<ShelfBook> lastBooks = ShelfBookDao2.getInstance(this).getLastBook(1);//获取数据库的最后打开一本书

        if (lastBooks == null || lastBooks.isEmpty()) {
            return bOpen;//如果实体类为空或者里面的集合为空，则返回初始值
        }

        String lastMediaId = lastBooks.get(0).getMediaId();
        if(lastMediaId.length() == 0) {
            return true;
        }
        if (pressBookId.equals(lastMediaId)) {
            ReadConfig config = ReadConfig.getConfig();
            config.initContext(this);
            if (!config.isReadOpenError()) {
                if (!config.isReadNormalExit() && config.getReadNotNormalExitBookId().equals(pressBookId)) {
                    bOpen = true;
                }
            }
        }
        return bOpen;//返回布尔值
    }

    /**
     * Copies the roster credentials into the session manager before login, because the IM login
     * reads them from there. Does nothing while imRoster is null.
     */
    private void loginImServer() {
        if(imRoster != null) {
            IMSessionManager.getInstance().setIMId(imRoster.getIMId());
            IMSessionManager.getInstance().setIMPwd(imRoster.getIMPwd());
            try {
                IMManager.getInstance().loginIMServer(new MainLoginCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback is a no-op variant, so the logout result is not acted on here.
     */
    void logoutImServer() {
        try {
            IMManager.getInstance().logoutIMServer(new NoOpLoginCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting through the handler lets this be called from any thread while the toast is still
     * shown on the main thread.
     */
    private void showTipMessage(String tipMessage) {
        handler.post(new ToastRunnable(this, tipMessage));
    }

    /**
     * Tries IM login for a signed-in user who is not already logged in. A failure call increments
     * the counter first; for example, a count of 4 becomes 5 and the attempt stops. Cached
     * credentials lead straight to loginImServer. Otherwise requestImUser fetches them, and the
     * reply arrives as GET_IM_USER.
     */
    void initImLogin(boolean isLoginFail) {
        DangUserInfo user = ShelfManager.getInstance(this).getCurrentUser();

        if (user != null && !imLoggedIn) {
            if (isLoginFail) {
                ++MainActivity.imLoginRetryCount;// 设置增加重新尝试登录次数
                if (MainActivity.imLoginRetryCount >= 5) {
                    // login error and retry 5 times,
                    return;
                }
            } else {
                MainActivity.imLoginRetryCount = 0;
            }

            String imUserId = accountManager.getImUserId();
            String imUserPwd = accountManager.getImUserPwd();

            if (!TextUtils.isEmpty(imUserId) && !TextUtils.isEmpty(imUserPwd)) {// 存在则直接登录
                imRoster = new DDRoster();
                imRoster.setIMId(imUserId);
                imRoster.setIMPwd(imUserPwd);
                imRoster.setUserPic(user.head);
                imRoster.setUserId(user.id);
                imRoster.setNickName(user.name);
                loginImServer();
                return;
            } else {
                requestImUser();
            }
        }
    }

    /**
     * Sends nothing without a login id. The server's reply reaches MainHandler as GET_IM_USER.
     */
    final void requestImUser() {
        try {
            String loginID = new AccountManager(this).getLoginID();

            if (!TextUtils.isEmpty(loginID)) {
                GetImUserRequest imUserRequest = new GetImUserRequest(handler, loginID);
                AppUtil.getInstance(this).getRequestQueueManager()
                        .sendRequest(imUserRequest, getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A repeated tap on the current tab returns early, so the embedded activity is not rebuilt.
     * Otherwise the tab is marked selected by matching view ids, the status bar tint is set, and
     * the tab's activity is shown under its tag. The index must be 0 to 4, because tabViews is
     * read before the switch.
     */
    public void changeTab(int tabIndex, boolean toShelf) {
        if(currentTab == tabIndex) {
            return;
        }

        currentTab = tabIndex;
        String tag = "";
        Intent intent = new Intent();
        View selectedTab = tabViews[tabIndex];

        for(View v : tabViews) {
            v.setSelected(v.getId() == selectedTab.getId());
        }

        switch (tabIndex) {
            case 0:
                intent.setClass(getApplicationContext(), HomeActivity.class);
                tag = homeTag;
                // Passing true hides the home dot when the home tab is opened.
                setHomeNewTips(0, true);
                tintManager.setTintColor(getResources().getColor(R.color.title_bg));
                break;

            case 1:
                intent.setClass(getApplicationContext(), StoreActivity.class);
                tag = storeTag;
                tintManager.setTintColor(getResources().getColor(R.color.title_bg));
                break;

            case 2:
                intent.setClass(getApplicationContext(), ShelfActivity.class);
                tag = shelfTag;
                tintManager.setTintColor(getResources().getColor(R.color.title_bg));
                break;
            case 3:
                intent.setClass(getApplicationContext(), CommunityActivity.class);
                tag = communityTag;
                // Opening the community tab clears its dot.
                updateFindTips(0);
                tintManager.setTintColor(getResources().getColor(R.color.title_bg));
                break;

            case 4:
                intent.setClass(getApplicationContext(), PersonalNewActivity.class);
                // Only the personal tab reads the toShelf flag. It is forwarded as an extra to
                // PersonalNewActivity.
                intent.putExtra("toShelf", toShelf);
                tag = personalTag;
                updatePersonalTips(0);
                tintManager.setTintColor(getResources().getColor(R.color.title_bg));
                break;
        }

        if (!TextUtils.isEmpty(tag)) showTabActivity(intent, tag, mainLayout);
    }

    public void clickSearch() {
        SearchLauncher.launch(this, 0);
    }

    public void toShelf() {
        // Broadcasts before switching, so any receiver of the shelf action sees it before the
        // shelf tab is shown.
        sendBroadcast(new Intent("android.dang.action.to.shelf"));
        changeTab(2, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Runs three independent stages in order: the EXTRA_MAIN_TAG tab switch, the start-type
     * handlers (push, IM, check-in), and finally the action-based jumps. One intent can trigger
     * more than one stage.
     */
    void handleIntent(Intent intent) {
        if (intent == null) return;

        String mainTag = intent.getStringExtra("EXTRA_MAIN_TAG");
        if (!TextUtils.isEmpty(mainTag)) {
            if ("EXTRA_MAIN_TAG_HOME".equals(mainTag)) changeTab(0,false);
            else if ("EXTRA_MAIN_TAG_BOOK_STORE".equals(mainTag)) changeTab(1,false);
            else if ("EXTRA_MAIN_TAG_SHELF".equals(mainTag)) changeTab(2,false);
            else if ("EXTRA_MAIN_TAG_FIND".equals(mainTag)) changeTab(3,false);
            else if ("EXTRA_MAIN_TAG_PERSONAL".equals(mainTag)) changeTab(4,false);
        }

        String startType = intent.getStringExtra("extra_start_main_type");
        if ("extra_start_main_type_push".equals(startType)) {// 系统推送消息
            handlePushMessage(intent);
        }
        if ("extra_start_main_type_im".equals(startType)) {// IM通知消息
            handleImMessage(intent);
        }

        if ("extra_start_main_type_checkin".equals(startType)) {// 签到
            handleCheckIn(intent);
        }

        String action = intent.getAction();

        // A store jump goes ahead only when its notify type is the shopping-jump type. EBookType 1
        // opens the e-book detail using ProductId as both the sale id and the media id, and type 2
        // switches to the community tab.
        if ("com.dangdang.reader.action.ebook.JUMP".equals(action)) {
            String notifyType = intent.getStringExtra("INTENT_KEY_NOTIFY_TYPE");
            if (!"com.dangdang.reader.intent.type.shopping.jump".equals(notifyType))
                return;
            if (intent == null)
                return;
            String productId = intent.getStringExtra("ProductId");
            int ebookType = intent.getIntExtra("EBookType", 0);
            switch (ebookType) {
                case 1:
                    StoreEBookDetailActivity.launch(this, productId, productId, "");
                    break;
                case 2:
                    changeTab(3, true);
                    break;
            }
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String scheme = intent.getScheme();
            printLog("scheme = " + scheme);

            if("ddreader".equals(scheme)){
                printLog("dataString = " + intent.getDataString());
                String dataString = intent.getDataString();
                Message message;
                Bundle bundle = new Bundle();
                if(dataString.contains("product://")) {
                    String[] strings = dataString.split("://");
                    if (strings.length == 3) {
                        message = handler.obtainMessage(MainActivity.JUMP_TO_PRODUCT);
                        bundle.putString("saleId", strings[2]);
                        bundle.putString("mediaId", strings[2]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        // Replaces the stored intent with an empty one, so a later getIntent does
                        // not replay the same deep link.
                        setIntent(new Intent());
                    }
                }else if(dataString.contains("readerActivity://")) {
                    String[] strings = dataString.split("://");
                    if (strings.length == 3) {
                        message = handler.obtainMessage(MainActivity.JUMP_IN_READER_ACTIVITY);
                        bundle.putString("mediaId", strings[2]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        setIntent(new Intent());
                    }
                }
            }else {
                // Any non-ddreader VIEW intent is treated as a local book file. Its data string is
                // passed through OPEN_EXTERNAL_BOOK to ImportBookTask.
                Message msg = handler.obtainMessage(OPEN_EXTERNAL_BOOK);
                msg.obj = intent.getDataString();
                handler.sendMessage(msg);
                setIntent(new Intent());
            }
        } else if ("com.dangdang.reader.action.boot.img.activity.JUMP".equals(action)) {
            BootImgActivityParams params = (BootImgActivityParams) intent.getSerializableExtra("extra_start_main_boot_img_activity_params");
            if (params != null) {
                int type = params.getType();
                //H5
                if (type == 1) {
                    String title = params.getTitle();
                    String url = params.getUrl();
                    // Marks the page as opened from the boot screen. For example, "…/p?id=1"
                    // becomes "…/p?id=1&way=boot", and "…/p" becomes "…/p?way=boot".
                    if (!TextUtils.isEmpty(url) && url.contains("?")) {
                        url+= "&way=boot";
                    } else {
                        url+= "?way=boot";
                    }
                    String subjectID = params.getSubjectId();
                    // A non-empty subject id opens the topic page, and anything else opens a plain
                    // HTML page with the same title and URL.
                    if(!TextUtils.isEmpty(subjectID)){
                        StoreDissertationActivity.launch(this, title, url);
                    } else {
                        StoreNormalHtmlActivity.launch(this, title, url, "");
                    }
                //图书
                } else if (type == 2) {
                    // Sets the purchase statistics source to "boot" and clears the show type
                    // before opening a book, so any purchase is credited to the boot screen.
                    BuyBookStatisticsUtil.getInstance().setWay("boot");
                    BuyBookStatisticsUtil.getInstance().setShowType("");
                    BuyBookStatisticsUtil.getInstance().setShowTypeId("");
                    //电子书
                    if (params.getMediaType() == 1 || params.getMediaType() == 2) {
                        StoreEBookDetailActivity.launch(this, params.getSaleId(), params.getMediaId(), "");
                    //纸书
                    } else if (params.getMediaType() == 3) {
                        StorePaperBookDetailActivity.launch(this, params.getMediaId());
                    }
                //频道
                } else if(type == 3){
                    ChannelDetailActivity.launcherChannelDetailActivity(this, params.getChannelId(), "store");
                //版块
                } else if (type == 4) {
                    // 进入书吧文章列表
                    BarArticleListActivity.launch(this, params.getBarId(), "", false);
                }
            }
        }
    }

    /**
     * While the "hasPushed" preference is false and the user is logged in, the ids of followed
     * books are sent on every resume. This method never sets that preference itself.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 更新相关书籍的关注状态
        if(!PreferenceUtils.getBoolean(this, "hasPushed", false) && ShelfManager.getInstance(this).isLogin()) {
            List<ShelfBook> follows = ShelfManager.getInstance(this).getFollowListFromMemory(true);
            StringBuilder builder = new StringBuilder();
            for(ShelfBook shelfBook : follows) {
                // Joins the media ids with "_". For example, follows 11 and 22 give "11_22_", and
                // the trailing "_" is removed below.
                builder.append(shelfBook.getMediaId()).append("_");
            }
            if(!TextUtils.isEmpty(builder)) {
                builder.deleteCharAt(builder.length() - 1);

                GetUpdateCustomerSubscribeRequest updateCustomerSubscribeRequest = new GetUpdateCustomerSubscribeRequest(builder.toString(), 1, new SubscribeRequestListener(this));
                AppUtil.getInstance(appContext).getRequestQueueManager()
                        .sendRequest(updateCustomerSubscribeRequest,
                                GetUpdateCustomerSubscribeRequest.class.getSimpleName());
            }
        }
    }

    public void updateFindTips(int count) {
        // Any count of zero or less hides the dot. The exact count is never shown.
        if(count <= 0) findTipPoint.setVisibility(View.GONE);
        else findTipPoint.setVisibility(View.VISIBLE);
    }

    /**
     * A positive count shows the dot only when the personal tab is not the current one. In that
     * case the current visibility is left as it is.
     */
    public void updatePersonalTips(int count) {
        if(count <= 0) personalTipPoint.setVisibility(View.GONE);
        else {
            boolean isPersonalSelected = currentTab == 4;
            if(!isPersonalSelected)  personalTipPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onDestroyImpl() {
        // The receivers are unregistered inside one try. If one throws, the rest are skipped, but
        // the EventBus, Rx and request cleanup after the try still runs.
        try {
            ShelfManager.getInstance(this).release();
            unregisterReceiver(pushReceiver);
            if(imLoginReceiver!=null){
                unregisterReceiver(imLoginReceiver);
            }
            if(jumpReceiver!=null){
                unregisterReceiver(jumpReceiver);
            }
            if(baiduDataReceiver!=null){
                unregisterReceiver(baiduDataReceiver);
            }
            if(vipRefreshReceiver != null) {
                unregisterReceiver(vipRefreshReceiver);
            }
            mainLayout.removeAllViews();
            getLocalActivityManager().removeAllActivities();
            ReadPlanManager.getInstance(this).unRegisterBroadcastReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        // Cancels pending follow-update requests by the tag onResume used, so their listener is
        // not called after destroy.
        AppUtil.getInstance(appContext).getRequestQueueManager().
                cancelAll(GetUpdateCustomerSubscribeRequest.class.getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key repeats are consumed, so holding Back cannot fire the exit logic several times.
        if (event.getRepeatCount() > 0) return true;

        Activity currentActivity = getCurrentActivity();

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the store, community, personal and home tabs the embedded activity handles Back
            // first. If it does not consume the key, the user is returned to the shelf tab.
            if(currentActivity.getClass() == StoreActivity.class) {
                if (currentActivity.onKeyDown(keyCode, event)) return true;
                else {
                    changeTab(2, false);
                    return true;
                }
            } else if(currentActivity.getClass() == ShelfActivity.class) {

                long nowTime = System.currentTimeMillis();
                long span = nowTime - lastBackPressTime;
                // Two Back presses within 2000 ms exit. For example, a press at 10000 ms is
                // stored, and a press at 11500 ms (span 1500) exits. A press at 12500 ms (span
                // 2500) only shows the toast again and becomes the new reference time.
                if (span < 2000) {
                    SharedPreferences preferences = getSharedPreferences("silent.preferences", MODE_PRIVATE);

                    boolean isFirstStart = preferences.getBoolean("FIRST_START",true);
                    // On the first exit only, the launcher shortcut is removed and then
                    // reinstalled with duplicates disallowed, pointing at GuideActivity.
                    // FIRST_START is then stored as false so this does not repeat.
                    if(isFirstStart){
                        Intent shortcutIntent = new Intent();
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                        shortcutIntent.putExtra("duplicate", false);
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
                        String packName = getPackageName();
                        ComponentName name = new ComponentName(packName, "com.dangdang.reader.GuideActivity");
                        Intent shortcut = new Intent(Intent.ACTION_MAIN);
                        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
                        shortcut.setComponent(name);
                        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcut);
                        shortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                        ((DDApplication) getApplicationContext()).sendBroadcast(shortcutIntent);
                        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        ((DDApplication) getApplicationContext()).sendBroadcast(shortcutIntent);

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("FIRST_START",false);
                        editor.commit();
                    }

                    finish();
                    DDApplication.getApplication().exitApp();
                } else {
                    lastBackPressTime = nowTime;
                    UiUtil.showToast(appContext, R.string.exit_back_again);
                }
                return true;
            }   else if(currentActivity.getClass() == CommunityActivity.class) {
                if (currentActivity.onKeyDown(keyCode, event)) return true;
                else {
                    changeTab(2, false);
                    return true;
                }
            } else if(currentActivity.getClass() == PersonalNewActivity.class) {
                if (currentActivity.onKeyDown(keyCode, event)) return true;
                else {
                    changeTab(2, false);
                    return true;
                }
            } else if(currentActivity.getClass() == HomeActivity.class){
                if (currentActivity.onKeyDown(keyCode, event)) return true;
                else {
                    changeTab(2, false);
                    return true;
                }
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_MENU){
            // The Menu key is forwarded only when the embedded activity is PersonalActivity.
            // Everything else falls through to the default handling.
            if(currentActivity.getClass() == PersonalActivity.class){
                return currentActivity.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setHomeNewTips(int count) {
        // This overload never hides the dot. A count of zero leaves it unchanged unless the caller
        // knows the home tab is selected.
        setHomeNewTips(count, false);
    }

    public void setHomeNewTips(int count, boolean isHomeTabSelected) {
        // A positive count shows the dot. A zero or negative count hides it only when the home tab
        // is selected.
        if(count > 0) homeTipPoint.setVisibility(View.VISIBLE);
        else if(isHomeTabSelected) homeTipPoint.setVisibility(View.GONE);
    }

    public void startReadActivity(ShelfBook shelfBook) {
        // Passes HomeActivity's class name as the caller, and this activity as the context, to the
        // shelf manager's reader launch.
        ShelfManager.getInstance(this).startReadActivity(shelfBook, HomeActivity.class.getName(), this);
    }

    public void openExternalBook(String fileName) {
        // Runs the import on an AsyncTask so reading the file does not block the UI thread.
        new ImportBookTask(this, fileName).execute();
    }

    public void checkUpdate() {
        CacheSettings cacheSettings = new CacheSettings(this);
        // false is passed as the check's flag. The result handling lives in CacheSettings.
        cacheSettings.check(false);
    }

    public void onBatchChannelSuccess() {
        // Clears the first-guide flag and both cached id lists, so onCreateImpl does not send the
        // batch subscription again.
        FirstGuideManager.getInstance(DDApplication.getApplication()).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_BATCH_SUBSCRIBE, false);
        subscribeCache.setChannelIds("");
        subscribeCache.setTagIds("");
    }

    /**
     * Runs after the server accepts the reading-time upload. In the background it resets the sync
     * time of the uploaded books and then deletes every stored read-time record, whether or not
     * the book list was empty.
     */
    private final class ResetSyncTimeTask extends AsyncTask<Void, Void, Void> {
        private List<ShelfBook> shelfBooks;
        private ShelfBookDao2 shelfManager;
        public ResetSyncTimeTask(List<ShelfBook> shelfBooks){
            this.shelfBooks = shelfBooks;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            shelfManager = ShelfBookDao2.getInstance(MainActivity.this);
        }

        @Override
        protected final Void doInBackground(Void... params) {
            if(shelfBooks != null && shelfBooks.size() > 0 ){
                shelfManager.resetShelfBookSyncReadingTime(shelfBooks);
            }
            ReadTimeService readTimeService = new ReadTimeService();
            readTimeService.delReadTimesAll();//将存储的阅读时长的文件删除了
            return null;
        }
    }

    /**
     * Collects reading time not yet synced for userId off the UI thread, builds the two JSON
     * payloads, and sends the upload in onPostExecute on the UI thread. The reply reaches
     * MainHandler as "batchUpdateBookCloudSyncReadingTime", which starts ResetSyncTimeTask.
     */
    private final class BatchReadingTimeTask extends AsyncTask<Void, Integer, List<ShelfBook>> {

        /**用户的id**/
        private String userId;
        private String readingTimeJson;
        private String readTimesJson;

        public BatchReadingTimeTask(String userId){
            this.userId = userId;
        }

        /**
         * <p>运行在UI线程中，在doInBackground()执行之前</p>
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * <p>后台耗时操作</p>
         */
        @Override
        protected final List<ShelfBook> doInBackground(Void... voids) {
            return loadUnsyncedBooks();
        }

        /**
         * 从数据库中查找没有上传的数据
         */
        private List<ShelfBook> loadUnsyncedBooks() {
            // A null or empty result returns null, so onPostExecute sends nothing and both JSON
            // fields stay null.
            List<ShelfBook> shelfBooks = ShelfBookDao2.getInstance(MainActivity.this).getShelfBookNoSyncReadingTime(userId);

            if (shelfBooks == null || shelfBooks.size() == 0) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();
                // 阅读时长
                for (ShelfBook shelfBook : shelfBooks) {
                    try {
                        // Reads pauseTime from each book's total-time JSON. A book whose JSON
                        // fails to parse is left out of the payload, but it still stays in the
                        // returned list.
                        JSONObject jsonObject = JSON.parseObject(shelfBook.getTotalTime());
                        long pauseTime = jsonObject.getLong("pauseTime");
                        sb.append(",");
                        // For example, books 100 (pauseTime 60) and 200 (pauseTime 30) build
                        // ",{"productId":100,"readingTime":60},{"productId":200,"readingTime":30}".
                        // The media id is appended without quotes.
                        sb.append("{\"productId\":").append(shelfBook.getMediaId()).append(",\"readingTime\":")
                                .append(pauseTime).append("}");
                    } catch (Exception ignored) {

                    }

                }
                // Removes the leading comma, and the brackets then wrap the result into a JSON
                // array. If every book failed to parse, the payload is "[]".
                if(sb.length() > 0){
                    sb.deleteCharAt(0);
                }
                sb.insert(0, "[");
                sb.append("]");
                readingTimeJson = sb.toString();
                // 阅读记录
                ReadTimeService readTimeService = new ReadTimeService();
                List<ReadTimeRecord> readTimes = readTimeService.getReadTimesAll();
                // readTimesJson stays null when the service has no records. The request receives
                // it as it is.
                if(readTimes != null) {
                    readTimesJson = JSON.toJSONString(readTimes);
                }
            }
            return shelfBooks;
        }

        @Override
        protected final void onPostExecute(List<ShelfBook> result) {
            // Only a non-empty list leads to an upload. The list is passed along so the reply can
            // name the books whose sync time should be reset.
            if (result != null && result.size() != 0 ) {
                BatchUpdateBookCloudSyncReadingTimeRequest bRequest = new BatchUpdateBookCloudSyncReadingTimeRequest(
                        readingTimeJson, result,readTimesJson, handler);
                AppUtil.getInstance(MainActivity.this).getRequestQueueManager()
                        .sendRequest(bRequest, getClass().getSimpleName());
            }
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
        }

        /**
         * 运行在ui 线程中，在调用publishProgress()时触发
         */
        @Override
        protected final void onProgressUpdate(Integer... values) { super.onProgressUpdate(values); }

        /**
         *  <p>任务被取消时，在doInBackground()之后调用</p>
         **/
        @Override
        protected final void onCancelled(List<ShelfBook> result) { super.onCancelled(result); }
    }

    /**
     * 刷新UI的的handler，
     * 通过弱引用持有Activity，避免匿名Handler默认持有外部类的引用
     * */
    private static final class MainHandler extends Handler{
        /**
         * A weak reference, so queued messages such as the delayed startup tasks do not keep a
         * finished activity alive.
         */
        private final WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) { this.activityRef = new WeakReference<MainActivity>(activity); }

        @Override
        public final void handleMessage(Message msg) {
            final MainActivity activity = activityRef.get();
            // A message that arrives after the activity has been collected is dropped.
            if (activity == null) { return; }

            super.handleMessage(msg);

            // One try covers every case, so a bad cast or a null in one message is printed and
            // does not crash the main thread.
            try {
                Bundle bundle = msg.getData();

                switch (msg.what) {
                    case MainActivity.SYNC_READING_TIME://阅读时长同步代码
                        ReadingTimeSyncManager.getInstance(activity).startGetData();
                        break;
                    case MainActivity.MONTHLY_UPDATING:
                        // 等待5秒启动相关更新操作
                        ShelfMonthlyUpdater.getInstance(activity).startUpdateData();
                        // 客户端检查更新
                        activity.checkUpdate();
                    break;
                    // Request replies are routed by their action name: batch subscription success,
                    // reading-time upload success, and the home unread count.
                    case MainActivity.REQUEST_COMPLETE: {
                        RequestResult result = (RequestResult) msg.obj;
                        if("channelBatchSub".equals(result.getAction())) {
                            activity.onBatchChannelSuccess();
                        } else if ("batchUpdateBookCloudSyncReadingTime".equals(result.getAction())) {
                            // Uses an inner-class instance created from the outer activity,
                            // because ResetSyncTimeTask is a non-static inner class.
                            activity.new ResetSyncTimeTask((List<ShelfBook>)result.getResult()).execute();
                        } else if ("homePageRemind".equals(result.getAction())){
                            if(result != null){
                                int num = (Integer)(result.getResult());
                                activity.setHomeNewTips(num);
                            }
                        }
                        break;
                    }
                    // Failed notification requests come back here. The open-notification confirm
                    // is retried while the bundle's retry count is 4 or less. The
                    // update-notification request increments an application-wide counter and
                    // retries while it is 3 or less; for example, counts 1, 2 and 3 retry and 4
                    // stops.
                    case MainActivity.RETRY_REQUEST_NOTIFICATION: {
                        // 如果存在则重新请求相关通知消息
                        RequestResult result = (RequestResult) msg.obj;
                        if ("getOpenNotification".equals(result.getAction())) {
                            Bundle b = msg.getData();
                            if(b != null) {
                                String msgId = b.getString("BAIDU_PUSH_MSG_ID");

                                if(!TextUtils.isEmpty(msgId)) {
                                    int count = b.getInt("BAIDU_PUSH_MSG_RETRY_COUNT");
                                    if(count <= 4) activity.requestBaiduNotification(msgId);
                                }
                            }
                        } else if ("getUpdateNotification".equals(result.getAction())) {
                            ((DDApplication) activity.getApplicationContext()).updateNotificationRetryCount++;
                            if(((DDApplication) activity.getApplicationContext()).updateNotificationRetryCount <= 3)activity.requestUpdateNotification();
                        }
                        break;
                    }
                    case JUMP_TO_PRODUCT:
                        if (bundle != null) {
                            // The same id is used as both sale and media id, and "push" is
                            // recorded as the source.
                            StoreEBookDetailActivity.launch(activity, bundle.getString("saleId"), bundle.getString("mediaId"), "push");
                        }
                        break;
                    case JUMP_IN_READER_ACTIVITY:
                        if (bundle != null) {
                            // Opens the article whose id came from a readerActivity link, with -1
                            // and null passed for the remaining arguments.
                            ViewArticleActivity.launch(activity,bundle.getString("mediaId"),"",-1,null);
                        }
                        break;
                    case START_READACTIVITY: {
                        activity.startReadActivity((ShelfBook)msg.obj);
                    }
                    break;
                    case OPEN_EXTERNAL_BOOK: {
                        if (bundle != null) {
                            activity.openExternalBook((String)msg.obj);
                        }
                        break;
                    }
                    case SHOW_TIP_MESSAGE:
                        activity.showTipMessage(msg.obj.toString());
                    break;
                    case GET_IM_USER: {
                        // Saves the fetched IM credentials in accountManager, so a later
                        // initImLogin can log in directly. It then adds the signed-in user's
                        // avatar, id and name before logging in.
                        activity.imRoster = (DDRoster) msg.obj;
                        activity.accountManager.setImUserId(activity.imRoster.getIMId());
                        activity.accountManager.setImUserPwd(activity.imRoster.getIMPwd());
                        DangUserInfo user = ShelfManager.getInstance(activity).getCurrentUser();
                        activity.imRoster.setUserPic(user.head);
                        activity.imRoster.setUserId(user.id);
                        activity.imRoster.setNickName(user.name);
                        activity.loginImServer();
                        DDApplication.getApplication().sethaveActivity(true);
                    }
                    break;

                    case LOGIN_IM_SERVER:
                        activity.initImLogin(true);
                        break;

                    // Marks the roster as the session user, creates the message manager, tells the
                    // chat SDK the app is ready, and then sets imLoggedIn so initImLogin stops.
                    // The broadcast lets other screens refresh.
                    case IM_LOGIN_SUCCESS: {
                        IMSessionManager.getInstance().setCurrentUser(activity.imRoster);
                        try {
                            DDMessageManager.getInstance(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EMChat.getInstance().setAppInited();

                        imLoggedIn=true;
                        activity.sendBroadcast(new Intent("action_login_out_refresh"));
                    }


                    break;

                    case IM_LOGIN_FAILURE: {
                        // Goes through the failure path of initImLogin, which counts the attempt
                        // and stops after 5.
                        activity.initImLogin(true);
                        break;
                    }

                    default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message codes for MainHandler. They must all be distinct because one switch dispatches on
     * them. Request classes receive the handler and report back with some of these codes.
     */
    static final int RETRY_REQUEST_NOTIFICATION = 102;
    static final int REQUEST_COMPLETE           = 101;
    static final int START_READACTIVITY         = 103;
    static final int SHOW_TIP_MESSAGE           = 104;
    static final int OPEN_EXTERNAL_BOOK         = 105;
    static final int GET_IM_USER                = 501;
    static final int LOGIN_IM_SERVER            = 502;
    static final int JUMP_TO_PRODUCT            = 601;
    static final int MONTHLY_UPDATING           = 1;
    static final int IM_LOGIN_SUCCESS           = 1001;
    static final int IM_LOGIN_FAILURE           = 1002;
    public static final int JUMP_IN_READER_ACTIVITY = 608;

    /**同步阅读时长的代码***/
    static final int SYNC_READING_TIME          = 0;

    /**
     * One listener instance is shared by every tab view and tab layout registered in onCreateImpl.
     */
    final View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * 跳转相关的广播接收器
     */
    private BroadcastReceiver jumpReceiver=new JumpBroadcastReceiver(this);

    // VIP 月度数据更新
    private BroadcastReceiver vipRefreshReceiver = new MainRefreshReceiver(this);

    /** IM登录广播 */
    private BroadcastReceiver imLoginReceiver = new MainUpdateReceiver(this);

    private BroadcastReceiver pushReceiver = new LoginStateReceiver(this);//登录状态及推送消息

    private BroadcastReceiver baiduDataReceiver=new BaiduDataReceiver(this);

    @Subscribe
    public void OnLoginSuccess(OnLoginSuccessEvent event) {
        subscribeUntakenPrize();
    }

    @Subscribe
    public void OnTakePrizeFinished(OnTakePrizeFinishedEvent event) {
        subscribeUntakenPrize();
    }


    /**
     * Sticky and delivered on the main thread, so a foreground event posted before registration is
     * still handled. The whole clipboard text must contain the marker between # signs and then a
     * bracketed part. Group 1 captures the non-empty text after the last closing bracket as the
     * activity id.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnAppBecomeForeground(OnAppBecomeForegroundEvent event) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        CharSequence clipboardText = clipboard.getText();
        String activityId = null;
        if (clipboardText != null) {
            Pattern pattern = Pattern.compile(".*#dang la xin#.*【.*】(.+)");
            Matcher matcher = pattern.matcher(clipboardText);
            if (matcher.matches()) {
                // Clears the clipboard after a match, so the same shared text does not trigger the
                // lookup on every return to the foreground.
                clipboard.setText(null);
                activityId = matcher.group(1);
            }
        }

        if (activityId != null) {
            Subscription subscription = DangApiManager.getService().getActivityInfo()
                    .flatMap(DangApiManager.resultHandler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ActivityInfoSubscriber(this, activityId));
            // Kept so onDestroyImpl can unsubscribe it before the subscriber touches a destroyed
            // activity.
            subscriptions.add(subscription);
        }
    }

    private void subscribeUntakenPrize() {
        // Replies are observed on the main thread, so PrizeSubscriber can update the UI directly.
        Subscription subscription = DangApiManager.getService().getUntakenPrize()
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrizeSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * 处理推送消息
     */
    void handlePushMessage(Intent intent) {
        // A missing plan id defaults to 0, so "0" is still sent as the message id, because
        // requestBaiduNotification only skips empty strings. Nothing happens when the message
        // extra is absent.
        HomeMessage homeMessage = (HomeMessage) intent.getSerializableExtra("extra_start_main_pushmessage");
        int planId = intent.getIntExtra("extra_start_main_pushmessage_plan_id",0);
        if (homeMessage != null) {
            pushOpened = true;
            requestBaiduNotification(String.valueOf(planId));
            ImMessageHelper.onClickPushMessage(this, homeMessage);
        }
    }

    /**
     * 处理签到消息
     */
    private void handleCheckIn(Intent intent) {
        String startType = intent.getStringExtra("extra_start_main_type");
        // Re-checks the start type case-insensitively, although handleIntent only calls this after
        // an exact match.
        if ("extra_start_main_type_checkin".equalsIgnoreCase(startType)) {
            CheckInActivity.launch(this);
        }
    }

    /**
     * 处理IM消息和自定义消息
     */
    void handleImMessage(Intent intent) {
        // IM messages switch to the home tab, mark the message read through a broadcast and the
        // unread counter, and then open a chat. If the sender is not in the roster store, a roster
        // is built from the message body. With no body, no chat opens.
        String messageType = intent.getStringExtra("message_type");
        if("message_type_im".equals(messageType))
        {
            DDMessage ddMessage = (DDMessage) intent.getSerializableExtra("message");
            printLogE("im message " + ddMessage);
            changeTab(0, false);
            if(ddMessage == null)
                return;
            // Only an unread message (isRead 0) is flipped to 1, so a repeat tap does not reset
            // the unread count again.
            if(ddMessage.getIsRead() == 0) {
                ddMessage.setIsRead(1);
                Intent unReadIntent = new Intent("ACTION_UPDATE_MESSAGE_STATE_READ");
                unReadIntent.putExtra("INTENT_KEY_UPDATE_MESSAGE_STATE_READ", ddMessage);
                sendBroadcast(unReadIntent);
                //更新已读状态
                DDMessageManager.getInstance(this).resetUnReadNum(ddMessage.getImid());
            }
            DDReaderRoster ddRoster = RosterDao.getInstance(appContext).getDDReaderRoster(ddMessage.getImid());
            if(ddRoster != null)
            {
                ImMessageHelper.startChatActivity(appContext, ddRoster);
            }else{
                DDBaseBody ddBaseBody = ddMessage.getMsgBody();
                if(ddBaseBody != null)
                {
                    ddRoster = new DDReaderRoster();
                    ddRoster.setIMId(ddMessage.getImid());
                    ddRoster.setUserId(ddBaseBody.getUserId());
                    ddRoster.setUserPic(ddBaseBody.getUserPic());
                    ddRoster.setNickName(ddBaseBody.getNickName());
                    ddRoster.setChannelOwner(ddBaseBody.getChannelOwner());
                    ddRoster.setBarOwnerLevel(ddBaseBody.getBarLevel());
                    ImMessageHelper.startChatActivity(appContext, ddRoster);
                }
            }
        }

        // Custom messages also switch to the home tab. Book-list and channel-article types parse
        // their JSON and open the matching screen. The read-state broadcast is sent for any
        // non-null message, whatever its type.
        if("message_type_custom".equals(messageType))
        {
            HomeMessage homeMessage = (HomeMessage) intent.getSerializableExtra("message");
            printLogE("custom message "+homeMessage);
            // 打开首页tab
            changeTab(0,false);
            if(homeMessage != null)
            {
                if("channel_booklist".equals(homeMessage.getType())){
                    String contentJson = homeMessage.getContentJson();
                    JSONObject jsonObject = JSON.parseObject(contentJson);
                    String booklistContent = jsonObject.getString("bookList");
                    BookListDetail bookListDetail = JSON.parseObject(booklistContent, BookListDetail.class);
                    if(bookListDetail != null){
                        ChannelBookListActivity.launcherChannelBookListActivity(this, bookListDetail.getBooklistId(), "home");
                    }
                }else if("channel_artical".equals(homeMessage.getType())){
                    String contentJson = homeMessage.getContentJson();
                    JSONObject jsonObject = JSON.parseObject(contentJson);
                    String channelContent = jsonObject.getString("channel");
                    ChannelInfo channelInfo = JSON.parseObject(channelContent, ChannelInfo.class);
                    if(channelInfo != null){
                        ChannelDetailActivity.launcherChannelDetailActivity(this, channelInfo.getChannelId(), "home");
                    }
                }
                //发送广播更新相关界面的UI
                Intent channelMessageIntent = new Intent("ACTION_UPDATE_CHANNEL_MESSAGE_STATE_READ");
                channelMessageIntent.putExtra("INTENT_KEY_UPDATE_CHANNEL_MESSAGE_STATE_READ", homeMessage);
                sendBroadcast(channelMessageIntent);
            }
        }
    }

    final void requestUpdateNotification() {
        // Reports failure as RETRY_REQUEST_NOTIFICATION, which calls this again up to the
        // application-wide retry limit.
        GetUpdateNotificationRequest updateNotificationRequest = new GetUpdateNotificationRequest(notificationSinceTime,
                notificationSinceId, handler);
        AppUtil.getInstance(this).getRequestQueueManager().sendRequest(updateNotificationRequest, getClass().getSimpleName());
    }

    /**
     * 推送通知确认
     */
    private void requestBaiduNotification(String msgId) {
        // Empty ids are skipped, so no confirm request is sent without an id.
        if (TextUtils.isEmpty(msgId))
            return;
        GetOpenBaiduNotificationRequest request = new GetOpenBaiduNotificationRequest(msgId, handler);
        AppUtil.getInstance(this).getRequestQueueManager().sendRequest(request, getClass().getSimpleName());
    }

    /**
     * 跳转书城
     * @param ct
     */
    public static void jumpToBookStore(Context ct){
        // handleIntent maps this extra to changeTab(1, false), the store tab. If MainActivity
        // already exists, the intent arrives through onNewIntent depending on its launch mode.
        Intent intent = new Intent(ct, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG",
                "EXTRA_MAIN_TAG_BOOK_STORE");
        ct.startActivity(intent);
    }

}
