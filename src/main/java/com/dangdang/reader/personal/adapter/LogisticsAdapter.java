/*
 * Lists the tracking steps of a paper-book order, one row per logistics record, showing time,
 * location and description. The first row is drawn in red with a checked icon. The other rows use
 * gray and black with an unchecked icon. Colors are applied as spans over text already set on each
 * view.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.PaperBookLogisticsHolder;
import com.dangdang.reader.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 纸质书订单物流信息adapter
 * 
 * 
 */
public final class LogisticsAdapter extends ShelfBaseAdapter {
	/**
	 * Starts empty, so getCount returns zero until setmLogistics supplies data.
	 */
	private List<PaperBookLogisticsHolder.PaperBookLogistics> logistics = new ArrayList<PaperBookLogisticsHolder.PaperBookLogistics>();
	private Context context3 = null;
	private Spannable spannable;

	public LogisticsAdapter(Context context3, Object controller) {
		super(context3, controller);
		this.context3 = context3;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public final void setmLogistics(List<PaperBookLogisticsHolder.PaperBookLogistics> list) {
		logistics = list;
	}

	final class LogisticsViewHolder {
		TextView time;
		TextView location;
		TextView info;
		ImageView checkIcon;
	}

	public final int getCount() {
		return logistics.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	@Override
	protected final View getView(int position, View convertView) {
		LogisticsViewHolder holder = null;
		final PaperBookLogisticsHolder.PaperBookLogistics info = logistics.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context3).inflate(R.layout.personal_logistics_info_item, null);
			holder = new LogisticsViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.title);
			holder.location = (TextView) convertView.findViewById(R.id.status);
			holder.info = (TextView) convertView.findViewById(R.id.num);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.cover);
			convertView.setTag(holder);
		} else {
			holder = (LogisticsViewHolder) convertView.getTag();
		}

		// Text must be set before applyColor, which reads each view's current text to span it.
		holder.time.setText(info.time);
		holder.info.setText(info.info);
		holder.location.setText(info.location);
		// Both branches set every color and the icon because a recycled row may still show the
		// first row's red styling.
		if (position == 0) {
			applyColor(holder.time, Utils.getColorResource(context3, R.color.red_ff4e4e));
			applyColor(holder.info, Utils.getColorResource(context3, R.color.red_ff4e4e));
			applyColor(holder.location, Utils.getColorResource(context3, R.color.red_ff4e4e));
			holder.checkIcon.setImageResource(R.drawable.personal_logstics_check_on);
		} else {
			applyColor(holder.time, Utils.getColorResource(context3, R.color.text_gray_666666));
			applyColor(holder.info, Utils.getColorResource(context3, R.color.text_gray_666666));
			applyColor(holder.location, Utils.getColorResource(context3, R.color.black));
			holder.checkIcon.setImageResource(R.drawable.personal_logstics_check_off);
		}

		return convertView;

	}

	/**
	 * Wraps the whole current text in one foreground-color span and leaves empty text as it is.
	 * Any exception is printed instead of thrown, and the plain text stays in place.
	 */
	private void applyColor(TextView tv, int color) {
		try {

			String text = tv.getText().toString();
			if (!Utils.isStringEmpty(text)) {
				// The spannable field is overwritten on each call, so it only keeps the most
				// recently colored text.
				spannable = new SpannableString(text);
				spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spannable);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
