/*
 * Shows a single community column whose id, type and title arrive as intent extras, normally from
 * launchCommunityColumnActivity. onCreateImpl sets the title and picks the content fragment by
 * type: 1 gives a ChannelListFragment, 2 a CommColumnArticleFragment and 4 a
 * CommColumnReadActivityFragment, each given the column id. When the id is empty or the type
 * matches none of these, the activity finishes at once. The only click handled is the back button,
 * and both refresh callbacks are empty.
 */
package com.dangdang.reader.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.find.fragment.ChannelListFragment;
import com.dangdang.reader.find.fragment.CommColumnArticleFragment;
import com.dangdang.reader.find.fragment.CommColumnReadActivityFragment;
import com.dangdang.reader.personal.domain.ChannelCodeBean;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

public class CommunityColumnActivity extends BaseReaderActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    private String             columnId;
    private int                columnType;
    private String             title;
    private TextView           titleView;


    /**
     * The extra keys "id", "columnType" and "title" must stay in step with the ones onCreateImpl
     * reads.
     */
    public static void launchCommunityColumnActivity(Context context, String columnId, int columnType, String title) {
        Intent intent = new Intent(context, CommunityColumnActivity.class);
        intent.putExtra("id", columnId);
        intent.putExtra("columnType", columnType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_community_column);
        findViewById(R.id.common_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.common_title);
        // The no-network toast is only a notice; the screen is still built.
        if (!NetUtil.isNetworkConnected())
            UiUtil.showToast(this, R.string.error_no_net);
        Intent intent = getIntent();
        columnId = intent.getStringExtra("id");
        // A missing type reads as -1, matches no branch, leaves fragment null and ends in
        // finish().
        columnType = intent.getIntExtra("columnType", -1);
        title = intent.getStringExtra("title");
        titleView.setText(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseReaderFragment fragment = null;
        // The three checks are independent, but since the types differ at most one fragment is
        // created.
        if (columnType == 1) {
            fragment = new ChannelListFragment();

            ChannelCodeBean channelCodeBean = new ChannelCodeBean();
            // The column id is wrapped as a channel code, the form ChannelListFragment accepts.
            channelCodeBean.setColumnCode(columnId);
            ((ChannelListFragment) fragment).setChannelCodeBean(channelCodeBean);
        }
        if (columnType == 2) {
            fragment = new CommColumnArticleFragment();
            ((CommColumnArticleFragment) fragment).setColumnId(columnId);
        }
        if (columnType == 4) {
            fragment = new CommColumnReadActivityFragment();
            ((CommColumnReadActivityFragment) fragment).setColumnId(columnId);
        }

        // A fragment may already exist when the id is empty; for example, type 2 with a null id
        // builds a fragment, discards it and finishes.
        if (TextUtils.isEmpty(columnId) || fragment == null) {
            finish();
        } else {
            transaction.replace(R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    public void onPullDownRefresh() {
    }

    @Override
    public void onPullUpRefresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            default:
                break;
        }
    }
}
