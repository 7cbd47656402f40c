/*
 * Lists who received the books of one gift. Each entry is either a receiver row with portrait,
 * nickname, time and book count, or, when it has no customer id, a closing note about unclaimed
 * books. Every row holds a GridView backed by a fresh PresentBookAdapter over that entry's books.
 * The footer tip about where to find the record goes on the last receiver row, which is the
 * second-to-last entry when the list ends with the unclaimed entry.
 */
package com.dangdang.reader.present.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.PresentDetailSenderVo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;

import java.util.List;

public final class PresentDetailAdapter extends ShelfBaseAdapter {
	private List<PresentDetailSenderVo> presents;
	
	public PresentDetailAdapter(Context context, List<PresentDetailSenderVo> beans, Object logTag) {
		super(context, logTag);
		this.presents = beans;
	}

	@Override
	public int getCount() {
		return presents == null ? 0 : presents.size();
	}

	@Override
	public Object getItem(int position) {
		return presents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView) {
		DetailViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_present_book_detail, null);
			holder = new DetailViewHolder();
			holder.userInfoLayout = (RelativeLayout)convertView.findViewById(R.id.user_info_layout);
			holder.portraitView = (ImageView)convertView.findViewById(R.id.portrait_iv);
			holder.nicknameView = (TextView)convertView.findViewById(R.id.nickname_tv);
			holder.timeView = (TextView)convertView.findViewById(R.id.time_tv);
            holder.totalView = (TextView)convertView.findViewById(R.id.total_tv);
			holder.gridView = (GridView)convertView.findViewById(R.id.grid_view);
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.tipView = (TextView)convertView.findViewById(R.id.tip_tv);
			holder.tipView2 = (TextView)convertView.findViewById(R.id.tip_tv2);
			
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder)convertView.getTag();
		}
		
		// Reads the last entry on every bind, so the list must not be empty when a row is drawn.
		boolean isLastOverdue = TextUtils.isEmpty(presents.get(presents.size() - 1).getCustId());
		PresentDetailSenderVo bean = presents.get(position);
		String custId = bean.getCustId();
		// An empty customer id marks the unclaimed-books entry: the user block and divider are
		// hidden and both tip views are shown, the first saying the unclaimed books go back to the
		// giver's shelf.
		if(TextUtils.isEmpty(custId)) {
			holder.userInfoLayout.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
			holder.tipView.setVisibility(View.VISIBLE);
			holder.tipView.setText("未被领取的图书，将退回主人的书架");
			holder.tipView2.setVisibility(View.VISIBLE);
		} else {
			holder.userInfoLayout.setVisibility(View.VISIBLE);
			holder.tipView2.setVisibility(View.GONE);
			displayCover(holder.portraitView, bean.getCustImg(), R.drawable.user_default, "");
			holder.nicknameView.setText(bean.getNickName());
			holder.timeView.setText(StringParseUtil.getFormatIMTime(bean.getGetDate()));
			// The count is the size of the entry's media list; e.g. three books show as 领取3本.
			int listSize = bean.getMediaList().size();
			holder.totalView.setText("领取" + listSize + "本");
			// Example: with four entries whose last has no customer id, position 2 gets the tip
			// and no divider while positions 0 and 1 get a divider; with no unclaimed entry,
			// position 3 would get the tip.
			if (isLastOverdue) {
				if (position == presents.size() - 2) {
					holder.dividerView.setVisibility(View.GONE);
					holder.tipView.setVisibility(View.VISIBLE);
					holder.tipView.setText("可于\"书架-赠书-我的赠书\"查看记录");
				} else {
					holder.dividerView.setVisibility(View.VISIBLE);
					holder.tipView.setVisibility(View.GONE);
				}
			} else {
				if (position == presents.size() - 1) {
					holder.dividerView.setVisibility(View.GONE);
					holder.tipView.setVisibility(View.VISIBLE);
					holder.tipView.setText("可于\"书架-赠书-我的赠书\"查看记录");	
				} else {
					holder.dividerView.setVisibility(View.VISIBLE);
					holder.tipView.setVisibility(View.GONE);
				}
			}
		}
		// The inner grid gets a new adapter on every bind, also for the unclaimed entry, so a
		// recycled row never shows another entry's books.
		PresentBookAdapter adapter = new PresentBookAdapter(context, bean.getMediaList(), null);
		holder.gridView.setAdapter(adapter);
		return convertView;
	}
	
	private static final class DetailViewHolder {
		RelativeLayout userInfoLayout;
		ImageView portraitView;
		TextView nicknameView, timeView, totalView;
		GridView gridView;
		View dividerView;
		TextView tipView, tipView2;
	}
}
