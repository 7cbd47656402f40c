/*
 * Feeds the change-buy screen's list with gift rows. Data arrives through setData, and getView
 * draws each row through a cached holder. A tap on a valid, unselected gift goes through
 * ChangeBuyClickListener back to exchangeGift, which hands the position to the hosting
 * ShoppingCartChangeBuyActivity. A gift's validity controls the click handler, the select icon,
 * the name color, and the shade and reason overlays together.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.shoppingcart.ShoppingCartChangeBuyActivity;
import com.dangdang.reader.shoppingcart.domain.Gift;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.List;

public final class ShoppingCartChangeBuyAdapter extends ShelfBaseAdapter {

	private List<Gift> gifts;

	/**
	 * Does nothing unless the adapter's context is a ShoppingCartChangeBuyActivity, so the
	 * position is only acted on in that screen.
	 */
	void exchangeGift(int position) {
		if((Activity) context instanceof ShoppingCartChangeBuyActivity) {
			((ShoppingCartChangeBuyActivity) context).dealExchangeGiftCart(position);
		}
	}
	
	public ShoppingCartChangeBuyAdapter(Context context, Object handlerTag) {
		super(context, handlerTag);
	}
	
	/**
	 * Keeps the given list reference. No refresh is triggered here, so the caller must update the
	 * list view itself.
	 */
	public final void setData(List<Gift> gifts) {
		this.gifts = gifts;
	}

	@Override
	public final int getCount() {
		// A null list counts as zero rows, so the list can be shown before setData is called.
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public final Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView) {
		ChangeBuyViewHolder changeBuyViewHolder;
		// Rows are recycled: a new view is inflated and its holder stored as the tag only when no
		// view is passed in; otherwise the tagged holder is reused.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_change_buy_list_item, null);
			changeBuyViewHolder = new ChangeBuyViewHolder();
			changeBuyViewHolder.rootView = convertView.findViewById(R.id.change_buy_rl);
			changeBuyViewHolder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
			changeBuyViewHolder.coverIv = (ImageView) convertView.findViewById(R.id.book_cover_iv);
			changeBuyViewHolder.bookTypeIv = (ImageView) convertView.findViewById(R.id.book_type_iv);
			changeBuyViewHolder.invalidShadeIv = (ImageView) convertView.findViewById(R.id.book_cover_invalid_shade_iv);
			changeBuyViewHolder.nameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
			changeBuyViewHolder.authorTv = (TextView) convertView.findViewById(R.id.book_author_tv);
			changeBuyViewHolder.invalidTv = (TextView) convertView.findViewById(R.id.book_cover_invalid_tv);

			convertView.setTag(changeBuyViewHolder);
		} else {
			changeBuyViewHolder = (ChangeBuyViewHolder) convertView.getTag();
		}
		
		Gift gift = gifts.get(position);
		
		if(gift.isValid()) {
			// The listener is replaced on every bind and cleared for invalid gifts, so a recycled
			// row never keeps another gift's handler.
			changeBuyViewHolder.rootView.setOnClickListener(new ChangeBuyClickListener(this, gift, position));
		} else {
			changeBuyViewHolder.rootView.setOnClickListener(null);
		}
		
		if(gift.isValid()) {
			changeBuyViewHolder.selectIv.setVisibility(View.VISIBLE);
			changeBuyViewHolder.selectIv.setSelected(gift.isSelected());
		} else {
			changeBuyViewHolder.selectIv.setVisibility(View.GONE);
		}
		
		String url;
		if(gift.isEbookGift()) {//电子书封面
			// E-book gifts request a 98X140 cover and paper gifts a 200X200 one, each through a
			// different ImageConfig helper.
			url = ImageConfig.getBookCoverBySize(gift.getImgUrl(), "98X140");
		} else {//纸质书封面
			url = ImageConfig.getPaperBookCoverBySize(gift.getImgUrl(), "200X200");
		}
		ImageManager.getInstance().dislayImage(url, changeBuyViewHolder.coverIv, R.drawable.default_cover_small);

		//书名Tv
		changeBuyViewHolder.nameTv.setText(gift.getGiftName());
		if(gift.isValid()) {
			changeBuyViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.text_black_000000));
		} else {
			changeBuyViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
		}
		
		// The type badge follows the product medium, which is checked separately from the
		// isEbookGift test used for the cover.
		if(gift.getGiftProductMedium() == 0) {//电子书
			changeBuyViewHolder.bookTypeIv.setVisibility(View.VISIBLE);
		} else {//纸质书
			changeBuyViewHolder.bookTypeIv.setVisibility(View.GONE);
		}
		
		if(gift.isValid()) {
			changeBuyViewHolder.invalidShadeIv.setVisibility(View.GONE);
		} else {
			changeBuyViewHolder.invalidShadeIv.setVisibility(View.VISIBLE);
		}

		if(gift.isValid()) {
			changeBuyViewHolder.invalidTv.setVisibility(View.GONE);
		} else {
			changeBuyViewHolder.invalidTv.setVisibility(View.VISIBLE);
			// An invalid gift that cannot be selected is labelled invalid; an invalid gift that
			// can be selected is labelled out of stock.
			if(!gift.isCanBeSelected()) {//失效
				changeBuyViewHolder.invalidTv.setText(R.string.shopping_cart_invalid);
			} else {//缺货
				changeBuyViewHolder.invalidTv.setText(R.string.shopping_cart_stockout);
			}
		}

		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only once for each inflated row.
	 */
	final class ChangeBuyViewHolder {
		View rootView;
		ImageView selectIv;
		ImageView coverIv;
		ImageView bookTypeIv;
		ImageView invalidShadeIv;
		TextView nameTv;
		TextView authorTv;
		TextView invalidTv;
	}
}
