/*
 * Shows shelf books as cover cells that can switch into a selection mode. The adapter keeps its
 * own list of selected books, which getView reads to draw each marker and getSelectPostions hands
 * out. Callers change the mode with setIsSelectMode and empty the selection with
 * clearSelectPosition.
 */
package com.dangdang.reader.present.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;

import java.util.ArrayList;
import java.util.List;

public final class ShelfSelectAdapter extends ShelfBaseAdapter {
	private List<ShelfBook> shelfBooks;
	/**
	 * Starts empty and is never replaced, so the list returned by getSelectPostions stays the one
	 * getView reads.
	 */
	private List<ShelfBook> selectedBooks = new ArrayList<ShelfBook>();
	private boolean selectMode = false;
	
    public ShelfSelectAdapter(Context context, List<ShelfBook> shelfBooks, Object logTag) {
		super(context, logTag);
		this.shelfBooks = shelfBooks;
	}

    /**
     * The flag is read only in getView, so cells change when they are next bound.
     */
    public void setIsSelectMode(boolean flag) {
    	selectMode = flag;
    }

	public int getCount() {
		return shelfBooks == null ? 0 : shelfBooks.size();
	}

	public Object getItem(int position) {
		return shelfBooks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView) {
		ShelfViewHolder holder;
		// Views are inflated once and their children cached in the tag for recycled cells.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_present_book, null);
			holder = new ShelfViewHolder();
			holder.coverView = (ImageView)convertView.findViewById(R.id.item_present_book_cover_iv);
			holder.selectView = (TextView)convertView.findViewById(R.id.item_present_book_select_tv);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_present_book_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ShelfViewHolder)convertView.getTag();
		}
		//加载书封
		ShelfBook bean = shelfBooks.get(position);
		displayCover(holder.coverView, bean.getCoverPic(), R.drawable.default_cover, "182X260");
		holder.titleView.setText(bean.getTitle());
		if (selectMode) {
			holder.selectView.setSelected(selectedBooks.contains(bean));
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space, so cells keep their layout when
			// the mode toggles.
			holder.selectView.setVisibility(View.INVISIBLE);
		}
        return convertView;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it show on the next bind.
	 */
	public List<ShelfBook> getSelectPostions() {
		return selectedBooks;
	}
	
	public void clearSelectPosition() {
		if (selectedBooks != null) {
			selectedBooks.clear();
		}
    }
	
	private static final class ShelfViewHolder {
		ImageView coverView;
		TextView selectView, titleView;
	}

}
