/*
 * Lists payment groups for buying an e-book. Each row shows the group title, an amount with a red
 * span, an end date for type 2, and a selection mark. setData and setSelectData only store their
 * values, so the caller must refresh the list afterwards. The selected type-2 group expands the
 * adapter-wide coupon list whenever that list holds more than one coupon. Group and coupon taps go
 * through PayGroupClickListener and PayCouponClickListener to the hosting
 * StoreEBookChoosePayActivity, which is expected to update the selection.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.pay.domain.PayGroupEntity;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子书选择支付方式适配器
 *
 */
public final class PayGroupAdapter extends BaseAdapter {

	/**
	 * Package-private so the click listeners can check for and reach the hosting activity.
	 */
	Context context;
	private List<ValidCoupon> coupons;
	private List<PayGroupEntity> payGroups;
	/**
	 * Starts at 0, so the first group appears selected until setSelectData is called.
	 */
	private int selectedIndex;
	
	public PayGroupAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given lists; coupons are shared by every group rather than stored per group.
	 */
	public void setData(List<PayGroupEntity> payGroups, List<ValidCoupon> coupons){
		this.payGroups = payGroups;
		this.coupons = coupons;
	}

	public void setSelectData(int position){
		selectedIndex = position;
	}
	
	@Override
	public int getCount() {
		return payGroups == null? 0 : payGroups.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws if payGroups is unset, but getCount then returns 0, so the list does not ask for
		// items.
		return payGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayGroupItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.store_ebook_choose_pay_list_item, null);
			holder = new PayGroupItemHolder();
			holder.payLayout = convertView.findViewById(R.id.pay_type_rl);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow_right_iv);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.balance = (TextView) convertView.findViewById(R.id.balance_tv);
			holder.date = (TextView) convertView.findViewById(R.id.date_tv);
			holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.coupon_ll);
			convertView.setTag(holder);
		}else {
			holder = (PayGroupItemHolder) convertView.getTag();
		}
		
		PayGroupEntity groupEntity = payGroups.get(position);
		String name = groupEntity.getTitle();
		ArrayList<String> counts = groupEntity.getCounts();
		int type = groupEntity.getType();
		
		// A new listener per bind keeps recycled rows tied to their current position.
		holder.payLayout.setOnClickListener(new PayGroupClickListener(this, position));
		holder.selectIcon.setSelected(position == selectedIndex);
		if (hasMultipleCoupons(groupEntity))
			holder.arrowIcon.setVisibility(View.VISIBLE);
		else
			holder.arrowIcon.setVisibility(View.GONE);
		holder.name.setText(name);
		// 金额部分以红色显示
		CharSequence balanceText;
		if (groupEntity == null) {
			balanceText = "";
		} else {
			StringBuilder sb = new StringBuilder();
			List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
			sb.append("");
			// Type 0 puts the "**" marker before the first count. Other types format it with
			// "#0.00" and put the marker after, so 12.5 becomes "12.50**". StringUtil.colorToText
			// then applies the red span using "**" as the marker.
			if (groupEntity.getType() == 0) {
				sb.append("**" + groupEntity.getCounts().get(0) + "");
			} else {
				sb.append("" + new DecimalFormat("#0.00").format(StringParseUtil.parseFloat(groupEntity.getCounts().get(0), 0.0f)) + "**");
			}
			spans.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
			balanceText = StringUtil.colorToText(sb.toString(), spans, "**");
		}
		holder.balance.setText(balanceText);
		// Only type 2 shows an end date, parsed from the second count as "yyyy-MM-dd HH:mm:ss" and
		// shown as "yyyy-MM-dd". With fewer than two counts it stays empty.
		if (type == 2) {
			holder.date.setVisibility(View.VISIBLE);
			//  显示截止日期
			String date = "";
			if (counts.size() >= 2) {// 防止数据错乱崩溃
				long endTime = DateUtil.getTimeMillis(counts.get(1), "yyyy-MM-dd HH:mm:ss");
				date = DateUtil.dateFormat(endTime, "yyyy-MM-dd");
			}
			holder.date.setText(date + "");
		}else {
			holder.date.setVisibility(View.GONE);
		}
		
		// 当前选择了有优惠卷的支付方式,显示出优惠券
		if (selectedIndex != position || !hasMultipleCoupons(groupEntity)) {
			// Coupons stay collapsed unless this row is selected and hasMultipleCoupons holds.
			holder.couponLayout.setVisibility(View.GONE);
		}else {
			holder.couponLayout.setVisibility(View.VISIBLE);
            // Clearing first stops a recycled row from stacking coupon views on every bind.
            holder.couponLayout.removeAllViews();
            for (int j = 0; j < coupons.size(); j++) {
                LinearLayout couponLayout = holder.couponLayout;
                PayGroupEntity groupEntity1 = payGroups.get(position);
                ValidCoupon couponInfo = coupons.get(j);
                View couponView = LayoutInflater.from(context).inflate(R.layout.store_ebook_choose_pay_list_coupon_item, null);
                // The listener carries the group position and coupon index, so the activity knows
                // which pair was tapped.
                couponView.findViewById(R.id.coupon_rl).setOnClickListener(new PayCouponClickListener(this, position, j));
                ((ImageView) couponView.findViewById(R.id.coupon_select_iv)).setSelected(groupEntity1.getCoupon() == couponInfo);
                ((TextView) couponView.findViewById(R.id.coupon_balance_tv)).setText("" + new DecimalFormat("#0.00").format(StringParseUtil.parseFloat(couponInfo.getCouponMoney(), 0.0f)));
                // The coupon counts as chosen only if the group holds this exact ValidCoupon
                // object, since the check uses == and not equals.
                long endTime = DateUtil.getTimeMillis(couponInfo.getEndDate(),
                        "yyyy-MM-dd HH:mm:ss");
                ((TextView) couponView.findViewById(R.id.coupon_time_tv)).setText("" + DateUtil.dateFormat(endTime, "yyyy-MM-dd"));

                View divider = couponView.findViewById(R.id.coupon_divider_view);
                // Every coupon but the last keeps its divider; with three coupons, rows 0 and 1
                // show it and row 2 hides it.
                if (j == coupons.size() - 1) {
                    divider.setVisibility(View.GONE);
                }else {
                    divider.setVisibility(View.VISIBLE);
                }
                couponLayout.addView(couponView);
            }
		}
		return convertView;
	}

	// payItem是否有多种优惠卷
    private boolean hasMultipleCoupons(PayGroupEntity groupEntity) {
        // True only for type 2 with more than one coupon; a null group or coupon list gives false.
        return groupEntity != null && groupEntity.getType() == 2 && coupons != null && coupons.size() > 1;
    }
    
	final class PayGroupItemHolder {
		View payLayout;
		ImageView selectIcon;
		ImageView arrowIcon;
		TextView name;
		TextView balance;
		TextView date;
		LinearLayout couponLayout;
	}
}
