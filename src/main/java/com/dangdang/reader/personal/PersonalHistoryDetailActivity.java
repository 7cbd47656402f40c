/*
 * Hosts PersonalHistoryDetailFragment in the personal_history_detail_layout container. It plays
 * the same enter and exit animation pairs as the history list. Statistics resume and pause go to
 * StatisticsAgent. Every back-key event finishes through dealBack, and retry taps reach the
 * fragment before the base class.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.personal.fragment.PersonalHistoryDetailFragment;

public class PersonalHistoryDetailActivity extends BaseStatisActivity {

    private PersonalHistoryDetailFragment detailFragment;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // Enter animation; dealBack plays the reverse pair on exit.
        overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);
        setContentView(R.layout.personal_history_detail_activity);

        detailFragment = new PersonalHistoryDetailFragment();
        replaceFragment(detailFragment, R.id.personal_history_detail_layout, "PersonalHistoryDetailFragment");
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
        // All back-key events, including repeats, are consumed here and handled by dealBack.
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

    @Override
    protected void onRetryClick() {
        // The fragment retries its own load first, then the base class's retry runs.
        if(detailFragment != null) {
            detailFragment.onRetryClick();
        }
        super.onRetryClick();
    }

}
