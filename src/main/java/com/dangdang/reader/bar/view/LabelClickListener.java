/*
 * Toggles a tag label in and out of the flow layout's selected set when its view is tapped, and
 * mirrors the new state on the check image.
 */
package com.dangdang.reader.bar.view;

import android.view.View;
import android.widget.ImageView;

import com.dangdang.reader.domain.LabelDomain;

import java.util.List;

final class LabelClickListener implements android.view.View.OnClickListener
{
	final RecomTagFlowLayout layout;
	final View tagView;
	final List labels;
	final ImageView checkImage;

	LabelClickListener(RecomTagFlowLayout flowLayout, View view, List list, ImageView imageView)
	{
		layout = flowLayout;
		tagView = view;
		labels = list;
		checkImage = imageView;
	}

	@Override
	public final void onClick(View view)
	{
		// The tapped view's tag must be an Integer index into labels; it picks the LabelDomain to
		// toggle.
		int position = ((Integer)tagView.getTag()).intValue();
		LabelDomain label = (LabelDomain)labels.get(position);
		// The membership test uses the list's contains, so it depends on how LabelDomain compares
		// for equality.
		if (layout.selectedLabels.contains(label))
		{
			layout.selectedLabels.remove(label);
			checkImage.setSelected(false);
		} else
		{
			layout.selectedLabels.add(label);
			checkImage.setSelected(true);
		}
	}
}
