/*
 * A clickable span over the author's name in the comment line. A tap opens that user's personal
 * page with the public customer id and nickname from the article's user info. The adapter's
 * context is cast to Activity.
 */
package com.dangdang.reader.find.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;

final class AuthorNameSpan extends ArticleAdapter.NoUnderlineClickableSpan {
    final ArticleAdapter adapter;
    final ArticleInfo info;

    AuthorNameSpan(ArticleAdapter adapter, ArticleInfo info) {
        adapter.super();
        this.adapter = adapter;
        this.info = info;
    }

    public final void onClick(View v) {
        OtherPersonalActivity.launch((Activity) adapter.context, info.getUserBaseInfo().getPubCustId(),
                info.getUserBaseInfo().getNickName());
    }
}
