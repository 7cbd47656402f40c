/*
 * Hosts a BarListFragment in a FrameLayout built in code and passes it the share data, reader plan
 * and type taken from the intent. Each launch method sets only some of these extras. The first
 * sets only data, so the fragment gets a null plan and type 0; the second sets type and plan, so
 * data is null.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.fragment.BarListFragment;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.Share2BarData;
import com.dangdang.reader.readerplan.domain.ReaderPlan;

public class BarListActivity extends BaseReaderActivity {
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		FrameLayout frameLayout = new FrameLayout(this);
		// The id is what replaceFragment uses to find this container.
		frameLayout.setId(R.id.framelayout);
		setContentView(frameLayout);

		Share2BarData data = (Share2BarData) getIntent().getSerializableExtra("data");
		ReaderPlan readerPlan = (ReaderPlan) getIntent().getSerializableExtra("readerPlan");
		int type = getIntent().getIntExtra("type", 0);
		BarListFragment fragment = new BarListFragment();
		fragment.setData(data);
		fragment.setReaderPlan(readerPlan);
		fragment.setType(type);
		replaceFragment(fragment, R.id.framelayout);
	}

	@Override
	protected void onDestroyImpl() {
		
	}
	
	public static void launch(Activity activity, Share2BarData data)
	{
		Intent intent = new Intent(activity, BarListActivity.class);
		intent.putExtra("data", data);
		activity.startActivity(intent);
	}
	
	public static void launch(Activity activity, int type, ReaderPlan readerPlan)
	{
		Intent intent = new Intent(activity, BarListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("readerPlan", readerPlan);
		activity.startActivity(intent);
	}
	
}
