/*
 * Renders channel cells for the channel-picking grid, taking each cell's state from a Boolean list
 * parallel to the channel list. True shows the subscribed text with the pressed background and
 * hides the plus sign; false shows the subscribe text, the plus sign and the default background.
 * Both lists belong to the caller, which changes them and calls notifyDataSetChanged. Cells are
 * reused through a holder kept in each view's tag.
 */
package com.dangdang.reader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.List;

public final class LabelNextAdapter extends ShelfBaseAdapter {
	private List<ChannelInfo> channels;
	/**
	 * Must have an entry for every channel position, because getView reads this entry before it
	 * reads the channel.
	 */
	private List<Boolean> subscribedStates;


	public LabelNextAdapter(Context context, List<ChannelInfo> channels, List<Boolean> selected) {
		super(context, "LabelNextAdapter");
		this.channels = channels;
		this.subscribedStates = selected;
	}

	@Override
	protected View getView(int position, View convertView) {
		LabelNextViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_next_label, null);
			viewHolder = new LabelNextViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.channel_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_channel_tv);
			viewHolder.subscribeText = (TextView) convertView.findViewById(R.id.item_subscribe_tv);
			viewHolder.plusText = (TextView) convertView.findViewById(R.id.item_subscribe_plus_tv);

			viewHolder.subscribeLayout = convertView.findViewById(R.id.ll_channel_subscribe);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LabelNextViewHolder) convertView.getTag();
		}
		// Both branches set the text, the plus-sign visibility and the background, so a reused
		// cell never keeps the previous position's state.
		if (subscribedStates.get(position)) {
			viewHolder.subscribeText.setText("已订阅");
			viewHolder.plusText.setVisibility(View.GONE);
			viewHolder.subscribeLayout
			.setBackgroundResource(R.drawable.item_label_next_subscribe_pressed);
		} else {
			viewHolder.subscribeText.setText("订阅");
			viewHolder.plusText.setVisibility(View.VISIBLE);
			viewHolder.subscribeLayout
			.setBackgroundResource(R.drawable.item_label_next_subscribe_default);
		}
		ChannelInfo channel = channels.get(position);
		viewHolder.title.setText(channel.getTitle());
		// The icon is loaded through the shared ImageManager, with default_cover360 passed as the
		// default drawable.
		ImageManager.getInstance().dislayImage(channel.getIcon(), viewHolder.icon, R.drawable.default_cover360);
		return convertView;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final class LabelNextViewHolder {
		ImageView icon;
		TextView title;
		TextView subscribeText;
		TextView plusText;
		View subscribeLayout;
	}

}
