/*
 * Shows a BoughtGroupFragment set up with the category and nickname passed as intent extras. The
 * screen fades in with an alpha animation and closes with no exit animation. Tapping the empty
 * view finishes the activity. Statistics resume and pause calls go to StatisticsAgent, and
 * swipe-back is turned off.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.fragment.BoughtGroupFragment;

public class CloudGroupActivity extends BaseReaderActivity implements View.OnClickListener {

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.alpha_in, 0);
        setContentView(R.layout.shelf_group_ac);
        findViewById(R.id.empty).setOnClickListener(this);
        String category = getIntent().getStringExtra("category");
        String nickName = getIntent().getStringExtra("nickname");
        BoughtGroupFragment fragment = new BoughtGroupFragment();
        // setCategory runs before replaceFragment, so the fragment already holds both values when
        // it is attached. Either value is null if its extra was not supplied.
        fragment.setCategory(category, nickName);
        replaceFragment(fragment, R.id.container);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 after super.finish() removes the exit transition, which pairs with the
        // fade-in set in onCreateImpl.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.empty:
            finish();
            break;

        default:
            break;
        }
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
    public boolean isSwipeBack() {
        return false;
    }
}
