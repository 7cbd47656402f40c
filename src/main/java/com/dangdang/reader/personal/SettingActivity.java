/*
 * Settings screen that wires each setting row to a listener object built around this activity and
 * keeps login and Weibo binding state in step with the views. The logout button, shown only when
 * AccountManager reports a login, starts a server logout through either the Weibo client or
 * LoginManager, depending on the current user's login type. Success in either path ends in
 * logoutAndClearData; failure hides the loading view and shows a toast. The Weibo bind row either
 * opens an unbind dialog or starts authorization, whose result returns through onActivityResult
 * and onShareComplete. A two-finger upward swipe opens an environment switcher in development
 * configurations.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.ddsharesdk.sinaapi.ShareHelper;
import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;
import com.dangdang.login.LoginManager;
import com.dangdang.login.WeiboLogin;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.invitefriend.model.bean.OnLogoutSuccessEvent;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.CacheSettings;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.ImageCacheUtil;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.UnbindWeiboDialog;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.DDTextView;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseReaderActivity implements View.OnClickListener, ShareCallback,
        LoginManager.LogoutListener, WeiboLogin.WeiboLogoutListener {
    /**
     * Created on the first logout of its kind and reused; each logout sets this activity as its
     * listener again before starting.
     */
    private LoginManager loginClient;
    private WeiboLogin wbLoginClient;
    private Button loginButton;

    private ViewGroup rootView;
    
    private AccountManager accountManager;
    CacheSettings cacheSettings;
    /**
     * Created by refreshSinaBindState, which onCreateImpl calls, so click handling can use it
     * without a null check once the screen is built.
     */
    ShareHelper sinaApi;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_setting);

        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);
        rootView = (ViewGroup) findViewById(R.id.root);
        TextView tv = (TextView) findViewById(R.id.common_title);
        tv.setText(R.string.setting);

        View common = findViewById(R.id.common);
        tv = (TextView) common.findViewById(R.id.title);
        tv.setText(R.string.common);
        common.setOnClickListener(new SettingGeneralClickListener(this));
        View clear = findViewById(R.id.clear);
        tv = (TextView) clear.findViewById(R.id.title);
        tv.setText(R.string.clear);
        clear.setOnClickListener(new SettingItemOneClickListener(this));
        View reset = findViewById(R.id.share);
        tv = (TextView) reset.findViewById(R.id.title);
        tv.setText(R.string.share);
        reset.setOnClickListener(new SettingNoopClickListener(this));
        View shake = findViewById(R.id.reset);
        tv = (TextView) shake.findViewById(R.id.title);
        tv.setText(R.string.reset);
        shake.setOnClickListener(new SettingItemTwoClickListener(this));

        View about = findViewById(R.id.location);
        tv = (TextView) about.findViewById(R.id.title);
        tv.setText(R.string.change_location);
        about.setOnClickListener(new SettingItemThreeClickListener(this));
        about = findViewById(R.id.about);
        tv = (TextView) about.findViewById(R.id.title);
        tv.setText(R.string.about);
        about.setOnClickListener(new SettingItemFourClickListener(this));

        View update = findViewById(R.id.personal_upgrade);
        // The new-version flag only decides whether the badge on the upgrade row stays visible;
        // the row's click goes to its own listener.
        AccountManager flagManager = new AccountManager(this);
        boolean hasNewFlag = flagManager.getNewFlag();
        if (!hasNewFlag) {
            update.findViewById(R.id.new_flag).setVisibility(View.INVISIBLE);
        }
        update.setOnClickListener(new SettingLoginCheckClickListener(this));
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        accountManager = new AccountManager(this);
        // The button is hidden for a logged-out user, so the logout path in onClick can only start
        // after a login was detected here.
        if (!accountManager.isLogin()) {
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
        refreshSinaBindState();
        View top=findViewById(R.id.top);
        top.setBackgroundColor(Utils.getColorResource(context,R.color.title_bg));
    }

    void clearImageCache() {
        showToast(R.string.clean_memory_ing);
        ImageCacheUtil.deleteImageCache(getApplicationContext(), true);
    }

    void resetFirstGuide() {
        FirstGuideManager.getInstance(this).resetFirstGuideAll();
        showToast(R.string.reset_guide_end);
    }

    void openChangeDir() {
        startActivity(new Intent(this, ChangeDirActivity.class));
    }

    void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Can run many times: the helper is made once, and each call re-reads authorization and resets
     * the label and nickname. A nickname "abc" is shown as "(abc)", and an empty one clears the
     * field. It is called at creation, after a share completes and after logout.
     */
    final void refreshSinaBindState() {
        if (sinaApi == null) {
            sinaApi = new ShareHelper(this);
        }
        findViewById(R.id.personal_sina_weibo_bind).setOnClickListener(this);
        DDTextView childTextView = (DDTextView) findViewById(R.id.bind_sina_weibo_tv);
        DDTextView nickName = (DDTextView) findViewById(R.id.sina_weibo_nick_name_tv);

        if (sinaApi.isAuthorized()) {
            childTextView.setText(R.string.personal_sina_unbind);
            String nickNameStr = "(" + sinaApi.getNickName() + ")";
            nickName.setText(StringUtil.isEmpty(sinaApi.getNickName()) ? "" : nickNameStr);
        } else {
            childTextView.setText(R.string.personal_sina_bind);
            nickName.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo authorization started by loginWB returns its activity result here; forwarding it
        // to the SSO handler lets the helper finish. The call is skipped while the helper or its
        // SSO handler does not exist.
        if (sinaApi != null && sinaApi.getSsoHandler() != null)
            sinaApi.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    public void onClick(View v) {
        // Taps that checkFastClick reports as too quick are ignored, so one logout or bind is not
        // started twice.
        if (ClickUtil.checkFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.common_back:
            finish();
            break;
        case R.id.login:
            if (NetUtils.isNetworkConnected(this)) {
                // Every outcome hides this loading view again: logoutAndClearData, onWBLogoutFail
                // or onLogoutFail.
                showGifLoadingByUi(rootView, -1);
                ShelfManager shelfManager = ShelfManager.getInstance(this);
                DangUserInfo user = shelfManager.getCurrentUser();
                if (user != null && user.loginType == DangUserInfo.LoginType.WB) {// wb的登出
                    if (wbLoginClient == null) {
                        wbLoginClient = new WeiboLogin(SettingActivity.this, "key",
                                DangdangConfig.SERVER_MEDIA_API2_URL, LoginClient.DDREADER);
                    }
                    wbLoginClient.setLogoutListener(this);
                    // The outcome arrives in onWBLogoutSuccess or onWBLogoutFail.
                    wbLoginClient.wbLogout(accountManager.getToken());
                } else {// dd的登出
                    // With no current user no request is sent; as without a network, only local
                    // data is cleared, which also hides the loading view shown above.
                    if (user != null) {
                        if (loginClient == null) {
                            loginClient = new LoginManager(this);
                        }
                        loginClient.setLogoutListener(this);
                        // The outcome arrives in onLogoutSuccess or onLogoutFail.
                        loginClient.logout(accountManager.getToken(), DangdangConfig.SERVER_MEDIA_API2_URL);
                    } else {
                        logoutAndClearData();
                    }
                }
            } else {
                // Without a network no server call is made; only the local login data is cleared.
                logoutAndClearData();
            }
            break;
        case R.id.personal_sina_weibo_bind:
            if (!NetUtil.isNetworkConnected(SettingActivity.this)) {
                showToast(R.string.error_no_net);
                return;
            }
            // An authorized helper means the account is bound, so the tap offers unbinding through
            // a dialog. Otherwise it starts authorization with this activity as ShareCallback, and
            // onShareComplete then refreshes the row.
            if (sinaApi.isAuthorized()) {
                final UnbindWeiboDialog dialog = new UnbindWeiboDialog(this, R.style.dialog_commonbg);
                dialog.setOnRightClickListener(new SettingLogoutConfirmListener(this, dialog));
                dialog.setOnLeftClickListener(new SettingDialogCancelListener(this, dialog));
                dialog.show();
            } else {
                ShareData shareData = new ShareData();
                sinaApi.loginWB(shareData, this);
            }
        default:
            break;
        }
    }

    /**
     * Shared end of every successful or offline logout. It resets Weibo state, hides loading,
     * removes the stored login result and clears bought-book data. It then replaces the
     * application's token with an empty string and hides the logout button. Finally it announces
     * the logout by broadcast and by EventBus, refreshes the bind row and stores isBind as false.
     */
    private void logoutAndClearData() {
        // The Weibo client may not exist yet after a LoginManager or offline logout, so it is
        // created here for resetWB.
        if(wbLoginClient==null)
            wbLoginClient = new WeiboLogin(SettingActivity.this,
                    "key", DangdangConfig.SERVER_MEDIA_API2_URL,
                    LoginClient.DDREADER);
        wbLoginClient.resetWB();
        hideGifLoadingByUi(rootView);
        accountManager.removeLoginResult();
        BuyBookManager.getInstance(this).clearData();
        ((DDApplication) getApplication()).updateToken("");
        loginButton.setVisibility(View.GONE);
        showToast(R.string.logout_success);
        sendBroadcast(new Intent("com.dangdang.reader.action.logout.success"));
        EventBus.getDefault().post(new OnLogoutSuccessEvent());
        refreshSinaBindState();
        PreferenceUtils.putBoolean(this, "isBind", false);
    }

    @Override
    public void onWBLogoutSuccess() {
        logoutAndClearData();
    }

    @Override
    public void onWBLogoutFail() {
        hideGifLoadingByUi(rootView);
        showToast(R.string.logout_error);
    }

    @Override
    public void onLogoutSuccess() {
        logoutAndClearData();
    }

    @Override
    public void onLogoutFail(String errorMsg) {
        hideGifLoadingByUi(rootView);
        // The server's message is shown when present; an empty or null one falls back to the
        // generic error string.
        showToast(
                TextUtils.isEmpty(errorMsg) ? this.getString(R.string.logout_error)
                        : errorMsg);
    }

    @Override
    public void onShareStart() {}

    @Override
    public void onShareComplete(Object response, ShareData share) {
        refreshSinaBindState();
    }

    @Override
    public void onShareCancel() {
    }

    @Override
    public void onShareError(Exception exception) {
    }

    /**
     * Touch state for the hidden environment gesture: y_p1 is the Y where the second finger went
     * down, and y_move is the latest offset from it.
     */
    boolean gestureActive = false;
    float y_p1 = 0f, y_move = 0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getY() reads the first pointer. Example: the second finger goes down with Y at 800, and
        // a move to 650 gives y_move -150, below -100. Lifting a finger then opens
        // SwitchEnvironmentActivity if the development config check passes.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            y_move = ev.getY() - y_p1;
            break;
        case MotionEvent.ACTION_POINTER_2_DOWN:
            gestureActive = true;
            y_p1 = ev.getY();
            break;
        case MotionEvent.ACTION_POINTER_2_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
            if (gestureActive && y_move < -100) {
                if (DangdangConfig.isDevelopForConfig()) {// 只有方在开发环境下才开启
                    startActivity(new Intent(this,
                            SwitchEnvironmentActivity.class));
                }
            }
        }
        // The event is always passed on, so the gesture check never blocks normal touch handling.
        return super.dispatchTouchEvent(ev);
    }

}
