/*
 * Renders a user's posts as cards with several variants: a deleted or hidden post, a normal post
 * with up to three images, a picture vote or text vote with per-option counts, and a post carrying
 * a reading activity. `getView` inflates and caches a PostViewHolder, then works out each
 * section's visibility from `isDel`/`isShow`, `postType`, `imgList`, `voteInfo` and the plan
 * activity info. Because rows are recycled, almost every section's visibility is set explicitly on
 * each bind. The shared click listener is attached to the source and time views, and the bound
 * CardItem is carried in tags so the listener can tell which card was tapped.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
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
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.CircularImage;

import java.util.List;

/**
 * 
 * 晒卡
 * 
 */
public final class PostCardAdapter extends ShelfBaseAdapter {
    /**
     * Stays null until `setmList` is called, and `getCount` reports 0 for that case.
     */
    private List<CardItem> items;
    /**
     * One listener for every row; the card it applies to is read from the view's tag, which is set
     * during binding.
     */
    private View.OnClickListener clickListener;
    private LinearLayout.LayoutParams imageParams;
    private LinearLayout.LayoutParams gapParams;

    public PostCardAdapter(Context context, Object tag, View.OnClickListener clickListener) {
        super(context, tag);
        this.clickListener = clickListener;
        // For example, a 1080px display where the 40dp conversion gives 120 leaves 960, giving
        // square cells of 320px each.
        int widthSize = DeviceUtil.getInstance(this.context).getDisplayWidth() - UiUtil.dip2px(this.context, 40);
        int itemLength = widthSize / 3;
        imageParams = new LinearLayout.LayoutParams(itemLength, itemLength);
        gapParams = new LinearLayout.LayoutParams(itemLength, itemLength);
        // Cells after the first use these params, which add a left margin on top of the same
        // square size.
        gapParams.leftMargin = UiUtil.dip2px(this.context, 10);
    }

    /**
     * Stores the caller's list reference and does not notify observers itself.
     */
    public void setmList(List<CardItem> mList) {
        this.items = mList;
    }

    @Override
    protected View getView(int i, View v) {
        PostViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.personal_post_card_item, null);
            holder = new PostViewHolder();
            holder.titleView = (EllipsisTextView) v.findViewById(R.id.title_tv);
            holder.titleLayout =  (LinearLayout) v.findViewById(R.id.title_layout);
            holder.contentView = (EllipsisTextView) v.findViewById(R.id.content_tv);
            holder.threeImageLayout = (LinearLayout) v.findViewById(R.id.three_image_layout);
            holder.image1 = (ImageView) v.findViewById(R.id.three_image_image1);
            holder.image2 = (ImageView) v.findViewById(R.id.three_image_image2);
            holder.image3 = (ImageView) v.findViewById(R.id.three_image_image3);
            holder.fromView = (TextView) v.findViewById(R.id.from_tv);
            // The listener is set here on inflation and set again on every bind.
            holder.fromView.setOnClickListener(clickListener);
            holder.fromLayout = (RelativeLayout) v.findViewById(R.id.from);
            holder.fromLayout.setOnClickListener(clickListener);
            holder.fromIcon = (CircularImage) v.findViewById(R.id.from_icon);
            holder.timeView = (TextView) v.findViewById(R.id.time_tv);
            holder.timeView.setOnClickListener(clickListener);
            //投票3张图片， 三行文字 
            holder.voteImgLayout = v.findViewById(R.id.vote_item_img_layout);
            // The three vote containers reuse the same child ids (`pic`, `vote_count`), so each
            // lookup is scoped to its own container rather than to the whole row.
            holder.voteImg1 = holder.voteImgLayout.findViewById(R.id.vote_item_img1);
            holder.pic1 = (ImageView) holder.voteImg1.findViewById(R.id.pic);
            holder.voteCount1 = (TextView) holder.voteImg1.findViewById(R.id.vote_count);
            holder.voteImg2 = holder.voteImgLayout.findViewById(R.id.vote_item_img2);
            holder.pic2 = (ImageView) holder.voteImg2.findViewById(R.id.pic);
            holder.voteCount2 = (TextView) holder.voteImg2.findViewById(R.id.vote_count);
            holder.voteImg3 = holder.voteImgLayout.findViewById(R.id.vote_item_img3);
            holder.pic3 = (ImageView) holder.voteImg3.findViewById(R.id.pic);
            holder.voteCount3 = (TextView) holder.voteImg3.findViewById(R.id.vote_count);

            holder.voteTextLayout = v.findViewById(R.id.vote_item_text_layout);
            holder.voteText1 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text1);
            holder.voteText2 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text2);
            holder.voteText3 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text3);
            holder.voteState = (TextView) v.findViewById(R.id.vote_state);
            holder.voteIcon = (ImageView) v.findViewById(R.id.vote_icon);
            //投票统计
            holder.voteStateLayout = (RelativeLayout) v.findViewById(R.id.vote_state_rl);
            holder.voteCountNum = (TextView) v.findViewById(R.id.vote_count_num);
            holder.itemCount = (TextView) v.findViewById(R.id.item_count);
            //活动模块
            holder.readActivityView = (ItemReadActivityView) v.findViewById(R.id.readactivity_item_module_layout);
            v.setTag(holder);
        } else {
            holder = (PostViewHolder) v.getTag();
        }

        // `getItem` returns null for an out-of-range position, so the position passed in is
        // expected to be within `getCount`.
        CardItem item = (CardItem) getItem(i);
        // The item is stored under `tag_1` so the default tag stays free for the holder.
        v.setTag(R.id.tag_1, item);
        holder.timeView.setText(StringParseUtil.getFormatTime(item.storeDateLong));
        holder.fromView.setText(item.from);
        // Tagging the source text and source layout with the item lets the shared click listener
        // find the card that was tapped.
        holder.fromView.setTag(item);
        holder.fromView.setOnClickListener(clickListener);
        holder.fromLayout.setTag(item);
        holder.fromLayout.setOnClickListener(clickListener);
        
        displayCover(holder.fromIcon, item.barImg, R.drawable.icon_channel_default, null);
        
        // Deleted or hidden posts show only a status text and the time. Image, vote and
        // activity views are hidden in this branch.
        if (UserInfoRefresher.isDel(item)) {
            holder.contentView.setVisibility(View.VISIBLE);
            // The deleted flag is checked before the shielded flag, so a post that is both deleted
            // and hidden shows the deleted text.
            if (item.isDel == 1) {
                holder.contentView.setText(R.string.personal_post_delete_flag);
            } else if (item.isShow == 0) {
                holder.contentView.setText(R.string.personal_post_shield_flag);
            }
            holder.timeView.setText(StringParseUtil.getFormatTime(item.storeDateLong));
            holder.titleLayout.setVisibility(View.GONE);
            holder.voteStateLayout.setVisibility(View.GONE);
            holder.threeImageLayout.setVisibility(View.GONE);
            holder.voteImgLayout.setVisibility(View.GONE);
            holder.voteTextLayout.setVisibility(View.GONE);
            holder.readActivityView.setVisibility(View.GONE);
        } else {
            //有标题显示,否则隐藏
            if (!TextUtils.isEmpty(item.title) || item.postType== 31 || item.postType== 32) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleView.setMaxLines(2);
                if (item.postType == 31 || item.postType == 32) { //投票
                    holder.voteIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.title)) {
                        // A vote post with no title shows only the prefix text.
                        holder.titleView.setText("【投票】");
                    } else {
                        holder.titleView.setText("【投票】" + item.title);
                    }
                } else {
                    holder.voteIcon.setVisibility(View.GONE);
                    holder.titleView.setText(item.title);
                }
      
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            
            if(!TextUtils.isEmpty(item.content)){
                holder.contentView.setVisibility(View.VISIBLE);
                // Content is capped at three lines here and the title at two above.
                holder.contentView.setMaxLines(3);
                holder.contentView.setText(item.content);
            }
            else {
                holder.contentView.setVisibility(View.GONE);
            }
            
            //活动帖隐藏标题和内容
            if (item.postType == 60) {
                holder.titleLayout.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            } else {
                // Repeats the same title rule as above so that a recycled activity row gets its
                // title back.
                holder.titleLayout.setVisibility((!TextUtils.isEmpty(item.title) || item.postType == 31 || item.postType == 32) ? View.VISIBLE : View.GONE);
                holder.contentView.setVisibility(!TextUtils.isEmpty(item.content) ? View.VISIBLE : View.GONE);
            }
            
            //有图片显示,否则隐藏,投票帖和活动帖隐藏
            if (item.imgList != null && item.imgList.size() > 0 && item.postType != 31 && item.postType != 32
                        && item.postType != 60) {
                holder.threeImageLayout.setVisibility(View.VISIBLE);
                // Each slot is shown only when the list reaches that index, and hidden otherwise,
                // so a recycled row never keeps old pictures. With two images, slots one and two
                // are shown and slot three is GONE.
                if (item.imgList.size() > 0) {
                    holder.image1.setVisibility(View.VISIBLE);
                    // The first image uses the square params without a margin; slots two and three
                    // use `gapParams`, which add the left gap.
                    holder.image1.setLayoutParams(imageParams);
                    // Images are loaded by their thumbnail URL from `getBarThumbUrl`, with a
                    // default picture shown as the placeholder.
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(item.imgList.get(0)), holder.image1, R.drawable.default_digest_pic);
                } else {
                    holder.image1.setVisibility(View.GONE);
                }
                if (item.imgList.size() > 1) {
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setLayoutParams(gapParams);
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(item.imgList.get(1)), holder.image2, R.drawable.default_digest_pic);
                } else {
                    holder.image2.setVisibility(View.GONE);
                }
                if (item.imgList.size() > 2) {
                    holder.image3.setVisibility(View.VISIBLE);
                    holder.image3.setLayoutParams(gapParams);
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(item.imgList.get(2)), holder.image3, R.drawable.default_digest_pic);
                } else {
                    holder.image3.setVisibility(View.GONE);
                }
            } else {
                holder.threeImageLayout.setVisibility(View.GONE);
            }

            //投票显示,否则隐藏
            if (item.postType == 31 || item.postType == 32) {
                holder.voteStateLayout.setVisibility(View.VISIBLE);
                // For posts of type 31 or 32, `voteInfo` and its item list must be non-null, since
                // they are read without checks.
                VoteInfo voteInfo = item.voteInfo;
                List<VoteInfo.VoteItem> voteItems = voteInfo.getItems();
                // Any time left before the deadline, measured against server time, marks the vote
                // as running in green. A deadline at or before server time marks it as ended in
                // red.
                if ((item.deadline - Utils.getServerTime()) > 0) {
                    holder.voteState.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
                    holder.voteState.setText("（进行中）");
                } else {
                    holder.voteState.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
                    holder.voteState.setText("（已结束）");
                }
                // The option count comes from the item's `voteItemCount`, while the vote total
                // comes from `voteInfo`.
                holder.itemCount.setText(String.format("共%d个选项", item.voteItemCount));
                holder.voteCountNum.setText(String.format("共%d票", item.voteInfo.getVoteCount()));
                if (item.postType == 31) { //图片投票
                    holder.voteTextLayout.setVisibility(View.GONE);
                    holder.voteImgLayout.setVisibility(View.VISIBLE);
                    // Uses the same slot-by-slot pattern as the image row, and at most three
                    // options are displayed. The first cell gets the plain square params and the
                    // others get the gap.
                    if (voteItems.size() > 0) {
                        holder.voteImg1.setVisibility(View.VISIBLE);
                        holder.voteImg1.setLayoutParams(imageParams);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(0).getImageUrl()), holder.pic1, R.drawable.default_digest_pic);
                        // Each picture option's vote count is formatted by `getNewNumber` before
                        // display.
                        holder.voteCount1.setText("" + Utils.getNewNumber( voteItems.get(0).getVoteCount(), false));
                    } else {
                        holder.voteImg1.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 1) {
                        holder.voteImg2.setVisibility(View.VISIBLE);
                        holder.voteImg2.setLayoutParams(gapParams);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(1).getImageUrl()), holder.pic2, R.drawable.default_digest_pic);
                        holder.voteCount2.setText(""+Utils.getNewNumber(voteItems.get(1).getVoteCount(), false));
                    } else {
                        holder.voteImg2.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 2) {
                        holder.voteImg3.setVisibility(View.VISIBLE);
                        holder.voteImg3.setLayoutParams(gapParams);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(2).getImageUrl()), holder.pic3, R.drawable.default_digest_pic);
                        holder.voteCount3.setText(""+Utils.getNewNumber(voteItems.get(2).getVoteCount(), false));
                    } else {
                        holder.voteImg3.setVisibility(View.GONE);
                    }

                } else if (item.postType == 32) { //文字投票
                    holder.voteTextLayout.setVisibility(View.VISIBLE);
                    holder.voteImgLayout.setVisibility(View.GONE);
                    if (voteItems.size() > 0) {
                        holder.voteText1.setVisibility(View.VISIBLE);
                        // Each bar's maximum is the total vote count and its progress is that
                        // option's count; for example, an option with 4 of 10 votes fills four
                        // tenths of its bar.
                        holder.voteText1.setMax(voteInfo.getVoteCount());
                        holder.voteText1.setProgress(voteItems.get(0).getVoteCount());
                        holder.voteText1.setText(voteItems.get(0).getItemDesc());
                    } else {
                        holder.voteText1.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 1) {
                        holder.voteText2.setVisibility(View.VISIBLE);
                        holder.voteText2.setMax(voteInfo.getVoteCount());
                        holder.voteText2.setProgress(voteItems.get(1).getVoteCount());
                        holder.voteText2.setText(voteItems.get(1).getItemDesc());
                    } else {
                        holder.voteText2.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 2) {
                        holder.voteText3.setVisibility(View.VISIBLE);
                        holder.voteText3.setMax(voteInfo.getVoteCount());
                        holder.voteText3.setProgress(voteItems.get(2).getVoteCount());
                        holder.voteText3.setText(voteItems.get(2).getItemDesc());
                    } else {
                        holder.voteText3.setVisibility(View.GONE);
                    }
                }
            } else {
                // Non-vote posts hide all three vote sections so a recycled vote row does not leak
                // into this one.
                holder.voteTextLayout.setVisibility(View.GONE);
                holder.voteImgLayout.setVisibility(View.GONE);
                holder.voteStateLayout.setVisibility(View.GONE);
            }
            // Activity info takes priority over images: the image row is hidden here even if the
            // block above showed it, so this step must come after the image handling.
            if (item.getPlanActivityInfo() != null) {
                holder.readActivityView.setVisibility(View.VISIBLE);
                holder.readActivityView.showDatas(item.getPlanActivityInfo());
                holder.threeImageLayout.setVisibility(View.GONE);
                holder.readActivityView.setMargins();
            } else {
                holder.readActivityView.setVisibility(View.GONE);
            }            

            // The clickable background is set only for posts that are not deleted.
            v.setBackgroundResource(R.drawable.item_click_bg_wg);

        }
        return v;
    }

    /**
     * ViewHolder
     */
    public final class PostViewHolder {
        EllipsisTextView titleView;
        LinearLayout titleLayout;
        EllipsisTextView contentView;
        LinearLayout threeImageLayout;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView fromView;
        CircularImage fromIcon;
        TextView timeView;
        View voteImgLayout;
        View voteTextLayout;
        View voteImg1;
        View voteImg2;
        View voteImg3;
        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        TextView voteCount1;
        TextView voteCount2;
        TextView voteCount3;
        VoteProgressView voteText1;
        VoteProgressView voteText2;
        VoteProgressView voteText3;
        TextView voteState;
        ImageView voteIcon;
        
        
        //投票统计区域
        RelativeLayout voteStateLayout;
        TextView voteCountNum;
        TextView itemCount;
        RelativeLayout fromLayout;
        ItemReadActivityView readActivityView;
    }

    @Override
    public int getCount() {
        // Treats a list that has not been set as empty.
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions outside the list instead of throwing.
        if (position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

}
