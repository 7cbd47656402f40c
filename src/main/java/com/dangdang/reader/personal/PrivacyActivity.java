/*
 * Builds the privacy settings screen as seven rows that share one row layout. Each row gets its
 * title text and its own toggle listener, and each listener is given this activity. The menu
 * button is hidden and the back button closes the screen.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.view.SlipPButton;

/**
 * 隐私设置
 */
public class PrivacyActivity extends BaseReaderActivity implements View.OnClickListener{

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_privacy);
		findViewById(R.id.common_back).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the menu's space in the title bar, so the title's
		// position does not shift.
		findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.common_title)).setText(R.string.privacy);
		// Each row is found by its container id, and its title and btn children are then looked up
		// inside that row. This works because all rows reuse the same child ids.
		View rl1 = findViewById(R.id.card);
		((TextView)rl1.findViewById(R.id.title)).setText(R.string.my_card);
		((SlipPButton)rl1.findViewById(R.id.btn)).SetOnChangedListener(new PrivacyFirstToggleListener(this));
		View rl2 = findViewById(R.id.favor);
		((TextView)rl2.findViewById(R.id.title)).setText(R.string.my_favor);
		((SlipPButton)rl2.findViewById(R.id.btn)).SetOnChangedListener(new PrivacySecondToggleListener(this));
		View rl3 = findViewById(R.id.note);
		((TextView)rl3.findViewById(R.id.title)).setText(R.string.my_note);
		((SlipPButton)rl3.findViewById(R.id.btn)).SetOnChangedListener(new PrivacyThirdToggleListener(this));
		View rl4 = findViewById(R.id.share);
		((TextView)rl4.findViewById(R.id.title)).setText(R.string.my_share);
		((SlipPButton)rl4.findViewById(R.id.btn)).SetOnChangedListener(new PrivacyFourthToggleListener(this));
		View rl5 = findViewById(R.id.data);
		((TextView)rl5.findViewById(R.id.title)).setText(R.string.my_data);
		((SlipPButton)rl5.findViewById(R.id.btn)).SetOnChangedListener(new PrivacyFifthToggleListener(this));
		View rl6 = findViewById(R.id.order);
		((TextView)rl6.findViewById(R.id.title)).setText(R.string.my_order);
		((SlipPButton)rl6.findViewById(R.id.btn)).SetOnChangedListener(new PrivacySixthToggleListener(this));
		View rl7 = findViewById(R.id.shelf);
		((TextView)rl7.findViewById(R.id.title)).setText(R.string.my_shelf);
		((SlipPButton)rl7.findViewById(R.id.btn)).SetOnChangedListener(new PrivacySeventhToggleListener(this));
	}

	@Override
	protected void onDestroyImpl() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		}
	}

}
