/*
 * Binds channel search results into list rows: picture, title, a two-line description, a
 * subscription count with part of its text in red, the master's nickname, and a verified icon
 * shown only when status is 2. The red colour is resolved once in the constructor and reused for
 * every row. Views are cached in a holder on each recycled row.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.search.domain.SearchChannel;
import com.dangdang.zframework.network.image.ImageManager;

/**
 * “频道”类型媒体item适配器
 */

public final class SearchChannelAdapter extends SearchBaseAdapter {

	private int redColor;
	
	public SearchChannelAdapter(Context context, Object tag) {
		super(context,tag);
		
		// Looked up once here, so each bind only wraps the cached value in a span.
		redColor = context.getResources().getColor(R.color.text_red_ff3939);
	}

	@Override
	public final View getView(int position, View convertView) {
		SearchChannelViewHolder viewHolder;
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_channel, null);
			viewHolder = new SearchChannelViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.search_result_name);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.search_result_desc);
			viewHolder.desc.setMaxLines(2);
			viewHolder.subscribeCount = (TextView) convertView.findViewById(R.id.search_result_subscribe_count);
			viewHolder.master = (TextView) convertView.findViewById(R.id.search_result_channel_master);
			viewHolder.masterVerifiedIcon = (ImageView) convertView.findViewById(R.id.search_result_channel_master_v);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchChannelViewHolder) convertView.getTag();
		}
		
		if(position >= 0 && position < items.size()) {
			SearchChannel channel = (SearchChannel) items.get(position);
			ImageManager.getInstance().dislayImage(channel.getChannelPic(), viewHolder.icon, R.drawable.default_cover150);
			viewHolder.name.setText(channel.getTitle());
			viewHolder.desc.setText(channel.getDescription());
			// Colours the formatted text from index 4 up to six characters before its end; a
			// 15-character string gets indices 4 to 9. The text needs at least ten characters, or
			// the end falls before the start.
			SpannableString subscribe = new SpannableString(context.getString(R.string.search_result_subscribe_count, channel.getSubscriptions()));
			subscribe.setSpan(new ForegroundColorSpan(redColor), 4, subscribe.length() - 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.subscribeCount.setText(subscribe);
			// The icon is set to VISIBLE or GONE on every bind, so a reused row never keeps the
			// previous channel's state.
			if(channel.getStatus() == 2) {
				viewHolder.masterVerifiedIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.masterVerifiedIcon.setVisibility(View.GONE);
			}
			viewHolder.master.setText(channel.getChannelNickName());
			convertView.setTag(R.id.tag_1, channel);
		} else {
			convertView = null;
		}
		
		return convertView;
	}

	private static final class SearchChannelViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView desc;
		public TextView subscribeCount;
		public TextView master;
		public ImageView masterVerifiedIcon;
	}
	
}
