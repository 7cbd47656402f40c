/*
 * Shows hot search words two per row in list order: row n shows entries 2n and 2n+1. When the
 * count is odd, the right cell of the last row is made invisible. Both cells share the
 * constructor's click listener, attached once per inflated row, and views are cached in a holder
 * on the view tag.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;

import java.util.ArrayList;

public final class SearchHotWordsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> items;

	private View.OnClickListener clickListener;

	/**
	 * @param context
	 * @param clickListener
	 *            click->{@link R.id.search_hot_words_left_tv} and
	 *            {@link R.id.search_hot_words_right_tv}
	 */
	public SearchHotWordsAdapter(Context context, View.OnClickListener clickListener) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.clickListener = clickListener;
	}

	@Override
	public final int getCount() {
		// Rounds up, so 7 words give 4 rows and the fourth holds only entry 6.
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
		HotWordsViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_hot_words_item, null);
			viewHolder = new HotWordsViewHolder();
			viewHolder.leftText = (TextView) convertView.findViewById(R.id.search_hot_words_left_tv);
			viewHolder.rightText = (TextView) convertView
					.findViewById(R.id.search_hot_words_right_tv);
			viewHolder.leftText.setOnClickListener(clickListener);
			viewHolder.rightText.setOnClickListener(clickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HotWordsViewHolder) convertView.getTag();
		}

		viewHolder.leftText.setText(items.get(position * 2));

		int p = position * 2 + 1;
		// With 7 words, row 3 gives p = 7, which equals the size, so the right cell is hidden;
		// INVISIBLE keeps its space in the layout.
		if (p >= items.size()) {
			viewHolder.rightText.setVisibility(View.INVISIBLE);
		} else {
			// Restored on every bind, since a reused row may come from a last row where this cell
			// was hidden.
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.rightText.setText(items.get(p));
		}

		return convertView;
	}

	public final void setData(ArrayList<String> items) {
		this.items = items;
	}

	static final class HotWordsViewHolder {
		TextView leftText;
		TextView rightText;
	}

}
