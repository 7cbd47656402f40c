/*
 * Lists the channels from the community data as inflated child items, each showing the channel
 * icon, title, owner nickname, an owner badge and a formatted subscriber count, with a listener
 * holding that ChannelInfo. The more link is bound once in onFinishInflate. setDatas empties the
 * container before adding, so each call replaces the earlier items, and an empty or missing list
 * hides the view.
 */
package com.dangdang.reader.find.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.find.domain.CommunityDataData;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public class ChannelView extends LinearLayout
{
    LinearLayout contentLayout;
    TextView moreChannelText;
    
    public ChannelView(Context context)
    {
        super(context);
    }

    public ChannelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        
        moreChannelText = (TextView) findViewById(R.id.more_channel);
        
        moreChannelText.setOnClickListener(new ChannelListClickListener(this));
    }
    
    public void setDatas(CommunityDataData datas)
    {
        // datas must be non-null; only the list it returns is checked.
        List<ChannelInfo> contentList = datas.getChannelList();
        if(contentList == null || contentList.size() == 0)
        {
            setVisibility(View.GONE);
            return ;
        }
        setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        
        for(int i = 0; i < contentList.size(); i++)
        {
            ChannelInfo channelInfo = contentList.get(i);
            View linearLayout = View.inflate(getContext(), R.layout.item_community_channel_child, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            
            ImageView channelImage  = (ImageView) linearLayout.findViewById(R.id.channel_img);
            // The first item has no margin; each later one is offset 4dp on the left, converted to
            // pixels.
            if(i == 0)
            {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            else
            {
                layoutParams.setMargins(UiUtil.dip2px(getContext(), 4f), 0, 0, 0);
            }
            
            ImageManager.getInstance().dislayImage(channelInfo.getIcon(),
                                                   channelImage, R.drawable.icon_channel_default);
            
            TextView titleText = (TextView) linearLayout.findViewById(R.id.channel_title);
            titleText.setText(channelInfo.getTitle());
            
            TextView nickName = (TextView) linearLayout.findViewById(R.id.username);
            // getUserBaseInfo must be non-null for each channel; it is read for the nickname here
            // and again for the owner flag.
            nickName.setText(channelInfo.getUserBaseInfo().getNickName());
            ImageView vipIcon = (ImageView) linearLayout.findViewById(R.id.vip_icon);
            // Only the value 1 shows the badge; any other value hides it.
            if(channelInfo.getUserBaseInfo().getChannelOwner() == 1)
            {
                vipIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                vipIcon.setVisibility(View.GONE);
            }
            
            TextView countText = (TextView) linearLayout.findViewById(R.id.tv);
            
            countText.setText(Utils.getNewNumber(channelInfo.getSubNumber(), false));
            
            // The item is added only after all of its fields are bound, then given a listener
            // holding its own ChannelInfo.
            contentLayout.addView(linearLayout, layoutParams);
            
            linearLayout.setOnClickListener(new ChannelDetailClickListener(this, channelInfo));
        }
    }

}
