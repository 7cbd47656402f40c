/*
 * Scrolls the image grid, with animation, to the index equal to the image count. With three images
 * at 0 to 2, it selects index 3.
 */
package com.dangdang.reader.readactivity;

final class ScrollToLastImageRunnable implements Runnable {
	
	private final NewReadArticleActivity activity;
	
	ScrollToLastImageRunnable(NewReadArticleActivity act) {
		activity = act;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		activity.imageGrid.setCurrentItem(
				activity.imageAdapter.getImageList().size(), true);
	}

}
