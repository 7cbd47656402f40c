/*
 * Turns a list of CardItem community cards into list rows that use six layouts: big image, picture
 * vote, text vote, small images, left image and reading activity. getItemViewType picks a layout
 * type from each card's newType, postType, cardType and image count, and getItemLayoutId turns
 * that type into a layout resource. getView inflates the layout once, caches its child views in a
 * CardViewHolder stored as the row's tag, and on every call rebinds the shared header and footer
 * and then the part specific to the type. Every click listener set here is the single listener
 * passed to the constructor, and most clickable views carry their CardItem as a tag. The sizes of
 * the three image tiles are computed once, from the display width, in the constructor.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 * Uses the context and inflater fields it inherits from ShelfBaseAdapter, and overrides that
 * class's two-argument getView.
 */
public final class CommunityCardAdapter extends ShelfBaseAdapter {
    /**
     * Size for the first tile of a three-image row: a square whose side is one third of the
     * display width less 20dp, with no margin.
     */
    private LinearLayout.LayoutParams squareParams;
    /**
     * Same square for the second and third tiles, with a 10dp left margin that separates each tile
     * from the one before it.
     */
    private LinearLayout.LayoutParams marginParams;
    /**
     * Backing list. It may be null, in which case getCount reports 0. setData replaces it as a
     * whole.
     */
    protected List<CardItem> cards;
    /**
     * Single listener shared by the from label and the reply and like views of every row.
     */
    private View.OnClickListener itemClickListener;


    public CommunityCardAdapter(Context context, Object clickhandler, List<CardItem> cards,
                                View.OnClickListener itemClickListener) {
        super(context, clickhandler);
        // squareParams or marginParams used for three_image.
        int i = (DeviceUtil.getInstance(this.context).getDisplayWidth() - UiUtil.dip2px(this.context, 20.0F)) / 3;
        squareParams = new LinearLayout.LayoutParams(i, i);
        marginParams = new LinearLayout.LayoutParams(i, i);
        marginParams.leftMargin = UiUtil.dip2px(this.context, 10.0F);
        this.cards = cards;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public final Object getItem(int position) {
        // A position outside the list gives null instead of throwing.
        return (position >= 0 && position < cards.size()) ? cards.get(position) : null;
    }

    @Override
    public final int getViewTypeCount() {
        // 0大图，1投票图片，2投票文字，3小图，4左图，5阅读活动.
        return 6;
    }

    /**
     * Chooses the layout type. Any combination not matched below keeps the initial 0, which is the
     * big-image layout.
     */
    @Override
    public final int getItemViewType(int position) {
        CardItem cardBean = (CardItem) getItem(position);
        int itemResourceId = 0;
        // Within newType 4, postTypes 31 and 32 pick the picture-vote and text-vote layouts and 60
        // picks reading activity. Otherwise one or two images pick the left-image layout, and zero
        // or three or more pick small images. Example: three images give 3, one image gives 4.
        if (cardBean.newType == 4) {
            if (cardBean.postType == 31) {
                itemResourceId = 1;
            } else if (cardBean.postType == 32) {
                itemResourceId = 2;
            } else if (cardBean.postType == 60) {
                itemResourceId = 5;
            } else if (cardBean.imgList.size() > 0 && cardBean.imgList.size() < 3) {
                itemResourceId = 4;
            } else {
                itemResourceId = 3;
            }
        } else if (cardBean.newType == 5) {
            itemResourceId = 4;
        } else if (cardBean.newType == 3) {
            itemResourceId = 0;
        } else if (cardBean.newType == 1) {
            // cardType 0 and 3 both map to small images, 1 to the left image and 2 to the big
            // image; any other cardType stays 0.
            if (cardBean.cardType == 0) {
                itemResourceId = 3;
            } else if (cardBean.cardType == 1) {
                itemResourceId = 4;
            } else if (cardBean.cardType == 2) {
                itemResourceId = 0;
            } else if (cardBean.cardType == 3) {
                itemResourceId = 3;
            }
        }
        return itemResourceId;
    }

    /**
     * Maps a type from getItemViewType to its layout resource; 0 and any unknown value fall
     * through to the big-image layout.
     */
    public final int getItemLayoutId(int viewType) {
        int itemResourceId = 0;
        if (viewType == 1) {
            itemResourceId = R.layout.community_vote_pic_item;
        } else if (viewType == 2) {
            itemResourceId = R.layout.community_vote_text_item;
        } else if (viewType == 3) {
            itemResourceId = R.layout.item_community_smallimg;
        } else if (viewType == 4) {
            itemResourceId = R.layout.item_community_leftimg;
        } else if (viewType == 5) {//阅读活动
            itemResourceId = R.layout.item_community_readactivity;
        } else {
            itemResourceId = R.layout.item_community_bigimg;
        }
        return itemResourceId;
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so the id of a card changes whenever cards are inserted
        // or removed before it.
        return position;
    }

    /**
     * Builds or reuses a row in three stages: inflate the layout and cache its children on first
     * use, bind the fields common to every type, then bind the part specific to the type. The
     * visibility settings below always set both states because a reused row still carries whatever
     * the previous card left on it.
     */
    @Override
    public final View getView(int position, View convertView) {
        int viewType = getItemViewType(position);
        CardViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayoutId(viewType), null);
            holder = new CardViewHolder();
            // These views are looked up for every type; the branches below fetch only the views of
            // the chosen type, so the holder's fields for other types stay null.
            holder.avatarView = (HeaderView) convertView.findViewById(R.id.img);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            holder.topIcon = (ImageView) convertView.findViewById(R.id.ding);
            holder.essenceIcon = (ImageView) convertView.findViewById(R.id.jing);
            holder.fromView = (TextView) convertView.findViewById(R.id.from);
            holder.likeView = (TextView) convertView.findViewById(R.id.article_item_like_tv);
            holder.replyView = (TextView) convertView.findViewById(R.id.article_item_reply_tv);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.article_item_like_iv);
            holder.browseView = (TextView) convertView.findViewById(R.id.article_item_browse_tv);
            if (viewType == 0) {
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
            } else if (viewType == 5) {//阅读活动
                holder.readActivityView = (ItemReadActivityView) convertView.findViewById(R.id.readactivity_item_module_layout);
            } else if (viewType == 4) {
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
                holder.descView2 = (TextView) convertView.findViewById(R.id.desc2);
            } else if (viewType == 3) {
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.threeImageView1 = (ImageView) convertView.findViewById(R.id.three_image_image1);
                holder.threeImageView2 = (ImageView) convertView.findViewById(R.id.three_image_image2);
                holder.threeImageView3 = (ImageView) convertView.findViewById(R.id.three_image_image3);
            } else if (viewType == 2) {
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.voteTextProgress1 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text1);
                holder.voteTextProgress2 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text2);
                holder.voteTextProgress3 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text3);

                holder.voteStateView = (TextView) convertView.findViewById(R.id.vote_state);
                holder.voteCountView = (TextView) convertView.findViewById(R.id.vote_count_num);
                holder.itemCountView = (TextView) convertView.findViewById(R.id.item_count);

            } else if (viewType == 1) {
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.voteItemLayout1 = convertView.findViewById(R.id.vote_item_img1);
                // The picture-vote layout repeats the same child layout three times, so pic and
                // vote_count are found inside each vote_item container rather than on the whole
                // row, where the ids would match more than once.
                holder.voteImage1 = (ImageView) holder.voteItemLayout1.findViewById(R.id.pic);
                holder.voteCountProgress1 = (VoteProgressView) holder.voteItemLayout1.findViewById(R.id.vote_count);
                holder.voteItemLayout2 = convertView.findViewById(R.id.vote_item_img2);
                holder.voteImage2 = (ImageView) holder.voteItemLayout2.findViewById(R.id.pic);
                holder.voteCountProgress2 = (VoteProgressView) holder.voteItemLayout2.findViewById(R.id.vote_count);
                holder.voteItemLayout3 = convertView.findViewById(R.id.vote_item_img3);
                holder.voteImage3 = (ImageView) holder.voteItemLayout3.findViewById(R.id.pic);
                holder.voteCountProgress3 = (VoteProgressView) holder.voteItemLayout3.findViewById(R.id.vote_count);

                holder.voteStateView = (TextView) convertView.findViewById(R.id.vote_state);
                holder.itemCountView = (TextView) convertView.findViewById(R.id.item_count);
                holder.voteCountView = (TextView) convertView.findViewById(R.id.vote_count_num);

            }
            // The from label's listener never changes, so it is set only when the view is
            // inflated, while the reply and like listeners are set again on each bind below.
            holder.fromView.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            // The cast holds because a reused view was created here for the same view type and
            // tagged with its holder.
            holder = (CardViewHolder) convertView.getTag();
        }

        // Every row hides the avatar and shows the action label, whatever the recycled view showed
        // before.
        holder.avatarView.setVisibility(View.GONE);
        holder.typeView.setVisibility(View.VISIBLE);

        CardItem cardBean = (CardItem) getItem(position);
        // The row's tag_1 carries the card, while its plain tag stays the holder.
        convertView.setTag(R.id.tag_1, cardBean);
        StringBuilder typeViewStringBuilder = new StringBuilder();
        // Only types 3, 4 and 5 get an action text (published an article, a post, a guide); any
        // other type leaves the label empty.
        switch (cardBean.type) {
            case 3:
                typeViewStringBuilder.append("发布了一篇文章");
                break;
            case 4:
                typeViewStringBuilder.append("发布了一篇帖子");
                break;
            case 5:
                typeViewStringBuilder.append("发布了一篇攻略");
                break;
        }
        holder.typeView.setText(typeViewStringBuilder.toString());
        // nameView shows the card's formatted time, not a name.
        holder.nameView.setText(StringParseUtil.getFormatTime(cardBean.storeDateLong));

        // Tagging these views with the card lets any code that receives one of them find the card
        // it belongs to.
        holder.avatarView.setTag(cardBean);
        holder.nameView.setTag(cardBean);
        holder.typeView.setTag(cardBean);

        holder.fromView.setText(cardBean.from);
        holder.fromView.setTag(cardBean);
        // The colour of the from label depends only on newType: 3 and 5 have their own colours,
        // and every other value gets the default.
        if (cardBean.newType == 3) {
            // 蓝色标签。
            holder.fromView.setBackgroundResource(R.drawable.corner_blue);
        } else if (cardBean.newType == 5) {
            // 橙色标签。
            holder.fromView.setBackgroundResource(R.drawable.corner_orange);
        } else {
            // 绿色标签。
            holder.fromView.setBackgroundResource(R.drawable.corner_green);
        }

        holder.replyView.setText(Utils.getNewNumber(cardBean.commentCount, true));
        holder.replyView.setTag(cardBean);

        holder.likeView.setText(Utils.getNewNumber(cardBean.praiseCount, true));
        // Any non-zero isPraise marks the like icon as selected.
        holder.likeIcon.setSelected(cardBean.isPraise != 0);
        holder.likeView.setTag(cardBean);
        // tag_2 keeps the raw praise count beside the formatted text shown in the view.
        holder.likeView.setTag(R.id.tag_2, cardBean.praiseCount);

        holder.browseView.setText(Utils.getNewNumber(cardBean.browseCount, true));

        holder.replyView.setOnClickListener(itemClickListener);
        holder.likeIcon.setOnClickListener(itemClickListener);
        holder.likeView.setOnClickListener(itemClickListener);
        // The like icon and its counter point at each other through tag_1, so the shared listener
        // can update both whichever of them was tapped.
        holder.likeIcon.setTag(R.id.tag_1, holder.likeView);
        holder.likeView.setTag(R.id.tag_1, holder.likeIcon);

        if (viewType == 0) {
            bindTitleAndContent(holder, cardBean);

            // The big-image layout never shows the top and essence badges.
            holder.topIcon.setVisibility(View.GONE);
            holder.essenceIcon.setVisibility(View.GONE);

            // An empty imgList shows the default cover. Cards reach this type either with newType 3
            // or through the fallback in getItemViewType.
            if (cardBean.imgList.isEmpty()) {
                holder.coverView.setImageResource(R.drawable.default_cover750);
            } else {
                ImageManager.getInstance().dislayImage(cardBean.imgList.get(0), holder.coverView,
                        R.drawable.default_cover750);
            }
        } else if (viewType == 5) {//阅读活动
            // The reading-activity row is filled only through showDatas; the title, content and
            // badges are left untouched.
            holder.readActivityView.showDatas(cardBean.getPlanActivityInfo());
        } else if (viewType == 4) {
            bindTitleAndContent(holder, cardBean);

            // The top and essence badges appear only when isTop or isWonderful is exactly 1.
            if (cardBean.isTop == 1) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }

            if (cardBean.isWonderful == 1) {
                holder.essenceIcon.setVisibility(View.VISIBLE);
            } else {
                holder.essenceIcon.setVisibility(View.GONE);
            }

            // Only the first image is shown, with default_digest_pic as its placeholder.
            ImageManager.getInstance().dislayImage(cardBean.imgList.get(0), holder.coverView,
                    R.drawable.default_digest_pic);
        } else if (viewType == 3) {
            bindTitleAndContent(holder, cardBean);

            if (cardBean.isTop == 1) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }

            if (cardBean.isWonderful == 1) {
                holder.essenceIcon.setVisibility(View.VISIBLE);
            } else {
                holder.essenceIcon.setVisibility(View.GONE);
            }

            // Up to three tiles are filled, one for each image, and any slot without an image is
            // hidden. Example: two images show tiles 1 and 2 and hide tile 3, and a fourth image
            // is never shown.
            if (cardBean.imgList.size() > 0) {
                holder.threeImageView1.setVisibility(View.VISIBLE);
                // Layout params are reassigned on every bind, so the tiles always get the sizes
                // computed in the constructor, whatever the layout file sets.
                holder.threeImageView1.setLayoutParams(squareParams);
                // Cards of type 1 load the image URL as given; all other cards load it through
                // getBarThumbUrl.
                if (cardBean.type == 1) {
                    ImageManager.getInstance().dislayImage(cardBean.imgList.get(0), holder.threeImageView1,
                            R.drawable.default_digest_pic);
                } else {
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(cardBean.imgList.get(0)),
                            holder.threeImageView1, R.drawable.default_digest_pic);
                }
            } else {
                holder.threeImageView1.setVisibility(View.GONE);
            }
            if (cardBean.imgList.size() > 1) {
                holder.threeImageView2.setVisibility(View.VISIBLE);
                holder.threeImageView2.setLayoutParams(marginParams);
                if (cardBean.type == 1) {
                    ImageManager.getInstance().dislayImage(cardBean.imgList.get(1), holder.threeImageView2,
                            R.drawable.default_digest_pic);
                } else {
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(cardBean.imgList.get(1)),
                            holder.threeImageView2, R.drawable.default_digest_pic);
                }
            } else {
                holder.threeImageView2.setVisibility(View.GONE);
            }

            if (cardBean.imgList.size() > 2) {
                holder.threeImageView3.setVisibility(View.VISIBLE);
                holder.threeImageView3.setLayoutParams(marginParams);
                if (cardBean.type == 1) {
                    ImageManager.getInstance().dislayImage(cardBean.imgList.get(2), holder.threeImageView3,
                            R.drawable.default_digest_pic);
                } else {
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(cardBean.imgList.get(2)),
                            holder.threeImageView3, R.drawable.default_digest_pic);
                }
            } else {
                holder.threeImageView3.setVisibility(View.GONE);
            }
        } else if (viewType == 2) {
            bindTitleAndContent(holder, cardBean);

            if (cardBean.isTop == 1) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }

            if (cardBean.isWonderful == 1) {
                holder.essenceIcon.setVisibility(View.VISIBLE);
            } else {
                holder.essenceIcon.setVisibility(View.GONE);
            }

            VoteInfo voteInfo = cardBean.voteInfo;
            List<VoteInfo.VoteItem> voteItems = voteInfo.getItems();

            // The vote counts as open (green 进行中, in progress) while its deadline is later than
            // Utils.getServerTime(). A deadline equal to or before that time shows it as ended
            // (red 已结束).
            if (cardBean.deadline - Utils.getServerTime() > 0) {
                holder.voteStateView.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
                holder.voteStateView.setText("（进行中）");
            } else {
                holder.voteStateView.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
                holder.voteStateView.setText("（已结束）");
            }
            // The option count comes from voteItemCount, while the bars below come from voteInfo's
            // item list, so the label can report more options than the three bars that are shown.
            holder.itemCountView.setText(String.format("共%d个选项", cardBean.voteItemCount));
            holder.voteCountView.setText(String.format("共%d票", cardBean.voteInfo.getVoteCount()));

            // Each bar is scaled against the total vote count: with 10 votes in all and 3 for the
            // first option, bar 1 is set to 3 out of 10. Only the first three options get a bar,
            // and the bar of a missing option is hidden.
            if (voteItems.size() > 0) {
                holder.voteTextProgress1.setVisibility(View.VISIBLE);
                holder.voteTextProgress1.setMax(voteInfo.getVoteCount());
                holder.voteTextProgress1.setProgress(voteItems.get(0).getVoteCount());
                holder.voteTextProgress1.setText(voteItems.get(0).getItemDesc());
            } else {
                holder.voteTextProgress1.setVisibility(View.GONE);
            }

            if (voteItems.size() > 1) {
                holder.voteTextProgress2.setVisibility(View.VISIBLE);
                holder.voteTextProgress2.setMax(voteInfo.getVoteCount());
                holder.voteTextProgress2.setProgress(voteItems.get(1).getVoteCount());
                holder.voteTextProgress2.setText(voteItems.get(1).getItemDesc());
            } else {
                holder.voteTextProgress2.setVisibility(View.GONE);
            }

            if (voteItems.size() > 2) {
                holder.voteTextProgress3.setVisibility(View.VISIBLE);
                holder.voteTextProgress3.setMax(voteInfo.getVoteCount());
                holder.voteTextProgress3.setProgress(voteItems.get(2).getVoteCount());
                holder.voteTextProgress3.setText(voteItems.get(2).getItemDesc());
            } else {
                holder.voteTextProgress3.setVisibility(View.GONE);
            }
        } else if (viewType == 1) {
            bindTitleAndContent(holder, cardBean);

            if (cardBean.isTop == 1) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }

            if (cardBean.isWonderful == 1) {
                holder.essenceIcon.setVisibility(View.VISIBLE);
            } else {
                holder.essenceIcon.setVisibility(View.GONE);
            }

            // The picture vote computes its state, option count and vote total in the same way as
            // the text vote above.
            VoteInfo voteInfo = cardBean.voteInfo;
            List<VoteInfo.VoteItem> voteItems = voteInfo.getItems();

            if (cardBean.deadline - Utils.getServerTime() > 0) {
                holder.voteStateView.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
                holder.voteStateView.setText("（进行中）");
            } else {
                holder.voteStateView.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
                holder.voteStateView.setText("（已结束）");
            }
            holder.itemCountView.setText(String.format("共%d个选项", cardBean.voteItemCount));
            holder.voteCountView.setText(String.format("共%d票", cardBean.voteInfo.getVoteCount()));

            // Bars are scaled as in the text vote, with a thumbnail of the option's image added;
            // when an option is missing, its whole container is hidden, image included.
            if (voteItems.size() > 0) {
                holder.voteItemLayout1.setVisibility(View.VISIBLE);
                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(0).getImageUrl()),
                        holder.voteImage1, R.drawable.default_digest_pic);
                holder.voteCountProgress1.setMax(voteInfo.getVoteCount());
                holder.voteCountProgress1.setProgress(voteItems.get(0).getVoteCount());
                holder.voteCountProgress1.setText(voteItems.get(0).getItemDesc());
            } else {
                holder.voteItemLayout1.setVisibility(View.GONE);
            }

            if (voteItems.size() > 1) {
                holder.voteItemLayout2.setVisibility(View.VISIBLE);
                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(1).getImageUrl()),
                        holder.voteImage2, R.drawable.default_digest_pic);
                holder.voteCountProgress2.setMax(voteInfo.getVoteCount());
                holder.voteCountProgress2.setProgress(voteItems.get(1).getVoteCount());
                holder.voteCountProgress2.setText(voteItems.get(1).getItemDesc());
            } else {
                holder.voteItemLayout2.setVisibility(View.GONE);
            }

            if (voteItems.size() > 2) {
                holder.voteItemLayout3.setVisibility(View.VISIBLE);
                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(2).getImageUrl()),
                        holder.voteImage3, R.drawable.default_digest_pic);
                holder.voteCountProgress3.setMax(voteInfo.getVoteCount());
                holder.voteCountProgress3.setProgress(voteItems.get(2).getVoteCount());
                holder.voteCountProgress3.setText(voteItems.get(2).getItemDesc());
            } else {
                holder.voteItemLayout3.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Shared by the layout types 0 to 4. It fills the title and the description and hides either
     * one when it has nothing to show.
     */
    private static void bindTitleAndContent(CardViewHolder holder, CardItem cardBean) {
        // Vote posts (postType 31 or 32) keep the title visible even when it is empty, because
        // they always carry the 【投票】 prefix: a title "X" becomes "【投票】X", and an empty title shows
        // just "【投票】".
        if (TextUtils.isEmpty(cardBean.title) && cardBean.postType != 31 && cardBean.postType != 32) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            if (cardBean.postType == 31 || cardBean.postType == 32) {
                if (TextUtils.isEmpty(cardBean.title)) {
                    holder.titleView.setText("【投票】");
                } else {
                    holder.titleView.setText("【投票】" + cardBean.title);
                }
            } else {
                holder.titleView.setText(cardBean.title);
            }
        }

        // An empty or null content hides the description instead of leaving a blank line.
        if (TextUtils.isEmpty(cardBean.content)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(cardBean.content);
        }
    }

    /**
     * Only swaps the list reference; nothing here redraws the list.
     */
    public final void setData(List<CardItem> cards) {
        this.cards = cards;
    }

    /**
     * Holds the child views of one inflated row and is stored as the row's tag; the fields for
     * types other than the row's own stay null.
     */
    static final class CardViewHolder {
        TextView titleView;
        TextView descView;
        HeaderView avatarView;
        TextView nameView;
        TextView typeView;
        TextView fromView;
        ImageView topIcon;
        ImageView essenceIcon;
        TextView likeView;
        TextView replyView;
        ImageView likeIcon;
        TextView browseView;
        ItemReadActivityView readActivityView;

        // 0 and 4 type
        ImageView coverView;

        // 4 type
        TextView descView2;

        // 3 type
        ImageView threeImageView1;
        ImageView threeImageView2;
        ImageView threeImageView3;

        // 2 type (vote bean)
        VoteProgressView voteTextProgress1;
        VoteProgressView voteTextProgress2;
        VoteProgressView voteTextProgress3;
        TextView voteStateView;
        TextView voteCountView;
        TextView itemCountView;

        // 1 type (vote bean)
        View voteItemLayout1;
        View voteItemLayout2;
        View voteItemLayout3;
        ImageView voteImage1;
        ImageView voteImage2;
        ImageView voteImage3;
        VoteProgressView voteCountProgress1;
        VoteProgressView voteCountProgress2;
        VoteProgressView voteCountProgress3;
    }
}
