/*
 * Hosts gift-card and coupon pages in a ViewPager under two tabs, with a header showing the
 * selected page's total and a menu entry that opens card activation. onCreateViewImpl builds the
 * view once, creates PersonalGiftCardFragment and PersonalCouponFragment, and opens the page
 * passed to setCurrentPage. Tab taps and the page-change listener keep the header in step with the
 * pager, and selectTab updates currentPage, label colours, title and total text together. Only the
 * gift-card child gets a total listener. The coupon total is read from couponFragment.totalMoney
 * each time selectTab runs.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.GiftCardActivateActivity;
import com.dangdang.reader.personal.GiftCardAndCouponActivity;
import com.dangdang.reader.personal.adapter.PersonalAccountFragAdpter;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

//我的优惠卡
public class PersonalCardAndCouponFragment extends BasePersonalFragment implements View.OnClickListener {
    /**
     * Package-private, like totalNumView, so other classes in this package can reach it.
     */
    PersonalGiftCardFragment giftCardFragment;
    /**
     * 0 for gift cards, 1 for coupons. It is also sent as EXTRA_ACTIVATE_TYPE when the menu entry
     * is tapped.
     */
    private int currentPage;
    TextView totalNumView;
    private PersonalCouponFragment couponFragment;
    private PersonalAccountFragAdpter pagerAdapter;
    private View rootView;
    private Activity hostActivity;
    private List<BasePersonalFragment> fragments;
    private TextView menuText;
    private TextView titleText;
    private TabScrollView tabScrollView;
    private ViewPager viewPager;
    private TextView commonTitle;
    private LinearLayout giftCardTab;
    private LinearLayout giftElecTab;
    private TextView giftCardLabel;
    private TextView giftElecLabel;

    public PersonalCardAndCouponFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogM.e(logTag, "PersonalAccountFragment onCreateViewImpl");
        // rootView is reused across view re-creation. The else branch detaches it from its former
        // parent before returning it.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.personal_account, null);
            rootView.findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context,R.color.title_bg));
            viewPager = (ViewPager) rootView.findViewById(R.id.pager);
            tabScrollView = (TabScrollView) rootView.findViewById(R.id.person_tab_scroll);
            giftCardTab = (LinearLayout) rootView.findViewById(R.id.personal_giftcard_ll);
            giftElecTab = (LinearLayout) rootView.findViewById(R.id.personal_giftelec_ll);
            giftCardLabel = (TextView) rootView.findViewById(R.id.personal_giftcard_tv);
            giftElecLabel = (TextView) rootView.findViewById(R.id.personal_giftelec_tv);
            titleText = (TextView) rootView.findViewById(R.id.title);
            totalNumView = (TextView) rootView.findViewById(R.id.total_num);
            totalNumView.getPaint().setFakeBoldText(true);
            menuText = (TextView) rootView.findViewById(R.id.common_menu_tv);
            menuText.setText(R.string.giftcard_activate);
            menuText.setOnClickListener(this);
            tabScrollView.setScrollDrawable(R.color.text_gray_999999);
            tabScrollView.setRowParam(GiftCardAndCouponActivity.tabIndex, UiUtil.dip2px(getActivity(), 60));

            commonTitle = (TextView) rootView.findViewById(R.id.common_title);
            commonTitle.setText(R.string.personal_gift_card_title);

            giftCardFragment = new PersonalGiftCardFragment();
            couponFragment = new PersonalCouponFragment();
            // PersonalCardBackListener is built with this fragment; the coupon child gets no
            // listener here.
            giftCardFragment.setOnGiftCardTotalShowListener(new PersonalCardBackListener(this));

            fragments = new ArrayList<>();
            fragments.add(giftCardFragment);
            fragments.add(couponFragment);
            pagerAdapter = new PersonalAccountFragAdpter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // The page-change listener is attached only after this setCurrentItem, so the header
            // for the initial page comes from this direct selectTab call.
            selectTab(currentPage);
            viewPager.setCurrentItem(currentPage);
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
     * The selected label turns opaque black and the other opaque grey. The total text is copied
     * from the child's field at call time, so a tab chosen before that child has loaded shows
     * whatever the field holds then. An index other than 0 or 1 only moves the tab indicator.
     */
    final void selectTab(int i) {
        tabScrollView.setTargetRow(i);
        switch (i) {
            case 0:
                currentPage = 0;
                giftCardLabel.setTextColor(0xFF000000);
                giftElecLabel.setTextColor(0xFF646464);
                titleText.setText(R.string.personal_gift_card_total);
                totalNumView.setText(giftCardFragment.totalText);
                break;
            case 1:
                currentPage = 1;
                giftCardLabel.setTextColor(0xFF646464);
                giftElecLabel.setTextColor(0xFF000000);
                titleText.setText(R.string.personal_coupon_total);
                totalNumView.setText(couponFragment.totalMoney);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.checkFastClick())
            return;
        switch (v.getId()) {
            case R.id.common_back:
                // Back always finishes the host activity here, with no ShakeActivity branch.
                getActivity().finish();
                break;
            case R.id.common_menu_tv:
                Intent intent = new Intent();
                intent.setClass(hostActivity, GiftCardActivateActivity.class);
                // The current tab index, 0 or 1, goes out as EXTRA_ACTIVATE_TYPE, and the activity
                // is started for result with request code 0.
                intent.putExtra("EXTRA_ACTIVATE_TYPE", currentPage);
                startActivityForResult(intent, 0);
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
        // Drops the child list on view teardown while rootView stays cached for reuse.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new PersonalCardPageChangeListener(this);

    @Override
    public void onRetryClick() {
        // Retry is forwarded to the child for the current tab; the base retry runs in every case.
        switch (currentPage) {
            case 0:
                giftCardFragment.onRetryClick();
                break;
            case 1:
                couponFragment.onRetryClick();
                break;
        }
        super.onRetryClick();
    }
}
