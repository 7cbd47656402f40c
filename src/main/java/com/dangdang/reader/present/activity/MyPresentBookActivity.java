/*
 * Shows the signed-in user's received and given books as two tabs, each a PresentListFragment, in
 * a pager beneath a draggable header. onCreateImpl builds the drag layout in code: a 150dp top
 * padding for the header, a 48dp tab button row, then a frame that the pager fragment fills.
 * currentTab decides which fragment's count, list and drag listener refreshList wires in.
 * refreshHeader then redraws the header text from num and currentTab. Tab clicks change currentTab
 * and the pager page; refreshList must run afterwards for the underlines and header to follow.
 */
package com.dangdang.reader.present.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.present.fragment.PresentListFragment;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的赠书活动
 */
public class MyPresentBookActivity extends BaseReaderActivity implements View.OnClickListener {

    private MyLinearLayout dragLayout;
    private ViewGroup rootView;

    private TextView titleTv;
    private ImageView headPortraitIv;
    private TextView headTitleTv;
    private TextView headContentTv;
    private TextView receiveTv;
    private View receiveLine;
    private TextView presentTv;
    private View presentLine;
    PresentListFragment presentFragment;
    PresentListFragment receiveFragment;
    private BaseReaderGroupFragment pagerFragment;

    /**
     * Also the pager page index, since the fragment list is built in receive-then-present order.
     */
    int currentTab = 0;// 0: receive 1: present
    /**
     * Count shown in the header, copied by refreshList from the current tab's fragment.
     */
    int num;

    private PresentListFragment.GetCompleteListener completeListener = new PresentListCompleteListener(MyPresentBookActivity.this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mypresent_book);
        // The same value is passed to MyLinearLayout and used as its top padding.
        int paddingTop = UiUtil.dip2px(this, 150);

        dragLayout = new MyLinearLayout(this, paddingTop, findViewById(R.id.activity_mypresent_book_common_head_ll), findViewById(R.id.view));
        dragLayout.setAlphable(false);
        dragLayout.setOrientation(LinearLayout.VERTICAL);
        dragLayout.setPadding(0, paddingTop, 0, 0);

        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so its own root layout params are dropped; the 48dp params
        // below set its size.
        View buttonLayout = mInflater.inflate(R.layout.present_btn_layout, null);
        LinearLayout.LayoutParams buttonViewGroupParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dip2px(this, 48));
        dragLayout.addView(buttonLayout, buttonViewGroupParams);

        LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout id = new FrameLayout(this);
        // The pager fragment is later placed into this frame by id, so the id must be set before
        // the transaction.
        id.setId(R.id.framelayout);
        dragLayout.addView(id, vparams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the drag layout under the title bar inside the root, which must be a
        // RelativeLayout; the fragments also cast it to one.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.activity_present_book_title_ll);
        rootView = (ViewGroup) findViewById(R.id.root);
        rootView.addView(dragLayout, layoutParams);

        findViewById(R.id.activity_present_book_title_ll).setBackgroundColor(getResources().getColor(R.color.red_ff6655));
        findViewById(R.id.common_back).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.common_title);
        titleTv.setText(R.string.present_my_present_book);
        headPortraitIv = (ImageView) findViewById(R.id.present_common_head_portrait_iv);
        headTitleTv = (TextView) findViewById(R.id.present_common_head_title_tv);
        headContentTv = (TextView) findViewById(R.id.present_common_head_content_tv);
        receiveTv = (TextView) findViewById(R.id.activity_mypresent_book_receive_tv);
        receiveTv.setOnClickListener(this);
        receiveLine = findViewById(R.id.activity_mypresent_book_receive_line);
        presentTv = (TextView) findViewById(R.id.activity_mypresent_book_present_tv);
        presentTv.setOnClickListener(this);
        presentLine = findViewById(R.id.activity_mypresent_book_present_line);
        // view-pager
        adjustTitleBar(R.id.view);
        List<BaseFragment> list = new ArrayList<BaseFragment>();
        // Argument 0 makes the receive list and 1 the present list, matching currentTab values.
        receiveFragment = PresentListFragment.newInstance(0);
        receiveFragment.setRootView(((RelativeLayout) rootView));
        receiveFragment.setIGetCompeteListener(completeListener);
        presentFragment = PresentListFragment.newInstance(1);
        presentFragment.setRootView(((RelativeLayout) rootView));
        presentFragment.setIGetCompeteListener(completeListener);
        list.add(receiveFragment);
        list.add(presentFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        pagerFragment = new BaseReaderGroupFragment();
        pagerFragment.setFragmentList(list);

        fragmentTransaction.replace(R.id.framelayout, pagerFragment);
        // Schedules the swap without running it at once, and does not throw if state is already
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
        pagerFragment.setPageChangeListener(new MyPresentPageListener(MyPresentBookActivity.this));

        // Wires the drag layout to the tab-0 list and draws the initial header.
        refreshList();

        DangUserInfo user = ShelfManager.getInstance(this).getCurrentUser();
        if (user != null)
            ImageManager.getInstance().dislayImage(user.head, headPortraitIv, R.drawable.user_default);
        // Already called at the end of refreshList above, so this repeats the same drawing.
        refreshHeader();
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.red_ff6655;
    }

    final void refreshHeader() {
        // Size and colour are reapplied on every refresh, so the header content view keeps this
        // style after any other change.
        headContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        headContentTv.setTextColor(getResources().getColor(R.color.yellow_ffea00));

        SpannableString spanStr = new SpannableString(String.format(getString(R.string.receive_present_num), num));
        // Enlarges the number that starts at index 1 of the formatted text. For num 25 it covers
        // indices 1 and 2 at 24dp.
        spanStr.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(context, 24)), 1, String.valueOf(num).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headContentTv.setText(spanStr);

        DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
        // With no signed-in user the title is left as it was.
        if (userInfo != null) {
            if (currentTab == 0)
                headTitleTv.setText(userInfo.nameAll + getString(R.string.present_received_book));
            else
                headTitleTv.setText(userInfo.nameAll + getString(R.string.present_present_book));
        }
    }

    public void setList(AbsListView list , MyLinearLayout.OnDragChangeListener onDragChangeListener) {
        // Forwards to the drag layout, which then works with that list and listener.
        dragLayout.setList(list , onDragChangeListener);
    }

    final void refreshList() {
        // Tab 0 is the receive list and anything else is the present list; the active tab gets the
        // visible underline and the selected state.
        if (currentTab == 0) {
            num = receiveFragment.getNum();
            setList(receiveFragment.getListView() , receiveFragment.getOnDragChangeListener());
            receiveLine.setVisibility(View.VISIBLE);
            receiveTv.setSelected(true);
            presentLine.setVisibility(View.INVISIBLE);
            presentTv.setSelected(false);
        } else {
            num = presentFragment.getNum();
            setList(presentFragment.getListView(), presentFragment.getOnDragChangeListener());
            receiveLine.setVisibility(View.INVISIBLE);
            receiveTv.setSelected(false);
            presentLine.setVisibility(View.VISIBLE);
            presentTv.setSelected(true);
        }
        refreshHeader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            onBackPressed();
            break;
        case R.id.activity_mypresent_book_receive_tv:
            // Only acts when the tab changes, so tapping the active tab does nothing.
            if (currentTab != 0) {
                currentTab = 0;
                pagerFragment.setSelection(currentTab);
            }
            break;
        case R.id.activity_mypresent_book_present_tv:
            if (currentTab != 1) {
                currentTab = 1;
                pagerFragment.setSelection(currentTab);
            }
            break;

        default:
            break;
        }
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

}
