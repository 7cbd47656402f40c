/*
 * Builds the wallet screen in code. Below the title bar it adds a vertical scrolling list holding
 * bell, reputation and gift card entries between two divider lines. Each entry has its own click
 * listener class, while the activity itself handles the back button. loadIcon stores each icon in
 * a shared field that the following line attaches, so each load and its attach must stay paired.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.UiUtil;

/**
 * 我的钱包界面
 */
public class WalletActivity extends BaseReaderActivity implements View.OnClickListener {
	/**
	 * Public static action string, so other classes can refer to it.
	 */
	public static String REFRESH_ACTION = "android.dangdang.reader.broadcast.refresh.wallet_gold";
	private TextView bellTitle,reputationTitle,giftCardTitle;
	private Drawable iconDrawable;
	private ViewGroup rootLayout;
	private ScrollView scrollView;
	private LinearLayout contentLayout;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_personal_wallet);
		View menuView = findViewById(R.id.common_menu);
		// INVISIBLE hides the menu but keeps its space in the title bar layout.
		menuView.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.common_back).setOnClickListener(this);

		TextView toptext = (TextView) findViewById(R.id.common_title);
		toptext.setText(R.string.my_wallet);
		this.rootLayout = ((ViewGroup) findViewById(R.id.root));
		
		// The scroll area fills the root below the view with id top, 10 dp lower; at density 3, 10
		// dp is 30 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW,R.id.top);
		layoutParams.setMargins(0,UiUtil.dip2px(this,10),0,0);
		
		scrollView = new ScrollView(this);
		this.rootLayout.addView(scrollView,layoutParams);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the inflated root's own layout attributes are not applied, and the
		// LinearLayout gives it default params.
		View indexLine = inflater.inflate(R.layout.line_personal_list,null);
		contentLayout.addView(indexLine);
		View bellLayout = inflater.inflate(R.layout.personal_manage_list_item,null);
		bellTitle = (TextView)bellLayout.findViewById(R.id.title);
		bellTitle.setText(R.string.personal_account_bell_title);
		// loadIcon overwrites iconDrawable, so each call must be followed by its own
		// setCompoundDrawables before the next load.
		loadIcon(R.drawable.personal_my_wallet_bell);
		bellTitle.setCompoundDrawables(iconDrawable, null, null, null);
		bellLayout.setOnClickListener(new WalletBellClickListener(this));
		contentLayout.addView(bellLayout);
		View reputationLayout = inflater.inflate(R.layout.personal_manage_list_item,null);
		reputationTitle = (TextView)reputationLayout.findViewById(R.id.title);
		reputationTitle.setText(R.string.personal_reputation_title);
		loadIcon(R.drawable.personal_my_wallet_repution);
		reputationTitle.setCompoundDrawables(iconDrawable, null, null, null);
		reputationLayout.setOnClickListener(new WalletReputationClickListener(this));
		contentLayout.addView(reputationLayout);
		// The last entry uses the bottom-item layout instead of the plain list item.
		View giftCardLayout = inflater.inflate(R.layout.personal_manage_list_bottom,null);
		giftCardTitle = (TextView)giftCardLayout.findViewById(R.id.title);
		giftCardTitle.setText(R.string.personal_gift_card_title);
		loadIcon(R.drawable.personal_my_wallet_card_coupon);
		giftCardTitle.setCompoundDrawables(iconDrawable, null, null, null);
		giftCardLayout.setOnClickListener(new WalletGiftCardClickListener(this));
		contentLayout.addView(giftCardLayout);
		View endLine = inflater.inflate(R.layout.line_personal_list,null);
		contentLayout.addView(endLine);
		findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(mContext, R.color.title_bg));
	}
	
	private void loadIcon(int drawableIdRes){
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
		// set to its intrinsic size.
		iconDrawable = getResources().getDrawable(drawableIdRes);
		iconDrawable.setBounds(0, 0,iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	public void onClick(View v) {
		// Only back is handled here; the three entries use their own listeners.
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		}
	}

}
