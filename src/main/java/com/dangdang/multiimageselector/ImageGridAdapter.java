/*
 * Adapts a list of images for a grid, with an optional camera cell at position 0 that shifts every
 * image by one. The selection is kept as ImageItem objects and compared with equals. Selected
 * cells show a dark overlay and a check mark when the indicator is enabled. Cell size comes from
 * setItemSize, and images load only once a size is known.
 */
package com.dangdang.multiimageselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.multiimageselector.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：第一格可以是拍照，选中的图片盖一层并打勾
 */
final class ImageGridAdapter extends BaseAdapter {

	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_NORMAL = 1;

	private final Context mContext;
	/**
	 * When true, position 0 is the camera cell, and getCount, getItem and getItemViewType all
	 * shift by one.
	 */
	private boolean mShowCamera;
	private boolean mShowSelectIndicator = true;
	private List<ImageItem> mImages = new ArrayList<ImageItem>();
	/**
	 * Cleared by setData, so a selection must be applied again after new data arrives.
	 */
	private final List<ImageItem> mSelectedImages = new ArrayList<ImageItem>();
	private int mItemSize;
	private AbsListView.LayoutParams mItemLayoutParams;

	ImageGridAdapter(Context context, boolean showCamera) {
		mContext = context;
		mShowCamera = showCamera;
		mItemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	void showSelectIndicator(boolean show) {
		mShowSelectIndicator = show;
	}

	void setShowCamera(boolean showCamera) {
		if (mShowCamera == showCamera) {
			return;
		}
		mShowCamera = showCamera;
		notifyDataSetChanged();
	}

	boolean isShowCamera() {
		return mShowCamera;
	}

	/** 选中或取消选中一张图片 */
	void select(ImageItem image) {
		// Toggles: selecting an already selected image removes it.
		if (mSelectedImages.contains(image)) {
			mSelectedImages.remove(image);
		} else {
			mSelectedImages.add(image);
		}
		notifyDataSetChanged();
	}

	/** 按路径选中 */
	void setDefaultSelected(ArrayList<String> resultList) {
		// Paths that match no loaded image are skipped, so this only works after setData has
		// supplied the images.
		mSelectedImages.clear();
		for (String path : resultList) {
			ImageItem image = getImageByPath(path);
			if (image != null) {
				mSelectedImages.add(image);
			}
		}
		notifyDataSetChanged();
	}

	private ImageItem getImageByPath(String path) {
		for (ImageItem image : mImages) {
			// Compares paths case-insensitively and returns the first match.
			if (image.path.equalsIgnoreCase(path)) {
				return image;
			}
		}
		return null;
	}

	void setData(List<ImageItem> images) {
		mSelectedImages.clear();
		mImages = images == null ? new ArrayList<ImageItem>() : images;
		notifyDataSetChanged();
	}

	/**
	 * Each cell becomes a square of the column width. Repeating the same width causes no redraw.
	 */
	void setItemSize(int columnWidth) {
		if (mItemSize == columnWidth) {
			return;
		}
		mItemSize = columnWidth;
		mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the list from handing a camera TextView to an image cell, or the
		// reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mShowCamera && position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
	}

	@Override
	public int getCount() {
		// For example, 10 images with the camera shown give 11 cells.
		return mShowCamera ? mImages.size() + 1 : mImages.size();
	}

	@Override
	public ImageItem getItem(int i) {
		if (mShowCamera) {
			// The camera cell has no item and yields null.
			return i == 0 ? null : mImages.get(i - 1);
		}
		return mImages.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (getItemViewType(i) == TYPE_CAMERA) {
			TextView camera = view instanceof TextView ? (TextView) view : new TextView(mContext);
			camera.setText("拍照");
			camera.setGravity(Gravity.CENTER);
			camera.setBackgroundColor(Color.DKGRAY);
			camera.setTextColor(Color.WHITE);
			camera.setLayoutParams(mItemLayoutParams);
			return camera;
		}
		Holder holder;
		// A recycled view without a Holder tag, such as the camera TextView, is not reused; a new
		// frame is built instead.
		if (view == null || !(view.getTag() instanceof Holder)) {
			FrameLayout frame = new FrameLayout(mContext);
			holder = new Holder();
			holder.image = new ImageView(mContext);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			frame.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.mask = new View(mContext);
			// The overlay is half-transparent black over the image; the check sits on top in the
			// top-right corner.
			holder.mask.setBackgroundColor(0x88000000);
			frame.addView(holder.mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.check = new TextView(mContext);
			holder.check.setTextColor(Color.WHITE);
			holder.check.setText("\u2713");
			frame.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			frame.setTag(holder);
			view = frame;
		} else {
			holder = (Holder) view.getTag();
		}
		ImageItem data = getItem(i);
		// The overlay and check appear only while the indicator is enabled, even if the image is
		// in the selection list.
		boolean selected = mShowSelectIndicator && mSelectedImages.contains(data);
		holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
		// Images are not requested while the item size is still 0.
		if (mItemSize > 0) {
			ImageLoader.getInstance().displayImage("file://" + data.path, holder.image);
		}
		// Applied on every bind so recycled cells pick up a changed item size.
		view.setLayoutParams(mItemLayoutParams);
		return view;
	}

	private static final class Holder {
		ImageView image;
		View mask;
		TextView check;
	}
}
