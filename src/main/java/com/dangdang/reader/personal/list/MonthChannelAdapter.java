/*
 * Binds a list of subscribed channel entries to list rows, caching each row's subviews in a holder
 * so recycled rows skip the lookups. Only the row whose channel id matches MonthlyPayUtils'
 * monthly-pay channel id shows the auto-renew and payment buttons. Their click handlers read
 * monthList, context and listener straight from this adapter. After a renew change, updateView or
 * updateIsAuto writes the new values into the list entry and, when that row is on screen, patches
 * its text in place without rebinding.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.personal.domain.MyMonthChannelHolder.ChannelListInfo;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DateUtil;

import java.util.List;

public final class MonthChannelAdapter extends ShelfBaseAdapter {
	/**
	 * This is package-visible so the row click handlers can read the current entry. It may be
	 * null, which getCount and getItem treat as empty.
	 */
	List<ChannelListInfo> monthList;
	Context context;
	/**
	 * Receives the channel id and the requested flag from an auto-renew click; the adapter does
	 * not change the entry itself.
	 */
	AutoRenewListener listener;
	/**
	 * Used only to map an adapter position to an on-screen child in the two update methods.
	 */
	private ListView listView;

	public interface AutoRenewListener {
		public abstract void onClick(String channelId, int isAutomaticallyRenew);
	}
	
	public MonthChannelAdapter(Context context, Object object, List<ChannelListInfo> list, ListView listview, AutoRenewListener autorenewlistener) {
		super(context, object);
		monthList = list;
		this.context = context;
		listener = autorenewlistener;
		listView = listview;
	}

	/**
	 * This only swaps the reference and does not notify, so the caller must refresh the list view.
	 */
	public final void setmList(List<ChannelListInfo> list) {
		monthList = list;
	}

	public final List<ChannelListInfo> getMonthList() {
		return monthList;
	}

	private int listSize() {
		return monthList == null ? 0 : monthList.size();
	}

	public final int getCount() {
		return listSize();
	}

	/**
	 * Returns null when there is no list; an index past the end throws from List.get.
	 */
	public final Object getItem(int i) {
		return monthList == null ? null : ((Object) (monthList.get(i)));
	}

	public final long getItemId(int i) {
		return i;
	}

	protected final View getView(int position, View convertView) {
		MonthChannelViewHolder holder;
		// A new row is inflated and its subviews are cached in a holder stored as the view's tag.
		// A recycled row reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.other_order_item, null);
			holder = new MonthChannelViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.img);
			holder.isMineTag = (TextView) convertView.findViewById(R.id.is_mine_channel_tv);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.monthLinear = (LinearLayout) convertView.findViewById(R.id.personal_month_linear);
			holder.autoRenewView = (TextView) convertView.findViewById(R.id.auto_month);
			holder.paymentView = (TextView) convertView.findViewById(R.id.month_payment);
			holder.rightLayout = convertView.findViewById(R.id.right_layout);
			holder.splitLine = convertView.findViewById(R.id.split_line);
			convertView.setTag(holder);
		} else {
			holder = (MonthChannelViewHolder) convertView.getTag();
		}

		// A position at or past the list size gets a blank row: the image, right side and split
		// line are INVISIBLE, so the row still takes its height.
		if (position >= listSize()) {
			holder.coverImage.setVisibility(View.INVISIBLE);
			holder.rightLayout.setVisibility(View.INVISIBLE);
			holder.splitLine.setVisibility(View.INVISIBLE);
			convertView.setBackgroundResource(R.drawable.item_click_bg_wg);
			return convertView;
		}
		holder.coverImage.setVisibility(View.VISIBLE);
		holder.rightLayout.setVisibility(View.VISIBLE);
		holder.splitLine.setVisibility(View.VISIBLE);
		ChannelListInfo model = monthList.get(position);
		// Concatenation converts the id to a String so it can be compared with the stored
		// monthly-pay channel id and handed to the click handlers.
		String channelId = model.getChannelId() + "";
		if (channelId.equals(MonthlyPayUtils.getMonthlyPayChannelId(context))) {
			holder.monthLinear.setVisibility(View.VISIBLE);
			holder.autoRenewView.setVisibility(View.VISIBLE);
			holder.paymentView.setVisibility(View.VISIBLE);
			int isAutomaticallyRenew = model.getIsAutomaticallyRenew();
			TextView textView = holder.autoRenewView;
			String text;
			// A flag of 1 means auto-renew is on, so the button offers to cancel it; any other
			// value offers to turn it on.
			if (isAutomaticallyRenew == 1) {
				text = "取消自动续订";
			} else {
				text = "自动续订";
			}
			textView.setText(text);
			// Listeners are recreated on each bind so a recycled row carries this position and id,
			// not those of a row it showed earlier.
			holder.autoRenewView.setOnClickListener(new AutoRenewClickListener(this, channelId, position));
			holder.paymentView.setOnClickListener(new ChannelMonthClickListener2(this, channelId));
		} else {
			// Other channels use GONE, so the renew controls take no space.
			holder.monthLinear.setVisibility(View.GONE);
			holder.autoRenewView.setVisibility(View.GONE);
			holder.paymentView.setVisibility(View.GONE);
		}
		holder.titleView.setText(model.getTitle());
		ImageManager.getInstance().dislayImage(model.getIcon(), holder.coverImage, R.drawable.default_cover150);
		// An end time of 0 shows no date. Otherwise the time is formatted as yyyy-MM-dd and
		// followed by the expiry suffix.
		String contents = model.getMonthlyEndTime()==0?"":DateUtil.dateFormat(model.getMonthlyEndTime(), "yyyy-MM-dd")+"到期";
		holder.contentView.setText(contents);
		convertView.setBackgroundResource(R.drawable.item_click_bg_wg);
		return convertView;
	}

	/**
	 * tag is an adapter position. It is converted to a child index by subtracting the first
	 * visible position; an off-screen row gives null, and then only its entry is updated.
	 */
	public final void updateView(int tag, ChannelInfo channelInfo) {
		// For example, with first visible position 5 and tag 7, child 2 is read; tag 3 gives index
		// -2, for which getChildAt returns null.
		int frist = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(tag - frist);
		// The entry is written first so a row scrolled back into view later binds the new values
		// through getView.
		ChannelListInfo model = monthList.get(tag);
		model.setMonthlyEndTime(channelInfo.getMonthlyEndTime());
		model.setIsAutomaticallyRenew(channelInfo.getIsAutomaticallyRenew());
		if (view != null) {
			MonthChannelViewHolder holder = (MonthChannelViewHolder) view.getTag();
			if (holder != null) {
				String contents = DateUtil.dateFormat(channelInfo.getMonthlyEndTime(), "yyyy-MM-dd")+"到期";
				holder.contentView.setText(contents);
				if (channelInfo.getIsAutomaticallyRenew() == 1) {
					holder.autoRenewView.setText("取消自动续订");
				} else {
					holder.autoRenewView.setText("自动续订");
				}
			}
		}
	}

	/**
	 * This uses the same position-to-child mapping as updateView, but only the renew flag and its
	 * button text change; the end date stays as it is.
	 */
	public final void updateIsAuto(int tag, int isAutomaticallyRenew) {
		int frist = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(tag - frist);
		ChannelListInfo model = monthList.get(tag);
		model.setIsAutomaticallyRenew(isAutomaticallyRenew);
		if (view != null) {
			MonthChannelViewHolder holder = (MonthChannelViewHolder) view.getTag();
			if (holder != null) {
				TextView textView = holder.autoRenewView;
				String text;
				if (isAutomaticallyRenew == 1) {
					text = "取消自动续订";
				} else {
					text = "自动续订";
				}
				textView.setText(text);
			}
		}
	}

	/**
	 * Cached subview references for one row, kept as the row view's tag so rebinding avoids
	 * findViewById.
	 */
	public static final class MonthChannelViewHolder {
		LinearLayout monthLinear;
		ImageView coverImage;
		TextView titleView;
		TextView contentView;
		TextView autoRenewView;
		TextView paymentView;
		TextView isMineTag;
		View rightLayout;
		View splitLine;
	}
}
