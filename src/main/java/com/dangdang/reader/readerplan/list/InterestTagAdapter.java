/*
 * Binds a list of interest tags to fixed-size text labels. Each label takes its background
 * selector and text colour from four parallel palettes, picked through a caller-supplied map from
 * list position to palette index. The caller marks one tag as chosen with setChooseInterest.
 * getView compares each tag to that choice by reference: the chosen label is put in its selected
 * state with white text, and the others get their palette colour. View holders are stored on
 * recycled views with setTag and read back with getTag.
 */
package com.dangdang.reader.readerplan.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.readerplan.domain.InterestTag;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签适配器
 */
public final class InterestTagAdapter extends ShelfBaseAdapter {
    private List<InterestTag> tags;
    private InterestTag selectedTag;


    /**
     * Kept in the same order as tagColors, so one palette index picks a matching background and
     * text colour.
     */
    private int[] tagBackgrounds = new int[] {
            R.drawable.rp_choose_interest_bg_red_ff6060_selector,
            R.drawable.rp_choose_interest_bg_blue_3ec8ff_selector,
            R.drawable.rp_choose_interest_bg_green_43cf7f_selector,
            R.drawable.rp_choose_interest_bg_yellow_ffa21c_selector
    };
    private int[] tagColors = new int[] {
            R.color.red_ff6060, R.color.blue_3b76c5,
            R.color.green_3cad6d, R.color.yellow_f99300
    };
    /**
     * This initial empty map is replaced by the constructor argument, so the caller's map is the
     * one getView reads.
     */
    private Map<Integer, Integer> colorIndexes = new HashMap<Integer, Integer>();

    public InterestTagAdapter(Context context, List<InterestTag> tags, Map<Integer, Integer> colorIndexes) {
        super(context, "LabelAdapter");
        this.tags = tags;
        this.colorIndexes = colorIndexes;
        // Each label is a quarter of the screen width; for example, a 1080 px wide screen gives
        // 270 px per label.
        itemWidth = DRUiUtility.getScreenWith() / 4;
    }
    /**
     * Selection is by object identity, so the caller must pass the same instance held in the tags
     * list, not an equal copy; null leaves every label unselected.
     */
    public void setChooseInterest(InterestTag info) {
        selectedTag = info;
    }

    @Override
    public int getCount() {
        if (tags == null) return 0;
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int itemWidth = 0;

    @Override
    protected View getView(int position, View convertView) {
        InterestTagViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.rp_choose_interest_item, null);
            holder = new InterestTagViewHolder();
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.item_label_ll);
            holder.labelText = (TextView) convertView.findViewById(R.id.item_label_tv);
            convertView.setTag(holder);
        } else {
            holder = (InterestTagViewHolder) convertView.getTag();
        }

        InterestTag tag = tags.get(position);
        // colorIndexes needs an entry for every position with a value from 0 to 3; a missing key
        // fails when the Integer is unboxed, and a larger value runs past both palette arrays.
        int index = colorIndexes.get(position);
        holder.labelText.setText(tag.getTagName());

        holder.labelText.setBackgroundResource(tagBackgrounds[index]);

        // Setting the selected state lets the background selector show its selected drawable, and
        // the text colour below is switched to match.
        holder.labelText.setSelected(isSelected(tag));

        if (isSelected(tag)) {
            holder.labelText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.labelText.setTextColor(context.getResources().getColor(tagColors[index]));
        }


        // The layout params are rebuilt on every bind, so recycled views always get the current
        // width and a 30 dp height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
                UiUtil.dip2px(context, 30));
        holder.labelText.setLayoutParams(params);

        return convertView;
    }

    /**
     * Uses reference equality, not equals, in line with how setChooseInterest stores the tag.
     */
    private boolean isSelected(InterestTag tag) {
        return selectedTag == tag;
    }

    private static final class InterestTagViewHolder {
        LinearLayout labelLayout;
        TextView labelText;
    }
}
