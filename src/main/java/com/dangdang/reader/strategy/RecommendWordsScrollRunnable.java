/*
 * Scrolls the activity's imageGrid, with animation, to the item at index coverUploads.size(). For
 * example, with 3 uploaded images it moves to item 3.
 */
package com.dangdang.reader.strategy;

final class RecommendWordsScrollRunnable
    implements Runnable
{
    final StrategyBookRecommendWordsActivity activity;

    RecommendWordsScrollRunnable(StrategyBookRecommendWordsActivity strategybookrecommendwordsactivity)
    {
        activity = strategybookrecommendwordsactivity;
    }

    public final void run()
    {
        activity.imageGrid.setCurrentItem(activity.coverUploads.size(), true);
    }
}
