/*
 * Shows the gold screen: a title bar whose back button closes it, and a pull-to-refresh list built
 * in code and placed below the layout's split view. Taps on list items go to
 * GoldItemClickListener.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.xingkong.R;

public class GoldActivity extends BaseReaderActivity implements View.OnClickListener{
	private MyPullToRefreshListView pullListView;
	private ListView listView;
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_gold);
		
		findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);
		findViewById(R.id.common_back).setOnClickListener(this);
		((TextView)findViewById(R.id.common_title)).setText(R.string.gold);
	
		// The list is made in code, not found in the layout, so it only appears once it is added
		// to root at the end of this method.
		pullListView = new MyPullToRefreshListView(this);
		pullListView.changeMode(3);
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(new GoldItemClickListener(this));
		
	    // The title bar colour comes from the pay SDK's title_bg resource, not from this app's
	    // resources.
	    findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, com.dangdang.ddpaysdk.R.color.title_bg));
		
		ViewGroup root = (ViewGroup)findViewById(R.id.root);
		// The list fills the space under R.id.split. The BELOW rule only takes effect if root is a
		// RelativeLayout, which these params assume.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.split);
		root.addView(pullListView,lp);
	}

	@Override
	protected void onDestroyImpl() {}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_back:
			finish();
			break;
		}
	}
	
	
}
