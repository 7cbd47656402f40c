/*
 * Binds a list of Area entries to rows of a single TextView plus a selection icon, and marks the
 * row whose area id equals the selected id. setData supplies both the list and that id. Each row
 * gets an AreaClickListener that reports the clicked area through the shared handler field.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.Area;

import java.util.List;

public final class AreaListAdapter extends BaseAdapter
{
	private Context context;
	private List<Area> areas;
	/**
	 * Package-private so that AreaClickListener can post to it.
	 */
	Handler handler;
	/**
	 * Compared against Area.getId(), not against a row position. It stays 0 until setData is
	 * called.
	 */
	private int selectedId;

	public AreaListAdapter(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final int getCount()
	{
		// Before setData, or after it is given null, the list shows no rows instead of failing.
		return this.areas == null ? 0 : this.areas.size();
	}

	@Override
	public final Object getItem(int position)
	{
		// Unlike getCount, this does not guard against a null list, so it needs setData to have
		// supplied one.
		return this.areas.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		AreaViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.store_choose_area_list_item, null);
			holder = new AreaViewHolder();
			holder.areaName = ((TextView)convertView.findViewById(R.id.area_tv));
			holder.selectIcon = convertView.findViewById(R.id.select_iv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AreaViewHolder)convertView.getTag();
		}
		Area area = this.areas.get(position);
		holder.areaName.setText(area.getName());
		// A new listener is attached on every bind, so a recycled row reports the area it
		// currently shows rather than the one it was first built for.
		holder.areaName.setOnClickListener(new AreaClickListener(this, area));
		// A recycled row may carry the other state, so both branches set the text color and the
		// icon visibility explicitly.
		if (area.getId() == this.selectedId)
		{
			holder.areaName.setTextColor(this.context.getResources().getColor(R.color.red_ff4e4e));
			holder.selectIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.areaName.setTextColor(this.context.getResources().getColor(R.color.text_black_000000));
			holder.selectIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list reference and calls no notifyDataSetChanged, so the caller must
	 * refresh the list itself.
	 */
	public final void setData(int selectedId, List<Area> areas)
	{
		this.selectedId = selectedId;
		this.areas = areas;
	}

	final class AreaViewHolder
	{
		TextView areaName;
		View selectIcon;
	}
}
