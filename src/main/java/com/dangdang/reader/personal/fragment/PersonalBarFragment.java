/*
 * Lists the user's bars on top of BarListBaseFragment, from which rootLayout, refreshListView,
 * items, listType, lastId and needReload are inherited. This class picks the layout and adapter by
 * listType and triggers the first load. It forwards each accepted update's lastId and listType to
 * an optional BackResultListener. Item clicks open a bar's article list, and a screen returning OK
 * for request code 100 triggers a full reload.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.adapter.BarRecommendAdapter;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.bar.fragment.BarListBaseFragment;
import com.dangdang.reader.personal.adapter.BarListAdapter;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.List;

//我的书友圈
public class PersonalBarFragment extends BarListBaseFragment {
    private BackResultListener backResultListener;
    private View.OnClickListener itemClickListener;
    public PersonalBarFragment() {
        // This same listener instance is handed to BarListAdapter when listType is 1.
        itemClickListener = new BarClickListener(this);
    }
    public void setmBarTotalShowListener(PersonalBarFragment.BackResultListener mBarTotalShowListener) {
        this.backResultListener = mBarTotalShowListener;
    }

    @Override
    protected final void initContentView(LayoutInflater inflater) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_personal_bar, null);
        refreshListView = (MyPullToRefreshListView) rootLayout.findViewById(R.id.bar_personal_list);
        refreshListView.setRefreshMode(2);
        // listType 2 gets BarRecommendAdapter and listType 1 gets BarListAdapter; any other value
        // leaves adapter unassigned by this method.
        if (listType == 2)
            adapter = new BarRecommendAdapter(getActivity(), 2, items);
        else if (listType == 1)
            adapter = new BarListAdapter(getActivity(), items, itemClickListener);
    }


    @Override
    public void onDestroyImpl() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is skipped while the application-wide isRefreshBar flag is set.
        if (!DDApplication.getApplication().isRefreshBar()) {
            loadData(true);
        }
    }

    @Override
    public void onReady() {

    }


    @Override
    protected final boolean updateList(int requestType, List<BarListItem> list) {
        boolean flag = super.updateList(requestType, list);
        // The listener hears only about updates the base class accepted, and only if one was
        // registered through setmBarTotalShowListener.
        if (!flag)
            return flag;
        if (backResultListener == null) {
            return flag;
        }
        backResultListener.OnBackResult(lastId, listType);
        return flag;
    }

    @Override
    protected final void onItemClicked(View v, int pos) {
        if (ClickUtil.checkFastClick())
            return;
        // Fast repeat clicks are ignored; the bar code is read from the clicked view's R.id.tag_1
        // tag.
        String mBarCode = (String) v.getTag(R.id.tag_1);
        BarArticleListActivity.launch(getActivity(), mBarCode, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 returning RESULT_OK forces a full reload with needReload set.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    this.needReload = true;
                    reload();
                }
                break;
        }

    }

    /**
     * Callback that receives the inherited lastId and listType after each accepted list update.
     */
    public static interface BackResultListener {
        public void OnBackResult(String lastId,
                                 int listType);
    }

}
