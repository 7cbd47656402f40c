/*
 * Binds shelf books one per row into cloud_shelf_item cells. Each cell shows a cover, a title, a
 * type image for buy type 1004, a selection icon in edit mode, and download state. getView caches
 * the child views in an ItemHolder tag and then resets each view on every bind. Edit mode can be
 * set by the four-argument constructor or later through setEdit, which redraws the list.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

public final class ShelfListAdapter2 extends ShelfBaseAdapter {
	private Context adapterContext;
	private List<ShelfBook> books;
	private boolean editMode;

	public ShelfListAdapter2(Context context, List<ShelfBook> books, Object tag) {
		super(context, tag);
		this.adapterContext = context;
		this.books = books;
	}

	/**
	 * Like the three-argument constructor, but it starts in the given edit mode without calling
	 * notifyDataSetChanged.
	 */
	public ShelfListAdapter2(Context context, List<ShelfBook> books, Object tag,boolean isEdit) {
		super(context, tag);
		this.adapterContext = context;
		this.books = books;
		this.editMode = isEdit;
	}

	@Override
	public int getCount() {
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

	public void setEdit(boolean isEdit) {
		this.editMode = isEdit;
		notifyDataSetChanged();
	}

	public boolean isEdit() {
		return editMode;
	}

	@Override
	public View getView(int position, View convertView) {
		View view = createPlaceholderView(position, convertView);
		ItemHolder holder = (ItemHolder) view.getTag();
		if (holder == null) {
			holder = new ItemHolder();
			holder.cover = (DDImageView) view.findViewById(R.id.image);
			holder.typeImg = (DDImageView) view.findViewById(R.id.book_type_img);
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

		String type = book.getBuyType();
		// Only the buy type string 1004 shows the type image. Any other value, including null,
		// hides it, because equals is called on the literal.
		if ("1004".equals(type)) {
			holder.typeImg.setVisibility(View.VISIBLE);
		} else {
			holder.typeImg.setVisibility(View.GONE);
		}

		holder.name.setText(book.getTitle());

		// The time line is hidden on every bind, unlike the cloud shelf cells that use the same
		// layout.
		holder.timeText.setVisibility(View.GONE);

		if (editMode) {
			// In edit mode the download tag is hidden here and never shown below, so an
			// undownloaded book shows only its selection icon.
			holder.downTag.setVisibility(View.GONE);
			holder.selectIcon.bringToFront();
			if (book.isSelect())
				holder.selectIcon.setImageResource(R.drawable.bf_item_select);
			else
				holder.selectIcon.setImageResource(R.drawable.bf_item_unselect);
		} else {
			holder.selectIcon.setImageDrawable(null);
		}

		// With an empty book directory the download tag shows only outside edit mode, and the
		// shadow is hidden. A downloaded book with bookFinish 1 hides the shadow. Any other
		// downloaded book shows the shadow and has the base class update the progress bar.
		if (TextUtils.isEmpty(book.getBookDir())) {
			if (!editMode)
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
		EllipsisTextView name;
		TextView timeText;
		DDImageView selectIcon;
		View downTag;
		View shadow;
		RoundProgressBar downBar;
		DDImageView typeImg;
	}
}
