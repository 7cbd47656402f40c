/*
 * Lists the reading plans supplied through setDataList, one row each with name, planned time,
 * price, book titles, a progress ring with percentage, a status line and a cover image. Rows are
 * recycled through a holder stored as the view's plain tag. The bound plan is also stored under
 * the tag_1 key, for code that holds the row view.
 */
package com.dangdang.reader.readactivity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.view.ProgressBarRing;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class ReadPlanAdapter extends ShelfBaseAdapter {

	private List<ReaderPlan> plans;
	private boolean showBadge = true;
	
	public ReadPlanAdapter(Context context, boolean showBadge) {
		super(context, ReadPlanAdapter.class.getSimpleName());
		this.showBadge = showBadge;
	}
	
	/**
	 * Only keeps the reference; getCount and getView read it on demand, and a null list counts as
	 * zero rows.
	 */
	public void setDataList(List<ReaderPlan> plans) {
		this.plans = plans;
	}
	
	@Override
	protected View getView(int position, View convertView) {
		ReadPlanViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.read_plan_list_item, null);
			holder = new ReadPlanViewHolder();
			holder.planLayout = (RelativeLayout) convertView.findViewById(R.id.plan_rl);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.planTimeTv = (TextView) convertView.findViewById(R.id.plan_time_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.remainingDaysTv = (TextView) convertView.findViewById(R.id.remaining_days_tv);
			holder.bookNameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
			holder.percentTv = (TextView) convertView.findViewById(R.id.percent_tv);
			holder.progressRing = (ProgressBarRing) convertView.findViewById(R.id.progress_bar);
			holder.coverIv = (ImageView) convertView.findViewById(R.id.cover_iv);
			convertView.setTag(holder);
		}else{
			holder = (ReadPlanViewHolder) convertView.getTag();
		}
		
		ReaderPlan readerPlan = (ReaderPlan) getItem(position);
		// The keyed tag sits beside the holder tag used for recycling, so both survive.
		convertView.setTag(R.id.tag_1, readerPlan);
		
		holder.nameTv.setText(readerPlan.getName());
		holder.planTimeTv.setText(context.getString(R.string.read_time_pretend, readerPlan.getTotalFinishTime()));
		// An isFree of 1 shows 免费; any other value shows the formatted price after a ￥ sign.
		if(readerPlan.getIsFree() == 1){
			holder.priceTv.setText("免费");
		}else{
			holder.priceTv.setText("￥" + Utils.getFormatPrice(readerPlan.getPlanPrice()));
		}
		
		StringBuilder builder = new StringBuilder();
		ArrayList<Training>  trainings = readerPlan.getTrainings();
		// Titles are wrapped and joined without separators, e.g. A and B give 《A》《B》, shown on at
		// most two lines; a null or empty list hides the view with GONE.
		if(trainings != null && trainings.size() > 0) {
			for (int i = 0; i < trainings.size(); i++) {
				builder.append("《");
				builder.append(trainings.get(i).getTitle());
				builder.append("》");
			}
			holder.bookNameTv.setVisibility(View.VISIBLE);
			holder.bookNameTv.setMaxLines(2);
			holder.bookNameTv.setText(builder.toString());
		}else {
			holder.bookNameTv.setVisibility(View.GONE);
		}
		
		// The fraction is truncated to a whole percent, e.g. 0.756 gives 75; the percent label
		// below shows the same number without a sign.
		int rate = (int) (readerPlan.getFinishReadRate() * 100);
		holder.progressRing.setProgress(rate, 0, true);
		// Status 2 shows completed, 1 shows the days left, and any other value shows the estimated
		// total days.
		if (readerPlan.getStatus() == 2){//已完成
			holder.remainingDaysTv.setText("已完成");
		} else if (readerPlan.getStatus() == 1){//进行中
			holder.remainingDaysTv.setText("还剩" + readerPlan.getPlanRemainDay() + "天");
		}else{//未读
			holder.remainingDaysTv.setText("预计" + readerPlan.getTotalFinishTime() + "天");
		}

		holder.percentTv.setText((int)(readerPlan.getFinishReadRate() * 100) + "");
		
		String url = readerPlan.getImgUrl();
		// A null or empty URL sets the placeholder directly; otherwise the same drawable is passed
		// to ImageManager as its default.
		if(TextUtils.isEmpty(url)){
			holder.coverIv.setImageResource(R.drawable.bg_rp_plan_detail);
		}else{
			ImageManager.getInstance().dislayImage(url, holder.coverIv, R.drawable.bg_rp_plan_detail);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return plans == null ? 0 : plans.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null rather than throwing.
		if(position < 0  || position >= plans.size()){
			return null;
		}
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static final class ReadPlanViewHolder {
		RelativeLayout planLayout;
		TextView nameTv;
		TextView priceTv;
		TextView planTimeTv;
		TextView remainingDaysTv;
		TextView bookNameTv;
		ProgressBarRing progressRing;
		TextView percentTv;
		ImageView coverIv;
	}
}
