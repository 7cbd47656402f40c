/*
 * Binds favorite cards (books, articles and posts) from a CardItem list into rows whose views come
 * from an ItemViewHolder stored as each row's tag. bindItem picks a path by item type and
 * favorType, fills text and images, then calls applyHighlightColors. That method reads the type
 * and source labels back out of the views and recolors part of them, so those labels must be
 * written first. Clicks go to small listener objects: FavorDetailClickListener opens the item,
 * ChannelClickListener opens its source, and FavorToggleClickListener reports a favorite toggle to
 * the FavorCancelListener registered through the setter.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseItem;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 * <ul>
 * <li>功能：收藏列表数据适配器</li>
 */

public final class FavorCardAdapter2 extends BaseCardAdapter
{
    /**
     * Favorite-icon backgrounds are loaded once in the constructor; the pressed one marks a
     * favored item. If loading runs out of memory, either may stay null, and setFavorButtonState
     * then leaves that background unchanged.
     */
    private Drawable   pressedBackground;
    private Drawable   normalBackground;
    private int        listType;
    /**
     * Scratch span that applyHighlightColors replaces on each use before setting it on a view.
     */
    private Spannable  highlightText;
    /**
     * Sizes for the image-vote tiles, one shared instance each for every row. The first tile gets
     * the plain square and the second and third get the copy with a left margin.
     */
    private LinearLayout.LayoutParams
                       squareLayoutParams;
    private LinearLayout.LayoutParams
                       marginLayoutParams;
    /**
     * Package-visible so FavorToggleClickListener can read it. While it is null, favorite toggles
     * are ignored.
     */
    FavorCancelListener cancelListener;

    /**
     * Receives the row position and the favorite state the row had when it was bound, not the
     * toggled value.
     */
    public interface FavorCancelListener
    {
        void cancle(int position, boolean isFavor);
    }

    /**
     * Can be set after rows are bound, because the toggle listener reads the field only when
     * tapped.
     */
    public void setmFavorCancleListenering(FavorCancelListener listenering)
    {
        this.cancelListener = listenering;
    }

    @SuppressWarnings("deprecation")
    public FavorCardAdapter2(Context context, Object userInfo, List<CardItem> items)
    {
        super(context, userInfo);
        // The adapter keeps the list reference it was given, so bindItem reads whatever that list
        // holds at each position.
        this.items = items;
        try
        {
            pressedBackground = Utils.getDrawableResource(context,
                    R.drawable.icon_store_book_detail_collect_press);
            normalBackground = Utils.getDrawableResource(context,
                    R.drawable.icon_store_book_detail_collect_normal);
            // init layout params
            int layoutParamsWidth = (DeviceUtil.getInstance(this.context).getDisplayWidth()
                                      - UiUtil.dip2px(this.context, 70)) / 3;
            int layoutParamsHeight = layoutParamsWidth;

            // Tile width is one third of the display width minus 70dp, and the height copies it to
            // make squares. For example, a 1080 px display at density 3 gives (1080 - 210) / 3 =
            // 290 px per side.
            squareLayoutParams = new LinearLayout.LayoutParams(layoutParamsWidth,
                    layoutParamsHeight);
            marginLayoutParams = new LinearLayout.LayoutParams(layoutParamsWidth,
                    layoutParamsHeight);
            // A 5dp left margin separates the second and third tiles from the tile before each.
            marginLayoutParams.leftMargin = UiUtil.dip2px(this.context, 5);
        } catch (OutOfMemoryError e)
        {
            // Running out of memory while loading the drawables is only logged. Fields assigned
            // before the failure keep their values and the rest stay null.
            e.printStackTrace();
        }

    }

    /**
     * Rows never go through getItem; bindItem reads items straight from the list by position.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    /**
     * 绑定列表项数据
     * 
     * @param position
     * @param convertView
     */
    @Override
    protected void bindItem(final int position, View convertView)
    {
        // Every entry in the list is cast to CardItem here.
        final CardItem cardItem = (CardItem) items.get(position);
        // The row's tag must be an ItemViewHolder, because every view slot used below is read from
        // it.
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();

        // Book favorites use the book views. Everything else is split below by favorType: 2 for
        // articles and 3 for posts.
        if (cardItem.getType() == BaseItem.ItemType.FAVOR_BOOK)// 收藏书籍
        {
            // E-books load their cover through displayCover with the default cover as placeholder,
            // and paper books through displayPaperCover. Both request the 140X200 size.
            if (cardItem.ebook)// 电子书
            {
                displayCover(holder.coverView, cardItem.cover, R.drawable.default_cover, "140X200");
            } else
            // 纸书
            {
                displayPaperCover(holder.coverView, cardItem.cover, "140X200");
            }
            holder.bookNameView.setText(cardItem.bookname);
            // If ToDBC throws, the error is logged and the content view keeps whatever text it
            // already had.
            try
            {
                holder.contentView.setText(Utils.ToDBC(cardItem.content));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            holder.authorView.setText(Utils
                    .getStringResource(this.context, R.string.book_item_author) + cardItem.author);
            holder.headView.setHeader(userInfo, R.drawable.header_bg);
            holder.dateView.setText(StringParseUtil.getFormatTime(cardItem.storeDateLong));

            // The icon is made 18dp square by changing its existing LayoutParams object in place.
            ViewGroup.LayoutParams favorLayoutParams = holder.favorView
                    .getLayoutParams();
            favorLayoutParams.height = Utils.dip2px(this.context, 18);
            favorLayoutParams.width = Utils.dip2px(this.context, 18);

            if (cardItem.ebook)
            {
                holder.typeView.setText(R.string.personal_favor_ebook);
            } else
            {
                holder.typeView.setText(R.string.personal_favor_paper_book);
            }
            holder.priceView.setText(cardItem.price);
            // Sets the icon background and a toggle listener that carries this position and the
            // current state.
            setFavorButtonState(holder.favorView, position, cardItem.isfavor);
            // The click goes on the book name's grandparent group, so the whole card body opens
            // the detail. This relies on that layout nesting.
            setItemClickListener(cardItem, (ViewGroup) holder.bookNameView.getParent().getParent());

            // set special colors
            applyHighlightColors(holder, cardItem);
            // In another user's list the icon keeps its space but is hidden, so it cannot be
            // toggled.
            if (cardItem.isOther)
                holder.favorView.setVisibility(View.INVISIBLE);
        } else
        {
            // Articles hide the tag, choose the type label by newType, and use the delete icon in
            // the favorite icon's role.
            if (cardItem.favorType == 2)// 此处为收藏文章
            {
                holder.tagView.setVisibility(View.INVISIBLE);
                if (cardItem.newType == 5)// 攻略
                {
                    holder.typeView.setText(R.string.personal_favor_only_strategy);
                } else
                {
                    holder.typeView.setText(R.string.personal_favor_only_article);
                }

                ViewGroup.LayoutParams favorLayoutParams = holder.deleteView
                        .getLayoutParams();
                favorLayoutParams.height = Utils.dip2px(this.context, 18);
                favorLayoutParams.width = Utils.dip2px(this.context, 18);
                setFavorButtonState(holder.deleteView, position, cardItem.isfavor);
                if (cardItem.isOther)
                    holder.deleteView.setVisibility(View.INVISIBLE);

                // Articles with a channel id use the channel source pattern and the rest use the
                // mail pattern. The same test picks the highlight offset in applyHighlightColors.
                String fromBarPattern;
                if (!Utils.isStringEmpty(cardItem.channelId))
                {
                    fromBarPattern = Utils.getStringResource(this.context,
                            R.string.personal_channel_from);
                } else
                {
                    fromBarPattern = Utils.getStringResource(this.context,
                            R.string.personal_mail_from);
                }
                // String.format writes the word null for a null source name; applyHighlightColors
                // detects this and swaps in a blank label.
                holder.fromView.setText(String.format(fromBarPattern, cardItem.from));

                // Deleted or hidden articles show only a status message, date and header. The
                // return skips the title, images and the header call at the end of the method, so
                // the header is set here as well.
                if (UserInfoRefresher.isDel(cardItem))// 不展示文章信息
                {
                    // isDel == 1 is checked before isShow == 0, so an item that is both deleted
                    // and hidden shows the delete message.
                    if (cardItem.isDel == 1)
                    {
                        // 文章已删除
                        holder.contentView.setText(R.string.personal_article_delete_flag);
                    } else if (cardItem.isShow == 0)
                    {
                        // 文章被屏蔽
                        holder.contentView.setText(R.string.personal_article_shield_flag);
                    }
                    holder.dateView.setText(StringParseUtil.getFormatTime(cardItem.storeDateLong));
                    // The title is hidden here and made visible again on the normal path, because
                    // rows are recycled between items.
                    holder.titleView.setVisibility(View.GONE);

                    applyHighlightColors(holder, cardItem);

                    holder.headView.setHeader(userInfo, R.drawable.header_bg);
                    return;
                }

                holder.titleView.setText(cardItem.title);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.contentView.setText(cardItem.content);
                // Article clicks go on the title's parent group, one level shallower than for
                // books.
                setItemClickListener(cardItem, (ViewGroup) holder.titleView.getParent());

                holder.dateView.setText(StringParseUtil.getFormatTime(cardItem.storeDateLong));

                // Three-image articles load the first three URLs with a small placeholder. The
                // single-image types load only the first URL, passing 0 as the placeholder
                // resource.
                if (cardItem.getType() == BaseItem.ItemType.THREE_PIC)
                {
                    ImageManager.getInstance().dislayImage(cardItem.imgList.get(0),
                            holder.images[0], R.drawable.personal_default_small);
                    ImageManager.getInstance().dislayImage(cardItem.imgList.get(1),
                            holder.images[1], R.drawable.personal_default_small);
                    ImageManager.getInstance().dislayImage(cardItem.imgList.get(2),
                            holder.images[2], R.drawable.personal_default_small);
                } else if (cardItem.getType() == BaseItem.ItemType.TEXT_PIC
                        || cardItem.getType() == BaseItem.ItemType.ONE_PIC
                        || cardItem.getType() == BaseItem.ItemType.TEXT_PIC_LEFT)
                {
                    ImageManager.getInstance().dislayImage(cardItem.imgList.get(0),
                            holder.images[0], 0);
                }

                applyHighlightColors(holder, cardItem);

            }
            // This is not an else of the article branch, but favorType cannot be both 2 and 3, so
            // at most one branch runs. Any other favorType gets only the header below.
            if (cardItem.favorType == 3)// 收藏帖子
            {
                holder.tagView.setVisibility(View.INVISIBLE);
                holder.typeView.setText(R.string.personal_favor_only_post);

                ViewGroup.LayoutParams favorLayoutParams = holder.deleteView
                        .getLayoutParams();
                favorLayoutParams.height = Utils.dip2px(this.context, 18);
                favorLayoutParams.width = Utils.dip2px(this.context, 18);
                setFavorButtonState(holder.deleteView, position, cardItem.isfavor);
                if (cardItem.isOther)
                    holder.deleteView.setVisibility(View.INVISIBLE);

                // Same early exit as for articles. Here the source label is also written before
                // returning, because the post path sets it after this check.
                if (UserInfoRefresher.isDel(cardItem))// 不展示帖子信息
                {
                    if (cardItem.isDel == 1)
                    {
                        holder.contentView.setText(R.string.personal_post_delete_flag);
                    } else if (cardItem.isShow == 0)
                    {
                        holder.contentView.setText(R.string.personal_post_shield_flag);
                    }
                    holder.fromView.setText(String.format(
                            Utils.getStringResource(this.context, R.string.personal_post_from),
                            cardItem.from));
                    holder.dateView.setText(StringParseUtil.getFormatTime(cardItem.storeDateLong));
                    holder.titleView.setVisibility(View.GONE);

                    applyHighlightColors(holder, cardItem);
                    holder.headView.setHeader(userInfo, R.drawable.header_bg);
                    return;
                }

                holder.titleView.setText(cardItem.title);
                holder.contentView.setText(cardItem.content);

                // An empty title or content collapses its view. The visible case restores views
                // hidden on a recycled row.
                setVisibleIfNotEmpty(cardItem.title, holder.titleView);
                setVisibleIfNotEmpty(cardItem.content, holder.contentView);

                holder.fromView.setText(String.format(
                        Utils.getStringResource(this.context, R.string.personal_post_from),
                        cardItem.from));

                // Vote posts take clicks on the content's parent group and other posts on the
                // title's parent group.
                if (cardItem.getType() == BaseItem.ItemType.VOTE_PIC
                        || cardItem.getType() == BaseItem.ItemType.VOTE_TEXT)
                    setItemClickListener(cardItem, (ViewGroup) holder.contentView.getParent());
                else
                    setItemClickListener(cardItem, (ViewGroup) holder.titleView.getParent());

                holder.dateView.setText(StringParseUtil.getFormatTime(cardItem.storeDateLong));

                // Everything that reads images or vote data sits in this try. An exception is
                // logged, and the highlight step and header call after it still run.
                try
                {
                    // Post thumbnails go through getBarThumbUrl. With one image, slots 2 and 3 are
                    // hidden; with two, slot 3 is hidden; with three or more, all slots are filled
                    // and extra images are ignored.
                    if (cardItem.getType() == BaseItem.ItemType.THREE_PIC)
                    {
                        int imageCount = cardItem.imgList.size();
                        ImageManager.getInstance().dislayImage(
                                StringParseUtil.getBarThumbUrl(cardItem.imgList.get(0)),
                                holder.images[0], R.drawable.personal_default_small);
                        if (imageCount == 1)
                        {
                            holder.images[1].setVisibility(View.INVISIBLE);
                            holder.images[2].setVisibility(View.INVISIBLE);
                        } else if (imageCount == 2)
                        {
                            holder.images[1].setVisibility(View.VISIBLE);
                            holder.images[2].setVisibility(View.INVISIBLE);
                            ImageManager.getInstance().dislayImage(
                                    StringParseUtil.getBarThumbUrl(cardItem.imgList.get(1)),
                                    holder.images[1], R.drawable.personal_default_small);
                        } else
                        {
                            holder.images[1].setVisibility(View.VISIBLE);
                            holder.images[2].setVisibility(View.VISIBLE);
                            ImageManager.getInstance().dislayImage(
                                    StringParseUtil.getBarThumbUrl(cardItem.imgList.get(1)),
                                    holder.images[1], R.drawable.personal_default_small);
                            ImageManager.getInstance().dislayImage(
                                    StringParseUtil.getBarThumbUrl(cardItem.imgList.get(2)),
                                    holder.images[2], R.drawable.personal_default_small);
                        }
                    } else if (cardItem.getType() == BaseItem.ItemType.TEXT_PIC)
                    {
                        ImageManager.getInstance().dislayImage(cardItem.imgList.get(0),
                                holder.images[0], 0);

                    } else if (cardItem.getType() == BaseItem.ItemType.VOTE_PIC
                            || cardItem.getType() == BaseItem.ItemType.VOTE_TEXT) // 投票
                    {
                        // A null voteInfo throws here, which the catch below logs.
                        List<VoteInfo.VoteItem> voteList = cardItem.voteInfo.getItems();

                        // A deadline later than the server time marks the vote as running and
                        // shows a green in-progress label. Otherwise the label is red and says the
                        // vote has ended; equal times count as ended.
                        if (cardItem.deadline - Utils.getServerTime() > 0) // 未过期
                        {
                            holder.voteStateView.setTextColor(Utils.getColorResource(this.context,
                                    R.color.vote_state_green));
                            holder.voteStateView.setText("（进行中）");
                        } else
                        {
                            holder.voteStateView.setTextColor(Utils.getColorResource(this.context,
                                    R.color.red_de393d));
                            holder.voteStateView.setText("（已结束）");
                        }

                        // Image votes show up to three tiles, one per option, and hide tiles for
                        // missing options. Each tile shows the option image and its formatted vote
                        // count.
                        if (cardItem.getType() == BaseItem.ItemType.VOTE_PIC)
                        {
                            if (voteList.size() > 0)
                            {
                                holder.voteItem1.setVisibility(View.VISIBLE);
                                ImageManager.getInstance().dislayImage(voteList.get(0).getImageUrl(),
                                        holder.voteImage1, R.drawable.default_digest_pic);
                                holder.voteCount1.setText(""
                                        + Utils.getNewNumber(voteList.get(0).getVoteCount(), false)
                                        + "");
                                // The first tile takes the square without margin and the next two
                                // take the margined copy, so all three share one row.
                                holder.voteItem1.setLayoutParams(squareLayoutParams);
                            } else
                                holder.voteItem1.setVisibility(View.GONE);

                            if (voteList.size() > 1)
                            {
                                holder.voteItem2.setVisibility(View.VISIBLE);
                                ImageManager.getInstance().dislayImage(voteList.get(1).getImageUrl(),
                                        holder.voteImage2, R.drawable.default_digest_pic);
                                holder.voteCount2.setText(""
                                        + Utils.getNewNumber(voteList.get(1).getVoteCount(), false)
                                        + "");
                                holder.voteItem2.setLayoutParams(marginLayoutParams);
                            } else
                                holder.voteItem2.setVisibility(View.GONE);

                            if (voteList.size() > 2)
                            {
                                holder.voteItem3.setVisibility(View.VISIBLE);
                                ImageManager.getInstance().dislayImage(voteList.get(2).getImageUrl(),
                                        holder.voteImage3, R.drawable.default_digest_pic);
                                holder.voteCount3.setText(""
                                        + Utils.getNewNumber(voteList.get(2).getVoteCount(), false)
                                        + "");
                                holder.voteItem3.setLayoutParams(marginLayoutParams);
                            } else
                                holder.voteItem3.setVisibility(View.GONE);
                        } else
                        {
                            // Text votes use progress bars scaled to the total vote count. For
                            // example, with 200 votes in total, an option with 50 votes fills a
                            // quarter of its bar. Bars for missing options are hidden.
                            if (voteList.size() > 0)
                            {
                                holder.voteProgress1.setVisibility(View.VISIBLE);
                                holder.voteProgress1.setMax(cardItem.voteInfo.getVoteCount());
                                holder.voteProgress1.setProgress(voteList.get(0).getVoteCount());
                                holder.voteProgress1.setText(voteList.get(0).getItemDesc());
                            } else
                                holder.voteProgress1.setVisibility(View.GONE);

                            if (voteList.size() > 1)
                            {
                                holder.voteProgress2.setVisibility(View.VISIBLE);
                                holder.voteProgress2.setMax(cardItem.voteInfo.getVoteCount());
                                holder.voteProgress2.setProgress(voteList.get(1).getVoteCount());
                                holder.voteProgress2.setText(voteList.get(1).getItemDesc());
                            } else
                                holder.voteProgress2.setVisibility(View.GONE);

                            if (voteList.size() > 2)
                            {
                                holder.voteProgress3.setVisibility(View.VISIBLE);
                                holder.voteProgress3.setMax(cardItem.voteInfo.getVoteCount());
                                holder.voteProgress3.setProgress(voteList.get(2).getVoteCount());
                                holder.voteProgress3.setText(voteList.get(2).getItemDesc());
                            } else
                                holder.voteProgress3.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Runs even when the image or vote step failed, using the type and source labels
                // already written above.
                applyHighlightColors(holder, cardItem);
            }
            // Reached by every non-book item that did not return early, including favorTypes other
            // than 2 and 3.
            holder.headView.setHeader(userInfo, R.drawable.header_bg);
        }
    }

    /**
     * Hides the view with GONE, so it takes no space, when Utils.isStringEmpty reports the text
     * empty; otherwise the view is shown.
     */
    private static void setVisibleIfNotEmpty(String text, View view)
    {
        if (Utils.isStringEmpty(text))
        {
            view.setVisibility(View.GONE);
        } else
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public void setType(int type)
    {
        this.listType = type;
    }

    /**
     * 设置item监听器
     * 
     * @param cardItem
     */
    private void setItemClickListener(CardItem cardItem, ViewGroup layout)
    {
        // Replaces any listener left on the recycled layout with one bound to this item.
        layout.setOnClickListener(new FavorDetailClickListener(this, cardItem));
    }

    /**
     * 设置item中字体颜色
     */
    private void applyHighlightColors(ItemViewHolder holder, CardItem cardItem)
    {
        // Reads the type label back from the view, so the label must already hold this item's
        // text. Coloring runs from start to the label's end. Swapping the one-character 我 for the
        // two-character Ta moves start from 4 to 5, so the same leading words stay uncolored.
        String storeCount = holder.typeView.getText().toString();
        int color = R.color.text_blue_2390ec;

        int start = 4;
        int end = 0;

        // Other users' lists swap every 我 for Ta. The owner's list swaps any Ta back to 我.
        if (cardItem.isOther)
        {
            storeCount = storeCount.replaceAll("我", "Ta");
            start = 5;
        } else
        {
            if (storeCount.contains("Ta"))
            {
                storeCount = storeCount.replaceAll("Ta", "我");
                start = 4;
            }
        }

        // The source label is handled only when the view exists and is visible.
        if (holder.fromView != null && holder.fromView.getVisibility() == View.VISIBLE)
        {
            String strFrom = holder.fromView.getText().toString();
            // A source formatted from a null name contains the text null. It is replaced with the
            // blank label, which gets no click handler and no color.
            if (strFrom.contains("null"))
            {
                holder.fromView.setText(R.string.personal_post_from_blank);
            } else
            {
                // 展示文章时做点击处理
                holder.fromView.setOnClickListener(new ChannelClickListener(this, cardItem));
                // The source label now opens the channel, bar or plugin list through
                // ChannelClickListener. Coloring begins after a fixed prefix: 3 characters for
                // posts, 4 for channel articles and 2 otherwise. The label must be at least that
                // long, or setSpan throws.
                if (!Utils.isStringEmpty(strFrom))
                {
                    int fromStart;
                    if (cardItem.favorType == 3)
                    {
                        fromStart = 3;
                    } else
                    {
                        if (cardItem.favorType == 2
                                && !Utils.isStringEmpty(cardItem.channelId))
                        {
                            fromStart = 4;
                        } else
                        {
                            fromStart = 2;
                        }
                    }
                    // The span ends at the label's length, so everything after the prefix is
                    // colored.
                    end = strFrom.length();

                    highlightText = new SpannableString(strFrom);
                    highlightText.setSpan(
                            new ForegroundColorSpan(Utils.getColorResource(context, color)), fromStart,
                            end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.fromView.setText(highlightText);

                }
            }
        }

        // An empty type label is left uncolored. Otherwise the label must be at least start
        // characters long for setSpan to accept the range.
        if (!Utils.isStringEmpty(storeCount))
        {
            end = storeCount.length();

            highlightText = new SpannableString(storeCount);
            highlightText.setSpan(
                    new ForegroundColorSpan(Utils.getColorResource(context, color)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.typeView.setText(highlightText);
        }
    }

    /**
     * Shows the pressed background for a favored item and the normal one otherwise, skipping any
     * background that failed to load. It then replaces the click listener with one carrying the
     * position and state; the position is used only by that listener.
     */
    private void setFavorButtonState(View favorView, int position, boolean isfavor)
    {
        if (pressedBackground != null && isfavor)
        {
            favorView.setBackgroundDrawable(pressedBackground);

        } else if (normalBackground != null && !isfavor)
        {
            favorView.setBackgroundDrawable(normalBackground);
        }

        favorView.setOnClickListener(new FavorToggleClickListener(this, position, isfavor));
    }
}
