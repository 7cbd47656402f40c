/*
 * Binds a growing list of ChannelInfo entries to ListView rows showing an icon, title,
 * description, subscriber count, an owner line and a monthly badge. setData appends a page and
 * notifies. clear empties the list without notifying. updateView patches the count and badge of a
 * row already on screen without rebinding it. The ListView given to the constructor is kept only
 * so updateView can reach a row's holder through the view tag that getView sets.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.util.ArrayList;
import java.util.List;

public final class ChannelListAdapter2 extends BaseAdapter
{
	/**
	 * Created in the constructor and never set back to null, so getCount can read its size
	 * directly.
	 */
	private ArrayList<ChannelInfo> channels;
	private Context context;
	/**
	 * Used only by updateView to map an adapter position to an on-screen child.
	 */
	private ListView listView;

	public ChannelListAdapter2(Context context, ListView listView)
	{
		this.listView = listView;
		if (this.channels == null)
			this.channels = new ArrayList<>();
		this.context = context;
	}

	@Override
	public final int getCount()
	{
		return this.channels.size();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it change the
	 * rows. Observers are not notified of those changes.
	 */
	public final List<ChannelInfo> getList()
	{
		return this.channels;
	}

	@Override
	public final Object getItem(int position)
	{
		// Rows cannot be fetched through getItem; the data is reached through getList instead.
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ChannelViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_channel_list_item, null);
			holder = new ChannelViewHolder();
			holder.icon = ((DDImageView)convertView.findViewById(R.id.channel_icon));
			holder.monthlyIcon = ((DDImageView)convertView.findViewById(R.id.channel_icon_month));
			holder.title = ((DDTextView)convertView.findViewById(R.id.channel_list_item_title));
			holder.description = ((DDTextView)convertView.findViewById(R.id.channel_list_item_des));
			holder.subscribeCount = ((DDTextView)convertView.findViewById(R.id.channel_subscribe_count));
			holder.ownerName = ((TextView)convertView.findViewById(R.id.channel_ownder));
			holder.ownerTag = ((TextView)convertView.findViewById(R.id.channel_ownder_tv));
			holder.divider = convertView.findViewById(R.id.vertical_line);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChannelViewHolder)convertView.getTag();
		}
		ChannelInfo channelInfo = this.channels.get(position);
		holder.title.setText(channelInfo.getTitle());
		holder.description.setText(channelInfo.getDescription());
		String subNumber = Utils.getNewNumber(channelInfo.getSubNumber(), false);
		holder.subscribeCount.setText(subNumber);
		// Recycled rows may still show the previous channel's badge and owner line, so these are
		// reset before the conditions below set them again.
		holder.monthlyIcon.setBackgroundResource(android.R.color.transparent);
		holder.ownerName.setVisibility(View.GONE);
		holder.ownerTag.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		// The owner line, its tag and the divider appear only when the user info exists and its
		// nickname is not empty.
		if ((channelInfo.getUserBaseInfo() != null) && (!StringUtil.isEmpty(channelInfo.getUserBaseInfo().getNickName())))
		{
			holder.divider.setVisibility(View.VISIBLE);
			holder.ownerTag.setVisibility(View.VISIBLE);
			holder.ownerName.setVisibility(View.VISIBLE);
			holder.ownerName.setText(channelInfo.getUserBaseInfo().getNickName());
			// A channelOwner value of 1 puts the drawable to the left of the nickname; any other
			// value clears the compound drawables.
			if ((channelInfo.getUserBaseInfo() != null) && (channelInfo.getUserBaseInfo().getChannelOwner() == 1))
				holder.ownerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_user_tag_channel_v_16, 0, 0, 0);
			else
				holder.ownerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		else
		{
			holder.divider.setVisibility(View.GONE);
			holder.ownerName.setVisibility(View.GONE);
			holder.ownerTag.setVisibility(View.GONE);
		}
		if (channelInfo.getHasBoughtMonthly() == 1)
			holder.monthlyIcon.setBackgroundResource(R.drawable.baoyue_status);
		else
			holder.monthlyIcon.setBackgroundResource(android.R.color.transparent);
		// default_cover150 is passed as the fallback image for the channel icon.
		ImageManager.getInstance().dislayImage(channelInfo.getIcon(), holder.icon, R.drawable.default_cover150);
		return convertView;
	}

	/**
	 * Appends rather than replaces, so paged loads accumulate. A null list changes nothing and
	 * sends no notification.
	 */
	public final void setData(List<ChannelInfo> list)
	{
		if (this.channels == null)
			this.channels = new ArrayList<>();
		if (list != null)
		{
			this.channels.addAll(list);
			notifyDataSetChanged();
		}
	}

	public final void updateView(int position, ChannelInfo channelInfo)
	{
		// ListView children cover only the visible rows. For example, with first visible position
		// 5, adapter position 7 is child 2.
		int firstVisiblePosition = this.listView.getFirstVisiblePosition();
		// A row that is scrolled off screen has no child, and updateView then returns without
		// doing anything.
		if (this.listView.getChildAt(position - firstVisiblePosition) == null)
			return;
		ChannelViewHolder holder = (ChannelViewHolder)this.listView.getChildAt(position - firstVisiblePosition).getTag();
		if (holder == null)
			return;
		// Only the count and the monthly badge are refreshed; the title, owner line and icon keep
		// what getView last bound.
		String subNumber = Utils.getNewNumber(channelInfo.getSubNumber(), false);
		holder.subscribeCount.setText(subNumber);
		// Only turns the badge on; it never hides it.
		if (channelInfo.getHasBoughtMonthly() == 1)
		{
			holder.monthlyIcon.setBackgroundResource(R.drawable.baoyue_status);
			holder.monthlyIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already shown stay until the next notification.
	 */
	public final void clear()
	{
		if (this.channels == null)
			return;
		this.channels.clear();
	}

	/**
	 * getView stores this holder in each row's tag, and updateView reads it back from there.
	 */
	public static final class ChannelViewHolder
	{
		View divider;
		ImageView icon;
		TextView title;
		TextView description;
		TextView subscribeCount;
		TextView ownerName;
		TextView ownerTag;
		ImageView monthlyIcon;
	}
}
