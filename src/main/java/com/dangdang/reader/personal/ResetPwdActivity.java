/*
 * Runs a password reset in two stages inside a single layout. First the user enters a phone number
 * or email, which is checked locally and sent as a GetCustIdRequest. On success the handler hides
 * the input and shows a RegistSmsFragment for the verify key in phone or email mode. The fragment
 * calls resetPwd, which stores its value as newPassword and rebinds inputView and clearButton to
 * the password fields. The same button then sends a SetPwdRequest with the account, the entered
 * password and newPassword. The handler toasts and closes the screen when the "setNewPassword"
 * reply arrives.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.fragment.RegistSmsFragment;
import com.dangdang.reader.request.GetCustIdRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.SetPwdRequest;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;

public class ResetPwdActivity extends BaseReaderActivity implements View.OnClickListener {

	/**
	 * Points at the account clear button at first and at the password clear button after resetPwd.
	 */
	View clearButton;
	/**
	 * Rebound by resetPwd from the account field to the password field, so the click handler
	 * always works on the field of the current stage.
	 */
	private EditText inputView;
	private ViewGroup rootLayout;
	private Handler handler;
	/**
	 * Decided when the account is validated, and later read by the handler to pick RESET_EMAIL or
	 * RESET_PHONE.
	 */
	private boolean isEmailMode;
	private ImageView showPwdButton;
	private View pwdLayout;
	private boolean pwdVisible = false;
	private String account, newPassword;
	private RegistSmsFragment smsFragment;
	private Button loginButton;

	/**
	 * One watcher instance is attached to the account field and later also to the password field.
	 */
	private TextWatcher textWatcher = new ResetPwdTextWatcher(this);
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		handler = new ResetPwdHandler(this);
		setContentView(R.layout.activity_reset_pwd);
		
		showPwdButton = (ImageView) findViewById(R.id.show);
		showPwdButton.setOnClickListener(this);
		pwdLayout = findViewById(R.id.pwd_layout);
		rootLayout = (ViewGroup) findViewById(R.id.root);
		findViewById(R.id.top).setBackgroundDrawable(null);
		((TextView) findViewById(R.id.common_title)).setText("找回密码");
		
		clearButton = findViewById(R.id.clear);
		clearButton.setVisibility(View.INVISIBLE);
		clearButton.setOnClickListener(this);
		
		inputView = (EditText) findViewById(R.id.input);
		inputView.setHint("请输入登录手机号或登录邮箱");
		inputView.addTextChangedListener(textWatcher);
		
		String str = getIntent().getStringExtra("name");
		// A name passed in by the caller pre-fills the account field.
		if(!TextUtils.isEmpty(str)){
			inputView.setText(str);
		}
		
		findViewById(R.id.common_back).setOnClickListener(this);
		
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
	}

	public ViewGroup getViewGroup(){
		return rootLayout;
	}
	
	@Override
	protected void onDestroyImpl() {
		inputView.removeTextChangedListener(textWatcher);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back: // 取消
			finish();
			break;
		case R.id.clear: // 清除输入
			inputView.setText("");
			break;
		case R.id.show: // 密码可见切换
			// Switching the input type moves the caret to the start, so it is put back at the end
			// of the text below.
			pwdVisible = pwdVisible ? false : true;
			if (!pwdVisible) {
				// 密码不可见
				inputView.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				showPwdButton.setImageResource(R.drawable.dlzc_13);
			} else {
				inputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 密码可见
				showPwdButton.setImageResource(R.drawable.dlzc_10);
			}
			try {
				Editable ea = inputView.getText();
				int iLen = ea.toString().length();
				inputView.setSelection(iLen);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			break;
		case R.id.login: //下一步
			UiUtil.hideInput(this);
			// A visible password layout means resetPwd has already run, so the button now sets the
			// password instead of checking the account.
			if(pwdLayout.getVisibility()==View.VISIBLE){
				String pwd = inputView.getText().toString().trim();
				// The length is checked after trimming, and inner spaces are also rejected. For
				// example "abc12" (5 characters) fails, and so does "abc 1234".
				if(pwd.length()<6||pwd.length()>20||pwd.contains(" ")){
					UiUtil.showToast(this, "密码为6-20位字母或数字");
					return;
				}
				//设置密码
				showGifLoadingByUi(rootLayout, -1);
				sendRequest(new SetPwdRequest(handler,account,pwd,newPassword));
			}else {
				account = inputView.getText().toString().trim();
				// An '@' sends the input to email validation. Anything else must be an 11-digit
				// mobile number.
				if(account.contains("@")){
					if(!StringUtil.isEmail(account)){
						UiUtil.showToast(this, "请输入正确的手机号码或邮箱地址");
						return;
					}
					isEmailMode = true;
				}else {
					if(account.length()!=11||!StringUtil.isMobileNO(account)){
						UiUtil.showToast(this, "请输入正确的手机号码或邮箱地址");
						return;
					}
					isEmailMode = false;
				}
				requestCustId(account);
			}
			break;
		}
		
	}
	
	public void resetPwd(String pwd){
		this.newPassword = pwd;
		// The SMS step is complete, so its fragment is removed and the same screen switches to the
		// password form.
		removeChildFragment(smsFragment);
		findViewById(R.id.input_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.frame).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_title)).setText("设置新密码");
		findViewById(R.id.user_layout).setVisibility(View.GONE);
		pwdLayout.setVisibility(View.VISIBLE);
		clearButton = findViewById(R.id.clear_pwd);
		inputView = (EditText) findViewById(R.id.pwd);
		inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		InputFilter[] fa = new InputFilter[1];
		InputFilter.LengthFilter ff = new InputFilter.LengthFilter(20);
		fa[0] = ff;
		// The length filter caps typing at 20 characters, matching the upper limit checked before
		// SetPwdRequest is sent.
		inputView.setFilters(fa);
		inputView.setHint("密码：6-20位字母或数字");
		inputView.addTextChangedListener(textWatcher);
		loginButton.setText("设置新密码");
	}
	
	private void requestCustId(String account){
		showGifLoadingByUi(rootLayout, -1);
		sendRequest(new GetCustIdRequest(handler, account));
	}
	
	/**
	 * The handler holds the activity only through a weak reference, so a reply that arrives after
	 * the screen closes is dropped instead of keeping the activity alive.
	 */
	private static final class ResetPwdHandler extends Handler{
		private final WeakReference<ResetPwdActivity> activityRef;

		ResetPwdHandler(ResetPwdActivity activity) {
			this.activityRef = new WeakReference<ResetPwdActivity>(activity);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			final ResetPwdActivity activity = activityRef.get();
			if(activity!=null){
				super.handleMessage(msg);
				// Any exception while handling a reply, such as a missing result, is only logged
				// and does not close the screen.
				try{
					switch (msg.what) {
					// The action name tells the set-password reply apart from the
					// customer id reply, whose result carries the verify key for the SMS or email
					// step.
					case MSG_REQUEST_SUCCESS:
						RequestResult requestResult = (RequestResult) msg.obj;
						activity.hideGifLoadingByUi(activity.rootLayout);
						if(requestResult.getAction().equals("setNewPassword")){
							UiUtil.showToast(activity, "密码修改成功！");
							activity.finish();
						}else{
							// The customer-id reply's result is passed on as the verify key for
							// the SMS or email check.
							String verifyKey = requestResult.getResult().toString();
							activity.findViewById(R.id.input_layout).setVisibility(View.GONE);
							activity.findViewById(R.id.frame).setVisibility(View.VISIBLE);
							activity.smsFragment = new RegistSmsFragment();
							if(activity.isEmailMode){
								activity.smsFragment.init(activity.account, verifyKey, RegistSmsFragment.CheckType.RESET_EMAIL);
							}else{
								activity.smsFragment.init(activity.account, verifyKey, RegistSmsFragment.CheckType.RESET_PHONE);
							}
							
							activity.replaceFragment(activity.smsFragment, R.id.frame);
						}
						break;
					// The server's error message is shown as a toast and the user
					// stays on the current step.
					case MSG_REQUEST_FAIL:
						RequestResult requestResult1 = (RequestResult) msg.obj;
						activity.hideGifLoadingByUi(activity.rootLayout);
						ResultExpCode resultExpCode = requestResult1.getExpCode();
						UiUtil.showToast(activity,resultExpCode.errorMessage);
						break;
					}
				}catch (Exception exp){
					LogM.e(activity.logTag, exp.toString());
				}
			}
		}
	}

	@Override
	protected final boolean isSwipeBack() {
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//设置透明状态栏
		View topView = findViewById(R.id.top_ll);
		// With a transparent system bar, the top bar is padded by the status bar's height so it is
		// not drawn underneath it.
		if(isTransparentSystemBar()){
			topView.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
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
	
}
