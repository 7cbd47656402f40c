/*
 * Verifies an email address with a code sent to it. The email comes from the intent and the token
 * from preferences. On create, if the network is up, the countdown starts and a code request is
 * sent; otherwise the request button is left enabled. The bind button sends the typed code in a
 * verify request, and the screen closes when a BindSuccessEvent arrives on EventBus. Requests are
 * tagged with their class's simple name so that onDestroyImpl can cancel them, after it unbinds
 * the views, detaches the timer and unregisters from EventBus. Logout success clears the stored
 * login state and announces it.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dangdang.login.LoginManager;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.invitefriend.model.bean.OnLogoutSuccessEvent;
import com.dangdang.reader.personal.actions.StringUtil2;
import com.dangdang.reader.personal.captcha.CaptchaCountDownTimer;
import com.dangdang.reader.personal.event.BindSuccessEvent;
import com.dangdang.reader.request.SendEmailCodeRequest;
import com.dangdang.reader.request.VerifyEmailCodeRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 鉴权
 */
public class AuthenticationActivity extends BaseReaderActivity implements LoginManager.LogoutListener, CaptchaCountDownTimer.CaptchaTimerListener{

    @Bind(R.id.et_email)
    DDTextView etEmail;

    @Bind(R.id.et_code)
    DDEditText etCode;

    @Bind(R.id.request_code)
    DDTextView tvRequestCode;

    @Bind(R.id.top_ll)
    LinearLayout topLayout;

    @Bind(R.id.btn_bind)
    DDButton btnBind;

    @Bind(R.id.cancel)
    DDImageView cancelImg;

    /**
     * Stays "" when the intent has no "email" extra, and is then shown and sent as is.
     */
    private String email = "";
    //--- 倒计时器
    private CaptchaCountDownTimer captchaTimer;

    private AccountManager accountManager;

    /**
     * Read once in onCreateImpl; it is "" when no token is stored.
     */
    private String token = "";

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_authentication);
        //注册ButterKnife
        ButterKnife.bind(this);

        // Registered before any request goes out so that a BindSuccessEvent can finish this
        // screen; onDestroyImpl unregisters it.
        EventBus.getDefault().register(this);

        accountManager = new AccountManager(this);
        Intent intent = getIntent();
        if(intent != null && intent.getStringExtra("email") != null){
            email = intent.getStringExtra("email");
        }
        etEmail.setText(email);
        token = PreferenceUtils.getString(this,"token","");

        // When offline, the request button gets the same enabled styling as setPhoneCode(false),
        // so the user can retry by tapping it.
        if(NetUtils.checkNetwork(context)){
            //发送验证码
            startCode();
            requestEmailCode();
        }else{
            tvRequestCode.setEnabled(true);
            tvRequestCode.setTextColor(0xFFFFFFFF);
            tvRequestCode.setBackgroundResource(R.drawable.sms_code_red_bg);
        }
    }

    /**
     * Any non-null event finishes the screen; its contents are not checked.
     */
    @Subscribe
    public void onEvent(BindSuccessEvent event){
        if(event != null){
            finish();
        }
    }

    protected final boolean isFeatureEnabled() {
        return false;
    }

    //事件处理
    @OnClick({R.id.cancel,R.id.btn_bind,R.id.request_code})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            // A manual resend sends the request only; this path does not call startCode.
            case R.id.request_code:
                if(NetUtils.checkNetwork(context)){//检测是否有网络
                    requestEmailCode();
                }else{
                    showToast("网络已断开,请检查您的网络");
                }
                break;
            case R.id.btn_bind:
                if(NetUtils.checkNetwork(context)){//检测是否有网络
                    // Spaces are removed before the blank check, e.g. "12 34" becomes "1234", and
                    // input made only of spaces counts as empty.
                    String code = etCode.getText().toString().replace(" ", "");//去掉所有空格
                    if(StringUtil2.isBlank(code)){
                        UiUtil.showToast(this.getApplicationContext(), "请输入验证码");
                    }else{
                        // The listener receives this activity so it can act on the response.
                        VerifyEmailCodeRequest request = new VerifyEmailCodeRequest(email,"1",code,
                                token,new AuthenticationVerifyEmailListener(this));
                        // The tag matches the cancelAll call in onDestroyImpl.
                        AppUtil.getInstance(context).getRequestQueueManager().sendRequest(request, VerifyEmailCodeRequest.class.getSimpleName());
                    }
                }else{
                    showToast("网络已断开,请检查您的网络");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Under a transparent status bar the header is padded down by the status bar height; since
        // setPadding replaces the padding, repeating this on each resume does not add up.
        if(isTransparentSystemBar()){
            topLayout.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroyImpl() {
        ButterKnife.unbind(this);

        // The timer is detached and dropped so that no countdown stays linked to a destroyed
        // screen.
        if (captchaTimer != null) {
            captchaTimer.detach();
            captchaTimer = null;
        }

        // Both request kinds are cancelled by the tags used when they were sent.
        AppUtil.getInstance(context).getRequestQueueManager().cancelAll(SendEmailCodeRequest.class.getSimpleName());
        AppUtil.getInstance(context).getRequestQueueManager().cancelAll(VerifyEmailCodeRequest.class.getSimpleName());

        EventBus.getDefault().unregister(this);
    }

    //倒计时开始
    public void startCode() {
        // Disables the button first, then replaces any running timer so only one countdown drives
        // tvRequestCode; onFinish restores the button.
        setPhoneCode(true);
        if (captchaTimer != null) {
            captchaTimer.detach();
            captchaTimer = null;
        }
        captchaTimer = new CaptchaCountDownTimer(tvRequestCode, "秒", R.string.send_again);
        captchaTimer.setICaptchaCountDownTimer(this);
        captchaTimer.start();

    }

    @Override
    public void onChangeTime(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        setPhoneCode(false);
    }

    /**
     * true gives the countdown state (disabled, grey text, grey background); false gives the ready
     * state (enabled, white text on red).
     */
    public void setPhoneCode(boolean isSending){
        if(isSending){
            tvRequestCode.setEnabled(false);
            tvRequestCode.setTextColor(0xffc9d0d3);
            tvRequestCode.setBackgroundResource(R.drawable.sms_code_bg);
        }else{
            tvRequestCode.setEnabled(true);
            tvRequestCode.setTextColor(0xFFFFFFFF);
            tvRequestCode.setBackgroundResource(R.drawable.sms_code_red_bg);
        }

    }

    //发送绑定邮箱验证码
    private void requestEmailCode(){
        // Sends the request only; only onCreateImpl pairs it with startCode.
        SendEmailCodeRequest request = new SendEmailCodeRequest(email,"1",token,new AuthenticationSendCodeListener(this));
        AppUtil.getInstance(context).getRequestQueueManager().sendRequest(request, SendEmailCodeRequest.class.getSimpleName());
    }

    /**
     * Clears the stored login result and the app token, then announces logout by broadcast and on
     * EventBus, and finally stores isBind as false.
     */
    @Override
    public void onLogoutSuccess() {
        //删除LoginResult
        accountManager.removeLoginResult();
        ((DDApplication) getApplication()).updateToken("");
        //发出登出广播
        Intent logoutIntent = new Intent("com.dangdang.reader.action.logout.success");
        sendBroadcast(logoutIntent);
        EventBus.getDefault().post(new OnLogoutSuccessEvent());

        //退出登陆成功后,是否绑定信息设置为false
        PreferenceUtils.putBoolean(this,"isBind",false);
    }

    @Override
    public void onLogoutFail(String msg) {

    }
}
