/*
 * Shows shelf groups as grid cells with up to four book covers, a name and a book count. Outside
 * edit mode it adds one trailing add tile. When the first group has no books it is hidden, and
 * every position shifts by one. Edit mode, set through setEdit, shows selection counts and, for
 * EDIT_BOOK, delete icons whose clicks reach handler through GroupClickListener. Each cell also
 * shows a badge summing subscription counts and, outside edit mode, a shadow when any book's
 * finish flag is not 1.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

public final class ShelfGroupAdapter extends ShelfBaseAdapter {
	/**
	 * Element 0 is treated specially: it is skipped whenever its book list is empty.
	 */
	private List<ShelfGroup> groups;

	private EditType editType;

	private boolean editMode = false;

	private Context mContext;

	/**
	 * Package-private so that GroupClickListener can post delete clicks to it.
	 */
	Handler handler;

	public ShelfGroupAdapter(Context context, List<ShelfGroup> groups, Handler handler, Object sign) {
		super(context, sign);
		this.groups = groups;
		this.mContext = context;
		this.handler = handler;
	}

	/**
	 * Redraws at once; editType is read only while editMode is true.
	 */
	public final void setEdit(boolean edit, EditType editType) {
		this.editMode = edit;
		this.editType = editType;
		notifyDataSetChanged();
	}

	public final boolean isEdit() {
		return editMode;
	}

	@Override
	public final int getCount() {
		// Edit mode has no add tile. For example, three groups with an empty first group give 2
		// cells.
		if (editMode) {
			int count = 0;
			if (groups != null && !groups.isEmpty()) {
				// A null or empty list gives 0, as there is no group to show.
				count = groups.get(0).books.isEmpty() ? groups.size() - 1 : groups.size();
			}
			return count;
		}

		// Outside edit mode one add tile is counted. A null or empty list gives just that tile,
		// three groups with an empty first group give 3, and three groups with a non-empty first
		// group give 4.
		return groups == null || groups.size() == 0 ? 1 : (groups.get(0).books.isEmpty() ? groups.size() : (groups.size() + 1));
	}

	@Override
	public final Object getItem(int position) {
		// No item objects are exposed; cells are built from groups inside getView.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	protected final View createPlaceholderView(int type, View view) {
		// The type argument is ignored; every cell, group or add tile, uses the one group_item_new
		// layout.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.group_item_new, null);
		}
		return view;
	}

	@Override
	public final View getView(int position, View convertView) {
		convertView = createPlaceholderView(position, convertView);
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		// The holder is built once per inflated view and reused from the tag afterwards.
		if (holder == null) {
			holder = new GroupViewHolder();
			holder.covers[0] = (DDImageView) convertView.findViewById(R.id.img0);
			holder.covers[1] = (DDImageView) convertView.findViewById(R.id.img1);
			holder.covers[2] = (DDImageView) convertView.findViewById(R.id.img2);
			holder.covers[3] = (DDImageView) convertView.findViewById(R.id.img3);
			holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
			holder.countView = (TextView) convertView.findViewById(R.id.group_num);
			holder.deleteIcon = convertView.findViewById(R.id.delete_icon);
			holder.selectView = (TextView) convertView.findViewById(R.id.select);
			holder.shadowView = convertView.findViewById(R.id.shadow);
			holder.newTagView = (TextView) convertView.findViewById(R.id.new_tag);
			holder.coverLayout = convertView.findViewById(R.id.cover_layout);

			RoundProgressBar downBar = (RoundProgressBar) convertView.findViewById(R.id.down_bar);
			downBar.setGroup();

			convertView.setTag(holder);
		}

		// Every position is a group in edit mode; otherwise all but the last are groups and the
		// last is the add tile.
		if (editMode || position != getCount() - 1) {
			int index = position;
			// Skips a hidden empty first group. For example, position 0 then shows groups.get(1).
			if (groups.get(0).books.isEmpty()) {
				index++;
			}
			ShelfGroup group = groups.get(index);
			int btn_bg;
			int finishCnt = 0;
			int newPart = 0;

			int i = 0;
			// Fills covers from the group's first books, up to four.
			while (i < holder.covers.length && i < group.books.size()) {
				ShelfBook book = group.books.get(i);
				holder.covers[i].setVisibility(View.VISIBLE);
				setCoverView(holder.covers[i], book, null, null, null, "70X100", R.drawable.default_cover_small);
				i++;
			}
			// Leftover cover slots are hidden and their tag and background cleared, so a recycled
			// cell shows no cover from another group.
			while (i < holder.covers.length) {
				holder.covers[i].setVisibility(View.GONE);
				holder.covers[i].setTag(null);
				holder.covers[i].setBackgroundDrawable(null);
				i++;
			}

			holder.coverLayout.setBackgroundResource(R.drawable.round_corner_bg_gray_dark_selector);
			holder.nameView.setText(group.group.getName());
			String booknum = String.format(mContext.getString(R.string.book_num), group.books.size());
			holder.countView.setText(booknum);
			if (editMode) {
				switch (editType) {
				case EDIT_BOOK:
					// 黙认分组不能删除
					if (group.group.getId() == 0) {
						holder.deleteIcon.setVisibility(View.GONE);
					} else {
						holder.deleteIcon.setVisibility(View.VISIBLE);
					}
					// The listener is attached even when the icon is hidden for group id 0.
					holder.deleteIcon.setOnClickListener(new GroupClickListener(this, group));
					break;
				case FOLLOW_BOOK:
					holder.deleteIcon.setVisibility(View.GONE);
					break;

				default:
					break;
				}

				int selectCount = 0;
				for (ShelfBook book : group.books) {
					if (book.isSelect()) {
						selectCount++;
					}
					// Counts books whose getBookFinish is not 1; the count drives the shadow shown
					// outside edit mode.
					if (book.getBookFinish() != 1) {
						finishCnt++;
					}
					newPart = countNewParts(book, newPart);
				}
				holder.selectView.setVisibility(View.VISIBLE);
				// The select badge background changes once at least one book in the group is
				// selected.
				btn_bg = selectCount > 0 ? R.drawable.bf_group_select : R.drawable.bf_group_select_none;
				holder.selectView.setBackgroundResource(btn_bg);
				holder.selectView.setText(String.valueOf(selectCount));
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
				holder.selectView.setVisibility(View.GONE);
				for (ShelfBook book : group.books) {
					if (book.getBookFinish() != 1) {
						finishCnt++;
					}
					newPart = countNewParts(book, newPart);
				}
			}

			if (finishCnt > 0 && !editMode) {
				holder.shadowView.setVisibility(View.VISIBLE);
			} else {
				holder.shadowView.setVisibility(View.GONE);
			}

			LogM.d("follow", "newPart = " + newPart);

			if (newPart > 0) {
				holder.newTagView.setVisibility(View.VISIBLE);
				holder.newTagView.bringToFront();
				// The badge is capped. For example, 120 new parts show as 99+.
				if (newPart > 99) {
					holder.newTagView.setText("99+");
				} else {
					holder.newTagView.setText(String.valueOf(newPart));
				}
			} else {
				holder.newTagView.setVisibility(View.INVISIBLE);
			}
		} else {
			// The add tile hides covers, icons and badges with INVISIBLE, and changes the cell's
			// background to the add drawable.
			for (DDImageView userImage : holder.covers) {
				userImage.setVisibility(View.INVISIBLE);
			}
			holder.nameView.setText("导入图书");
			holder.countView.setText("");
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.selectView.setVisibility(View.INVISIBLE);
			holder.shadowView.setVisibility(View.INVISIBLE);
			holder.newTagView.setVisibility(View.INVISIBLE);

			holder.coverLayout.setBackgroundResource(R.drawable.bf_add_item);

		}
		return convertView;
	}

	private static int countNewParts(ShelfBook book, int newPart) {
		// Adds getSubscriptionCount only for books whose type is not BOOK_TYPE_NOT_NOVEL and only
		// when the count is positive. For example, counts 3, 0 and -1 add up to 3.
		if (book.getBookType() != ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL) {
			int count = book.getSubscriptionCount();
			if (count > 0) {
				newPart += count;
			}
		}
		return newPart;
	}

	final class GroupViewHolder {
		/**
		 * Four slots, matching img0 to img3; the cover loops stop at whichever is shorter, the
		 * slots or the group's books.
		 */
		DDImageView[] covers = new DDImageView[4];
		TextView nameView;
		TextView countView;
		View shadowView;
		TextView selectView;
		View deleteIcon;
		TextView newTagView;
		View coverLayout;
	}
}
