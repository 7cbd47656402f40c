/*
 * Manages the user's followed books as two pages, following and unfollowed, hosted in a
 * BaseReaderGroupFragment and switched from a ScrollTitleView. currentPage, either 0 or 1, decides
 * which fragment the static helpers act on: toggling select-all, moving the selected books to the
 * other state, or resetting a select-all. The select-all text in the title and the bottom buttons
 * are rebuilt from the current fragment's selection through refreshBottomUi,
 * initTitleRightTextVIew and initBottomLayout. Clicks, title selections and page changes reach
 * this activity through listener objects that hold it.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.personal.fragment.FollowingFragment;
import com.dangdang.reader.personal.fragment.UnFollowFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ScrollTitleView;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowBookManagerActivity extends BaseReaderActivity
{
    private Context context;

    /**
     * This is the index of the visible page: 0 for following, 1 for unfollowed. setCurrentPage
     * keeps it within that range.
     */
    int currentPage;

    ScrollTitleView titleBar;

    private TextView selectAllText;

    private Button leftButton;

    private Button rightButton;

    FollowingFragment followingFragment;

    UnFollowFragment unFollowFragment;

    BaseReaderGroupFragment pagerFragment;

    /**
     * These listeners are created at construction, before any view exists, and are attached in
     * onCreateImpl.
     */
    final ScrollTitleView.OnSelectionListener selectionListener = new FollowBookSelectionListener(this);

    final BaseReaderGroupFragment.PageSelectedListener pageChangeListener = new FollowBookPageSelectedListener(this);

    public FollowBookManagerActivity()
    {
        super();
        context = this;
        currentPage = 0;
    }

    /**
     * This listener is a field, so it already exists when onCreateImpl attaches it to the back
     * button, the select-all text and both bottom buttons.
     */
    private View.OnClickListener clickListener = new FollowBookManagerClickListener(this);

    /**
     * Delegates to the fragment of the current page. A currentPage other than 0 or 1 does nothing.
     */
    static void selectOrCancelAll(FollowBookManagerActivity activity)
    {
        if (activity.currentPage == 0)
        {
            activity.followingFragment.dealSelectOrCancelAll();
        }
        else if (activity.currentPage == 1)
        {
            activity.unFollowFragment.dealSelectOrCancelAll();
        }
    }

    /**
     * Applies the page's action to its selected books, unfollow on page 0 and re-follow on page 1.
     * It then reloads the other page so the moved books show up there.
     */
    static void changeFollowState(FollowBookManagerActivity activity)
    {
        if (activity.currentPage == 0)
        {
            activity.followingFragment.setUnFollow();
            activity.unFollowFragment.refreshDataAndUi();
        }
        else if (activity.currentPage == 1)
        {
            activity.unFollowFragment.setFollow();
            activity.followingFragment.refreshDataAndUi();
        }
    }

    /**
     * Sets the current fragment's select-all flag to true before calling its select-or-cancel
     * handler. The handler therefore always starts from the fully selected state, whatever the
     * selection was before.
     */
    static void cancelSelectAll(FollowBookManagerActivity activity)
    {
        if (activity.currentPage == 0)
        {
            activity.followingFragment.setSelectAll(true);
            activity.followingFragment.dealSelectOrCancelAll();
        }
        else if (activity.currentPage == 1)
        {
            activity.unFollowFragment.setSelectAll(true);
            activity.unFollowFragment.dealSelectOrCancelAll();
        }
    }

    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.shelf_follow_book_manager_ac);

        // The order of this list fixes the page indices: following is 0 and unfollowed is 1,
        // matching currentPage.
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        followingFragment = FollowingFragment.getInstance();
        unFollowFragment = UnFollowFragment.getInstance();
        fragmentList.add(followingFragment);
        fragmentList.add(unFollowFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        pagerFragment = new BaseReaderGroupFragment();
        pagerFragment.setFragmentList(fragmentList);
        transaction.replace(R.id.content_layout, pagerFragment);
        // commitAllowingStateLoss skips the saved-state check that commit() enforces.
        transaction.commitAllowingStateLoss();
        pagerFragment.setPageChangeListener(pageChangeListener);

        findViewById(R.id.title_layout).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
        selectAllText = (TextView) findViewById(R.id.common_menu_tv);
        selectAllText.setTextColor(Color.WHITE);
        titleBar = (ScrollTitleView) findViewById(R.id.store_titlebar);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);

        rightButton.setVisibility(View.GONE);
        findViewById(R.id.common_menu_btn).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(R.string.my_follow);

        initTitleRightTextVIew(false);

        ScrollTitleView.TitleItem[] titles = new ScrollTitleView.TitleItem[]{
                new ScrollTitleView.TitleItem(getString(R.string.following)),
                new ScrollTitleView.TitleItem(getString(R.string.unfollow))};
        titleBar.setTitleArray(titles);
        titleBar.setSelection(currentPage + 1);
        titleBar.setOnSelectionListener(selectionListener);
        refreshBottomUi();
        // This runs after refreshBottomUi, so the bottom buttons end up in the disabled,
        // no-selection state whatever count the fragment reported.
        initBottomLayout(0);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        selectAllText.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    protected void onDestroyImpl()
    {

    }

    /**
     * Values other than 0 and 1 are ignored, which keeps currentPage a valid index for the static
     * helpers.
     */
    public void setCurrentPage(int currentPage)
    {
        if (currentPage == 0 || currentPage == 1)
        {
            this.currentPage = currentPage;
        }
    }

    /**
     * Only moves the pager, and only once it exists and for page 0 or 1. currentPage itself
     * changes only through setCurrentPage.
     */
    public void selectCurrentPage(int page)
    {
        if (page == 0 || page == 1)
        {
            if (null != pagerFragment)
            {
                pagerFragment.setSelection(page);
            }
        }
    }

    /**
     * The label follows isSelectAll. The text is enabled only when the current page's list, read
     * from ShelfManager's in-memory follow lists, is non-empty. Passing true reads the following
     * list and false reads the unfollowed one. Any page other than 0 reads the unfollowed list.
     */
    public void initTitleRightTextVIew(boolean isSelectAll)
    {
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setPadding(0, 0, UiUtil.dip2px(this, 20), 0);
        if (isSelectAll)
        {
            selectAllText.setText(R.string.cancel_select_all);
        }
        else
        {
            selectAllText.setText(R.string.select_all);
        }

        boolean enableSelectAllButton = false;
        if (currentPage == 0)
        { // 已关注
            enableSelectAllButton = ShelfManager.getInstance(context).getFollowListFromMemory(true).size() > 0;
        }
        else
        { // 已取关
            enableSelectAllButton = ShelfManager.getInstance(context).getFollowListFromMemory(false).size() > 0;
        }

        selectAllText.setEnabled(enableSelectAllButton);
    }

    /**
     * Reads the current fragment's select-all flag and the count it reports for its page action:
     * getUnFollowCount on page 0, getFollowCount on page 1.
     */
    final void refreshBottomUi()
    {
        if (currentPage == 0)
        { // 已关注
            initTitleRightTextVIew(followingFragment.isSelectAll());
            initBottomLayout(followingFragment.getUnFollowCount());
        }
        else if (currentPage == 1)
        { // 已取关
            initTitleRightTextVIew(unFollowFragment.isSelectAll());
            initBottomLayout(unFollowFragment.getFollowCount());
        }
    }

    /**
     * Builds the left button label from the page and the count. For example, on page 0 with 3
     * selected it formats un_follow_with_num with 3. With a count of 0 the plain label is used and
     * both buttons are disabled.
     */
    public void initBottomLayout(int selectNum)
    {
        String leftText = "";
        if (currentPage == 0)
        { // 已关注
            leftText = getString(R.string.un_follow);
            if (selectNum > 0)
            {
                leftText = String.format(getString(R.string.un_follow_with_num), selectNum);
            }
        }
        else if (currentPage == 1)
        { // 已取关
            leftText = getString(R.string.follow);
            if (selectNum > 0)
            {
                leftText = String.format(getString(R.string.follow_with_num), selectNum);
            }
        }

        leftButton.setTextColor(getResources().getColorStateList(R.color.white));
        leftButton.setText(leftText);
        if (selectNum > 0)
        {
            leftButton.setEnabled(true);
            leftButton.setBackgroundResource(R.drawable.red_btn_click_bg);
        }
        else
        {
            leftButton.setEnabled(false);
            leftButton.setBackgroundResource(R.drawable.coner_c3);
        }

        rightButton.setTextColor(getResources().getColorStateList(R.color.white_and_gray_selector));
        // The right button is hidden in onCreateImpl, but its enabled state still follows the
        // count.
        rightButton.setEnabled(selectNum > 0);
        rightButton.setText(R.string.cancel);
    }

    @Override
    protected void onStatisticsResume()
    {
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause()
    {
        StatisticsAgent.onPause(this);
    }
}
