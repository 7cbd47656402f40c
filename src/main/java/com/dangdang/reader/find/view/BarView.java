/*
 * Fills a community section with bars taken from the first SquareInfo of the supplied data: the
 * first CommBarInfo goes into the fixed header image and title, and each later entry becomes an
 * inflated child item appended to content_ll. The more link gets a square listener once in
 * onFinishInflate; the header image and title get separate listeners for the first bar. Each call
 * rebuilds the child items, so setDatas can be repeated with new data.
 */
package com.dangdang.reader.find.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.find.domain.CommBarInfo;
import com.dangdang.reader.find.domain.CommunityDataData;
import com.dangdang.reader.find.domain.SquareInfo;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public class BarView extends LinearLayout
{
    private LinearLayout contentLayout;
    private ImageView firstBarImage;
    private TextView firstBarTitle;
    private TextView barTitleText;
    
    private TextView moreBarText;
    
    
    public BarView(Context context)
    {
        super(context);
    }

    public BarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        firstBarImage = (ImageView) findViewById(R.id.first_bar_img);
        firstBarTitle = (TextView) findViewById(R.id.first_bar_title);
        
        barTitleText = (TextView) findViewById(R.id.title);
        moreBarText = (TextView) findViewById(R.id.more_bar);
        
        // Bound once here because this listener depends only on the view, not on the data.
        moreBarText.setOnClickListener(new SquareClickListener(this));
    }
    
    public void setDatas(CommunityDataData datas)
    {
        // datas itself must be non-null; only the square list and its content are checked.
        List<SquareInfo> squareInfoList = datas.getSquareInfo();
        if(squareInfoList == null || squareInfoList.size() == 0)
        {
            setVisibility(View.GONE);
            return ;
        }
        
        setVisibility(View.VISIBLE);
        
        // Only the first square is used; further SquareInfo entries are ignored.
        List<CommBarInfo> contentList = squareInfoList.get(0).getBarContent();
        // With no bar content the section stays visible, and the header, child items and listeners
        // keep whatever an earlier call set.
        if(contentList == null || contentList.size() == 0)
        {
            return ;
        }
        
        {
            // The first bar fills the fixed header views, which is why the loop below starts at
            // index 1.
            CommBarInfo barInfo = contentList.get(0);
            ImageManager.getInstance().dislayImage(barInfo.getBarImgUrl(),
                                                   firstBarImage, R.drawable.icon_bar_default);
            firstBarTitle.setText(barInfo.getBarName());
        }
        
        contentLayout.removeAllViews();
        // Example: four bars give three child items for indices 1 to 3; a single bar leaves the
        // row empty after removeAllViews.
        for(int i = 1; i < contentList.size(); i++)
        {
            View barLinearLayout = View.inflate(getContext(), R.layout.item_community_bar_child, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first child sits flush; each later one gets a 4dp left gap converted to pixels
            // for the screen density.
            if(i == 1)
            {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            else
            {
                layoutParams.setMargins(UiUtil.dip2px(getContext(), 4f), 0, 0, 0);
            }
            
            contentLayout.addView(barLinearLayout, layoutParams);
            
            ImageView barImage = (ImageView)barLinearLayout.findViewById(R.id.bar_img);
            TextView barTitle = (TextView) barLinearLayout.findViewById(R.id.bar_title);
            
            CommBarInfo barInfo = contentList.get(i);
            ImageManager.getInstance().dislayImage(barInfo.getBarImgUrl(),
                                                   barImage, R.drawable.icon_bar_default);
            barTitle.setText(barInfo.getBarName());
            
            // Each child's listener holds its own CommBarInfo, so a tap maps to the bar shown in
            // that item.
            barLinearLayout.setOnClickListener(new BarArticleClickListener(this, barInfo));
        }

        // The header image and title get different listener types, both bound to the same first
        // entry.
        CommBarInfo firstBar = contentList.get(0);
        firstBarImage.setOnClickListener(new BarPostClickListener(this, firstBar));
        firstBarTitle.setOnClickListener(new BarThreadClickListener(this, firstBar));
    }
}
