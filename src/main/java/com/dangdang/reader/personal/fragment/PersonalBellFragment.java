/*
 * Hosts two bell-account pages, gold and silver, in a ViewPager under a two-tab header that shows
 * the selected page's total. onCreateViewImpl builds the view once and creates two
 * PersonalGoldBellAndSilverFragment instances with account types "master" and "attach". It then
 * opens the page passed earlier to setCurrentPage. Tab taps and the page-change listener keep the
 * header in step with the pager, and selectTab updates currentPage, label colours, title and total
 * text together. Both children report totals through the shared goldTotalListener, and
 * onRetryClick forwards to whichever child matches currentPage.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.find.ShakeActivity;
import com.dangdang.reader.personal.GiftCardAndCouponActivity;
import com.dangdang.reader.personal.adapter.PersonalAccountFragAdpter;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

//我的铃铛
public class PersonalBellFragment extends BasePersonalFragment implements View.OnClickListener {
    /**
     * One listener instance, built with a reference to this fragment, is registered on both child
     * fragments.
     */
    PersonalGoldBellAndSilverFragment.GoldTotalListener goldTotalListener = new PersonalBellBackListener(this);
    /**
     * Index of the shown page: 0 is gold, 1 is silver. It is set by setCurrentPage before the view
     * exists and by selectTab afterwards.
     */
    int currentPage;

    PersonalAccountFragAdpter pagerAdapter;
    private View rootView;

    /**
     * In fragments, index 0 holds goldFragment and index 1 holds silverFragment, matching the tab
     * and pager indexes that selectTab and onClick use.
     */
    private PersonalGoldBellAndSilverFragment goldFragment, silverFragment;

    private List<BasePersonalFragment> fragments;
    private TextView titleText;

    private TextView totalNumView;
    private Activity hostActivity;

    private LinearLayout giftCardTab;
    private LinearLayout giftElecTab;
    private TextView giftCardLabel;
    private TextView giftElecLabel;
    private TabScrollView tabScrollView;
    private ViewPager viewPager;
    private TextView commonTitle;

    public PersonalBellFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The recharge screen is launched from this activity captured at attach time.
        hostActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only shapes the view when called before the first onCreateViewImpl. Afterwards it changes
     * currentPage without moving the pager or the tabs.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogM.e(logTag, "PersonalAccountFragment onCreateViewImpl");
        // rootView survives view re-creation. A reused view is detached from its old parent before
        // being returned, since Android rejects a child that already has a parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.personal_bell, null);
            rootView.findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context,R.color.title_bg));
            viewPager = (ViewPager) rootView.findViewById(R.id.pager);
            commonTitle = (TextView) rootView.findViewById(R.id.common_title);
            commonTitle.setText(R.string.personal_account_bell_title);
            tabScrollView = (TabScrollView) rootView.findViewById(R.id.person_tab_scroll);
            giftCardTab = (LinearLayout) rootView.findViewById(R.id.personal_giftcard_ll);
            giftElecTab = (LinearLayout) rootView.findViewById(R.id.personal_giftelec_ll);
            giftCardLabel = (TextView) rootView.findViewById(R.id.personal_giftcard_tv);
            giftElecLabel = (TextView) rootView.findViewById(R.id.personal_giftelec_tv);
            titleText = (TextView) rootView.findViewById(R.id.title);
            totalNumView = (TextView) rootView.findViewById(R.id.total_num);
            rootView.findViewById(R.id.personal_bell_charge).setOnClickListener(this);
            tabScrollView.setScrollDrawable(R.color.text_gray_999999);
            // Row parameters come from GiftCardAndCouponActivity.tabIndex and 60dp converted to
            // pixels for this screen.
            tabScrollView.setRowParam(GiftCardAndCouponActivity.tabIndex, UiUtil.dip2px(getActivity(), 60));

            //初始化fragemnt
            goldFragment = new PersonalGoldBellAndSilverFragment();
            goldFragment.setmAccountType("master");
            silverFragment = new PersonalGoldBellAndSilverFragment();
            silverFragment.setmAccountType("attach");

            fragments = new ArrayList<>();
            fragments.add(goldFragment);
            fragments.add(silverFragment);

            //给VIewpager添加adapter
            pagerAdapter = new PersonalAccountFragAdpter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // The page-change listener is attached only a few lines later, so this initial
            // setCurrentItem does not reach it; selectTab sets the header directly instead.
            selectTab(currentPage);
            viewPager.setCurrentItem(currentPage);
            goldFragment.setmOnGoldTotalShowListener(goldTotalListener);
            silverFragment.setmOnGoldTotalShowListener(goldTotalListener);
            totalNumView.getPaint().setFakeBoldText(true);
            viewPager.setOnPageChangeListener(pageChangeListener);
            rootView.findViewById(R.id.common_back).setOnClickListener(this);
            giftCardTab.setOnClickListener(this);
            giftElecTab.setOnClickListener(this);
        } else {
            if ((ViewGroup) rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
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
    public void onReady() {
    }

    /**
     * The selected label turns opaque black and the other opaque grey. The total is read from the
     * child's accountTotal at the moment of the call. An index other than 0 or 1 moves the tab
     * indicator but leaves currentPage, labels and total unchanged.
     */
    final void selectTab(int i) {
        tabScrollView.setTargetRow(i);
        switch (i) {
            case 0:
                currentPage = 0;
                giftCardLabel.setTextColor(0xFF000000);
                giftElecLabel.setTextColor(0xFF646464);
                titleText.setText(R.string.gold_total);
                totalNumView.setText(Utils.getNewNumber(goldFragment.accountTotal, true));
                break;
            case 1:
                currentPage = 1;
                giftCardLabel.setTextColor(0xFF646464);
                giftElecLabel.setTextColor(0xFF000000);
                titleText.setText(R.string.silver_total);
                totalNumView.setText(Utils.getNewNumber(silverFragment.accountTotal, true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new PersonalBellPageChangeListener(this);

    @Override
    public void onClick(View v) {
        if (ClickUtil.checkFastClick())
            return;
        switch (v.getId()) {
            case R.id.common_back:
                Activity activity = getActivity();
                // Inside ShakeActivity, back goes through dealBack instead of finishing the
                // activity.
                if (activity instanceof ShakeActivity) {
                    ((ShakeActivity) activity).dealBack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.personal_giftcard_ll:
                selectTab(0);
                viewPager.setCurrentItem(0);
                tabScrollView.setTargetRow(0);
                break;
            case R.id.personal_giftelec_ll:
                selectTab(1);
                viewPager.setCurrentItem(1);
                tabScrollView.setTargetRow(1);
                break;
            case R.id.personal_bell_charge:
                StoreChooseSmallBellRechargeActivity.launch(hostActivity, -1);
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
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the child list on view teardown; rootView and the child fragment fields are kept.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRetryClick() {
        // A currentPage other than 0 or 1 skips the child retry; the base retry runs in every
        // case.
        switch (currentPage) {
            case 0:
                goldFragment.onRetryClick();
                break;
            case 1:
                silverFragment.onRetryClick();
                break;
        }
        super.onRetryClick();
    }
}
