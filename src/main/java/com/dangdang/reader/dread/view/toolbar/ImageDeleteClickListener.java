package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

import com.dangdang.reader.R;

final class ImageDeleteClickListener implements View.OnClickListener {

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
    ImageDeleteClickListener(final BarCommentDialogFragment inFragment) {
        super();

        this.fragment = inFragment;
    } // End constructor.

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public final void onClick(final View inView) {

        switch (inView.getId()) {
            case R.id.bar_comment_prev_img_del:
                // The delete button's tag holds the image path, so it must be set to a String.
                String path = (String) inView.getTag();
                this.fragment.mImgAdapter.removeView(this.fragment.mImageGrid, path);
                // The UI is refreshed after removal so the image area matches the adapter.
                this.fragment.updateCountView(false);
                break;

            default:
                break;
        } // End switch.

        // Every click, including non-delete ids, is also forwarded to the outer listener when one
        // is set.
        if (null != this.fragment.mClickListener) {
            // 父类点击
            this.fragment.mClickListener.onClick(inView);
        } // End if.

    } // End onClick().

} // End class.
