/*
 * Cloud shelf screen with three pages (bought, borrowed and monthly books) held in a
 * BaseReaderGroupFragment under three tab labels. Tab taps call moveToTab, which only asks the
 * pager to change page. selectTab updates the highlighted label, the menu button and the sliding
 * tab marker, and reports whether the tab changed. The menu button is shown only on the first tab
 * and opens the bought fragment's pop menu. The search button opens a search for a result that,
 * when OK, reloads the bought fragment.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.fragment.BorrowFragment;
import com.dangdang.reader.personal.fragment.BoughtFragment;
import com.dangdang.reader.shelf.fragment.MonthFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ShelfCloudActivity extends BaseReaderActivity implements View.OnClickListener
{
    private TextView tabOneView;
    private TextView tabTwoView;
    private TextView tabThreeView;

    private TabScrollView tabScrollView;
    private BaseReaderGroupFragment pagerFragment;
    private BoughtFragment boughtFragment;
    private BorrowFragment borrowFragment;
    private MonthFragment monthFragment;

    private ImageView searchButton, menuButton;

    /**
     * Right padding for the search button in pixels, 10dp converted once at creation and reused
     * for every tab.
     */
    private int rightPadding;
    private final int tabBoughtIndex = 0;
    private final int tabBorrowIndex = 1;
    private final int tabMonthIndex = 2;

    /**
     * -1 matches no tab, so the first selectTab call always applies its changes.
     */
    private int currentTab = -1;

    /**
     * Built with this activity and registered on the pager in onCreateImpl after the pager is
     * attached.
     */
    final BaseReaderGroupFragment.PageSelectedListener pageChangeListener = new ShelfCloudPageListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState){
        setContentView(R.layout.activity_cloud_shelf);
        tabOneView = (TextView) findViewById(R.id.tab_one_tv);
        tabOneView.setOnClickListener(this);
        tabTwoView = (TextView) findViewById(R.id.tab_two_tv);
        tabTwoView.setOnClickListener(this);
        tabThreeView = (TextView) findViewById(R.id.tab_three_tv);
        tabThreeView.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.common_title);
        tv.setText("云书架");
        findViewById(R.id.common_back).setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.common_menu_btn2);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.bookstore_search);
        searchButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.common_menu_btn);
        menuButton.setImageResource(R.drawable.icon_caida);
        menuButton.setOnClickListener(this);
        tabScrollView = (TabScrollView) findViewById(R.id.tab_scroll);

        // Each of the three tab cells gets a third of the display width minus 50dp. For example, a
        // 1080px screen at density 3 loses 150px, which gives cells of 310px.
        int rowWidth = (DeviceUtil.getInstance(getApplicationContext()).getDisplayWidth() - UiUtil.dip2px(
                getApplicationContext(), 50)) / 3;
        tabScrollView.setScrollDrawable(R.drawable.round_rect_gray565e6b);
        tabScrollView.setRowParam(3, rowWidth);
        rightPadding = UiUtil.dip2px(this, 10);

        List<BaseFragment> flist = new ArrayList<BaseFragment>();
        boughtFragment = new BoughtFragment();
        borrowFragment = new BorrowFragment();
        monthFragment = new MonthFragment();
        flist.add(boughtFragment);
        flist.add(borrowFragment);
        flist.add(monthFragment);

        pagerFragment = new BaseReaderGroupFragment();
        pagerFragment.setFragmentList(flist);
        // The starting page comes from the "pageIndex" extra, 0 when absent, and is set before the
        // pager fragment is attached.
        int pageIndex = getIntent().getIntExtra("pageIndex", 0);
        pagerFragment.setSelection(pageIndex);
        replaceFragment(pagerFragment, R.id.frame);

        pagerFragment.setPageChangeListener(pageChangeListener);
        // currentTab is still -1 here, so this call highlights the first tab, shows the menu
        // button and moves the marker to row 0.
        selectTab(0);
        View top=findViewById(R.id.top);
        top.setBackgroundColor(Utils.getColorResource(context,R.color.title_bg));
    }

    /**
     * Returns true only when pos differs from currentTab. A value other than 0, 1 or 2 still
     * updates currentTab and the marker but changes no label or button.
     */
    final boolean selectTab(final int pos)
    {
        if (currentTab != pos)
        {
            currentTab = pos;
            if (0 == currentTab)
            {
                tabOneView.setSelected(true);
                tabTwoView.setSelected(false);
                tabThreeView.setSelected(false);
                menuButton.setVisibility(View.VISIBLE);
                searchButton.setPadding(searchButton.getPaddingLeft(), searchButton.getPaddingTop(),
                        rightPadding, searchButton.getPaddingBottom());
            }
            else if (1 == currentTab)
            {
                tabOneView.setSelected(false);
                tabTwoView.setSelected(true);
                tabThreeView.setSelected(false);
                menuButton.setVisibility(View.GONE);
                searchButton.setPadding(searchButton.getPaddingLeft(), searchButton.getPaddingTop(),
                        rightPadding, searchButton.getPaddingBottom());
            }
            else if (2 == currentTab)
            {
                tabOneView.setSelected(false);
                tabTwoView.setSelected(false);
                tabThreeView.setSelected(true);
                menuButton.setVisibility(View.GONE);
                searchButton.setPadding(searchButton.getPaddingLeft(), searchButton.getPaddingTop(),
                        rightPadding, searchButton.getPaddingBottom());
            }
            // The marker moves to the same index as the tab, matching the three rows set in
            // onCreateImpl.
            tabScrollView.setTargetRow(currentTab);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_back:
                finish();
                break;
            case R.id.tab_one_tv:
                // The menu and padding change at once for the tapped tab. moveToTab changes the
                // page only if the tab differs from currentTab, so tapping the current tab leaves
                // the pager alone.
                moveToTab(0);
                menuButton.setVisibility(View.VISIBLE);
                searchButton.setPadding(searchButton.getPaddingLeft(), searchButton.getPaddingTop(),
                        rightPadding, searchButton.getPaddingBottom());
                break;
            case R.id.tab_two_tv:
                moveToTab(1);
                menuButton.setVisibility(View.GONE);
                searchButton.setPadding(searchButton.getPaddingLeft(), searchButton.getPaddingTop(),
                        rightPadding, searchButton.getPaddingBottom());
                break;
            case R.id.tab_three_tv:
                moveToTab(2);
                menuButton.setVisibility(View.GONE);
                searchButton.setPadding(searchButton.getPaddingLeft(), searchButton.getPaddingTop(),
                        rightPadding, searchButton.getPaddingBottom());
                break;
            case R.id.common_menu_btn2:
                // Request code 100 is what onActivityResult checks before reloading the bought
                // list.
                FindPluginUtils.JumpToSearchForResult(this, "", 100);
                break;
            case R.id.common_menu_btn:
                try
                {
                    // Exceptions from the pop menu are printed instead of ending the activity.
                    boughtFragment.switchPopMenu(menuButton);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void moveToTab(int pos)
    {
        if (currentTab != pos)
        {
            pagerFragment.setSelection(pos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Only an OK result for request 100, the search started from this screen, reloads the
            // bought fragment. Any exception here, from the base class or the reload, is printed.
            if (requestCode == 100 && resultCode == RESULT_OK)
            {
                boughtFragment.reload();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStatisticsResume()
    {
        // Statistics sessions follow this activity's resume and pause through StatisticsAgent.
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause() 
    {
        StatisticsAgent.onPause(this);
    }
}
