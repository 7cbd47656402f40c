/*
 * Shows read-activity entries as a list of ItemReadActivityView cards. Each row view is inflated
 * and styled once, then cached in a holder set as the row's tag. On every bind the row gets its
 * padding, the card gets a width from the screen size, and then the card is given the entry's
 * data.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public final class ReadActivityAdapter extends ShelfBaseAdapter
{
	private List<ReadActivityInfo> items;

	public ReadActivityAdapter(Context context, List<ReadActivityInfo> items)
	{
		super(context, "MyReadActivityAdapter");
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry itself, and getItemId uses the position as the id.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getView(int position, View convertView) {
		ReadActivityHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_column_readactivity, null);
			
			holder = new ReadActivityHolder();
			holder.activityView = (ItemReadActivityView) convertView.findViewById(R.id.readactivity_item_module_layout);
			holder.activityView.setAngle(2, UiUtil.dip2px(context, 7.5f));
			holder.activityView.setBackgroundResource(R.color.transparent);
			holder.activityView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.gray_f1f1f1);
			holder.activityView.setImageBackgroud(R.color.transparent);
			holder.activityView.findViewById(R.id.line).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ReadActivityHolder) convertView.getTag();
		}
		// Only the first row gets 10dp of top padding, so the list starts with a gap. setPadding
		// sets all four sides, so a recycled row that was first drops that top padding when reused
		// lower down.
		if (position == 0)
			convertView.setPadding(UiUtil.dip2px(context, 5), UiUtil.dip2px(context, 10), UiUtil.dip2px(context, 5), 0);
		else
			convertView.setPadding(UiUtil.dip2px(context, 5), 0, UiUtil.dip2px(context, 5), 0);

		final ReadActivityInfo item = items.get(position);
		
		// Card width is the screen width minus 14dp; for example, a 1080px screen at density 3
		// gives about 1080 - 42 = 1038px.
		holder.activityView.setWidth(DeviceUtil.getInstance(context).getDisplayWidth()-UiUtil.dip2px(context, 14));
		holder.activityView.showDatas(item);

		return convertView;
	}


	private static final class ReadActivityHolder
	{
		ItemReadActivityView activityView;
	}
}
