/*
 * Shows other-channel orders by placing one OtherOrderFragment in the frame view under a title bar
 * with a bold total count; the back button finishes the activity.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.fragment.OtherOrderFragment;
import com.dangdang.reader.utils.Utils;

public class PersonalChannelListActivity extends BaseReaderActivity implements View.OnClickListener
{
	
	private TextView titleText;
	private TextView totalNumView;

	/**
	 * Created in onCreateImpl; onRetryClick relies on it already being set.
	 */
	private OtherOrderFragment orderFragment = null; 
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.personal_channel_list);
		findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
		titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText(R.string.personal_channel_title);
		totalNumView = (TextView) findViewById(R.id.total_num);
		totalNumView.getPaint().setFakeBoldText(true);
		findViewById(R.id.common_back).setOnClickListener(this);
		orderFragment = new OtherOrderFragment();
		replaceFragment(orderFragment, R.id.frame);

	}

	/**
	 * Writes the given number as the header total; the view exists only after onCreateImpl.
	 */
	public void setTotalNum(int num){
		totalNumView.setText(String.valueOf(num));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
    public void onDestroyImpl()
    {

	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_back:
			finish();
			break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onRetryClick()
	{
		// The retry goes to the fragment before the base class handles it.
		orderFragment.onRetryClick();
		super.onRetryClick();
	}
	
	@Override
	protected void onStatisticsResume()
	{
		StatisticsAgent.onResume(this);
	}

	@Override
	protected void onStatisticsPause()
	{
		StatisticsAgent.onPause(this);
	}
	
	
}
