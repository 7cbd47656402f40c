/*
 * Binds a list of articles, each paired by index with a book, to list rows. Each row shows the
 * book cover, the article title, a line reading author + " 评论 " + "<book>" with clickable parts,
 * the article text, and reply, like and browse counts. getView inflates or recycles a row and then
 * fills it. Taps are handled by ArticleClickListener, BookCoverClickListener, the span classes and
 * a listener supplied by the caller, which reaches row data through view tags. getCurrentView
 * returns the row that ArticleClickListener last opened.
 */
package com.dangdang.reader.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.common.domain.BaseBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.List;

public final class ArticleAdapter extends BaseAdapter {
    private List<ArticleInfo> articles;
    /**
     * Parallel to articles: entry i is the book for article i. It must have at least as many
     * entries as articles, or getView throws IndexOutOfBoundsException.
     */
    private List<BaseBook> books;
    /**
     * Last tapped row, written only by ArticleClickListener. It is package-private, like context,
     * so the listener and span classes in this package can reach it. Those classes cast context to
     * Activity, so it must be an Activity for their clicks to work.
     */
    View currentView;
    Context context;
    /**
     * Shared by the reply view, like view and like icon of every row; it finds a row's data
     * through the tags set in getView.
     */
    private View.OnClickListener clickListener;

    public ArticleAdapter(Context context, List<ArticleInfo> articles, List<BaseBook> books, View.OnClickListener onClickListener) {
        this.context = context;
        this.articles = articles;
        this.books = books;
        this.clickListener = onClickListener;
    }

    /**
     * The row count follows articles only; the size of books is never checked against it.
     */
    public final int getCount() {
        return this.articles.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ArticleViewHolder holder;
        // Child views are looked up once per inflated row and cached in the holder, which is
        // stored as the untagged tag. The keyed tags set later do not replace it.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_community_tie_child, null);
            holder = new ArticleViewHolder();
            holder.shadowView = (ImageView) convertView.findViewById(R.id.shadow);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
            holder.nameView = (EllipsisTextView) convertView.findViewById(R.id.name);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.commentInfoView = (TextView) convertView.findViewById(R.id.comment_info);
            holder.contentView = (EllipsisTextView) convertView.findViewById(R.id.content);
            holder.replyView = (TextView) convertView.findViewById(R.id.article_item_reply_tv);
            holder.likeView = (TextView) convertView.findViewById(R.id.article_item_like_tv);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.article_item_like_iv);
            holder.browseView = (TextView) convertView.findViewById(R.id.article_item_browse_tv);
            convertView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }

        // Only the first row shows the title view, so a recycled row must hide it again.
        if (position == 0) {
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        final ArticleInfo info = articles.get(position);
        BaseBook book = books.get(position);

        // The cover and its shadow are shown or hidden together, depending on whether a cover URL
        // exists.
        if (TextUtils.isEmpty(book.getCoverPic())) {
            holder.coverView.setVisibility(View.GONE);
            holder.shadowView.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.shadowView.setVisibility(View.VISIBLE);
            holder.coverView.setOnClickListener(new BookCoverClickListener(this, book));

            // 显示封面
            ImageManager imageManager = ImageManager.getInstance();
            String url = book.getCoverPic();
            // Media types 1 and 2 use the e-book cover sizer and type 3 uses the paper-book sizer,
            // both with a 168X240 size. Any other type loads the URL as stored.
            int media = book.getMediaType();
            if (1 == media || 2 == media) {
                url = ImageConfig.getBookCoverBySize(book.getCoverPic(), "168X240");
            }else if (3 == media) {
                url = ImageConfig.getPaperBookCoverBySize(url, "168X240");
            }
            // default_cover is passed as the drawable to fall back on.
            imageManager.dislayImage(url, holder.coverView, R.drawable.default_cover);
        }

        holder.nameView.setSingleLine(true);
        if (TextUtils.isEmpty(info.getTitle())) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setText(info.getTitle());
            holder.nameView.setVisibility(View.VISIBLE);
        }

        holder.commentInfoView.setClickable(true);
        // Without LinkMovementMethod, the ClickableSpans set below would never receive taps.
        holder.commentInfoView.setMovementMethod(LinkMovementMethod.getInstance());

        StringBuilder bookComment = new StringBuilder(); // 书/书评
        String commentAuthor = info.getUserBaseInfo().getNickName();
        String bookTitle = book.getTitle();
        if (!TextUtils.isEmpty(commentAuthor)) {
            bookComment.append(commentAuthor);
        }
        if (!TextUtils.isEmpty(bookTitle)) {
            bookComment.append(" 评论 ");
            bookComment.append("<" + book.getTitle() + ">");
        }

        // Span offsets assume the text author + " 评论 " + "<title>". With author "Ann" (3 chars)
        // and title "Go" (2 chars), the text is "Ann 评论 <Go>", 11 chars long. The author span is
        // 0..3 and the book span runs from 3+4=7 to 3+6+2=11, covering "<Go>".
        SpannableStringBuilder style = new SpannableStringBuilder(bookComment.toString());
        if (!TextUtils.isEmpty(commentAuthor)) {
            // When there is an author but no title, only the name is colored and clickable.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#1282b8")), 0, commentAuthor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new AuthorNameSpan(this, info), 0, commentAuthor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(bookTitle)) {
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#1282b8")), commentAuthor.length() + 4, commentAuthor.length() + 6
                        + bookTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new BookCommentSpan(this, book), commentAuthor.length() + 4, commentAuthor.length() + 6
                        + bookTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (!TextUtils.isEmpty(bookTitle)) {
            // the text still starts with " 评论 " (4 chars), so "<title>" begins at 4
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#1282b8")), 4, bookTitle.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new BookTitleSpan(this, book), 4, bookTitle.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.commentInfoView.setText(style);
        holder.contentView.setMaxLines(2);
        holder.replyView.setText(Utils.getNewNumber(info.getCommentNum(), false)); // 回复数
        holder.likeView.setText(Utils.getNewNumber(info.getPraiseNum(), false)); // 赞数
        holder.browseView.setText(Utils.getNewNumber(info.getBrowseCount(), true)); // 浏览量

        // The like view carries the article as its plain tag and the praise count under tag_2.
        // Like view and like icon point to each other under tag_1, and both hold the digest id
        // under tag_3. So whichever of the pair the shared listener gets, it can reach the other
        // view, the count and the id.
        holder.likeView.setTag(info);

        holder.likeView.setTag(R.id.tag_2, info.getPraiseNum());
        holder.likeIcon.setSelected(info.isPraise());
        holder.likeIcon.setSelected(info.isPraise());

        holder.replyView.setOnClickListener(clickListener);
        holder.likeIcon.setOnClickListener(clickListener);
        holder.likeView.setOnClickListener(clickListener);

        holder.likeIcon.setTag(R.id.tag_1, holder.likeView);
        holder.likeView.setTag(R.id.tag_1, holder.likeIcon);

        holder.likeIcon.setTag(R.id.tag_3, info.getMediaDigestId());
        holder.likeView.setTag(R.id.tag_3, info.getMediaDigestId());

        holder.replyView.setTag(info);
        // The row itself exposes its like icon, like count and reply view under the same three tag
        // keys.
        convertView.setTag(R.id.tag_1, holder.likeIcon);
        convertView.setTag(R.id.tag_2, holder.likeView);
        convertView.setTag(R.id.tag_3, holder.replyView);

        String comment = info.getContent();
        holder.contentView.setText(comment);

        // A new listener is created on each bind and captures this row, so currentView ends up as
        // the row actually tapped.
        convertView.setOnClickListener(new ArticleClickListener(this, info, convertView));

        return convertView;
    }

    public final View getCurrentView() {
        // Null until a row has been tapped.
        return this.currentView;
    }

    private static final class ArticleViewHolder {
        ImageView shadowView, coverView, likeIcon;
        TextView commentInfoView, replyView, likeView, titleView, browseView;
        EllipsisTextView nameView, contentView;

        private ArticleViewHolder() {
        }
    }

    /**
     * This is an inner, non-static class, so each subclass constructor must call adapter.super()
     * to bind it to an enclosing adapter.
     */
    abstract class NoUnderlineClickableSpan extends ClickableSpan {
        /**
         * It does not call super, so the default link color is skipped and the ForegroundColorSpan
         * color shows. Underlining is also turned off.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
