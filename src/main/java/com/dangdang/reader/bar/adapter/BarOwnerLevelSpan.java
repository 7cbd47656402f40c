/*
 * Clickable span for the bar owner level in reply text. A tap toasts the title that
 * Utils.getBarHostLevelTitle gives for the level, using the adapter's context, and the span is
 * drawn without an underline.
 */
package com.dangdang.reader.bar.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dangdang.reader.bar.view.ClickPreventableTextView;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.UiUtil;

/**
 * The bar owner level icon inside reply text: a tap shows the level's title, as tapping the icon
 * of a BarHostNameView does, and does not open the reply.
 */
final class BarOwnerLevelSpan extends ClickableSpan {
    final ArticleCommentAdapter adapter;
    final int level;

    BarOwnerLevelSpan(ArticleCommentAdapter adapter, int level) {
        this.adapter = adapter;
        this.level = level;
    }

    @Override
    public final void onClick(View widget) {
        // On a ClickPreventableTextView the span does nothing when ignoreSpannableClick is true,
        // and otherwise calls preventNextClick before the toast; other views go straight to the
        // toast.
        if (widget instanceof ClickPreventableTextView) {
            if (((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                return;
            }
            ((ClickPreventableTextView) widget).preventNextClick();
        }
        UiUtil.showToast(adapter.mContext, Utils.getBarHostLevelTitle(level));
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
