/*
 * Turns a tap on an emoticon cell into styled text. It looks up the drawable name at the tapped
 * position, finds that name's text code, renders the code as an ImageSpan and hands the result to
 * the panel's listener.
 */
package com.dangdang.ddim.expression;

import android.text.Spannable;

import com.dangdang.ddim.adapter.ExpressionImageAdapter;
import com.dangdang.ddim.convert.SmileUtils;
import com.dangdang.ddim.ui.ExpressionViewGroup;

final class ItemClickHandler implements ExpressionViewGroup.ItemClickListener {

    final ExpressionPanel panel;
    final ExpressionImageAdapter adapter;

    ItemClickHandler(ExpressionPanel panel, ExpressionImageAdapter adapter) {
        this.panel = panel;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(int position) {
        String drawableName = adapter.getItem(position);
        String textBydrawable = SmileUtils.getTextByDrawableName(drawableName);
        Spannable spannable = SmileUtils.getExpressiondText(panel.context, textBydrawable);
        // The position is within the tapped page, not the whole set. The listener must already be
        // set on the panel.
        panel.listener.onExpression(position, spannable);
    }
}
