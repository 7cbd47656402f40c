/*
 * Feeds a channel or book-list screen with one of three row kinds: a single error row while
 * errorStatus is nonzero, article package rows when isArticle is set, and book rows otherwise.
 * setData and setPackageData append to the lists. clear empties both lists and the date-header map
 * without refreshing the view. Each bind attaches new click listener objects that carry the bound
 * item or position. The retry buttons call back through the ChannelListListener in listener. The
 * hosting Context must implement that interface, and deleteBook only acts when that Context is a
 * ChannelBookListActivity.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.store.ChannelBookListActivity;
import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.store.domain.ArticlePackage;
import com.dangdang.reader.store.domain.BookListDetail;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.store.view.ChannelArticleLinearLayout;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 频道列表内容适配器
 */
public final class ChannelListAdapter extends ShelfBaseAdapter {
    /** 错误码 0：无错误 1：频道为空或书已下架 2：请求数据错误 */
    private int errorStatus;

    /** 是否文章 */
    private boolean isArticle;

    /** 是否重新绘制View */
    private boolean isReloadView;

    /** 频道信息 */
    private ChannelInfo                channelInfo;

    /** 书单详情 */
    private BookListDetail             bookListDetail;

    /** 书 */
    private ArrayList<StoreBaseBook>   mediaList        = new ArrayList<StoreBaseBook>();

    /** 文章 */
    private ArrayList<ArticlePackage>  articlePackageList = new ArrayList<ArticlePackage>();

    /** 是否第一个出现日期item */
    private HashMap<String, Integer>   dateFirstPosition = new HashMap<String, Integer>();

    /**
     * Package-private so ChannelRetryClickListener and ErrorRetryClickListener can read it. It
     * starts as the constructor's Context and setListener can replace it. The retry listeners skip
     * the call when it is null.
     */
    ChannelListListener                listener;

    /**
     * Callbacks into the hosting screen; the constructor expects its Context to implement this.
     */
    public interface ChannelListListener {

        void toBookDetail(StoreBaseBook mediaDetail);

        void toArticle(int videoMode, int position, boolean enableInput);

        void reGetList();

        void onPraise(Article article);
    }

    public ChannelListAdapter(Context context, Object parent, ChannelInfo channelInfo) {
        super(context, parent);
        // Throws ClassCastException if the Context does not implement ChannelListListener.
        this.listener = (ChannelListListener) context;
        this.channelInfo = channelInfo;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
        // Refreshes at once, because any nonzero status replaces the whole list with one error
        // row.
        notifyDataSetChanged();
    }

    public void setIsArticle(boolean isArticle) {
        // Does not refresh; getCount, getItem and getView switch lists on the next redraw.
        this.isArticle = isArticle;
    }

    public void setIsReloadView(boolean isReload) {
        // The next article row is then inflated fresh instead of reusing convertView.
        this.isReloadView = isReload;
    }

    public void setBookListDetail(BookListDetail bookListDetail) {
        this.bookListDetail = bookListDetail;
    }

    public void setData(List<StoreBaseBook> mediaList) {
        // Null or empty input is ignored and triggers no refresh. Anything else is appended, not
        // swapped in, so page loads accumulate.
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }
        this.mediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    public void setPackageData(List<ArticlePackage> articlePackageList) {
        if (articlePackageList == null || articlePackageList.size() == 0) {
            return;
        }
        this.articlePackageList.addAll(articlePackageList);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged. Resetting dateFirstPosition lets date headers be
     * assigned again for the new data.
     */
    public void clear() {
        if (mediaList != null) {
            mediaList.clear();
        }
        if (articlePackageList != null) {
            articlePackageList.clear();
        }
        dateFirstPosition.clear();
    }

    /**
     * Returns the live list, so changes made by a caller show up in the adapter.
     */
    public ArrayList<StoreBaseBook> getMediaList() {
        return mediaList;
    }

    public List<ArticlePackage> getArticlePackageList() {
        return articlePackageList;
    }

    @Override
    public int getCount() {
        // An error status takes priority over both modes and yields exactly one row for the error
        // panel.
        if (errorStatus != 0) {
            return 1;
        } else if (isArticle && articlePackageList != null) {
            return articlePackageList.size();
        } else if (!isArticle && mediaList != null) {
            return mediaList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (isArticle && articlePackageList != null) {
            return articlePackageList.get(position);
        } else if (!isArticle && mediaList != null) {
            return mediaList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView) {
        if (errorStatus != 0) {
            // The error row is always inflated anew and ignores convertView, so it never reuses a
            // book or article holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_error_layout, null);
            View channelEmptyRl = convertView.findViewById(R.id.channel_empty_rl);
            View requestDataErrorRl = convertView.findViewById(R.id.request_data_error_rl);
            View bookUnshelveErrorRl = convertView.findViewById(R.id.book_unshelve_error_rl);
            // With channelInfo present, status 1 means an empty channel and 2 a failed request.
            // For any other status, no panel is made visible here.
            if (channelInfo != null) {
                if (errorStatus == 1) {
                    channelEmptyRl.setVisibility(View.VISIBLE);
                    TextView errorTv = (TextView) convertView.findViewById(R.id.error_tv);
                    // When getIsMine() returns 1, the empty text invites the user to write,
                    // instead of only saying there is no content.
                    if (channelInfo.getIsMine() == 1) {
                        errorTv.setText("频道为空，赶紧写个攻略吧！");
                    } else {
                        errorTv.setText("频道暂无内容");
                    }
                } else if (errorStatus == 2) {
                    requestDataErrorRl.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.prompt_btn).setOnClickListener(
                            new ErrorRetryClickListener(this));
                }
            } else {
                // Without channelInfo, any status other than 1 shows the request-error panel,
                // wired to ChannelRetryClickListener instead of ErrorRetryClickListener.
                if (errorStatus == 1) {
                    bookUnshelveErrorRl.setVisibility(View.VISIBLE);
                    ((TextView)convertView.findViewById(R.id.book_unshelve_view)).setText(R.string.error_text_book_unshelve);
                } else {
                    requestDataErrorRl.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.prompt_btn).setOnClickListener(
                            new ChannelRetryClickListener(this));
                }
            }
        } else if (isArticle) {
            ArticleItemHolder holder;
            // A reload flag forces a single fresh inflation and is cleared right after, so later
            // rows go back to reusing recycled views.
            if (convertView == null || isReloadView) {
                holder = new ArticleItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_channel_detail_item,
                                (ViewGroup) null);
                holder.firstTopDivider = convertView.findViewById(R.id.first_top_divider);
                holder.detailLayout = (ChannelArticleLinearLayout) convertView.findViewById(R.id.detail_linearlayout);
                holder.time = (DDTextView) convertView.findViewById(R.id.article_time);
                holder.bigPicLayout = convertView.findViewById(R.id.big_pic_article_rl);
                holder.title = (DDTextView) convertView.findViewById(R.id.article_title);
                holder.description = (DDTextView) convertView.findViewById(R.id.article_des);
                holder.author = (DDTextView) convertView.findViewById(R.id.article_author);
                holder.icon = (DDImageView) convertView.findViewById(R.id.article_icon);
                holder.praiseIcon = (DDImageView) convertView.findViewById(R.id.praise_count_iv);
                holder.animPraiseIcon = (DDImageView) convertView.findViewById(R.id.anim_praise_count_iv);
                holder.praiseCount = (DDTextView) convertView.findViewById(R.id.praise_count_tv);
                holder.commentCount = (DDTextView) convertView.findViewById(R.id.comment_count_tv);
                holder.browseCount = (DDTextView) convertView.findViewById(R.id.browse_count_tv);
                convertView.setTag(holder);
                isReloadView = false;
            } else {
                holder = (ArticleItemHolder) convertView.getTag();
            }
            // 显示数据
            List<Article> articleList = articlePackageList.get(position).getArticlePackage();
            // A package without articles returns the row without binding any of its fields.
            if (articleList == null || articleList.size() == 0) {
                return convertView;
            }
            // Only the first article of the package fills the row's own title, picture and
            // counters.
            Article articleItem = articleList.get(0);
            holder.firstTopDivider.setVisibility(View.GONE);
            StringBuilder sb = new StringBuilder();
            // The label is "Today" when DateUtils.isToday matches the package timestamp. Otherwise
            // it is the second and third parts of getDate() split on "-", so a "yyyy-MM-dd" string
            // gives "MM-dd". That needs at least three parts.
            if (DateUtils.isToday(articlePackageList.get(position).getTimeMills())) {
                sb.append("Today");
            } else {
                sb.append(articlePackageList.get(position).getDate().split("-")[1]);// 日期
                sb.append("-");
                sb.append(articlePackageList.get(position).getDate().split("-")[2]);// 日期
            }
            // dateFirstPosition keeps, for each label, the first position bound with it, and only
            // that row shows the header. Example: rows 0 to 2 labelled "Today" and row 3 another
            // day. Row 0 stores 0 and shows "Today", rows 1 and 2 find 0 and hide it, and row 3
            // stores 3 and shows its own label.
            int firstPosition = 0;
            if (dateFirstPosition.containsKey(sb.toString())) {
                firstPosition = dateFirstPosition.get(sb.toString());
            } else {
                dateFirstPosition.put(sb.toString(), position);
                firstPosition = position;
            }
            if (firstPosition == position) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(sb.toString());
            } else {
                holder.time.setVisibility(View.GONE);
            }
            // 大图模式
            if (articleItem.getArticleType() == 5) {
                // Article type 5 hides the big-picture block. The same type also forces the
                // package list below on.
                holder.bigPicLayout.setVisibility(View.GONE);
            } else {
                holder.bigPicLayout.setVisibility(View.VISIBLE);
            }
            ImageManager.getInstance().dislayImage(articleItem.getPictureUrl(), holder.icon,
                    R.drawable.default_cover750);
            holder.title.setText(articleItem.getTitle());
            holder.author.setText(articleItem.getAuthor() + "");
            holder.description.setText(articleItem.getDigest());

            holder.praiseIcon.setSelected(articleItem.isPraise());
            // New listeners are made on every bind, so a recycled row always acts on the article
            // and position it currently shows.
            holder.praiseIcon.setOnClickListener(new PraiseClickListener(this, articleItem, holder));
            // Empty count strings show "0"; non-empty ones go through Utils.getNewNumber. The
            // browse count is always passed to it, with the flag set to true.
            holder.praiseCount.setText(StringUtil.isEmpty(articleItem.getTopCnt()) ? "0" : Utils.getNewNumber(articleItem.getTopCnt(), false));
            holder.commentCount.setText(StringUtil.isEmpty(articleItem.getCommentNum()) ? "0" : Utils.getNewNumber(articleItem.getCommentNum(), false));
            holder.commentCount.setOnClickListener(new ArticleClickListener(this, position));
            holder.browseCount.setText(Utils.getNewNumber(articleItem.getBrowseCnt(), true));

            // 包图模式
            if (articleItem.getArticleType() == 5 || articleList.size() > 1) {
                // Shown for type 5 or for packages holding more than one article; for example, a
                // package of three articles lists all three here.
                holder.detailLayout.init(context, articleList);
                holder.detailLayout.setListener(new ArticleActionForwarder(this, position));
                holder.detailLayout.setVisibility(View.VISIBLE);
            } else {
                holder.detailLayout.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new ArticleCommentClickListener(this, position));
        } else {
            BookItemHolder holder;
            if (convertView == null || isReloadView) {
                holder = new BookItemHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.channel_booklist_item, (ViewGroup) null);
                holder.title = (DDTextView) convertView.findViewById(R.id.book_title);
                holder.author = (DDTextView) convertView.findViewById(R.id.book_author);
                holder.description = (DDTextView) convertView.findViewById(R.id.book_des);
                holder.coverImage = (DDImageView) convertView.findViewById(R.id.book_cover);
                holder.deleteIcon = (DDImageView) convertView.findViewById(R.id.delete_iv);
                convertView.setTag(holder);
                isReloadView = true;
            } else {
                holder = (BookItemHolder) convertView.getTag();
            }
            // 显示数据
            if (mediaList != null) {
                StoreBaseBook mediaDetail = mediaList.get(position);

                holder.title.setText(mediaDetail.getTitle());
                holder.author.setText(mediaDetail.getAuthorPenname());
                holder.description.setText(mediaDetail.getDescs());
                // Media type 3 takes its cover URL from ImageConfig.getPaperBookCoverBySize and
                // fits it centred. Other types are stretched with FIT_XY through the base class
                // displayCover.
                if (mediaDetail.getMediaType() == 3) {
                    holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    String url = ImageConfig.getPaperBookCoverBySize(mediaDetail.getCoverPic(), "");
                    ImageManager.getInstance().dislayImage(url, holder.coverImage, R.drawable.default_cover);
                } else {
                    holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    displayCover(holder.coverImage, mediaDetail.getCoverPic(), R.drawable.default_cover, "");
                }

                convertView.setOnClickListener(new BookDetailClickListener(this, mediaDetail));
                // The delete icon appears only when a book list detail is set and its getIsMine()
                // returns 1. It is hidden again on recycled rows otherwise.
                if (bookListDetail != null && bookListDetail.getIsMine() == 1) {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setOnClickListener(new BookActionClickListener(this, mediaDetail));
                } else {
                    holder.deleteIcon.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /** 从书单中删除书 */
    void deleteBook(StoreBaseBook book) {
        // Does nothing unless the Context is a ChannelBookListActivity, which then handles the
        // removal.
        if (context != null && context instanceof ChannelBookListActivity) {
            ((ChannelBookListActivity) context).dealDeleteBook(book);
        }
    }

    /** 跳转登录页 */
    void gotoLogin() {
        // Opens DangLoginActivity from the adapter's Context.
        Intent intent = new Intent(context, DangLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Cached in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static final class BookItemHolder {
        DDTextView   title;
        DDTextView   author;
        DDTextView   description;
        DDImageView  coverImage;
        DDImageView  deleteIcon;
    }

    /**
     * The animPraiseIcon field is looked up on inflation but not bound in getView.
     */
    static final class ArticleItemHolder {
        View              firstTopDivider;
        ChannelArticleLinearLayout detailLayout;
        DDTextView        time;
        View              bigPicLayout;
        DDTextView        title;
        DDTextView        author;
        DDTextView        description;
        DDImageView       icon;
        DDImageView       praiseIcon;
        DDImageView       animPraiseIcon;
        DDTextView        praiseCount;
        DDTextView        commentCount;
        DDTextView        browseCount;
    }

    /**
     * Replaces the listener taken from the constructor's Context.
     */
    public void setListener(ChannelListListener listener) {
        this.listener = listener;
    }
}
