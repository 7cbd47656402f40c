/*
 * Screen for binding a phone number to an account after login, configured by an AuthBindingBean
 * passed in the intent's "data" extra. The request-code button sends a SendPhoneCodeRequest, and
 * startCode then runs a countdown that keeps that button disabled until onFinish. The bind button
 * either opens AuthenticationActivity or sends a VerifyPhoneCodeRequest with the entered phone and
 * code. Bind-later and back both post a LoginStateEvent with loggedIn false; back may also log
 * out, depending on bindLaterFlag. A BindSuccessEvent from the bus closes the screen, and
 * onDestroyImpl cancels pending requests by tag and unregisters from the bus.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dangdang.login.LoginManager;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.invitefriend.model.bean.OnLogoutSuccessEvent;
import com.dangdang.reader.personal.actions.StringUtil2;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.captcha.CaptchaCountDownTimer;
import com.dangdang.reader.personal.domain.AuthBindingBean;
import com.dangdang.reader.personal.event.BindSuccessEvent;
import com.dangdang.reader.personal.event.LoginStateEvent;
import com.dangdang.reader.request.BindPhoneRequest;
import com.dangdang.reader.request.SendPhoneCodeRequest;
import com.dangdang.reader.request.VerifyPhoneCodeRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginSuccessActivity extends BaseReaderActivity implements LoginManager.LogoutListener,CaptchaCountDownTimer.CaptchaTimerListener{

	/**
	 * Supplies the logout token in onBackPressed and clears the stored login in clearLoginState.
	 */
	private AccountManager accountManager;

	@Bind(R.id.et_phone) DDEditText etPhone;
	@Bind(R.id.et_code) DDEditText etCode;
	@Bind(R.id.request_code) DDTextView tvRequestCode;
	@Bind(R.id.btn_bind) DDButton btnBind;
	@Bind(R.id.bind_later) DDTextView tvBindLater;
	@Bind(R.id.title) DDTextView tvTitle;
	@Bind(R.id.title_) DDTextView tvGiftText;
	@Bind(R.id.phone_layout) RelativeLayout phoneLayout;

	/**
	 * Read from preferences in onCreateImpl and passed to both the send-code and verify-code
	 * requests.
	 */
	String token = "";

	/**
	 * At most one countdown is kept; startCode replaces it and onDestroyImpl detaches it.
	 */
	private CaptchaCountDownTimer captchaTimer;
	/**
	 * Defaults to "" so the equals check in onCreateImpl works when the extra is missing.
	 */
	private String sourceActivity = "";
	/**
	 * Stays null when the intent has no "data" extra; every later use checks for null first.
	 */
	private AuthBindingBean authBinding = null;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_login_success);
		ButterKnife.bind(this);

		// Needed for onEvent to receive BindSuccessEvent; paired with unregister in onDestroyImpl.
		EventBus.getDefault().register(this);
		accountManager = new AccountManager(this);
		Intent intent = getIntent();

		if (intent != null && intent.getStringExtra("personalNewActivity") != null ) {
			sourceActivity = intent.getStringExtra("personalNewActivity");
		}

		// The title is hidden only when the extra's value is exactly "personalNewActivity"; any
		// other value, or none, shows it.
		if(sourceActivity.equals("personalNewActivity")){
			tvTitle.setVisibility(View.GONE);
		}else{
			tvTitle.setVisibility(View.VISIBLE);
		}

		token = PreferenceUtils.getString(this, "token", "");
		authBinding = (AuthBindingBean)this.getIntent().getSerializableExtra("data");

		if(authBinding != null){
			// A value of 0 shows the bind-later link; any other value hides it and makes
			// onBackPressed log the user out.
			bindLaterFlag  = authBinding.custBindingLaterOn;
			String custBindingTips = authBinding.custBindingTips;

			if(bindLaterFlag == 0){
				tvBindLater.setVisibility(View.VISIBLE);
			}else {
				tvBindLater.setVisibility(View.GONE);
			}
			if (StringUtil2.isBlank(custBindingTips)){
				tvGiftText.setVisibility(View.GONE);
			}else{
				tvGiftText.setVisibility(View.VISIBLE);
				tvGiftText.setText(custBindingTips);
			}
		}

		// With code "28010" the phone and code inputs are hidden, and the bind button then opens
		// AuthenticationActivity instead. Any code other than the two tested leaves the layout's
		// default visibility.
		if (authBinding != null && authBinding.code.equals("28010")){
			phoneLayout.setVisibility(View.GONE);
			tvGiftText.setPadding(0,50,0,0);
		}else if (authBinding != null && authBinding.code.equals("28013")){
			phoneLayout.setVisibility(View.VISIBLE);
		}

	}

	@Subscribe
	public void onEvent(BindSuccessEvent event){
		if (event != null){
			this.finish();
		}
	}

	/**
	 * Runs for the three ids also wired in the generated binder.
	 */
	@OnClick({R.id.bind_later, R.id.btn_bind, R.id.request_code})
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bind:
				if(NetUtils.checkNetwork(mContext)) {
					// This path stores isBind as false and leaves the switch before reading any
					// input, so the text fields are not checked here.
					if(authBinding != null && authBinding.code.equals("28010")){
						PreferenceUtils.putBoolean(this, "isBind", false);
						Intent authenticationActivity = new Intent(this, AuthenticationActivity.class);
						authenticationActivity.putExtra("email", authBinding.email);
						startActivity(authenticationActivity);
						break;
					}

					// Spaces are stripped, so "138 0000 0000" is sent as "13800000000".
					String mPhone = etPhone.getText().toString().replace(" ", "");
					final String mpCode = etCode.getText().toString().replace(" ", "");
					if(StringUtil2.isBlank(mPhone)) {
						UiUtil.showToast(getApplicationContext(), "请输入手机号");
						return;
					}
					if(StringUtil2.isBlank(mpCode)) {
						UiUtil.showToast(getApplicationContext(), "请输入验证码");
						return;
					}

					VerifyPhoneCodeRequest bindPhoneRequest = new VerifyPhoneCodeRequest(mPhone, mpCode, "11", token, new VerifyPhoneCodeListener(this, mPhone, mpCode));
					// The request is tagged with its class name so onDestroyImpl can cancel it by
					// that same tag.
					AppUtil.getInstance(mContext).getRequestQueueManager().sendRequest(bindPhoneRequest, VerifyPhoneCodeRequest.class.getSimpleName());
				}else {
					showToast("网络已断开,请检查您的网络");
				}
				break;

			case R.id.request_code:
				if(NetUtils.checkNetwork(mContext)) {
					String deviceId = UserInfoRefresher.getDeviceId(getApplicationContext());
					// Spaces are removed, as in the verify branch, so the same number is sent.
					String mPhone = etPhone.getText().toString().replace(" ", "");
					if (StringUtil2.isBlank(mPhone)) {
						UiUtil.showToast(getApplicationContext(), "请输入手机号");
						return;
					} else {
						SendPhoneCodeRequest codeRequest = new SendPhoneCodeRequest(mPhone, deviceId, "11", token, new SendPhoneCodeListener(this));

						AppUtil.getInstance(mContext).getRequestQueueManager().sendRequest(codeRequest, SendPhoneCodeRequest.class.getSimpleName());
					}
				}else {
					showToast("网络已断开,请检查您的网络");
				}
				break;

			case R.id.bind_later:
				// Bind-later posts the same not-logged-in event as back, but never logs out.
				LoginStateEvent loginStateEvent = new LoginStateEvent();
				loginStateEvent.loggedIn = false;
				EventBus.getDefault().post(loginStateEvent);
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The top view gets padding equal to the status bar height, applied to the title when it
		// is visible, otherwise to the gift text.
		if (isTransparentSystemBar()) {
			if (tvTitle.getVisibility() == View.VISIBLE){
				tvTitle.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
			} else {
				tvGiftText.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
			}
		}
	}
	@Override
	public final boolean isTransparentSystemBar() {
		return false;
	}

	@Override
	protected void onDestroyImpl()
	{
		ButterKnife.unbind(this);
		if (captchaTimer != null) {
			captchaTimer.detach();
			captchaTimer = null;
		}
        // These tags match the ones given to sendRequest, so any request still in flight is
        // dropped once the screen is gone.
        AppUtil.getInstance(mContext).getRequestQueueManager().cancelAll(SendPhoneCodeRequest.class.getSimpleName());
        AppUtil.getInstance(mContext).getRequestQueueManager().cancelAll(VerifyPhoneCodeRequest.class.getSimpleName());
		AppUtil.getInstance(mContext).getRequestQueueManager().cancelAll(BindPhoneRequest.class.getSimpleName());
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A new timer replaces any running one, so only one countdown writes into tvRequestCode at a
	 * time.
	 */
	public void startCode(){
		// 验证码发送后的倒计时显示
		setPhoneCode(true);

        if (captchaTimer != null) {
            captchaTimer.detach();
			captchaTimer = null;
        }
        captchaTimer = new CaptchaCountDownTimer(tvRequestCode,"秒",
                R.string.send_again);
        captchaTimer.setICaptchaCountDownTimer(this);
        captchaTimer.start();
	}


	@Override
	public void onChangeTime(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		// Re-enables the request-code button when the countdown ends.
		setPhoneCode(false);
	}

	/**
	 * True disables the button with grey text and sms_code_bg; false enables it with white text
	 * and sms_code_red_bg.
	 */
	public void setPhoneCode(boolean isCheck){
		if(isCheck){
			tvRequestCode.setEnabled(false);
			tvRequestCode.setTextColor(0xffc9d0d3);
			tvRequestCode.setBackgroundResource(R.drawable.sms_code_bg);
		}else{
			tvRequestCode.setEnabled(true);
			tvRequestCode.setTextColor(0xffffffff);
			tvRequestCode.setBackgroundResource(R.drawable.sms_code_red_bg);
		}
	}

	/**
	 * Set from authBinding in onCreateImpl; stays 0 when there is no "data" extra, so back then
	 * only closes the screen.
	 */
	private int bindLaterFlag;

	@Override
	public void onBackPressed() {
		LoginStateEvent loginStateEvent = new LoginStateEvent();
		loginStateEvent.loggedIn = false;
		EventBus.getDefault().post(loginStateEvent);
		// With a nonzero flag, an online device with a current user logs out on the server, and
		// onLogoutSuccess clears the local state afterwards. An offline device clears it at once.
		// Both cases then open DangLoginActivity.
		if (bindLaterFlag != 0) {
			if (NetUtils.isNetworkConnected(LoginSuccessActivity.this)) {
				if (ShelfManager.getInstance(this).getCurrentUser() != null) {
					LoginManager loginManager = new LoginManager(this);
					loginManager.setLogoutListener(this);
					loginManager.logout(accountManager.getToken(), DangdangConfig.SERVER_MEDIA_API2_URL);
				}
			} else {
				clearLoginState();
			}
			Intent intent = new Intent(this, DangLoginActivity.class);
			startActivity(intent);
		}
        finish();
		super.onBackPressed();
	}

	@Override
	public void onLogoutSuccess() {
		// Local state is cleared only after the server confirms the logout.
		clearLoginState();
	}

	@Override
	public void onLogoutFail(String message) {
	}

	/**
	 * Removes the saved login result, empties the application token, broadcasts the logout action,
	 * posts OnLogoutSuccessEvent on the bus and resets isBind to false.
	 */
	private void clearLoginState() {
		/** 清空账号信息 */
		accountManager.removeLoginResult();
		((DDApplication) getApplication()).updateToken("");
        sendBroadcast(new Intent("com.dangdang.reader.action.logout.success"));
        EventBus.getDefault().post(new OnLogoutSuccessEvent());//登出成功
		PreferenceUtils.putBoolean(this,"isBind",false);
	}

}
