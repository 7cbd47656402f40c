/*
 * Hosts ShelfGroupFragment for one shelf group, opening with a fade-in and closing with no
 * animation. The extras index, child, edit_mode and edit_type are read once and passed to the
 * fragment's init before it is added. Back presses and taps on the empty area both go to the
 * fragment's dealBack instead of finishing directly.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.fragment.ShelfGroupFragment;
import com.dangdang.zframework.utils.UiUtil;

public class ShelfGroupActivity extends BaseReaderActivity implements View.OnClickListener
{
	private ShelfGroupFragment fragment;
	
	private int index;
	private boolean editMode;
	private EditType editType;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		overridePendingTransition(R.anim.alpha_in, 0);
		setContentView(R.layout.shelf_group_ac);

		findViewById(R.id.empty).setOnClickListener(this);
		
		
		index = getIntent().getIntExtra("index", 0);
		int item = getIntent().getIntExtra("child", -1);
		editMode = getIntent().getBooleanExtra("edit_mode", false);
		if(editMode)
		{
			// edit_type 1 maps to EDIT_BOOK and any other value to FOLLOW_BOOK; editType stays
			// null when not in edit mode.
			if(getIntent().getIntExtra("edit_type", 1) == 1)
			{
				editType = EditType.EDIT_BOOK;
			}else{
				editType = EditType.FOLLOW_BOOK;
			}
		}
		
		fragment = new ShelfGroupFragment();
		fragment.init(index, editMode, editType, item);
		replaceFragment(fragment, R.id.container);
	}
	

	@Override
	protected void onDestroyImpl()
	{
		fragment = null;
	}

	@Override
	public void finish()
	{
		super.finish();
		// Called after super.finish so the exit animation is suppressed.
		overridePendingTransition(0, 0);
	}
	
	protected final boolean hasActionBar()
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 makes holding back act once. Other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			fragment.dealBack();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.empty:
					UiUtil.hideInput(this);
					fragment.dealBack();
				break;
		}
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

	@Override
	public boolean isSwipeBack()
	{
		return false;
	}


	
	
}
