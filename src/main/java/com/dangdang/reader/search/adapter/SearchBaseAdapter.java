/*
 * Shared base for the search result adapters. setData supplies the list that getCount, getItem and
 * the subclasses' getView read, and a null list counts as zero rows.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.os.Parcelable;

import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;

import java.util.List;

public abstract class SearchBaseAdapter extends ShelfBaseAdapter {

	protected List<? extends Parcelable> items;

	public SearchBaseAdapter(Context context, Object tag) {
		super(context, tag);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it show up in the rows.
	 */
	public void setData(List<? extends Parcelable> items) {
		this.items = items;
	}

}
