/*
 * Shows the personal menu list and passes pull-down refresh on to the hosting activity.
 * configureViews registers this fragment as the refresh listener, and initData builds a
 * PersonalMenuAdapter over the base class's menuItems. A pull-down calls the host's
 * onPullDownRefresh only when the host is a PersonalActivity.
 */
package com.dangdang.reader.personal.list;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

public class ManageFragment extends PersonalBaseFragment implements PullToRefreshBase.OnRefreshListener {

    private PersonalMenuAdapter adapter;

    @Override
    protected final void configureViews() {
        refreshListView.setOnRefreshListener(this);
    }

    @Override
    protected final void initData() {

        adapter = new PersonalMenuAdapter(getActivity(), logTag, menuItems);
        // ColorDrawable(0) is fully transparent, so tapped rows show no pressed highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPullDownRefresh() {
        Activity activity = getActivity();
        if (activity instanceof PersonalActivity) {
            ((PersonalActivity) activity).onPullDownRefresh();
        }
        // Runs after the host call returns, whatever the host type, so the refresh indicator does
        // not stay visible.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpRefresh() {
    }
}
