/*
 * Shows gift books as selectable cover cells. Each book's status picks one of three overlays:
 * status 1 shows the layer image, status 2 shows the label image, and any other status shows the
 * select marker. That marker is drawn selected when the book is in the caller's selectedBooks
 * list. The adapter only reads that list, so selection changes appear once the cells are rebound.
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

public final class SelectPresentAdapter extends ShelfBaseAdapter {
	private List<ReturnGiveDetailVo> books;
	/**
	 * Shared with the caller and checked with contains, so membership follows
	 * ReturnGiveDetailVo.equals.
	 */
	private List<ReturnGiveDetailVo> selectedBooks;

	public SelectPresentAdapter(Context context, List<ReturnGiveDetailVo> books, List<ReturnGiveDetailVo> selectedBooks) {
		super(context, "SelectPresentAdapter");
		this.books = books;
        this.selectedBooks = selectedBooks;
	}

	public int getCount() {
		return books.size();
	}

	public Object getItem(int position) {
		return books.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	protected View getView(int position, View convertView) {
		SelectViewHolder holder;
		// Views are inflated once and their children cached in the tag for recycled cells.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_present_book, null);
			holder = new SelectViewHolder();
			holder.coverView = (ImageView)convertView.findViewById(R.id.item_present_book_cover_iv);
			holder.layerView = (ImageView)convertView.findViewById(R.id.item_present_book_layer_iv);
			holder.labelView = (ImageView)convertView.findViewById(R.id.item_present_book_label_iv);
            holder.selectView = (TextView)convertView.findViewById(R.id.item_present_book_select_tv);
            holder.titleView = (TextView)convertView.findViewById(R.id.item_present_book_name_tv);
            
			convertView.setTag(holder);
		} else {
			holder = (SelectViewHolder)convertView.getTag();
		}
		
		//加载书封
		ReturnGiveDetailVo bean = books.get(position);
		displayCover(holder.coverView, bean.getCoverPic(), R.drawable.default_cover, "182X260");
		holder.titleView.setText(bean.getTitle());
		// Each branch sets all three overlay views, so a recycled cell never keeps an overlay from
		// the book it showed before.
		if (bean.getStatus() == 1) {
			holder.selectView.setVisibility(View.GONE);
			holder.labelView.setVisibility(View.GONE);
			holder.layerView.setVisibility(View.VISIBLE);
		} else if (bean.getStatus() == 2) {
			holder.selectView.setVisibility(View.GONE);
			holder.layerView.setVisibility(View.GONE);
			holder.labelView.setVisibility(View.VISIBLE);
		} else {
			holder.layerView.setVisibility(View.GONE);
			holder.labelView.setVisibility(View.GONE);
			holder.selectView.setVisibility(View.VISIBLE);
			holder.selectView.setSelected(selectedBooks.contains(bean));
		}
		return convertView;
	}
	
	private static final class SelectViewHolder {
		ImageView coverView, layerView, labelView;
		TextView selectView, titleView;
	}

}
