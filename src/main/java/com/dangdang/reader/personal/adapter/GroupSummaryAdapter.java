/*
 * Shows each shelf group as a four-cover group_item_new cell with its display name and book count,
 * and adds no trailing cell. getView caches the cell's child views in a GroupHolder on first use.
 * It then fills covers from the group's first four books and hides the remaining slots. On every
 * bind it forces the delete, select, shadow and new-tag views off.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

/**
 * 分组 4格适配器
 *
 */
public final class GroupSummaryAdapter extends ShelfBaseAdapter {
	private Context adapterContext;
	private List<ShelfGroup> groups;

	public GroupSummaryAdapter(Context context, List<ShelfGroup> groups, Object tag) {
		super(context, tag);
		this.groups = groups;
		this.adapterContext = context;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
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
	public View getView(int position, View convertView) {
		View view = createPlaceholderView(position, convertView);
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
			holder.selectIcon = (TextView) view.findViewById(R.id.select);
			holder.shadow = view.findViewById(R.id.shadow);
			holder.newTag = (TextView) view.findViewById(R.id.new_tag);
			// The progress bar is switched to group style once per inflated cell, when the holder
			// is built. It is not kept in the holder.
			RoundProgressBar downBar = (RoundProgressBar) view.findViewById(R.id.down_bar);
			downBar.setGroup();
			view.setTag(holder);
		}

		ShelfGroup group = groups.get(position);
		int i = 0;
		// A group of 3 books fills img0 to img2. The next loop hides img3 and clears its tag and
		// background, so a recycled cell does not keep an earlier group's cover.
		for (; i < holder.covers.length && i < group.books.size(); i++) {
			ShelfBook book = group.books.get(i);
			holder.covers[i].setVisibility(View.VISIBLE);
			displayCover(holder.covers[i], book.getCoverPic(), R.drawable.default_cover_small, "84X120");
		}
		for (; i < holder.covers.length; i++) {
			holder.covers[i].setVisibility(View.GONE);
			holder.covers[i].setTag(null);
			holder.covers[i].setBackgroundDrawable(null);
		}

		// Group id 0 gets the fixed ungrouped label. Any other id shows the name that ShelfManager
		// derives from the stored group name.
		if (group.group.getId() == 0) {
			holder.groupName.setText("未分组");
		} else {
			String groupName = group.group.getName();
			ShelfManager dataManager = ShelfManager.getInstance(adapterContext);
			holder.groupName.setText(dataManager.getBuyGroupName(groupName));
		}
		String num = adapterContext.getString(R.string.book_num);
		num = String.format(num, group.books.size());
		holder.groupNum.setText(num);

		holder.deleteIcon.setVisibility(View.GONE);
		holder.selectIcon.setVisibility(View.GONE);
		holder.shadow.setVisibility(View.GONE);
		// The new tag is INVISIBLE rather than GONE, so it still takes its layout space.
		holder.newTag.setVisibility(View.INVISIBLE);

		return view;
	}

	@Override
	protected View createPlaceholderView(int position, View convertView) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.group_item_new, null);
		return convertView;
	}

	final class GroupHolder {
		DDImageView[] covers = new DDImageView[4];
		TextView groupName;
		TextView groupNum;
		View deleteIcon;
		TextView selectIcon;
		View shadow;
		TextView newTag;
	}
}
