/*
 * Lets a list hand its setEmptyView to the wrapping pull-to-refresh view, which calls
 * setEmptyViewInternal to set the view on the list directly.
 */
package com.dangdang.zframework.view.pulltorefresh;

import android.view.View;

/**
 * 内部的列表把 setEmptyView 交给外层的 PullToRefresh 视图，外层再通过 setEmptyViewInternal 设回列表
 */
public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);
}
