/*
 * Adapts the folder list for the folder popup. Position 0 is a synthetic "all" entry and every
 * real folder sits one position later. Rows are built in code as a cover image followed by a
 * label, and the selected position gets a check mark.
 */
package com.dangdang.multiimageselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.multiimageselector.bean.FolderItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表：第一项是全部图片
 */
final class FolderAdapter extends BaseAdapter {

	private final Context mContext;
	private List<FolderItem> mFolders = new ArrayList<FolderItem>();
	/**
	 * A position in adapter terms, so 0 means the "all" entry, not the first folder.
	 */
	private int mLastSelected = 0;

	FolderAdapter(Context context) {
		mContext = context;
	}

	void setData(List<FolderItem> folders) {
		mFolders = folders == null ? new ArrayList<FolderItem>() : folders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra row is the "all" entry, so an empty list still gives a count of 1.
		return mFolders.size() + 1;
	}

	@Override
	public FolderItem getItem(int i) {
		// Returns null for the "all" entry, so callers must handle a null item at 0.
		return i == 0 ? null : mFolders.get(i - 1);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private int getTotalImageSize() {
		int result = 0;
		for (FolderItem f : mFolders) {
			// Adds up every folder's image count for the "all" label. For example, folders of 3
			// and 5 images show 8.
			result += f.images.size();
		}
		return result;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LinearLayout row;
		// A recycled row is reused only if it is a LinearLayout; its children are then read by
		// position, cover first and label second.
		if (view instanceof LinearLayout) {
			row = (LinearLayout) view;
		} else {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// Converts 60 dp to pixels for the square cover; a quarter of it is used as the
			// label's left padding.
			int size = (int) (60 * mContext.getResources().getDisplayMetrics().density);
			ImageView cover = new ImageView(mContext);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(cover, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(mContext);
			name.setPadding(size / 4, 0, 0, 0);
			row.addView(name);
		}
		ImageView cover = (ImageView) row.getChildAt(0);
		TextView name = (TextView) row.getChildAt(1);
		String label;
		String coverPath = null;
		if (i == 0) {
			label = mContext.getString(R.string.folder_all) + " (" + getTotalImageSize() + ")";
			// The "all" entry borrows the first folder's cover, and shows none when there are no
			// folders.
			if (!mFolders.isEmpty() && mFolders.get(0).cover != null) {
				coverPath = mFolders.get(0).cover.path;
			}
		} else {
			FolderItem f = getItem(i);
			label = f.name + " (" + f.images.size() + ")";
			coverPath = f.cover == null ? null : f.cover.path;
		}
		name.setText((mLastSelected == i ? "\u2713 " : "") + label);
		if (coverPath != null) {
			ImageLoader.getInstance().displayImage("file://" + coverPath, cover);
		}
		return row;
	}

	/**
	 * Skips the redraw when the selection does not change.
	 */
	void setSelectIndex(int i) {
		if (mLastSelected == i) {
			return;
		}
		mLastSelected = i;
		notifyDataSetChanged();
	}

	int getSelectIndex() {
		return mLastSelected;
	}
}
