/*
 * Reacts to the start of the like animation set up by ArticleLikeClickListener by hiding its
 * animated icon and marking the card's like icon selected; animation end and repeat do nothing.
 */
package com.dangdang.reader.store.view;

import android.view.View;
import android.view.animation.Animation;

final class LikeAnimationListener implements android.view.animation.Animation.AnimationListener {
  final ArticleLikeClickListener listener;

  LikeAnimationListener(final ArticleLikeClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    this.listener.likeAnimIcon.setVisibility(View.GONE);
    listener.likeIcon.setSelected(true);
  }
}
