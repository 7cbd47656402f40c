/*
 * Lists shelf groups, each as a cell with up to four cover thumbnails, a name and a book count,
 * followed by one trailing cell inflated from group_last_item. getCount adds one to the group
 * count, and getItemViewType marks the last position as type 1. createPlaceholderView and getView
 * both branch on that type, so only type-0 cells get a GroupHolder and group data.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

public final class GroupListAdapter extends ShelfBaseAdapter {
	private Context adapterContext;
	private LayoutInflater layoutInflater;
	private List<ShelfGroup> groups;

	public GroupListAdapter(Context context, List<ShelfGroup> groups, Object tag) {
		super(context, tag);
		this.groups = groups;
		this.adapterContext = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Adds one row for the trailing cell, so 3 groups give 4 rows. With a null list the
		// trailing cell is the only row.
		return groups == null ? 1 : groups.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is type 1. With 3 groups, positions 0 to 2 are groups and
		// position 3 is the trailing cell. The two types let the list recycle each layout
		// separately.
		return (position == getCount() - 1) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView) {
		View view = createPlaceholderView(position, convertView);
		// The trailing cell is returned as inflated, with no holder and no bound data.
		if (getItemViewType(position) != 1) {
			GroupHolder holder = (GroupHolder) view.getTag();
			if (holder == null) {
				holder = new GroupHolder();
				holder.covers[0] = (DDImageView) view.findViewById(R.id.img0);
				holder.covers[1] = (DDImageView) view.findViewById(R.id.img1);
				holder.covers[2] = (DDImageView) view.findViewById(R.id.img2);
				holder.covers[3] = (DDImageView) view.findViewById(R.id.img3);
				holder.groupName = (TextView) view.findViewById(R.id.group_name);
				holder.groupNum = (TextView) view.findViewById(R.id.group_num);
				holder.deleteIcon = view.findViewById(R.id.delete_icon);
				holder.editLabel = (TextView) view.findViewById(R.id.select);

				// The shadow and new tag are hidden once, when the holder is first built, because
				// these group cells never show them.
				view.findViewById(R.id.shadow).setVisibility(View.GONE);
				view.findViewById(R.id.new_tag).setVisibility(View.GONE);
				view.setTag(holder);
			}

			ShelfGroup group = groups.get(position);
			int i = 0;
			// Fills covers from the group's first books, up to four. A group of 2 books shows img0
			// and img1. The second loop then hides img2 and img3 and clears their tag and
			// background, so a recycled cell drops an earlier group's covers.
			for (; i < holder.covers.length && i < group.books.size(); i++) {
				ShelfBook book = group.books.get(i);
				holder.covers[i].setVisibility(View.VISIBLE);
				setCoverView(holder.covers[i], book, null, null, null, "70X100", R.drawable.default_cover_small);
			}
			for (; i < holder.covers.length; i++) {
				holder.covers[i].setVisibility(View.GONE);
				holder.covers[i].setTag(null);
				holder.covers[i].setBackgroundDrawable(null);
			}

			holder.groupName.setText(group.group.getName());
			String num = adapterContext.getString(R.string.book_num);
			// book_num is a format string that takes the group's book count.
			num = String.format(num, group.books.size());
			holder.groupNum.setText(num);
			holder.deleteIcon.setVisibility(View.GONE);
			holder.editLabel.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	protected View createPlaceholderView(int position, View convertView) {
		if (convertView == null) {
			if (getItemViewType(position) == 1) {
				convertView = layoutInflater.inflate(R.layout.group_last_item, null);
			} else
				convertView = LayoutInflater.from(adapterContext).inflate(R.layout.group_item_new, null);
		}
		return convertView;
	}

	final class GroupHolder {
		DDImageView[] covers = new DDImageView[4];
		TextView groupName;
		TextView groupNum;
		View deleteIcon;
		TextView editLabel;
	}
}
