/*
 * Sets up a flow layout of colored chips. The constructors apply the same colors, text sizes and
 * margins through init. setTags then swaps in one chip per tag, and clicks go to the caller's
 * listener.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.dangdang.reader.bar.domain.TagInfo2;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 * The hot tags module of the bar square: the module's tags as colored chips. A chip's click goes
 * to the given listener with the tag id and name as its view tags.
 */
public class HotTagView extends HotWordsFlowLayout
{
    /**
     * Five colors handed to the flow layout as chip backgrounds.
     */
    private static final int[] TAG_COLORS = {
            Color.rgb(0xf6, 0x8b, 0x6b), Color.rgb(0x6b, 0xb5, 0xf6), Color.rgb(0x8b, 0xc3, 0x4a),
            Color.rgb(0xf6, 0xb9, 0x4b), Color.rgb(0xb3, 0x88, 0xdd)};

    public HotTagView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public HotTagView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public HotTagView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        Context context = getContext();
        setBackgroundColors(TAG_COLORS);
        // The sizes are converted from dp to pixels through UiUtil.dip2px, so they scale with the
        // device's screen density. The text color is white.
        setTextView(UiUtil.dip2px(context, 14), UiUtil.dip2px(context, 30), UiUtil.dip2px(context, 12),
                UiUtil.dip2px(context, 15), Color.WHITE);
        // The same margin is applied on all four sides of each chip.
        int margin = UiUtil.dip2px(context, 5);
        setMargin(margin, margin, margin, margin);
    }

    /**
     * Replaces the chips shown with one chip per tag.
     */
    public void setTags(List<TagInfo2> tags, View.OnClickListener listener)
    {
        // Clearing first means that whatever setWords adds lands in an empty layout, so repeated
        // calls replace the chips instead of adding to them.
        removeAllViews();
        setWords(tags, listener);
    }
}
