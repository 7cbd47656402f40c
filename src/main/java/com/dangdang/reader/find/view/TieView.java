/*
 * Lists the articles of the first book review in a CommunityDataData as one inflated row each,
 * pairing each article with the book at the same index. setDatas builds every row: cover, title, a
 * "nickname 评论 <title>" line with clickable spans, two lines of content, and reply and like
 * counts. Reply and like views share the one listener given to setListener and carry their data in
 * view tags. Cover, row and span taps go to the Tie listener and span classes. contentLayout is
 * found in onFinishInflate, so the view must be inflated from a layout before setDatas runs.
 */
package com.dangdang.reader.find.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.common.domain.BaseBook;
import com.dangdang.reader.find.domain.CommBookReview;
import com.dangdang.reader.find.domain.CommunityDataData;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 *
 *   帖子view
 *
 */
public class TieView extends LinearLayout {

    /**
     * Holds the article rows. It stays null until onFinishInflate finds R.id.content_ll, and
     * setDatas uses it without a check.
     */
    LinearLayout contentLayout;
    /**
     * Given to every reply and like view built in setDatas; rows read it when they are built, so
     * set it before setDatas.
     */
    private View.OnClickListener clickListener;
    /**
     * Last article row tapped, set by TieArticleClickListener. It is null until a tap and is not
     * cleared when setDatas replaces the rows.
     */
    View currentView;

    public TieView(Context context) {
        super(context);
    }

    public TieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
    }

    public void setListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setDatas(CommunityDataData data) {
        // Null data, a null list or an empty list hides the whole view and leaves any existing
        // rows in place.
        if (data == null || data.getBookReviewList() == null || data.getBookReviewList().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        List<CommBookReview> bookReviewList = data.getBookReviewList();
        setVisibility(View.VISIBLE);
        // Only the first review in the list is shown and the rest are ignored; its article list
        // must not be null.
        List<ArticleInfo> articleInfoList = bookReviewList.get(0).getArticleContent();
        List<BaseBook> bookInfoList = bookReviewList.get(0).getBookInfo();
        // bookInfoList is read by the same index, so it must hold at least as many books as there
        // are articles. Existing children are removed first, so each call replaces what is
        // already shown.
        contentLayout.removeAllViews();
        for (int i = 0; i < articleInfoList.size(); i++) {
            View childView = View.inflate(getContext(), R.layout.item_community_tie_child, null);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Each row gets a 10dp bottom margin, converted to pixels for the screen density by
            // UiUtil.dip2px.
            linearLayoutParams.setMargins(0, 0, 0, UiUtil.dip2px(getContext(), 10.0F));
            contentLayout.addView(childView, linearLayoutParams);
            ArticleInfo articleInfo = articleInfoList.get(i);
            final BaseBook book = bookInfoList.get(i);
            ImageView shadow = (ImageView) childView.findViewById(R.id.shadow);
            ImageView cover = (ImageView) childView.findViewById(R.id.cover);
            // Without a cover URL, both cover and shadow are hidden and no cover tap listener is
            // attached.
            if (TextUtils.isEmpty(book.getCoverPic())) {
                cover.setVisibility(GONE);
                shadow.setVisibility(GONE);
            } else {
                cover.setVisibility(VISIBLE);
                shadow.setVisibility(VISIBLE);
                cover.setOnClickListener(new TieBookClickListener(this, book));
                ImageManager imageManager = ImageManager.getInstance();
                String coverPic = book.getCoverPic();
                int mediaType = book.getMediaType();
                // Types 1 and 2 and type 3 get a 168X240 cover URL from different ImageConfig
                // helpers; any other type loads the raw URL.
                if (1 == mediaType || 2 == mediaType) {
                    coverPic = ImageConfig.getBookCoverBySize(coverPic, "168X240");
                } else if (3 == mediaType) {
                    coverPic = ImageConfig.getPaperBookCoverBySize(coverPic, "168X240");
                }
                imageManager.dislayImage(coverPic, cover, R.drawable.default_cover);

            }
            EllipsisTextView name = (EllipsisTextView) childView.findViewById(R.id.name);
            name.setSingleLine(true);
            // An empty title hides the name view instead of leaving a blank line.
            if (TextUtils.isEmpty(articleInfo.getTitle())) {
                name.setVisibility(GONE);
            } else {
                name.setText(articleInfo.getTitle());
                name.setVisibility(VISIBLE);
            }
            TextView commentInfo = (TextView) childView.findViewById(R.id.comment_info);
            commentInfo.setClickable(true);  // SpannableString点击的时候一定要有的
            // LinkMovementMethod sends taps inside the text to the ClickableSpans set below;
            // without it the spans would not respond.
            commentInfo.setMovementMethod(LinkMovementMethod.getInstance());
            // The line is the nickname, then " 评论 " and the title in angle brackets, each part
            // added only when non-empty. Nickname "Ann" with title "Go" gives "Ann 评论 <Go>", 11
            // characters.
            StringBuilder builder = new StringBuilder();
            String nickName = articleInfo.getUserBaseInfo().getNickName();
            String bookTitle = book.getTitle();
            if (!TextUtils.isEmpty(nickName)) {
                builder.append(nickName);
            }
            if (!TextUtils.isEmpty(bookTitle)) {
                builder.append(" 评论 ");
                builder.append("<" + book.getTitle() + ">");
            }
            final SpannableStringBuilder builder1 = new SpannableStringBuilder(builder.toString());
            if (!TextUtils.isEmpty(nickName)) {
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#1282b8"));
                // The color and user spans cover just the nickname, 0 to 3 for "Ann".
                builder1.setSpan(colorSpan1, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder1.setSpan(new TieUserClickSpan(this, articleInfo), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                if (!TextUtils.isEmpty(bookTitle)) {
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#1282b8"));
                    // Offset 4 skips " 评论 " and the extra 2 counts the brackets. For "Ann" and
                    // "Go" the book span runs from 7, the "<", to 11, the end of the text.
                    builder1.setSpan(colorSpan2, nickName.length() + 4, nickName.length() + 6 + bookTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder1.setSpan(new TieBookClickSpan(this, book), nickName.length() + 4, nickName.length() + 6 + bookTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (!TextUtils.isEmpty(bookTitle)) {
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#1282b8"));
                builder1.setSpan(colorSpan2, 0, 2 + bookTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder1.setSpan(new TieTitleClickSpan(this, book), 0, 2 + bookTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            commentInfo.setText(builder1);
            EllipsisTextView tieContent = (EllipsisTextView) childView.findViewById(R.id.content);
            tieContent.setMaxLines(2);
            TextView reply = (TextView) childView.findViewById(R.id.article_item_reply_tv);
            reply.setText(Utils.getNewNumber(articleInfo.getCommentNum(), false));
            TextView tvLike = (TextView) childView.findViewById(R.id.article_item_like_tv);
            tvLike.setText(Utils.getNewNumber(articleInfo.getPraiseNum(), false));
            ImageView like = (ImageView) childView.findViewById(R.id.article_item_like_iv);
            // These tags link the views to each other and to the article for whatever handles the
            // shared clickListener. tvLike and reply carry the article as their plain tag, and
            // tvLike also holds the praise count at build time. like and tvLike point to each
            // other through tag_1, and both hold the media digest id in tag_3. The row holds like,
            // tvLike and reply in tag_1 to tag_3.
            tvLike.setTag(articleInfo);
            tvLike.setTag(R.id.tag_2, articleInfo.getPraiseNum());
            // The like icon starts selected when the article is already praised.
            like.setSelected(articleInfo.isPraise());
            like.setSelected(articleInfo.isPraise());
            // If setListener was never called, clickListener is null and these three views get no
            // click handler.
            reply.setOnClickListener(clickListener);
            like.setOnClickListener(clickListener);
            tvLike.setOnClickListener(clickListener);
            like.setTag(R.id.tag_1, tvLike);
            tvLike.setTag(R.id.tag_1, like);
            like.setTag(R.id.tag_3, articleInfo.getMediaDigestId());
            tvLike.setTag(R.id.tag_3, articleInfo.getMediaDigestId());
            reply.setTag(articleInfo);
            childView.setTag(R.id.tag_1, like);
            childView.setTag(R.id.tag_2, tvLike);
            childView.setTag(R.id.tag_3, reply);
            tieContent.setText(articleInfo.getContent());
            // The row passes itself to its listener so that the tap can record it as currentView.
            // Taps on reply, like or the cover go to their own listeners instead.
            childView.setOnClickListener(new TieArticleClickListener(this, articleInfo, childView));
        }
    }

    /**
     * Returns the last tapped row, which may have been removed by a later setDatas call.
     */
    public View getCurrentView() {
        return currentView;
    }

    /**
     * 可点击的span，不显示下划线
     */
    abstract class LinkSpan extends ClickableSpan {
        /**
         * ClickableSpan's default drawing is skipped, so neither underline nor link color is
         * applied; the blue comes from the ForegroundColorSpan set over the same range.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
