/*
 * Binds a list of borrowed shelf books to cloud_shelf_item cells. getView reuses or inflates a
 * cell and caches its child views in an ItemHolder kept as the view tag. It then fills the cover,
 * title, remaining borrow time, selection icon and download state from the book at that position.
 * setEdit flips the edit flag and redraws the list, so the selection icons follow the flag.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

public final class CloudShelfAdapter extends ShelfBaseAdapter {
	private Context adapterContext;
	private List<ShelfBook> books;
	private ShelfManager dataManager;
	/**
	 * When true, each cell shows a selected or unselected icon. It changes only through setEdit.
	 */
	private boolean editMode;

	public CloudShelfAdapter(Context context, List<ShelfBook> books, Object tag) {
		super(context, tag);
		this.adapterContext = context;
		this.books = books;
		this.dataManager = ShelfManager.getInstance(context);
	}

	/**
	 * In edit mode every cell shows whether its book is selected.
	 */
	public void setEdit(boolean isEdit) {
		this.editMode = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView index the list directly, so they are
		// only reached when it is non-null.
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView) {
		View view = createPlaceholderView(position, convertView);
		ItemHolder holder = (ItemHolder) view.getTag();
		if (holder == null) {
			holder = new ItemHolder();
			holder.cover = (DDImageView) view.findViewById(R.id.image);
			holder.selectIcon = (DDImageView) view.findViewById(R.id.select);
			holder.name = (EllipsisTextView) view.findViewById(R.id.name);
			holder.timeText = (TextView) view.findViewById(R.id.time);
			holder.downTag = view.findViewById(R.id.down_tag);
			holder.shadow = view.findViewById(R.id.shadow);
			holder.downBar = (RoundProgressBar) view.findViewById(R.id.down_bar);
			view.setTag(holder);
		}

		ShelfBook book = books.get(position);
		displayCover(holder.cover, book.getCoverPic(), R.drawable.default_cover, "182X260");

		holder.name.setText(book.getTitle());

		// ShelfManager derives the remaining borrow time from the start and total borrow times,
		// and Utils turns it into the tip text.
		long lastTime = dataManager.getLastTime(book.getBorrowStartTime(), book.getBorrowTotalTime());
		holder.timeText.setText(Utils.initBorrowTip(lastTime, adapterContext));

		if (editMode) {
			// Brought to the front so the icon draws above the cover.
			holder.selectIcon.bringToFront();
			holder.selectIcon.setImageResource(book.isSelect() ? R.drawable.bf_item_select : R.drawable.bf_item_unselect);
		} else {
			// Cells are recycled, so the icon must be cleared here. Otherwise a cell last drawn in
			// edit mode would keep its icon.
			holder.selectIcon.setImageDrawable(null);
		}

		// An empty book directory shows the download tag and no shadow. Otherwise the tag is
		// hidden, a bookFinish of 1 hides the shadow, and any other value shows the shadow and has
		// the base class update the round progress bar.
		if (TextUtils.isEmpty(book.getBookDir())) {
			holder.downTag.setVisibility(View.VISIBLE);
			holder.shadow.setVisibility(View.GONE);
		} else {
			holder.downTag.setVisibility(View.GONE);

			if (book.getBookFinish() == 1) {
				holder.shadow.setVisibility(View.GONE);
			} else {
				holder.shadow.setVisibility(View.VISIBLE);
				updateProgressBar(book, holder.downBar);
			}
		}

		return view;
	}

	@Override
	protected View createPlaceholderView(int position, View convertView) {
		if (convertView == null)
			convertView = LayoutInflater.from(adapterContext).inflate(R.layout.cloud_shelf_item, null);
		return convertView;
	}

	final class ItemHolder {
		DDImageView cover;
		DDImageView selectIcon;
		EllipsisTextView name;
		TextView timeText;
		View downTag;
		View shadow;
		RoundProgressBar downBar;
	}
}
