/*
 * Fills recycled rows, whose ArticleViewHolder is already in the plain view tag, with collected
 * article cards. Each row shows the source icon and name, store time and favor icon, plus either
 * title, text and up to three pictures or a deleted/hidden notice. The constructor loads the favor
 * drawables and a square picture size from the screen width once, and bindView reuses them on
 * every bind. Source clicks go to the listener given to the constructor, and favor clicks pass
 * through ArticleFavorClickListener to the ArticleFavorCancelListener set on the adapter.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseItem;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

public final class ArticleCardAdapter extends BaseArticleAdapter {

    /**
     * Called with the row position and the favor flag captured when the row was bound; the flag is
     * not reread at click time.
     */
    public interface ArticleFavorCancelListener {
        public void cancle(int position, boolean isfavor);
    }

    /**
     * Package-private so ArticleFavorClickListener reads it at click time; while it is null, favor
     * clicks do nothing.
     */
    ArticleFavorCancelListener favorCancelListener;

    public void setmFavorCancleListenering(ArticleFavorCancelListener mFavorCancleListenering) {
        this.favorCancelListener = mFavorCancleListenering;
    }

    /**
     * 来源名称和来源区域的点击事件
     */
    private View.OnClickListener clickListener;
    private Drawable pressedDrawable;
    private Drawable normalDrawable;
    private LinearLayout.LayoutParams threePicParams;
    private LinearLayout.LayoutParams onePicParams;

    public ArticleCardAdapter(Context context, Object data, View.OnClickListener onClickListener) {
        super(context, data);
        this.clickListener = onClickListener;
        // If memory runs out, the fields not yet set stay null, and a null drawable makes bindView
        // leave the favor icon as it was.
        try {
            pressedDrawable = Utils.getDrawableResource(context,
                    R.drawable.icon_store_book_detail_collect_press);
            normalDrawable = Utils.getDrawableResource(context,
                    R.drawable.icon_store_book_detail_collect_normal);

            int margin = UiUtil.dip2px(this.context, 30);
            // Three squares share the width minus 30 dp: at 1080 px wide and density 3, (1080 -
            // 90) / 3 = 330 px each.
            int itemSize = (DeviceUtil.getInstance(this.context).getDisplayWidth() - margin) / 3;
            threePicParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            onePicParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            // Same size with a 5 dp left margin, used for the second and third pictures so they
            // sit apart from the one before.
            onePicParams.leftMargin = UiUtil.dip2px(this.context, 5);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void bindView(final int position, View view) {
        final CardItem item = (CardItem) items.get(position);
        view.setTag(R.id.tag_1, item);
        final ArticleViewHolder holder = (ArticleViewHolder) view.getTag();

        holder.postTime.setVisibility(View.GONE);
        holder.timeText.setText(StringParseUtil.getFormatTime(item.storeDateLong));

        holder.fromName.setText(item.from);

        //来源点击事件
        holder.fromName.setTag(item);
        holder.fromLayout.setTag(item);
        // Both source views carry the item as tag and share one listener, so the listener can tell
        // which card was clicked.
        holder.fromName.setOnClickListener(clickListener);
        holder.fromLayout.setOnClickListener(clickListener);

        // Types 1 and 2 use fixed icons; any other type loads channelIcon with find_channel as the
        // default.
        if (item.type == 1) {
            holder.fromIcon.setImageResource(R.drawable.find_article);
        } else if (item.type == 2) {
            holder.fromIcon.setImageResource(R.drawable.find_read);
        } else {
            displayCover(holder.fromIcon, item.channelIcon, R.drawable.find_channel, null);
        }

        //收藏点击事件
        View favorIcon = holder.favorIcon;
        final boolean isfavor = item.isfavor;
        // Both branches set the background because recycled rows keep the previous card's icon.
        if (pressedDrawable != null && isfavor) {
            favorIcon.setBackgroundDrawable(pressedDrawable);
        } else if (normalDrawable != null && !isfavor) {
            favorIcon.setBackgroundDrawable(normalDrawable);
        }
        // A new listener per bind keeps position and favor state matched to this card.
        favorIcon.setOnClickListener(new ArticleFavorClickListener(this, position, isfavor));

        if (UserInfoRefresher.isDel(item)) {
            // The delete notice wins over the hidden notice; if neither flag matches, the content
            // text is left from the previous bind.
            if (item.isDel == 1) {
                holder.content.setText(R.string.personal_article_delete_flag);
            } else if (item.isShow == 0) {
                holder.content.setText(R.string.personal_article_shield_flag);
            }
            holder.timeText.setText(StringParseUtil.getFormatTime(item.storeDateLong));
            holder.title.setVisibility(View.GONE);
            holder.fromName.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.fromName.setVisibility(View.VISIBLE);

            holder.title.setText(item.title);
            holder.content.setText(item.content);

            // Reads imgList entries 0 to 2, so a THREE_PIC card needs at least three; the
            // one-picture types need at least one.
            if (item.getType() == BaseItem.ItemType.THREE_PIC) {
                ImageManager.getInstance().dislayImage(item.imgList.get(0), holder.images[0], R.drawable.personal_default_small);
                holder.images[0].setLayoutParams(threePicParams);

                ImageManager.getInstance().dislayImage(item.imgList.get(1), holder.images[1], R.drawable.personal_default_small);
                holder.images[1].setLayoutParams(onePicParams);

                ImageManager.getInstance().dislayImage(item.imgList.get(2), holder.images[2], R.drawable.personal_default_small);
                holder.images[2].setLayoutParams(onePicParams);
            } else if (item.getType() == BaseItem.ItemType.ONE_PIC
                    || item.getType() == BaseItem.ItemType.TEXT_PIC_LEFT) {
                ImageManager.getInstance().dislayImage(item.imgList.get(0), holder.images[0], R.drawable.personal_default_big);

                // Only TEXT_PIC_LEFT is resized to the square; ONE_PIC keeps whatever params the
                // view already has.
                if (item.getType() == BaseItem.ItemType.TEXT_PIC_LEFT) {
                    holder.images[0].setLayoutParams(threePicParams);
                }
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
