/*
 * Fills recycled card rows from a list of CardItem. For each item, bindItem shows either a removed
 * or hidden placeholder with a delete button, or the title, content, images and vote results
 * chosen by item type. Click listeners are made fresh on each bind. CardDeleteClickListener
 * reports the row position to the registered OnDeleteListener, CardItemClickListener opens the
 * item, and CardChannelClickListener on the source label opens its channel. Drawables and vote
 * tile sizes are built once in the constructor and shared by all rows. bindItem reads an
 * ItemViewHolder from each view's tag, so rows must be tagged before binding.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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

public final class CardListAdapter extends BaseCardAdapter {
    /**
     * This field is package-private so CardDeleteClickListener can read it. While it is null,
     * delete taps are ignored.
     */
    OnDeleteListener deleteListener;
    /**
     * Square size for the first vote image tile. The second and third tiles use
     * itemParamsWithMargin, which adds a 5dp left gap.
     */
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout.LayoutParams itemParamsWithMargin;

    public interface OnDeleteListener {
        void delete(int position);
    }

    public final void setmDeleteArticleListenering(OnDeleteListener listenering) {
        this.deleteListener = listenering;
    }


    private int viewType;
    /**
     * Reassigned on every highlight, so it carries nothing from one row to the next.
     */
    private Spannable spannable;
    private Drawable deleteBackground;
    private Drawable postTopIcon;

    public CardListAdapter(Context context, Object tag, List<CardItem> items) {
        super(context, tag);

        // The caller's list is kept by reference, not copied, and bindItem indexes into it by
        // position.
        this.items = items;
        // An OutOfMemoryError while loading drawables is caught and printed. Later fields may then
        // stay null, which is why bindItem checks deleteBackground before using it.
        try {
            this.deleteBackground = Utils.getDrawableResource(context, R.drawable.personal_main_delete_bg);
            this.postTopIcon = Utils.getDrawableResource(context, R.drawable.personal_main_post_top);
            // setCompoundDrawables draws nothing without bounds, so the pin icon gets its
            // intrinsic size once here.
            postTopIcon.setBounds(0, 0, postTopIcon.getIntrinsicWidth(), postTopIcon.getIntrinsicHeight());

            // Three tiles share the display width minus 70dp. For example, a 1080px screen at
            // density 3 gives (1080 - 210) / 3 = 290px per square tile.
            int width = (DeviceUtil.getInstance(this.context).getDisplayWidth() - UiUtil.dip2px(
                    this.context, 70))
                    / 3;
            itemParams = new LinearLayout.LayoutParams(width, width);
            itemParamsWithMargin = new LinearLayout.LayoutParams(width, width);
            itemParamsWithMargin.leftMargin = UiUtil.dip2px(this.context, 5);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public final void setType(int type) {
        this.viewType = type;
    }

    @Override
    protected final void bindItem(final int position, View view) {
        // The cast assumes every entry in items is a CardItem.
        CardItem item = (CardItem) items.get(position);

        ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
        viewHolder.tagView.setVisibility(View.INVISIBLE);
        String format = null;
        // Type 4 gets the post label and the post source format. Every other type uses the channel
        // source format, and newType 5 picks a different type label.
        if (item.type == 4) {
            viewHolder.typeView.setText(R.string.personal_main_only_post_type);
            format = Utils.getStringResource(context, R.string.personal_post_from);
        } else {
            if (item.newType == 5) {
                viewHolder.typeView.setText(R.string.personal_main_only_strategy_type);
            } else {
                viewHolder.typeView.setText(R.string.personal_main_only_article_type);
            }
            format = Utils.getStringResource(context, R.string.personal_channel_from);
        }
        // With a %s placeholder, a null from is printed as "null". applyNameHighlight later
        // detects this and swaps in a blank-source string.
        final String from = String.format(format, item.from);
        viewHolder.fromView.setText(from);
        viewHolder.dateView.setText(StringParseUtil.getFormatTime(item.storeDateLong));

        // For a removed or hidden item, isDel 1 shows the deleted message; otherwise isShow 0
        // shows the shielded message.
        if (UserInfoRefresher.isDel(item)) {
            if (item.isDel == 1) {
                viewHolder.contentView.setText(R.string.personal_post_delete_flag);
            } else if (item.isShow == 0) {
                viewHolder.contentView.setText(R.string.personal_post_shield_flag);
            }
            View deleteView = viewHolder.deleteView;
            deleteView.setVisibility(View.VISIBLE);
            if( deleteBackground != null)
                deleteView.setBackgroundDrawable(deleteBackground);

            // A new listener is made on each bind and holds the current position, so a recycled
            // row reports the row it now shows.
            deleteView.setOnClickListener(new CardDeleteClickListener(this, position));

            View flipView = viewHolder.titleView;
            // The title is GONE for removed items. The normal branch brings it back through
            // setVisibilityIfNotEmpty.
            flipView.setVisibility(View.GONE);

            applyNameHighlight(viewHolder, item);
            viewHolder.headView.setHeader(userInfo, R.drawable.header_bg);
        } else {
            // The delete view is made INVISIBLE here; the deleted-item branch sets it VISIBLE
            // again.
            viewHolder.deleteView.setVisibility(View.INVISIBLE);

            viewHolder.titleView.setText(item.title);
            viewHolder.contentView.setText(item.content);

            // Both cases set the drawable, so a recycled row never keeps the pin icon of an
            // earlier top item.
            if (item.top) {
                viewHolder.titleView.setCompoundDrawables(postTopIcon, null, null, null);
            } else {
                viewHolder.titleView.setCompoundDrawables(null, null, null, null);
            }

            setVisibilityIfNotEmpty(item.title, viewHolder.titleView);
            setVisibilityIfNotEmpty(item.content, viewHolder.contentView);

            // Vote cards make the content's parent clickable, while other cards use the title's
            // parent.
            if (item.getType() == BaseItem.ItemType.VOTE_PIC
                    || item.getType() == BaseItem.ItemType.VOTE_TEXT) {
                bindClickListener(item, (ViewGroup) viewHolder.contentView.getParent());
            } else {
                bindClickListener(item, (ViewGroup) viewHolder.titleView.getParent());
            }

            if (item.getType() == BaseItem.ItemType.THREE_PIC) {
                // With one image, slots 2 and 3 are hidden; with two, slot 3 is hidden; with three
                // or more, all three show. Only the first image goes through getBarThumbUrl, and
                // the others use their URLs as given.
                int imgCnt = item.imgList.size();
                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(item.imgList.get(0)), viewHolder.images[0],
                        R.drawable.personal_default_small);
                if (imgCnt == 1) {
                    viewHolder.images[1].setVisibility(View.INVISIBLE);
                    viewHolder.images[2].setVisibility(View.INVISIBLE);
                } else if (imgCnt == 2) {
                    viewHolder.images[1].setVisibility(View.VISIBLE);
                    viewHolder.images[2].setVisibility(View.INVISIBLE);
                    ImageManager.getInstance().dislayImage(
                            item.imgList.get(1), viewHolder.images[1],
                            R.drawable.personal_default_small);
                } else {
                    viewHolder.images[1].setVisibility(View.VISIBLE);
                    viewHolder.images[2].setVisibility(View.VISIBLE);
                    ImageManager.getInstance().dislayImage(
                            item.imgList.get(1), viewHolder.images[1],
                            R.drawable.personal_default_small);
                    ImageManager.getInstance().dislayImage(
                            item.imgList.get(2), viewHolder.images[2],
                            R.drawable.personal_default_small);
                }
            } else if (item.getType() == BaseItem.ItemType.TEXT_PIC
                    || item.getType() == BaseItem.ItemType.ONE_PIC
                    || item.getType() == BaseItem.ItemType.TEXT_PIC_LEFT) {
                // Single-image layouts show the first image with placeholder 0.
                ImageManager.getInstance().dislayImage(
                        item.imgList.get(0), viewHolder.images[0], 0);
            } else if (item.getType() == BaseItem.ItemType.VOTE_PIC
                    || item.getType() == BaseItem.ItemType.VOTE_TEXT) {
                List<VoteInfo.VoteItem> voteItems = item.voteInfo.getItems();
                // The vote counts as running while its deadline is later than
                // Utils.getServerTime(). An equal or earlier deadline shows the ended label in
                // red.
                if (item.deadline - Utils.getServerTime() > 0) {
                    viewHolder.voteStateView.setTextColor(Utils.getColorResource(
                            context, R.color.vote_state_green));
                    viewHolder.voteStateView.setText("（进行中）");
                } else {
                    viewHolder.voteStateView.setTextColor(Utils.getColorResource(
                            context, R.color.red_de393d));
                    viewHolder.voteStateView.setText("（已结束）");
                }
                if (item.getType() == BaseItem.ItemType.VOTE_PIC) {
                    // At most three options are shown. Each tile is visible only when the list has
                    // an entry at that index, or else it is GONE; options past the third are not
                    // shown.
                    if (voteItems.size() > 0) {
                        viewHolder.voteItem1.setVisibility(View.VISIBLE);
                        viewHolder.voteItem1.setLayoutParams(itemParams);
                        ImageManager.getInstance().dislayImage(
                                voteItems.get(0).getImageUrl(),
                                viewHolder.voteImage1,
                                R.drawable.default_digest_pic);
                        viewHolder.voteCount1.setText(
                                "" + Utils.getNewNumber(voteItems.get(0).getVoteCount(), false));

                    } else {
                        viewHolder.voteItem1.setVisibility(View.GONE);
                    }

                    if (voteItems.size() > 1) {
                        viewHolder.voteItem2.setVisibility(View.VISIBLE);
                        viewHolder.voteItem2.setLayoutParams(itemParamsWithMargin);
                        ImageManager.getInstance().dislayImage(
                                voteItems.get(1).getImageUrl(),
                                viewHolder.voteImage2,
                                R.drawable.default_digest_pic);
                        viewHolder.voteCount2.setText(
                                "" + Utils.getNewNumber(voteItems.get(1).getVoteCount(), false));
                    } else {
                        viewHolder.voteItem2.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 2) {
                        viewHolder.voteItem3.setVisibility(View.VISIBLE);
                        viewHolder.voteItem3.setLayoutParams(itemParamsWithMargin);
                        ImageManager.getInstance().dislayImage(
                                voteItems.get(2).getImageUrl(),
                                viewHolder.voteImage3,
                                R.drawable.default_digest_pic);
                        viewHolder.voteCount3.setText(
                                "" + Utils.getNewNumber(voteItems.get(2).getVoteCount(), false));
                    } else {
                        viewHolder.voteItem3.setVisibility(View.GONE);
                    }

                } else {
                    // Text votes use bars whose max is the total vote count. For example, a total
                    // of 40 with option counts 25 and 15 fills bars to 25/40 and 15/40.
                    if (voteItems.size() > 0) {
                        viewHolder.voteProgress1.setVisibility(View.VISIBLE);
                        viewHolder.voteProgress1.setMax(item.voteInfo.getVoteCount());
                        viewHolder.voteProgress1.setProgress(voteItems.get(0).getVoteCount());
                        viewHolder.voteProgress1.setText(voteItems.get(0).getItemDesc());
                    } else {
                        viewHolder.voteProgress1.setVisibility(View.GONE);
                    }

                    if (voteItems.size() > 1) {
                        viewHolder.voteProgress2.setVisibility(View.VISIBLE);
                        viewHolder.voteProgress2.setMax(item.voteInfo.getVoteCount());
                        viewHolder.voteProgress2.setProgress(voteItems.get(1).getVoteCount());
                        viewHolder.voteProgress2.setText(voteItems.get(1).getItemDesc());
                    } else {
                        viewHolder.voteProgress2.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 2) {
                        viewHolder.voteProgress3.setVisibility(View.VISIBLE);
                        viewHolder.voteProgress3.setMax(item.voteInfo.getVoteCount());
                        viewHolder.voteProgress3.setProgress(voteItems.get(2).getVoteCount());
                        viewHolder.voteProgress3.setText(voteItems.get(2).getItemDesc());
                    } else {
                        viewHolder.voteProgress3.setVisibility(View.GONE);
                    }
                }
            }

            // This runs after the type and source labels are set, because applyNameHighlight
            // rewrites the text those views already hold.
            applyNameHighlight(viewHolder, item);
            viewHolder.headView.setHeader(userInfo, R.drawable.header_bg);
        }
    }

    /**
     * Hides the view when the text is empty or is the literal "null" in any letter case; otherwise
     * shows it.
     */
    private static void setVisibilityIfNotEmpty(String text, View view) {
        if (Utils.isStringEmpty(text) || "null".equalsIgnoreCase(text))
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    private void bindClickListener(final CardItem item, ViewGroup parent) {
        parent.setOnClickListener(new CardItemClickListener(this, item));
    }

    /**
     * Colours the tail of the type label and of the source label. The type label is coloured from
     * index 4, or from index 5 when item.isOther. In that case the one-character "我" is replaced
     * by the two-character "Ta", which moves the following text right by one.
     */
    private void applyNameHighlight(ItemViewHolder viewHolder, final CardItem item) {
        int index = 4;
        String typeName = viewHolder.typeView.getText().toString();
        int highlightLength = 4;
        if (item.isOther) {
            String MySrc = "我";
            String TaSrc = "Ta";
            highlightLength = 5;
            // replaceAll takes a regex, but both strings here are plain text, so each occurrence
            // is swapped literally.
            typeName = typeName.replaceAll(MySrc, TaSrc);
        } else {
            if (typeName.contains("Ta")) {
                //替换字符串字数不同，从左往右替换，不会有漏替换的现象
                String MySrc = "我";
                String TaSrc = "Ta";
                typeName = typeName.replaceAll(TaSrc, MySrc);
            }
        }

        // The source label is only touched while it is visible. It reads back the text bindItem
        // just formatted.
        if (viewHolder.fromView != null
                && viewHolder.fromView.getVisibility() == View.VISIBLE) {
            String fromName = viewHolder.fromView.getText().toString();
            // A source containing "null" is replaced with the blank-source string and gets no
            // click listener.
            if (fromName.contains("null")) {
                viewHolder.fromView.setText(R.string.personal_post_from_blank);
            } else {
                viewHolder.fromView.setOnClickListener(new CardChannelClickListener(this, item));

                if (!Utils.isStringEmpty(fromName)) {
                    // Colouring starts at index 4 by default, 3 for type 4, and 2 when favorType
                    // is not 2 or channelId is empty. For example, a 10-character label starting
                    // at 2 colours characters 2 through 9.
                    if (item.type == 4)
                        index = 3;
                    else {
                        if (item.favorType != 2
                                || Utils.isStringEmpty(item.channelId))
                            index = 2;
                    }

                    spannable = new SpannableString(fromName);
                    spannable.setSpan(new ForegroundColorSpan(
                                    Utils.getColorResource(context, R.color.text_blue_2390ec)),
                            index,
                            fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.fromView.setText(spannable);
                }
            }
        }

        // The span runs from highlightLength to the end. For example, a 7-character label with
        // highlightLength 4 colours characters 4 through 6.
        if (!Utils.isStringEmpty(typeName)) {
            int length = typeName.length();

            spannable = new SpannableString(typeName);
            spannable.setSpan(new ForegroundColorSpan(
                            Utils.getColorResource(context, R.color.text_blue_2390ec)), highlightLength,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.typeView.setText(spannable);
        }
    }

    /**
     * Returns null and id 0, because rows are bound straight from items by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
