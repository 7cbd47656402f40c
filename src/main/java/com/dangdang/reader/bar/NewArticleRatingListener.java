/*
 * Receives RatingBar changes for NewArticleActivity; onRatingChanged has an empty body, so a
 * rating change alters no activity state.
 */
package com.dangdang.reader.bar;

import android.widget.RatingBar;

final class NewArticleRatingListener implements RatingBar.OnRatingBarChangeListener {
    final NewArticleActivity activity;

    NewArticleRatingListener(NewArticleActivity activity) {
	this.activity = activity;
    }
    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    }
}
