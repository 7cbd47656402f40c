/*
 * Hosts the personal page: a transparent title bar over a full-screen background, a
 * pull-to-refresh body, and a sliding panel holding a three-tab strip whose tabs swap a new
 * fragment into one frame. At creation, the login state from ShelfManager decides between the
 * logged-in header (name, avatar, coins, level) and the logged-out prompt. Later, a broadcast
 * receiver switches between the two as login, logout, profile and shelf events arrive. Header data
 * is refreshed through GetUserInfoRequest, whose results come back on PersonalMessageHandler and
 * are saved and rebound. The same handler also swaps the background to a plain colour three
 * seconds after the page is paused.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.page.PageTracker;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.fragment.FirstPageFragment;
import com.dangdang.reader.personal.fragment.ManageFragment;
import com.dangdang.reader.personal.fragment.PersonalFragment;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.request.GetUserInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.search.SearchActivity;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeActivity;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.reader.view.PullToRefreshRelativeLayout;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PersonalActivity extends BaseReaderActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Pixel value of 135dp; it is passed to the sliding menu and also used as the menu's top
     * padding, so the panel content starts that far down.
     */
    private int menuOffset;
    private MyLinearLayout slidingMenu;
    private PullToRefreshRelativeLayout pullRefreshLayout;
    private View shadowView;
    private View titleBar;
    private Fragment currentFragment;

    private View backgroundView;
    /**
     * Receives both the user-info request results and the delayed background message 0; it is
     * created in onCreateImpl before any request is sent.
     */
    private Handler handler;

    private TextView[] tabTexts = new TextView[3];
    private View[] tabLines = new View[3];
    /**
     * Index of the highlighted tab; it is -1 until the first selectTab, so that call has no
     * previous tab to un-highlight.
     */
    private int currentIndex = -1;

    // 头像
    private ImageView headImage;
    // 标题
    private TextView titleText;
    // 等级
    private TextView levelText;

    /**
     * Name from the login broadcast, held back from the title until the follow-up user request
     * fails; on success the fetched name is shown instead.
     */
    private String pendingTitle;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // Builds the root by hand: a background view filling the screen, a 45dp title bar with id
        // top, and the inflated body wrapped in a pull-to-refresh layout placed below the title.
        RelativeLayout rLayout = new RelativeLayout(this);
        menuOffset = UiUtil.dip2px(this, 135);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backgroundView = new View(this);
        rLayout.addView(backgroundView, params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtil.dip2px(this, 45));
        View titleRoot = inflater.inflate(R.layout.common_title, null);
        titleRoot.setId(R.id.top);
        rLayout.addView(titleRoot, params2);

        View view = inflater.inflate(R.layout.activity_personal, null);

        pullRefreshLayout = new PullToRefreshRelativeLayout(this, 1, (ViewGroup) view);
        pullRefreshLayout.setOnRefreshListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.top);
        rLayout.addView(pullRefreshLayout, params);

        setContentView(rLayout);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params3.addRule(RelativeLayout.BELOW, R.id.top);

        titleBar = findViewById(R.id.top);
        // Transparent so the background view drawn beneath shows through the title bar.
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        titleText = (TextView) titleBar.findViewById(R.id.common_title);

        // The layout's back slot is reused as the settings button and its menu slot as search;
        // onClick routes them by these ids.
        ImageView iv = (ImageView) titleBar.findViewById(R.id.common_back);
        iv.setImageResource(R.drawable.personal_setting_img);
        iv.setOnClickListener(this);

        iv = (ImageView) titleBar.findViewById(R.id.common_menu_btn);
        iv.setImageResource(R.drawable.bookstore_search);
        iv.setOnClickListener(this);

        shadowView = findViewById(R.id.view);
        shadowView.setOnClickListener(this);

        // The sliding panel is given the linear view and the shadow view from activity_personal;
        // it holds the 50dp tab strip and then the fragment frame, pushed down by menuOffset.
        slidingMenu = new MyLinearLayout(this, menuOffset, findViewById(R.id.linear), shadowView);
        slidingMenu.setOrientation(LinearLayout.VERTICAL);
        slidingMenu.setPadding(0, menuOffset, 0, 0);

        ViewGroup rootView = (ViewGroup) findViewById(R.id.root);
        rootView.addView(slidingMenu, params3);

        view = inflater.inflate(R.layout.personal_title, null);
        tabTexts[0] = (TextView) view.findViewById(R.id.shelf_tv);
        tabTexts[1] = (TextView) view.findViewById(R.id.page_tv);
        tabTexts[2] = (TextView) view.findViewById(R.id.manage_tv);

        tabLines[0] = view.findViewById(R.id.shelf_line);
        tabLines[1] = view.findViewById(R.id.page_line);
        tabLines[2] = view.findViewById(R.id.manage_line);

        view.findViewById(R.id.shelf).setOnClickListener(this);
        view.findViewById(R.id.first_page).setOnClickListener(this);
        view.findViewById(R.id.manage).setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.dip2px(this, 50));
        slidingMenu.addView(view, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(this);
        // selectTab replaces fragments into this id, so the frame must exist before the first
        // selectTab call below.
        frameLayout.setId(R.id.framelayout);
        slidingMenu.addView(frameLayout, layoutParams);

        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.charge_btn).setOnClickListener(this);
        findViewById(R.id.level_btn).setOnClickListener(this);

        headImage = (ImageView) findViewById(R.id.head);
        headImage.setOnClickListener(this);

        levelText = (TextView) findViewById(R.id.level);
        levelText.setOnClickListener(this);

        // Created before showLoggedInState, which sends a request that reports back to this
        // handler.
        this.handler = new PersonalMessageHandler(this);

        ShelfManager userManager = ShelfManager.getInstance(this);

        DangUserInfo user = userManager.getCurrentUser();
        if (user != null) {
            // 账户有信息显示账户的信息
            showLoggedInState(user, false);
        } else {
            // 未登录情况的显示
            showLoggedOutState();
        }

        // Tab 0 is selected on every creation, so the PersonalFragment is the first content shown.
        selectTab(0);

        // A toShelf extra closes the sliding menu on launch; the shelf tab is already selected
        // just above.
        boolean isToShelf = getIntent().getBooleanExtra("toShelf", false);
        if (isToShelf) {
            slidingMenu.close();
        }

        // Registered last, so broadcasts can only arrive once the views and the handler exist.
        userInfoReceiver = new UserInfoReceiver();
        userInfoReceiver.init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        long last = System.currentTimeMillis();
    }

    @Override
    public boolean isTransparentSystemBar() {
        return false;
    }

    /**
     * Sends a user-info request whose result arrives on handler as MSG_REQUEST_SUCCESS with action
     * getUser, or as MSG_REQUEST_FAIL; dealException only decides whether setRewardIcon("1") is
     * applied.
     */
    private void requestUserInfo(DangUserInfo user, boolean dealException) {
        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest(handler, 0, null, user);
        if (dealException) {
            getUserInfoRequest.setRewardIcon("1");
        }
        sendRequest(getUserInfoRequest);
    }

    /**
     * 未登录的时候显示
     */

    private void showLoggedOutState() {
        View loginView = findViewById(R.id.login);
        loginView.setVisibility(View.VISIBLE);
        View coinLayout = findViewById(R.id.coin_layout);
        coinLayout.setVisibility(View.GONE);
        titleText.setText("浩瀚书海，璀璨星空");
        headImage.setImageResource(R.drawable.default_head);
    }

    /**
     * 获取个人信息对象到页面上
     *
     * @param dangUserInfo
     * @param fromLogin
     */

    private void showLoggedInState(DangUserInfo dangUserInfo, boolean fromLogin) {
        // Shows the cached user right away, then fetches fresh data that rebinds the header when
        // it arrives.
        View login = findViewById(R.id.login);
        login.setVisibility(View.GONE);

        View coinLayout = findViewById(R.id.coin_layout);
        coinLayout.setVisibility(View.VISIBLE);

        bindUserInfo(dangUserInfo, fromLogin);

        requestUserInfo(dangUserInfo, true);
    }

    @Override
    protected void onDestroyImpl() {
        try {
            // Drops the background drawable and unregisters the receiver; failures are only
            // logged, so destruction carries on.
            backgroundView.setBackgroundDrawable(null);

            if (userInfoReceiver != null) {
                unregisterReceiver(userInfoReceiver);
                userInfoReceiver = null;
            }
        } catch (Exception e) {
            LogM.e(logTag, e.toString());
        }
    }

    private UserInfoReceiver userInfoReceiver;

    @Override
    public void onResume() {
        super.onResume();

        // Cancels the 3-second background swap scheduled by onPause when the page comes back in
        // time.
        handler.removeMessages(0);

        if (!skipNextResume) { // 调用setToMenu后的这次resume不重设背景
            // Restores the ShelfManager background, undoing the plain colour that message 0 may
            // have set while paused.
            ShelfManager.getInstance(this).setBgDrawable(backgroundView);
        } else {
            skipNextResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Three seconds after pausing, message 0 replaces the background with a solid colour; this
        // is skipped after setToMenu, matching the following resume that does not restore the
        // background.
        if (!skipNextResume) {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private boolean skipNextResume = false;

    /**
     * Flags the next pause/resume pair to leave the background alone; that onResume clears the
     * flag.
     */
    public void setToMenu() {
        skipNextResume = true;
    }

    public void jumpToLogin() {
        startActivity(new Intent(this, DangLoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.common_menu_btn:
                SearchActivity.launch(context, 0);
                break;
            case R.id.login:
                jumpToLogin();
                break;
            case R.id.head:
                // The avatar opens profile details with the current user as the user extra, or
                // opens login when nobody is signed in.
                ShelfManager userManager = ShelfManager.getInstance(this);
                DangUserInfo user = userManager.getCurrentUser();
                if (user != null) {
                    Intent personalInfoIntent = new Intent(this, PersonalInfoActivity.class);
                    personalInfoIntent.putExtra("user", user);
                    startActivity(personalInfoIntent);
                } else {
                    jumpToLogin();
                }
                break;
            case R.id.level://等级
                LaunchUtils.launchLevel(this, ShelfManager.getInstance(this).getCurrentUser().honor);
                break;
            case R.id.shelf:
                selectTab(0);
                break;
            case R.id.first_page:
                selectTab(1);
                break;
            case R.id.manage:
                selectTab(2);
                break;
            case R.id.charge_btn:  //充值
                // The recharge and level buttons both send logged-out users to login first.
                if(!isLogin()){
                   LaunchUtils.launchLogin(this);
                }else{
                    StoreChooseSmallBellRechargeActivity.launch(this, null, null, "", -1);
                }
                break;
            case R.id.level_btn:   //等级
                if(!isLogin()){
                    LaunchUtils.launchLogin(this);
                }else{
                    LaunchUtils.launchContact(this);
                }
                break;
            case R.id.gold:
                LaunchUtils.launchBell(this, 0);
                break;
            case R.id.silver:
                LaunchUtils.launchBell(this, 1);
                break;
        }
    }

    private List<Fragment> fragments = null;

    @Override
    protected void
    onRetryClick() {
        // The fragment list is read once and cached. Only its first entry is told to retry, and
        // any failure there is printed before the base retry runs.
        if (fragments == null) {
            fragments = getSupportFragmentManager().getFragments();
        }

        try {
            ((BaseReaderFragment) fragments.get(0)).onRetryClick();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onRetryClick();
    }


    private void selectTab(int index) {
        // Re-selecting the current tab does nothing, so its fragment is not recreated; an index
        // outside 0..2 throws at the array access below.
        if (index == currentIndex) {
            return;
        }
        tabTexts[index].setTextColor(Color.WHITE);
        tabLines[index].setVisibility(View.VISIBLE);
        if (currentIndex >= 0) {
            // The previous tab goes back to grey 0xff929292 and its underline is hidden.
            tabTexts[currentIndex].setTextColor(0xff929292);
            tabLines[currentIndex].setVisibility(View.GONE);
        }
        // Each switch creates a new fragment; for example, going 0→1→0 builds a second
        // PersonalFragment.
        BaseReaderFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new PersonalFragment();
                break;
            case 1:
                fragment = new FirstPageFragment();
                break;
            case 2:
                fragment = new ManageFragment();
                break;
        }
        if (fragment != null) {
            // currentFragment must match currentIndex, because onPullDownRefresh casts it
            // according to the index.
            currentFragment = fragment;
            replaceFragment(fragment, R.id.framelayout);
        }
        currentIndex = index;
    }

    /**
     * Hands the same scrolling list to both the sliding panel and the pull-to-refresh layout, the
     * latter together with the shadow view; setView does the same for a plain view.
     */
    public void setList(AbsListView targeetList, MyLinearLayout.OnDragChangeListener listener1) {
        slidingMenu.setList(targeetList, listener1);
        pullRefreshLayout.setList(targeetList, shadowView);
    }

    public void setView(View targeetView) {
        slidingMenu.setView(targeetView);
        pullRefreshLayout.setView(targeetView, shadowView);
    }

    @Override
    protected final void onStatisticsResume() {
        PageTracker.onResume(this);
    }

    @Override
    protected final void onStatisticsPause() {
        PageTracker.onPause(this);
    }

    /**
     * onPullDownRefresh never ends the refresh itself, so the indicator stays until this method is
     * called.
     */
    public void onRefreshComplete() {
        pullRefreshLayout.onRefreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) goes to dealBack, whose result becomes the
        // return value; held-key repeats and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return dealBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean dealBack() {
        return false;
    }

    // 个人信息对象赋值给页面布局
    private void bindUserInfo(DangUserInfo dangUserInfo, boolean fromLogin) {
        // Long names are cut in the middle.
        titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // After login, the title waits for the user request (see pendingTitle); other callers set
        // it at once.
        if (fromLogin) {
            pendingTitle = dangUserInfo.nameAll;
        } else {
            titleText.setText(dangUserInfo.nameAll);
        }
        UserInfoRefresher.setHeadImage(headImage, dangUserInfo.head);
        //金币
        TextView goldText = (TextView) findViewById(R.id.gold);
        // Counts pass through Utils.handleNumLength before display; tapping them opens the bell
        // page, with gold as 0 and silver as 1.
        goldText.setText(""+Utils.handleNumLength(dangUserInfo.gold));
        goldText.setOnClickListener(this);

        //银币
        TextView silverText = (TextView) findViewById(R.id.silver);
        silverText.setText("" + Utils.handleNumLength(dangUserInfo.silver));
        silverText.setOnClickListener(this);
        //等级
        levelText.setText(" Lv." + dangUserInfo.level);

    }

    /**
     * Listens for login, logout, profile-change, refresh and to-shelf broadcasts; it is registered
     * in onCreateImpl and unregistered in onDestroyImpl.
     */
    final class UserInfoReceiver extends BroadcastReceiver {
        public final void init(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dangdang.reader.action.login.success");
            filter.addAction("com.dangdang.reader.action.logout.success");
            filter.addAction("com.dangdang.reader.action.modify.user.info.success");
            filter.addAction("android.dang.action.refresh.user.info");
            filter.addAction("android.dang.action.to.shelf");
            context.registerReceiver(this, filter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if ("com.dangdang.reader.action.login.success".equals(intent.getAction())) {
                    DangUserInfo dangUserInfo = (DangUserInfo) intent.getSerializableExtra("info");
                    // 登录成功后用广播带来的用户信息初始化页面
                    showLoggedInState(dangUserInfo, true);
                    // Only the first FirstPageFragment found among the manager's fragments is told
                    // about the login; if none is present, nothing is notified.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof FirstPageFragment) {
                                ((FirstPageFragment) fragment).afterLogin(dangUserInfo);
                                break;
                            }
                        }
                    }
                } else if ("com.dangdang.reader.action.logout.success".equals(intent.getAction())) {
                    // 未登录情况的显示
                    showLoggedOutState();
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof FirstPageFragment) {
                                ((FirstPageFragment) fragment).afterLogout();
                                break;
                            }
                        }
                    }
                } else if ("com.dangdang.reader.action.modify.user.info.success".equals(intent.getAction())) {
                    // A non-empty head value is turned straight into a rounded avatar; otherwise
                    // the whole header is rebound from ShelfManager's current user. Missing extras
                    // throw, and the catch below logs the exception.
                    String head = intent.getExtras().getString("head");
                    if (!Utils.isStringEmpty(head)) {
                        headImage.setImageBitmap(UserInfoRefresher.createRoundConerImage(UserInfoRefresher.getUserHeadPortraitsBitmap(head)));
                    } else {
                        ShelfManager userManager = ShelfManager.getInstance(PersonalActivity.this.context);
                        DangUserInfo user = userManager.getCurrentUser();

                        bindUserInfo(user, false);
                    }
                } else if ("android.dang.action.refresh.user.info".equals(intent.getAction())) {
                    // Sends an empty DangUserInfo and skips setRewardIcon.
                    requestUserInfo(new DangUserInfo(), false);
                } else if ("android.dang.action.to.shelf".equals(intent.getAction())) {
                    // Same effect as the toShelf launch extra: shelf tab selected, menu closed.
                    selectTab(0);
                    slidingMenu.close();
                }
            } catch (Exception e) {
                LogM.e(logTag, e.toString());
            }
        }
    }

    @Override
    public void onPullDownRefresh() {
        // Refreshes the header when someone is signed in, then hands the refresh to the current
        // tab: tabs 0 and 1 call into their fragments, and tab 2 posts a RefreshRunnable after 500
        // ms.
        ShelfManager userManager = ShelfManager.getInstance(this);
        DangUserInfo user = userManager.getCurrentUser();
        if (user != null) {
            requestUserInfo(user, true);
        }

        if (currentIndex == 0) {
            ((PersonalFragment) currentFragment).refreshMaxIndex();
        } else if (currentIndex == 1) {
            ((FirstPageFragment) currentFragment).onPullDownRefresh();
        } else if (currentIndex == 2) {
            handler.postDelayed(new RefreshRunnable(this), 500);
        }
    }

    @Override
    public void onPullUpRefresh() {

    }

    /**
     * Static with a weak reference, so the delayed message 0 does not keep a finished activity
     * alive; messages for a collected activity are dropped.
     */
    private static final class PersonalMessageHandler extends Handler {
        private final WeakReference<PersonalActivity> activityRef;

        PersonalMessageHandler(PersonalActivity activity) {
            activityRef = new WeakReference<PersonalActivity>(activity);
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            final PersonalActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 0:
                            // Plain dark colour shown after three seconds paused; onResume puts
                            // the ShelfManager background back.
                            activity.backgroundView.setBackgroundColor(0xff0e1120);
                            break;
                        case MSG_REQUEST_SUCCESS:
                            RequestResult requestResult = (RequestResult) msg.obj;
                            // Only getUser results are handled. The user is read from the dang key
                            // of the result map, saved through ShelfBookDao2, then bound with
                            // fromLogin false, which writes the fetched name into the title.
                            if (requestResult.getAction().equals("getUser")) {
                                @SuppressWarnings("unchecked") HashMap<String, Object> map = (HashMap<String, Object>) requestResult.getResult();
                                DangUserInfo userInfot = (DangUserInfo) map.get("dang");

                                // 一般更新
                                ShelfBookDao2.getInstance(activity).updateUserInfo(userInfot);
                                activity.bindUserInfo(userInfot, false);
                            }
                            break;
                        case MSG_REQUEST_FAIL:
                            // On failure, the name from the login broadcast is shown, so the title
                            // does not keep its earlier text.
                            if (activity.titleText != null && !TextUtils.isEmpty(activity.pendingTitle)) {
                                activity.titleText.setText(activity.pendingTitle);
                            }
                            break;
                    }
                } catch (Exception e) {
                    LogM.e(activity.logTag, e.toString());
                }
            }
        }
    }
}
