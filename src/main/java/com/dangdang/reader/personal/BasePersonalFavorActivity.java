/*
 * Template for favourites-style list screens. onCreateImpl inflates a shared layout, pads the
 * whole screen under a transparent status bar, and fills the title, picture and caption from the
 * abstract hooks. It then sets up a pull-to-refresh list, calls setupListView before attaching
 * getAdapter(), and routes item clicks to this activity. Subclasses handle clicks and refreshes,
 * then use finishRefresh and setTotalNum to update the screen.
 */
package com.dangdang.reader.personal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.list.CardPageState;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

public abstract class BasePersonalFavorActivity extends BaseReaderActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {

    protected ListView myListView;
    protected TextView titleText;
    protected ImageView picView;
    protected MyPullToRefreshListView pullToRefreshList;
    protected RelativeLayout rootLayout;
    /**
     * Created only when still null, so a value a subclass sets before onCreateImpl is kept.
     */
    protected CardPageState favorAdapter;
    /** 正在请求列表 */
    protected boolean isLoading;
    protected TextView totalView;

    protected abstract void setupListView();

    protected abstract String getTitleText();

    protected abstract int getPicResId();

    protected abstract String getPicTitle();

    protected abstract BaseAdapter getAdapter();

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.personal_base_favor);
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        this.rootLayout = (RelativeLayout) findViewById(R.id.root);
        if (this.favorAdapter == null) {
            this.favorAdapter = new CardPageState();
        }
        // total holds the whole screen (title bar and list): under a transparent status bar it is
        // padded down below it.
        adjustTitleBar(R.id.total);
        findViewById(R.id.common_back).setOnClickListener(new BasePersonalFavorFinishListener(this));
        TextView titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText(getTitleText());
        this.picView = (ImageView) findViewById(R.id.pic);
        this.titleText = (TextView) findViewById(R.id.title);
        this.picView.setImageResource(getPicResId());
        this.titleText.setText(getPicTitle());
        this.totalView = (TextView) findViewById(R.id.total_num);
        this.totalView.getPaint().setFakeBoldText(true);
        this.pullToRefreshList = (MyPullToRefreshListView) findViewById(R.id.book_note_list);
        this.pullToRefreshList.setRefreshMode(3);
        this.pullToRefreshList.init(this);
        this.myListView = this.pullToRefreshList.getRefreshableView();
        // Called before the adapter is attached, so subclasses can set up the list first.
        setupListView();
        // A color of 0 is fully transparent, so tapped rows show no selector highlight.
        this.myListView.setSelector(new ColorDrawable(0));
        this.myListView.setOnItemClickListener(this);
        this.myListView.setAdapter(getAdapter());
    }

    /**
     * Subclasses call this when a load ends to close the pull-to-refresh indicator.
     */
    protected final void finishRefresh() {
        this.pullToRefreshList.onRefreshComplete();
    }

    protected final void setTotalNum(int totalNum) {
        // The count is shown as plain digits, e.g. 12 gives "12", in the bold paint set in
        // onCreateImpl.
        this.totalView.setText(String.valueOf(totalNum));
    }

    @Override
    protected void onDestroyImpl() {
    }
}
