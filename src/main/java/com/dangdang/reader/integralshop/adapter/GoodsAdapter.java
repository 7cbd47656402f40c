/*
 * Binds a list of integral-shop goods to RecyclerView rows, showing each item's cover, bold name,
 * remark and a price whose number part is styled apart from the trailing unit. The list is kept by
 * reference, so the caller must notify the adapter after changing it. When an ItemClickListener is
 * set, each bound row gets click and long-click listeners that call it back with the row's
 * position.
 */
package com.dangdang.reader.integralshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.integralshop.model.bean.Goods;
import com.dangdang.reader.integralshop.widget.ItemClickListener;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.view.roundedimageview.RoundedImageView;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.List;

public final class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    private List<Goods> goods;

    /**
     * Package-private so that GoodsClickListener and GoodsLongClickListener can read it when an
     * event fires.
     */
    ItemClickListener onItemClickListener;

    public final ItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public final void setOnItemClickListener(ItemClickListener sth) {
        this.onItemClickListener = sth;
    }

    private Context context;

    public GoodsAdapter(List<Goods> banners, Context context) {
        this.goods = banners;
        this.context = context;
    }

    @Override
    public final GoodsViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new GoodsViewHolder(
                ViewGroup.inflate(parent.getContext(), R.layout.item_integral_shop, null));
    }

    @Override
    public final void onBindViewHolder(final GoodsViewHolder holder,
            final int position) {
        Goods banner = goods.get(position);
        ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(
                banner.getGoodsIcon(),
                null), holder.coverView, 0);
        holder.nameView.setText(banner.getGoodsName());
        holder.nameView.getPaint().setFakeBoldText(true);
        holder.commentView.setText(banner.getGoodsRemark());
        // The span end is the digit count of the value, so only the number is red and 14 dip. For
        // 1200 the text is "1200 积分": indices 0 to 4 are styled, while the space and the unit keep
        // the layout's style.
        SpannableString spannableString = new SpannableString(
                String.format("%d 积分", banner.getGoodsIntegralValue()));
        spannableString.setSpan(
                new ForegroundColorSpan(0xffef2828),
                0,
                String.valueOf(
                        banner.getGoodsIntegralValue()
                ).length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(14, true),
                0,
                String.valueOf(
                        banner.getGoodsIntegralValue()
                ).length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.priceView.setText(spannableString);

        // Listeners are attached only if one is set when the row binds, and they carry the
        // position at bind time. Rows bound before setOnItemClickListener get no handlers until
        // they are rebound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new GoodsClickListener(this,
                    position));
            holder.itemView
                    .setOnLongClickListener(new GoodsLongClickListener(this,
                            position));
        }

    }

    @Override
    public final int getItemCount() {
        return goods.size();
    }

    public final static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView commentView;
        public TextView priceView;
        public RoundedImageView coverView;

        /**
         * Looks up the four child views once per holder, so binding does not search the layout
         * again.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            commentView = (TextView) itemView.findViewById(
                    R.id.tv_goods_comments);
            priceView = (TextView) itemView
                    .findViewById(R.id.tv_goods_price);
            coverView = (RoundedImageView) itemView
                    .findViewById(R.id.iv_goods_pic);
        }
    }

}
