/*
 * Adapter for a wallet list that holds two kinds of account rows. Master accounts use a gold
 * layout with balance and creation date; all others use a silver layout with source, face value,
 * balance, validity range and time left, plus a background and overlay that depend on status.
 * notifyData copies caller lists into the adapter's own list, and view types keep the two layouts
 * recycled apart. highlightBalance restyles the balance text already set, so it must run after
 * each setText on the balance view.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.Wallet;
import com.dangdang.reader.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 钱包adapter
 */
public class WalletAdapter extends BaseAdapter {
	private static final String TAG = WalletAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private List<Wallet> wallets;
	/**
	 * Reused by each highlightBalance call; only the latest spannable is kept.
	 */
	private Spannable spannable;
	private DecimalFormat decimalFormat = null;

	public WalletAdapter(List<Wallet> wallets, Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		decimalFormat = new DecimalFormat("#.#");
		// Creates the list and copies any given wallets; a null argument leaves the list empty.
		notifyData(wallets);
	}

	
	/**
	 * Data is copied into an owned list, so later changes to the caller's list do not show until
	 * the next call; a null list is ignored and the current rows are kept.
	 */
	public void notifyData(List<Wallet> wallets) {
		if (this.wallets == null) {
			this.wallets = new ArrayList<Wallet>();
		}
		if (wallets != null) {
			this.wallets.clear();
			this.wallets.addAll(wallets);
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		// The list is never null here, because the constructor always creates it through
		// notifyData.
		return wallets.size();
	}

	@Override
	public Object getItem(int position) {
		return wallets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the branch in getView: master is type 0, and every other account type is
		// 1.
		return "master".equals(wallets.get(position).getAccountType()) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wallet wallet = wallets.get(position);
		// Rows with account type "master" use the gold layout; every other account type uses the
		// silver layout, and each has its own view type so the two shapes are recycled apart.
		if("master".equals(wallet.getAccountType())){//当贷金铃	
			WalletViewHolder holder = null;
			// The gold branch never calls setTag, so a gold view always has a null tag and is
			// inflated again rather than reused. A tagged silver view is never handed back here,
			// because gold and silver rows have separate view types.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_wallet_gold_item, null);
				holder = new WalletViewHolder();
				holder.balanceText = (TextView) convertView.findViewById(R.id.gold_balance);
				holder.dateText = (TextView) convertView.findViewById(R.id.gold_create_date);
			} else {
				holder = (WalletViewHolder) convertView.getTag();
			}
			try {
				// Fills the consume money into the gold balance template. The creation date is a
				// millisecond string, parsed into a Date, formatted, and given dots instead of
				// dashes. A parse failure is logged and the date view is left unset.
				String balanceStr = String.format(Utils.getStringResource(context, R.string.personal_gold_bell_left), wallet.getConsumeMoney());
				holder.balanceText.setText(balanceStr);
				String dateformat = Utils.getStringResource(context, R.string.personal_gold_bell_create_date);
				String createDate = wallet.getCreationDate();
                createDate = Utils.dataFormatString(new Date(Long.parseLong(createDate))).replaceAll("-", ".");
				holder.dateText.setText(String.format(dateformat, createDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 部分文字设置颜色
			highlightBalance(holder, Utils.getColorResource(context, R.color.red_ff4e4e));			
		}else{//钱包
			WalletViewHolder holder = null;
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_wallet_silver_item, null);
				holder = new WalletViewHolder();
				holder.fromText = (TextView) convertView.findViewById(R.id.silver_from);
				holder.balanceText = (TextView) convertView.findViewById(R.id.silver_balance);
				holder.expiredText = (TextView) convertView.findViewById(R.id.silver_expired);
				holder.dateText =(TextView) convertView.findViewById(R.id.effectiveDate);
				holder.faceValueText = (TextView) convertView.findViewById(R.id.face_value);
				holder.expiredImage = (ImageView) convertView.findViewById(R.id.expired_image);
				holder.infoText = (TextView) convertView.findViewById(R.id.silver_txt);
				// 将view的tag设置为holder以便重用
				convertView.setTag(holder);
			} else {
				holder = (WalletViewHolder) convertView.getTag();
			}
			//剩余时间
			long leftDate = wallet.getEffectiveDateMsec()-Utils.serverTime;
			String leftDateStr = formatDuring(leftDate);
			String daysFormat = String.format(Utils.getStringResource(context, R.string.personal_silver_effective_day), leftDateStr);
			
			//面值和余额
			String face = Utils.getNewNumber(wallet.getFaceValue(), true);
			String balanceFormat;
			// A partly spent card shows its face value struck through and uses the
			// remaining-balance template. An unspent card clears the strike flag, which matters on
			// recycled views, and uses the card template.
			if(wallet.getFaceValue()!=wallet.getSurplusMoney()){
				holder.faceValueText.setText(face);
				holder.faceValueText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				balanceFormat = Utils.getStringResource(context, R.string.personal_silver_bell_left);
			}else{
				holder.faceValueText.setText(face);
				holder.faceValueText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				balanceFormat = Utils.getStringResource(context, R.string.personal_card_coupon_account);
			}
			holder.dateText.setText(daysFormat);
			holder.balanceText.setText(String.format(balanceFormat, Utils.getNewNumber(wallet.getSurplusMoney(), true)));
			
			
            int status = wallet.getStatus();
            //来源
            if(!Utils.isStringEmpty(wallet.getActivityName())){
            	holder.fromText.setText(wallet.getActivityName());
            }
            
            //有效期
            String creatDate = wallet.getCreationDateString().split(" ")[0];
            creatDate = creatDate.replaceAll("-", ".");
			String toDate = wallet.getEffectiveDateString().replaceAll("-", ".");
			String dataFormat = creatDate + "-" + toDate;
			holder.expiredText.setText(dataFormat);
            // Status 1 shows the active background with dark text and a red balance; 2 and 4 show
            // the off background with an expired or used overlay and white text. Any other status
            // leaves the background, overlay and colors as they were set before.
            switch (status)
            {
                case 1:
                	convertView.setBackgroundResource(R.drawable.personal_silver_bell_bg_on);
                    holder.expiredImage.setVisibility(View.INVISIBLE);
    				setColor(holder, Utils.getColorResource(context,R.color.text_gray_333333));
    				// 部分文字设置颜色
    				highlightBalance(holder, Utils.getColorResource(context,R.color.red_ff4e4e));
                    break;
                // 已过期
                case 2:
                	holder.expiredImage.setVisibility(View.VISIBLE);
                	convertView.setBackgroundResource(R.drawable.personal_silver_bell_bg_off);
                	holder.expiredImage.setImageDrawable(Utils.getDrawableResource(context, R.drawable.personal_silver_bell_expired));
                	
                	setColor(holder, Utils.getColorResource(context,R.color.white));
                	// 部分文字设置颜色
    				highlightBalance(holder, Utils.getColorResource(context,R.color.white));
                        
                    break;
                // 已被使用 
                case 4:
                	holder.expiredImage.setVisibility(View.VISIBLE);
                	convertView.setBackgroundResource(R.drawable.personal_silver_bell_bg_off);
                	holder.expiredImage.setImageDrawable(Utils.getDrawableResource(context, R.drawable.personal_silver_bell_used));
                	
                	setColor(holder, Utils.getColorResource(context,R.color.white));
                	// 部分文字设置颜色
    				highlightBalance(holder, Utils.getColorResource(context,R.color.white));
                    break;
                default:
                	break;
            }		
		}
		return convertView;
	}
	/**
	 *设置颜色
	 * 
	 */
	public void setColor(WalletViewHolder holder,int color) {
		// Needs a silver holder: gold holders leave fromText, expiredText, faceValueText and
		// infoText null.
		holder.balanceText.setTextColor(color);
		holder.dateText.setTextColor(color);
		holder.expiredText.setTextColor(color);
		holder.faceValueText.setTextColor(color);
		holder.fromText.setTextColor(color);
		holder.balanceText.setTextColor(color);
		holder.infoText.setTextColor(color);

	}
	
	static final class WalletViewHolder {
		ImageView expiredImage;
		TextView fromText; 
		TextView balanceText;
		TextView expiredText;
		TextView dateText;
		TextView faceValueText;
		TextView infoText;
	}

	/**
	 * 格式化剩余天数
	 */
	public String formatDuring(long mss) {
		// Splits milliseconds into whole days and leftover hours: 400 days gives 1年, 90,000,000 ms
		// gives 1天, and 36,000,000 ms gives 10小时. Negative input gives days of zero or less and
		// negative hours, so it reaches the 0小时 fallback.
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		if (days > 0 && days >= 365) {
			return (days/365) + "年";
		} else if (days >= 1) {
			return days + "天";
		} else if (hours >= 0) {
			return hours + "小时";
		}
		return 0 + "小时";
	}

	
	/**
	 * 金额字体颜色不同
	 * 
	 * @param holder
	 * @param color
	 */
	private void highlightBalance(WalletViewHolder holder, int color) {
		// Styles the balance text from its fourth character to the end at 30 dip in the given
		// color, leaving the first three characters as they were. Empty text is skipped; text too
		// short for that range throws, which is caught and leaves it unstyled.
		try {
			int textSize = 30;
			String text = holder.balanceText.getText().toString();
			if (Utils.isStringEmpty(text)) {
				return;
			}
			spannable = new SpannableString(text);

			spannable.setSpan(new AbsoluteSizeSpan(textSize, true), 3,
					text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ForegroundColorSpan(color), 3, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.balanceText.setText(spannable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
