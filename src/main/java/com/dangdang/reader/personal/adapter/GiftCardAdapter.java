/*
 * Shows a user's gift cards, one row each, with the remaining balance, the face value struck
 * through when it differs, and the expiry day. setData swaps in a new list and refreshes. getView
 * reuses a cached GiftCardViewHolder and formats each row with the price sign and the #.## format
 * made in the constructor.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.GiftCardList.GiftCard;
import com.dangdang.reader.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 礼品卡适配器
 */
public final class GiftCardAdapter extends BaseAdapter {

    /**
     * Starts empty so the adapter works before setData, and setData replaces the reference.
     */
    private List<GiftCard> items = new ArrayList<>();

    private Context context;

    private String priceFlag = "";
    /** 金额格式化 **/
    private DecimalFormat priceFormat = null;

    private Spannable titleSpannable;

    public GiftCardAdapter(Context context) {
        super();
        this.context = context;
        priceFlag = Utils.getStringResource(this.context, R.string.personal_myorder_price_flag);
        // #.## drops trailing zeros and keeps at most two decimals: 12.0 shows as 12, 12.5 as 12.5
        // and 3.456 as 3.46.
        priceFormat = new DecimalFormat("#.##");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws here rather than returning null.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftCardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_of_gift_card_list, null);
            holder = new GiftCardViewHolder();
            holder.leftText = (TextView) convertView.findViewById(R.id.personal_gift_card_left);
            holder.faceValueText = (TextView) convertView.findViewById(R.id.personal_gift_card_face_value);
            holder.expiredText = (TextView) convertView.findViewById(R.id.personal_gift_card_expired);
            convertView.setTag(holder);
        } else {
            holder = (GiftCardViewHolder) convertView.getTag();
        }

        GiftCard item = items.get(position);

        // 余额
        String leftStr = Utils.getStringResource(context, R.string.personal_card_coupon_left);
        // The balance is the price sign plus the formatted amount, put into the string resource's
        // placeholder.
        holder.leftText.setText(String.format(leftStr, priceFlag + priceFormat.format(item.getRemainValue())));

        holder.leftText.getPaint().setFakeBoldText(true);
        // Characters from index 3 to the end are drawn at 30 dp, where true makes the size
        // device-independent. Any failure is printed and the plain text stays.
        try {
            String text = holder.leftText.getText().toString();
            if (!Utils.isStringEmpty(text)) {
                titleSpannable = new SpannableString(text);
                titleSpannable.setSpan(new AbsoluteSizeSpan(30, true), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftText.setText(titleSpannable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 面额
        // 如果面额与余额不等，则显示
        if (item.getRemainValue() == item.getFaceValue()) {
            holder.faceValueText.setVisibility(View.GONE);
        } else {
            holder.faceValueText.setVisibility(View.VISIBLE);
            holder.faceValueText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.faceValueText.setText(priceFlag + item.getFaceValue());
        }

        // 过期
        String expired = item.getExpireDate();
        // Turns a value shaped like yyyy-MM-dd HH:mm:ss into yyyy.MM.dd by replacing dashes with
        // dots and cutting at the last space. An empty value goes to the format string unchanged.
        if (!Utils.isStringEmpty(expired)) {
            expired = expired.replaceAll("-", ".");
            expired = expired.substring(0, expired.lastIndexOf(" "));
        }
        String expiredStr = Utils.getStringResource(context, R.string.personal_card_coupon_expired);
        holder.expiredText.setText(String.format(expiredStr, expired));
        return convertView;
    }

    /**
     * Caches the three text views of one row and is stored as that row's tag.
     */
    final class GiftCardViewHolder {
        TextView leftText;// 余额
        TextView faceValueText;// 面额
        TextView expiredText;// 过期
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the list reference is kept and
     * the view is refreshed.
     */
    public void setData(List<GiftCard> items) {
        if (items != null) {
            this.items = items;
            this.notifyDataSetChanged();
        }
    }
}
