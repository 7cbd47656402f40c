/*
 * Binds a phone number with an SMS code. The user types a number and asks for a code, then types
 * the code and taps bind, which sends a verify request whose listener gets this activity, the
 * phone and the code. The token is read from preferences once at creation, and no request or
 * countdown starts on its own. startCode and setPhoneCode drive the request button between its
 * countdown and ready states, and the timer's onFinish brings it back. onDestroyImpl unbinds the
 * views, detaches the timer and cancels pending requests by the tags of three request classes.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.actions.StringUtil2;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.captcha.CaptchaCountDownTimer;
import com.dangdang.reader.request.BindPhoneRequest;
import com.dangdang.reader.request.SendPhoneCodeRequest;
import com.dangdang.reader.request.VerifyPhoneCodeRequest;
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

public class BindPhoneActivity extends BaseReaderActivity implements
        CaptchaCountDownTimer.CaptchaTimerListener {

    @Bind(R.id.et_phone)
    DDEditText etPhone;

    @Bind(R.id.et_code)
    DDEditText etCode;

    @Bind(R.id.request_code)
    DDTextView tvRequestCode;

    @Bind(R.id.top_ll)
    LinearLayout topLayout;

    @Bind(R.id.btn_bind)
    DDButton btnBind;

    @Bind(R.id.cancel)
    DDImageView cancelBtn;


    //--- 倒计时器
    private CaptchaCountDownTimer captchaTimer;

    private AccountManager accountManager;

    /**
     * Read in onCreateImpl and passed with each request; "" when none is stored.
     */
    String token = "";

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
        //注册ButterKnife
        ButterKnife.bind(this);

        accountManager = new AccountManager(this);

        token = PreferenceUtils.getString(this, "token", "");
    }


    protected final boolean isFeatureEnabled() {
        return false;
    }

    //事件处理
    @OnClick({R.id.cancel, R.id.btn_bind, R.id.request_code})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.request_code:
                if (NetUtils.checkNetwork(context)) {//检测是否有网络
                    // The device id is fetched before the phone is checked and sent with the code
                    // request.
                    String deviceId = UserInfoRefresher.getDeviceId(this
                            .getApplicationContext());
                    // Spaces are stripped here, as in the bind branch, so the same number is
                    // sent.
                    String phone = etPhone.getText().toString().replace(" ", "");//去掉所有空格
                    if (StringUtil2.isBlank(phone)) {
                        UiUtil.showToast(this.getApplicationContext(), "请输入手机号");
                    } else {
                        // The listener receives this activity; this click path does not start the
                        // countdown itself.
                        SendPhoneCodeRequest request = new SendPhoneCodeRequest(phone,deviceId,"11",token,new SendPhoneCodeListener2(this));
                        AppUtil.getInstance(context).getRequestQueueManager().sendRequest(request, SendPhoneCodeRequest.class.getSimpleName());
                    }
                } else {
                    showToast("网络已断开,请检查您的网络");
                }
                break;
            case R.id.btn_bind:
                if (NetUtils.checkNetwork(context)) {//检测是否有网络
                    String phone =  etPhone.getText().toString().replace(" ", "");//去掉所有空格
                    String code = etCode.getText().toString().replace(" ", "");//去掉所有空格
                    // The phone is checked before the code, so a tap shows at most one toast, e.g.
                    // both empty gives "请输入手机号".
                    if (StringUtil2.isBlank(phone)) {
                        UiUtil.showToast(this.getApplicationContext(), "请输入手机号");
                    } else if (StringUtil2.isBlank(code)) {
                        UiUtil.showToast(this.getApplicationContext(), "请输入验证码");
                    } else {
                        // The stripped phone and code are also given to the listener, so it works
                        // with the same values that were sent.
                        VerifyPhoneCodeRequest request = new VerifyPhoneCodeRequest(phone, code, "11", token, new VerifyPhoneCodeListener2(this, phone, code));
                        AppUtil.getInstance(context).getRequestQueueManager().sendRequest(request, VerifyPhoneCodeRequest.class.getSimpleName());
                    }
                } else {
                    showToast("网络已断开,请检查您的网络");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pads the header below a transparent status bar; setPadding replaces the padding, so
        // repeated resumes do not add up.
        if (isTransparentSystemBar()) {
            topLayout.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
        }
    }

    @Override
    protected void onDestroyImpl() {
        ButterKnife.unbind(this);
        // The timer is detached after unbind and dropped, so no countdown stays linked to a
        // destroyed screen.
        if (captchaTimer != null) {
            captchaTimer.detach();
            captchaTimer = null;
        }
        // Each cancelAll uses a request class's simple name, the tag its sends use.
        AppUtil.getInstance(context).getRequestQueueManager().cancelAll(SendPhoneCodeRequest.class.getSimpleName());
        AppUtil.getInstance(context).getRequestQueueManager().cancelAll(VerifyPhoneCodeRequest.class.getSimpleName());
        AppUtil.getInstance(context).getRequestQueueManager().cancelAll(BindPhoneRequest.class.getSimpleName());
    }


    @Override
    public void onChangeTime(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        setPhoneCode(false);
    }

    /**
     * true disables the button with grey text and background; false re-enables it as white on red.
     */
    public void setPhoneCode(boolean isSending) {
        if (isSending) {
            tvRequestCode.setEnabled(false);
            tvRequestCode.setTextColor(0xffc9d0d3);
            tvRequestCode.setBackgroundResource(R.drawable.sms_code_bg);
        } else {
            tvRequestCode.setEnabled(true);
            tvRequestCode.setTextColor(0xFFFFFFFF);
            tvRequestCode.setBackgroundResource(R.drawable.sms_code_red_bg);
        }

    }

    //倒计时开始
    public void startCode() {
        // Disables the button first, then replaces any existing timer so that only one countdown
        // runs.
        setPhoneCode(true);
        if (captchaTimer != null) {
            captchaTimer.detach();
            captchaTimer = null;
        }
        captchaTimer = new CaptchaCountDownTimer(tvRequestCode, "秒", R.string.send_again);
        captchaTimer.setICaptchaCountDownTimer(this);
        captchaTimer.start();

    }

}
