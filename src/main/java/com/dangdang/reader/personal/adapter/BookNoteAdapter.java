/*
 * Shows the user's book-note entries, one row per CardItem, with the cover, book name, author,
 * note count and stored date. Recycled rows are reused through a tagged view holder.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseItem;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.CoverUrlUtil;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;

import java.util.List;

/**
 * 个人中心笔记adapter
 * 
 */
public final class BookNoteAdapter extends ShelfBaseAdapter {

	protected List<? extends BaseItem> items;

	/**
	 * Keeps the given list by reference, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public BookNoteAdapter(Context context, Object controller, List<? extends BaseItem> m) {
		super(context, controller);
		this.items = m;
	}

	private final class BookNoteViewHolder {
		ImageView cover;
		TextView bookName;
		TextView author;
		TextView title;
		TextView tag;
		TextView date;
		TextView count;
	}

	@Override
	protected final View getView(int position, View convertView) {
		BookNoteViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.personal_book_note_item, null);
			holder = new BookNoteViewHolder();

			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.bookName = (TextView) convertView.findViewById(R.id.bookname);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tag = (TextView) convertView.findViewById(R.id.tag);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.count = (TextView) convertView.findViewById(R.id.count);

			convertView.setTag(holder);
		} else {
			holder = (BookNoteViewHolder) convertView.getTag();
		}

		// Every element is cast to CardItem, so the list must hold only CardItem objects.
		CardItem item = (CardItem) items.get(position);

		// The whole item is kept under a keyed tag, apart from the holder tag, so code that holds
		// the row can read its note data.
		convertView.setTag(R.id.tag_1, item);
		// 封面
		String pictureUrl = CoverUrlUtil.getPicUrl(item.productId, item.cover, "140X200");
		displayCover(holder.cover, pictureUrl, R.drawable.default_cover, "140X200");

		// 设置书名
		holder.bookName.setText(item.bookname);

		// 作者
		holder.author.setText(item.author);

		// 设置笔记条数
		holder.count.setText(String.format(Utils.getStringResource(context, R.string.personal_main_note_count_format),
				item.count));
		// 时间
		String time = StringParseUtil.getFormatTime(item.storeDateLong * 1000L);
		holder.date.setText(time);
		convertView.setBackgroundResource(R.drawable.item_click_bg_wg);
		return convertView;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

}
