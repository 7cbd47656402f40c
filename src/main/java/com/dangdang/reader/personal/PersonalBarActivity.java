/*
 * Shows two PersonalBarFragment pages in a ViewPager, type 1 on page 0 and type 2 on page 1, under
 * a pair of clickable tab labels and a TabScrollView indicator. selectTab keeps currentPage, the
 * tab colours, the indicator row and the total-count text in step. It runs at creation and on tab
 * clicks, while page swipes go to PersonalBarPageListener. Each fragment reports back through its
 * own result listener. onResume reloads both pages when the application's refresh-bar flag is set,
 * then clears the flag.
 */
package com.dangdang.reader.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.PersonalAccountFragAdpter;
import com.dangdang.reader.personal.fragment.BasePersonalFragment;
import com.dangdang.reader.personal.fragment.PersonalBarFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalBarActivity extends BaseReaderActivity implements View.OnClickListener {
    private TextView titleView;

    protected ViewPager pager; // 页卡内容
    private TabScrollView tabScrollView;

    private PersonalAccountFragAdpter pagerAdapter;
    private List<BasePersonalFragment> fragments;

    private TextView titleLabel;
    TextView totalNumView;

    private LinearLayout giftCardLayout;
    private LinearLayout giftElecLayout;
    private TextView giftCardTab;
    private TextView giftElecTab;

    // 第一个页卡（类型1）
    PersonalBarFragment giftCardFragment;
    // 第二个页卡（类型2）
    PersonalBarFragment giftElecFragment;

    /**
     * Index of the shown page, 0 or 1. It is 0 at creation unless setCurrentPage ran before
     * onCreateImpl, and onRetryClick uses it to pick which fragment to retry.
     */
    int currentPage;

    /*页卡切换监听*/
    private ViewPager.OnPageChangeListener pageChangeListener = new PersonalBarPageListener(this);

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.personal_bar);
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
        pager = (ViewPager) findViewById(R.id.pager);

        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText(R.string.personal_account_bar_title);

        tabScrollView = (TabScrollView) findViewById(R.id.person_tab_scroll);

        giftCardLayout = (LinearLayout) findViewById(R.id.personal_giftcard_ll);
        giftElecLayout = (LinearLayout) findViewById(R.id.personal_giftelec_ll);

        giftCardTab = (TextView) findViewById(R.id.personal_giftcard_tv);
        giftElecTab = (TextView) findViewById(R.id.personal_giftelec_tv);

        titleLabel = (TextView) findViewById(R.id.title);
        totalNumView = (TextView) findViewById(R.id.total_num);

        totalNumView.getPaint().setFakeBoldText(true);
        tabScrollView.setScrollDrawable(R.color.text_gray_999999);
        // The second argument is 60dp converted to pixels for this screen with UiUtil.dip2px.
        tabScrollView.setRowParam(GiftCardAndCouponActivity.tabIndex, UiUtil.dip2px(this, 60.0F));

        giftCardFragment = new PersonalBarFragment();
        giftCardFragment.setType(1);
        giftElecFragment = new PersonalBarFragment();
        giftElecFragment.setType(2);

        giftCardFragment.setmBarTotalShowListener(new PersonalBarBackResultListener(this));
        giftElecFragment.setmBarTotalShowListener(new PersonalBarBackResultListener2(this));
        fragments = new ArrayList<BasePersonalFragment>();
        fragments.add(giftCardFragment);
        fragments.add(giftElecFragment);

        // List order fixes the page index: position 0 is the type 1 fragment and position 1 the
        // type 2 fragment, matching the cases in selectTab and onRetryClick.
        pagerAdapter = new PersonalAccountFragAdpter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);

        // Tab state is applied before the page listener is attached below, so this initial
        // setCurrentItem does not reach PersonalBarPageListener.
        selectTab(currentPage);
        pager.setCurrentItem(currentPage);
        pager.setOnPageChangeListener(pageChangeListener);

        findViewById(R.id.common_back).setOnClickListener(this);
        giftCardLayout.setOnClickListener(this);
        giftElecLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The reload runs before super.onResume and the flag is cleared right after, so each time
        // the flag is set, both pages reload once.
        if (DDApplication.getApplication().isRefreshBar()) {
            giftElecFragment.reload();
            giftCardFragment.reload();
            DDApplication.getApplication().setRefreshBar(false);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A page other than 0 or 1 only moves the indicator and leaves currentPage, colours and count
     * unchanged. The count text is the chosen fragment's lastId field; the active tab turns black
     * and the other 0xFF646464 grey.
     */
    final void selectTab(int page) {
        tabScrollView.setTargetRow(page);
        switch (page) {
            case 0:
                currentPage = 0;
                giftCardTab.setTextColor(Color.BLACK);
                giftElecTab.setTextColor(0xFF646464);
                totalNumView.setText(giftCardFragment.lastId);
                break;
            case 1:
                currentPage = 1;
                giftCardTab.setTextColor(0xFF646464);
                giftElecTab.setTextColor(Color.BLACK);
                totalNumView.setText(giftElecFragment.lastId);
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.personal_giftcard_ll:
                selectTab(0);
                pager.setCurrentItem(0);
                tabScrollView.setTargetRow(0);
                break;
            case R.id.personal_giftelec_ll:
                selectTab(1);
                pager.setCurrentItem(1);
                tabScrollView.setTargetRow(1);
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
        // Only the fragment on the current page is asked to retry, before the base class handles
        // the retry click.
        switch (currentPage) {
            case 0:
                giftCardFragment.onRetryClick();
                break;
            case 1:
                giftElecFragment.onRetryClick();
                break;
        }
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
