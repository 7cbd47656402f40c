/*
 * Shows a list of coupons, with two texts per row. One is a remaining-value text: the amount,
 * prefixed with the currency flag, with every character from the fourth on enlarged. The other is
 * an expiry text built from the end date. Rows are reused through CouponViewHolder stored in the
 * view tag, and setData replaces the list and refreshes.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.Coupon;
import com.dangdang.reader.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: 代金券
 * </p>
 */
public final class CouponAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before setData; setData never makes it null.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private Context context;
    private Spannable styledText;
    private Animation fadeAnimation = null;
    private int fromStatus = -1;
    private String priceFlag = "";

    private DecimalFormat priceFormat = null;

    public CouponAdapter(Context context) {
        this.context = context;
        priceFlag = Utils.getStringResource(this.context,
                R.string.personal_myorder_price_flag);
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_scale_translate);
        // Keeps at most two decimals and drops trailing zeros: 10.50 prints as 10.5 and 20.0 as
        // 20.
        priceFormat = new DecimalFormat("#.##");
    }

    public final void setmFromStatus(int aFromStatus) {
        this.fromStatus = aFromStatus;
    }

    @Override
    public final int getCount() {
        return coupons.size();
    }

    @Override
    public final Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder;
        // A new row is inflated and its views looked up once; recycled rows take the holder from
        // the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_of_coupon_list, null);

            viewHolder = new CouponViewHolder();

            viewHolder.leftView = (TextView) convertView
                    .findViewById(R.id.personal_coupon_left);
            viewHolder.faceValueView = (TextView) convertView
                    .findViewById(R.id.personal_coupon_face_value);
            viewHolder.expiredView = (TextView) convertView
                    .findViewById(R.id.personal_coupon_expired);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }

        Coupon tempCoupon = coupons.get(position);
        String couponLeft = Utils.getStringResource(context,
                R.string.personal_card_coupon_left);
        // The coupon money must parse as a float; a failure here is outside the try and leaves
        // getView.
        couponLeft = String.format(couponLeft, priceFlag + priceFormat.format(Float.parseFloat(tempCoupon.getCouponMoney())));
        viewHolder.leftView.setText(couponLeft);
        try {
            String text = viewHolder.leftView.getText().toString();
            if (!Utils.isStringEmpty(text)) {
                styledText = new SpannableString(text);
                // The span is 30 dip from index 3 to the end, so the first three characters keep
                // the normal size. Text shorter than three characters makes setSpan throw, and the
                // catch keeps the plain text.
                styledText.setSpan(new AbsoluteSizeSpan(30, true),
                        3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.leftView.setText(styledText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String strEndDate = tempCoupon.getEndDate();
        if (!Utils.isStringEmpty(strEndDate)) {
            // A value like yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd. The string must contain a
            // space, because lastIndexOf returns -1 otherwise and substring throws.
            strEndDate = strEndDate.replaceAll("-", ".");
            strEndDate = strEndDate.substring(0, strEndDate.lastIndexOf(" "));
        }
        String couponExpired = Utils.getStringResource(context,
                R.string.personal_card_coupon_expired);
        couponExpired = String.format(couponExpired, strEndDate);
        viewHolder.expiredView.setText(couponExpired);

        return convertView;
    }

    /***
     * 设置数据
     */
    public final void setData(List<Coupon> coupons) {
        // A null list is ignored and the old data stays; otherwise the caller's list is held
        // directly and the view refreshed.
        if (coupons != null) {
            this.coupons = coupons;
            this.notifyDataSetChanged();
        }
    }

    final class CouponViewHolder {
        TextView faceValueView;
        TextView leftView;

        TextView expiredView;
    }
}
