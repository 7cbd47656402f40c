/*
 * Backs an expandable list of payment groups, some of which expand into a shared list of coupons.
 * setData supplies both lists and setSelectPosition marks the group shown as selected; the list
 * widget then asks for counts and views. Group type controls the layout: types 0 and 1 never
 * expand, type 0 shows its balance as a whole number, other types show a two-decimal amount, and
 * type 2 adds an expiry date. A coupon row is ticked only when it is the same object held as its
 * group's coupon.
 */
package com.dangdang.reader.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.pay.domain.PayGroupEntity;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式與優惠券的可展開列表適配器
 */
public final class PayCouponExpandableAdapter extends BaseExpandableListAdapter/*可展開列表適配器基類*/ {
    /**
     * Shared by every expandable group; child positions index straight into this list.
     */
    private List<ValidCoupon> coupons;//有效券
    private List<PayGroupEntity> groups;//支付組實體
    private Context context;//上下文
    /**
     * Defaults to 0, so the first group shows as selected until setSelectPosition is called.
     */
    private int selectPosition;//選中位置

    public PayCouponExpandableAdapter(Context context/*上下文*/) {
        this.context = context;//上下文
    }

    /**
     * Keeps the caller's list objects themselves, so clear() empties the caller's lists too;
     * nothing here calls notifyDataSetChanged, so the caller must refresh the list.
     */
    public final void setData(List<PayGroupEntity> groups/*組*/, List<ValidCoupon> coupons/*優惠券*/) {
        this.groups/*組*/ = groups/*組*/;
        this.coupons/*優惠券*/ = coupons/*優惠券*/;
    }

    public final void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Either list may be null; only non-null lists are emptied, and the references stay in place.
     */
    public final void clear() {
        if (coupons != null) coupons.clear();//清除優惠券
        if (groups != null) groups.clear();//清除組
    }

    /*獲取子項*/
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because all groups share one coupon list.
        return coupons.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /*獲取子項數量*/
    @Override
    public final int getChildrenCount(int groupPosition) {
        // groups must be set before the widget asks for counts. Types 0 and 1 report no children
        // even when coupons exist; any other type reports the full coupon list, or 0 when coupons
        // is null.
        if ((groups/*組*/
                .get(groupPosition).getType() == 0)
                || (groups/*組*/
                .get(groupPosition).getType() == 1/*類型*/)) {
            return 0;
        }
        if (coupons == null) {
            return 0;
        }
        return coupons.size()/*優惠券*/;
    }

    /*獲取子項視圖*/
    @Override
    public final View getChildView(int groupPosition/*組位置*/,
                                   int childPosition/*子項位置*/,
                                   boolean isLastChild/*是否最後一個子項*/,
                                   View convertView/*複用視圖*/,
                                   ViewGroup parent/*父視圖*/) {
        PayCouponViewHolder payCouponViewHolder;//支付優惠券視圖持有者
        // Rows are recycled: a new view is inflated and its holder stored in the tag only when
        // convertView is null; otherwise the holder is read back from the tag.
        if (convertView == null) {
            payCouponViewHolder = new PayCouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.paymode_child_list_item, null);
            payCouponViewHolder.itemRl = convertView.findViewById(R.id.item_rl);
            payCouponViewHolder.selectIv = (ImageView) convertView
                    .findViewById(R.id.select_iv);
            payCouponViewHolder.nameTv = (TextView) convertView
                    .findViewById(R.id.name_tv);
            payCouponViewHolder.timeTv = (TextView) convertView
                    .findViewById(R.id.time_tv);
            payCouponViewHolder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(payCouponViewHolder);
        } else {
            payCouponViewHolder = (PayCouponViewHolder) convertView.getTag();
        }
        ValidCoupon coupon = coupons.get(childPosition);
        PayGroupEntity group = groups.get(groupPosition);
        // Compared by reference, so an equal but separate coupon object is not shown as selected.
        payCouponViewHolder.selectIv.setSelected(group.getCoupon() == coupon);
        // Unparsable coupon money falls back to 0. For example, "5" shows as 5.00 after the fixed
        // prefix, and an unparsable value shows as 0.00.
        payCouponViewHolder.nameTv.setText("\uffe5" + new DecimalFormat("#0.00")
                .format(StringParseUtil.parseFloat(coupon.getCouponMoney(), 0.0F)));
        // The end date is parsed with seconds precision and shown as the date part only.
        payCouponViewHolder.timeTv/*時間視圖*/.setText(DateUtil.dateFormat/*格式化日期時間*/(
                DateUtil.getTimeMillis/*獲取時間毫秒*/(coupon.getEndDate(), "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd"));
        return convertView;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        // A null groups list counts as an empty list rather than an error.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition/*組位置*/,
                                   boolean isExpanded/*已展開*/,
                                   View convertView/*複用視圖*/,
                                   ViewGroup parent/*父視圖*/) {
        PayCouponViewHolder payCouponViewHolder;//支付優惠券視圖持有者
        if (convertView == null) {
            payCouponViewHolder = new PayCouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.paymode_group_list_item, null);
            payCouponViewHolder.itemRl = convertView.findViewById(R.id.item_rl);
            payCouponViewHolder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
            payCouponViewHolder.arrowRightIv = (ImageView) convertView
                    .findViewById(R.id.arrow_right_iv);
            payCouponViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            payCouponViewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            payCouponViewHolder.balanceTv = (TextView) convertView
                    .findViewById(R.id.balance_tv);
            payCouponViewHolder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(payCouponViewHolder);
        } else {
            payCouponViewHolder = (PayCouponViewHolder) convertView.getTag();
        }
        String str = groups.get(groupPosition).getTitle();/*獲取標題*/
        ArrayList<String> counts = groups.get(groupPosition).getCounts();/*獲取計數*/
        int type = groups.get(groupPosition).getType();/*獲取類型*/
        // Group selection follows selectPosition alone, not any coupon chosen in a child row.
        payCouponViewHolder.selectIv.setSelected(selectPosition/*選中位置*/ == groupPosition/*組位置*/);
        // The arrow appears only for groups that would actually expand, meaning a type other than
        // 0 or 1 with at least one coupon.
        if (getChildrenCount(groupPosition) > 0) {
            payCouponViewHolder.arrowRightIv.setVisibility(0/*可見*/);//顯示箭頭
        } else {
            payCouponViewHolder.arrowRightIv.setVisibility(View.GONE);//隱藏箭頭
        }
        payCouponViewHolder.nameTv.setText(str);
        // counts must hold at least one entry, the balance. For type 0 it is parsed as a long and
        // passed to Utils.getNewNumber. Other types parse it as a float with a 0 fallback and show
        // two decimals, so "12.5" becomes 12.50.
        if (type == 0) {
            str = "\u4f59\u989d\uff1a" + Utils.getNewNumber(StringParseUtil.parseLong(
                    (String) counts.get(0)), false) + "\u94c3\u94db";
        } else {
            str = "\u4f59\u989d\uff1a\uffe5" + new DecimalFormat("#0.00")
                    .format(StringParseUtil.parseFloat((String) counts.get(0), 0.0F));
        }
        payCouponViewHolder.balanceTv.setText(str);
        // For type 2 the second counts entry, when present, is the expiry time; with fewer than
        // two entries the label is shown with an empty date.
        if (type == 2) {
            payCouponViewHolder.dateTv.setVisibility(View.VISIBLE);//顯示日期
            String endDate = "";
            if (counts.size() >= 2) {
                endDate = DateUtil.dateFormat/*格式化日期時間*/(DateUtil.getTimeMillis/*獲取時間毫秒*/((String) counts.get(1), "yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd");
            }
            payCouponViewHolder.dateTv.setText("\u6709\u6548\u671f\u81f3\uff1a" + endDate);
        } else {
            payCouponViewHolder.dateTv.setVisibility(View.GONE);//不顯示日期
        }
        // Only the first group has no divider above it.
        if (groupPosition == 0) {
            payCouponViewHolder.dividerView.setVisibility(View.GONE);//隱藏分格線
        } else {
            payCouponViewHolder.dividerView.setVisibility(View.VISIBLE);//顯示分格線
        }
        return convertView;
    }

    /**
     * Ids are simply positions, as getGroupId and getChildId return them.
     */
    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * 列表項視圖持有者
     */
    final class PayCouponViewHolder {
        /**
         * One holder type serves both layouts. Group rows fill arrowRightIv, balanceTv and dateTv,
         * and child rows fill timeTv, so those fields stay null in the other layout.
         */
        ImageView arrowRightIv;//右箭頭
        TextView balanceTv;//餘額
        TextView nameTv;//名稱
        ImageView selectIv;//選擇
        TextView timeTv;//時間
        View dividerView;//分格線
        TextView dateTv;//日期
        View itemRl;//列表項佈局

        PayCouponViewHolder() {
        }
    }
}
