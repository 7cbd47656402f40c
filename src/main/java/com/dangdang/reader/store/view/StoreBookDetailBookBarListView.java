/*
 * Renders the bar section of a book detail page from a BarHolder given through setData; initUi
 * then draws it. initUi picks one of four states: a retry prompt when the holder is null, a
 * create-bar prompt when it has no bar info, a post prompt when the post list is null or empty,
 * and otherwise one row per post. State views and post rows are told apart by tag strings, so a
 * later initUi can refill existing post rows in place, replace a state view, and drop rows past
 * the new list's end. Every click listener is built with this view plus the post, its image urls
 * or the views it updates.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.domain.BarHolder;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书详情页的书吧帖子列表
 */

public class StoreBookDetailBookBarListView extends LinearLayout {
    /**
     * A null value stands for a failed request. initUi reads it as stored, so setData must come
     * before initUi.
     */
    private BarHolder barHolder;
    /**
     * Reassigned from barHolder on each initUi that reaches the bar-with-posts branch.
     */
    private List<ArticleListItem> articleList;
    Context context;

    public StoreBookDetailBookBarListView(Context context) {
        super(context);
        this.context = context;
    }

    public StoreBookDetailBookBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only stores the holder; nothing is drawn until initUi runs, and a null holder makes initUi
     * show the error view.
     */
    public void setData(BarHolder barHolder) {
        this.barHolder = barHolder;
    }

    public void initUi() {
        if (context == null) {
            return;
        }

        // Each state branch clears all children first, so a single state view remains. Its tag is
        // not "child", so a later run with posts clears it at the first post instead of refilling
        // it.
        if (barHolder == null) { // barHolder == null 请求失败
            removeAllViews();
            View root = LayoutInflater.from(context).inflate(R.layout.store_book_detail_book_bar_error_view, null);
            root.findViewById(R.id.prompt_tv).setOnClickListener(new BookBarMoreClickListener(this));
            root.setTag("error");
            addView(root);
        } else if (barHolder.getBarInfo() == null) { // barholder.getBarInfo()为null 未创建吧
            removeAllViews();
            View root = LayoutInflater.from(context).inflate(R.layout.store_book_detail_book_bar_empty_view, null);
            TextView promptTextView = (TextView) root.findViewById(R.id.prompt_tv);
            promptTextView.setText("我要做吧主！");
            TextView postButton = (TextView) root.findViewById(R.id.post_a_message_tv);
            postButton.setText("去建吧");
            // findViewById on a view whose own id matches returns that view, so the listener lands
            // on postButton itself.
            postButton.findViewById(R.id.post_a_message_tv).setOnClickListener(new BookBarNewBarClickListener(this));
            root.setTag("no_bar");
            addView(root);
        } else { // 0个帖子时显示空视图
            articleList = barHolder.getArticleList();
            if (articleList == null || articleList.size() == 0) {
                removeAllViews();
                View root = LayoutInflater.from(context).inflate(R.layout.store_book_detail_book_bar_empty_view, null);
                TextView promptTextView = (TextView) root.findViewById(R.id.prompt_tv);
                promptTextView.setText("写感想，找到知心书友，还会获得奖励哦！");
                TextView postButton = (TextView) root.findViewById(R.id.post_a_message_tv);
                postButton.setText("我要发帖");
                postButton.findViewById(R.id.post_a_message_tv).setOnClickListener(new BookBarPostListener(this));
                root.setTag("empty");
                addView(root);
            } else {
                // Rows are reused by position: child i is refilled when tagged "child", otherwise
                // a new row is inflated and appended. Coming from the empty state, child 0 is
                // tagged "empty", so at i = 0 all children go and rows are built fresh; coming
                // from a run with two rows and now four posts, rows 0 and 1 are refilled and rows
                // 2 and 3 are inflated.
                for (int i = 0; i < articleList.size(); i++) {
                    ArticleListItem articleBarItem = articleList.get(i);
                    ImageManager imageManager = ImageManager.getInstance();
                    // getChildAt returns null past the last child, which is how positions without
                    // a row yet are detected.
                    View convertView = getChildAt(i);
                    if (convertView == null || !"child".equals(convertView.getTag())) {
                        // convertView为空，或者不是子view，自己加
                        if (i == 0) {
                            // 第一条帖子，还没有子view，清空所有的
                            removeAllViews();
                        }
                        // Appending puts the new row at position i, because positions 0 to i-1
                        // already hold post rows at this point.
                        convertView = LayoutInflater.from(context).inflate(R.layout.store_book_detail_book_bar_list_item, null);
                        addView(convertView);
                    }
                    // 吧的cell
                    convertView.findViewById(R.id.book_detail_bar_item_rl).setOnClickListener(new BookBarArticleClickListener(this, articleBarItem));
                    // 图标
                    HeaderView authorIcon = (HeaderView) convertView.findViewById(R.id.user_head_portrait_iv);
                    // Listeners are set again on every run, so a reused row does not keep the
                    // previous post's handlers.
                    authorIcon.setOnClickListener(new ArticleAuthorClickListener(this, articleBarItem));
                    // The header and the name are updated only when the post carries user info.
                    if (articleBarItem.getUserBaseInfo() != null) {
                        authorIcon.setHeader(articleBarItem.getUserBaseInfo());
                    }
                    // 作者
                    BarHostNameView authorName = (BarHostNameView) convertView.findViewById(R.id.user_name_tv);
                    if (articleBarItem.getUserBaseInfo() != null) {
                        authorName.setText(articleBarItem.getUserBaseInfo());
                    }
                    authorName.setOnClickListener(new ArticleAuthorTapListener(this, articleBarItem));
                    // 精华标记
                    ImageView wonderfulImageView = (ImageView) convertView.findViewById(R.id.article_wonderful_tag_iv);
                    // Visibility is set in both branches because the row may be a reused one that
                    // showed an earlier post.
                    if (articleBarItem.isWonderful()) {
                        wonderfulImageView.setVisibility(View.VISIBLE);
                    } else {
                        wonderfulImageView.setVisibility(View.GONE);
                    }
                    // 置顶
                    ImageView topTag = (ImageView) convertView.findViewById(R.id.article_top_tag_iv);
                    if (articleBarItem.isTop()) {
                        topTag.setVisibility(View.VISIBLE);
                    } else {
                        topTag.setVisibility(View.GONE);
                    }
                    // 时间
                    TextView timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    timeText.setText(StringParseUtil.getFormatTime(articleBarItem.getLastModifiedDateMsec()));
                    // title 超过两行，需要点进原文才可以查看完整title
                    View titleContainer = convertView.findViewById(R.id.title_ll);
                    TextView articleTitleTextView = (TextView) convertView.findViewById(R.id.article_title_tv);
                    // 投票图片
                    ImageView voteIcon = (ImageView) convertView.findViewById(R.id.vote_icon);
                    // The title shows when the post has one or is a vote post of type 31 or 32. A
                    // vote post without a title shows only "【投票】", one with a title gets that
                    // marker prepended, and the vote icon is visible only for those two types.
                    if (!TextUtils.isEmpty(articleBarItem.getTitle()) || articleBarItem.getType() == 31 || articleBarItem.getType() == 32) {
                        articleTitleTextView.setVisibility(View.VISIBLE);
                        articleTitleTextView.setMaxLines(2);
                        if (articleBarItem.getType() == 31 || articleBarItem.getType() == 32) {
                            voteIcon.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(articleBarItem.getTitle())) {
                                articleTitleTextView.setText("【投票】");
                            } else {
                                articleTitleTextView.setText("【投票】" + articleBarItem.getTitle());
                            }
                        } else {
                            voteIcon.setVisibility(View.GONE);
                            articleTitleTextView.setText(articleBarItem.getTitle());
                        }
                    } else {
                        articleTitleTextView.setVisibility(View.GONE);
                        voteIcon.setVisibility(View.GONE);
                    }

                    // 内容 超过四行，需要点进原文才可以查看完整内容
                    EllipsisTextView articleContentTextView = (EllipsisTextView) convertView.findViewById(R.id.comment_detail_tv);
                    // Content is capped at four lines, and its tap listener receives the post.
                    articleContentTextView.setMaxLines(4);
                    articleContentTextView.setText(articleBarItem.getContent());
                    articleContentTextView.setOnClickListener(new ArticleOpenListener(this, articleBarItem));
                    // 类型为60时隐藏标题和内容
                    if (articleBarItem.getType() == 60) {
                        // Type 60 hides the title container and content after they were filled,
                        // overriding the visibility chosen above.
                        titleContainer.setVisibility(View.GONE);
                        articleContentTextView.setVisibility(View.GONE);
                    } else {
                        titleContainer.setVisibility(View.VISIBLE);
                        articleContentTextView.setVisibility(View.VISIBLE);
                    }

                    // Each square image slot is a third of the display width after 40dp is taken
                    // off. For a 1080px display where dip2px(context, 40) returns 120, each side
                    // is (1080 - 120) / 3 = 320px. The second and third slots use a separate
                    // params object that adds a 10dp left margin.
                    int imageWidth = (DeviceUtil.getInstance(context).getDisplayWidth() - UiUtil.dip2px(context, 40)) / 3;
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    LinearLayout.LayoutParams imageMarginParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    imageMarginParams.leftMargin = UiUtil.dip2px(context, 10);

                    // 3个图片，宽度
                    LinearLayout imageLayout = (LinearLayout) convertView.findViewById(R.id.images_ll);
                    String[] urls = articleBarItem.getImgList();
                    // A null or empty url array hides the whole image strip.
                    if (urls != null && urls.length != 0) {
                        imageLayout.setVisibility(View.VISIBLE);
                        ImageView leftImage = (ImageView) convertView.findViewById(R.id.image_1);
                        ImageView middleImage = (ImageView) convertView.findViewById(R.id.image_2);
                        ImageView rightImage = (ImageView) convertView.findViewById(R.id.image_3);
                        // Only the first three urls get an image slot; any further urls are not
                        // shown. Each listener gets the whole urls array. A slot beyond the urls
                        // is hidden, so a reused row shows no image of its earlier post there.
                        middleImage.setVisibility(View.GONE);
                        rightImage.setVisibility(View.GONE);
                        for (int j = 0; j < urls.length; j++) {
                            if (j == 0) {
                                leftImage.setVisibility(View.VISIBLE);
                                // Each thumbnail url comes from StringParseUtil.getBarThumbUrl,
                                // with 0 passed as the placeholder resource.
                                imageManager.dislayImage(StringParseUtil.getBarThumbUrl(urls[0]), leftImage, 0);
                                leftImage.setLayoutParams(imageParams);
                                leftImage.setOnClickListener(new ImageFirstClickListener(this, urls));
                            } else if (j == 1) {
                                middleImage.setVisibility(View.VISIBLE);
                                imageManager.dislayImage(StringParseUtil.getBarThumbUrl(urls[1]), middleImage, 0);
                                middleImage.setLayoutParams(imageMarginParams);
                                middleImage.setOnClickListener(new ImageSecondClickListener(this, urls));
                            } else if (j == 2) {
                                rightImage.setVisibility(View.VISIBLE);
                                imageManager.dislayImage(StringParseUtil.getBarThumbUrl(urls[2]), rightImage, 0);
                                rightImage.setLayoutParams(imageMarginParams);
                                rightImage.setOnClickListener(new BookBarCoverClickListenerC(this, urls));
                            }
                        }
                    } else {
                        imageLayout.setVisibility(View.GONE);
                    }

                    // 投票
                    View voteItemTextLayout = convertView.findViewById(R.id.vote_item_text_layout);
                    View voteItemImageLayout = convertView.findViewById(R.id.vote_item_img_layout);
                    TextView voteCountTextView = (TextView) convertView.findViewById(R.id.item_count);
                    TextView voteStateTextView = (TextView) convertView.findViewById(R.id.vote_state);
                    // Types 31 and 32 are vote posts. getVoteInfo() and its getItems() are used
                    // here without a null check, so such posts must carry both.
                    if (articleBarItem.getType() == 31 || articleBarItem.getType() == 32) {
                        VoteInfo voteInfo = articleBarItem.getVoteInfo();
                        List<VoteInfo.VoteItem> voteItemList = voteInfo.getItems();
                        voteCountTextView.setVisibility(View.VISIBLE);
                        voteStateTextView.setVisibility(View.VISIBLE);
                        // 进行中 / 已结束 状态
                        if (articleBarItem.getDeadline() - Utils.getServerTime() > 0) {
                            voteStateTextView.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
                            voteStateTextView.setText("（进行中）");
                        } else {
                            voteStateTextView.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
                            voteStateTextView.setText("（已结束）");
                        }
                        // The option count shown is taken from getArticleItemsCount, not from the
                        // size of the vote item list.
                        String itemCount = String.format("共%d个投票选项", articleBarItem.getArticleItemsCount());
                        voteCountTextView.setText(itemCount);
                        // 图片投票
                        if (articleBarItem.getType() == 31) {
                            // Type 31 fills the image vote grid and type 32 falls to the text
                            // branch below; each branch hides the other layout.
                            voteItemTextLayout.setVisibility(View.GONE);
                            voteItemImageLayout.setVisibility(View.VISIBLE);
                            View imgItem1 = convertView.findViewById(R.id.vote_item_img1);
                            ImageView image1 = (ImageView) imgItem1.findViewById(R.id.pic);
                            TextView imgCount1 = (TextView) imgItem1.findViewById(R.id.vote_count);
                            View imgItem2 = convertView.findViewById(R.id.vote_item_img2);
                            ImageView image2 = (ImageView) imgItem2.findViewById(R.id.pic);
                            TextView imgCount2 = (TextView) imgItem2.findViewById(R.id.vote_count);
                            View imgItem3 = convertView.findViewById(R.id.vote_item_img3);
                            ImageView image3 = (ImageView) imgItem3.findViewById(R.id.pic);
                            TextView imgCount3 = (TextView) imgItem3.findViewById(R.id.vote_count);
                            int count = voteItemList.size();
                            // Every vote item's image url is collected, even past the three
                            // visible slots. With five items the array has five entries while only
                            // three slots show, and each slot's listener receives the whole array.
                            String[] imgUrls = new String[count];
                            for (int j = 0; j < count; j++) {
                                imgUrls[j] = voteItemList.get(j).getImageUrl();
                            }
                            // Slot n shows only when at least n items exist. The first slot takes
                            // the margin-free params and the next two take the margin params, with
                            // default_digest_pic as the placeholder.
                            if (count > 0) {
                                imgItem1.setVisibility(View.VISIBLE);
                                imgItem1.setLayoutParams(imageParams);
                                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItemList.get(0).getImageUrl()), image1, R.drawable.default_digest_pic);
                                imgCount1.setText("" + Utils.getNewNumber(voteItemList.get(0).getVoteCount(), false));
                                imgItem1.setOnClickListener(new BookBarCoverClickListenerA(this, imgUrls));
                            } else {
                                imgItem1.setVisibility(View.GONE);
                            }

                            if (count > 1) {
                                imgItem2.setVisibility(View.VISIBLE);
                                imgItem2.setLayoutParams(imageMarginParams);
                                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItemList.get(1).getImageUrl()), image2, R.drawable.default_digest_pic);
                                imgCount2.setText("" + Utils.getNewNumber(voteItemList.get(1).getVoteCount(), false));
                                imgItem2.setOnClickListener(new BookBarCoverClickListenerB(this, imgUrls));
                            } else {
                                imgItem2.setVisibility(View.GONE);
                            }

                            if (count > 2) {
                                imgItem3.setVisibility(View.VISIBLE);
                                imgItem3.setLayoutParams(imageMarginParams);
                                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItemList.get(2).getImageUrl()), image3, R.drawable.default_digest_pic);
                                imgCount3.setText("" + Utils.getNewNumber(voteItemList.get(2).getVoteCount(), false));
                                imgItem3.setOnClickListener(new BookBarCoverClickListenerD(this, imgUrls));
                            } else {
                                imgItem3.setVisibility(View.GONE);
                            }
                        } else {
                            // In the text layout, each of up to three progress bars uses the
                            // post's total vote count as its maximum and the option's own count as
                            // progress. With 200 votes in total and 50 for the first option, its
                            // bar sits at 50 of 200.
                            voteItemTextLayout.setVisibility(View.VISIBLE);
                            voteItemImageLayout.setVisibility(View.GONE);
                            /******************* 投票文字模块 *****************************/
                            VoteProgressView textItem1 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text1);
                            VoteProgressView textItem2 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text2);
                            VoteProgressView textItem3 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text3);
                            if (voteItemList.size() > 0) {
                                textItem1.setVisibility(View.VISIBLE);
                                textItem1.setMax(voteInfo.getVoteCount());
                                textItem1.setProgress(voteItemList.get(0).getVoteCount());
                                textItem1.setText(voteItemList.get(0).getItemDesc());
                            } else {
                                textItem1.setVisibility(View.GONE);
                            }

                            if (voteItemList.size() > 1) {
                                textItem2.setVisibility(View.VISIBLE);
                                textItem2.setMax(voteInfo.getVoteCount());
                                textItem2.setProgress(voteItemList.get(1).getVoteCount());
                                textItem2.setText(voteItemList.get(1).getItemDesc());
                            } else {
                                textItem2.setVisibility(View.GONE);
                            }

                            if (voteItemList.size() > 2) {
                                textItem3.setVisibility(View.VISIBLE);
                                textItem3.setMax(voteInfo.getVoteCount());
                                textItem3.setProgress(voteItemList.get(2).getVoteCount());
                                textItem3.setText(voteItemList.get(2).getItemDesc());
                            } else {
                                textItem3.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Non-vote posts hide all four vote views, clearing whatever a reused row
                        // showed before.
                        voteItemTextLayout.setVisibility(View.GONE);
                        voteItemImageLayout.setVisibility(View.GONE);
                        voteCountTextView.setVisibility(View.GONE);
                        voteStateTextView.setVisibility(View.GONE);
                    }
                    // 读书活动
                    ItemReadActivityView itemReadActivityView =
                            (ItemReadActivityView) convertView.findViewById(R.id.readactivity_item_module_layout);
                    // A reading activity takes the place of the image strip. This runs after the
                    // image block, so hiding images_ll here wins even when urls exist.
                    if (articleBarItem.getPlanActivityInfo() != null) {
                        imageLayout.setVisibility(View.GONE);
                        itemReadActivityView.setVisibility(View.VISIBLE);
                        itemReadActivityView.showDatas(articleBarItem.getPlanActivityInfo());
                        itemReadActivityView.setMargins();
                        itemReadActivityView.setOnClickListener(new ArticleClickListener(this, articleBarItem));
                    } else {
                        itemReadActivityView.setVisibility(View.GONE);
                    }
                    // 评论数
                    TextView commenttTextView = (TextView) convertView.findViewById(R.id.comment_count_tv);
                    // The comment and praise counts pass false to getNewNumber, while the browse
                    // count passes true.
                    commenttTextView.setText(Utils.getNewNumber(articleBarItem.getCommentNum(), false));
                    // 浏览数
                    TextView browseTextView = (TextView) convertView.findViewById(R.id.browse_count_tv);
                    browseTextView.setText(Utils.getNewNumber(articleBarItem.getBrowseCount(), true));
                    // 好评数
                    TextView praiseTextView = (TextView) convertView.findViewById(R.id.praise_count_tv);
                    praiseTextView.setText(Utils.getNewNumber(articleBarItem.getPraiseNum(), false));
                    // 是否好评
                    ImageView praiseImageView = (ImageView) convertView.findViewById(R.id.praise_count_iv);
                    praiseImageView.setSelected(articleBarItem.isPraise());
                    // 点赞监听
                    praiseTextView.setOnClickListener(new BookBarPraiseClickListener(this, articleBarItem, praiseTextView, praiseImageView));
                    praiseImageView.setOnClickListener(new BookBarPraiseIconClickListener(this, articleBarItem, praiseTextView, praiseImageView));

                    // This tag is what lets the next initUi refill this row in place instead of
                    // clearing the list.
                    convertView.setTag("child");
                }
                // Rows beyond the list, left from a longer one before, go.
                removeViews(articleList.size(), getChildCount() - articleList.size());
            }
        }
    }

}
