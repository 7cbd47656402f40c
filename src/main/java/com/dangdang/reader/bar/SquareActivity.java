/*
 * Hosts two pages in a ViewPager, the square list and hot articles. currentTab, the selected tab
 * labels and the TabScrollView highlight are kept in step through updateTabSelection. Clicks on
 * back, the menu, both tabs and the guide go to a SquareClickListener, and swipes go to a
 * SquarePageChangeListener, both built with this activity. A first-run guide overlay is shown once
 * and its flag cleared right away. On later visits the overlay is removed from the layout. Retry
 * clicks go to whichever fragment is current.
 */
package com.dangdang.reader.bar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.SquareFragAdapter;
import com.dangdang.reader.bar.fragment.HotArticleFragment;
import com.dangdang.reader.bar.fragment.SquareFragment;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareActivity extends BaseReaderActivity {

    /**
     * Package-visible, unlike the other views, so other classes in this package can reach the
     * pager.
     */
    ViewPager viewPager;

    private TextView titleView;
    private ImageView menuButton;
    private TabScrollView tabScrollView;
    private TextView squareTab, hotArticleTab;

    private BaseReaderFragment squareFragment;
    private BaseReaderFragment hotArticleFragment;

    RelativeLayout guideView;

    /**
     * Index of the selected page: 0 is the square fragment and 1 is hot articles, matching the
     * order the fragments are added.
     */
    int currentTab = 0;

    private View.OnClickListener clickListener = new SquareClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bar_square);
        // The list order fixes the page indices that currentTab, updateTabSelection and
        // onRetryClick depend on.
        List<BaseReaderFragment> fragments = new ArrayList<BaseReaderFragment>();
        squareFragment = new SquareFragment();
        hotArticleFragment = new HotArticleFragment();
        fragments.add(squareFragment);
        fragments.add(hotArticleFragment);
        viewPager = (ViewPager) findViewById(R.id.content_fl);
        SquareFragAdapter adapter = new SquareFragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new SquarePageChangeListener(this));

        initTitleBar(R.id.top);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.square_title);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        menuButton = (ImageView) findViewById(R.id.common_menu_btn);
        menuButton.setImageResource(R.drawable.square_search_and_create_bar);
        menuButton.setOnClickListener(clickListener);
        tabScrollView = (TabScrollView) findViewById(R.id.bar_square_scroll);

        titleView = (TextView) findViewById(R.id.title);

        DeviceUtil deviceUtil = DeviceUtil.getInstance(getApplicationContext());
        // The tab row is the display width minus 50dp, split evenly over two tabs. A 1080-pixel
        // screen at density 3 gives 930 pixels, so each tab is 465.
        int width = deviceUtil.getDisplayWidth() - UiUtil.dip2px(getApplicationContext(), 50.0f);
        tabScrollView.setScrollDrawable(R.drawable.round_rect_gray565e6b);
        tabScrollView.setRowParam(2, width / 2);
        squareTab = (TextView) findViewById(R.id.bar_square_tv);
        hotArticleTab = (TextView) findViewById(R.id.bar_hot_article_tv);
        squareTab.setOnClickListener(clickListener);
        hotArticleTab.setOnClickListener(clickListener);

        guideView = (RelativeLayout) findViewById(R.id.square_guide);
        guideView.setOnClickListener(clickListener);

        // Sets the initial selection to match currentTab 0 before any swipe or click.
        updateTabSelection();

        // The flag is cleared as soon as the guide is shown, so it appears only on the first visit
        // even if it is never tapped.
        if (FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_BAR_SQUARE_GUIDE)) {
            guideView.setVisibility(View.VISIBLE);
            FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_BAR_SQUARE_GUIDE, false);
        } else {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            guideView = null;
            System.gc();
        }
    }

    /**
     * A value other than 0 or 1 leaves both labels as they were but still moves the highlight to
     * that row.
     */
    final void updateTabSelection() {
        if (currentTab == 0) {
            squareTab.setSelected(true);
            hotArticleTab.setSelected(false);
        } else if (currentTab == 1) {
            squareTab.setSelected(false);
            hotArticleTab.setSelected(true);
        }
        tabScrollView.setTargetRow(currentTab);
    }


    @Override
    protected void onDestroyImpl() {

    }

    /**
     * The base implementation is not called, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRetryClick() {
        if (currentTab == 0) {
            squareFragment.onRetryClick();
        } else if (currentTab == 1) {
            hotArticleFragment.onRetryClick();
        }
    }

    /**
     * Reports this screen's resume and pause to StatisticsAgent.
     */
    @Override
    protected void onStatisticsResume() {
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause() {
        StatisticsAgent.onPause(this);
    }
}
