/*
 * Builds a channel browser once its channel list arrives. loadChannels sends a
 * GetChannelStoreRequest, and a successful "block" result is turned into one radio button per
 * channel in the horizontal nav and one ChannelListFragment per channel in a
 * BaseReaderGroupFragment, so index i in the nav matches page i. updateNavState checks the
 * selected button and enlarges its text. The nav, radio, page and title-bar listeners are all
 * given this activity, which keeps selectedIndex and the group fragment in package-visible fields.
 * A failed "block" request shows an error view whose retry calls loadChannels again.
 */
package com.dangdang.reader.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.find.fragment.ChannelListFragment;
import com.dangdang.reader.personal.domain.ChannelCodeBean;
import com.dangdang.reader.request.GetChannelStoreRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FindChannelListActivity extends BaseReaderActivity {
    BaseReaderGroupFragment groupFragment;
    HorizontalScrollView navScroll;
    RadioGroup navGroup;
    private RelativeLayout rootLayout;
    private LayoutInflater inflater;

    /**
     * Assigned during construction and used only for the dip conversions in onSuccess.
     */
    private Context context = this;
    int selectedIndex = 0;
    /**
     * One listener instance serves both the shopping-cart and search icons.
     */
    private View.OnClickListener navClickListener = new TitleBarClickListener(this);
    private View titleBar;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel_list);
        inflater = LayoutInflater.from(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root);

        titleBar = findViewById(R.id.title_ll);
        navScroll = (HorizontalScrollView) findViewById(R.id.hs_nav);
        navScroll.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        navGroup = (RadioGroup) findViewById(R.id.rg_nav);
        // Raises the nav scroll view and its radio group above sibling views in drawing order.
        navScroll.bringToFront();
        navScroll.bringChildToFront(navGroup);

        findViewById(R.id.title_ll).setBackgroundColor(getResources().getColor(R.color.title_bg));

        findViewById(R.id.shopping_cart_iv).setOnClickListener(navClickListener);
        findViewById(R.id.search_iv).setOnClickListener(navClickListener);

        loadChannels();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Not calling super means no view or fragment state goes into outState, so a recreated
     * activity starts from loadChannels again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void loadChannels() {
        showGifLoadingByUi();
        // Any earlier error view is cleared before the new request goes out.
        hideErrorView(rootLayout);
        GetChannelStoreRequest request = new GetChannelStoreRequest(handler);
        sendRequest(request);
    }

    private void showChannels(List<ChannelCodeBean> channels) {
        List<BaseFragment> fList = new ArrayList<>();
        // Fragment i is built from channel i, the same index used as the id of nav button i.
        for (int i = 0; i < channels.size(); i++) {
            ChannelListFragment fragment = new ChannelListFragment();
            fragment.setChannelCodeBean(channels.get(i));
            fList.add(fragment);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        groupFragment = new BaseReaderGroupFragment();
        groupFragment.setFragmentList(fList);
        transaction.replace(R.id.content_fl, groupFragment);
        transaction.commitAllowingStateLoss();
        // Set after an asynchronous commit, so the group fragment may not be attached yet.
        groupFragment.setPageChangeListener(new ChannelPageListener(this));
    }

    public BaseReaderGroupFragment getFragmentGroup() {
        return groupFragment;
    }

    final void updateNavState(int selectedIndex) {
        // Only the matching button is checked; the RadioGroup unchecks the others. For example,
        // index 2 out of four buttons checks button 2 at 18 dip and leaves the rest at 14. An
        // index out of range checks nothing and sets every button to 14.
        for (int i = 0; i < navGroup.getChildCount(); i++) {
            RadioButton navBtn = (RadioButton) navGroup.getChildAt(i);
            if (i == selectedIndex) {
                navBtn.setChecked(true);
            }
            navBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedIndex == i ? 18 : 14);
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

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);

        hideGifLoadingByUi(rootLayout);
        RequestResult requestResult = null;
        // The instanceof test already rejects null; other payloads leave requestResult null and
        // nothing else happens.
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            requestResult = (RequestResult) msg.obj;
        }

        // Only a failed "block" request shows the error view, with the title bar set as its top
        // view first.
        if (requestResult != null && "block".equals(requestResult
                .getAction())) {
            setTopViewId(R.id.title_ll);
            showErrorView(rootLayout, requestResult);
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);

        RequestResult requestResult = null;
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            requestResult = (RequestResult) msg.obj;
        }

        if (requestResult != null) {
            String action = requestResult.getAction();
            hideGifLoadingByUi(rootLayout);
            if ("block".equals(action)) {
                List<ChannelCodeBean> channels = (List<ChannelCodeBean>) requestResult.getResult();
                if (channels != null) {

                    // Removing old buttons first means a retry or a repeated success does not
                    // duplicate tabs.
                    navGroup.removeAllViews();
                    for (int i = 0; i < channels.size(); i++) {
                        // Inflated with no parent, so the layout parameters are replaced by the
                        // wrap-content ones set below.
                        RadioButton navItem = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, null);
                        // The button's id equals its index in channels and in the fragment list.
                        navItem.setId(i);
                        String barName = channels.get(i).getTitle();
                        navItem.setText(barName);
                        navItem.setPadding(Utils.dip2px(context, 10),
                                0, Utils.dip2px(context, 10), 0);
                        navItem.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        navItem.setOnClickListener(new ChannelTabClickListener(this));
                        navGroup.addView(navItem);
                    }
                    // Attached only after all buttons are added.
                    navGroup.setOnCheckedChangeListener(new ChannelRadioListener(this));
                    showChannels(channels);
                }
                // Runs even when channels is null; with selectedIndex still 0, the first tab
                // becomes checked.
                updateNavState(selectedIndex);
            }
        }
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        loadChannels();
    }

    public static void launch(Activity activity) {
        // A null activity is ignored and nothing is launched.
        if (activity != null) {
            Intent intent = new Intent(activity, FindChannelListActivity.class);
            activity.startActivity(intent);
        }
    }
}
