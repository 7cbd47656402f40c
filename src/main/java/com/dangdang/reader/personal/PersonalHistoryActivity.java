/*
 * Hosts PersonalHistoryFragment in the personal_history_layout container and adds navigation and
 * statistics around it. The hardware back key and the on-screen back icon both go through
 * dealBack, which finishes with a slide-out animation matching the slide-in set in onCreateImpl.
 * Resume and pause statistics are reported through StatisticsAgent, and retry taps are forwarded
 * to the fragment before the base class handles them.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.personal.fragment.PersonalHistoryFragment;

import java.lang.ref.WeakReference;

public class PersonalHistoryActivity extends BaseStatisActivity {

	private PersonalHistoryFragment historyFragment;
	private View rootView;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		// The enter animation is set here; dealBack sets the matching reverse pair when leaving.
		overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);
		setContentView(R.layout.personal_history_activity);
		rootView = findViewById(R.id.root_rl);

		findViewById(R.id.back_iv).setOnClickListener(backClickListener);

		historyFragment = new PersonalHistoryFragment();
		// The fragment is registered under the tag "PersonalHistoryFragment" in the
		// personal_history_layout container.
		replaceFragment(historyFragment, R.id.personal_history_layout, "PersonalHistoryFragment");
	}

	@Override
	protected void onDestroyImpl() {

	}

	@Override
	protected void onStatisticsResume() {
		StatisticsAgent.onResume(this);
	}

	@Override
	protected void onStatisticsPause() {
		StatisticsAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back-key event is consumed, including repeats, and routed to dealBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dealBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void dealBack() {
		finish();
		overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
	}

	/**
	 * The listener holds the activity only through a WeakReference, so the listener on its own
	 * keeps no strong reference to the activity.
	 */
	final View.OnClickListener backClickListener = new HistoryClickListener(this);

	private static class HistoryClickListener implements View.OnClickListener {
		final WeakReference<PersonalHistoryActivity> historyActivityWeakReference;

		HistoryClickListener(PersonalHistoryActivity activity) {
			historyActivityWeakReference = new WeakReference<PersonalHistoryActivity>(activity);
		}

		@Override
		public void onClick(View view) {
			historyActivityWeakReference.get().dealBack();
		}
	}

	@Override
	protected void onRetryClick() {
		// Lets the fragment reload its data first, then runs the base class's retry handling.
		if(historyFragment != null) {
			historyFragment.onRetryClick();
		}
		super.onRetryClick();
	}

}
