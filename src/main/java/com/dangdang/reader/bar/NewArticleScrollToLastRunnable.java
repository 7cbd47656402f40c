/*
 * Smoothly moves imageGrid to the index equal to the image count, which is just past the last
 * image; with three images it moves to item 3.
 */
package com.dangdang.reader.bar;

final class NewArticleScrollToLastRunnable implements Runnable {
	final NewArticleActivity activity;
	
	NewArticleScrollToLastRunnable(NewArticleActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
		activity.imageGrid.setCurrentItem(activity.imageAdapter.getImageList().size(), true);
	}
}
