/*
 * Handles a like tap on one article card. It checks login, then an earlier like, then the network,
 * in that order; only then does it play the like animation, show the count plus one and report the
 * article to the layout's listener through onPraise. It keeps the card's views so that
 * LikeAnimationListener can read likeAnimIcon and likeIcon back from it when the animation starts.
 */
package com.dangdang.reader.store.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class ArticleLikeClickListener implements android.view.View.OnClickListener {
  final Article article;
  final ImageView likeAnimIcon;
  final ImageView likeIcon;
  final TextView likeCount;
  final ChannelArticleLinearLayout layout;

  ArticleLikeClickListener(final ChannelArticleLinearLayout layout, final Article article, final ImageView likeAnimIcon, final ImageView likeIcon, final TextView likeCount) {
    this.layout = layout;
    this.article = article;
    this.likeAnimIcon = likeAnimIcon;
    this.likeIcon = likeIcon;
    this.likeCount = likeCount;
  }

  @Override
  public void onClick(View view) {
    if(!ClickUtil.checkFastClick()) {
      AccountManager accountManager = new AccountManager(layout.context);
      // A logged-out user is sent to login first, so the praise state and network are never
      // checked for them.
      if(!accountManager.isLogin()) {
        ChannelArticleLinearLayout.startLoginActivity(this.layout);
      } else if(this.article.isPraise()) {
        UiUtil.showToast(this.layout.context, R.string.has_liked);
      } else if(!NetUtils.isNetworkConnected(this.layout.context)) {
        UiUtil.showToast(this.layout.context, R.string.error_no_net);
      } else {
        // The animated icon is made visible just before its animation starts;
        // LikeAnimationListener hides it again in onAnimationStart.
        this.likeAnimIcon.setVisibility(View.VISIBLE);
        Animation rightAnimation = AnimationUtils.loadAnimation(this.layout.context, R.anim.find_like_right);
        rightAnimation.setAnimationListener(new LikeAnimationListener(this));
        likeAnimIcon.startAnimation(rightAnimation);
        // The shown count is the stored count plus one, e.g. getTopCnt() "12" displays "13"; only
        // the TextView changes here, not the Article.
        int count = StringParseUtil.parseInt(article.getTopCnt(), 0) + 1;
        likeCount.setText((new StringBuilder()).append(count).toString());
        if(layout.listener != null) {
          layout.listener.onPraise(article);
        }
      }
    }
  }
}
