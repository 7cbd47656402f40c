/*
 * Binds system messages from a caller-owned list of HomeMessage into list rows. Each message's
 * type string picks one of four row layouts, from 0 to 3. getView builds or reuses a ViewHolder,
 * fills in the time, title and two-line content, and then picks the image. The image comes from
 * the PushMessage parsed out of the message's content JSON; an activity message with no image gets
 * a bell, and any other message with no image hides the image view.
 */
package com.dangdang.reader.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.home.domain.PushMessage;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.EllipsisTextView;

import java.util.List;

/**
 * 
 * 书城系统消息适配器
 * 
 */
public final class HomeSystemAdapter extends ShelfBaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, not copied, so getCount, getItem and getView always
	 * read its current contents.
	 */
	private List<HomeMessage> homeMessages;
	
	/**
	 * bookIv_shadow is looked up only for the book layout (type 2), so it stays null for every
	 * other type, and getView null-checks it.
	 */
	private static final class ViewHolder {
		TextView timeTv, titleTV;
		EllipsisTextView contentTv;
		ImageView bookIv, bookIv_shadow;
	}
	
	public HomeSystemAdapter(Context context, List<HomeMessage> homeMessages) {
		super(context, "HomeSystemAdapter");
		this.context = context;
		this.homeMessages = homeMessages;
	}
	@Override
	public int getCount() {
		return homeMessages.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (0 through 3).
		return 4;
	}
	
	@Override
	public int getItemViewType(final int position) {
		final HomeMessage homeMessage = homeMessages.get(position);
		// Any type string not matched below, including null, falls back to 0, which uses the plain
		// item_home_system layout.
		int type = 0;
		if ("channel".equals(homeMessage.getType()) || "pushcolumn".equals(homeMessage.getType()) || 
				"get_big_channel".equals(homeMessage.getType()) || "fanpian".equals(homeMessage.getType()) || 
				"qiangxiandu".equals(homeMessage.getType()) || "bookbar".equals(homeMessage.getType()) || 
				"channelbook".equals(homeMessage.getType()) || "activity".equals(homeMessage.getType())) { //频道消息
			// For example, "activity" and "bookbar" both land here and share the channel layout.
			type = 1;
		} else if ("book".equals(homeMessage.getType())) {
			type = 2;
		} else if ("digest".equals(homeMessage.getType())) { //文摘
			type = 3;
		}
		return type;
	}
	
	@Override
	public Object getItem(int position) {
		return homeMessages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView) {
		final int type = getItemViewType(position);
		ViewHolder holder;
		if(null == convertView) {
			holder = new ViewHolder();
			// A recycled convertView reuses its stored holder without checking its type, so it is
			// assumed to have been inflated from the layout for the same type.
			convertView = View.inflate(context, 
					type == 1 ? R.layout.item_home_system_channel : (type == 2 ? R.layout.item_home_system_book : 
					(type == 3 ? R.layout.item_home_system_article : R.layout.item_home_system)), null);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_home_system_time_tv);
			holder.titleTV = (TextView) convertView.findViewById(R.id.item_home_system_title_tv);
			holder.contentTv = (EllipsisTextView) convertView.findViewById(R.id.item_home_system_content_tv);
			holder.bookIv = (ImageView) convertView.findViewById(R.id.item_home_system_img_iv);
			if (type == 2) {
				holder.bookIv_shadow = (ImageView) convertView.findViewById(R.id.item_home_system_img_iv_shadow);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeMessage homeMessage = homeMessages.get(position);
		holder.timeTv.setText(StringParseUtil.getFormatTime(homeMessage.getTime())); //发信息的时间
		holder.timeTv.setVisibility(View.VISIBLE); //时间要显示
		holder.titleTV.setText(homeMessage.getTitle()); //title
		// Set again on every bind so that the content never takes more than two lines.
		holder.contentTv.setMaxLines(2);
		holder.contentTv.setText(homeMessage.getContent()); //内容
		
		// The content JSON is parsed again on each bind; a null result takes the no-image branches
		// below.
		final PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
		if (null != pushMessage && !TextUtils.isEmpty(pushMessage.getImg())) {
			// Types 0 and 3 keep default_cover750, type 1 uses the channel icon, and type 2 uses
			// the small book cover.
			int defaultRes = R.drawable.default_cover750;
			if (type == 1) {
				defaultRes = R.drawable.icon_channel_default;
			} else if (type == 2) {
				defaultRes = R.drawable.default_cover_small;
			}
			if (holder.bookIv_shadow != null) {
				holder.bookIv_shadow.setVisibility(View.VISIBLE);
			}
			holder.bookIv.setVisibility(View.VISIBLE);
			// The gray background shows behind the cover while it loads.
			holder.bookIv.setBackgroundColor(context.getResources().getColor(R.color.gray_e5e5e5));
	        // The cover URL and the display call both ask for size "182X260".
	        displayCover(holder.bookIv, ImageConfig.getBookCoverBySize(pushMessage.getImg(), "182X260"), defaultRes, "182X260");
		} else if ("activity".equals(homeMessage.getType())) { //活动消息显示默认铃铛图
			if (holder.bookIv_shadow != null) {
				holder.bookIv_shadow.setVisibility(View.VISIBLE);
			}
			holder.bookIv.setVisibility(View.VISIBLE);
			holder.bookIv.setImageResource(R.drawable.default_activity_bell);
			// Clears the gray background that the image branch may have left on a recycled row.
			holder.bookIv.setBackgroundColor(0);
		} else {
			// Hides the image so that a recycled row does not go on showing the previous message's
			// picture.
			holder.bookIv.setVisibility(View.GONE);
			if (holder.bookIv_shadow != null) {
				holder.bookIv_shadow.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
}
