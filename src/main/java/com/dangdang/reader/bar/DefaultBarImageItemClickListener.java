/*
 * Keeps track of the one selected default bar image. Each item click hides the previous item's
 * selected marker and shows the clicked item's marker. It then stores the item image's tag as
 * selectedPath, which SelectDefaultBarImageClickListener returns as the url extra.
 */
package com.dangdang.reader.bar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dangdang.reader.R;

final class DefaultBarImageItemClickListener implements AdapterView.OnItemClickListener {
	final SelectDefaultBarImageActivity activity;
	
	DefaultBarImageItemClickListener(SelectDefaultBarImageActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView iv = (ImageView) view.findViewById(R.id.select_default_image_iv);
		if (activity.previewImage != null) {
			activity.previewImage.setVisibility(View.GONE);
		}
		
		activity.previewImage = (ImageView) view.findViewById(R.id.select_default_image_selected);
		activity.previewImage.setVisibility(View.VISIBLE);
		
		activity.selectedPath = (String) iv.getTag();
	}
}
