/*
 * Base for a pull-to-refresh list of bar items. onCreateViewImpl creates the handler and item
 * list, lets the subclass build its views and adapter in initContentView, then wires the list
 * view. loadData sends a MyBarListRequest for listType and pageNo, and replies come back through
 * FragmentHandler to handleRequestMessage. That method first stops every loading indicator, then
 * sends success to handleResponse and updateList and failure to an error view or a toast. The
 * isRefreshing flag and pageNo decide whether a reply replaces the list or is appended to it.
 */
package com.dangdang.reader.bar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.SquareActivity;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.personal.fragment.BasePersonalFragment;
import com.dangdang.reader.request.MyBarListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BarListBaseFragment extends BasePersonalFragment
{
	protected Handler handler;
	/** 数据 */
	protected ArrayList<BarListItem> items;
	protected BaseAdapter adapter;

	/** 书吧类型 */
	protected int listType;

	/** UI */
	protected RelativeLayout rootLayout;
	protected MyPullToRefreshListView refreshListView;
	protected ListView listView;

	protected int totalCount;
	protected int pageNo = 1;
	/**
	 * Holds the total from the last reply as a string; updateList treats "0" as "nothing to show".
	 */
	public String lastId = "0";

    /** 空视图在根布局中的锚点 */
	protected int emptyAnchorId = 0;

	/** 下拉刷新中：下一次回应替换整个列表 */
	boolean isRefreshing;

	public BarListBaseFragment()
	{
	}

	/** 供同包监听器调用：标记为刷新中 */
	static boolean markRefreshing(BarListBaseFragment fragment)
	{
		// Both helpers return the value they just stored, so a same-package listener can set the
		// flag and use the result in one expression.
		fragment.isRefreshing = true;
		return true;
	}

	/** 供同包监听器调用：取消刷新标记 */
	static boolean clearRefreshing(BarListBaseFragment fragment)
	{
		fragment.isRefreshing = false;
		return false;
	}

	/** 供同包监听器调用：打开书吧广场 */
	static void openSquare(BarListBaseFragment fragment)
	{
		fragment.startActivity(new Intent(fragment.getActivity(), SquareActivity.class));
	}

	public void setType(int type)
	{
		this.listType = type;
	}

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The handler and items must exist before initContentView, because a subclass adapter may
    	// wrap this list. initContentView must also assign rootLayout, refreshListView and adapter
    	// before they are used below.
    	handler = new FragmentHandler(this);
    	items = new ArrayList<BarListItem>();
        initContentView(inflater);

        refreshListView.init(refreshListener);
		listView = refreshListView.getRefreshableView();
		listView.setSelector(R.color.transparent);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
        return rootLayout;
    }

    @Override
    public void onDestroyImpl()
    {

    }

	protected void loadData(boolean showDialog)
	{
		if(showDialog)
		{
			showGifLoadingByUi(rootLayout, -1);
		}
		MyBarListRequest req = new MyBarListRequest(handler, listType, pageNo);
		sendRequest(req);
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new BarListPullRefreshListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new BarListItemClickListener(this);

	protected View.OnClickListener emptyClickListener = new BarListReloadClickListener(this);

	@Override
	public void reload()
	{
		// Resetting to page 1 makes updateList clear the old rows when the reply arrives, instead
		// of appending to them.
		pageNo = 1;
		loadData(false);
	}

	@Override
	public void onRetryClick()
	{
		loadData(true);
		super.onRetryClick();
	}

    /*====================================== messages handle ======================================*/

    private final static class FragmentHandler extends Handler {

        /**
         * The weak reference keeps a pending reply from holding the fragment in memory; a reply
         * that arrives after the fragment is collected is dropped.
         */
        private final WeakReference<BarListBaseFragment> fragmentRef;

        FragmentHandler(BarListBaseFragment fragment) {
            this.fragmentRef = new WeakReference<BarListBaseFragment>(fragment);
        }

        public final void handleMessage(Message message) {
            BarListBaseFragment barListBaseFragment  = this.fragmentRef.get();
            if (barListBaseFragment != null) {
                super.handleMessage(message);
                barListBaseFragment.handleRequestMessage(message);
            }
        }
    }

    protected final void handleRequestMessage(Message msg)
    {
        try
        {
            // Every reply, success or failure, ends the loading gif and the pull-to-refresh state
            // first, so neither stays on screen.
            hideGifLoadingByUi(rootLayout);
            refreshListView.onRefreshComplete();
            refreshListView.hideFinish();
            switch(msg.what)
            {
                case 101:
                {
                    if(msg.obj != null)
                    {
                        handleResponse(msg);
                    }
                    break;
                }
                case 102:
                {
                    if(msg.obj != null)
                    {
                        super.onFail(msg);
                        RequestResult result = (RequestResult)msg.obj;
                        // A full error view appears only when no rows are shown; if rows are
                        // already listed, a toast is shown and the rows stay.
                        if(items == null || items.isEmpty())
                        {
                            showErrorView(rootLayout, result, emptyAnchorId);
                        }
                        else
                        {
                            showToast(result.getExpCode().errorMessage);
                        }

                    }
                    break;
                }
            }
        }
        catch(Exception e)
        {
            // Any exception during handling, including one thrown by a subclass handleResponse, is
            // logged here and goes no further.
            LogM.e(logTag, e.toString());
        }
    }
    protected void handleResponse(Message msg)
    {
        RequestResult result = (RequestResult)msg.obj;
        // The reply carries the total in arg1 rather than in the result object.
        totalCount = msg.arg1;
        updateList(totalCount, (List<BarListItem>)result.getResult());
    }

    protected boolean updateList(int totalCount, List<BarListItem> resultItems)
	{
		boolean hasNext = true;

        hideErrorView(rootLayout);
		// A refresh or a first page replaces the list; any other page is appended to it.
		if(isRefreshing || pageNo == 1)
		{
			items.clear();
		}

		if(!resultItems.isEmpty())
		{
			items.addAll(resultItems);
		}
		adapter.notifyDataSetChanged();

        // Example: a reply with totalCount 0 sets lastId to "0", so the empty view shows and
        // hasNext is false even if rows were added. With totalCount 12 and no rows, the empty view
        // shows because items is empty.
        this.lastId = String.valueOf(totalCount);
        if( items.isEmpty() || "0".equals(this.lastId))
        {
            showEmptyView();
            hasNext = false;
        }

        return hasNext;
	}

    /** 显示空视图 */
	protected void showEmptyView()
	{
        // The prompt's button reuses emptyClickListener, which retries the load.
        showPromptView(rootLayout, R.drawable.icon_empty_my_read, R.string.bar_channel_empty, R.string.error_null_to_bar, emptyClickListener, emptyAnchorId);
	}

    /*====================================== view  ======================================*/
	/** 初始化视图 */
	protected abstract void initContentView(LayoutInflater inflater);

	/** 列表项点击 */
	protected abstract void onItemClicked(View v, int position);
}
