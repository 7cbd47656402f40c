/*
 * Hosts a registration wizard whose steps are fragments swapped into frame_container, and keeps
 * the values gathered across those steps. getRandom stores the phone and shows the SMS fragment.
 * getSms shows it again with the received code, and getPwd stores pwd and shows the phone fragment
 * in password mode. regist sends phone, password and pwd through LoginManager. getRandom must run
 * before getSms or regist because both read the stored phone. On success the phone and password
 * are returned to the caller in the result intent, and on failure the activity simply closes.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.login.LoginManager;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.fragment.RegistPhoneFragment;
import com.dangdang.reader.personal.fragment.RegistSmsFragment;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.utils.DRUiUtility;

/**
 * 注册Activity
 */
public class RegistActivity extends BaseReaderActivity implements View.OnClickListener,LoginManager.RegistListener{

	private ViewGroup rootView;
	/**
	 * Set only by getRandom. It is reused by getSms, by regist and by the result intent.
	 */
	private String phone;
	/**
	 * Value handed in through getPwd and passed as the third argument of LoginManager.regist,
	 * separately from password.
	 */
	private String pwd;
	/**
	 * Value passed to regist, returned to the caller as "pwd" in the result intent.
	 */
	private String password;
	private LoginManager registManager;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist);
		rootView = (ViewGroup) findViewById(R.id.root);
		findViewById(R.id.cancel).setOnClickListener(this);
		replaceFragment(new RegistPhoneFragment(), R.id.frame_container);
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	protected final boolean isSwipeBack() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		View topView = findViewById(R.id.top_ll);
		// With a transparent system bar the content draws under the status bar, so the top bar is
		// padded down by the status bar's height.
		if(isTransparentSystemBar()){
			topView.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
		}
	}
	
	public ViewGroup getViewGroup(){
		return rootView;
	}
	
	/**
	 * 获取验证码
	 */
	public void getRandom(String phone){
		this.phone = phone;
		RegistSmsFragment f = new RegistSmsFragment();
		f.init(this.phone,"0",RegistSmsFragment.CheckType.REGIST_PHONE);
		replaceFragment(f, R.id.frame_container);
	}
	
	/**
	 * 获取短信验证码
	 */
	public void getSms(String Sms){
		RegistSmsFragment f = new RegistSmsFragment();	
		f.init(this.phone,Sms,RegistSmsFragment.CheckType.REGIST_PHONE);
		replaceFragment(f, R.id.frame_container);
	}
	
	/**
	 * 注册
	 */
	public void regist(String password){
		this.password = password;
		// The manager is created once, on the first regist call, with this activity as listener,
		// and is then reused for repeated attempts.
		if(registManager == null){
			registManager = new LoginManager(this);
			registManager.setRegistListener(this);
		}
		registManager.regist(phone, this.password, this.pwd, DangdangConfig.SERVER_MEDIA_API2_URL);
	}
	
	public void getPwd(String pwd){
		this.pwd = pwd;
		RegistPhoneFragment fragment = new RegistPhoneFragment();
		fragment.setPwd(true);
		replaceFragment(fragment, R.id.frame_container);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel: // 取消
			finish();
			break;
		}
	}

	@Override
	public void onRegistSuccess() {
		showToast("注册成功");
		Intent intent=new Intent();  
		intent.putExtra("usr", phone);
		intent.putExtra("pwd", password);
		setResult(RESULT_OK, intent);  
		finish();
	}

	@Override
	public void onRegistFail(String str) {
		showToast("注册失败，"+str);
		finish();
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
