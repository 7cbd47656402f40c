/*
 * Adapts a list of article items into rows that each show the item's plan activity info in an
 * ItemReadActivityView. getView inflates and styles a row once, keeps the activity view in a
 * holder stored as the row's tag, and on every call resets padding, visibility and width before
 * binding data. Items without plan activity info are still counted but their rows are hidden.
 */
package com.dangdang.reader.find.adapter;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public final class ColumnReadActivityAdapter extends ShelfBaseAdapter{
	
	/**
	 * Held by reference, not copied; a null list makes getCount return 0.
	 */
	private List<ArticleListItem> articles;
	
	
	public ColumnReadActivityAdapter(final Context context,
			final List<ArticleListItem> datas) {
		super(context, "CommColumnReadActivityAdapter");
		this.articles = datas;
	}

	
	@Override
	public final int getCount() {
		return this.articles == null ? 0 : this.articles.size();
	}

	
	@Override
	public final Object getItem(final int position) {
		return this.articles.get(position);
	}

	
	@Override
	public final long getItemId(final int position) {
		return position;
	}

	
	@Override
	protected final View getView(final int position, View convertView) {
		ColumnViewHolder viewHolder = null;
		// Inflation and styling happen only for a new row; a passed-in view already carries this
		// setup and its holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.item_column_readactivity,
					null);
			viewHolder = new ColumnViewHolder();
			viewHolder.readActivityView = (ItemReadActivityView) convertView.findViewById(R.id.readactivity_item_module_layout);
			viewHolder.readActivityView.setAngle(2,
					UiUtil.dip2px(context, 7.5f));
			viewHolder.readActivityView.setBackgroundResource(R.color.transparent);
			viewHolder.readActivityView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.gray_f1f1f1);
			viewHolder.readActivityView.setImageBackgroud(R.color.transparent);
			viewHolder.readActivityView.findViewById(R.id.line).setVisibility(View.GONE);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ColumnViewHolder)convertView.getTag();
		}

		// Padding is set on every bind because a reused view may have been row 0 before; only the
		// first row gets the 10dp top gap.
		if (position == 0) {
			convertView.setPadding(UiUtil.dip2px(context, 5),
					UiUtil.dip2px(context, 10), UiUtil.dip2px(context, 5), 0);
		} else {
			convertView.setPadding(UiUtil.dip2px(context, 5), 0,
					UiUtil.dip2px(context, 5), 0);
		}
		final ArticleListItem entity = this.articles.get(position);
		// Both branches are needed so a reused row hidden for a previous item becomes visible
		// again.
		if (entity.getPlanActivityInfo()== null){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
		}
		// Width is the display width minus 14dp; for example, on a 1080px screen where 14dp is
		// 42px, the view is 1038px wide.
		viewHolder.readActivityView.setWidth(DeviceUtil.getInstance(context).getDisplayWidth()-UiUtil.dip2px(context, 14));
		viewHolder.readActivityView.showDatas(entity.getPlanActivityInfo());
		return convertView;
	}
	
	
	private static final class ColumnViewHolder{
		ItemReadActivityView readActivityView;
	}
	
}
