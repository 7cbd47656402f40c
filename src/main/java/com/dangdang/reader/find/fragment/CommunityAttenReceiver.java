/*
 * Reacts to app broadcasts by updating CommunityAttenFragment's bookClubList and selectedInfo,
 * then refreshing its adapter. Praise and comment actions change only selectedInfo, while the
 * delete, vote and reading-activity actions find items by digest id. Login reloads the data with
 * "new", logout clears the list and shows the not-logged-in view, and the top action scrolls the
 * list up. Branches that return early do their own refresh or none; the rest fall through to one
 * notifyDataSetChanged at the end.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.find.domain.BookClubInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class CommunityAttenReceiver extends BroadcastReceiver
{
	final CommunityAttenFragment	fragment;

	CommunityAttenReceiver(CommunityAttenFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Read once for both comment branches; a missing extra gives 0, which is then stored as
		// the count.
		int commentNum = intent.getIntExtra("commentNum", 0);
		// 赞
		if ("action_dd_praise_num".equals(action) || "ACTION_CHANNEL_DETAIL_PRAISE_NUM".equals(action)
		        || "ACTION_BAR_UPDATE_COMMENT_PRAISE".equals(action))
		{
			if (fragment.selectedInfo == null)
			{
				return;
			}
			// Marks selectedInfo as praised and adds one, so 4 praises become 5; a repeated
			// broadcast adds one more.
			fragment.selectedInfo.setIsPraise(1);
			fragment.selectedInfo.setPraiseCount(fragment.selectedInfo.getPraiseCount() + 1);
		}
		// 评论数
		else if ("action_dd_comment_num".equals(action))
		{
			if (fragment.selectedInfo == null)
			{
				return;
			}
			fragment.selectedInfo.setCommentCount(commentNum);
		}
		// 评论减少
		else if ("action_dd_reduce_comment_num".equals(action))
		{
			if (fragment.selectedInfo == null)
			{
				return;
			}
			fragment.selectedInfo.setCommentCount(commentNum);
		}
		// 置顶
		else if ("action_channel_top".equals(action))
		{
			CommunityAttenFragment.scrollToTop(fragment);
			return;
		}
		// 删除文章
		else if ("android.dangdang.reader.action.channel.delete.article.success".equals(action))
		{
			// A missing article_id extra gives 0, which is then compared as the string "0".
			String mediaId = String.valueOf(intent.getLongExtra("article_id", 0));
			// Removes the items of the article whose id the article_id extra carries.
			Iterator<BookClubInfo> deleted = fragment.bookClubList.iterator();
			while (deleted.hasNext())
			{
				BookClubInfo info = deleted.next();
				if (mediaId.equals(info.getDigestId()))
				{
					deleted.remove();
					// Clearing the selection stops later praise or comment broadcasts from
					// updating an item that is no longer in the list.
					if (info == fragment.selectedInfo)
					{
						CommunityAttenFragment.clearSelectedInfo(fragment);
					}
				}
			}
			fragment.adapter.notifyDataSetChanged();

			// When the last item goes, the empty state is flagged and shown using the fragment's
			// root layout and find listener.
			if (fragment.adapter.getCount() <= 0)
			{
				CommunityAttenFragment.markEmptyShown(fragment);
				CommunityAttenFragment.showEmptyView(fragment, fragment.rootLayout, fragment.findListener);
			}
			return;
		}
		else if ("ACTION_BAR_DEL_ARTICLE".equals(action))
		{
			String digestId = intent.getStringExtra("EXTRA_BAR_DIGEST_ID");
			for (BookClubInfo book : fragment.bookClubList)
			{
				if (book.getDigestId().equals(digestId))
				{
					// Only the first match is removed; the break leaves the loop before the
					// for-each iterator is used again after the removal.
					fragment.bookClubList.remove(book);
					break;
				}
			}

			fragment.adapter.notifyDataSetChanged();
			if (fragment.adapter.getCount() <= 0)
			{
				CommunityAttenFragment.markEmptyShown(fragment);
				CommunityAttenFragment.showEmptyPrompt(fragment, fragment.rootLayout, fragment.findListener);
			}
			return;
		}
		else if ("ACTION_VOTE_INFO_CHANGE".equals(action))
		{
			ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_VOTE_ARTICLE_INFO");
			for (BookClubInfo book : fragment.bookClubList)
			{
				if (book.getDigestId().equals(articleInfo.getMediaDigestId()))
				{
					List<VoteInfo.VoteItem> items = new ArrayList<VoteInfo.VoteItem>();
					items.addAll(articleInfo.getVoteInfo().getItems());
					// Makes a copy sorted by descending vote count and trims it to three, so
					// counts 2, 9, 4, 7 become 9, 7, 4.
					Collections.sort(items, new VoteItemComparator2(this));
					VoteInfo info = new VoteInfo();
					if (items.size() > 3)
					{
						info.setItems(items.subList(0, 3));
					}
					else
					{
						info.setItems(items);
					}
					book.setVoteInfo(info);
					// The total comes from the broadcast's full vote info, not from the three
					// items kept.
					book.getVoteInfo().setVoteCount(articleInfo.getVoteInfo().getVoteCount());
					break;
				}
			}
			fragment.adapter.notifyDataSetChanged();
			return;
		}
		else if ("com.dangdang.reader.action.login.success".equals(action))
		{
			CommunityAttenFragment.reloadData(fragment, "new");
			return;
		}
		else if ("com.dangdang.reader.action.logout.success".equals(action))
		{
			fragment.bookClubList.clear();
			fragment.showNotLoginView();
		}
		else if ("ACTION_READ_ACTIVITY_INFO_CHANGE".equals(action))
		{
			// There is no break here, so every item with this digest id gets the new finish,
			// completion and join figures.
			ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_READ_ACTIVITY_INFO");
			for (BookClubInfo book : fragment.bookClubList)
			{
				if (book.getDigestId().equals(articleInfo.getMediaDigestId()))
				{
					book.getPlanActivityInfo().setFinishPeople(articleInfo.getPlanActivityInfo().getFinishPeople());
					book.getPlanActivityInfo().setCompletion(articleInfo.getPlanActivityInfo().getCompletion());
					book.getPlanActivityInfo().setJoinPeople(articleInfo.getPlanActivityInfo().getJoinPeople());
				}
			}
		}
		else
		{
			return;
		}

		fragment.adapter.notifyDataSetChanged();
	}
}
