/*
 * Hosts three post fragments (article, strategy and card) in a ViewPager. Tab headers above the
 * pager match the pages, and a header line shows the current tab's title, icon and total count.
 * Tab clicks call selectTab, which records currentTab, highlights one label, moves the tab
 * indicator and reads the total from the matching fragment; they also move the pager. Fragments
 * can push new totals through setNum, which updates the header only when that fragment's tab is
 * showing. A retry click goes to the current tab's fragment before the base class handles it.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.PersonalAccountFragAdpter;
import com.dangdang.reader.personal.fragment.BasePersonalFragment;
import com.dangdang.reader.personal.fragment.PersonalPostArticleFragment;
import com.dangdang.reader.personal.fragment.PersonalPostCardFragment;
import com.dangdang.reader.personal.fragment.PersonalPostStrategyFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalPostActivity extends BaseReaderActivity implements View.OnClickListener
{
    private TextView titleBar;
    private ImageView titleIcon;
    private TabScrollView tabScroll;
    /**
     * Index 0–2 of the shown tab. It decides which fragment gets retry clicks and whether setNum
     * changes the header.
     */
    private int currentTab;

    private LinearLayout articleTab, strategyTab, postTab;
    private TextView articleTabText, strategyTabText, postTabText;
    private TextView title, totalNum;
    private ViewPager pager;
    /**
     * List order fixes the page index: 0 article, 1 strategy, 2 card. selectTab, onClick and
     * onRetryClick use the same indices.
     */
    private List<BasePersonalFragment> fragments;

    private PersonalPostArticleFragment articleFragment;
    private PersonalPostStrategyFragment strategyFragment;
    private PersonalPostCardFragment cardFragment;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.personal_post);
        currentTab = 0;
        
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(mContext, R.color.title_bg));
        pager = (ViewPager) findViewById(R.id.pager);
        titleBar = (TextView) findViewById(R.id.common_title);
        titleBar.setText(R.string.personal_post);

        titleIcon = (ImageView) findViewById(R.id.title_icon);
        tabScroll = (TabScrollView) findViewById(R.id.person_tab_scroll);
        totalNum = (TextView) findViewById(R.id.total_num);

        articleTab = (LinearLayout) findViewById(R.id.article_tab);
        strategyTab = (LinearLayout) findViewById(R.id.strategy_tab);
        postTab = (LinearLayout) findViewById(R.id.post_tab);

        articleTabText = (TextView) findViewById(R.id.article_tv);
        strategyTabText = (TextView) findViewById(R.id.strategy_tv);
        postTabText = (TextView) findViewById(R.id.post_tv);
        
        title = (TextView) findViewById(R.id.title);
        totalNum = (TextView) findViewById(R.id.total_num);

        totalNum.getPaint().setFakeBoldText(true);
        tabScroll.setScrollDrawable(R.color.text_gray_999999);
        // The indicator is set up for the same three tabs, each 60dp wide.
        tabScroll.setRowParam(3, UiUtil.dip2px(this, 60));

        articleFragment = new PersonalPostArticleFragment();
        strategyFragment = new PersonalPostStrategyFragment();
        cardFragment = new PersonalPostCardFragment();

        fragments = new ArrayList<BasePersonalFragment>();
        fragments.add(articleFragment);
        fragments.add(strategyFragment);
        fragments.add(cardFragment);

        // The adapter gets the three-fragment list, and setCount(3) matches its size.
        pagerAdapter = new PersonalAccountFragAdpter(getSupportFragmentManager(), fragments);
        pagerAdapter.setCount(3);
        pager.setAdapter(pagerAdapter);

        // Header and pager both start at tab 0 before the page-change listener is attached.
        selectTab(currentTab);
        pager.setCurrentItem(currentTab);
        pager.setOnPageChangeListener(pageChangeListener);

        findViewById(R.id.common_back).setOnClickListener(this);
        articleTab.setOnClickListener(this);
        strategyTab.setOnClickListener(this);
        postTab.setOnClickListener(this);
    }

    PersonalAccountFragAdpter pagerAdapter;
    /**
     * The listener is built with this activity, at construction, so it exists before onCreateImpl
     * attaches it to the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PostPageChangeListener(this);

    /**
     * Counts from hidden tabs are ignored. For example, setNum(1, 5) while tab 0 shows leaves the
     * header as it is, and the number is read again through getTotal when tab 1 is selected.
     */
    public void setNum(int tab, int num)
    {
        if (currentTab == tab)
            totalNum.setText(String.valueOf(num));
    }

    /**
     * Selected label turns black (0xff000000) and the other two gray (0xff646464); the header
     * count comes from the fragment's getTotal. A value outside 0–2 moves the indicator but leaves
     * currentTab and the header unchanged.
     */
    final void selectTab(int tab)
    {
        tabScroll.setTargetRow(tab);
        switch (tab)
        {
        case 0:
            currentTab = 0;
            articleTabText.setTextColor(0xff000000);
            strategyTabText.setTextColor(0xff646464);
            postTabText.setTextColor(0xff646464);
            
            title.setText(R.string.personal_article_count);
            totalNum.setText("" + articleFragment.getTotal());

            titleIcon.setImageResource(R.drawable.personal_article_title);
            break;
        case 1:
            currentTab = 1;
            articleTabText.setTextColor(0xff646464);
            strategyTabText.setTextColor(0xff000000);
            postTabText.setTextColor(0xff646464);
            
            title.setText(R.string.personal_strategy_count);
            totalNum.setText("" + strategyFragment.getTotal());

            titleIcon.setImageResource(R.drawable.personal_my_bought_title_img);
            break;
        case 2:
            currentTab = 2;
            articleTabText.setTextColor(0xff646464);
            strategyTabText.setTextColor(0xff646464);
            postTabText.setTextColor(0xff000000);
            
            title.setText(R.string.personal_postcard_count);
            totalNum.setText("" + cardFragment.getTotal());
            
            titleIcon.setImageResource(R.drawable.personal_my_bar_title_img);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroyImpl()
    {
    }

    @Override
    public void onClick(View v)
    {
        if (ClickUtil.checkFastClick())
            return;
        switch (v.getId())
        {
        case R.id.common_back:
            finish();
            break;
        case R.id.article_tab:
            // A tab click updates the header and the pager directly, so the two stay in step
            // without waiting for a page-change event.
            selectTab(0);
            pager.setCurrentItem(0);
            tabScroll.setTargetRow(0);
            break;
        case R.id.strategy_tab:
            selectTab(1);
            pager.setCurrentItem(1);
            tabScroll.setTargetRow(1);
            break;
        case R.id.post_tab:
            selectTab(2);
            pager.setCurrentItem(2);
            tabScroll.setTargetRow(2);
            break;
        }
    }
    
    @Override
    protected void onRetryClick()
    {
        // Only the fragment of the visible tab reloads; the base retry handling runs after it.
        switch (currentTab)
        {
            case 0:
                articleFragment.onRetryClick();
                break;
            case 1:
                strategyFragment.onRetryClick();
                break;
            case 2:
                cardFragment.onRetryClick();
                break;
        }
        super.onRetryClick();
    }
}
