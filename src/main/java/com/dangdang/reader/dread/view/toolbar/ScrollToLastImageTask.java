package com.dangdang.reader.dread.view.toolbar;

final class ScrollToLastImageTask implements Runnable {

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
    ScrollToLastImageTask(final BarCommentDialogFragment inFragment) {
        super();

        this.fragment = inFragment;
    } // End constructor.

    /**
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        // The page index equals the image count, one past the last image, e.g. 3 images gives page
        // 3; this relies on the grid having an extra trailing page.
        this.fragment.mImageGrid.setCurrentItem(this.fragment.mImgAdapter.getImageList().size(), true);
    } // End run().

} // End class.
