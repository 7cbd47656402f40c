/*
 * Shows the member ranking of a reading activity from a list of rank entries the caller supplies.
 * The first three positions use a top layout with a progress bar and a badge image in place of the
 * rank number, and later rows reuse the plain completed-ranking row layout. Each row shows the
 * avatar, name, completion percentage and rank number, plus a divider sized by position. Each row
 * also stores its position on the avatar, so the shared MemberRankClickListener can look up the
 * entry in rankList.
 */
package com.dangdang.reader.readactivity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
 * 成员排行Adapter
 * 
 */
public final class MemberRankAdapter extends ShelfBaseAdapter {
	/**
	 * Badge drawables for ranks 1 to 3, indexed by position; they are read only when position < 3,
	 * so the index stays in bounds.
	 */
	private int[] rankBadgeIds = new int[]{
			R.drawable.bg_rp_top_1, R.drawable.bg_rp_top_2, R.drawable.bg_rp_top_3};
	/**
	 * Package-visible so MemberRankClickListener can index into it; held by reference.
	 */
	List<MyTrainingRankBean> rankList;
	
	/**
	 * One instance of each is shared by all divider views, 10dp and 1dp tall after conversion to
	 * pixels.
	 */
	private RelativeLayout.LayoutParams topDividerParams = null;
	private RelativeLayout.LayoutParams dividerParams = null;
	
	public MemberRankAdapter(Context context, List<MyTrainingRankBean> rankList) {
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
		return position < 3 ? 1 : 0;// TOP 3 第一类否则第二类型
	}

	@Override
	protected View getView(int position, View convertView) {
		MemberRankViewHolder holder;
		int type = getItemViewType(position);
		
		if (convertView == null) {
			holder = new MemberRankViewHolder();
			if (type == 1) {
				convertView = View.inflate(context, R.layout.ra_member_rank_top_list_item, null);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
				holder.rankBadgeIv = (ImageView)convertView.findViewById(R.id.top_iv);
			} else {
				convertView = View.inflate(context, R.layout.rp_complete_othre_list_item, null);
			}
			holder.dividerView = convertView.findViewById(R.id.top_divider);
			holder.headerView = (HeaderView) convertView.findViewById(R.id.user_head_portrait_iv);
			holder.rankNumTv = (TextView) convertView.findViewById(R.id.top_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.read_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (MemberRankViewHolder) convertView.getTag();
		}

		MyTrainingRankBean rankBean = rankList.get(position);
		UserBaseInfo userBaseInfo = rankBean.getMyUserInfo();
		holder.headerView.setHeader(userBaseInfo);
		// Reset on every bind because rows are recycled; MemberRankClickListener reads this tag as
		// the index into rankList.
		holder.headerView.setTag(position);
		holder.headerView.setOnClickListener(headerClickListener);
		
		// The percentage is truncated, e.g. a rate of 0.456 gives 完成45%.
		holder.timeTv.setText("完成" + (int)(rankBean.getFinishReadRate() * 100.0) + "%");
		
		AccountManager accountManager = new AccountManager(context);
		// Only a non-empty display id equal to the signed-in account's shows the full nickname.
		if (!TextUtils.isEmpty(userBaseInfo.getDisplayId()) && userBaseInfo.getDisplayId().equals(accountManager.getDisplayId())) {
			holder.nameTv.setText(userBaseInfo.getNickNameAll());
		} else {
			holder.nameTv.setText(userBaseInfo.getNickName());
		}
		
		if (position < 3) {
			holder.progressBar.setProgress((int)(rankBean.getFinishReadRate() * 100.0));
			holder.progressBar.setMax(100);
			// INVISIBLE hides the number but keeps its space in the layout.
			holder.rankBadgeIv.setVisibility(View.VISIBLE);
			holder.rankBadgeIv.setImageResource(rankBadgeIds[position]);
			holder.rankNumTv.setVisibility(View.INVISIBLE);
		} else {
			holder.rankNumTv.setVisibility(View.VISIBLE);
		}
		
		// Positions 0 to 3 get the tall divider, so the first plain row, at position 3, also gets
		// the wide gap.
		if (position < 4) {
			holder.dividerView.setLayoutParams(topDividerParams);
		} else {
			holder.dividerView.setLayoutParams(dividerParams);
		}
		
		holder.rankNumTv.setText((position + 1) + "");
		return convertView;
	}
	
	private View.OnClickListener headerClickListener = new MemberRankClickListener(this);
	
	static final class MemberRankViewHolder {
		private ProgressBar progressBar;
		private TextView rankNumTv;
		private HeaderView headerView;
		private TextView nameTv;
		private TextView timeTv;
		private View dividerView;
		private ImageView rankBadgeIv;
	}
}
