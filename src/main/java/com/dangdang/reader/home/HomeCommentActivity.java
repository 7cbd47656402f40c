/*
 * Shows the comment and comment-reply messages held in HomeMessageStore as a sorted list, and
 * sends each tap to the post or its detail page. initContent builds the adapter over the messages
 * list and loads that list from the store. Pull-down refresh reloads it the same way, and deleting
 * a row removes the message from both the store and the list. Every change goes through
 * refreshList, which re-sorts the list, switches between the empty view and the list, and notifies
 * the adapter. A tap parses the message's content JSON and picks a destination from the message
 * type and the comment's target source.
 */
package com.dangdang.reader.home;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.home.adapter.CommentMessageAdapter;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.ArticleInfo2;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.utils.LaunchUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子评论列表
 */
public class HomeCommentActivity extends BaseHomeListActivity
{
    /**
     * Filled and cleared in place and never reassigned, because this same instance is handed to
     * the adapter in initContent.
     */
    private List<HomeMessage> messages = new ArrayList<HomeMessage>();
    private CommentMessageAdapter adapter;

    @Override
    protected final void initContent()
    {
        // The adapter must exist before refreshList runs, since refreshList calls
        // notifyDataSetChanged on it.
        adapter = new CommentMessageAdapter(context, messages, this);
        // A null or empty result leaves messages empty, and refreshList then shows the empty view.
        List<HomeMessage> temp = HomeMessageStore.getInstance(this).getCommentMessages();
        if (temp != null && temp.size() > 0)
            messages.addAll(temp);
        refreshList();
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.home_comment_me);
    }

    @Override
    protected final View getHeaderView()
    {
        return null;
    }

    @Override
    protected final BaseAdapter createAdapter()
    {
        // Returns the adapter created in initContent, so it is null if called before initContent
        // has run.
        return adapter;
    }

    @Override
    protected final void onListItemClick(int position, View view)
    {
        HomeMessage msg = messages.get(position);
        // The content JSON holds a commentVo object, whose target source picks the destination,
        // and an articleVo object, which is parsed below into a class that depends on the message
        // type.
        JSONObject json = JSON.parseObject(msg.getContentJson());
        CommentInfo ci = JSON.parseObject(json.getString("commentVo"), CommentInfo.class);
        String targetSource = ci.getTargetSource();
        String articleVoJson = json.getString("articleVo");
        if("bar_post_comment".equals(msg.getType()) ||
                "bar_post_comment_reply".equals(msg.getType()))
        {
            ArticleInfo ai = JSON.parseObject(articleVoJson, ArticleInfo.class);
            if(ai != null)
            {
            	// Source 1000 opens the post in ViewArticleActivity, and 2000, 3000 and 4000 are
            	// passed on as the plugin type. Any other value, including null, opens nothing.
            	if("1000".equals(targetSource))
            	{
                    ViewArticleActivity.launch(this, ai.getMediaDigestId(), "", -1, null);
            	} else if ("2000".equals(targetSource)
            	        || "3000".equals(targetSource)
            	        || "4000".equals(targetSource))
            	{
            	    try
            	    {
                        // Long.valueOf throws NumberFormatException for a missing or non-numeric
                        // media digest id. The exception is caught and printed, so the tap opens
                        // nothing.
                        LaunchUtils.launchPluginDetail(this, Long.valueOf(ai.getMediaDigestId()), Integer.parseInt(targetSource), ai.getHeadPhoto(), "", "");
            	    }
                    catch(NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
            	}
            }
        } else if("article_post_comment".equals(msg.getType()) ||
                    "article_post_comment_reply".equals(msg.getType()))
        {
            // For article messages ArticleInfo2 only serves as a presence check. The id passed on
            // is the comment's target id, not a field of the article.
            ArticleInfo2 ai = JSON.parseObject(articleVoJson, ArticleInfo2.class);
            if(ai != null)
            {
                try {
                    // Both the target id and the target source must parse as numbers. If either
                    // fails, the exception is caught and nothing opens.
                    FindPluginUtils.JumpToPluginDetail(this,  
                    		Long.valueOf(ci.getTargetId()), Integer.valueOf(targetSource), "", "0", "home", false);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
            	
            }
        }
    }

    @Override
    protected final void onListItemDelete(int position)
    {
        // The message is looked up before removal so that the store delete can use its id and
        // type.
        HomeMessage msg = messages.get(position);
        HomeMessageStore.getInstance(this).deleteHomeMessage(msg.getMsgId(), msg.getType());
        // Removes by object rather than by index, which takes out the first entry equal to msg.
        messages.remove(msg);
        refreshList();
        // 如果是最新消息，则通知首页更新
        if(position == 0 || messages.size() == 0)
        {
            // Position is the index before removal. Deleting row 0 of 5, or the only remaining
            // row, sends the broadcast, while deleting row 2 of 5 does not.
            Intent intent = new Intent("ACTION_UPDATE_MESSAGE_NOTICE");
            sendBroadcast(intent);
        }
    }

    @Override
    protected final void releaseResources()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.item_home_comment_portrait_iv:
                // The portrait view's tag holds the user's media id, which opens that user's
                // personal page.
                String mediaId = (String) v.getTag();
                OtherPersonalActivity.launch(this, mediaId, "");
                break;
        }
    }

    @Override
    public void onPullDownRefresh()
    {
        // Reloads from the local store, and refreshList re-sorts and redraws before the refresh
        // view is told it is complete.
        messages.clear();
        List<HomeMessage> temp = HomeMessageStore.getInstance(this).getCommentMessages();
        if (temp != null && temp.size() > 0)
            messages.addAll(temp);
        refreshList();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpRefresh()
    {
    }

    private void refreshList()
    {
        // Sorted with CommentTimeComparator on every refresh, so the order the store returns does
        // not decide what is shown.
        Collections.sort(messages, new CommentTimeComparator(this));
        if(messages.size() == 0)
        {
            // An empty list also hides the title layout before the empty-card view is shown.
            hideView(R.id.title_layout);
            showEmptyView(rootLayout, R.drawable.icon_empty_card, R.string.card_empty, -1);
        }
        else
        {
            showListLayout(rootLayout);
        }
        // Called last so that the adapter redraws after both the sort and the layout switch.
        adapter.notifyDataSetChanged();
    }
}
