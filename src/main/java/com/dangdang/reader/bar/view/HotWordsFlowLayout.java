/*
 * Builds a wrapping set of clickable word chips from a list of tags, inside a flow layout whose
 * spacing, text size, text color, minimum height and padding come from inherited fields. A caller
 * first supplies background colors, then calls setWords with the tags and one shared click
 * listener. Each chip carries its tag's id and name, so the listener can tell which chip was
 * tapped.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.TagInfo2;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

public class HotWordsFlowLayout extends BaseFlowLayout
{

    /**
     * Fill colors for the chips, used in turn. setWords needs this set to a non-empty array first,
     * because it takes each index modulo the array's length.
     */
    private int[] backgroundColors;

    public HotWordsFlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public HotWordsFlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HotWordsFlowLayout(Context context)
    {
        super(context);
    }

    public void setBackgroundColors(int[] backgroundColors)
    {
        this.backgroundColors = backgroundColors;
    }

    /**
     * Appends one chip per tag without removing existing children, and every chip shares the
     * single margin object built first. Colors cycle by index: with three colors and five tags,
     * chips 0 to 4 get colors 0, 1, 2, 0, 1.
     */
    public void setWords(List<TagInfo2> tagInfoList, View.OnClickListener listener)
    {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        lp.bottomMargin = bottomMargin;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;

        for (int i = 0; i < tagInfoList.size(); i++)
        {
            TextView t = new DDTextView(getContext());
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TagInfo2 tag = tagInfoList.get(i);
            t.setText(tag.getTagName());
            t.setTextColor(textColor);
            t.setMinHeight(minHeight);
            t.setPadding(textPaddingLeft, 0, textPaddingLeft, 0);
            t.setGravity(Gravity.CENTER);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(backgroundColors[i % backgroundColors.length]);
            // The inherited top padding value also serves as the corner radius of the rounded
            // background.
            gd.setCornerRadius(textPaddingTop);
            t.setBackgroundDrawable(gd);
            t.setTag(R.id.tag_1, tag.getBarModuleTagId());
            t.setTag(R.id.tag_2, tag.getTagName());
            t.setId(R.id.hot_tag);
            t.setOnClickListener(listener);

            addView(t, lp);
        }

    }
}
