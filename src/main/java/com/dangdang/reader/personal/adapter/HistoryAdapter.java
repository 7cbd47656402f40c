/*
 * Renders a personal history list in which `items` mixes String year headers with
 * PersonalExperienceInfo records, and each row shows one or the other. `getView` reuses rows
 * through a HistoryViewHolder kept in the view tag and branches on the element's runtime type.
 * Record rows get a date label and a time label worked out from `recordTime` against the current
 * clock, a tappable message and a type icon. Divider and margin changes depend on the neighbouring
 * items. `setData` replaces the whole list and triggers a redraw.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.PersonalExperienceHolder;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 个人历史记录
 */
public final class HistoryAdapter extends BaseAdapter {
    /**
     * Holds String entries, which become year header rows, and PersonalExperienceInfo entries,
     * which become record rows; an element of any other type leaves a recycled row as it was. The
     * list starts empty, so `getCount` is 0 until `setData` supplies data.
     */
    private List<Object> items = new ArrayList<Object>();
    private Context context;

    public HistoryAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever `setData` replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HistoryViewHolder historyViewHolder = null;
        if (view == null) {
            // Passing a null parent means the list does not get the root's layout_* attributes
            // from the XML.
            view = LayoutInflater.from(context).inflate(R.layout.personal_history_item, null);
            historyViewHolder = new HistoryViewHolder();
            historyViewHolder.dataLayout = (LinearLayout) view.findViewById(R.id.data_layout);
            historyViewHolder.dateView = (DDTextView) view.findViewById(R.id.date_tv);
            historyViewHolder.timeView = (DDTextView) view.findViewById(R.id.time_tv);
            historyViewHolder.msgView = (DDTextView) view.findViewById(R.id.history_msg_tv);
            historyViewHolder.iconView = (DDImageView) view.findViewById(R.id.history_icon_iv);
            historyViewHolder.yearLayout = (RelativeLayout) view.findViewById(R.id.year_layout);
            historyViewHolder.yearView = (DDTextView) view.findViewById(R.id.year_layout_year_tv);
            historyViewHolder.dividerView = (DDImageView) view.findViewById(R.id.history_divider);
            historyViewHolder.textLayout = (LinearLayout) view.findViewById(R.id.text_ll);
            // The holder is stored in the default tag so recycled rows skip the `findViewById`
            // calls; the cast on the reuse path relies on every convert view coming from this
            // branch.
            view.setTag(historyViewHolder);
        } else {
            historyViewHolder = (HistoryViewHolder) view.getTag();
        }
        Object obj = items.get(position);
        // Year rows and record rows share one inflated layout and differ only by which sub-layout
        // is visible. That is why both visibilities are set on every bind: a recycled view may
        // have last shown the other kind.
        if (obj instanceof String) {
            String year = (String) obj;
            historyViewHolder.dataLayout.setVisibility(View.GONE);
            historyViewHolder.yearLayout.setVisibility(View.VISIBLE);
            historyViewHolder.yearView.setText(year);
        } else if (obj instanceof PersonalExperienceHolder.PersonalExperienceInfo) {
            PersonalExperienceHolder.PersonalExperienceInfo info = (PersonalExperienceHolder.PersonalExperienceInfo) obj;
            historyViewHolder.dataLayout.setVisibility(View.VISIBLE);
            historyViewHolder.yearLayout.setVisibility(View.GONE);
            if (info.type == 0) {
                // INVISIBLE rather than GONE keeps the date and time space in the row while hiding
                // both labels.
                historyViewHolder.dateView.setVisibility(View.INVISIBLE);
                historyViewHolder.timeView.setVisibility(View.INVISIBLE);
            } else if (info.type == 26){
                historyViewHolder.dateView.setVisibility(View.VISIBLE);
                historyViewHolder.timeView.setVisibility(View.INVISIBLE);
                historyViewHolder.dateView.setText("今天");
            }else {
                historyViewHolder.dateView.setVisibility(View.VISIBLE);
                historyViewHolder.timeView.setVisibility(View.VISIBLE);
                long recordTime = info.recordTime;
                // Comparing the two instants as formatted yyyy-MM-dd strings matches calendar days
                // rather than 24-hour spans.
                String day = DateUtil.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
                boolean today = day.equals(DateUtil.dateFormat(recordTime, "yyyy-MM-dd"));
                if (today) {
                    historyViewHolder.dateView.setText("今天");
                } else {
                    long time = info.recordTime;
                    GregorianCalendar datetime = new GregorianCalendar();
                    datetime.setTimeInMillis(time);
                    // Subtracting one DATE from now rolls back across month and year boundaries;
                    // on the first day of a month it yields the last day of the previous month.
                    GregorianCalendar yesterday = new GregorianCalendar();
                    yesterday.add(java.util.Calendar.DATE, -1);
                    
                    // All three fields are compared because matching DAY_OF_MONTH alone would also
                    // match the same day number in other months.
                    if (datetime.get(java.util.Calendar.YEAR) == yesterday.get(java.util.Calendar.YEAR)
                                && datetime.get(java.util.Calendar.MONTH) == yesterday.get(java.util.Calendar.MONTH)
                                && datetime.get(java.util.Calendar.DAY_OF_MONTH) == yesterday
                                        .get(java.util.Calendar.DAY_OF_MONTH)) {
                        historyViewHolder.dateView.setText("昨天");
                    } else {
                        long recordTime2 = info.recordTime;
                        GregorianCalendar datetime2 = new GregorianCalendar();
                        datetime2.setTimeInMillis(recordTime2);
                        GregorianCalendar today2 = new GregorianCalendar();
                        // Older records drop the year only when it equals the current year;
                        // otherwise the full yyyy-MM-dd is shown.
                        boolean isThisYear = (datetime2.get(java.util.Calendar.YEAR) == today2.get(java.util.Calendar.YEAR));
                        if (isThisYear) {
                            historyViewHolder.dateView.setText(DateUtil.dateFormat(info.recordTime, "MM-dd"));
                        } else {
                            historyViewHolder.dateView.setText(DateUtil.dateFormat(info.recordTime, "yyyy-MM-dd"));
                        }
                    }
                }
                // The HH:mm time is set for every record in this branch, including those labelled
                // today or yesterday.
                historyViewHolder.timeView.setText(DateUtil.dateFormat(info.recordTime, "HH:mm"));
            }
            historyViewHolder.msgView.setText(info.getShowMessage(context));
            // LinkMovementMethod lets clickable spans in the message react to taps, and the
            // transparent highlight colour hides the pressed-link highlight.
            historyViewHolder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
            historyViewHolder.msgView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            // The bounds check keeps the array index valid. For a negative or too-large type the
            // icon is not set, so the row keeps whatever icon the recycled view last showed.
            if (info.type >= 0 
                    && PersonalExperienceHolder.PersonalExperienceInfo.TYPE_ICON_RESID_ARRAY.length > info.type) {
                historyViewHolder.iconView.setImageResource(PersonalExperienceHolder.PersonalExperienceInfo.TYPE_ICON_RESID_ARRAY[info.type]);
            }
            // The divider is shown by default and hidden only under the final item.
            if (position == items.size() - 1) { // 这是最后一条,所以要隐藏分割线
                historyViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                historyViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            // When the next element is a year header, the text column gets a bottom margin of 20
            // (LayoutParams margins are in pixels) and the divider is hidden. This overrides the
            // visibility set just above.
            if (position + 1 < items.size() && items.get(position + 1) instanceof String) {
                // 下面是年份条目,就要设置左布局的底部间距
                android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyViewHolder.textLayout
                        .getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                            20);
                historyViewHolder.textLayout.setLayoutParams(params);
                historyViewHolder.dividerView.setVisibility(View.GONE);
            }
            // When the previous element is a year header, the message view's top margin becomes 20
            // pixels.
            if (position - 1 > 0 && items.get(position - 1) instanceof String) {
                // 上面是年份条目,就要设置数据的上边距
                android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyViewHolder.msgView
                        .getLayoutParams();
                params.setMargins(params.leftMargin, 20,
                            params.rightMargin, params.bottomMargin);
                historyViewHolder.msgView.setLayoutParams(params);
            }
        }
        return view;
    }
    
    /**
     * A null list is ignored and the current items stay. Otherwise the caller's list object itself
     * becomes `items`, so later changes to it appear on the next refresh.
     */
    public void setData(List<Object> datatList) {
        if (datatList != null) {
            items = datatList;
            notifyDataSetChanged();
        }
    }
    /**
     * ViewHolder
     */
    final class HistoryViewHolder {
        LinearLayout dataLayout;
        RelativeLayout yearLayout;
        LinearLayout textLayout;
        DDTextView dateView;
        DDTextView timeView;
        DDTextView msgView;
        DDTextView yearView;
        DDImageView iconView;
        DDImageView dividerView;
    }

}
