/*
 * After each layout, finds where the last allowed line ends, drops three characters there, appends
 * "..." and sets the shorter text. If the result still wraps past the limit, a later layout pass
 * trims again.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.dangdang.zframework.view.DDTextView;

/**
 * A text view that, with a line limit, ends its last shown line with "..." when the text is
 * longer (also for several lines, where TextView alone does not always do it).
 */
public class EllipsisTextView extends DDTextView {

	private static final String ELLIPSIS = "...";
	private boolean trimming;

	public EllipsisTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsisTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int maxLines = getMaxLines();
		Layout layout = getLayout();
		// The trimming flag is true only during the setText below, so an onLayout reached from
		// inside that call returns at once. A non-positive limit, or a text that already fits, is
		// left alone.
		if (trimming || layout == null || maxLines <= 0 || layout.getLineCount() <= maxLines) {
			return;
		}
		CharSequence text = getText();
		// Example: with 2 lines allowed and the second line ending at character 50, the text
		// becomes characters 0 to 46 plus "...", 50 characters in all.
		int end = layout.getLineEnd(maxLines - 1);
		// Nothing is cut when the line ends within three characters of the start, or when the
		// layout no longer matches the text.
		if (end <= ELLIPSIS.length() || end > text.length()) {
			return;
		}
		trimming = true;
		setText(text.subSequence(0, end - ELLIPSIS.length()) + ELLIPSIS);
		trimming = false;
	}
}
