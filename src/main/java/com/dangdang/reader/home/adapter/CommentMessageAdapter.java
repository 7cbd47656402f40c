/*
 * Shows comment and reply notifications. Each message's content JSON holds the commenter in
 * "commentVo" and, depending on the message type, either the commented post ("articleVo") or the
 * user's own comment that was replied to ("replyCommentVo"). getView fills the commenter's header,
 * name, source and time for every message, then writes the comment line and the quoted content per
 * type. Bar and article messages follow the same text steps but parse the post with different
 * domain classes. The portrait carries the commenter's user id as its tag for the caller's click
 * listener.
 */
package com.dangdang.reader.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.home.domain.ArticleInfo2;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.log.LogM;

import java.util.List;

public class CommentMessageAdapter extends ShelfBaseAdapter {
	private List<HomeMessage> messages;
	private View.OnClickListener clickListener;
	/**
	 * Kept here as well as passed to the base adapter; getView uses this field for inflation and
	 * string lookups.
	 */
	private Context context;

	public CommentMessageAdapter(Context context, List<HomeMessage> messages,View.OnClickListener clickListener) {
		// The class's simple name is the request tag handed to the base adapter.
		super(context, CommentMessageAdapter.class.getSimpleName());
		this.context = context;
		this.messages = messages;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_home_comment,
					null);
			holder.portrait = (HeaderView) convertView
					.findViewById(R.id.item_home_comment_portrait_iv);
			holder.username = (TextView) convertView
					.findViewById(R.id.item_home_comment_username_tv);
			holder.source = (TextView) convertView
					.findViewById(R.id.item_home_comment_source_tv);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_home_comment_time_tv);
			holder.comment = (TextView) convertView
					.findViewById(R.id.item_home_comment_commment_tv);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_home_comment_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeMessage message = messages.get(position);
		JSONObject jObject = JSON.parseObject(message.getContentJson());
		// The commenter is parsed before the type check, so every message type shown here goes
		// through "commentVo".
		CommentInfo commentInfo = JSON.parseObject(jObject.getString("commentVo"),CommentInfo.class);

		// A UserBaseInfo is built from only the comment's image and channel-owner flag, then given
		// to HeaderView.setHeader.
		UserBaseInfo info = new UserBaseInfo();
		info.setCustImg(commentInfo.getCommentImg());
		info.setChannelOwner(commentInfo.getChannelowner());
		holder.portrait.setHeader(info);
		holder.portrait.setTag(commentInfo.getUserId());
		holder.portrait.setOnClickListener(clickListener);
		holder.username.setText(commentInfo.getNickName1());

		// The source line is the home_from text followed by ImMessageHelper's formatting of the
		// comment's target source.
		holder.source.setText(context.getString(R.string.home_from)
				+ ImMessageHelper.fomartArticleSource(commentInfo
						.getTargetSource()));
		holder.time.setText(StringParseUtil.getFormatTime(commentInfo
				.getCreateDate()));
		
		if ("bar_post_comment".equals(message.getType())) {
			holder.comment.setText(context.getString(R.string.home_some_comment_me)+ commentInfo.getContent());
			// The post is parsed only to check that it exists. The displayed text comes from
			// ImMessageHelper.getContentForBar applied to the whole message.
			ArticleInfo articleInfo = JSON.parseObject(
					jObject.getString("articleVo"), ArticleInfo.class);
			if (articleInfo != null) {
				holder.content.setText(context.getString(R.string.home_my_tie) + ImMessageHelper.getContentForBar(context, message));
			}
		} else if ("bar_post_comment_reply".equals(message.getType())) {
			// Reply parsing sits in a try block, so an exception is logged through LogM and the
			// row is still returned. The comment line may already be set by then.
			try {
				holder.comment.setText(context.getString(R.string.home_some_reply_me) + commentInfo.getContent());

				CommentInfo replyCommentInfo = JSON.parseObject(jObject.getString("replyCommentVo"), CommentInfo.class);
				if (replyCommentInfo != null) {
					holder.content.setText( context.getString(R.string.home_my_comment) + replyCommentInfo.getContent());
				}
			} catch (Exception e) {
			    LogM.e(e.getMessage());
			}
		}
		
		else if ("article_post_comment".equals(message.getType())) {
			holder.comment.setText(context.getString(R.string.home_some_comment_me)+ commentInfo.getContent());
			ArticleInfo2 info2 = JSON.parseObject(
					jObject.getString("articleVo"), ArticleInfo2.class);
			
			if (info2 != null) {
				holder.content.setText(context.getString(R.string.home_my_tie) + ImMessageHelper.getContentForBar(context, message));
			}
		} else if ("article_post_comment_reply".equals(message.getType())) {
			// Same as the bar reply branch: the replied-to comment is quoted after
			// home_my_comment, and exceptions are logged.
			try {
				holder.comment.setText(context.getString(R.string.home_some_reply_me) + commentInfo.getContent());

				CommentInfo replyCommentInfo = JSON.parseObject(jObject.getString("replyCommentVo"), CommentInfo.class);
				if (replyCommentInfo != null) {
					holder.content.setText( context.getString(R.string.home_my_comment) + replyCommentInfo.getContent());
				}
			} catch (Exception e) {
			    LogM.e(e.getMessage());
			}
		}
		return convertView;
	}

	private final static class ViewHolder {
		HeaderView portrait;
		TextView username;
		TextView source;
		TextView time;
		TextView comment;
		TextView content;
	}
}
