/*
 * Fills the flow layout with tag labels: recommended labels are built in code from LabelDomain
 * objects, and plain strings are inflated from a layout. The text settings and margins come from
 * the base class setters, and the padding and background from this class. They are read when
 * labels are created, so they must be set before either fill method runs. Both methods append to
 * existing children.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.LabelDomain;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

public class BarTagsFlowLayout extends BaseFlowLayout {

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Defaults to 0, which leaves the recommended labels without a background.
     */
    private int backgroundRes;

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public BarTagsFlowLayout(Context context) {
        super(context);
    }

    public BarTagsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarTagsFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextViewPadding(int lPadding, int tPadding, int rPadding, int bPadding) {
        paddingLeft = lPadding;
        paddingRight = rPadding;
        paddingTop = tPadding;
        paddingBottom = bPadding;
    }

    public void setRecommendWords(List<LabelDomain> recommendWords, View.OnClickListener onClickListener) {
        // One params object is shared by every label added in this call, so all labels get the
        // same margins, which the base class reads when measuring and placing.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;

        for (int i = 0; i < recommendWords.size(); ++i) {
            DDTextView labelView = new DDTextView(getContext());
            // textSize is applied as raw pixels.
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            LabelDomain label = recommendWords.get(i);
            labelView.setText(label.getTagName());
            labelView.setTextColor(textColor);
            labelView.setMinHeight(minHeight);
            labelView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            labelView.setGravity(Gravity.CENTER);
            labelView.setBackgroundResource(backgroundRes);
            // The id and name go in keyed tags and the LabelDomain itself in the plain tag, so the
            // listener can read either. Every label gets the same view id, hot_tag.
            labelView.setTag(R.id.tag_1, Integer.valueOf(label.getTagId()));
            labelView.setTag(R.id.tag_2, label.getTagName());
            labelView.setTag(label);
            labelView.setId(R.id.hot_tag);
            // The selected state follows the label's isSelect flag.
            labelView.setSelected(label.isSelect());
            labelView.setOnClickListener(onClickListener);
            addView(labelView, layoutParams);
        }
    }

    public void setCustomWords(List<String> customWords, View.OnClickListener onClickListener) {

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < customWords.size(); ++i) {

            // Custom words keep the size, padding and background of the inflated layout; only the
            // margins from setMargin apply. tag_1 holds the word itself rather than an id.
            TextView view = (TextView) inflater.inflate(R.layout.view_bar_tag, null);
            String word = customWords.get(i);
            view.setText(word);
            view.setTag(R.id.tag_1, word);
            view.setId(R.id.hot_tag);
            view.setOnClickListener(onClickListener);
            addView(view, layoutParams);
        }
    }
}
