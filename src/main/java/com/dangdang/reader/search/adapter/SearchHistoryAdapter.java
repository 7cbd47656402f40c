/*
 * Shows search history as a two-column list, newest first, by reading the list from its end two
 * entries per row. getCount rounds up, so an odd count gives a last row with only the left cell
 * filled. Both cells share the constructor's click listener, attached once when a row is inflated.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;

import java.util.List;

public final class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> items;

	private View.OnClickListener clickListener;

	/**
	 * @param context
	 * @param clickListener
	 *            click->{@link R.id.search_history_left_tv} and
	 *            {@link R.id.search_history_right_tv}
	 */
	public SearchHistoryAdapter(Context context, View.OnClickListener clickListener) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.clickListener = clickListener;
	}

	@Override
	public final int getCount() {
		// Two entries per row, rounded up: 5 entries give 3 rows.
		return items == null ? 0 : (items.size() + 1) / 2;
	}

	@Override
	public final Object getItem(int position) {
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchHistoryViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_history_item, null);
			viewHolder = new SearchHistoryViewHolder();
			viewHolder.leftText = (TextView) convertView.findViewById(R.id.search_history_left_tv);
			viewHolder.rightText = (TextView) convertView
					.findViewById(R.id.search_history_right_tv);
			viewHolder.leftText.setOnClickListener(clickListener);
			viewHolder.rightText.setOnClickListener(clickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchHistoryViewHolder) convertView.getTag();
		}

		// newest entries first: walk the list from its end, two per row
		int p = items.size() - 1 - position * 2;
		// With 5 entries, row 0 shows items 4 and 3, row 1 shows items 2 and 1, and row 2 shows
		// item 0 alone.
		viewHolder.leftText.setText(items.get(p));

		p = p - 1;
		// p drops below zero only on the last row of an odd count; INVISIBLE keeps the cell's
		// space in the layout.
		if (p < 0) {
			// just make right side hidden, but not gone
			viewHolder.rightText.setVisibility(View.INVISIBLE);
		} else {
			// Set back to VISIBLE because a recycled row may have had its right cell hidden.
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.rightText.setText(items.get(p));
		}

		return convertView;
	}

	public final void setData(List<String> items) {
		this.items = items;
	}

	static final class SearchHistoryViewHolder {
		TextView leftText;
		TextView rightText;
	}

}
