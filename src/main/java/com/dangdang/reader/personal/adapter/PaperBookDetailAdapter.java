/*
 * Lists the books in a paper-book order, showing each book's cover, product name, and a line with
 * price and quantity in which the price part is colored red.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.OrderList;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;

import java.util.List;

/**
 * 纸质书订单明细adapter
 * 
 * 
 */
public final class PaperBookDetailAdapter extends ShelfBaseAdapter {
	private List<OrderList.OrderItem2> list;
	private Spannable spannable;

	/**
	 * Swaps the list without notifying; a null list gives zero rows.
	 */
	public final void setmList(List<OrderList.OrderItem2> mList) {
		this.list = mList;
	}

	public PaperBookDetailAdapter(Context context, Object controller, List<OrderList.OrderItem2> mList) {
		super(context, controller);
		this.list = mList;
	}

	public final int getCount() {
		return list == null ? 0 : list.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	final class PaperBookDetailViewHolder {
		ImageView cover;
		TextView bookName;
		TextView author;
	}

	protected final View getView(int position, View convertView) {
		PaperBookDetailViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paper_book_detail_item, null);
			viewHolder = new PaperBookDetailViewHolder();
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
			viewHolder.bookName = (TextView) convertView.findViewById(R.id.bookname);
			viewHolder.author = (TextView) convertView.findViewById(R.id.author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PaperBookDetailViewHolder) convertView.getTag();
		}
		OrderList.OrderItem2 item = list.get(position);

		// The cover URL is built for a 200X200 image, while 98X140 is passed to displayPaperCover.
		displayPaperCover(viewHolder.cover, ImageConfig.getPaperBookCoverBySize(item.getUrl(), "200X200"), "98X140");
		viewHolder.bookName.setText(item.getProductName());

		// The line is priceFlag, then the price, two spaces, x and the count; for a price of 12.5
		// and a count of 2, it ends in 12.5  x2.
		viewHolder.author.setText(priceFlag + item.getPrice() + "  x" + item.getNum());

		String price = viewHolder.author.getText().toString();
		if (!Utils.isStringEmpty(price)) {
			spannable = new SpannableString(price);
			// The red span runs from the start to one character before the first x, covering the
			// flag, the price and the first of the two spaces, so the quantity part stays
			// uncolored.
			spannable.setSpan(new ForegroundColorSpan(Utils.getColorResource(context, R.color.red_ff4e4e)), 0,
					price.indexOf("x") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.author.setText(spannable);
		}
		return convertView;
	}

}
