/*
 * Hosts a fragment that lists monthly-subscription orders, under a title bar with a back button
 * and a total-count field. onCreateImpl builds the header and puts an OtherOrderFragment into the
 * frame, with "isMonth" set to true in its arguments. setTotalNum is public so the count can be
 * written into the header from outside, and retry clicks go to the fragment before the base
 * handling runs. The statistics resume and pause hooks report to StatisticsAgent.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.list.OtherOrderFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDTextView;

public class PersonalChannelMonthListActivity extends BaseReaderActivity implements View.OnClickListener {

    private OtherOrderFragment orderFragment = null;

    private TextView titleView;
    private TextView totalNumView;


    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.personal_channel_list);
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText(R.string.personal_channel_month_title);
        totalNumView = (TextView) findViewById(R.id.total_num);
        // Bold is drawn through the paint, not the typeface.
        totalNumView.getPaint().setFakeBoldText(true);

        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.header_icon).setBackgroundResource(R.drawable.personal_my_channel_month_title_img);
        ((DDTextView) findViewById(R.id.title)).setText("包月累计");

        orderFragment = new OtherOrderFragment();
        Bundle args = new Bundle();
        // Tells the fragment to list monthly orders.
        args.putBoolean("isMonth", true);
        orderFragment.setArguments(args);
        replaceFragment(orderFragment, R.id.frame);
    }


    /**
     * Only works after onCreateImpl has run, because totalNumView is looked up there.
     */
    public void setTotalNum(int num) {
        totalNumView.setText(String.valueOf(num));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRetryClick() {
        // The fragment reloads its own data first, then the base retry handling runs.
        orderFragment.onRetryClick();
        super.onRetryClick();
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
