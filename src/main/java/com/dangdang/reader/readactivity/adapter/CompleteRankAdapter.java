/*
 * Shows the ranking of users who completed a reading activity, one row per entry of a list the
 * caller supplies. Rows at positions 0 to 2 inflate a top layout with a completion percentage and
 * a progress bar, while later rows use a plainer layout. Each row shows the avatar, name, days
 * taken and rank number, plus a divider whose height depends on position. Every avatar shares one
 * CompleteRankClickListener, which reads rankList directly to open the tapped user's page.
 */
package com.dangdang.reader.readactivity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder.MyTrainingRankBean;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 * 已完成的排行Adapter
 * 
 */
public final class CompleteRankAdapter extends ShelfBaseAdapter {
	/**
	 * Held by reference and not copied; its size is the row count, and it is package-visible
	 * because CompleteRankClickListener indexes into it.
	 */
	List<MyTrainingRankBean> rankList;
	
	/**
	 * Each divider params object is built once and shared by every row's divider view, 10dp tall
	 * for the top rows and 1dp below, converted to pixels.
	 */
	private RelativeLayout.LayoutParams topDividerParams = null;
	private RelativeLayout.LayoutParams dividerParams = null;
	
	public CompleteRankAdapter(Context context, List<MyTrainingRankBean> rankList) {
		super(context, "ReadActivityCompleteAdapter");
		this.rankList = rankList;
		
		topDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtil.dip2px(this.context, 10));
		dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtil.dip2px(this.context, 1));
	}

	@Override
	public int getCount() {
		return rankList.size();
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks positions 0 to 2. With two view types declared, the list hands a recycled
		// row only to a slot of the same type, so percentTv and progressBar, found only in the top
		// layout, exist whenever position < 3.
		return position < 3 ? 1 : 0;// TOP 3 第一类否则第二类型
	}

	@Override
	protected View getView(int position, View convertView) {
		CompleteRankViewHolder holder;
		int type = getItemViewType(position);
		
		if (convertView == null) {
			holder = new CompleteRankViewHolder();
			if (type == 1) {
				convertView = View.inflate(context, R.layout.rp_complete_top_list_item, null);
				holder.percentTv = (TextView) convertView.findViewById(R.id.today_read_finish_percent_tv);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
				holder.titleTv = (TextView)convertView.findViewById(R.id.top_title_tv);
			} else {
				convertView = View.inflate(context, R.layout.rp_complete_othre_list_item, null);
			}
			holder.dividerView = convertView.findViewById(R.id.top_divider);
			holder.headerView = (HeaderView) convertView.findViewById(R.id.user_head_portrait_iv);
			holder.rankNumTv = (TextView) convertView.findViewById(R.id.top_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.readTimeTv = (TextView) convertView.findViewById(R.id.read_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (CompleteRankViewHolder) convertView.getTag();
		}

		MyTrainingRankBean rankBean = rankList.get(position);
		UserBaseInfo userBaseInfo = rankBean.getMyUserInfo();
		holder.headerView.setHeader(userBaseInfo);
		holder.headerView.setOnClickListener(headerClickListener);
		AccountManager accountManager = new AccountManager(context);
		// Only a row whose non-empty display id equals the signed-in account's shows the full
		// nickname; every other row shows getNickName.
		if (!TextUtils.isEmpty(userBaseInfo.getDisplayId()) && userBaseInfo.getDisplayId().equals(accountManager.getDisplayId())) {
			holder.nameTv.setText(userBaseInfo.getNickNameAll());
		} else {
			holder.nameTv.setText(userBaseInfo.getNickName());
		}
		
		holder.readTimeTv.setText("用时" + rankBean.getDays() + "天");
		
		if (position < 3) {
			// The rate is a fraction truncated to a whole percent, e.g. 0.456 gives 45 and the
			// text 完成45%.
			holder.percentTv.setText("完成" + (int)(rankBean.getFinishReadRate() * 100.0) + "%");
			holder.progressBar.setProgress((int)(rankBean.getFinishReadRate() * 100.0));
			holder.progressBar.setMax(100);
		}
		
		// Positions 0 to 3 get the 10dp divider, so the fourth row, the first plain one, also gets
		// the wide gap.
		if (position < 4) {
			holder.dividerView.setLayoutParams(topDividerParams);
		} else {
			holder.dividerView.setLayoutParams(dividerParams);
		}
		
		holder.rankNumTv.setText((position + 1) + "");
		return convertView;
	}
	
	private View.OnClickListener headerClickListener = new CompleteRankClickListener(this);
	
	static final class CompleteRankViewHolder {
		private TextView percentTv;
		private ProgressBar progressBar;
		private TextView rankNumTv;
		private HeaderView headerView;
		private TextView nameTv;
		private TextView readTimeTv;
		private View dividerView;
		private TextView titleTv;
	}
}
