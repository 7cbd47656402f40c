/*
 * Binds a list of favourited bar posts to reusable row views. Each row shows the poster, the save
 * time, the source bar, a favourite toggle and a body that depends on the post's state and type.
 * getView fills a cached CardViewHolder and then picks a body: a placeholder message for deleted
 * or hidden posts, or else title, content, up to three thumbnails, an image or text vote (types 31
 * and 32) and an activity block, with type 60 hiding title, content and thumbnails. Taps on the
 * avatar, name and source go to the click listener passed to the constructor. Taps on the
 * favourite icon go through FavorClickListener to the FavorCancelListener set with
 * setmFavorCancleListenering.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 * 我的收藏帖子
 *
 */
public final class FavorCardAdapter extends ShelfBaseAdapter {

    /**
     * setmList stores the caller's reference, so the adapter and the caller share the same list
     * object. Null means there are no rows.
     */
    protected List<CardItem> cardList;

    /**
     * One listener serves the avatar, name and source taps of every row, and it tells rows apart
     * by the CardItem set as the tapped view's tag.
     */
    private View.OnClickListener clickListener;
    /**
     * Square size for each thumbnail: a third of the display width after 40 dp is taken off.
     * imageMarginParams adds a 10 dp left margin for the second and third slots, and both
     * instances are shared by all rows.
     */
    private LinearLayout.LayoutParams imageParams;
    private LinearLayout.LayoutParams imageMarginParams;

    /***
     * 收藏按钮的背景图片
     */
    private Drawable pressedDrawable; // 选中
    private Drawable normalDrawable; // 未选中
    /**
     * Read directly by FavorClickListener on each tap. It may stay null, and then favourite taps
     * do nothing.
     */
    protected FavorCancelListener cancelListener;

    /**
     * Can be called at any time, and rows bound earlier also use the new listener, because
     * FavorClickListener reads this field when tapped.
     */
    public void setmFavorCancleListenering(FavorCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * The thumbnail size is computed once here. If 40 dp maps to 120 px, a 1080 px wide display
     * gives (1080 - 120) / 3 = 320 px squares.
     */
    public FavorCardAdapter(Context context, Object object, View.OnClickListener clickListener) {
        super(context, object);
        this.clickListener = clickListener;
        int width = DeviceUtil.getInstance(this.context).getDisplayWidth();
        width = (width - UiUtil.dip2px(this.context, 40)) / 3;
        imageParams = new LinearLayout.LayoutParams(width, width);
        imageMarginParams = new LinearLayout.LayoutParams(width, width);
        imageMarginParams.leftMargin = UiUtil.dip2px(this.context, 10);

        // Both favourite drawables are loaded once and reused for every row, and getView checks
        // each one for null before using it.
        pressedDrawable = Utils.getDrawableResource(context, R.drawable.icon_store_book_detail_collect_press);
        normalDrawable = Utils.getDrawableResource(context, R.drawable.icon_store_book_detail_collect_normal);
    }

    /**
     * Nothing here triggers a refresh, so the rows change only when the adapter is next redrawn.
     */
    public void setmList(List<CardItem> list) {
        this.cardList = list;
    }

    @Override
    protected View getView(final int position, View convertView) {
        CardViewHolder holder;
        // A new row inflates the layout and caches its subviews in a holder kept as the row's
        // plain tag. A recycled row reuses that holder, so each section below sets visibility both
        // ways to clear what the previous item left.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_favor_card_item, null);
            holder = new CardViewHolder();
            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            holder.avatar = (HeaderView) convertView.findViewById(R.id.user_avatar_iv);
            holder.hostName = (BarHostNameView) convertView.findViewById(R.id.user_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.titleContainer = (LinearLayout) convertView.findViewById(R.id.title_layout);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.threeImageLayout = (LinearLayout) convertView.findViewById(R.id.three_image_layout);
            holder.threeImage1 = (ImageView) convertView.findViewById(R.id.three_image_image1);
            holder.threeImage2 = (ImageView) convertView.findViewById(R.id.three_image_image2);
            holder.threeImage3 = (ImageView) convertView.findViewById(R.id.three_image_image3);
            holder.fromText = (TextView) convertView.findViewById(R.id.from_tv);
            holder.avatar.setOnClickListener(clickListener);
            holder.hostName.setOnClickListener(clickListener);
            holder.fromText.setOnClickListener(clickListener);

            holder.favorIcon = (ImageView) convertView.findViewById(R.id.favor_icon);
            holder.fromIcon = (ImageView) convertView.findViewById(R.id.from_icon);

            // The three vote image cells share one inner layout, so each pic and count is found
            // inside its own cell by the same ids.
            holder.voteImgLayout = convertView.findViewById(R.id.vote_item_img_layout);
            holder.voteImg1Layout = holder.voteImgLayout.findViewById(R.id.vote_item_img1);
            holder.voteImg1Pic = (ImageView) holder.voteImg1Layout.findViewById(R.id.pic);
            holder.voteImg1Count = (TextView) holder.voteImg1Layout.findViewById(R.id.vote_count);
            holder.voteImg2Layout = holder.voteImgLayout.findViewById(R.id.vote_item_img2);
            holder.voteImg2Pic = (ImageView) holder.voteImg2Layout.findViewById(R.id.pic);
            holder.voteImg2Count = (TextView) holder.voteImg2Layout.findViewById(R.id.vote_count);
            holder.voteImg3Layout = holder.voteImgLayout.findViewById(R.id.vote_item_img3);
            holder.voteImg3Pic = (ImageView) holder.voteImg3Layout.findViewById(R.id.pic);
            holder.voteImg3Count = (TextView) holder.voteImg3Layout.findViewById(R.id.vote_count);
            holder.voteTextLayout = convertView.findViewById(R.id.vote_item_text_layout);
            holder.voteText1 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text1);
            holder.voteText2 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text2);
            holder.voteText3 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text3);


            holder.fromLayout = (RelativeLayout) convertView.findViewById(R.id.from);

            holder.voteStateLayout = (RelativeLayout) convertView.findViewById(R.id.vote_state_rl);
            holder.voteStateText = (TextView) convertView.findViewById(R.id.vote_state);
            holder.voteIcon = (ImageView) convertView.findViewById(R.id.vote_icon);
            holder.voteCountText = (TextView) convertView.findViewById(R.id.vote_count_num);
            holder.itemCountText = (TextView) convertView.findViewById(R.id.item_count);

            holder.activityView = (ItemReadActivityView) convertView.findViewById(R.id.readactivity_item_module_layout);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        final CardItem item = (CardItem) getItem(position);
        // Keyed tag, so the item is attached without replacing the holder stored by
        // setTag(holder).
        convertView.setTag(R.id.tag_1, item);
        if (item.userBaseInfo != null) {
            holder.avatar.setHeader(item.userBaseInfo);
            holder.hostName.setText(item.userBaseInfo.getNickName());
            holder.hostName.setBarHostLevel(item.userBaseInfo.getBarOwnerLevel());
        }
        holder.timeText.setText(StringParseUtil.getFormatTime(item.storeDateLong));
        // These tags let the shared clickListener find which item's avatar or name was tapped.
        holder.avatar.setTag(item);
        holder.hostName.setTag(item);
        holder.avatar.setOnClickListener(clickListener);
        holder.hostName.setOnClickListener(clickListener);

        // 收藏按钮
        View favorView = holder.favorIcon;
        final boolean isfavor = item.isfavor;
        // If the matching drawable failed to load, the icon keeps the background it already had.
        if (null != pressedDrawable && isfavor) {
            favorView.setBackgroundDrawable(pressedDrawable);
        } else if (null != normalDrawable && !isfavor) {
            favorView.setBackgroundDrawable(normalDrawable);
        }
        // A fresh listener on each bind captures this row's position and favourite state,
        // replacing the one from the row's previous item.
        favorView.setOnClickListener(new FavorClickListener(this, position,isfavor));

        holder.fromText.setText(item.from);
        holder.fromText.setTag(item);
        holder.fromText.setOnClickListener(clickListener);
        // The source text and its surrounding layout both forward taps with the same item tag.
        holder.fromLayout.setTag(item);
        holder.fromLayout.setOnClickListener(clickListener);

        // 吧icon
        ImageManager.getInstance().dislayImage(item.barImg, holder.fromIcon, R.drawable.icon_channel_default);

        // For flagged items, deleted (isDel 1) is checked before hidden (isShow 0) when choosing
        // the placeholder. Every other section is hidden, so only the message shows.
        if (UserInfoRefresher.isDel(item)) {
            holder.contentText.setVisibility(View.VISIBLE);
            if (item.isDel == 1) {
                holder.contentText.setText(R.string.personal_post_delete_flag);
            } else if (item.isShow == 0) {
                holder.contentText.setText(R.string.personal_post_shield_flag);
            }

            holder.titleContainer.setVisibility(View.GONE);

            holder.threeImageLayout.setVisibility(View.GONE);
            holder.voteImgLayout.setVisibility(View.GONE);
            holder.voteTextLayout.setVisibility(View.GONE);
            holder.voteStateLayout.setVisibility(View.GONE);
            holder.activityView.setVisibility(View.GONE);
        } else {
            // 标题
            if (!TextUtils.isEmpty(item.title) || item.postType == 31 || item.postType == 32) {
                holder.titleContainer.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setMaxLines(2);
                if (item.postType == 31 || item.postType == 32) {
                    holder.voteIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.title)) {
                        holder.titleText.setText("【投票】");
                    } else {
                        holder.titleText.setText("【投票】" + item.title);
                    }
                } else {
                    holder.voteIcon.setVisibility(View.GONE);
                    holder.titleText.setText(item.title);
                }
            } else {
                holder.titleContainer.setVisibility(View.GONE);
            }

            // 内容
            if (!TextUtils.isEmpty(item.content)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setMaxLines(3);
                holder.contentText.setText(item.content);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            // Type 60 hides the title and content, overriding what was set just above. Any other
            // type shows each one only when it has something to show.
            if (item.postType == 60) {
                // titleLayout and titleContainer are looked up by the same id, so this acts on the
                // same view as the title block above.
                holder.titleLayout.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.titleLayout.setVisibility(TextUtils.isEmpty(item.title) && item.postType != 31 && item.postType != 32 ? View.GONE : View.VISIBLE);
                holder.contentText.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
            }

            // 图片
            if (item.imgList != null && item.imgList.size() > 0 && item.postType != 31 && item.postType != 32 && item.postType != 60) {
                holder.threeImageLayout.setVisibility(View.VISIBLE);
                if (item.imgList.size() > 0) {
                    holder.threeImage1.setVisibility(View.VISIBLE);
                    holder.threeImage1.setLayoutParams(imageParams);
                    ImageManager.getInstance()
                            .dislayImage(StringParseUtil.getBarThumbUrl(item.imgList.get(0)),
                                    holder.threeImage1, R.drawable.default_digest_pic);
                } else {
                    holder.threeImage1.setVisibility(View.GONE);
                }

                if (item.imgList.size() > 1) {
                    holder.threeImage2.setVisibility(View.VISIBLE);
                    holder.threeImage2.setLayoutParams(imageMarginParams);
                    ImageManager.getInstance()
                            .dislayImage(StringParseUtil.getBarThumbUrl(item.imgList.get(1)),
                                    holder.threeImage2, R.drawable.default_digest_pic);
                } else {
                    holder.threeImage2.setVisibility(View.GONE);
                }

                if (item.imgList.size() > 2) {
                    holder.threeImage3.setVisibility(View.VISIBLE);
                    holder.threeImage3.setLayoutParams(imageMarginParams);
                    ImageManager.getInstance()
                            .dislayImage(StringParseUtil.getBarThumbUrl(item.imgList.get(2)),
                                    holder.threeImage3, R.drawable.default_digest_pic);
                } else {
                    holder.threeImage3.setVisibility(View.GONE);
                }
            } else {
                holder.threeImageLayout.setVisibility(View.GONE);
            }

            // 投票
            if (item.postType == 31 || item.postType == 32) {
                holder.voteStateLayout.setVisibility(View.VISIBLE);
                VoteInfo vote = item.voteInfo;
                List<VoteInfo.VoteItem> itemList = vote.getItems();
                // A vote is running only while its deadline is strictly after the server time. At
                // equal times it counts as ended.
                if (item.deadline - Utils.getServerTime() > 0) {
                    holder.voteStateText.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
                    holder.voteStateText.setText("（进行中）");
                } else {
                    holder.voteStateText.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
                    holder.voteStateText.setText("（已结束）");
                }
                // voteItemCount gives the full option count, while at most three options are drawn
                // below.
                holder.itemCountText.setText(String.format("共%d个选项", item.voteItemCount));
                holder.voteCountText.setText(String.format("共%d票", item.voteInfo.getVoteCount()));
                // Type 31 is the image vote: each of up to three options shows its picture and a
                // vote count passed through Utils.getNewNumber.
                if (item.postType == 31) {
                    holder.voteTextLayout.setVisibility(View.GONE);
                    holder.voteImgLayout.setVisibility(View.VISIBLE);
                    if (itemList.size() > 0) {
                        holder.voteImg1Layout.setVisibility(View.VISIBLE);
                        holder.voteImg1Layout.setLayoutParams(imageParams);
                        ImageManager.getInstance().dislayImage(
                                StringParseUtil.getBarThumbUrl(itemList.get(0).getImageUrl()), holder.voteImg1Pic, R.drawable.default_digest_pic);
                        holder.voteImg1Count.setText("" + Utils.getNewNumber(itemList.get(0).getVoteCount(), false));
                    } else {
                        holder.voteImg1Layout.setVisibility(View.GONE);
                    }
                    if (itemList.size() > 1) {
                        holder.voteImg2Layout.setVisibility(View.VISIBLE);
                        holder.voteImg2Layout.setLayoutParams(imageMarginParams);
                        ImageManager.getInstance().dislayImage(
                                StringParseUtil.getBarThumbUrl(itemList.get(1).getImageUrl()), holder.voteImg2Pic, R.drawable.default_digest_pic);
                        holder.voteImg2Count.setText("" + Utils.getNewNumber(itemList.get(1).getVoteCount(), false));
                    } else {
                        holder.voteImg2Layout.setVisibility(View.GONE);
                    }
                    if (itemList.size() > 2) {
                        holder.voteImg3Layout.setVisibility(View.VISIBLE);
                        holder.voteImg3Layout.setLayoutParams(imageMarginParams);
                        ImageManager.getInstance().dislayImage(
                                StringParseUtil.getBarThumbUrl(itemList.get(2).getImageUrl()), holder.voteImg3Pic, R.drawable.default_digest_pic);
                        holder.voteImg3Count.setText("" + Utils.getNewNumber(itemList.get(2).getVoteCount(), false));
                    } else {
                        holder.voteImg3Layout.setVisibility(View.GONE);
                    }
                } else if (item.postType == 32) {
                    holder.voteTextLayout.setVisibility(View.VISIBLE);
                    holder.voteImgLayout.setVisibility(View.GONE);
                    if (itemList.size() > 0) {
                        holder.voteText1.setVisibility(View.VISIBLE);
                        holder.voteText1.setMax(vote.getVoteCount());
                        holder.voteText1.setProgress(itemList.get(0).getVoteCount());
                        holder.voteText1.setText(itemList.get(0).getItemDesc());
                    } else {
                        holder.voteText1.setVisibility(View.GONE);
                    }
                    if (itemList.size() > 1) {
                        holder.voteText2.setVisibility(View.VISIBLE);
                        holder.voteText2.setMax(vote.getVoteCount());
                        holder.voteText2.setProgress(itemList.get(1).getVoteCount());
                        holder.voteText2.setText(itemList.get(1).getItemDesc());
                    } else {
                        holder.voteText2.setVisibility(View.GONE);
                    }
                    if (itemList.size() > 2) {
                        holder.voteText3.setVisibility(View.VISIBLE);
                        holder.voteText3.setMax(vote.getVoteCount());
                        holder.voteText3.setProgress(itemList.get(2).getVoteCount());
                        holder.voteText3.setText(itemList.get(2).getItemDesc());
                    } else {
                        holder.voteText3.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.voteTextLayout.setVisibility(View.GONE);
                holder.voteImgLayout.setVisibility(View.GONE);
                holder.voteStateLayout.setVisibility(View.GONE);
            }

            // Must run after the thumbnail block, because an activity post hides the thumbnails
            // even when the block above showed them.
            if (item.getPlanActivityInfo() != null) {
                holder.activityView.setVisibility(View.VISIBLE);
                holder.activityView.setMargins();
                holder.threeImageLayout.setVisibility(View.GONE);
                holder.activityView.showDatas(item.getPlanActivityInfo());
            } else {
                holder.activityView.setVisibility(View.GONE);
            }
            // Only live posts get the clickable background here.
            convertView.setBackgroundResource(R.drawable.item_click_bg_wg);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing shows before setmList is called.
        return cardList == null ? 0 : cardList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of an exception, but cardList itself must not
        // be null here.
        if (position < 0 || position >= cardList.size()) {
            return null;
        }
        return cardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the slot, not the post, when the list changes.
        return position;
    }

    /**
     * Receives the row position and the favourite state captured when that row was bound, not the
     * state at tap time.
     */
    public interface FavorCancelListener {
        void cancle(int position,boolean isFavor);
    }

    /**
     * Holds the looked-up subviews of one row so that recycled rows skip findViewById. One holder
     * is created per inflated view and kept as its plain tag.
     */
    public final class CardViewHolder {

        View titleLayout;

        HeaderView avatar;

        BarHostNameView hostName;

        TextView timeText;

        TextView titleText;

        LinearLayout titleContainer;

        TextView contentText;

        LinearLayout threeImageLayout;

        ImageView threeImage1;

        ImageView threeImage2;

        ImageView threeImage3;

        TextView fromText;

        RelativeLayout fromLayout;

        ImageView favorIcon;

        ImageView fromIcon;

        ImageView voteIcon;

        TextView voteCountText;

        TextView itemCountText;

        TextView voteStateText;

        RelativeLayout voteStateLayout;

        ItemReadActivityView activityView;

        View voteImgLayout;

        View voteImg1Layout;

        ImageView voteImg1Pic;

        TextView voteImg1Count;

        View voteImg2Layout;

        ImageView voteImg2Pic;

        TextView voteImg2Count;

        View voteImg3Layout;

        ImageView voteImg3Pic;

        TextView voteImg3Count;


        View voteTextLayout;

        VoteProgressView voteText1;

        VoteProgressView voteText2;

        VoteProgressView voteText3;
    }
}
