/*
 * Lists gift books as cover-and-title cells for the nested grid of PresentDetailAdapter; tapping a
 * cell opens that book's store page through BookClickListener.
 */
package com.dangdang.reader.present.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.ReturnGiveDetailVo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;

import java.util.List;

public final class PresentBookAdapter extends ShelfBaseAdapter {
	private List<ReturnGiveDetailVo> books;

    public PresentBookAdapter(Context context, List<ReturnGiveDetailVo> books, 
    		Object logTag) {
		super(context, logTag);
		this.books = books;
	}

	public int getCount() {
		// A null list counts as empty, while getItem and getView read the list directly.
		return books == null ? 0 : books.size();
	}

	public Object getItem(int position) {
		return books.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView) {
		BookViewHolder holder;
		// Views are inflated once and their children cached in the tag; recycled cells reuse them.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_present_book, null);
			holder = new BookViewHolder();
			holder.coverView = (ImageView)convertView.findViewById(R.id.item_present_book_cover_iv);
			holder.selectView = (TextView)convertView.findViewById(R.id.item_present_book_select_tv);
            holder.titleView = (TextView)convertView.findViewById(R.id.item_present_book_name_tv);
            
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder)convertView.getTag();
		}
		
		//加载书封
		ReturnGiveDetailVo bean = books.get(position);
		displayCover(holder.coverView, bean.getCoverPic(), R.drawable.default_cover, "182X260");
		holder.titleView.setText(bean.getTitle());
		// The selection marker in the shared cell layout is not used here, so it is hidden on
		// every bind.
		holder.selectView.setVisibility(View.GONE);
		// A new listener is set on every bind so a recycled cell opens the book now at this
		// position.
		convertView.setOnClickListener(new BookClickListener(this, bean));
		return convertView;
	}
	
	private static final class BookViewHolder {
		ImageView coverView;
		TextView selectView, titleView;
	}
	
}
