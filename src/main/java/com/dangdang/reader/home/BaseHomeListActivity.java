/*
 * Shared base for the home message list screens: it builds the title bar and the pull-to-refresh
 * list. Content, adapter, title, header, item click, delete and cleanup are delegated to
 * subclasses. onCreateImpl fixes the order: the layout and rootLayout, then initContent, then list
 * setup ending with createAdapter. Clicks and long clicks arrive with ListView positions and are
 * shifted past the optional header before reaching onListItemClick or the delete dialog.
 */
package com.dangdang.reader.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;

public abstract class BaseHomeListActivity extends BaseReaderActivity implements OnClickListener,
        OnItemClickListener, OnItemLongClickListener, OnRefreshListener {
	protected MyPullToRefreshListView refreshListView;

    protected ListView listView;
    protected RelativeLayout rootLayout;
    protected CustomDialogHelper deleteDialog;

	@Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_basehome_list);

		// Found before initContent because subclasses show the empty view inside rootLayout while
		// loading.
		rootLayout = (RelativeLayout) findViewById(R.id.root);
        
        initContent();

		findViewById(R.id.common_back).setOnClickListener(new BackClickListener(this));

		((TextView) findViewById(R.id.common_title)).setText(getTitleText());

		// refreshListView is assigned only after initContent, so subclasses cannot use it from
		// initContent.
		refreshListView = (MyPullToRefreshListView) findViewById(R.id.mptr_list);
		refreshListView.init(this);
		listView = refreshListView.getRefreshableView();

		// draw none selector
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);
        listView.setOnItemLongClickListener(this);
        // getHeaderView is called once for this check and again for the view that is added.
        if(getHeaderView() != null) {
            listView.addHeaderView(getHeaderView());
        }
		listView.setAdapter(createAdapter());
	}

    protected abstract String getTitleText();

    protected abstract View getHeaderView();

    /**
     * 初始化资源
     */
    protected abstract void initContent();

    protected abstract BaseAdapter createAdapter();

    protected abstract void onListItemClick(int position, View v);

    protected abstract void onListItemDelete(int position);

    protected abstract void releaseResources();

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        if(getHeaderView() != null) {
            // The header takes ListView position 0, so with a header a long press on position 3
            // maps to data index 2.
            position -= 1;
        }

        showDeleteDialog(position);
        // Returning true consumes the long press so it is not also handled as a click.
        return true;
    }

    protected final void showDeleteDialog(final int position) {
        // One dialog is created lazily and reused; each show binds the current position into a new
        // confirm listener.
        if (deleteDialog == null) {
            deleteDialog = new CustomDialogHelper(this);
        }

        deleteDialog.showHomeDeleteDialog(new ConfirmClickListener(this, position));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // 快速点击
        if (ImMessageHelper.isFastDoubleClick()) {
            return;
        }

        if (getHeaderView() != null) {
            // Same header shift as for long presses: position 1 becomes data index 0.
            position = position - 1;
        }

        try {
            // Any Throwable from a subclass click is printed and swallowed, so a bad message does
            // not close the screen.
            onListItemClick(position, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onDestroyImpl() {
        if (deleteDialog != null) {
            // The dialog is dismissed before the reference is dropped, then subclass resources are
            // released.
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        releaseResources();
    }

}
