/*
 * Hosts the hidden-books screen, choosing between two fragments by the "isHide" intent extra, and
 * lets the chosen fragment decide what back does.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.fragment.HideBookFragment;
import com.dangdang.reader.personal.fragment.HidedBookFragment;

/** 隐藏书架Activity。 */
public class HideBookActivity extends BaseReaderActivity  {
    private int hideMode;

    private HideBookFragment fragment;

	// /////////////////////////////////////////////
	// overrides
	// /////////////////////////////////////////////

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hide_book);

        // Defaults to 1, so a missing extra opens HideBookFragment; any other value opens
        // HidedBookFragment.
        hideMode = getIntent().getIntExtra("isHide", 1);

        if (hideMode == 1) {
            fragment = new HideBookFragment();
        } else {
            fragment = new HidedBookFragment();
        }

        replaceFragment(fragment, R.id.frame);
    }

	@Override
	protected void onDestroyImpl() {
	}

    /**
     * RESULT_OK is set only when isHide is true; otherwise the result is left as it was.
     */
    public void finish(boolean isHide) {
        if (isHide)
            this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
	// 物理Back键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only the first back event is handled here and it is always consumed; while the fragment
		// is loading the press is ignored. Repeated events go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(!fragment.isLoading()){
                fragment.dealBack();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onStatisticsResume() {
		StatisticsAgent.onResume(this);
	}

	@Override
	protected void onStatisticsPause() {
		StatisticsAgent.onPause(this);
	}
}
