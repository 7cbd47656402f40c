/*
 * Builds one freshly inflated row per channel article and stacks the rows in this vertical list,
 * filling title, "文/" plus author, cover, digest, praise count and comment count. Each row gets
 * click listeners that receive this view along with the article or its list index. Nothing shows
 * until init is called with data, since the constructors only pass through to LinearLayout and
 * only init stores the context. A host registers an ArticleActionListener through setListener, and
 * startLoginActivity opens the login screen from the same stored context.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;

import java.util.List;

/**
 * @描述 频道页专栏文章列表
 */

public class ChannelArticleLinearLayout extends LinearLayout {

    /**
     * Set only by init, not by the constructors, so it stays null until init has run with a
     * non-null context; row inflation and startLoginActivity both read it.
     */
    Context context;
    /**
     * Holds the list last passed to init; a call that returns early leaves both this field and the
     * current rows untouched.
     */
    private List<Article> articles;
    ArticleActionListener listener;

    // 跳转到登录页
    static void startLoginActivity(ChannelArticleLinearLayout layout) {
        // Uses the context stored by init, so call this only after init has got past its guard.
        Intent intent = new Intent(layout.context, DangLoginActivity.class);
        layout.context.startActivity(intent);
    }

    public ChannelArticleLinearLayout(Context context) {
        super(context);
    }

    public ChannelArticleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelArticleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns without changing anything when context or articles is null or the list is empty;
     * otherwise every call clears all rows and builds them again, dropping earlier views and
     * listeners.
     */
    public void init(Context context , List<Article> articles) {
        if (context == null || articles == null || articles.size() == 0) {
            return;
        }
        this.context = context;
        removeAllViews();
        this.articles = articles;
        int count = articles.size();
        int typeOfFirst = articles.get(0).getArticleType();
        // Type 5 on the first article means every article gets a row; any other type drops the
        // first one. For three articles whose first has type 2, rows are built for indices 1 and 2
        // only.
        int start = (typeOfFirst == 5) ? 0 : 1;// 首篇文章类型不为5时跳过首篇
        for (int i = start; i < count; i++) {
            // Inflated with no parent, so the row's root layout params from XML are not kept and
            // addView applies this LinearLayout's default params.
            View root = LayoutInflater.from(this.context).inflate(R.layout.activity_channel_detail_item_a, null);
            Article article = articles.get(i);

            View topView = root.findViewById(R.id.top);
            // The top block is hidden only for type-5 articles.
            if (article.getArticleType() == 5) {
                topView.setVisibility(View.GONE);
            } else {
                topView.setVisibility(View.VISIBLE);
            }

            ((TextView)root.findViewById(R.id.article_title)).setText(article.getTitle());
            ((TextView)root.findViewById(R.id.article_author)).setText("文/" + article.getAuthor()); // 作者前要加"文/"
            ImageView articleCover = (ImageView) root.findViewById(R.id.article_cover);
            ImageManager.getInstance().dislayImage(article.getPictureUrl(), articleCover, R.drawable.bg_channel_article_228x152);
            TextView articleDes = (TextView)root.findViewById(R.id.article_des);

            articleDes.setMaxLines(3);
            articleDes.setText(article.getDigest());

            TextView praise = (TextView) root.findViewById(R.id.praise_count_tv);
            // An empty top count shows the literal "0"; otherwise the count string goes through
            // Utils.getNewNumber with false as its second argument.
            praise.setText(StringUtil.isEmpty(article.getTopCnt()) ? "0" : Utils.getNewNumber(articles.get(i).getTopCnt(), false));

            ImageView praiseImage = (ImageView)root.findViewById(R.id.praise_count_iv);
            ImageView animPraiseImage = (ImageView)root.findViewById(R.id.anim_praise_count_iv);

            praiseImage.setSelected(article.isPraise());

            praiseImage.setOnClickListener(new ArticleLikeClickListener(this, article, animPraiseImage, praiseImage, praise));

            TextView comment = (TextView) root.findViewById(R.id.comment_count_tv);
            comment.setText(StringUtil.isEmpty(article.getCommentNum()) ? "0" : Utils.getNewNumber(articles.get(i).getCommentNum(), false));
            // i is the index in the full articles list, not the row number: when the first article
            // is skipped, the first row passes 1.
            comment.setOnClickListener(new ArticleOpenClickListener(this, i));

            root.setOnClickListener(new ArticleBrowseClickListener(this, i));
            addView(root);
        }
    }

    /**
     * Replaces any earlier listener; a null argument is stored as given.
     */
    public void setListener(ArticleActionListener l) {
        this.listener = l;
    }

    public static interface ArticleActionListener {
        void onPraise(Article article);
        void toArticle(int position, boolean isShowKeyboard);
    }
}
