/*
 * Binds tag labels to grid cells, cycling six background drawables and six text colours by
 * position and highlighting labels found in the selected list. It keeps the caller's two lists
 * rather than copies, so a caller that changes them and calls notifyDataSetChanged sees the
 * result. Cells are reused through a view holder stored as each view's tag.
 */
package com.dangdang.reader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.domain.LabelDomain;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;

import java.util.List;

public final class LabelAdapter extends ShelfBaseAdapter {
	private List<LabelDomain> labels;
	private List<LabelDomain> selectedLabels;
	
	/**
	 * Both arrays must keep exactly six entries, because getView indexes them with position % 6.
	 */
	private int[] itemBackgrounds = new int[] { R.drawable.item_label_bg1, R.drawable.item_label_bg2, 
			R.drawable.item_label_bg3, R.drawable.item_label_bg4, R.drawable.item_label_bg5, 
			R.drawable.item_label_bg6 };
	private int[] itemTextColors = new int[] { R.color.item_label_tv_1, R.color.item_label_tv_2, 
			R.color.item_label_tv_3, R.color.item_label_tv_4, R.color.item_label_tv_5, 
			R.color.item_label_tv_6};


	public LabelAdapter(Context context, List<LabelDomain> labels, List<LabelDomain> selected) {
		super(context, "LabelAdapter");
		this.labels = labels;
		this.selectedLabels = selected;
	}

	@Override
	protected View getView(int position, View convertView) {
		LabelViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_label, null);
			viewHolder = new LabelViewHolder();
			viewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.item_label_ll);
			viewHolder.tagText = (TextView) convertView.findViewById(R.id.item_label_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LabelViewHolder) convertView.getTag();
		}
		// Selection uses List.contains, so it depends on LabelDomain equality. For example,
		// position 7 gets background and colour index 1, and a selected label replaces that colour
		// with a fixed rgb(26, 37, 56).
		LabelDomain tag = labels.get(position);
		viewHolder.tagText.setText(tag.getTagName());
		viewHolder.tagText.setBackgroundResource(itemBackgrounds[position % 6]);
		viewHolder.tagText.setSelected(selectedLabels.contains(tag));
		if (selectedLabels.contains(tag)) {
			viewHolder.tagText.setTextColor(Color.rgb(26, 37, 56));
		} else {
			viewHolder.tagText.setTextColor(context.getResources().getColor(itemTextColors[position % 6]));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final class LabelViewHolder {
		LinearLayout tagLayout;
		TextView tagText;
	}

}
