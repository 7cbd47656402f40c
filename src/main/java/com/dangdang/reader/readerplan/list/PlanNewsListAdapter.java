/*
 * Binds a training's news feed, one row per reader. Each row shows the user's avatar and name, the
 * update time, a description, and today's or that day's completion percentage. A finish label is
 * shown when the reader's training status is 2, or when their rate reaches the daily target of the
 * Training set through setTraining. Data comes from setData and is read as given, with no copy or
 * notify. Avatar clicks go to NewsUserClickListener with the row's user.
 */
package com.dangdang.reader.readerplan.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.HeaderView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public final class PlanNewsListAdapter extends ShelfBaseAdapter {
    private List<TrainingNewsDomain> newsList;
    private Training training;
    public PlanNewsListAdapter(Context context) {
        super(context, "PlanNewsListAdapter");
    }

    /**
     * Optional; while it is null the daily-target finish label is never shown.
     */
    public void setTraining(Training training) {
        this.training = training;
    }

    public void setData(List<TrainingNewsDomain> list) {
        this.newsList = list;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getView(int position, View convertView) {
        NewsViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.rp_plan_news_list_item, null);
            holder = new NewsViewHolder();
            holder.avatar = (HeaderView) convertView.findViewById(R.id.user_head_portrait_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.news_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.today_read_finish_title_tv);
            holder.percentText = (TextView) convertView.findViewById(R.id.today_read_finish_percent_tv);
            holder.finishText = (TextView) convertView.findViewById(R.id.finish_tv);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        final TrainingNewsDomain news = newsList.get(position);
        final UserBaseInfo userInfo = news.getUserBaseInfo();

        // A new listener is made on each bind so a recycled avatar opens the current row's user,
        // not a stale one.
        holder.avatar.setOnClickListener(new NewsUserClickListener(this, userInfo));

        // The 1 dp padding over the grey corner background gives the avatar a thin frame.
        int padding = Utils.dip2px(context, 1f);
        holder.avatar.setPadding(padding, padding, padding, padding);
        holder.avatar.setBackgroundResource(R.drawable.corner_gray);
        // With no user info the avatar is not reset, so a recycled view can keep the previous
        // row's picture.
        if (news.getUserBaseInfo() != null) {
            holder.avatar.setHeader(userInfo);
        }

        String name;
        if (userInfo == null) {
            holder.nameText.setText("匿名");
        } else {
            String userId = userInfo.getPubCustId();
            // The signed-in user sees their full nickname, and other users see the shorter
            // nickname.
            if (!TextUtils.isEmpty(userId) && userId.equals(new AccountManager(context).getUserId())) {
                name = userInfo.getNickNameAll();
                holder.nameText.setText(name);
            } else {
                name = userInfo.getNickName();
                holder.nameText.setText(name);
            }
        }
        long time = news.getLastModifyTime();
        String timeStr = StringParseUtil.getFormatTime(time);
        holder.timeText.setText(timeStr);
        if (TextUtils.isEmpty(news.getTodayFinishDesc())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(news.getTodayFinishDesc());
        }

        // The title says today or that day depending on whether the last modify time falls on
        // today's date.
        if (isToday(news.getLastModifyTime())) {
            holder.titleText.setText("今日阅读此书的");
        } else {
            holder.titleText.setText("当日阅读此书的");
        }
        // The fraction is scaled to a percent and rounded half-up to one decimal: 0.4567 becomes
        // 45.67, then 45.7, shown as "45.7%". The float is widened to double, so the exact binary
        // value is what gets rounded.
        BigDecimal b = new BigDecimal(news.getTodayFinishRate() * 100f);
        BigDecimal b1 = b.setScale(1, BigDecimal.ROUND_HALF_UP);
        holder.percentText.setText(b1.floatValue() + "%");

        // A finished training takes priority: the label says so, and the daily-target check below
        // is skipped by returning early.
        if (news.getTrainingStatus() == 2) {
            holder.finishText.setText("已完成训练");
            holder.finishText.setVisibility(View.VISIBLE);
            return convertView;
        }

        // The target counts as met when the daily target rate is at most the reader's rate for the
        // day; for example, a target of 0.2 and a rate of 0.25 shows the label.
        if (training != null && training.getDailyTargetFinishRate() <= news.getTodayFinishRate()) {
            if (isToday(news.getLastModifyTime()))
                holder.finishText.setText("已完成今日阅读任务");
            else
                holder.finishText.setText("已完成当日阅读任务");
            holder.finishText.setVisibility(View.VISIBLE);
        } else {
            holder.finishText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Compares year, month and day in the device's default time zone, so a time just after local
     * midnight counts as a new day.
     */
    private static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
            && now.get(Calendar.MONTH) == c.get(Calendar.MONTH)
            && now.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
    }

    private static final class NewsViewHolder {
        HeaderView avatar;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView titleText;
        TextView percentText;
        TextView finishText;
    }
}
