/*
 * Builds the personal-center menu as a fixed list. getItemViewType maps positions 0, 4 and 9 to
 * thin gray divider views, position 12 to a gray filler, and every other position to a menu row
 * whose title and icon getView picks by position. The filler's height is the screen height left
 * after 545dp of content. When that height is negative, the filler is dropped by reporting 12
 * items and 2 view types. getItem and getItemId return fixed values, so rows are told apart only
 * by position.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

public final class PersonalMenuAdapter extends ShelfBaseAdapter {

    AccountManager accountManager;
    /**
     * Starts as a dp amount; the constructor turns it into the pixels of screen height left below
     * 545dp of menu content, which can be negative.
     */
    private int remainHeight = 545;
    private int screenWidth;
    private int paddingDivider;
    private int itemHeight;

    final class MenuItemHolder {
        TextView title;
        TextView detail;
    }

    public PersonalMenuAdapter(Context context, Object pfw, AccountManager accountManager) {
        super(context, pfw);
        this.remainHeight = UiUtil.dip2px(context, this.remainHeight);
        // For example, a 1920 px display at 3 px per dp gives 1920 - 1635 = 285 px of filler; a
        // display under 545dp tall gives a negative value and no filler row.
        this.remainHeight = DeviceUtil.getInstance(context).getDisplayHeight() - this.remainHeight;
        this.screenWidth = DeviceUtil.getInstance(context).getDisplayWidth();
        this.paddingDivider = UiUtil.dip2px(context, 15);
        this.itemHeight = UiUtil.dip2px(context, 50);
        this.accountManager = accountManager;
    }

    @Override
    protected View getView(int position, View listItem) {

        View itemView = listItem;
        // Views are only built when listItem is null; a recycled view is reused as is, which
        // relies on the list only handing back views of the same type.
        switch (getItemViewType(position)) {
        case 0:
                if (listItem == null) {
                    itemView = new View (context);
                    itemView.setMinimumWidth(screenWidth);
                    itemView.setMinimumHeight(paddingDivider);
                    itemView.setBackgroundResource(R.color.gray_bg_f5f5f5);
                }
                break;
        case 2:
            if (listItem == null) {
                itemView = new View (context);
                itemView.setMinimumWidth(screenWidth);                
                itemView.setMinimumHeight(remainHeight);
                itemView.setBackgroundResource(R.color.gray_bg_f5f5f5);
            }
            break;
        case 1:
            MenuItemHolder itemHolder;
            if (listItem == null) {
                // Inflating with a null parent ignores the layout root's own size attributes, so
                // the minimum width and height are set by hand.
                itemView = inflater.inflate(R.layout.personal_manage_list_item, null);

                itemView.setMinimumWidth(screenWidth);
                itemView.setMinimumHeight(itemHeight);

                itemHolder = new MenuItemHolder();
                itemHolder.title = (TextView) itemView.findViewById(R.id.title);
                itemHolder.detail = (TextView) itemView.findViewById(R.id.detail);

                itemView.setTag(itemHolder);

            } else {
                itemView = listItem;
                itemHolder = (MenuItemHolder) itemView.getTag();
            }

            // A new listener is attached on every bind, so a recycled row always reports its
            // current position.
            itemView.setOnClickListener(new PersonalEntryClickListener(this, position));

            // Every type-1 position (1 to 3, 5 to 8, 10 and 11) has a case here. Only the title
            // and its left icon are set; the detail view is not touched.
            switch (position) {
            case 1:
                itemHolder.title.setText(R.string.personal_my_channel);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_my_channel, 0, 0, 0);
                break;
            case 2:
                itemHolder.title.setText(R.string.personal_my_book_bar);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_my_bar, 0, 0, 0);
                break;
                
            case 3:
                itemHolder.title.setText(R.string.personal_channel_month_title);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_channel_month, 0, 0, 0);
                break;

            case 5:
                itemHolder.title.setText(R.string.personal_account_bell_title);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_my_wallet_bell, 0, 0, 0);
                break;
            case 6:
                itemHolder.title.setText(R.string.personal_reputation_title);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_my_wallet_repution, 0, 0, 0);
                break;
            case 7:
                itemHolder.title.setText(R.string.personal_gift_card_title);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_my_wallet_card_coupon, 0, 0, 0);
                break;
           
            case 8:
                itemHolder.title.setText(R.string.personal_my_bought);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_my_bought, 0, 0, 0);
                break;

           
            case 10:
                itemHolder.title.setText(R.string.my_addr);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_my_address, 0, 0, 0);
                break;
            case 11:
                itemHolder.title.setText(R.string.feedback);
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_help, 0, 0, 0);
                break;
                
            }

            break;
        }

        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
        case 0:
        case 4:
        case 9:
            return 0;
        case 12:
            return 2;
        default:
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Without the filler row only types 0 and 1 occur, so 2 types suffice; every value
        // getItemViewType returns must stay below this count.
        return remainHeight < 0 ? 2 : 3;               
    }

    @Override
    public int getCount() {
        // Dropping to 12 items removes position 12, the filler, so type 2 is never requested when
        // only 2 types are declared.
        return remainHeight < 0 ? 12 : 13;        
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
