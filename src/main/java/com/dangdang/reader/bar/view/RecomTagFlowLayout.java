/*
 * Shows recommended labels as tappable chips in a flow layout and keeps the list of labels the
 * user has selected. setLabels inflates one chip per label, and each chip's selection icon
 * reflects whether that label is already in the selected list.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.LabelDomain;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class RecomTagFlowLayout extends BaseFlowLayout{

	/**
	 * Five backgrounds and five text colors, both picked by index modulo 5, so each index pairs
	 * one background with one color.
	 */
	private int []labelBackgrounds = {
			R.drawable.item_label_bg1_selected,	
			R.drawable.item_label_bg2,
			R.drawable.item_label_bg3,
			R.drawable.item_label_bg4,
			R.drawable.item_label_bg5
	};
	private String []labelColors={
			"#A68E09",
			"#4067A5",
			"#67894D",
			"#BA3F3B",
			"#825EA8"
	};
    /**
     * The selected labels; getSelects returns this same list, not a copy, so callers see later
     * changes.
     */
    List<LabelDomain> selectedLabels=new ArrayList<LabelDomain>();
	public RecomTagFlowLayout(Context context) {
		super(context);
	}
	public RecomTagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RecomTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public List<LabelDomain> getSelects()
	{
		return selectedLabels;
	}
	public void setLabels(final List<LabelDomain> newLabelDomains) {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        lp.bottomMargin = bottomMargin;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
		
		// Appends chips without clearing old ones. Label 7 uses entry 7 % 5 = 2 of each palette,
		// and each chip is tagged with its position.
		for (int i = 0; i < newLabelDomains.size(); i++)
		{
			final View labelView=View.inflate(getContext(), R.layout.item_label, null);
			final LinearLayout item_label_ll=(LinearLayout) labelView.findViewById(R.id.item_label_ll);
			final ImageView item_label_iv=(ImageView) labelView.findViewById(R.id.item_label_iv);
			TextView item_label_tv=(TextView)labelView.findViewById(R.id.item_label_tv);
			
			item_label_ll.setMinimumHeight(UiUtil.dip2px(getContext(), 40));
			labelView.setBackgroundResource(labelBackgrounds[i%5]);
			labelView.setTag(i);
			item_label_tv.setTextColor(Color.parseColor(labelColors[i%5]));
			
	        final LabelDomain labelDomain = newLabelDomains.get(i);
			item_label_tv.setText(labelDomain.getTagName());
			// Selection is checked with List.contains, so it depends on how LabelDomain defines
			// equality.
			item_label_iv.setSelected(selectedLabels.contains(labelDomain));
			
			labelView.setOnClickListener(new LabelClickListener(this,labelView,newLabelDomains,item_label_iv));
			
            addView(labelView,lp);
		}
	}
	
}
