/*
 * Runs a shake-to-draw lottery screen. A detected shake starts a frame animation and a looping
 * sound, then sends a lottery request, but only when no draw is in progress and draws remain.
 * ShakeHandler receives every request result on the main thread, waits a second, takes one draw
 * off the count and shows a prize dialog set up from the lottery status and prize type. The dialog
 * buttons come back through onClick, which may submit a claim or give-up through submitPrize or
 * hand back a draw. The isShaking flag gates shakes across all of these paths, and FindPrefs holds
 * the draw count and the first-show flags.
 */
package com.dangdang.reader.find.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.dread.jni.DrmWarp;
import com.dangdang.reader.find.ShakeActivity;
import com.dangdang.reader.find.domain.LotteryResultHolder;
import com.dangdang.reader.find.util.FindPrefs;
import com.dangdang.reader.find.util.ShakeDetector;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.PersonalBellActivity;
import com.dangdang.reader.personal.PersonalChannelMonthActivity;
import com.dangdang.reader.personal.ShelfCloudActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.request.GetClienInfoRequest;
import com.dangdang.reader.request.GetLotteryResultRequest;
import com.dangdang.reader.request.RecivedOrCancelPrizeRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Serves as the click listener for every button on the screen and in the prize dialog, and as the
 * ShakeDetector's shake callback.
 */
public class ShakeFragment extends BaseReaderFragment implements View.OnClickListener, ShakeDetector.OnShakeListener{

	RelativeLayout shakeBgLayout;
	TextView countText;
	RelativeLayout bottomLayout;
	RelativeLayout mainLayout;
	
	private View rootView;
	private View topView;
	private View middleView;
	ImageView handImage;
	private ImageView middleImage;
	LayoutInflater inflater;
	private RelativeLayout prizeDialogView;
	private Dialog prizeDialog;

	ImageView shuImage;
	ImageView shuDianImage;
	View shuTipView;
	
	ImageView bellImage;
	ImageView bellDianImage;
	View bellTipView;
	
	ImageView channelImage;
	ImageView channelDianImage;
	View channelTipView;
	
	/**
	 * Read once when the view is built; the height picks the top margin tier, and both values size
	 * the prize dialog to the full screen.
	 */
	int screenWidth;
	int screenHeight;
	float screenDensity;
	
	private ShakeDetector shakeDetector;
	private AnimationDrawable shakeDrawable;
	Animation shakeHandAnim;
	
	private Vibrator vibrator;
	/** 是否在摇动中  */
	private boolean isShaking = false;
	/**
	 * Stored in onAttach and used as the context almost everywhere, so onCreateViewImpl and the
	 * handler depend on onAttach having run first.
	 */
	private Activity activity;
	/**
	 * Created with the view and passed to every request, so request results and the delayed draw
	 * messages all arrive on this one handler.
	 */
	private ShakeHandler handler;
	/**
	 * Replaced by both the client-info response and each lottery response; the dialog, the buttons
	 * and submitPrize all read whichever one arrived last.
	 */
	LotteryResultHolder lotteryResult;
	
	/** 金额  */
	private DecimalFormat decimalFormat = null;
	/**
	 * Remaining draws. It starts from prefs, is replaced by the server count, drops by one when a
	 * prize dialog is built, rises by one for a oneTime prize and is set to zero on one error
	 * code. Each of these changes is written back to prefs.
	 */
	private int canDoNum;
	
	/**
	 * 1 means claim and 0 means give up. It is sent with the submission and read again when that
	 * request answers, to choose the toast.
	 */
	private int prizeChoice;
	
	ImageView voiceButton;
	
	/**
	 * Created lazily in onResume; soundId is the loaded sample and streamId is the stream from the
	 * last play, which stays 0 until anything has played.
	 */
	private SoundPool soundPool = null;
	private int soundId = 0;
	private int streamId = 0;
	private boolean voiceOn = true;
	
	/**
	 * Created on the first share tap and released in onDestroyImpl.
	 */
	private ShareManager shareMenu;
	
	/**
	 * Lets the host open or close the shake gate from outside.
	 */
	public void setShaking(boolean shaking) {
		isShaking = shaking;
	}
	
	/**
	 * Builds the view only once. Later calls detach the cached rootView from its old parent and
	 * return it, because a view can have only one parent. Any Throwable during the build, such as
	 * running out of memory while decoding backgrounds, finishes the activity.
	 */
	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			try {
				DisplayMetrics dm = new DisplayMetrics();
				// Relies on activity having been set by onAttach.
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
				screenDensity = dm.density;
				
				handler = new ShakeHandler(this);
				vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
				rootView = inflater.inflate(R.layout.find_shake_main, null);
				this.inflater = LayoutInflater.from(activity);
				shakeBgLayout = (RelativeLayout) rootView.findViewById(R.id.shakerl);
				countText = (TextView) rootView.findViewById(R.id.shake_count_tv);
				bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bg_rl);
				mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainll);
		        
				setBackgroundSafely(shakeBgLayout, R.drawable.find_shake_bg, getResources().getColor(R.color.light_red));
				setBackgroundSafely(bottomLayout, R.drawable.find_shake_bottom, getResources().getColor(R.color.white));
				
				topView = this.inflater.inflate(R.layout.find_shake_top, null);
				RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Height tiers: 800–1000 px gets 10dp, 1001–1799 gets 20dp, exactly 1280 gets
				// 30dp, and over 1800 gets 30dp. Heights below 800 and exactly 1800 keep a margin
				// of 0; for example, 1920 gets 30dp.
				if(screenHeight >= 800 && screenHeight <= 1000){
					topParams.topMargin = Utils.dip2px(activity, 10);
				}else if(screenHeight>1000 && screenHeight < 1800){
					topParams.topMargin = Utils.dip2px(activity, 20);
					if(screenHeight ==1280){
						topParams.topMargin = Utils.dip2px(activity, 30);
					}
				}else if(screenHeight > 1800){
					topParams.topMargin = Utils.dip2px(activity, 30);
				}
				mainLayout.addView(topView, topParams);
				handImage = (ImageView) topView.findViewById(R.id.shake_hand_iv);
				// On KitKat and later, pads the title down by the status bar height plus 50
				// pixels, since setPadding takes pixels and not dp.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					rootView.findViewById(R.id.titlelayout).setPadding(0, Utils.getStatusBarHeight(rootView) + 50, 0, 0);
				}
				// Brings the title above its siblings so views added later do not draw over it.
				rootView.findViewById(R.id.titlelayout).bringToFront();
				
				middleView = this.inflater.inflate(R.layout.find_shake_middle, null);
				RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				middleParams.addRule(RelativeLayout.BELOW, R.id.titlell);
				mainLayout.addView(middleView, middleParams);
				middleImage = (ImageView) middleView.findViewById(R.id.shake_middle_iv);
				bellImage = (ImageView) middleView.findViewById(R.id.shake_count_bell);
				bellDianImage = (ImageView) middleView.findViewById(R.id.shake_count_bell_tv);
				shuImage = (ImageView) middleView.findViewById(R.id.shake_count_shu);
				shuDianImage = (ImageView) middleView.findViewById(R.id.shake_count_shu_tv);
				channelImage = (ImageView) middleView.findViewById(R.id.shake_count_channel);
				channelDianImage = (ImageView) middleView.findViewById(R.id.shake_count_channel_tv);
				
				voiceButton = (ImageView) rootView.findViewById(R.id.btn_voice);
				// Sets the voice icon from the saved preference so it matches what playSound will
				// do.
				if(FindPrefs.getInstance(activity).getVoiceState()){
					voiceButton.setBackgroundResource(R.drawable.find_shake_openvoice);
				}else{
					voiceButton.setBackgroundResource(R.drawable.find_shake_closevoice);
				}
				
				shakeHandAnim = AnimationUtils.loadAnimation(activity, R.anim.shake_hand_anim);
				handImage.startAnimation(shakeHandAnim);
				rootView.findViewById(R.id.btn_action_bar_left).setOnClickListener(this);
				rootView.findViewById(R.id.btn_action_bar_right).setOnClickListener(this);
				rootView.findViewById(R.id.btn_voice).setOnClickListener(this);
				shuImage.setOnClickListener(this);
				bellImage.setOnClickListener(this);
				channelImage.setOnClickListener(this);
				
				// Icon visibility is applied before the tips. A tip whose flag is set inflates its
				// stub and sets isShaking to true, which blocks shakes until the user taps that
				// tip.
				updateShuVisibility();
				updateBellVisibility();
				updateChannelVisibility();
				updateShuTip();
				updateBellTip();
				updateChannelTip();
				
				updateShuDianVisibility();
				updateBellDianVisibility();
				updateChannelDianVisibility();
				
				// The stored count is shown at once; the getClienInfo response sent below replaces
				// it.
				canDoNum = FindPrefs.getInstance(activity).getShakeCanDoNum();
				updateCountText(canDoNum);
				// Two fixed decimals with at least one integer digit, so 12.5 formats as "12.50"
				// and 0.5 as "0.50".
				decimalFormat = new DecimalFormat("##0.00");
				//添加统计
				DDStatisticsService.getDDStatisticsService(activity).addData("enterYaoYiYao", 
						"operateTime", System.currentTimeMillis()+"");
				StatisticsAgent.onEvent(activity, "enterYaoYiYao");
				
				// The answer is handled in the handler's SHAKE_RESULT_MSG "getClienInfo" branch,
				// which overwrites lotteryResult and canDoNum.
				sendRequest(new GetClienInfoRequest(handler));
				
			} catch (Throwable e) {
				e.printStackTrace();
				System.gc();
				if (activity != null) {
					activity.finish();
				}
			}
		}else {
			// On a re-created view, the cached root must leave its previous container before the
			// framework attaches it again.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}
	
	private void updateCountText(int can) {
		countText.setText(String.valueOf(can));
	}
	
	/**
	 * Decoding a large background can throw OutOfMemoryError. In that case the plain colour is
	 * used instead, and other exceptions still propagate to the caller.
	 */
	private void setBackgroundSafely(View layout, int resid, int color){
		try {
			layout.setBackgroundDrawable(getResources().getDrawable(resid));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			layout.setBackgroundColor(color);
		}
	}
	
	/**
	 * The icon stays INVISIBLE, keeping its layout space, until the pref is set to true by a first
	 * ebook claim or a tip tap.
	 */
	private void updateShuVisibility() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstShuShow();
		if(!firstShow){
			shuImage.setVisibility(View.INVISIBLE);
		}else{
			shuImage.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateChannelVisibility() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstChannelShow();
		if(!firstShow){
			channelImage.setVisibility(View.INVISIBLE);
		}else{
			channelImage.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * A ViewStub can be inflated only once, so the true branch expects each tip flag to be raised
	 * at most once; tapping the tip clears it. The false branch hides the tip only if it was ever
	 * inflated.
	 */
	private void updateShuTip() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstShuTipShow();
		if(!firstShow){
			if(shuTipView != null){
				shuTipView.setVisibility(View.INVISIBLE);
			}
		}else{
			ViewStub tipStub = (ViewStub) middleView.findViewById(R.id.shu_vs_tip);
			shuTipView = tipStub.inflate();
			shuTipView.setOnClickListener(this);
			isShaking = true;
		}
	}
	
	private void updateBellVisibility() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstBellShow();
		if(!firstShow){
			bellImage.setVisibility(View.INVISIBLE);
		}else{
			bellImage.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateBellTip() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstBellTipShow();
		if(!firstShow){
			if(bellTipView != null){
				bellTipView.setVisibility(View.INVISIBLE);
			}
		}else{
			ViewStub tipStub = (ViewStub) middleView.findViewById(R.id.bell_vs_tip);
			bellTipView = tipStub.inflate();
			bellTipView.setOnClickListener(this);
			isShaking = true;
		}
	}
	
	private void updateChannelTip() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstChannelTipShow();
		if(!firstShow){
			if(channelTipView != null){
				channelTipView.setVisibility(View.INVISIBLE);
			}
		}else{
			ViewStub tipStub = (ViewStub) middleView.findViewById(R.id.channel_vs_tip);
			channelTipView = tipStub.inflate();
			channelTipView.setOnClickListener(this);
			isShaking = true;
		}
	}
	
	/**
	 * The three dot indicators follow their prefs. A claim sets a dot and tapping its icon clears
	 * it.
	 */
	private void updateShuDianVisibility() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstShuDianShow();
		if(!firstShow){
			shuDianImage.setVisibility(View.INVISIBLE);
		}else{
			shuDianImage.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateBellDianVisibility() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstBellDianShow();
		if(!firstShow){
			bellDianImage.setVisibility(View.INVISIBLE);
		}else{
			bellDianImage.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateChannelDianVisibility() {
		boolean firstShow = FindPrefs.getInstance(activity).getFirstChannelDianShow();
		if(!firstShow){
			channelDianImage.setVisibility(View.INVISIBLE);
		}else{
			channelDianImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns false when no share menu exists; otherwise it returns the menu's own dismiss result.
	 */
	public boolean hideMenu(){
		return shareMenu == null ? false : shareMenu.dismiss();
	}
	
	public void closeDialog(){
		if(prizeDialog != null && prizeDialog.isShowing()){
			prizeDialog.dismiss();
		}
	}
	
	/**
	 * A loop value of -1 repeats the sample until stopSound is called. Nothing plays while the
	 * voice pref is off, and streamId is kept so stopSound, pause and resume can act on this
	 * stream.
	 */
	private void playSound() {
		if(soundPool == null)	return;
		if(FindPrefs.getInstance(activity).getVoiceState()){
			streamId = soundPool.play(soundId, 1f, 1f, 0, -1, 1f);
		}
	}

	/**
	 * Stops only the stream from the most recent play.
	 */
	private void stopSound() {
		if(soundPool == null)	return;
		soundPool.stop(streamId);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Builds the sound pool the first time (up to 10 streams on the music stream). A failure while
	 * loading is only logged, so the screen works without sound.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try{
			if(soundPool == null){
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool.load(activity, R.raw.shake, 1) ;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		// The first resume creates the detector and registers this fragment; later resumes go
		// through the restart branch.
		if(shakeDetector == null){
			shakeDetector = new ShakeDetector(activity);
			shakeDetector.setOnShakeListener(this);
		}else {
			// stop clears the listener, so it is set again before the restart.
			shakeDetector.setOnShakeListener(this);
			shakeDetector.start();
		}
	}
	
	/**
	 * Stops shake detection while the screen is not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(shakeDetector != null){
			shakeDetector.stop();
		}
	}
	
	@Override
	public void onReady() {
		
	}

	/**
	 * The detector is stopped first so no new draw starts. Dropping the pending messages then
	 * keeps a delayed prize dialog or timeout from firing after destruction.
	 */
	@Override
	public void onDestroyImpl() {
		if(shakeDetector != null){
			shakeDetector.stop();
			shakeDetector = null;
		}
		if(shareMenu != null){
			shareMenu.clear();
		}
		shareMenu = null;
		stopSound();
		cancelPendingMessages();
		hideMenu();
		cancalToast();
	}
	
	/**
	 * Removes all five message kinds, including the delayed SHAKE_REQUEST that would build the
	 * prize dialog.
	 */
	private void cancelPendingMessages() {
		if (handler != null) {
			handler.removeMessages(SHAKE_REQUEST);
			handler.removeMessages(SHAKE_REQUESTERROR);
			handler.removeMessages(SHAKE_RESULT_MSG);
			handler.removeMessages(SHAKE_TIME_MSG);
			handler.removeMessages(MSG_RETURN_CANCAL);
		}
	}
	
	/**
	 * Closes any dialog. Only when the host is ShakeActivity does it also return RESULT_OK and
	 * finish.
	 */
	public void dealBack(){ 
		closeDialog();
		System.gc();
		Activity act = this.activity;
		if(act != null && act instanceof ShakeActivity){
			act.setResult(Activity.RESULT_OK);
			act.finish();
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_action_bar_left:			//返回
				dealBack();
				break;
			case R.id.btn_action_bar_right:			//分享
				// Aborts any draw in progress before sharing. Removing the pending SHAKE_REQUEST
				// means that draw neither shows its dialog nor takes a draw off the count.
				isShaking = false;
				stopSound();
				resetShakeState(false);
				cancelPendingMessages();
				if(shareMenu == null){
					shareMenu = new ShareManager(getActivity());
				}
				ShareManager menu = shareMenu;
				DDShareData data = new DDShareData();
				data.setShareType(11);
				data.setTitle(getResources().getString(R.string.find_shake_share_title));
				data.setLineationContent(getResources().getString(R.string.find_shake_share_content));
				data.setPicUrl("http://images.example/reader/shake/find_shake_share_iv.png");
				data.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
				data.setParams(JSON.toJSONString(new DDShareParams()));
				menu.share(data, new DDShareData.DDStatisticsData(11), null);
				
				StatisticsAgent.onEvent(activity, "shareWeibo");
				break;
			// Flips the saved voice pref and pauses or resumes the current stream. If nothing has
			// played yet (streamId 0), turning voice on goes through playSound.
			case R.id.btn_voice:
				if(FindPrefs.getInstance(activity).getVoiceState()){
					v.setBackgroundResource(R.drawable.find_shake_closevoice);
					v.setTag("closevoice");
					if(soundPool != null){
						if(streamId == 0){
							soundPool.stop(streamId);
						}else{
							soundPool.pause(streamId);
						}
					}
					voiceOn = false;
					FindPrefs.getInstance(activity).setVoiceState(voiceOn);
				}else{
					v.setBackgroundResource(R.drawable.find_shake_openvoice);
					v.setTag("openvoice");
					if(soundPool != null){
						if(streamId == 0){
							playSound();
						}else{
							soundPool.resume(streamId);
						}
					}
					voiceOn = true;
					FindPrefs.getInstance(activity).setVoiceState(voiceOn);
				}
				break;
				
			// Clears this icon's dot for good, then opens its screen; when the token is not valid,
			// login opens instead.
			case R.id.shake_count_shu:
				FindPrefs.getInstance(activity).setShuDianFirstShow(false);
				updateShuDianVisibility();
				jumpToShelfCloudActivity();
				break;
				
			case R.id.shake_count_bell:
				FindPrefs.getInstance(activity).setBellDianFirstShow(false);
				updateBellDianVisibility();
				jumpToPersonalBellActivity();
				break;
				
			case R.id.shake_count_channel:
				FindPrefs.getInstance(activity).setChannelDianFirstShow(false);
				updateChannelDianVisibility();
				jumpToPersonalChannelActivity();
				break;
				
			// The tip flag is cleared before updateBellTip runs so that call hides the inflated
			// tip. The icon pref is set to true, and the shake gate opens again that the tip had
			// closed.
			case R.id.shake_bell_tip:
				FindPrefs.getInstance(activity).setBellTipFirstShow(false);
				updateBellTip();
				FindPrefs.getInstance(activity).setBellFirstShow(true);
				isShaking = false;
				resetShakeState(false);
				break;
			
			case R.id.shake_channel_tip:
				FindPrefs.getInstance(activity).setChannelTipFirstShow(false);
				updateChannelTip();
				FindPrefs.getInstance(activity).setChannelFirstShow(true);
				isShaking = false;
				resetShakeState(false);
				break;
			
			case R.id.shake_shu_tip:
				FindPrefs.getInstance(activity).setShuTipFirstShow(false);
				updateShuTip();
				FindPrefs.getInstance(activity).setShuFirstShow(true);
				isShaking = false;
				resetShakeState(false);
				break;

			// The button tag picks the action: claim (success), close (confirm) or login. The
			// status cases in the handler set these tags.
			case R.id.shake_prise_success_btn:
				resetShakeState(false);
				String tag = getResources().getString(R.string.find_shake_success);
				if(tag.equals(v.getTag())){
					prizeChoice = 1;
					// When not logged in, prizeChoice is already 1 and the dialog stays open;
					// onActivityResult with request 100 finishes the claim after login.
					if(!accountManager.checkTokenValid()) {
						jumpToLogin(true);
						return;
					}
					isShaking = false;
					closeDialog();
					submitPrize(lotteryResult, prizeChoice);
					
				}else{
					String tagconfirm = getResources().getString(R.string.find_shake_confirm);
					if(tagconfirm.equals(v.getTag())){
						isShaking = false;
						closeDialog();
						// Hands back the draw taken when the dialog was built: 3 draws become 2 at
						// SHAKE_REQUEST and return to 3 here.
						if("oneTime".equals(lotteryResult.getPrizeType())){
							handler.sendEmptyMessage(MSG_RETURN_CANCAL);
						}else if("silverBell".equals(lotteryResult.getPrizeType())){
							// For the first bell ever, this reveals the icon and inflates its tip,
							// which closes the shake gate again. Otherwise it only toasts and
							// hides the tip. The dot is set in both cases.
							boolean firstShow = FindPrefs.getInstance(activity).getFirstBellShow();
							if(!firstShow){
								FindPrefs.getInstance(activity).setBellFirstShow(true);
								FindPrefs.getInstance(activity).setBellTipFirstShow(true);
								updateBellVisibility();
								updateBellTip();
							}else{
								showToast(getResources().getString(R.string.find_shake_getbellsuccess));
								FindPrefs.getInstance(activity).setBellTipFirstShow(false);
								updateBellTip();
							}
							FindPrefs.getInstance(activity).setBellDianFirstShow(true);
							updateBellDianVisibility();
						}
					}else{
						String taglogin = getResources().getString(R.string.find_shake_login);
						if(taglogin.equals(v.getTag())){
							jumpToLogin(true);
						}
					}
				}
				break;

			// Gives up. A oneTime prize gets its draw back; any other prize submits choice 0 only
			// when the result was a win (status 1), so a no-win sends nothing.
			case R.id.shake_prise_fail_btn:
				closeDialog();
				isShaking = false;
				resetShakeState(false);
				prizeChoice = 0;
				if("oneTime".equals(lotteryResult.getPrizeType())){
					handler.sendEmptyMessage(MSG_RETURN_CANCAL);
				}else{
					if(lotteryResult.getLotteryStatus() == 1){
						submitPrize(lotteryResult, prizeChoice);
					}
				}
				break;
		}
	}
	
	/**
	 * Needs a valid token, otherwise it opens login without a result and returns. Setting
	 * isShaking to true blocks shakes until onActivityResult sees request code 101.
	 */
	public void jumpToShelfCloudActivity() {
		if(!accountManager.checkTokenValid()) {
			jumpToLogin(false);
			return;
		}else{
			//添加统计
			DDStatisticsService.getDDStatisticsService(activity).addData("getBuyBookList", 
					"operateTime", System.currentTimeMillis()+"","referType", "yaoyiyao");
			StatisticsAgent.onEvent(activity, "getBuyBookList");
		}
		
		Intent intent = new Intent();
		intent.setClass(activity, ShelfCloudActivity.class);
		startActivityForResult(intent, 101);
		isShaking = true;
	}
	
	/**
	 * Same flow as the shelf jump, using request code 102.
	 */
	public void jumpToPersonalBellActivity() {
		if(!accountManager.checkTokenValid()) {
			jumpToLogin(false);
			return;
		}else{
			//添加统计
			DDStatisticsService.getDDStatisticsService(activity).addData("validCoupon", 
					"operateTime", System.currentTimeMillis()+"","referType", "yaoyiyao");
			StatisticsAgent.onEvent(activity, "validCoupon");
		}
		
		Intent intent = new Intent();
		intent.putExtra("page", 1);
		intent.setClass(activity, PersonalBellActivity.class);
		startActivityForResult(intent, 102);
		isShaking = true;
	}
	
	/**
	 * Same flow, using request code 103.
	 */
	public void jumpToPersonalChannelActivity() {
		if(!accountManager.checkTokenValid()) {
			jumpToLogin(false);
			return;
		}else{
			//添加统计
			DDStatisticsService.getDDStatisticsService(activity).addData("validCoupon", 
					"operateTime", System.currentTimeMillis()+"","referType", "yaoyiyao");
			StatisticsAgent.onEvent(activity, "validCoupon");
		}
		
		Intent intent = new Intent();
		intent.setClass(activity, PersonalChannelMonthActivity.class);
		startActivityForResult(intent, 103);
		isShaking = true;
	}
	
	/**
	 * forResult uses request code 100 so onActivityResult can finish a pending claim. The shortcut
	 * icons pass false, so coming back from their login triggers nothing.
	 */
	private void jumpToLogin(boolean forResult){
		//添加统计
		DDStatisticsService.getDDStatisticsService(activity).addData("login", 
				"operateTime", System.currentTimeMillis()+"","referType", "yaoyiyao");
		StatisticsAgent.onEvent(activity, "login");
		Intent intent = new Intent(activity, DangLoginActivity.class);
		if(forResult){
			startActivityForResult(intent, 100);
		}else{
			startActivity(intent);
		}
	}
	
	/**
	 * isfive chooses the final frame image shown after a prize dialog; false restores the idle
	 * image. The bell and shu icons become clickable again; the channel icon is not switched in
	 * either this method or onShake.
	 */
	protected final void resetShakeState(boolean isfive) {
		try{
			if(isfive){
				middleImage.setBackgroundResource(R.drawable.find_shake_middleiv7);
			}else{
				middleImage.setBackgroundResource(R.drawable.find_shake_middleiv1);
			}
			// The drawable reference is dropped only once the animation is no longer running; a
			// running one is kept.
			if(shakeDrawable != null && !shakeDrawable.isRunning()){
				shakeDrawable.stop();
				shakeDrawable = null;
			}
			shuImage.setClickable(true);
			bellImage.setClickable(true);
		}catch(Throwable e){
			System.gc();
			e.printStackTrace();
		}
	}

	/**
	 * Ignored while isShaking is true. With no draws left it shows a toast and leaves the gate
	 * open. Otherwise it closes the gate, animates, locks two icons, plays the sound and requests
	 * a lottery. If the animation setup throws, the image is reset and the sound stopped, but the
	 * request is still sent.
	 */
	@Override
	public void onShake() {
		if(!isShaking){
			if(canDoNum > 0){
				isShaking=true;
				try {
					shakeDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.shake_lots);
					middleImage.setBackgroundDrawable(shakeDrawable);
					if(shakeDrawable != null && !shakeDrawable.isRunning()){
						shakeDrawable.start();
					}
					shuImage.setClickable(false);
					bellImage.setClickable(false);
				} catch (Throwable e) {
					System.gc();	//释放内存
					resetShakeState(false);
					stopSound();
					e.printStackTrace();
				}
				hideMenu();
				playSound();
				sendRequest(new GetLotteryResultRequest(handler));
				
			}else{
				isShaking = false;
				showToast(getResources().getString(R.string.find_shake_nocount));
			}
		}
	}
	
	/**
	 * Request 100 with RESULT_OK means login finished while the dialog was waiting. A no-win just
	 * closes the dialog, a oneTime prize hands back its draw, and a win is claimed with choice 1.
	 * Codes 101–103 reopen the gate whatever the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 100 && resultCode == Activity.RESULT_OK){
			isShaking = false;
			closeDialog();
			if("oneTime".equals(lotteryResult.getPrizeType())){
				handler.sendEmptyMessage(MSG_RETURN_CANCAL);
			}else{
				if(1 == lotteryResult.getLotteryStatus()){
					submitPrize(lotteryResult, 1);
				}
			}
		}else if(requestCode == 102){
			isShaking = false;
		}else if(requestCode == 101){
			isShaking = false;
		}else if(requestCode == 103){
			isShaking = false;
		}
	}
	
	/**
	 * Builds the signed source from the trimmed device id, the timestamp and one id for the prize
	 * type; empty ids are skipped. For example "dev1", 123 and product "p9" give "dev1123p9".
	 * DrmWarp.safe signs this with the package name and the server key. A return code of 0 sends
	 * the claim or give-up request with the signed string; any other code only shows a toast. The
	 * shown callers ignore the returned string.
	 */
	private String submitPrize(LotteryResultHolder holder, int choice){
		DrmWarp drm = new DrmWarp(); 
		String verify = this.activity.getPackageName();
		String key = holder.getKey();
		StringBuilder source = new StringBuilder();
		source.append(deviceUtil.getDeviceId().trim()).append(holder.getTimestamp());
		if("ebook".equals(holder.getPrizeType())){
			if(!TextUtils.isEmpty(holder.getEbook().getProductId())){
				source.append(holder.getEbook().getProductId().trim());
			}
		}else if("silverBell".equals(holder.getPrizeType())){
			if(!TextUtils.isEmpty(holder.getBellValue())){
				source.append(holder.getBellValue().trim());
			}
		}else if("coupon".equals(holder.getPrizeType())) {
			if(!TextUtils.isEmpty(holder.getCouponNo())){
				source.append(holder.getCouponNo().trim());
			}
		}else if("channel".equals(holder.getPrizeType())) {
			LotteryResultHolder.ChannelInfo2 channel = holder.getChannel();
			if(channel!=null && !TextUtils.isEmpty(channel.getStrategyId())){
				source.append(channel.getStrategyId().trim());
			}
		}
		LogM.d("ShakeFragment", "verify = "+verify);
		Integer ret = new Integer(0);
		String result = drm.safe(verify, key, source.toString(), ret);
		LogM.d("ShakeFragment", "drm.safe retCode = " + ret);
		if(ret == 0) {
			
			RecivedOrCancelPrizeRequest request = new RecivedOrCancelPrizeRequest(handler);
			request.setParamater(holder, choice, result);
			sendRequest(request);
			
		}else{
			showToast(getResources().getString(R.string.find_shake_nobindbell));
		}
		return result;
	}
	
	/**
	 * SHAKE_REQUEST builds the prize dialog, SHAKE_TIME_MSG ends a draw without a dialog and
	 * MSG_RETURN_CANCAL gives back one draw. The other two arrive carrying a RequestResult in obj.
	 */
	private static final int SHAKE_REQUEST = 5;
	private static final int SHAKE_TIME_MSG = 6;
	private static final int MSG_RETURN_CANCAL = 9;
	private static final int SHAKE_RESULT_MSG = 101;
	private static final int SHAKE_REQUESTERROR = 102;
	
	/**
	 * Static and holding only a WeakReference, so queued or delayed messages do not keep a
	 * destroyed fragment alive. Once the fragment is collected, messages are dropped. Any
	 * Throwable while handling a message finishes the activity.
	 */
	private static final class ShakeHandler extends Handler {
		
		private final WeakReference<ShakeFragment> fragmentRef;
		
        ShakeHandler(ShakeFragment fragment) {
        	this.fragmentRef = new WeakReference<ShakeFragment>(fragment);
        }
        
		@Override
		public final void handleMessage(Message msg) {
			
			ShakeFragment fragment = fragmentRef.get();
			if( null != fragment){
				try {
					switch (msg.what) {
						 case SHAKE_REQUEST:
							 // Decrements only when positive, so the count never goes below 0.
							 if(fragment.canDoNum > 0){
								fragment.canDoNum--;
								FindPrefs.getInstance(fragment.activity).setShakeCanDoNum(fragment.canDoNum);
								fragment.updateCountText(fragment.canDoNum);
							 }
							 String prizeType = fragment.lotteryResult.getPrizeType();
							 // Any earlier dialog is closed before the new one replaces the field,
							 // so it is not left on screen.
							 fragment.closeDialog();
							 fragment.prizeDialog = new Dialog(fragment.activity, R.style.findPriseDialog);
							 fragment.prizeDialogView = (RelativeLayout) fragment.inflater.inflate(R.layout.find_shake_prise, null);
							 
							 RelativeLayout dialogBgLayout = (RelativeLayout) fragment.prizeDialogView.findViewById(R.id.shakerl);
							 RelativeLayout bellBgLayout = (RelativeLayout) fragment.prizeDialogView.findViewById(R.id.dialogrl);
							 
							 fragment.setBackgroundSafely(dialogBgLayout, R.drawable.find_shake_dialog_bg, fragment.getResources().getColor(R.color.transparent2));
							 fragment.setBackgroundSafely(bellBgLayout, R.drawable.find_shake_prise_bg, fragment.getResources().getColor(R.color.white));
							 
							 fragment.prizeDialog.setContentView(fragment.prizeDialogView);
							 Window window = fragment.prizeDialog.getWindow();
					         // Not cancelable, so the back key cannot dismiss it; only the two
					         // buttons close it.
					         fragment.prizeDialog.setCancelable(false);
			 				WindowManager.LayoutParams lp = fragment.prizeDialog.getWindow().getAttributes();
							lp.width = fragment.screenWidth;
							lp.height = fragment.screenHeight;
							window.setAttributes(lp);
							lp.dimAmount=0.5f;  
					         
							window.setWindowAnimations(R.style.dialogstyle);
					         fragment.prizeDialog.show();
							
							ImageView bookIv = (ImageView) fragment.prizeDialogView.findViewById(R.id.top_book_iv);
							ImageView bellIv = (ImageView) fragment.prizeDialogView.findViewById(R.id.top_bell_iv);
							LinearLayout bookLyt = (LinearLayout) fragment.prizeDialogView.findViewById(R.id.book_middlell);
							LinearLayout bellLyt = (LinearLayout) fragment.prizeDialogView.findViewById(R.id.bell_middlell);
							LinearLayout noneLy = (LinearLayout) fragment.prizeDialogView.findViewById(R.id.noprise_middlell);
							LinearLayout channelLyt = (LinearLayout) fragment.prizeDialogView.findViewById(R.id.channel_middlell);
							TextView bookName = (TextView) fragment.prizeDialogView.findViewById(R.id.shake_prise_bookname);
							TextView bookPrice = (TextView) fragment.prizeDialogView.findViewById(R.id.shake_prise_bookprise);
							TextView tip = (TextView) fragment.prizeDialogView.findViewById(R.id.shake_prise_left);
							TextView silver = (TextView) fragment.prizeDialogView.findViewById(R.id.shake_prise_bellname);
							TextView noDesc = (TextView) fragment.prizeDialogView.findViewById(R.id.shake_noprise_desc);
							// Both buttons start with the claim and give-up tags; the status cases
							// below replace them where needed.
							Button successBtn = (Button) fragment.prizeDialogView.findViewById(R.id.shake_prise_success_btn);
							successBtn.setOnClickListener(fragment);
							successBtn.setBackgroundResource(R.drawable.find_shake_prise_go);
							successBtn.setTag(fragment.getResources().getString(R.string.find_shake_success));
							Button failBtn = (Button) fragment.prizeDialogView.findViewById(R.id.shake_prise_fail_btn);
							failBtn.setOnClickListener(fragment);
							failBtn.setBackgroundResource(R.drawable.find_shake_prise_fail);
							failBtn.setTag(fragment.getResources().getString(R.string.find_shake_fail));
							// Status 0 is a no-win and 1 is a win. Any other value leaves the four
							// content layouts as they were inflated.
							switch (fragment.lotteryResult.getLotteryStatus()) {
							  case 0: 	// 没有中奖
								
								bookLyt.setVisibility(View.GONE);
								bellLyt.setVisibility(View.GONE);
								noneLy.setVisibility(View.VISIBLE);
								channelLyt.setVisibility(View.GONE);
								// A no-win while logged out turns the success button into a login
								// button and keeps the give-up button.
								if(!fragment.accountManager.checkTokenValid()){
									noDesc.setText(fragment.getResources().getString(R.string.find_shake_nologin_tip));
									successBtn.setBackgroundResource(R.drawable.find_shake_prise_login);
									successBtn.setTag(fragment.getResources().getString(R.string.find_shake_login));
									failBtn.setVisibility(View.VISIBLE);
									failBtn.setBackgroundResource(R.drawable.find_shake_prise_fail);
								}else{
									// An empty reminder leaves the description blank instead of
									// showing empty brackets.
									if(TextUtils.isEmpty(fragment.lotteryResult.getRemind()))
										noDesc.setText("");
									else
										noDesc.setText(fragment.getResources().getString(R.string.find_shake_kaixin) +  "   [" + fragment.lotteryResult.getRemind() + "]");
									successBtn.setBackgroundResource(R.drawable.find_shake_prise_confirm);
									successBtn.setTag(fragment.getResources().getString(R.string.find_shake_confirm));
									failBtn.setVisibility(View.GONE);
								}
								break;
								
							  case 1:	// 中奖
								
								if("ebook".equals(fragment.lotteryResult.getPrizeType())){	// 中了图书
									bookLyt.setVisibility(View.VISIBLE);
									bellLyt.setVisibility(View.GONE);
									noneLy.setVisibility(View.GONE);
									channelLyt.setVisibility(View.GONE);
									tip.setVisibility(View.VISIBLE);
									LotteryResultHolder result = fragment.lotteryResult;
									bookName.setText(fragment.getResources().getString(R.string.find_shake_lottery) + "《" + result.getEbook().getTitle().trim() + "》");
									// The price string is in hundredths: "1250" becomes 12.5 and
									// shows as "￥12.50元". A non-numeric price throws, which the
									// catch below turns into finishing the activity.
									double bookP = Double.parseDouble(result.getEbook().getPrice()) / 100d;
									bookPrice.setText("￥" + fragment.decimalFormat.format(bookP) + "元");
									String imgUrl = result.getEbook().getImgUrl();
									bookIv.setTag(imgUrl);
									fragment.loadCoverImage(bookIv, imgUrl, "126X180");
									
								}else if("silverBell".equals(fragment.lotteryResult.getPrizeType())){ 	// 中了银铃铛
									
									// Refreshes user info as soon as a bell win is shown.
									UserInfoRefresher.refreshUserInfo(fragment.activity);
									bookLyt.setVisibility(View.GONE);
									bellLyt.setVisibility(View.VISIBLE);
									noneLy.setVisibility(View.GONE);
									channelLyt.setVisibility(View.GONE);
									bellIv.setImageResource(R.drawable.find_shake_silverbell);
									silver.setText(fragment.lotteryResult.getBellValue() + fragment.getResources().getString(R.string.silveruserbell));
									// Both branches hide give-up. Logged out, the button claims,
									// which requires login first; logged in, it only confirms and
									// closes.
									if(!fragment.accountManager.checkTokenValid()){
										successBtn.setBackgroundResource(R.drawable.find_shake_prise_go);
										successBtn.setTag(fragment.getResources().getString(R.string.find_shake_success));
										failBtn.setVisibility(View.GONE);
									}else{
										successBtn.setBackgroundResource(R.drawable.find_shake_prise_confirm);
										successBtn.setTag(fragment.getResources().getString(R.string.find_shake_confirm));
										failBtn.setVisibility(View.GONE);
									}
								}else if("oneTime".equals(fragment.lotteryResult.getPrizeType())){	// 再来一次
									
									bookLyt.setVisibility(View.GONE);
									bellLyt.setVisibility(View.VISIBLE);
									noneLy.setVisibility(View.GONE);
									channelLyt.setVisibility(View.GONE);
									bellIv.setImageResource(R.drawable.find_shake_one_time);
									silver.setText(fragment.getResources().getString(R.string.find_shake_onetime) + "!");
									successBtn.setBackgroundResource(R.drawable.find_shake_prise_confirm);
									successBtn.setTag(fragment.getResources().getString(R.string.find_shake_confirm));
									failBtn.setVisibility(View.GONE);
								}else if("channel".equals(fragment.lotteryResult.getPrizeType())){
									channelLyt.setVisibility(View.VISIBLE);
									bookLyt.setVisibility(View.GONE);
									bellLyt.setVisibility(View.GONE);
									noneLy.setVisibility(View.GONE);
									tip.setVisibility(View.VISIBLE);
									LotteryResultHolder result = fragment.lotteryResult;
									ImageView channelIv = (ImageView) fragment.prizeDialogView.findViewById(R.id.top_channel_iv);
									TextView channelName = (TextView) fragment.prizeDialogView.findViewById(R.id.shake_prise_channelname);
									TextView channelPrice = (TextView) fragment.prizeDialogView.findViewById(R.id.shake_prise_channelprice);
									LotteryResultHolder.ChannelInfo2 channel = result.getChannel();
									if(channel!=null) {
										channelName.setText("恭喜摇到【"+ channel.getChannelName()+"】频道包月权限" + channel.getStrategyDays() + "天");
										double channelP = channel.getPrice() / 100d;
										channelPrice.setText("￥" + fragment.decimalFormat.format(channelP) + "元");
										String channelUrl = channel.getIcon();
										channelIv.setTag(channelUrl);
										ImageManager.getInstance().dislayImage(channelUrl, channelIv, R.drawable.icon_channel_default);
									}else {
										fragment.closeDialog();
									}
								}
								break;
							}
						
							// Runs after every dialog: stops the sound, shows the final frame and
							// vibrates for 200 ms. isShaking stays true until a dialog button
							// clears it.
							fragment.stopSound();
							fragment.resetShakeState(true);
							fragment.vibrator.vibrate(200);
						break;
					
						// Ends a draw that produced no dialog, either after an empty lottery
						// result or one second after an error.
						case SHAKE_TIME_MSG:
								
								fragment.isShaking = false;
								fragment.stopSound();
								fragment.resetShakeState(false);
								break;
						// Example: a count of 2 becomes 3 and is saved, making up for the
						// decrement at SHAKE_REQUEST.
						case MSG_RETURN_CANCAL:
							fragment.canDoNum++;
							fragment.updateCountText(fragment.canDoNum);
							FindPrefs.getInstance(fragment.activity).setShakeCanDoNum(fragment.canDoNum);
							break;
						// The toast is chosen by the error code string, and "34000" also sets the
						// saved count to 0. The gate then reopens at once. A failed lottery
						// request also posts SHAKE_TIME_MSG after 1000 ms; a failed submission
						// adds a toast based on prize type and prizeChoice.
						case SHAKE_REQUESTERROR:
							if (msg.obj != null && msg.obj instanceof RequestResult) {
								RequestResult result = (RequestResult) msg.obj;
								if (result != null) {
									String action = result.getAction();
									ResultExpCode errorCode = result.getExpCode();
									String errorM = errorCode.errorMessage;
									String tag = errorCode.errorCode;
									if("9998".equals(tag)){
										fragment.showToast(fragment.getResources().getString(R.string.find_shake_nonet));
									}else if("200".equals(tag)){
										fragment.showToast(fragment.getResources().getString(R.string.find_shake_nolottery));
									}else if("34000".equals(tag)){
										fragment.showToast(errorM);
										fragment.canDoNum = 0;
										FindPrefs.getInstance(fragment.activity).setShakeCanDoNum(fragment.canDoNum);
										fragment.updateCountText(fragment.canDoNum);
									}
									else{
										fragment.showToast(fragment.getResources().getString(R.string.find_shake_noresult));
									}
									fragment.isShaking = false;
									fragment.stopSound();
									fragment.resetShakeState(false);
									if ("getLotteryResultWithBell".equals(action)) {
										fragment.handler.sendEmptyMessageDelayed(SHAKE_TIME_MSG, 1000);
										}else if("recivedOrCancelPrize".equals(action)){
										if("silverBell".equals(fragment.lotteryResult.getPrizeType())){
											if(fragment.prizeChoice == 1){
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_nobindbell));
											}else{
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_giveupbell));
											}
										}else if("ebook".equals(fragment.lotteryResult.getPrizeType())) {
											if(fragment.prizeChoice == 1){
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_nobindbook));
											}else{
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_giveupbook));
											}
										}else if("channel".equals(fragment.lotteryResult.getPrizeType())) {
											if(fragment.prizeChoice == 1){
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_nobindbook));
											}else{
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_giveupbook));
											}
										}
									}
								}
							}
							break;
						// A successful request is routed by its action name: lottery draw, prize
						// submission or client info.
						case SHAKE_RESULT_MSG:
							if (msg.obj != null && msg.obj instanceof RequestResult) {
								RequestResult result = (RequestResult) msg.obj;
								if (result != null) {
									String action = result.getAction();
									if ("getLotteryResultWithBell".equals(action)) {
										fragment.lotteryResult = (LotteryResultHolder) result.getResult();
										if (fragment.lotteryResult != null) {
											// The prize dialog is held back for 1000 ms so the
											// shake animation and sound can play first. When the
											// server returns no result, the shake state is reset
											// at once instead.
											fragment.handler.sendEmptyMessageDelayed(SHAKE_REQUEST, 1000);
										} else {
											fragment.handler.sendEmptyMessage(SHAKE_TIME_MSG);
										}
									}else if("recivedOrCancelPrize".equals(action)){
										fragment.resetShakeState(false);
										if("ebook".equals(fragment.lotteryResult.getPrizeType())){
											if(fragment.prizeChoice == 1){
												boolean firstShow = FindPrefs.getInstance(fragment.activity).getFirstShuShow();
												if(!firstShow){
													FindPrefs.getInstance(fragment.activity).setShuFirstShow(true);
													FindPrefs.getInstance(fragment.activity).setShuTipFirstShow(true);
													fragment.updateShuVisibility();
													fragment.updateShuTip();
												}else{
													fragment.showToast(fragment.getResources().getString(R.string.find_shake_getbooksuccess));
													FindPrefs.getInstance(fragment.activity).setShuTipFirstShow(false);
													fragment.updateShuTip();
												}
												FindPrefs.getInstance(fragment.activity).setShuDianFirstShow(true);
												fragment.updateShuDianVisibility();
											}else{
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_giveupbook));
											}
										}else if("silverBell".equals(fragment.lotteryResult.getPrizeType())){
											if(fragment.prizeChoice == 1){
												boolean firstShow = FindPrefs.getInstance(fragment.activity).getFirstBellShow();
												if(!firstShow){
													FindPrefs.getInstance(fragment.activity).setBellFirstShow(true);
													FindPrefs.getInstance(fragment.activity).setBellTipFirstShow(true);
													fragment.updateBellVisibility();
													fragment.updateBellTip();
												}else{
													fragment.showToast(fragment.getResources().getString(R.string.find_shake_getbellsuccess));
													FindPrefs.getInstance(fragment.activity).setBellTipFirstShow(false);
													fragment.updateBellTip();
												}
												FindPrefs.getInstance(fragment.activity).setBellDianFirstShow(true);
												fragment.updateBellDianVisibility();
											}else{
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_giveupbell));
											}
										}else if("channel".equals(fragment.lotteryResult.getPrizeType())){
											if(fragment.prizeChoice == 1){
												boolean firstShow = FindPrefs.getInstance(fragment.activity).getFirstChannelShow();
												if(!firstShow){
													FindPrefs.getInstance(fragment.activity).setChannelFirstShow(true);
													FindPrefs.getInstance(fragment.activity).setChannelTipFirstShow(true);
													fragment.updateChannelVisibility();
													fragment.updateChannelTip();
												}else{
													fragment.showToast(fragment.getResources().getString(R.string.find_shake_getchannelsuccess));
													FindPrefs.getInstance(fragment.activity).setChannelTipFirstShow(false);
													fragment.updateChannelTip();
												}
												FindPrefs.getInstance(fragment.activity).setChannelDianFirstShow(true);
												fragment.updateChannelDianVisibility();
											}else{
												fragment.showToast(fragment.getResources().getString(R.string.find_shake_giveupbell));
											}
										}
									}else if("getClienInfo".equals(action)){
										fragment.lotteryResult = (LotteryResultHolder) result.getResult();
										fragment.canDoNum = fragment.lotteryResult.getCanDoNum();
										fragment.updateCountText(fragment.canDoNum);
										FindPrefs.getInstance(fragment.activity).setShakeCanDoNum(fragment.canDoNum);
									}
								}
							}
							break;
					}
				} catch (Throwable  e) {
					e.printStackTrace();
					System.gc();
					if (fragment.activity != null) {
						fragment.activity.finish();
					}
				}
			}
		}
	}
}
