package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

import com.dangdang.reader.R;

final class BarCommentDismissListener implements View.OnClickListener {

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
    BarCommentDismissListener(final BarCommentDialogFragment inFragment) {
        super();

        this.fragment = inFragment;
    } // End constructor.

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public final void onClick(final View inView) {

        // Only clicks on the fragment root view dismiss it; other ids are ignored.
        switch (inView.getId()) {
            case R.id.bar_comment_dlgFragment:
                // 隐藏输入法
                this.fragment.mToolBar.hideInputMethodService();
                this.fragment.dismiss();
                break;

            default:
                break;
        } // End switch.

    } // End onClick().

} // End class.
