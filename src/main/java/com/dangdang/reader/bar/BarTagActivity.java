/*
 * Handles the step of bar creation where the user picks recommended tags and adds custom ones
 * before moving on. onCreateImpl styles the two flow layouts, sends back, next, add and clear
 * clicks to one navigation listener, and requests the recommended tags. onSuccess puts those tags
 * into recommendTagsLayout with the select listener. The tags are kept in selectedTags and
 * customTags, which the listeners share. updateNextButton tints the next button by their total,
 * and goToNextStep passes the joined tags on the same intent to SetBarPicActivity; a RESULT_OK
 * from it finishes this screen with RESULT_OK.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.view.BarTagsFlowLayout;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.LabelDomain;
import com.dangdang.reader.request.GetRecommendTagListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class BarTagActivity extends BaseReaderActivity {
	private BarTagsFlowLayout recommendTagsLayout;
	BarTagsFlowLayout customTagsLayout;
	ArrayList<String> selectedTags;
	ArrayList<String> customTags;
	/**
	 * Stays null until the tag request succeeds, which is why containsTag checks it for null.
	 */
	List<LabelDomain> recommendTags;
	TextView nextButton;
	EditText tagInput;

	private TextWatcher textWatcher = new BarTagTextWatcher(this);
	private View.OnClickListener clickListener = new BarTagSelectListener(this);
	View.OnClickListener customClickListener = new BarTagRemoveListener(this);
	private View.OnClickListener navClickListener = new BarTagClickListener(this);

	// Whether the tag is already among the selected or the recommended tags.
	static boolean containsTag(BarTagActivity activity, String tag) {
		// Only selectedTags and recommendTags are searched here; customTags is not.
		for (String selected : activity.selectedTags) {
			// The match uses equals, so it is exact and case-sensitive, and tag must not be null.
			if (tag.equals(selected)) {
				return true;
			}
		}
		if (activity.recommendTags != null) {
			for (LabelDomain label : activity.recommendTags) {
				if (tag.equals(label.getTagName())) {
					return true;
				}
			}
		}
		return false;
	}

	static void updateNextButton(BarTagActivity activity) {
		// For example, 0 custom and 0 selected tags give the gray background, while any single tag
		// gives red.
		if (activity.customTags.size() + activity.selectedTags.size() > 0) {
			activity.nextButton.setBackgroundResource(R.drawable.red_btn_bg);
		} else {
			activity.nextButton.setBackgroundResource(R.drawable.gray_btn_bg);
		}
	}

	// Joins all tags with commas and opens the picture step.
	static void goToNextStep(BarTagActivity activity) {
		// With no tags at all the click does nothing.
		if (activity.customTags.size() + activity.selectedTags.size() != 0) {
			String tags = "";
			for (String tag : activity.customTags) {
				tags = tags + tag + ",";
			}
			for (String tag : activity.selectedTags) {
				tags = tags + tag + ",";
			}
			// Drops the trailing comma: custom [a] and selected [b, c] build "a,b,c," and send
			// "a,b,c", and custom tags always come first.
			String barTags = tags.length() > 0 ? tags.substring(0, tags.length() - 1) : tags;
			// Reusing the intent keeps whatever extras this screen received, such as barDesc from
			// the description step.
			Intent intent = activity.getIntent();
			intent.setClass(activity, SetBarPicActivity.class);
			intent.putExtra("barTags", barTags);
			activity.startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bar_tag);
		selectedTags = new ArrayList<String>();
		customTags = new ArrayList<String>();
		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
		((TextView) findViewById(R.id.common_title)).setText(R.string.create_bar_title);
		findViewById(R.id.common_back).setOnClickListener(navClickListener);
		nextButton = (TextView) findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(navClickListener);

		findViewById(R.id.bar_tag_add).setOnClickListener(navClickListener);
		findViewById(R.id.bar_tag_clear).setOnClickListener(navClickListener);
		tagInput = (EditText) findViewById(R.id.bar_tag_et);
		tagInput.addTextChangedListener(textWatcher);
		recommendTagsLayout = (BarTagsFlowLayout) findViewById(R.id.bar_recommend_tag);
		customTagsLayout = (BarTagsFlowLayout) findViewById(R.id.bar_custom_tag);

		// Sizes are converted from dp to pixels: 12 for text, 30 for height, 15 for side padding
		// and 7.5 for margins.
		int textSize = UiUtil.dip2px(this, 12);
		int textHeight = UiUtil.dip2px(this, 30);
		recommendTagsLayout.setTextView(textSize, textHeight, Gravity.NO_GRAVITY, Color.TRANSPARENT, Color.BLACK);
		recommendTagsLayout.setBackgroundRes(R.drawable.bar_recommend_tag_bg);
		int textPadding = UiUtil.dip2px(this, 15);
		recommendTagsLayout.setTextViewPadding(textPadding, 0, textPadding, 0);

		int margin = UiUtil.dip2px(this, 7.5f);
		recommendTagsLayout.setMargin(margin, margin, margin, margin);
		int top = UiUtil.dip2px(this, 7.5f);
		// Custom tags get a 2dp right margin instead of 7.5dp, and the other sides match the
		// recommended tags.
		customTagsLayout.setMargin(margin, top, UiUtil.dip2px(this, 2), margin);
		sendRequest(new GetRecommendTagListRequest(handler));
	}

	@Override
	public void onSuccess(Message message) {
		RequestResult requestResult = (RequestResult) message.obj;
		String action = requestResult.getAction();
		// Only the getRecommendTags action is handled.
		if (action.equals("getRecommendTags")) {
			recommendTags = (List<LabelDomain>) requestResult.getResult();
			recommendTagsLayout.setRecommendWords(recommendTags, clickListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK on lets the screen that started this one close as well, as
		// BarSummaryActivity does for request 100.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroyImpl() {
		try {
			tagInput.removeTextChangedListener(textWatcher);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
