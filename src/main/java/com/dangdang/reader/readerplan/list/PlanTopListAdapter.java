/*
 * Binds the weekly ranking list for a training, one row per reader. Other readers' rows show their
 * rank number, red for the top three. The signed-in reader's own row, flagged by isOwn, hides that
 * number and instead shows a "第N名" rank label with the name moved up. Every row shows avatar,
 * name, time and the week's completion percentage. A progress bar appears only for the own row and
 * the top three. Data comes from setData as given, and avatar clicks go to TopUserClickListener.
 */
package com.dangdang.reader.readerplan.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.utils.UiUtil;

import java.math.BigDecimal;
import java.util.List;

public final class PlanTopListAdapter extends ShelfBaseAdapter {
    private List<TrainingNewsDomain> topList;
    public PlanTopListAdapter(Context context) {
        super(context, "PlanTopListAdapter");
    }

    public void setData(List<TrainingNewsDomain> list) {
        this.topList = list;
    }

    @Override
    public int getCount() {
        return topList == null ? 0 : topList.size();
    }

    @Override
    public Object getItem(int position) {
        return topList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getView(int position, View convertView) {
        TopViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.rp_plan_top_list_item, null);
            holder = new TopViewHolder();
            holder.topText = (TextView) convertView.findViewById(R.id.top_tv);
            holder.avatar = (HeaderView) convertView.findViewById(R.id.user_head_portrait_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.rankText = (TextView) convertView.findViewById(R.id.my_rank_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.percentText = (TextView) convertView.findViewById(R.id.today_read_finish_percent_tv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
            convertView.setTag(holder);
        } else {
            holder = (TopViewHolder) convertView.getTag();
        }

        final TrainingNewsDomain news = topList.get(position);
        final UserBaseInfo userInfo = news.getUserBaseInfo();

        // INVISIBLE rather than GONE keeps the rank column's width, so the own row stays aligned
        // with the others.
        if (news.isOwn()) {
            holder.topText.setVisibility(View.INVISIBLE);
        } else {
            holder.topText.setVisibility(View.VISIBLE);
            holder.topText.setText("" + news.getRankIndex());
            // Ranks 1 to 3 are coloured red and the rest dark grey; the colour is set in both
            // branches so recycled rows do not keep it.
            if (news.getRankIndex() <= 3) {
                holder.topText.setTextColor(context.getResources().getColor(R.color.red_ff6060));
            } else {
                holder.topText.setTextColor(context.getResources().getColor(R.color.text_gray_333333));
            }
        }

        int padding = Utils.dip2px(context, 1f);
        holder.avatar.setPadding(padding, padding, padding, padding);
        holder.avatar.setBackgroundResource(R.drawable.corner_gray);
        // A new listener is made on each bind so a recycled avatar opens the current row's user.
        holder.avatar.setOnClickListener(new TopUserClickListener(this, userInfo));
        if (news.getUserBaseInfo() != null) {
            holder.avatar.setHeader(userInfo);
        }

        // The layout must give nameText RelativeLayout params. The own row gets a 0 top margin,
        // since its rank label takes the space, and other rows get 10.5 dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
        if (news.isOwn()) {
            params.topMargin = 0;
        } else {
            params.topMargin = UiUtil.dip2px(context, 10.5f);
        }
        holder.nameText.setLayoutParams(params);

        String name;
        if (userInfo == null) {
            holder.nameText.setText("匿名");
        } else {
            String userId = userInfo.getPubCustId();
            // The signed-in user sees their full nickname, and others the shorter one; with no
            // user info the name is "匿名".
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
        // Only the own row shows its rank as text; other rows show it in topText above.
        if (news.isOwn()) {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText("第" + news.getRankIndex() + "名");
        } else {
            holder.rankText.setVisibility(View.GONE);
        }
        // Weekly rate as a percent, rounded half-up to one decimal: 0.4567 becomes 45.7, shown as
        // "本周阅读此书的45.7%".
        BigDecimal b = new BigDecimal(news.getWeekFinishRate() * 100f);
        BigDecimal b1 = b.setScale(1, BigDecimal.ROUND_HALF_UP);
        holder.percentText.setText("本周阅读此书的" + b1.floatValue() + "%");

        // The progress value truncates instead of rounding, so 0.4567 gives 45 while the text
        // shows 45.7%.
        if (news.isOwn() || news.getRankIndex() <= 3) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress((int) (news.getWeekFinishRate() * 100));
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static final class TopViewHolder {
        TextView topText;
        HeaderView avatar;
        TextView nameText;
        TextView rankText;
        TextView timeText;
        TextView percentText;
        ProgressBar progressBar;
    }
}
