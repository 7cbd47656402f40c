/*
 * Fills card rows whose inflation and ArticleViewHolder come from BaseArticleAdapter. This adapter
 * sets the title, content and post time, hides the source, favourite icon and divider, and loads
 * up to three images according to the item's layout type. Image sizes are computed once in the
 * constructor as a third of the screen width less padding, and the same LayoutParams objects are
 * shared by every row.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseItem;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

/**
 * 晒卡适配器
 *
 */
public final class PicCardAdapter extends BaseArticleAdapter {
    private LinearLayout.LayoutParams thumbParams;
    private LinearLayout.LayoutParams gapParams;

    public PicCardAdapter(Context context, Object tag) {
        super(context, tag);
        
        // If the OutOfMemoryError is caught, `thumbParams` and `gapParams` stay null and are later
        // passed as-is to `setLayoutParams`.
        try {
            int widthSize = DeviceUtil.getInstance(this.context).getDisplayWidth() - UiUtil.dip2px(this.context, 30);
            // For example, a 1080px display where the 30dp conversion gives 90 leaves 990, so each
            // square thumbnail is 330px.
            int itemLength = widthSize / 3;
            thumbParams = new LinearLayout.LayoutParams(itemLength, itemLength);
            gapParams = new LinearLayout.LayoutParams(itemLength, itemLength);
            gapParams.leftMargin = UiUtil.dip2px(this.context, 5);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindView(int i, View v) {
        // The item goes under the `tag_1` key so the default tag can keep holding the view holder.
        CardItem item = (CardItem) items.get(i);
        v.setTag(R.id.tag_1, item);
        ArticleViewHolder holder = (ArticleViewHolder) v.getTag();
        holder.title.setText(item.title);
        holder.content.setText(item.content);
        holder.postTime.setText(StringParseUtil.getFormatTime(item.storeDateLong));
        holder.postTime.setVisibility(View.VISIBLE);
        //隐藏来源、图标和分割线
        holder.fromLayout.setVisibility(View.GONE);
        holder.favorIcon.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        // THREE_PIC reads indices 0 to 2, so `imgList` must hold at least three entries. The first
        // image uses the plain square params and the other two use the params with a left margin.
        if (item.getType() == BaseItem.ItemType.THREE_PIC) {
            ImageManager.getInstance().dislayImage(item.imgList.get(0),
                    holder.images[0], R.drawable.personal_default_small);
            holder.images[0].setLayoutParams(thumbParams);

            ImageManager.getInstance().dislayImage(item.imgList.get(1),
                    holder.images[1], R.drawable.personal_default_small);
            holder.images[1].setLayoutParams(gapParams);

            ImageManager.getInstance().dislayImage(item.imgList.get(2),
                    holder.images[2], R.drawable.personal_default_small);
            holder.images[2].setLayoutParams(gapParams);
        } else if (item.getType() == BaseItem.ItemType.ONE_PIC || item.getType() == BaseItem.ItemType.TEXT_PIC_LEFT) {
            ImageManager.getInstance().dislayImage(item.imgList.get(0),
                    holder.images[0], R.drawable.personal_default_big);
            if (item.getType() == BaseItem.ItemType.TEXT_PIC_LEFT) {
                holder.images[0].setLayoutParams(thumbParams);
            }
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; `bindView` reads `items` directly instead of going
        // through this method.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

}
