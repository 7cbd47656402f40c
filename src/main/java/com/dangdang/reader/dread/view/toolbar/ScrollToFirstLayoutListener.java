package com.dangdang.reader.dread.view.toolbar;

import android.view.ViewTreeObserver;

/**
 * <p/>
 * Scrolls the {@link BottomListenToolbar} to its first item once laid out.
 * </p>
 */
final class ScrollToFirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * <p/>
     * This field holds the reference of {@link BottomListenToolbar}.
     * </p>
     */
    private final BottomListenToolbar toolbar;

    /**
     * <p/>
     * Constructs an instance of this implementation.
     * </p>
     *
     * @param inToolbar the {@link BottomListenToolbar} which use this
     */
    ScrollToFirstLayoutListener(final BottomListenToolbar inToolbar) {
        super();

        this.toolbar = inToolbar;
    } // End constructor.

    /**
     * Callback method to be invoked when the global layout state or the visibility of views within
     * the view tree changes
     *
     * @see ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    public final void onGlobalLayout() {
        // Passes itself so scrollToFirst can identify this listener, for example to unregister it
        // and avoid repeating on each layout pass.
        this.toolbar.scrollToFirst(this);
    } // End onGlobalLayout().

} // End class.
