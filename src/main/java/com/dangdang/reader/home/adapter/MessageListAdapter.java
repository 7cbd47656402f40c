/*
 * Shows one row per IM conversation message, held in a caller-owned list of DDMessage. For the
 * sender's name and avatar, getView looks first at the local roster entry for the message's imid
 * and falls back to the name and picture in the message body. It also shows that conversation's
 * unread count in a badge capped at 99, the message text run through SmileUtils, and the formatted
 * time.
 */
package com.dangdang.reader.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dangdang.ddim.manager.DDMessageManager;
import com.dangdang.ddim.convert.SmileUtils;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.HeaderView;

import java.util.List;

public final class MessageListAdapter extends ShelfBaseAdapter {
	/**
	 * Kept by reference; the adapter reads whatever the caller's list holds at bind time.
	 */
	private List<DDMessage> ddMessages;
	private View.OnClickListener clickListener;
	
	public static final class MessageViewHolder {
		HeaderView portraitIv;
		// 小红点,有新消息的提示
		public TextView dotTv;
		TextView titleTV, contentTv, timeTv;
	}
	
	public MessageListAdapter(Context context, List<DDMessage> ddMessages, View.OnClickListener clickListener) {
		super(context, null);
		this.ddMessages = ddMessages;
		this.clickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		return ddMessages.size();
	}
	
	@Override
	public Object getItem(int position) {
		return ddMessages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	protected View getView(int position, View convertView) {
		MessageViewHolder holder;
		if(null == convertView) {
			// inflater and context are inherited from ShelfBaseAdapter, since neither is declared
			// in this class.
			convertView = inflater.inflate(R.layout.item_message_list, null);
			holder = new MessageViewHolder();
			holder.portraitIv = (HeaderView) convertView.findViewById(R.id.item_message_list_portarit_iv);
			holder.dotTv = (TextView) convertView.findViewById(R.id.item_message_list_dot_tv);
			holder.titleTV = (TextView) convertView.findViewById(R.id.item_message_list_title_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.item_message_list_content_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_message_list_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		DDMessage ddMessage = ddMessages.get(position);
		DDBaseBody ddBody = ddMessage.getMsgBody();
		
		// A roster entry, when one exists, wins over the name and picture carried in the message
		// body, and only it supplies the channel-owner flag.
		DDReaderRoster rosterItem = RosterDao.getInstance(context).getDDReaderRoster(ddMessage.getImid());
		// A throwaway UserBaseInfo is built only to pass the avatar data to HeaderView.setHeader.
		UserBaseInfo halfUserInfo = new UserBaseInfo();
		if (rosterItem != null) {
			holder.titleTV.setText(rosterItem.getNickName());
			halfUserInfo.setChannelOwner(rosterItem.getChannelOwner());
			halfUserInfo.setCustImg(rosterItem.getUserPic());
		} else {
			holder.titleTV.setText(ddBody.getNickName()); //title
			halfUserInfo.setCustImg(ddBody.getUserPic());
		}
		holder.portraitIv.setHeader(halfUserInfo);
		
        // The count is per conversation, keyed by the same imid as the roster lookup.
        int unreadNum = DDMessageManager.getInstance(context).getUnReadNum(ddMessage.getImid());
		
		if (unreadNum > 0) {
			String unRead = String.valueOf(unreadNum);
			// For example, 150 unread shows the home_num_99 string, while 99 shows "99".
			if (unreadNum > 99) {
				unRead = context.getString(R.string.home_num_99);
			}
			holder.dotTv.setText(unRead);
			holder.dotTv.setVisibility(View.VISIBLE);
		} else {
			// Hidden at zero so that a recycled row does not keep an earlier badge.
			holder.dotTv.setVisibility(View.GONE);
		}
		String content = ImMessageHelper.getContent(ddMessage);
		// Text from ImMessageHelper is converted by SmileUtils before display, so expression codes
		// are rendered rather than shown raw.
		holder.contentTv.setText(SmileUtils.getExpressiondText(context, content)); // 内容
		holder.timeTv.setText(StringParseUtil.getFormatTime(ddMessage.getTime())); // 发信息的时间
		
		return convertView;
	}
}
