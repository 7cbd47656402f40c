/*
 * Handles a tap on an article's praise button. It checks in turn for a login, an existing praise
 * and a network connection, and shows a prompt and stops at the first check that fails. Otherwise
 * it plays the praise animation, bumps the shown count and reports the article to the adapter
 * listener.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class PraiseClickListener implements View.OnClickListener
{
	final ChannelListAdapter adapter;
	final Article article;
	final ChannelListAdapter.ArticleItemHolder viewHolder;

	PraiseClickListener(ChannelListAdapter adapter, Article article, ChannelListAdapter.ArticleItemHolder viewHolder)
	{
		this.adapter = adapter;
		this.article = article;
		this.viewHolder = viewHolder;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
			return;
		// A user who is not logged in is sent to login before the praise state is looked at.
		if (!new AccountManager(this.adapter.context).isLogin())
		{
			this.adapter.gotoLogin();
			return;
		}
		if (this.article.isPraise())
		{
			UiUtil.showToast(this.adapter.context, R.string.has_liked);
			return;
		}
		if (!NetUtils.isNetworkConnected(this.adapter.context))
		{
			UiUtil.showToast(this.adapter.context, R.string.error_no_net);
			return;
		}
		// The overlay icon is shown only for the animation and hidden again
		// when it starts.
		this.viewHolder.animPraiseIcon.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this.adapter.context, R.anim.find_like_right);
		animation.setAnimationListener(new PraiseAnimationListener(this));
		this.viewHolder.animPraiseIcon.startAnimation(animation);
		// show the increased count right away, before the praise is reported
		int topCount = StringParseUtil.parseInt(this.article.getTopCnt(), 0);
		// Only the text changes; the article's own count field is not updated here.
		this.viewHolder.praiseCount.setText(topCount + 1 + "");
		// With no listener the praise is never reported, and only the on-screen icon and count
		// change.
		if (this.adapter.listener != null)
			this.adapter.listener.onPraise(this.article);
	}
}
