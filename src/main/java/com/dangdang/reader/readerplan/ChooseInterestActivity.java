/*
 * Shows a grid of interest tags from the server and lets the user pick one before choosing a
 * reading plan. onCreateImpl reads the caller's flags, sets up the title bar and requests the
 * tags. onSuccess gives each tile a random picture index unlike its neighbours' and fills the
 * grid. The next button is live only while selectedTag is set, as checked in updateNextButton.
 * Next opens ChoosePlanActivity with request code 100, and an OK result from it closes this screen
 * too.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.readerplan.domain.InterestTag;
import com.dangdang.reader.readerplan.list.InterestTagAdapter;
import com.dangdang.reader.request.GetInterestTagRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ChooseInterestActivity extends BaseReaderActivity implements View.OnClickListener {
	private RelativeLayout rootLayout;
	private TextView nextButton;
	/**
	 * These three are package-private, unlike the other fields. selectedTag is null until
	 * assigned, and both updateNextButton and the next_tv handler test it.
	 */
	ArrayList<InterestTag> interestTags;
	InterestTagAdapter adapter;
	InterestTag selectedTag;
	/**
	 * The create flag decides whether barId and isFromBar are forwarded to ChoosePlanActivity.
	 */
	private boolean isFromCreateActivity;
	private String barId;
	private boolean isFromBar;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.rp_choose_interest_activity);
		isFromCreateActivity = getIntent().getBooleanExtra("isFromCreateActivity", false);
		barId = getIntent().getStringExtra("barId");
		isFromBar = getIntent().getBooleanExtra("isFromBar", isFromBar);
		rootLayout = (RelativeLayout)findViewById(R.id.root_rl);
		nextButton = (TextView)findViewById(R.id.next_tv);
		initTitleBar(R.id.title_layout);
		TextView titleTextView = (TextView)findViewById(R.id.common_title);
		titleTextView.setText("你对什么感兴趣？");
		findViewById(R.id.common_back).setOnClickListener(this);
		ImageView menuImageView = (ImageView) findViewById(R.id.common_menu_btn);
		menuImageView.setImageResource(R.drawable.rp_explain_black);
		menuImageView.setOnClickListener(this);
		loadInterestTags();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the request code passed to ChoosePlanActivity.launch, so a successful plan choice
		// also closes this screen.
		if(requestCode == 100 && resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Picks a picture index in [0, 4) that differs from the given neighbours' indexes
	private static int pickRandomIndex(int leftIndex, int rightIndex){
		// The loop always ends, since at most two of the four values are excluded; each draw is
		// accepted with a chance of at least one half.
		int index = 0;
		Random random = new Random();
		while(true){
			index = random.nextInt(4);
			// A negative index means there is no neighbour on that side, so nothing is excluded
			// for it.
			if(leftIndex >= 0 && leftIndex == index){
				continue;
			} else if(rightIndex >= 0 && rightIndex == index){
				continue;
			} else{
				break;
			}
		}
		return index;
	}

	/**
	 * Gray with no listener makes the button inert; red with this listener enables it. It has to
	 * be called again whenever selectedTag changes.
	 */
	final void updateNextButton(){
		if(selectedTag == null) {
			nextButton.setBackgroundColor(getResources().getColor(R.color.text_gray_999999));
			nextButton.setOnClickListener(null);
		} else{
			nextButton.setBackgroundColor(getResources().getColor(R.color.red_ff4e4e));
			nextButton.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_back:
			finish();
			break;
		case R.id.common_menu_btn:
			LaunchUtils.launchWebActivity(this,"读书计划说明", "http://reader.example/media/h5/fenxiang/dushujihua/plan_instruction.html", true);
			break;
		case R.id.next_tv:
			if(selectedTag != null){
				// Only this branch forwards barId and isFromBar; the other launch takes just the
				// tag and request code.
				if(isFromCreateActivity){
					ChoosePlanActivity.launch(this, selectedTag, 100, true, barId, isFromBar);
				} else
					ChoosePlanActivity.launch(this, selectedTag, 100);
			}
			break;
		}
	}

	private void loadInterestTags(){
		showGifLoadingByUi(rootLayout, -1);
		sendRequest(new GetInterestTagRequest(handler));
	}

	@Override
	protected void onRetryClick() {
		super.onRetryClick();
		loadInterestTags();
	}

	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi(rootLayout);
		if(msg.obj != null && msg.obj instanceof RequestResult){
			RequestResult result = (RequestResult) msg.obj;
			if("interestTag".equals(result.getAction())){
				// Unchecked cast: the reply for this action is expected to hold a list of
				// InterestTag.
				interestTags = (ArrayList<InterestTag>)result.getResult();
				findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
				GridView gridView = (GridView)findViewById(R.id.gridView);
				int leftIndex = -1;
				int rightIndex = -1;
				Map<Integer, Integer> pictureIndexMap = new HashMap<Integer, Integer>();
				// The tags are treated as rows of three. For i = 4, i % 3 is 1, so leftIndex is
				// the index for tag 3 and rightIndex the one for tag 1. For i = 3, there is no
				// left neighbour and only tag 0 is used.
				for(int i=0; i<interestTags.size(); i++){
					leftIndex = -1;
					rightIndex = -1;
					if(i>0 && i%3!=0){
						// The entries for i-1 and i-3 always exist, because indexes are stored in
						// ascending order of i.
						leftIndex = pictureIndexMap.get(i-1);
					}

					if(i>2){
						rightIndex = pictureIndexMap.get(i-3);
					}
					pictureIndexMap.put(i, pickRandomIndex(leftIndex, rightIndex));
				}
				adapter = new InterestTagAdapter(this, interestTags, pictureIndexMap);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new InterestItemClickListener(this));
				// On first load selectedTag is still null, so the next button starts disabled.
				updateNextButton();
			}
		}
	}

	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		hideGifLoadingByUi(rootLayout);
		if(msg.obj != null && msg.obj instanceof RequestResult) {
			RequestResult result = (RequestResult) msg.obj;
			if ("interestTag".equals(result.getAction())) {
				// The error view offers a retry, which reaches onRetryClick and reloads the tags.
				showErrorView(rootLayout, result);
			}
		}
	}

	@Override
	protected void onDestroyImpl() {
	}

	public static void launch(Activity activity, int requestCode) {
		// The default launch is not from the create screen, has an empty barId and is not from a
		// bar.
		launch(activity, requestCode, false, "", false);
	}

	public static void launch(Activity activity, int requestCode, boolean isFromCreateActivity, String barId, boolean isFromBar) {
		if(activity != null){
			Intent intent = new Intent(activity, ChooseInterestActivity.class);
			intent.putExtra("isFromCreateActivity", isFromCreateActivity);
			intent.putExtra("barId", barId);
			intent.putExtra("isFromBar", isFromBar);
			if(requestCode >= 0){
				activity.startActivityForResult(intent, requestCode);
			} else{
				activity.startActivity(intent);
			}
		}
	}
	
}
