/*
 * Shows default images by URL, collecting the URLs in a list created in the constructor. Each row
 * loads its trimmed URL into an image view through ImageManager and tags that view with the same
 * URL.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.ArrayList;

public final class SelectDefaultImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imageUrls;

	public SelectDefaultImageAdapter(Context context) {
		this.context = context;
		// The list is never null, so getCount and getItem work before any data is set.
		imageUrls =  new ArrayList<String>();
	}

	/**
	 * Appends instead of replacing, so repeated calls add up, duplicates included. Null is
	 * ignored, and the view is not notified.
	 */
	public void setData(ArrayList<String> urls) {
		if (urls != null)
			imageUrls.addAll(urls);
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < imageUrls.size() ? imageUrls
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectImageViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_select_default_image, null);
			holder = new SelectImageViewHolder();

			holder.image = (ImageView) view.findViewById(R.id.select_default_image_iv);
			holder.selectedIcon = (ImageView) view.findViewById(R.id.select_default_image_selected);

			view.setTag(holder);
		} else
			holder = (SelectImageViewHolder) view.getTag();

		String imageUrl = imageUrls.get(position);
		// Trimming comes before both loading and tagging, so the tag holds exactly the string that
		// was requested.
		imageUrl = imageUrl.trim();
		ImageManager.getInstance().dislayImage(imageUrl, holder.image, 0);
		// The tag lets code holding the image view read which URL it shows.
		holder.image.setTag(imageUrl);
		return view;
	}

	final class SelectImageViewHolder {
		ImageView image;
		ImageView selectedIcon;
	}
}
