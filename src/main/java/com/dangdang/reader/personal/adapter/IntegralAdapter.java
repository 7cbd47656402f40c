/*
 * Lists points history entries, one row per entry, showing its description, time and a signed
 * amount. getView reuses inflated rows through a ViewHolder tag, writes the amount text, then
 * reads it back from the view to color all of it red. The list can be replaced with setmList, and
 * a null list counts as empty.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.PersonalIntegralHolder.PersonalIntegral;
import com.dangdang.reader.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <ul>
 * <li>功能：积分明细，用户数据适配器</li>
 */
public final class IntegralAdapter extends ShelfBaseAdapter {

	private List<PersonalIntegral> integralList;
	private Spannable highlightText;

	public void setmList(List<PersonalIntegral> integralList) {
		this.integralList = integralList;
	}

	public IntegralAdapter(Context context, Object userInfo,
			List<PersonalIntegral> integralList) {
		super(context, userInfo);
		this.integralList = integralList;
	}

	@Override
	public int getCount() {
		return integralList == null ? 0 : integralList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
  protected View getView(int position, View convertView) {
    ViewHolder holder;

    // Only a new row is inflated and looked up; a recycled row already holds its ViewHolder in the
    // tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.personal_reputation_item, null);

      // set up the ViewHolder
      holder = new ViewHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.personal_reputation_name);
      holder.timeView = (TextView) convertView.findViewById(R.id.personal_reputation_time);
      holder.numView = (TextView) convertView.findViewById(R.id.personal_reputation_num);

      // store the holder with the view.
      convertView.setTag(holder);
    } else {
      // we've just avoided calling findViewById() on resource everytime
      holder = (ViewHolder) convertView.getTag();
    }

    final PersonalIntegral info = integralList.get(position);

    holder.nameView.setText(info.actionTypeDesc);
    holder.timeView.setText(dateFormat(info.creationDate));

    // A non-zero experience item id means the entry changed experience, and the value is shown
    // after the experience label. Otherwise the points value is shown on its own.
    if (info.experienceItemsId !=0) {
      String experience = info.experience;
      holder.numView.setText(Utils.getStringResource(context,
          R.string.personal_level_experience_flag) + withSignPrefix(experience));
    } else {
      String integral = info.integral;
      holder.numView.setText(withSignPrefix(integral));
    }
    
    // Any non-empty amount text is colored red across its whole length.
    String numText = holder.numView.getText().toString();
    if(!Utils.isStringEmpty(numText)){
      highlightText = new SpannableString(numText);
      highlightText.setSpan(
          new ForegroundColorSpan(Utils.getColorResource(context,
              R.color.red_ff4e4e)), 0, numText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.numView.setText(highlightText);
    }
    
    return convertView;
  }

  /**
   * Adds a plus sign unless the value contains a minus: "15" becomes "+15" and "-3" stays as it
   * is.
   */
  private static String withSignPrefix(String numValue) {
    return numValue.contains("-") ? numValue : ("+" + numValue);
  }

	/**
	 * Formats epoch milliseconds in the default time zone as year-month-day hour:minute:second,
	 * followed by a space, using a new formatter on each call.
	 */
	public static String dateFormat(long date) {
		Date d = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		return sdf.format(d) + " ";
	}
	
	final class ViewHolder {
		TextView nameView;
    TextView timeView;
    TextView numView;
	}
}
