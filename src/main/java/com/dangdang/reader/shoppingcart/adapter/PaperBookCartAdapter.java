/*
 * Fills each row of the paper-book cart list from a PaperBookShoppingCartDomain. getView reuses
 * rows through a ViewHolder kept in the view's tag, then sets every widget from the item's
 * validity, its change-buy flag, its chosen gift and whether the fragment is in edit mode. Edit
 * mode switches the row to the edited count and edit-select flag; otherwise the row shows the real
 * count and checked flag. Taps go to small listener objects built on each bind with the row's
 * domain and position, and these call back into the fragment through this adapter's fragment and
 * context fields.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.shoppingcart.domain.Gift;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;
import com.dangdang.reader.shoppingcart.fragment.ShoppingCartPaperBookFragment;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.zframework.network.image.ImageManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车 实体书的adapter
 */
public final class PaperBookCartAdapter extends ShelfBaseAdapter {
    /**
     * Set only by setData, which keeps the caller's list itself and triggers no redraw; it is null
     * until then, and getCount reports 0 in that case.
     */
    private List<PaperBookShoppingCartDomain> domains;

    /**
     * Package-visible so the row listeners can reach the fragment's edit flag and its count and
     * check callbacks through adapter.fragment.
     */
    ShoppingCartPaperBookFragment fragment;

    /**
     * The context goes to the base adapter; the change-buy, gift and detail listeners cast the
     * inherited context field to Activity, so it must be an Activity for those taps to work.
     */
    public PaperBookCartAdapter(Context context, ShoppingCartPaperBookFragment fragment, Object logTag) {
        super(context, logTag);
        this.fragment = fragment;
    }

    public void setData(List<PaperBookShoppingCartDomain> domains) {
        this.domains = domains;
    }

    @Override
    public int getCount() {
        return domains == null ? 0 : domains.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions are expected to fall within getCount, so a list must have been set first.
        return domains.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * Binds one row; because rows are recycled, each widget state below is set in both branches of
     * its condition (visible or hidden, listener or null), so nothing from a previous item carries
     * over.
     */
    @Override
    public View getView(final int position, View convertView) {
        ViewHolder holder = null;
        // A new row is inflated with no parent, and all its child views are looked up once into a
        // holder that later binds read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_paper_book_list_item, null);
            holder = new ViewHolder();
            holder.dividerView = convertView.findViewById(R.id.divider_view);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            holder.buyBookLayout = convertView.findViewById(R.id.buy_book_rl);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_iv);
            holder.bookTagIcon = (ImageView) convertView.findViewById(R.id.book_tag_iv);
            holder.bookCoverIcon = (ImageView) convertView.findViewById(R.id.book_cover_iv);
            holder.bookCoverInvalidShade = (ImageView) convertView.findViewById(R.id.book_cover_invalid_shade_iv);
            holder.reduceButton = (ImageView) convertView.findViewById(R.id.reduce_btn);
            holder.addButton = (ImageView) convertView.findViewById(R.id.add_btn);
            holder.bookNameText = (TextView) convertView.findViewById(R.id.book_name_tv);
            holder.bookAuthorText = (TextView) convertView.findViewById(R.id.book_author_tv);
            holder.bookCoverInvalidText = (TextView) convertView.findViewById(R.id.book_cover_invalid_tv);
            holder.salePriceText = (TextView) convertView.findViewById(R.id.sale_price_tv);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.original_price_tv);
            holder.countEdit = (EditText) convertView.findViewById(R.id.count_et);
            holder.changeBuyLayout = convertView.findViewById(R.id.change_buy_rl);
            holder.changeBuyBookLayout = convertView.findViewById(R.id.change_buy_book_rl);
            holder.changeBuyBookCoverIcon = (ImageView) convertView.findViewById(R.id.change_buy_book_cover_iv);
            holder.changeBuyBookCoverInvalidShade = (ImageView) convertView.findViewById(R.id.change_buy_book_cover_invalid_shade_iv);
            holder.changeBuyMsgLeftText = (TextView) convertView.findViewById(R.id.change_buy_msg_left_tv);
            holder.changeBuyText = (TextView) convertView.findViewById(R.id.change_buy_tv);
            holder.changeBuyMsgRightText = (TextView) convertView.findViewById(R.id.change_buy_msg_right_tv);
            holder.changeBuyMsgText = (TextView) convertView.findViewById(R.id.change_buy_msg_tv);
            holder.changeBuyBookNameText = (TextView) convertView.findViewById(R.id.change_buy_book_name_tv);
            holder.changeBuyBookAuthorText = (TextView) convertView.findViewById(R.id.change_buy_book_author_tv);
            holder.changeBuyBookCoverInvalidText = (TextView) convertView.findViewById(R.id.change_buy_book_cover_invalid_tv);
            holder.changeBuyCurrentPriceText = (TextView) convertView.findViewById(R.id.change_buy_current_price_tv);
            holder.changeBuyOriginalPriceText = (TextView) convertView.findViewById(R.id.change_buy_original_price_tv);
            holder.changeBuyBottomDivider = convertView.findViewById(R.id.change_buy_bottom_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PaperBookShoppingCartDomain domain = domains.get(position);
        // The following item, or null for the last row, decides which bottom divider shows.
        PaperBookShoppingCartDomain nextDomain = position + 1 < domains.size() ? domains.get(position + 1) : null;

        // INVISIBLE rather than GONE keeps the divider's space on rows without change-buy.
        if (domain.isCanChangeBuy()) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.INVISIBLE);
        }

        // A plain bottom divider marks where the change-buy flag differs between this row and the
        // next; for example, rows 2 and 3 with true then false show it on row 2, while the last
        // row and rows that match the next one show the change-buy divider instead.
        if (null != nextDomain && domain.isCanChangeBuy() != nextDomain.isCanChangeBuy()) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
            holder.changeBuyBottomDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
            holder.changeBuyBottomDivider.setVisibility(View.VISIBLE);
        }

        // The select icon is hidden only for an invalid item outside edit mode; in edit mode every
        // item can be selected.
        if (!fragment.isEditing() && !domain.isValid()) {
            holder.selectIcon.setVisibility(View.GONE);
        } else {
            holder.selectIcon.setVisibility(View.VISIBLE);
            // Edit mode shows the edit selection and normal mode the checked flag; these are
            // separate fields on the domain.
            if (fragment.isEditing()) {
                holder.selectIcon.setSelected(domain.isEditSelect());
            } else {
                holder.selectIcon.setSelected(domain.isChecked());
            }

            // A fresh listener is bound each time so it carries this row's current position and
            // domain.
            holder.selectIcon.setOnClickListener(new ItemSelectClickListener(this, domain, holder, position));
        }

        // Taps anywhere on the book area open its detail page.
        holder.buyBookLayout.setOnClickListener(new ProductDetailClickListener(this, domain));
        // 设置书的标签图
        if (domain.isPreSale()) {
            // 预售
            holder.bookTagIcon.setImageResource(R.drawable.icon_presell_paper_book_tag);
        } else {
            // 非预售
            holder.bookTagIcon.setImageResource(R.drawable.icon_paper_book_tag);
        }

        // The cover is requested at the 200X200 size, with R.drawable.default_cover_small passed
        // as the default image.
        String coverUrl = ImageConfig.getPaperBookCoverBySize(domain.getImgUrl(), "200X200");
        ImageManager.getInstance().dislayImage(coverUrl, holder.bookCoverIcon, R.drawable.default_cover_small);

        // Names wrap to at most two lines, and invalid items use gray text.
        holder.bookNameText.setMaxLines(2);
        holder.bookNameText.setText(domain.getProductName());
        if (domain.isValid()) {
            holder.bookNameText.setTextColor(context.getResources().getColor(R.color.text_black_000000));
        } else {
            holder.bookNameText.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
        }

        // The author line is always hidden in this list.
        holder.bookAuthorText.setVisibility(View.GONE);

        // Invalid items get both a shade over the cover and an invalid label.
        if (domain.isValid()) {
            holder.bookCoverInvalidShade.setVisibility(View.GONE);
        } else {
            holder.bookCoverInvalidShade.setVisibility(View.VISIBLE);
        }

        if (domain.isValid()) {
            holder.bookCoverInvalidText.setVisibility(View.GONE);
        } else {
            holder.bookCoverInvalidText.setVisibility(View.VISIBLE);
        }

        // The shown price is the domain's minimum price with two decimals; for example, 12.5
        // becomes "￥12.50".
        holder.salePriceText.setText("￥" + new DecimalFormat("#0.00").format(domain.getMinPrice()));
        if (domain.isValid()) {
            holder.salePriceText.setTextColor(context.getResources().getColor(R.color.red_ff4e4e));
        } else {
            holder.salePriceText.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
        }

        // The struck-through original price appears only when it is above zero and differs from
        // the sale price; for example, original 30 with sale 25 shows "￥30.00" crossed out, while
        // original 0 hides it.
        if ((domain.getOriginalPrice() > 0 && (domain.getOriginalPrice() != domain.getSalePrice()))) {
            holder.originalPriceText.setVisibility(View.VISIBLE);
            Paint paint = holder.originalPriceText.getPaint();
            // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing.
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            holder.originalPriceText.setText("￥" + new DecimalFormat("#0.00").format(domain.getOriginalPrice()));
        } else {
            holder.originalPriceText.setVisibility(View.GONE);
        }

        // The previous watcher is detached before the count is written; otherwise setText below
        // would fire a watcher holding another row's position and domain, and it would report this
        // row's number for that row.
        holder.countEdit.removeTextChangedListener(holder.countWatcher);
        holder.countWatcher = null;
        if (fragment.isEditing()) {
            // In edit mode, an edited count of 0 leaves the box empty instead of showing "0".
            String editItemCount = domain.getEditItemCount() == 0 ? "" : domain.getEditItemCount() + "";
            holder.countEdit.setText(editItemCount);
        } else {
            // Outside edit mode, the saved item count is shown.
            holder.countEdit.setText(domain.getItemCount() + "");
        }

        if (domain.isValid()) {
            holder.countEdit.setFocusable(true);
            holder.countEdit.setFocusableInTouchMode(true);
            holder.countEdit.setTextColor(context.getResources().getColor(R.color.text_gray_666666));
            holder.countEdit.setBackgroundResource(R.drawable.icon_shopping_cart_count);
            // Places the cursor after the shown count's digits, for example count 12 gives
            // position 2.
            holder.countEdit.setSelection(holder.countEdit.getText().length());
            // The previous watcher is removed above; a new watcher and touch listener are attached
            // every time the row is bound, including on recycled views.
            holder.countWatcher = new ItemCountWatcher(this, holder, domain, position);
            holder.countEdit.addTextChangedListener(holder.countWatcher);
            holder.countEdit.setOnTouchListener(new ItemCountTouchListener(this, position, domain));
        } else {
            // Invalid items get gray styling and cannot take focus, and no new watcher is
            // attached, so countWatcher stays null for them.
            holder.countEdit.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
            holder.countEdit.setBackgroundResource(R.drawable.icon_shopping_cart_count_invalid);
            holder.countEdit.setFocusable(false);
        }

        // Plus and minus work only for valid items; invalid rows clear the listener so a recycled
        // row does not keep a previous item's handler.
        if (domain.isValid()) {
            holder.addButton.setBackgroundResource(R.drawable.bg_button_shopping_cart_count_add);
            holder.addButton.setOnClickListener(new AddCountClickListener(this, domain, position));
        } else {
            holder.addButton.setBackgroundResource(R.drawable.icon_shopping_cart_count_add_invalid);
            holder.addButton.setOnClickListener(null);
        }

        if (domain.isValid()) {
            holder.reduceButton.setBackgroundResource(R.drawable.bg_button_shopping_cart_count_reduce);
            holder.reduceButton.setOnClickListener(new ReduceCountClickListener(this, domain, position));
        } else {
            holder.reduceButton.setBackgroundResource(R.drawable.icon_shopping_cart_count_reduce_invalid);
            holder.reduceButton.setOnClickListener(null);
        }

        // Rows that allow change-buy show a banner with the lowest exchange price among the item's
        // gifts; for gifts at 9.9 and 5.0 it reads "5.00元". Only valid items make the banner
        // clickable.
        if (domain.isCanChangeBuy()) {
            holder.changeBuyLayout.setVisibility(View.VISIBLE);
            if (domain.isValid()) {
                holder.changeBuyLayout.setOnClickListener(new ChangeBuyClickListener2(this, domain));

                holder.changeBuyText.setBackgroundResource(R.drawable.round_rect_redff4e4e);

                holder.changeBuyMsgLeftText.setTextColor(context.getResources().getColor(R.color.text_gray_666666));
                holder.changeBuyMsgText.setText(new DecimalFormat("#0.00").format(getMinExchangePrice(domain.getChangeGiftList())) + "元");
                holder.changeBuyMsgText.setTextColor(context.getResources().getColor(R.color.red_ff4e4e));
                holder.changeBuyMsgRightText.setTextColor(context.getResources().getColor(R.color.text_gray_666666));
            } else {
                holder.changeBuyLayout.setOnClickListener(null);

                holder.changeBuyText.setBackgroundResource(R.drawable.round_rect_graya6a6a6);

                holder.changeBuyMsgLeftText.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
                holder.changeBuyMsgText.setText(new DecimalFormat("#0.00").format(getMinExchangePrice(domain.getChangeGiftList())) + "元");
                holder.changeBuyMsgText.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
                holder.changeBuyMsgRightText.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
            }
        } else {
            holder.changeBuyLayout.setVisibility(View.GONE);
        }

        // The chosen gift, if there is one, is shown under the item, and it is tappable only when
        // the item is valid.
        Gift selectedGift = domain.getSelectedGift();
        if (null == selectedGift) {
            // 1.没有选中的赠品
            holder.changeBuyBookLayout.setVisibility(View.GONE);
        } else {
            // 2.有选中的赠品
            holder.changeBuyBookLayout.setVisibility(View.VISIBLE);

            if (domain.isValid()) {
                holder.changeBuyBookLayout.setOnClickListener(new GiftClickListener(this, domain));
            } else {
                holder.changeBuyBookLayout.setOnClickListener(null);
            }

            String giftImgUrl;
            // E-book gifts use the 70X100 book-cover size; paper gifts use the same 200X200 size
            // as the main cover.
            if (selectedGift.isEbookGift()) {
                giftImgUrl = ImageConfig.getBookCoverBySize(selectedGift.getImgUrl(), "70X100");
            } else {
                giftImgUrl = ImageConfig.getPaperBookCoverBySize(selectedGift.getImgUrl(), "200X200");
            }
            ImageManager.getInstance().dislayImage(giftImgUrl, holder.changeBuyBookCoverIcon, R.drawable.shadow);

            // The gift is drawn as unavailable, with a shade and the stock-out label, when either
            // the item or the gift is invalid.
            if (domain.isValid() && selectedGift.isValid()) {
                holder.changeBuyBookCoverInvalidShade.setVisibility(View.GONE);
            } else {
                holder.changeBuyBookCoverInvalidShade.setVisibility(View.VISIBLE);
            }

            if (domain.isValid() && selectedGift.isValid()) {
                holder.changeBuyBookCoverInvalidText.setVisibility(View.GONE);
            } else {
                holder.changeBuyBookCoverInvalidText.setVisibility(View.VISIBLE);
                holder.changeBuyBookCoverInvalidText.setText(R.string.shopping_cart_stockout);
            }

            holder.changeBuyBookNameText.setMaxLines(2);
            holder.changeBuyBookNameText.setText(selectedGift.getGiftName());
            if (domain.isValid() && selectedGift.isValid()) {
                holder.changeBuyBookNameText.setTextColor(context.getResources().getColor(R.color.text_black_000000));
            } else {
                holder.changeBuyBookNameText.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
            }

            holder.changeBuyBookAuthorText.setVisibility(View.GONE);

            holder.changeBuyCurrentPriceText.setText("￥" + new DecimalFormat("#0.00").format(selectedGift.getExchangePrice()));
            if (domain.isValid() && selectedGift.isValid()) {
                holder.changeBuyCurrentPriceText.setTextColor(context.getResources().getColor(R.color.red_ff4e4e));
            } else {
                holder.changeBuyCurrentPriceText.setTextColor(context.getResources().getColor(R.color.text_gray_999999));
            }

            // Unlike the item price, the gift's original price is shown whenever it differs from
            // the exchange price, with no check that it is above zero.
            if (selectedGift.getExchangePrice() != selectedGift.getOriginalPrice()) {
                holder.changeBuyOriginalPriceText.setVisibility(View.VISIBLE);
                Paint paint = holder.changeBuyOriginalPriceText.getPaint();
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);
                holder.changeBuyOriginalPriceText.setText("￥" + new DecimalFormat("#0.00").format(selectedGift.getOriginalPrice()));
            } else {
                holder.changeBuyOriginalPriceText.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * Holds a row's child views so a recycled row skips the lookups; one instance lives in each
     * inflated row's tag.
     */
    final class ViewHolder {
        View dividerView;       // 分割线
        View bottomDivider;     // 底部分隔线

        View buyBookLayout;     // 原来买 书的布局
        View changeBuyLayout;   // 换购提示 布局

        ImageView selectIcon; // 选择框
        ImageView bookTagIcon; // 标签图
        ImageView bookCoverIcon; // 封面图
        ImageView bookCoverInvalidShade;    // 阴影
        ImageView reduceButton; // 减少
        ImageView addButton;    // 增加

        TextView bookNameText;      // 书名
        TextView bookAuthorText;    // 作者
        TextView bookCoverInvalidText;  // 失效提示

        TextView salePriceText;     // 售价
        TextView originalPriceText; // 原价

        EditText countEdit;     // 数量
        /**
         * The watcher currently attached to countEdit, kept so getView can remove it before
         * rebinding.
         */
        TextWatcher countWatcher;

        TextView changeBuyText; // 换购
        TextView changeBuyMsgLeftText;  // 换购左
        TextView changeBuyMsgRightText; // 换购右
        TextView changeBuyMsgText;      // 换购最低价

        View changeBuyBottomDivider;    // 换购 底部分隔线

        View changeBuyBookLayout;       // 换购buybook的布局入口

        TextView changeBuyBookNameText; // 换购书的书名
        TextView changeBuyBookAuthorText; // 换购书的作者

        ImageView changeBuyBookCoverIcon; // 换购封面
        ImageView changeBuyBookCoverInvalidShade;
        TextView changeBuyBookCoverInvalidText; // 缺货
        TextView changeBuyCurrentPriceText; // 换购现价
        TextView changeBuyOriginalPriceText; // 换购原价
    }

    // 获取换购赠品的最低换购价
    private static float getMinExchangePrice(ArrayList<Gift> changeGiftList) {
        // Returns 0 for a null or empty list; otherwise it starts from the first gift and keeps
        // any lower exchange price, so [8.0, 3.5, 6.0] gives 3.5.
        float minPrice = 0.0F;
        if (null != changeGiftList && changeGiftList.size() != 0) {
            minPrice = changeGiftList.get(0).getExchangePrice();
            for (Gift gift : changeGiftList) {
                if (minPrice > gift.getExchangePrice()) {
                    minPrice = gift.getExchangePrice();
                }
            }
        }
        return minPrice;
    }
}
