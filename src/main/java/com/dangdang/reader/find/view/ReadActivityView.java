/*
 * Shows the reading-activity articles of the community data as inflated ItemReadActivityView rows,
 * each filled from its PlanActivityInfo, tagged with its ArticleListItem and given a listener
 * holding both the item and the row. A receiver for ACTION_READ_ACTIVITY_INFO_CHANGE is registered
 * with the context on attach and unregistered on detach, so it only hears broadcasts while the
 * view is in a window. The more link is bound once in onFinishInflate.
 */
package com.dangdang.reader.find.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.find.domain.CommunityDataData;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public class ReadActivityView extends LinearLayout
{
    private LinearLayout contentLayout;
    
    private TextView moreReadActivityText;
    ItemReadActivityView activityView;

    /**
     * Holds the data from the last accepted setDatas call; null or empty input leaves the earlier
     * value.
     */
    CommunityDataData communityData;
    
    public ReadActivityView(Context context)
    {
        super(context);
    }

    public ReadActivityView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReadActivityView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        moreReadActivityText = (TextView) findViewById(R.id.more_readactivity);
        
        moreReadActivityText.setOnClickListener(new ReadActivityColumnClickListener(this));
    }
    
    public void setDatas(CommunityDataData datas)
    {
        // Any missing level hides the section before the container is cleared or communityData is
        // replaced.
        if(datas == null || datas.getActivityList()==null || datas.getActivityList().size() == 0)
        {
            setVisibility(View.GONE);
            return ;
        }
        setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        communityData = datas;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        List<ArticleListItem> contentList = datas.getActivityList();
        for(int i = 0; i < contentList.size(); i++)
        {
            ArticleListItem listItem = contentList.get(i);

            if (i == (contentList.size() - 1)) {
            	layoutParams.setMargins(0, 0, 0, UiUtil.dip2px(getContext(), 6f));
            }
            else {
            	layoutParams.setMargins(0, 0, 0, UiUtil.dip2px(getContext(), 10f));
            }
            
            ItemReadActivityView activityView = (ItemReadActivityView) View.inflate(getContext(), R.layout.readactivity_item_module, null);
            // Each row has its line view shown and a white background set in code, whatever the
            // item layout declares.
            activityView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            activityView.setBackgroundResource(R.color.white);
            
            activityView.showDatas(listItem.getPlanActivityInfo());
            // The ArticleListItem is stored under tag_1 as well as given to the listener, so the
            // row can be mapped back to its item.
            activityView.setTag(R.id.tag_1, listItem);
            
            activityView.setOnClickListener(new ReadActivityArticleClickListener(this, listItem, activityView));

            contentLayout.addView(activityView, layoutParams);
        }
    }
    
    /**
     * Created with the view, so the same receiver instance is registered and unregistered across
     * every attach cycle.
     */
    private BroadcastReceiver activityChangeReceiver = new ReadActivityReceiver(this);
    
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        try
        {
            // Registered on each attach; any exception is printed so attaching still completes.
            getContext().registerReceiver(activityChangeReceiver, new IntentFilter("ACTION_READ_ACTIVITY_INFO_CHANGE"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        
        try
        {
            // Android throws IllegalArgumentException for a receiver that is not registered; the
            // catch absorbs that case along with any other.
            getContext().unregisterReceiver(activityChangeReceiver);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
