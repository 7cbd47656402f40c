/*
 * Lets the user write a short reading note about a training, publish it to the server, and then
 * optionally share it to one social platform. launch passes a TrainingReadInfo and a type through
 * the Intent, and onCreateImpl closes the screen at once if the info is missing. Clicks either
 * toggle the three share flags or check the note and send PublishTrainingDescRequest, whose reply
 * arrives through the handler in onSuccess or onFail. On success the screen toasts, finishes, and
 * shares to the first selected platform through DDShareSdk, using the type to pick the share type.
 * The helper methods read trainingInfo, type and the edit text, so they depend on onCreateImpl
 * having run.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.request.PublishTrainingDescRequest;
import com.dangdang.reader.request.RequestResult;

public class AddTrainingNewsActivity extends BaseReaderActivity implements View.OnClickListener {
    /**
     * Neither constant is final. type equal to TYPE_TRAINING gives share type 32, and any other
     * value gives 31.
     */
    public static int TYPE_TRAINING = 0;
    public static int TYPE_PLAN = 1;
    /**
     * Index 0 is the weixin flag, 1 the qq flag and 2 the weibo flag; all start off.
     */
    boolean[] shareSelected = new boolean[] {false, false, false};
    private TrainingReadInfo trainingInfo;
    /**
     * Extra key shared by launch and onCreateImpl; the training info uses the literal
     * "extra_training_read_info" on both sides instead.
     */
    private static String TYPE_KEY = "type";
    private int type;
	private EditText inputEditText;
	private RelativeLayout rootLayout;
    private ImageView shareWeixinView;
    private ImageView shareWeiboView;
    private ImageView shareQqView;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.rp_add_training_news_activity);
        trainingInfo = (TrainingReadInfo) getIntent().getSerializableExtra("extra_training_read_info");
        // Returning before any view is bound keeps the later code from dereferencing a null
        // trainingInfo.
        if(trainingInfo == null){
            finish();
            return;
        }
        // A missing extra falls back to 0, which equals TYPE_TRAINING.
        type = getIntent().getIntExtra(TYPE_KEY, 0);
		rootLayout = (RelativeLayout)findViewById(R.id.root_rl);
		inputEditText = (EditText)findViewById(R.id.input_et);
		initTitleBar(R.id.title_layout);
		TextView titleTextView = (TextView)findViewById(R.id.common_title);
		titleTextView.setText("发布动态");
		ImageView backImageView = (ImageView)findViewById(R.id.common_back);
		backImageView.setImageResource(R.drawable.back_black_x);
		backImageView.setOnClickListener(this);
		TextView trainingNameTv = (TextView)findViewById(R.id.training_name_tv);
		// Status 2 selects the whole-training wording, and every other status selects the
		// today's-plan wording.
		if(trainingInfo.getTrainingStatus() == 2){
			trainingNameTv.setText("完成《" + trainingInfo.getTitle() + "》的训练");
		} else{
			trainingNameTv.setText("完成《" + trainingInfo.getTitle() + "》的今日计划");
		}
		shareWeixinView = (ImageView)findViewById(R.id.share_weixin);
        shareWeiboView = (ImageView)findViewById(R.id.share_weibo);
        shareQqView = (ImageView)findViewById(R.id.share_qq);
        shareWeixinView.setOnClickListener(this);
        shareWeiboView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        View submitTv = findViewById(R.id.continue_tv);
        submitTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_back:
			finish();
			break;
		case R.id.share_weixin:
        case R.id.share_qq:
        case R.id.share_weibo:
            // The inner switch dispatches on the same id again. Each click flips exactly one flag
            // and swaps that icon between its pressed and gray drawables.
            switch (v.getId()){
            case R.id.share_weixin:
                shareSelected[0] = !shareSelected[0];
                if(shareSelected[0]){
                    shareWeixinView.setImageResource(R.drawable.icon_share_weixin_pressed);
                } else{
                    shareWeixinView.setImageResource(R.drawable.icon_share_weixin_gray);
                }
                break;
            case R.id.share_qq:
                shareSelected[1] = !shareSelected[1];
                if(shareSelected[1]){
                    shareQqView.setImageResource(R.drawable.icon_share_qq_pressed);
                } else{
                    shareQqView.setImageResource(R.drawable.icon_share_qq_gray);
                }
                break;
            case R.id.share_weibo:
                shareSelected[2] = !shareSelected[2];
                if(shareSelected[2]){
                    shareWeiboView.setImageResource(R.drawable.icon_share_weibo_pressed);
                } else{
                    shareWeiboView.setImageResource(R.drawable.icon_share_weibo_gray);
                }
                break;
            }
            break;
        case R.id.continue_tv:
            // The checks use the trimmed text, for example "  a " trims to "a", whose length is 1,
            // so it gets the second toast and no request is sent.
            String contentString = inputEditText.getText().toString().trim();
            if(TextUtils.isEmpty(contentString)){
            	showToast("读书感受不能为空");
            } else if(contentString.length() < 2){
            	showToast("读书感受不能少于两个字");
            } else{
            	// The loading view stays up until onSuccess or onFail hides it.
            	showGifLoadingByUi(rootLayout, -1);
            	sendRequest(new PublishTrainingDescRequest(trainingInfo.getTrainingId(), trainingInfo.getMediaId(), contentString, trainingInfo.getLastSynTime(), handler));
            }
            break;
		}
	}

	@Override
	protected void onRetryClick() {
		super.onRetryClick();
	}
    @Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi();
		// Only replies for the "publishTrainingDesc" action are handled; any other message only
		// reaches the superclass.
		if(msg.obj != null && msg.obj instanceof RequestResult){
			RequestResult result = (RequestResult) msg.obj;
			if("publishTrainingDesc".equals(result.getAction())){
				showToast("动态发布成功");
				finish();
				// The else-if chain shares to one platform only, in the order weixin, qq, weibo.
				// For example, with qq and weibo both selected, only qq is shared.
				if(shareSelected[0]){
				    DDShareData ddShareData = new DDShareData();
			        ddShareData.setWxType(2);
                    ddShareData.setPlatform("weixin_moments");
			        if(type == TYPE_TRAINING){
                        ddShareData.setShareType(32);
                    } else{
                        ddShareData.setShareType(31);
                    }
                    ddShareData.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
                    ddShareData.setTitle(trainingInfo.getTitle());
                    // The description reads the edit text again without trimming, unlike the
                    // content that was published.
                    ddShareData.setDesc(inputEditText.getText().toString());
                    ddShareData.setCustomData(trainingInfo);
                    DDShareSdk.share(this, ddShareData, new AddTrainingNewsShareListener(this), true);
				} else if(shareSelected[1]){
				    shareToQq();
                } else if(shareSelected[2]){
				    shareToWeibo();
                }
			}
		}
	}
	
	/**
	 * Differs from shareToQq only in platform string, the hidden-app flag and the listener class
	 * passed to DDShareSdk.
	 */
	final void shareToWeibo(){
        DDShareData ddShareData2 = new DDShareData();
        ddShareData2.setPlatform("sina_weibo");
        ddShareData2.setHideWeiboApp(true);
        if(type == TYPE_TRAINING){
            ddShareData2.setShareType(32);
        } else{
            ddShareData2.setShareType(31);
        }
        ddShareData2.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
        ddShareData2.setTitle(trainingInfo.getTitle());
        ddShareData2.setDesc(inputEditText.getText().toString());
        ddShareData2.setCustomData(trainingInfo);
        DDShareSdk.share(this, ddShareData2, new AddTrainingNewsShareListener2(this), true);
	}
	
	/**
	 * Builds the same share data as the weibo path with the qq_zone platform, and reports through
	 * its own listener class.
	 */
	final void shareToQq(){
        DDShareData ddShareData = new DDShareData();
        ddShareData.setPlatform("qq_zone");
        if(type == TYPE_TRAINING){
            ddShareData.setShareType(32);
        } else{
            ddShareData.setShareType(31);
        }
        ddShareData.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
        ddShareData.setTitle(trainingInfo.getTitle());
        ddShareData.setDesc(inputEditText.getText().toString());
        ddShareData.setCustomData(trainingInfo);
        DDShareSdk.share(this, ddShareData, new AddTrainingNewsRefreshShareListener(this), true);
    }

	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		hideGifLoadingByUi();
		if(msg.obj != null && msg.obj instanceof RequestResult) {
			RequestResult result = (RequestResult) msg.obj;
			if ("publishTrainingDesc".equals(result.getAction())) {
				String msgString = "发布失败";
				// Both expCode and its errorMessage are checked, so a missing or empty server
				// message leaves the default failure text.
				if(result.getExpCode() != null && !TextUtils.isEmpty(result.getExpCode().errorMessage)){
					msgString = result.getExpCode().errorMessage;
				}
                showToast(msgString);
			}
		}
	}

	@Override
	protected void onDestroyImpl() {
	}

	/**
	 * Does nothing when the activity or the training info is null. A negative requestCode starts
	 * the screen without waiting for a result.
	 */
	public static void launch(Activity activity, TrainingReadInfo trainingInfo, int requestCode, int type) {
		if(activity != null && trainingInfo != null){
			Intent intent = new Intent(activity, AddTrainingNewsActivity.class);
			intent.putExtra("extra_training_read_info", trainingInfo);
			intent.putExtra(TYPE_KEY, type);
			if(requestCode >= 0){
				activity.startActivityForResult(intent, requestCode);
			} else{
				activity.startActivity(intent);
			}
		}
	}
	
}
