/*
 * Hosts ShakeFragment on a transparent background with swipe-back turned off. The back key goes
 * through the fragment first: a handled backForFragment stops shaking, and an open menu is hidden.
 * Only when neither applies does it close the fragment's dialog and finish with a custom
 * transition.
 */
package com.dangdang.reader.find;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.find.fragment.ShakeFragment;

/**
 * 摇一摇页面
 */
public class ShakeActivity extends BaseStatisActivity
{
	private ShakeFragment shakeFragment;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		// If inflating the layout throws, the activity logs the error, finishes at once and
		// requests garbage collection instead of building the fragment.
		try
		{
			setContentView(R.layout.find_shake_layout);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			printLogE(" setContentView error, " + e);
			finish();
			System.gc();
			return;
		}
		shakeFragment = new ShakeFragment();
		replaceFragment(shakeFragment, R.id.shake_layout, "ShakeFragment");
	}

	@Override
	protected final boolean isSwipeBack()
	{
		return false;
	}

	@Override
	protected final int getBackgroundColor()
	{
		return R.color.transparent2;
	}

	/**
	 * This leaves out the super call, so the base activity saves no view or fragment state for
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (backForFragment())
			{
				if (shakeFragment != null)
				{
					shakeFragment.setShaking(false);
				}
			}
			else if (shakeFragment == null || !shakeFragment.hideMenu())
			{
				if (shakeFragment != null)
				{
					shakeFragment.closeDialog();
				}
				finish();
				overridePendingTransition(R.anim.book_review_group_activity_in,
						R.anim.book_review_activity_out);
				return true;
			}
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Like a handled back press, except it calls backForFragment and stops shaking regardless of
	 * what backForFragment returns.
	 */
	public void dealBack()
	{
		backForFragment();
		if (shakeFragment != null)
		{
			shakeFragment.setShaking(false);
		}
	}

	@Override
	protected void onDestroyImpl()
	{
		shakeFragment = null;
		System.gc();
	}

	@Override
	protected void onStatisticsPause()
	{
		StatisticsAgent.onPause(this);
	}

	@Override
	protected void onStatisticsResume()
	{
		StatisticsAgent.onResume(this);
	}
}
