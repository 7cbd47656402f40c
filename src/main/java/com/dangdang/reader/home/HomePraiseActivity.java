/*
 * Lists the praise messages from HomeMessageStore and opens the matching post or detail page on
 * tap; the click code also handles best-post and top-post notices. initContent builds the adapter
 * over the messages list and loads that list from the store. Pull-down refresh clears and reloads
 * it, and deleting a row removes the message from both the store and the list. refreshList
 * switches between the empty view and the list and notifies the adapter. It does no sorting, so
 * rows keep the order the store returned.
 */
package com.dangdang.reader.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.PraiseInfo;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.home.adapter.PraiseMessageAdapter;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.ArticleInfo2;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.utils.LaunchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子点赞列表
 */
public class HomePraiseActivity extends BaseHomeListActivity
{
    /**
     * Filled and cleared in place and never reassigned, because this same instance is handed to
     * the adapter in initContent.
     */
    private List<HomeMessage> messages = new ArrayList<HomeMessage>();
    private PraiseMessageAdapter adapter;

    @Override
    protected final void initContent()
    {
        // Built before refreshList runs, because refreshList calls notifyDataSetChanged on this
        // adapter.
        adapter = new PraiseMessageAdapter(context, messages, this);
        // A null or empty result leaves the list empty, and refreshList then shows the empty view.
        List<HomeMessage> temp = HomeMessageStore.getInstance(this).getPraiseMessages();
        if (temp != null && temp.size() > 0)
            messages.addAll(temp);
        refreshList();
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.home_praise_me);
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
        // The keys read from this JSON depend on the type: praiseVo and articleVo for praise
        // messages, and article for best and top notices.
        JSONObject json = JSON.parseObject(msg.getContentJson());
        if("bar_post_prize".equals(msg.getType()))
        {
            // Defaults to 1000, the in-app post view, when the message has no praiseVo. A praise
            // object whose source is null makes neither branch below match.
            String targetSource = "1000";
            PraiseInfo pi = JSON.parseObject(json.getString("praiseVo"), PraiseInfo.class);
            if(pi != null)
                targetSource = pi.getTargetSource();
            ArticleInfo ai = JSON.parseObject(json.getString("articleVo"), ArticleInfo.class);
            if(ai != null)
            {
                // 1000 opens ViewArticleActivity with the post title, while 2000, 3000 and 4000
                // become the plugin type for the detail page.
                if("1000".equals(targetSource))
                {
                    ViewArticleActivity.launch(this, ai.getMediaDigestId(), ai.getTitle(), -1, null);
                } else if ("2000".equals(targetSource)
                        || "3000".equals(targetSource)
                        || "4000".equals(targetSource))
                {
                    try
                    {
                        // A missing or non-numeric media digest id makes Long.valueOf throw. The
                        // exception is printed and nothing opens.
                        LaunchUtils.launchPluginDetail(this, Long.valueOf(ai.getMediaDigestId()), Integer.parseInt(targetSource), ai.getHeadPhoto(), "", "");
                    }
                    catch(NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("bar_post_best".equals(msg.getType())
                || "bar_post_top".equals(msg.getType()))
        {
            // Best and top notices keep the post under article rather than articleVo, and they
            // always open the in-app post view whatever the source.
            ArticleInfo ai = JSON.parseObject(json.getString("article"), ArticleInfo.class);
            if(ai != null)
            {
                ViewArticleActivity.launch(this, ai.getMediaDigestId(), ai.getTitle(), -1, null);
            }
        } else if ("article_post_prize".equals(msg.getType())) {
        	// Same default as the post branch, but the jump below also needs the praise object for
        	// its target id, so a missing praiseVo opens nothing.
        	String targetSource = "1000";
        	PraiseInfo pi = JSON.parseObject(json.getString("praiseVo"), PraiseInfo.class);
            if(pi != null)
                targetSource = pi.getTargetSource();
            // ArticleInfo2 is only checked for presence here, and none of its fields are passed
            // on.
            ArticleInfo2 ai = JSON.parseObject(json.getString("articleVo"), ArticleInfo2.class);
            if(ai != null && pi != null)
            {
                try {
                    // The target id is read from the praise object; both the article and the
                    // praise object were checked for null.
                    FindPluginUtils.JumpToPluginDetail(this,  
                    		Long.valueOf(pi.getTargetId()), Integer.valueOf(targetSource), "", "0", "home", false);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
            	
            }
        }
    }

    @Override
    protected final void onListItemDelete(int position)
    {
        // Looked up before removal so that the store delete can use the message's id and type.
        HomeMessage msg = messages.get(position);
        HomeMessageStore.getInstance(this).deleteHomeMessage(msg.getMsgId(), msg.getType());
        // Removes by object, taking out the first entry equal to msg.
        messages.remove(msg);
        refreshList();
        // 如果是最新消息，则通知首页更新
        if(position == 0 || messages.size() == 0)
        {
            // Position is the index before removal. Deleting row 0, or the last row left, sends
            // the broadcast, while deleting row 3 of 6 does not.
            Intent intent = new Intent("ACTION_UPDATE_MESSAGE_NOTICE");
            sendBroadcast(intent);
        }
    }

    private void refreshList()
    {
        // Unlike the comment list, no sort is applied here. An empty list hides the title layout
        // and shows the empty-card view.
        if(messages.size() == 0)
        {
            hideView(R.id.title_layout);
            showEmptyView(rootLayout, R.drawable.icon_empty_card, R.string.card_empty, -1);
        }
        else
        {
            showListLayout(rootLayout);
        }
        // Called last so that the adapter redraws after the layout switch.
        adapter.notifyDataSetChanged();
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
                // The tag holds the user's media id. A null or empty tag is ignored instead of
                // opening a profile.
                String mediaId = (String) v.getTag();
                if (!TextUtils.isEmpty(mediaId))
                    OtherPersonalActivity.launch(this, mediaId, "");
                break;
        }
    }

    @Override
    public void onPullDownRefresh()
    {
        // Reloads from the local store. Here the refresh view is marked complete before
        // refreshList redraws.
        messages.clear();
        List<HomeMessage> temp = HomeMessageStore.getInstance(this).getPraiseMessages();
        if (temp != null && temp.size() > 0)
            messages.addAll(temp);
        refreshListView.onRefreshComplete();
        refreshList();
    }

    @Override
    public void onPullUpRefresh()
    {
    }
}
