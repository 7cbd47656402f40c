/*
 * Builds the personal-centre screen, switching between a logged-in view (avatar, nickname, gold,
 * silver, honour, bind-phone button) and a logged-out view with a login prompt. In onCreateImpl it
 * wires every clickable view to this activity's onClick, draws the current user, and registers
 * both an EventBus subscriber and a BroadcastReceiver so later login, logout and profile changes
 * redraw the screen. Server requests post their replies to ActivityHandler, which stores the
 * refreshed user and redraws it. Rx subscriptions, the receiver, the guide's layout listener and
 * the EventBus registration are released in onDestroyImpl.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.checkin.CheckInActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.find.ShakeActivity;
import com.dangdang.reader.home.MessageListActivity;
import com.dangdang.reader.im.activity.ContactsActivity;
import com.dangdang.reader.integralshop.activity.IntegralShopActivity;
import com.dangdang.reader.invitefriend.InviteFriendActivity;
import com.dangdang.reader.personal.actions.PersonalConfigStore;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.domain.AuthBindingBean;
import com.dangdang.reader.personal.event.LoginStateEvent;
import com.dangdang.reader.request.AlreadyBindingPhoneAndEmailRequest;
import com.dangdang.reader.request.GetUserInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.StoreChooseReceivingAddressActivity;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeActivity;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.ObservableScrollView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.view.DDTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Activity that is also the click listener for its own views; entry icons not handled directly in
 * onClick get a short press animation, and the page they open is chosen later in launchEntry.
 */
public class PersonalNewActivity extends BaseReaderActivity implements View.OnClickListener {
    private BarHostNameView nicknameView;
    private TextView honorView;
    private HeaderView headerView;
    private ImageView rewardIcon;
    private UserInfoReceiver userInfoReceiver;
    /**
     * Key-value store for this screen; its "personal_modify_head" entry decides whether the reward
     * badge on the avatar may be shown.
     */
    private PersonalConfigStore personalPrefs = null;
    private DDTextView bindPhoneButton;
    TextView alphaTextView;
    RelativeLayout guideView;
    private ViewGroup rootLayout;
    /**
     * ActivityHandler instance; it is passed to every request sent here, so replies come back
     * through handleMessage on this handler's thread.
     */
    private Handler handler;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ObservableScrollView scrollView;
    /**
     * Holds the unread system-message count that drives the red dot on the messages button.
     */
    private AppInfo systemMessageCounter;
    private ImageView systemMessageDot;
    private String nickName;
    /**
     * Every Rx subscription started by requestUserInfo is added here, one per call, and all of
     * them are unsubscribed and the list cleared in onDestroyImpl.
     */
    private List<Subscription> subscriptions = new LinkedList<>();

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // Registering first lets LoginStateEvent reach onEvent; it is paired with the unregister
        // at the end of onDestroyImpl.
        EventBus.getDefault().register(this);
        handler = new ActivityHandler(this);
        this.personalPrefs = new PersonalConfigStore(this);
        this.systemMessageCounter = new AppInfo(this);
        setContentView(R.layout.activity_personal);
        this.alphaTextView = (TextView) findViewById(R.id.alpha_tv);
        View view = findViewById(R.id.root_sll);
        view.setBackgroundResource(R.color.title_bg);
        this.alphaTextView.setBackgroundColor(Color.parseColor("#282C33"));
        Drawable bacKdraw = this.alphaTextView.getBackground();
        // The title backdrop starts fully transparent (alpha 0) even though its colour is set just
        // above.
        bacKdraw.setAlpha(0);
        findViewById(R.id.bind_phone).setOnClickListener(this);
        findViewById(R.id.common_menu_btn).setOnClickListener(this);
        findViewById(R.id.common_left_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.common_menu_left_btn).setOnClickListener(this);
        view = findViewById(R.id.common_left_menu_btn2);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        this.systemMessageDot = (ImageView) findViewById(R.id.system_message_new_iv);
        this.bindPhoneButton = (DDTextView) findViewById(R.id.bind_phone);
        this.nicknameView = (BarHostNameView) findViewById(R.id.nickname);
        this.headerView = (HeaderView) findViewById(R.id.head);
        this.headerView.setOnClickListener(this);
        this.rewardIcon = (ImageView) findViewById(R.id.reward);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.default_head).setOnClickListener(this);
        findViewById(R.id.icon_collect_book_tv).setOnClickListener(this);
        findViewById(R.id.icon_collect_article_tv).setOnClickListener(this);
        findViewById(R.id.icon_collect_tiezi_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_note_tv).setOnClickListener(this);
        findViewById(R.id.icon_yg_activity_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_bell_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_integral_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_card_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_order_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_month_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_shake_tv).setOnClickListener(this);
        findViewById(R.id.icon_jd_checkin_tv).setOnClickListener(this);
        findViewById(R.id.icon_read_activity_tv).setOnClickListener(this);
        findViewById(R.id.icon_read_plan_tv).setOnClickListener(this);
        findViewById(R.id.icon_integral_shop_tv).setOnClickListener(this);
        findViewById(R.id.icon_qz_channel_tv).setOnClickListener(this);
        findViewById(R.id.icon_qz_bar_tv).setOnClickListener(this);
        findViewById(R.id.icon_qz_publish_tv).setOnClickListener(this);
        findViewById(R.id.icon_qz_friend_tv).setOnClickListener(this);
        findViewById(R.id.icon_feedback_tv).setOnClickListener(this);
        findViewById(R.id.icon_receive_address_tv).setOnClickListener(this);
        this.scrollView = (ObservableScrollView) findViewById(R.id.root_scrollview);
        this.scrollView.setIsShow(false);
        this.scrollView.setOnScrollListener(new NewScrollListener(this));
        // All views used by showUserInfo and showLoggedOutState are looked up above, so this
        // branch must stay after them. At this point guideView is still null, so the
        // updateGuideView call inside showLoggedInUser does nothing and the call at the end of
        // this method is the one that applies.
        DangUserInfo currentUser = ShelfManager.getInstance(this).getCurrentUser();
        if (currentUser != null) {
            this.nickName = currentUser.nameAll;
            showLoggedInUser(currentUser);
        } else {
            showLoggedOutState();
        }
        // The receiver is registered only after the first draw, so broadcasts that arrive from
        // here on redraw a screen that is already filled in.
        this.userInfoReceiver = new UserInfoReceiver();
        this.userInfoReceiver.init(this);
        this.guideView = (RelativeLayout) findViewById(R.id.guide);
        // The guide's parent is kept so the guide can later be removed from the hierarchy.
        this.rootLayout = (ViewGroup) this.guideView.getParent();
        this.layoutListener = new NewLayoutListener(this);
        this.guideView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        updateGuideView();
    }

    /**
     * Reacts to a LoginStateEvent. When loggedIn is true it hides the bind button, adds 200 to the
     * stored user's silver, saves the user and shows the new total, for example 1000 becoming
     * 1200. Otherwise it shows the bind button. A null event is ignored.
     */
    @Subscribe
    public void onEvent(LoginStateEvent event) {
        if (event != null) {
            if (event.loggedIn) {
                this.bindPhoneButton.setVisibility(View.GONE);
                DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
                userInfo.silver += 200L;
                // The new silver amount is saved to the database before it is shown, so a later
                // reload from ShelfManager or the DAO sees the same value.
                ShelfBookDao2.getInstance(this.context).updateUserInfo(userInfo);
                ((TextView) findViewById(R.id.silver)).setText(Utils.getNewNumber(userInfo.silver, true));
                return;
            }
            this.bindPhoneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the first-time invite flag is still set, the guide is shown and clickable only for a
     * logged-in user and is hidden otherwise, but it stays attached. Once the flag has been
     * cleared, the guide's layout listener is detached and the guide is removed from rootLayout.
     * Setting guideView to null then makes every later call a no-op.
     */
    private void updateGuideView() {
        if (this.guideView != null) {
            if (FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONAL_INVITE)) {
                if (ShelfManager.getInstance(this).getCurrentUser() != null) {
                    this.guideView.setVisibility(View.VISIBLE);
                    this.guideView.setOnClickListener(this);
                    return;
                }
                this.guideView.setVisibility(View.GONE);
                return;
            } else if (this.rootLayout != null) {
                this.guideView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
                this.rootLayout.removeView(this.guideView);
                this.guideView = null;
                System.gc();
            } else {
                return;
            }
        }
    }

    @Override
    public boolean isTransparentSystemBar() {
        return false;
    }

    /**
     * Fills the logged-in layout from a DangUserInfo. It hides the login prompt, builds a
     * UserBaseInfo for the avatar and nickname views, formats gold and silver with
     * Utils.getNewNumber, and makes gold, silver, honour and invite clickable. The reward badge is
     * only switched on here; it is switched off in showLoggedOutState.
     */
    private void showUserInfo(DangUserInfo userInfo) {
        findViewById(R.id.login).setVisibility(View.GONE);
        findViewById(R.id.default_head).setVisibility(View.GONE);
        findViewById(R.id.coin_layout).setVisibility(View.VISIBLE);
        UserBaseInfo info = new UserBaseInfo();
        info.setNickName(userInfo.nameAll);
        info.setBarOwnerLevel(userInfo.barOwnerLevel);
        info.setChannelOwner(userInfo.channelOwner);
        info.setCustImg(userInfo.head);
        this.headerView.setVisibility(View.VISIBLE);
        this.headerView.setHeader(info, R.drawable.user_default_circle);
        TextView gold = (TextView) findViewById(R.id.gold);
        gold.setText(Utils.getNewNumber(userInfo.gold, true));
        gold.setOnClickListener(this);
        TextView silver = (TextView) findViewById(R.id.silver);
        silver.setText(Utils.getNewNumber(userInfo.silver, true));
        silver.setOnClickListener(this);
        this.honorView = (TextView) findViewById(R.id.honor);
        this.honorView.setText("" + userInfo.honor);
        this.honorView.setOnClickListener(this);
        ((TextView) findViewById(R.id.invite_friend)).setOnClickListener(this);
        this.nicknameView.setText(info);
        this.nicknameView.setVisibility(View.VISIBLE);
        // The badge shows when the user has rewardHead and has not yet opened the profile page
        // since the flag was last reset. A click on the avatar stores "true" and a logout stores
        // "false".
        if (!("true".equals(this.personalPrefs.getString("personal_modify_head"))) && userInfo.rewardHead) {
            this.rewardIcon.setVisibility(View.VISIBLE);
        }
        // The "isBind" preference, defaulting to false, decides the bind button: bound users never
        // see it here.
        if (PreferenceUtils.getBoolean(this, "isBind", false)) {
            this.bindPhoneButton.setVisibility(View.GONE);
        } else {
            this.bindPhoneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the user right away from local data and then asks the server for fresh data with the
     * reward flag. The handler redraws when the reply comes in.
     */
    private void showLoggedInUser(DangUserInfo userInfo) {
        showUserInfo(userInfo);
        requestUserInfo(userInfo, true);
        updateGuideView();
    }

    private void showLoggedOutState() {
        findViewById(R.id.login).setVisibility(View.VISIBLE);
        findViewById(R.id.default_head).setVisibility(View.VISIBLE);
        findViewById(R.id.coin_layout).setVisibility(View.GONE);
        this.headerView.setVisibility(View.GONE);
        this.headerView.setHeader(R.drawable.user_default_circle, 0);
        this.nicknameView.setVisibility(View.GONE);
        this.rewardIcon.setVisibility(View.GONE);
        this.bindPhoneButton.setVisibility(View.GONE);
    }

    /**
     * Sends the user-info request, which the handler answers with "getUser", and also starts an Rx
     * call for activity info that is observed on the main thread. Its subscription is stored so
     * onDestroyImpl can cancel it.
     */
    private void requestUserInfo(DangUserInfo userInfo, boolean getReward) {
        GetUserInfoRequest request = new GetUserInfoRequest(this.handler, 0, null, userInfo);
        if (getReward) {
            // Only calls that pass getReward as true mark the request with "1"; the refresh
            // broadcast passes false.
            request.setRewardIcon("1");
        }
        sendRequest(request);
        Subscription subscription = DangApiManager.getService().getActivityInfo().flatMap(DangApiManager.resultHandler).observeOn(AndroidSchedulers.mainThread()).subscribe(new InviteStatusSubscriber(this));
        this.subscriptions.add(subscription);
    }

    @Override
    protected void onDestroyImpl() {
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // any Throwable is only logged. Nulling the field afterwards keeps a second pass from
        // trying again.
        try {
            if (this.userInfoReceiver != null) {
                unregisterReceiver(this.userInfoReceiver);
                this.userInfoReceiver = null;
            }
        } catch (Throwable e) {
            LogM.e(this.logTag, e.toString());
        }
        // Unsubscribing keeps pending Rx results from reaching subscribers tied to this destroyed
        // activity.
        for (Subscription subscription : this.subscriptions) {
            subscription.unsubscribe();
        }
        this.subscriptions.clear();
        // The listener is detached only while the guide still exists, because updateGuideView and
        // the guide click already detach it when they remove the guide.
        if (this.guideView != null) {
            this.guideView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
        EventBus.getDefault().unregister(this);
    }

    public void jumpToLogin() {
        startActivity(new Intent(this, DangLoginActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back (repeat count 0) is routed to dealBack, and super is skipped
        // for it. Held-down repeats and every other key go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        return dealBack();
    }

    /**
     * Returns false, so the first Back press is reported to the system as not consumed.
     */
    public boolean dealBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtil flags as too fast after the previous one is dropped as a whole.
        if (!ClickUtil.checkFastClick()) {
            switch (v.getId()) {
                case R.id.common_menu_btn:
                    startActivity(new Intent(this, SettingActivity.class));
                    break;
                case R.id.invite_friend:
                    InviteFriendActivity.launch(this);
                    break;
                case R.id.login:
                case R.id.default_head:
                    jumpToLogin();
                    break;
                // Without a current user the avatar click goes to login. Otherwise the user is
                // passed to the profile page, and the badge flag is stored as "true" even if
                // starting that page threw.
                case R.id.head: {
                    DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
                    if (userInfo == null) {
                        jumpToLogin();
                        break;
                    }
                    try {
                        Intent intent = new Intent(this, PersonalInfoActivity.class);
                        intent.putExtra("user", userInfo);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.personalPrefs.saveString("personal_modify_head", "true");
                    break;
                }
                case R.id.honor:
                    // Assumes a current user, since the honour view only gets this listener inside
                    // showUserInfo.
                    LaunchUtils.launchLevel(this, ShelfManager.getInstance(this).getCurrentUser().honor);
                    break;
                case R.id.bind_phone:
                    // Only with a network connection is the binding check sent, using the stored
                    // "token" preference. The reply comes back to the handler as a request
                    // message. Without a connection a toast is shown.
                    if (NetUtils.checkNetwork(this.context)) {
                        String token = PreferenceUtils.getString(this, "token", "");
                        if (this.handler != null) {
                            sendRequest(new AlreadyBindingPhoneAndEmailRequest(this.handler, token));
                        }
                        break;
                    }
                    showToast("网络已断开,请检查您的网络");
                    break;
                case R.id.gold:
                    // Both amounts open the same bell page; the second argument is 0 for gold and
                    // 1 for silver.
                    LaunchUtils.launchBell(this, 0);
                    break;
                case R.id.silver:
                    LaunchUtils.launchBell(this, 1);
                    break;
                case R.id.common_menu_left_btn:
                    if (ShelfManager.getInstance(this).getCurrentUser() == null) {
                        jumpToLogin();
                        break;
                    }
                    LaunchUtils.launchHistoryBigDataPage(this);
                    break;
                case R.id.common_left_menu_btn2:
                    startActivity(new Intent(this, MessageListActivity.class));
                    // Opening the message list resets the stored unread count to 0 and hides the
                    // dot, then tells the parent MainActivity to clear its tip. This assumes the
                    // activity is hosted with a MainActivity parent, or the cast fails.
                    this.systemMessageCounter.setHomeSystemNumber(0);
                    this.systemMessageDot.setVisibility(View.GONE);
                    ((MainActivity) getParent()).updatePersonalTips(0);
                    break;
                case R.id.guide:
                    // The guide is removed once, and the first-time flag is cleared so
                    // updateGuideView will drop the guide on later screens too.
                    if (!(this.guideView == null || this.rootLayout == null)) {
                        this.guideView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
                        this.rootLayout.removeView(this.guideView);
                        this.guideView = null;
                        System.gc();
                        FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONAL_INVITE, false);
                    }
                    break;
                case R.id.charge_btn:
                    // These two buttons check login through accountManager and send logged-out
                    // users to LaunchUtils.launchLogin instead of jumpToLogin.
                    if (!this.accountManager.isLogin()) {
                        LaunchUtils.launchLogin(this);
                        break;
                    }
                    StoreChooseSmallBellRechargeActivity.launch(this, -1);
                    break;
                case R.id.level_btn:
                    if (!this.accountManager.isLogin()) {
                        LaunchUtils.launchLogin(this);
                        break;
                    }
                    LaunchUtils.launchContact(this);
                    break;
                default:
                    // Every icon_* id registered in onCreateImpl falls through to here. When the
                    // clicked view is a LinearLayout with a child, that child shrinks to 90% over
                    // 80 ms, pivoting on its bottom centre (pivot type 1 is relative to self, x
                    // 0.5, y 1.0).
                    if (v instanceof LinearLayout) {
                        if (((LinearLayout) v).getChildCount() > 0) {
                            View view = ((LinearLayout) v).getChildAt(0);
                            if (view != null) {
                                view.clearAnimation();
                                ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 1, 0.5f, 1, 1.0f);
                                mScaleAnimation.setDuration(80);
                                view.startAnimation(mScaleAnimation);
                                // The runnable is posted with the same 80 ms delay as the
                                // animation and gets the activity, the animated child and the
                                // clicked view, so whatever it does runs after the shrink has
                                // finished.
                                this.handler.postDelayed(new ClearAnimationRunnable(this, view, v), 80);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public void startActivity(Class clazz, boolean checkLogin) {
        startActivity(clazz, checkLogin, null);
    }

    /**
     * Opens clazz with any extras from bundle. When checkLogin is true and isLogin() reports no
     * user, login opens instead.
     */
    public void startActivity(Class clazz, boolean checkLogin, Bundle bundle) {
        if (checkLogin && !isLogin()) {
            jumpToLogin();
        } else {
            Intent intent = new Intent(this.context, clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    /**
     * Refreshes from the server only when a user is logged in; with no user it does nothing.
     */
    public void onPullDownRefresh() {
        DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
        if (userInfo != null) {
            requestUserInfo(userInfo, true);
        }
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen resets the shared BuyBookStatisticsUtil values: way becomes
        // "userCenter", and the show type and id are blanked.
        BuyBookStatisticsUtil.getInstance().setWay("userCenter");
        BuyBookStatisticsUtil.getInstance().setShowType("");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        refreshSystemMessageBadge();
    }

    /**
     * Writes the stored count back with nothing added, then shows the dot when it is positive, for
     * example 3 shows the dot and 0 hides it. Any exception is printed and the dot is left as it
     * was.
     */
    private void refreshSystemMessageBadge() {
        try {
            this.systemMessageCounter.setHomeSystemNumber(this.systemMessageCounter.getHomeSystemNumber() + 0);
            if (this.systemMessageCounter.getHomeSystemNumber() > 0) {
                this.systemMessageDot.setVisibility(View.VISIBLE);
            } else {
                this.systemMessageDot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStatisticsResume() {
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause() {
        StatisticsAgent.onPause(this);
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }

    // Opens the page behind an entry icon once its press animation has run.
    void launchEntry(View view) {
        // Most entries pass true, so logged-out users are sent to login first. The points shop and
        // feedback pass false and open without a user.
        switch (view.getId()) {
            case R.id.icon_read_plan_tv:
                startActivity(PersonalPlanActivity.class, true);
                break;
            case R.id.icon_read_activity_tv:
                startActivity(PersonalReadActivityActivity.class, true);
                break;
            case R.id.icon_yg_activity_tv: {
                // This entry checks login through accountManager, not isLogin(), and opens login
                // through LaunchUtils.
                if (!this.accountManager.isLogin()) {
                    LaunchUtils.launchLogin(this);
                    break;
                }
                Intent intent = new Intent(this, ShelfCloudActivity.class);
                // If ShelfCloudActivity is already on top of the task, it is reused instead of a
                // second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            case R.id.icon_jd_shake_tv:
                startActivity(ShakeActivity.class, true);
                break;
            case R.id.icon_jd_checkin_tv:
                startActivity(CheckInActivity.class, true);
                break;
            case R.id.icon_jd_order_tv:
                startActivity(PersonalBuyListActivity.class, true);
                break;
            case R.id.icon_jd_month_tv:
                startActivity(PersonalChannelMonthActivity.class, true);
                break;
            case R.id.icon_jd_bell_tv:
                startActivity(PersonalBellActivity.class, true);
                break;
            case R.id.icon_jd_integral_tv:
                startActivity(PersonalRetutationActivity.class, true);
                break;
            case R.id.icon_jd_card_tv:
                startActivity(GiftCardAndCouponActivity.class, true);
                break;
            case R.id.icon_collect_book_tv:
                startActivity(PersonalFavorBookActivity.class, true);
                break;
            case R.id.icon_collect_article_tv:
                startActivity(PersonalFavorArticleActivity.class, true);
                break;
            case R.id.icon_collect_tiezi_tv:
                startActivity(PersonalFavorCardActivity.class, true);
                break;
            case R.id.icon_jd_note_tv:
                startActivity(PersonalBookNoteActivity.class, true);
                break;
            case R.id.icon_qz_channel_tv:
                startActivity(PersonalChannelListActivity.class, true);
                break;
            case R.id.icon_qz_bar_tv:
                startActivity(PersonalBarActivity.class, true);
                break;
            case R.id.icon_qz_publish_tv:
                startActivity(PersonalPostActivity.class, true);
                break;
            case R.id.icon_qz_friend_tv:
                startActivity(ContactsActivity.class, true);
                break;
            case R.id.icon_integral_shop_tv:
                startActivity(IntegralShopActivity.class, false);
                break;
            case R.id.icon_feedback_tv:
                startActivity(PersonalFeedbackActivity.class, false);
                break;
            // The address picker is opened with "from" set to 1 and still requires login.
            case R.id.icon_receive_address_tv: {
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                startActivity(StoreChooseReceivingAddressActivity.class, true, bundle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Inner receiver for the account, profile, honour and message-count broadcasts listed in init.
     * Every handler reaches into the enclosing activity's views, so it is registered against the
     * activity and unregistered in onDestroyImpl.
     */
    final class UserInfoReceiver extends BroadcastReceiver {
        public final void init(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dangdang.reader.action.login.success");
            filter.addAction("com.dangdang.reader.action.logout.success");
            filter.addAction("com.dangdang.reader.action.modify.user.info.success");
            filter.addAction("android.dang.action.refresh.user.info");
            filter.addAction("android.dang.action.to.shelf");
            filter.addAction("ACTION_HONOR_CHANGE");
            filter.addAction("ACTION_UPDATE_HOME_SYSTEM_MESSAGE_NUMBER");
            // From API 33 onward a context-registered receiver must declare whether it is
            // exported. RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if ("com.dangdang.reader.action.login.success".equals(intent.getAction())) {
                    // Login success takes the user from the "info" extra and draws it, which also
                    // starts a server refresh.
                    showLoggedInUser((DangUserInfo) intent.getSerializableExtra("info"));
                } else if ("com.dangdang.reader.action.logout.success".equals(intent.getAction())) {
                    showLoggedOutState();
                    // Logout resets the badge flag to "false", so after the next login the reward
                    // badge can show again if the user has rewardHead.
                    PersonalNewActivity.this.personalPrefs.saveString("personal_modify_head", "false");
                } else if ("com.dangdang.reader.action.modify.user.info.success".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    String headPath = "";
                    if (bundle != null) {
                        headPath = bundle.getString("head");
                    }
                    // When no "head" path is given, the whole user block is redrawn from the
                    // stored user. Otherwise only the avatar is replaced with the bitmap loaded
                    // from that path.
                    if (Utils.isStringEmpty(headPath)) {
                        showUserInfo(ShelfManager.getInstance(PersonalNewActivity.this.context).getCurrentUser());
                    } else {
                        PersonalNewActivity.this.headerView.setHeader(UserInfoRefresher.getUserHeadPortraitsBitmap(headPath));
                    }
                } else if ("android.dang.action.refresh.user.info".equals(intent.getAction())) {
                    // The refresh request carries a blank DangUserInfo and no reward flag; the
                    // screen updates when the handler receives "getUser".
                    requestUserInfo(new DangUserInfo(), false);
                } else if (!"android.dang.action.to.shelf".equals(intent.getAction())) {
                    if ("ACTION_HONOR_CHANGE".equals(intent.getAction())) {
                        PersonalNewActivity.this.honorView.setText(intent.getStringExtra("honor"));
                    } else if ("ACTION_UPDATE_HOME_SYSTEM_MESSAGE_NUMBER".equals(intent.getAction())) {
                        PersonalNewActivity.this.refreshSystemMessageBadge();
                    }
                }
            } catch (Throwable e2) {
                // Any failure while handling a broadcast is logged and swallowed, so one bad
                // intent does not crash the activity.
                LogM.e(PersonalNewActivity.this.logTag, e2.toString());
            }
        }
    }

    /**
     * Static handler that holds the activity only through a WeakReference, so queued replies do
     * not keep it alive. Once the activity has been collected, messages are dropped.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<PersonalNewActivity> activityRef;

        ActivityHandler(PersonalNewActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            PersonalNewActivity activity = this.activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                Intent intent;
                try {
                    RequestResult result;
                    switch (msg.what) {
                        // Only the "getUser" action is acted on; any other action is ignored.
                        case MSG_REQUEST_SUCCESS:
                            result = (RequestResult) msg.obj;
                            String action = result.getAction();
                            if (action.equals("getUser")) {
                                // The reply is a HashMap whose "dang" entry holds the refreshed
                                // user. It is saved first so the ShelfManager and DAO copies match
                                // what is drawn.
                                DangUserInfo userInfo = (DangUserInfo) ((HashMap) result.getResult()).get("dang");
                                ShelfBookDao2.getInstance(activity).updateUserInfo(userInfo);
                                activity.showUserInfo(userInfo);
                                return;
                            }
                            return;
                        case MSG_REQUEST_FAIL:
                            return;
                        // Message 113 carries an AuthBindingBean. Unless its code is "28011",
                        // LoginSuccessActivity opens with the bean and a marker extra naming this
                        // activity as the caller.
                        case 113:
                            result = (RequestResult) msg.obj;
                            AuthBindingBean authBindingBean = (AuthBindingBean) result.getResult();
                            if (!authBindingBean.code.equals("28011")) {
                                intent = new Intent(activity, LoginSuccessActivity.class);
                                intent.putExtra("data", authBindingBean);
                                intent.putExtra("personalNewActivity", "personalNewActivity");
                                activity.startActivity(intent);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    // A cast or null failure on any reply is logged with the activity's tag
                    // instead of propagating.
                    LogM.e(activity.logTag, e.toString());
                }
            }
        }
    }

}
