package com.dangdang.reader.dread.view.toolbar;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

final class CommentLengthWatcher implements TextWatcher {

    /**
     * <p/>
     * This field holds the reference of {@link BarCommentDialogFragment}.
     * </p>
     */
    private final BarCommentDialogFragment fragment;

    /**
     * <p/>
     * Constructs an instance of this implementation.
     * </p>
     *
     * @param inFragment the {@link BarCommentDialogFragment} which use this
     */
    CommentLengthWatcher(final BarCommentDialogFragment inFragment) {
        super();

        this.fragment = inFragment;
    } // End constructor.

    /**
     * @see android.text.TextWatcher#beforeTextChanged(CharSequence, int, int, int)
     */
    @Override
    public final void beforeTextChanged(final CharSequence inS, final int inStart, final int inCount, final int inAfter) {
    } // End beforeTextChanged().

    /**
     * @see android.text.TextWatcher#onTextChanged(CharSequence, int, int, int)
     */
    @Override
    public final void onTextChanged(final CharSequence inS, final int inStart, final int inBefore, final int inCount) {
    } // End onTextChanged().

    /**
     * @see android.text.TextWatcher#afterTextChanged(Editable)
     */
    @Override
    public final void afterTextChanged(final Editable inEditEditable) {

        // Text of 5001 characters or more is cut back to 5000; setting text fires this watcher
        // again, but the new length is under the limit so the loop ends.
        if (null != inEditEditable && inEditEditable.length() >= 5001) {
            // 超过上限时截断到5000字
            UiUtil.showToast(this.fragment.getContext(), R.string.new_article_content_max);
            this.fragment.mEditContentView.setText(inEditEditable.toString().substring(0, 5000));
            // Cursor placed at the end of the cut text, position 5000.
            this.fragment.mEditContentView.setSelection(5000);
        } // End if.

    } // End afterTextChanged().

} // End class.
