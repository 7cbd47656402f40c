/*
 * Binds SearchMedia search results into list rows, using an e-book layout or a paper-book layout
 * depending on whether the item has a paper book id. getView reuses a recycled row only when the
 * item it last held (kept under tag R.id.tag_1) was of the same kind. Otherwise it inflates a new
 * row and builds a MediaViewHolder through createViewHolder. It then fills in the text, cover,
 * promotion icon and prices. The e-book price label is built as styled spans by bindPriceText,
 * which the static setEBookItem also uses. The hidePrice flag, set through setHidePrice, only
 * affects the price view.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.reader.store.domain.Promotion;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public final class SearchMediaAdapter extends SearchBaseAdapter
{
    /**
     * When true, getView sets the price view INVISIBLE for each row it binds.
     */
    private boolean hidePrice;

    /**
     * Gray from R.color.text_gray_999999, resolved once in the constructor and used for the
     * struck-through original price.
     */
    private int textGrayColor;

    public SearchMediaAdapter(Context context, Object param)
    {
        super(context, param);
        textGrayColor = context.getResources().getColor(R.color.text_gray_999999);
    }

    /**
     * A recycled row is reused only if its last item was of the same kind. Otherwise a new row
     * picks its layout from the current item's paper book id.
     */
    @Override
    public final View getView(int position, View convertView)
    {
        View view;
        
        SearchMedia item = (SearchMedia)items.get(position);

        MediaViewHolder holder;
        // The last bound item is stored under R.id.tag_1 while the holder sits under the default
        // tag, so one view carries both.
        Object lastItem = convertView == null ? null : convertView.getTag(R.id.tag_1);
        // Inflate when there is nothing to recycle, when the old row held something other than
        // SearchMedia, or when the old and new items differ in having a paper book id, since the
        // two layouts are not interchangeable.
        if (convertView == null || !(lastItem instanceof SearchMedia)
                || StringUtil.isEmpty(((SearchMedia)lastItem).getPaperBookId()) != StringUtil.isEmpty(item.getPaperBookId()))
        {
            // An empty paper book id means an e-book row; any non-empty id selects the paper-book
            // layout.
            if (StringUtil.isEmpty(item.getPaperBookId()))
            {
            	view = LayoutInflater.from(context).inflate(R.layout.item_search_media, null);
            }
            else
            {
            	view = LayoutInflater.from(context).inflate(R.layout.item_search_media_paper, null);
            }
            holder = createViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (MediaViewHolder)view.getTag();
        }

        if (position < 0 || position >= items.size())
        {
            return null;
        }

        holder.nameText.setText(item.getTitle());
        holder.publisherText.setText(item.getPublisher());
        holder.authorText.setText(item.getAuthor());
        
        if(hidePrice)
            holder.priceText.setVisibility(View.INVISIBLE);
        
        // The type label is hidden on every row even though its text is still set in both branches
        // below.
        holder.typeText.setVisibility(View.GONE);
        
        if(StringUtil.isEmpty(item.getPaperBookId()))
        {
        	holder.bookTagIcon.setVisibility(View.GONE);
        	holder.typeText.setText(R.string.personal_tab_ebook);
        	displayCover(holder.cover, item.getMediaPic(), R.drawable.default_cover, "168X240");
        	
            holder.activityTagIcon.setVisibility(View.GONE);
            Promotion promotion = item.getFirstPromotion();
            boolean isValidPromotionPic = false;
            if(promotion != null)
            {
                // Constructing a URL only checks the promotion picture address; a
                // MalformedURLException leaves the activity icon hidden.
                try
                {
                    new URL(promotion.getPromotionPic());
                    isValidPromotionPic = true;
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }

                if(isValidPromotionPic)
                {
                    holder.activityTagIcon.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().dislayImage(promotion.getPromotionPic(),
                            holder.activityTagIcon, 0);
                }
            }
            
            bindPriceText(context, holder, item);
            
            // E-book rows never show the mobile-price icon. The original-price text cleared here
            // may still be filled by the shared block after this branch.
            holder.mobilePriceIcon.setVisibility(View.GONE);
            holder.originalPriceText.setText("");
        }
        else
        {
        	holder.bookTagIcon.setVisibility(View.VISIBLE);
        	holder.typeText.setText(R.string.personal_tab_paper_book);
            // Paper covers use FIT_CENTER and the 200X200 size, unlike the 168X240 e-book cover.
            holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageManager.getInstance().dislayImage(ImageConfig.getPaperBookCoverBySize(item.getMediaPic(), "200X200"), holder.cover, R.drawable.default_cover);
            
        	// Always two decimals, so a minimum price of 12.5 shows as ￥12.50 and 0 shows as
        	// ￥0.00.
        	holder.priceText.setText("￥" + new DecimalFormat("#0.00").format(item.getMinPrice()));
        	// The icon appears only when the minimum price equals the exclusive price under ==,
        	// with no tolerance.
        	if(item.getMinPrice() == item.getExclusivePrice())
        	{
        		holder.mobilePriceIcon.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		holder.mobilePriceIcon.setVisibility(View.GONE);
        	}
        }
        
    	// Runs for both row kinds: any medType other than 1 with a non-zero original price gets a
    	// struck-through original price.
    	if(item.getMedType() != 1 && item.getOriginalPrice() != Float.valueOf(0))
    	{
    		String originalPrice = context.getString(R.string.search_media_paper_price) + new DecimalFormat("#0.00").format(item.getOriginalPrice());
    		SpannableString spannableString = new SpannableString(originalPrice);
            // Gray and strikethrough start at index 5, so the first five characters of the
            // search_media_paper_price label keep the default style and everything after them,
            // including the price, is struck through.
            spannableString.setSpan(new ForegroundColorSpan(textGrayColor), 5, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StrikethroughSpan(), 5, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    		holder.originalPriceText.setText(spannableString);
    	}
    	else
    	{
    		holder.originalPriceText.setText("");
    	}
        
        // The download icon is shown only for bought books that are not local.
        if (!item.isLocalBook() && item.isBuyBook())
        {
            holder.statusIcon.setImageResource(R.drawable.search_media_download);
        }
        else
        {
            holder.statusIcon.setImageDrawable(null);
        }

        // Recorded after binding so the next getView call that receives this view can compare item
        // kinds in the reuse check.
        view.setTag(R.id.tag_1, item);
        return view;
    }

    /**
     * Both item_search_media and item_search_media_paper must provide all these ids, because
     * getView binds every field without null checks.
     */
    public static MediaViewHolder createViewHolder(View root)
    {
        MediaViewHolder holder = new MediaViewHolder();
        holder.cover = (ImageView)root.findViewById(R.id.search_media_cover);
        holder.nameText = (EllipsisTextView)root.findViewById(R.id.search_media_name);
        // Titles wrap to at most two lines.
        holder.nameText.setMaxLines(2);
        holder.publisherText = (TextView)root.findViewById(R.id.search_media_publisher);
        holder.authorText = (TextView)root.findViewById(R.id.search_media_author);
        holder.typeText = (TextView)root.findViewById(R.id.search_media_type);
        holder.statusIcon = (ImageView)root.findViewById(R.id.search_media_status);
        holder.bookTagIcon = (ImageView)root.findViewById(R.id.book_tag_iv);
        holder.activityTagIcon = (ImageView) root.findViewById(R.id.activity_tag_iv);
        holder.priceText = (TextView) root.findViewById(R.id.search_media_price);
        holder.mobilePriceIcon = (ImageView) root.findViewById(R.id.search_media_mobile_price);
        holder.originalPriceText = (TextView) root.findViewById(R.id.search_media_orig_price);
        return holder;
    }
    
	/**
	 * Title, publisher and author are set for any item, but the cover, promotion icon and prices
	 * are set only when the paper book id is empty; a paper book keeps whatever the holder showed
	 * before. Unlike getView, it loads the cover directly with FIT_XY and does not touch
	 * statusIcon, the original-price spans or hidePrice.
	 */
	public static void setEBookItem(Context context, MediaViewHolder holder,
			SearchMedia item) {
		holder.nameText.setText(item.getTitle());
		holder.publisherText.setText(item.getPublisher());
		holder.authorText.setText(item.getAuthor());
		holder.typeText.setVisibility(View.GONE);

		if (StringUtil.isEmpty(item.getPaperBookId())) {
			holder.bookTagIcon.setVisibility(View.GONE);
			holder.typeText.setText(R.string.personal_tab_ebook);
			holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageManager.getInstance().dislayImage(
					ImageConfig.getBookCoverBySize(item.getMediaPic(),
							"168X240"), holder.cover,
					R.drawable.default_cover);

			holder.activityTagIcon.setVisibility(View.GONE);
			Promotion promotion = item.getFirstPromotion();
			boolean isValidPromotionPic = false;
			if (promotion != null) {
				try {
					new URL(promotion.getPromotionPic());
					isValidPromotionPic = true;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				if (isValidPromotionPic) {
					holder.activityTagIcon.setVisibility(View.VISIBLE);
					ImageManager.getInstance().dislayImage(
							promotion.getPromotionPic(),
							holder.activityTagIcon, 0);
				}
			}

			bindPriceText(context, holder, item);

			holder.mobilePriceIcon.setVisibility(View.GONE);
			holder.originalPriceText.setText("");
		}
	}
    
    /**
     * Types 1 and 4 are priced in 铃铛. They show the sale price times 100 per book when the item is
     * full and supports full purchase, and otherwise a unit price per 千字 or per 话. Every other
     * type shows a yuan price, in a two-price layout when a type-102 promotion exists. In each
     * branch a zero price becomes 免费.
     */
    private static void bindPriceText(Context context, MediaViewHolder holder, SearchMedia item)
    {
        SpannableString spannableString = new SpannableString("");
        if (item.getMedType() == 1)
        {
            if(item.isFull() && item.isSupportFullBuy())
            {
                // Example: a sale price of 1.5 gives 150铃铛/本; %.0f rounds, so 0.123 gives 12.
                spannableString = new SpannableString(item.getSalePrice() == 0 ? "免费" : String.format("%.0f", item.getSalePrice()*100) + "铃铛/本");
            }
            else
            {
                // The unit price is not multiplied by 100 here; its formatting is left to
                // Utils.getNewNumber.
                spannableString = new SpannableString(item.getPriceUnit() == 0 ? "免费" : Utils.getNewNumber(item.getPriceUnit(), false) + "铃铛/千字");
            }
        }
        else if (item.getMedType() == 4)
        {
            // Same rules as type 1 except the unit suffix is 话.
            if(item.isFull() && item.isSupportFullBuy())
            {
                spannableString = new SpannableString(item.getSalePrice() == 0 ? "免费" : String.format("%.0f", item.getSalePrice()*100) + "铃铛/本");
            }
            else
            {
                spannableString = new SpannableString(item.getPriceUnit() == 0 ? "免费" : Utils.getNewNumber(item.getPriceUnit(), false) + "铃铛/话");
            }
        }
        else
        {
            // A type-102 promotion switches to the promotion-plus-original layout.
            Promotion ppromotion = item.getPromotionByType(102);
            if (ppromotion == null)
            {
                // Example: a lowest price of 9.9 gives 电子书价：￥9.90; the five-character label is
                // drawn gray (0xff666666) and ￥9.90 red.
                String salePrice = new DecimalFormat("#0.00").format(item.getLowestPrice());
                spannableString = new SpannableString("电子书价：￥" + salePrice);
                // The whole label is sized 12dp, converted to pixels.
                spannableString.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(context, 12)), 0,
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xff666666), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xffff4e4e), 5, spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            else
            {
                // Example: a promotion lowest price of 3 and a sale price of 5 give 促销价：￥3.00
                // 原价：￥5.00, 19 characters. Red covers 0 to 9 and gray covers 9 to 19. The
                // strikethrough starts at 19 - 4 - 1 = 14, so it includes the ￥ before 5.00.
                String salePrice = String.format("%.2f", ppromotion.getLowestPrice());
                String originalPrice = new DecimalFormat("#0.00").format(item.getSalePrice());
                spannableString = new SpannableString("促销价：￥" + salePrice + "  原价：￥" + originalPrice);
                spannableString.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(context, 12)), 0,
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xffff4e4e), 0, 5 + salePrice.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xff666666), 5 + salePrice.length(),
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StrikethroughSpan(), spannableString.length() - originalPrice.length() - 1,
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // 免费书的情况
            if (item.isFreeBook() || item.getLowestPrice() == 0)
            {
                // Replaces any label built above, dropping its spans.
                spannableString = new SpannableString("免费");
            }
        }
        holder.priceText.setText(spannableString);
    }
    
    public final void setHidePrice(boolean hidePrice)
    {
        // Takes effect only on rows bound after this call; rows already shown keep their state
        // until they are rebound.
        this.hidePrice = hidePrice;
    }

    /**
     * Caches one row's child views so getView and setEBookItem avoid repeated findViewById
     * lookups.
     */
    public static final class MediaViewHolder
    {
        public ImageView cover;
        public TextView nameText;
        public TextView publisherText;
        public TextView authorText;
        public TextView typeText;
        public ImageView statusIcon;
        public ImageView bookTagIcon;
        public ImageView activityTagIcon;
        public TextView priceText;
        public ImageView mobilePriceIcon;
        public TextView originalPriceText;
    }

}
