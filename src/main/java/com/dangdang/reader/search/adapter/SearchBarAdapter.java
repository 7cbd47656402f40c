/*
 * Binds "bar" search results into list rows. getView inflates item_search_bar for each new row and
 * caches its child views in a holder stored as the view tag. It then fills those views from the
 * SearchBar at that position in the list inherited from SearchBaseAdapter.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.search.domain.SearchBar;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;

/**
 * “吧”类型列表item适配
 */

public final class SearchBarAdapter extends SearchBaseAdapter {

	public SearchBarAdapter(Context context, Object tag) {
		super(context,tag);
	}

	@Override
	public final View getView(int position, View convertView) {
		SearchBarViewHolder viewHolder;
		
		// A new row is inflated and its views looked up once; a reused row gets the holder back
		// from its default tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_bar, null);
			viewHolder = new SearchBarViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
			viewHolder.name =(TextView) convertView.findViewById(R.id.search_result_name);
			viewHolder.members = (TextView) convertView.findViewById(R.id.search_bar_members);
			viewHolder.host =(TextView) convertView.findViewById(R.id.search_bar_host);
			viewHolder.desc = (EllipsisTextView) convertView.findViewById(R.id.search_result_desc);
			viewHolder.desc.setMaxLines(2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchBarViewHolder) convertView.getTag();
		}
		
		// Positions outside the list return null. Otherwise all five holder views are rewritten,
		// so a recycled row keeps nothing from its previous item.
		if(position >= 0 && position < items.size()) {
			SearchBar bar = (SearchBar) items.get(position);
			ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(bar.getBarPic()), viewHolder.icon,  R.drawable.icon_bar_default);
			viewHolder.name.setText(bar.getTitle());
			viewHolder.desc.setText(bar.getDescription());
			viewHolder.members.setText(String.valueOf(bar.getBarMembers()));
			// An empty owner selects the no-host text; otherwise the owner name is formatted into
			// search_bar_members.
			if(StringUtil.isEmpty(bar.getBarOwner())) {
				viewHolder.host.setText(context.getString(R.string.search_bar_members_no_host));
			} else {
				viewHolder.host.setText(context.getString(R.string.search_bar_members, bar.getBarOwner()));
			}
			// Stores the bound SearchBar under the tag_1 key, apart from the holder in the default
			// tag, so code holding the row view can get the item back.
			convertView.setTag(R.id.tag_1, bar);
		} else {
			convertView = null;
		}
		
		return convertView;
	}

	private static final class SearchBarViewHolder {
		public ImageView icon;
		public TextView name;
		EllipsisTextView desc;
		public TextView members;
		public TextView host;
	}

}
