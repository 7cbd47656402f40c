/*
 * Shows recommended articles as rows built from the data given to setData. initUi must follow
 * setData, and it rebuilds all children on each call. Each row's click reports its article to the
 * action listener. A null or empty list shows an error view instead, whose prompt asks the
 * listener to fetch the list again.
 */
package com.dangdang.reader.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.RecommendArticle;

import java.util.ArrayList;

public class RecommendArticleListViewV2 extends LinearLayout {
    private Context context;
    /**
     * Package-private so the row and retry click listeners can read it at click time.
     */
    OnArticleActionListener listener;
    private ArrayList<RecommendArticle> articles;

    public RecommendArticleListViewV2(Context context) {
        super(context);
        this.context = context;
    }

    public RecommendArticleListViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(ArrayList<RecommendArticle> recommendArticles, OnArticleActionListener articleActionListener) {
        articles = recommendArticles;
        listener = articleActionListener;
    }

    public void initUi() {
        if (context != null) {
            // Cleared first, so repeated calls replace the rows rather than adding to them.
            removeAllViews();
            if ((articles != null) && (articles.size() != 0)) {
                for (int i = 0; i < articles.size(); i++) {
                    final RecommendArticle article = articles.get(i);
                    View item = LayoutInflater.from(context).inflate(R.layout.item_recommend_article_list_v2, null);
                    // Each row gets its own click listener holding its article. The shown title
                    // falls back to the digest description when the digest title is empty.
                    item.findViewById(R.id.root).setOnClickListener(new ArticleClickListener(this, article));
                    ((TextView) item.findViewById(R.id.text_article_title)).setText(TextUtils.isEmpty(article.getDigestTitle()) ? article.getDigestDescription() : article.getDigestTitle());
                    if (item != null) {
                        addView(item);
                    }
                }
            } else {
                // Used for a null or empty list; tapping prompt_tv asks for a reload.
                View item = LayoutInflater.from(context).inflate(R.layout.error_view_recommend_article_list, null);
                item.findViewById(R.id.prompt_tv).setOnClickListener(new RetryClickListener(this));
                addView(item);
            }
        }
    }

    public static interface OnArticleActionListener {
        public void reGetRecommendArticleList();

        public void toArticleDetail(RecommendArticle article);
    }

}
