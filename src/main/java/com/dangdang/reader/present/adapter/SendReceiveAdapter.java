/*
 * Lists gift books together with who received them and when, one row per ReturnGiveDetailVo. Each
 * bind fills the nickname, the formatted receive time, the cover, the title, the author and the
 * description into a cached row layout.
 */
package com.dangdang.reader.present.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.ReturnGiveDetailVo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;

import java.util.List;

/**
 * 赠书-收发详情适配器
 */
public final class SendReceiveAdapter extends ShelfBaseAdapter {
	private List<ReturnGiveDetailVo> books;
	private View.OnClickListener clickListener;
	
	public SendReceiveAdapter(Context context, List<ReturnGiveDetailVo> books, 
			View.OnClickListener clickListener, Object logTag) {
		super(context, logTag);
		this.books = books;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives no rows.
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	protected View getView(int position, View convertView) {
		SendReceiveViewHolder holder;
		// Child views are looked up once per inflated row and kept in the tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_send_receive_book, null);
			holder = new SendReceiveViewHolder();
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.user_ll);
			holder.usernameView = (TextView) convertView.findViewById(R.id.username);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.authorView = (TextView) convertView.findViewById(R.id.author);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			
			convertView.setTag(holder);
		} else {
			holder = (SendReceiveViewHolder) convertView.getTag();
		}
		
		ReturnGiveDetailVo bean = books.get(position);
		holder.usernameView.setText(bean.getNickName());
		// The receive date is formatted by StringParseUtil.getFormatIMTime, as
		// PresentDetailAdapter does for its rows.
		holder.timeView.setText(StringParseUtil.getFormatIMTime(bean.getGetDate()));
		
		// Every text and the cover are set on each bind, so a recycled row shows only the current
		// book.
		displayCover(holder.coverView, bean.getCoverPic(), R.drawable.default_cover, "182X260");
		holder.titleView.setText(bean.getTitle());
		holder.authorView.setText(bean.getAuthorName());
		
		holder.descView.setText(bean.getDesc());
		return convertView;
	}
	
	private static final class SendReceiveViewHolder {
		LinearLayout userLayout;
		TextView usernameView, timeView;
		ImageView coverView;
		TextView titleView, authorView, descView;
	}

}
