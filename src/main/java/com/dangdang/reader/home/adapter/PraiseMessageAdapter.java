/*
 * Shows praise, best-post and pinned-post notifications. getView sets the time from the message
 * itself, then branches on the message type. Praise messages take the user from "commentVo" and
 * the tap tag and source from "praiseVo". Best and top marks take the user from "barHost" and use
 * a fixed source code. Each branch ends by showing the message title and a post snippet chosen as
 * the post title, else its content, else the home_tie_pic text.
 */
package com.dangdang.reader.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.bar.domain.PraiseInfo;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.home.domain.ArticleInfo2;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.HeaderView;

import java.util.List;

public final class PraiseMessageAdapter extends ShelfBaseAdapter {
	private List<HomeMessage> messages;
	private Context context;
	private View.OnClickListener clickListener;

	public PraiseMessageAdapter(Context context, List<HomeMessage> messages,
			View.OnClickListener clickListener) {
		// Uses CommentMessageAdapter's simple name as the base adapter's request tag, the same tag
		// that adapter passes.
		super(context, CommentMessageAdapter.class.getSimpleName());
		this.context = context;
		this.messages = messages;
		this.clickListener = clickListener;
	}

	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	private final static class ViewHolder {
		HeaderView portrait;
		TextView username;
		TextView source;
		TextView time;
		TextView comment;
		TextView content;
	}

	/**
	 * Copies only the commenter image and channel-owner flag into a new UserBaseInfo for
	 * HeaderView. Both praise branches use it.
	 */
	private static UserBaseInfo buildUserBaseInfo(CommentInfo commentInfo) {
		UserBaseInfo info = new UserBaseInfo();
		info.setCustImg(commentInfo.getCommentImg());
		info.setChannelOwner(commentInfo.getChannelowner());
		return info;
	}

	@Override
	public final View getView(int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_home_praise, null);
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

		HomeMessage homeMessage = messages.get(position);
		// The time comes from the HomeMessage field rather than from the JSON payload.
		holder.time.setText(StringParseUtil.getFormatTime(homeMessage.getTime()));
		JSONObject jsonObject = JSON.parseObject(homeMessage.getContentJson());
		if ("bar_post_prize".equals(homeMessage.getType())) {
			CommentInfo commentInfo = JSON.parseObject(
					jsonObject.getString("commentVo"), CommentInfo.class);
			holder.portrait.setHeader(buildUserBaseInfo(commentInfo));
			holder.username.setText(commentInfo.getNickName1());

			PraiseInfo praiseInfo = JSON.parseObject(
					jsonObject.getString("praiseVo"), PraiseInfo.class);

			// The portrait tag is praiseInfo.getEncyptUserId(), for the shared click listener set
			// on the next line.
			holder.portrait.setTag(praiseInfo.getEncyptUserId());
			holder.portrait.setOnClickListener(this.clickListener);

			holder.source.setText(context.getString(R.string.home_from)
					+ ImMessageHelper.fomartArticleSource(praiseInfo
							.getTargetSource()));

			ArticleInfo articleInfo = JSON.parseObject(
					jsonObject.getString("articleVo"), ArticleInfo.class);

			// Snippet fallback: the post title, then its content, then the home_tie_pic string. A
			// post with an empty title and empty content shows home_my_tie followed by the
			// home_tie_pic text.
			holder.comment.setText(homeMessage.getTitle());
			String content = articleInfo.getTitle();
			if (TextUtils.isEmpty(content))
				content = articleInfo.getContent();
			if (TextUtils.isEmpty(content))
				content = context.getString(R.string.home_tie_pic);
			holder.content.setText(context.getString(R.string.home_my_tie)
					+ content);
		} else if ("bar_post_best".equals(homeMessage.getType())
				|| "bar_post_top".equals(homeMessage.getType())) { // 圈帖子设置精华、置顶消息
			// For best or top marks the bar host is shown. If barHost is missing or empty, the
			// name, tag, listener and header are cleared.
			String barHostJson = jsonObject.getString("barHost");
			holder.username.setText("");
			holder.portrait.setTag(null);
			holder.portrait.setOnClickListener(null);
			holder.portrait.setHeader(R.drawable.user_default, 0);
			if (!TextUtils.isEmpty(barHostJson)) {
				// barHost's getIntValue gives 0 for "channelowner" when that key is absent.
				JSONObject barHost = JSON.parseObject(barHostJson);
				if (barHost != null) {
					holder.username.setText(barHost.getString("nickName"));
					holder.portrait.setTag(barHost.getString("custId"));
					holder.portrait.setOnClickListener(this.clickListener);
					UserBaseInfo host = new UserBaseInfo();
					host.setCustImg(barHost.getString("custImg"));
					host.setChannelOwner(barHost.getIntValue("channelowner"));
					holder.portrait.setHeader(host);
				}
			}
			// The source is fixed to "1000" for these messages rather than read from the payload.
			holder.source.setText(context.getString(R.string.home_from)
					+ ImMessageHelper.fomartArticleSource("1000"));
			// These messages carry the post under "article", not "articleVo".
			ArticleInfo articleInfo = JSON.parseObject(
					jsonObject.getString("article"), ArticleInfo.class);

			holder.comment.setText(homeMessage.getTitle());
			String content = articleInfo.getTitle();
			if (TextUtils.isEmpty(content))
				content = articleInfo.getContent();
			if (TextUtils.isEmpty(content))
				content = context.getString(R.string.home_tie_pic);
			holder.content.setText(context.getString(R.string.home_my_tie)
					+ content);
		} else if ("article_post_prize".equals(homeMessage.getType())) { // 发现帖子评论点赞
			CommentInfo commentInfo = JSON.parseObject(
					jsonObject.getString("commentVo"), CommentInfo.class);
			holder.portrait.setHeader(buildUserBaseInfo(commentInfo));
			holder.username.setText(commentInfo.getNickName1());

			PraiseInfo praiseInfo = JSON.parseObject(
					jsonObject.getString("praiseVo"), PraiseInfo.class);

			// Unlike the bar praise branch, a missing praiseVo is tolerated here: the tag becomes
			// null and the source falls back to "1000".
			holder.portrait.setTag(praiseInfo == null ? null : praiseInfo.getEncyptUserId());
			holder.portrait.setOnClickListener(this.clickListener);

			holder.source.setText(context.getString(R.string.home_from)
					+ ImMessageHelper.fomartArticleSource(praiseInfo == null ? "1000" : praiseInfo.getTargetSource()));

			ArticleInfo2 articleInfo = JSON.parseObject(
					jsonObject.getString("articleVo"), ArticleInfo2.class);

			holder.comment.setText(homeMessage.getTitle());
			String content = articleInfo.getTitle();
			if (TextUtils.isEmpty(content))
				content = articleInfo.getContent();
			if (TextUtils.isEmpty(content))
				content = context.getString(R.string.home_tie_pic);
			// Article praise uses home_my_article as the prefix instead of home_my_tie.
			holder.content.setText(context.getString(R.string.home_my_article) + content);
		}
		return convertView;
	}
}
