/*
 * Shows a banner carousel: setDatas builds one full-size, center-cropped image page per
 * BannerInfo, binds a click listener holding that item, and hands the pages, a 2000 argument and
 * the dot row to the inner AutoScrollView. The views list is shared between setDatas and the
 * attach hook, so the timer is restarted on attach only when pages exist, and detaching stops it.
 * onBannerClick sends a banner to one destination by testing its link fields in a fixed order.
 * Both child views are looked up in onFinishInflate, so inflation must finish before setDatas
 * runs.
 */
package com.dangdang.reader.find.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.find.domain.BannerInfo;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.view.AutoScrollView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.view.DDImageView;

import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends RelativeLayout
{
    private AutoScrollView scrollView;
    /**
     * Pages given to the scroll view; the attach hook reads its size to decide whether a timer
     * restart makes sense.
     */
    final List<View> views = new ArrayList<View>();
    
    private LinearLayout dotsLayout;
    
    public AutoViewPager(Context context)
    {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The layout must provide both ids; setDatas and the lifecycle hooks use these fields
        // directly.
        scrollView = (AutoScrollView) findViewById(R.id.vp);
        dotsLayout = (LinearLayout) findViewById(R.id.dots_ll);
    }
    
    public void setDatas(List<BannerInfo> datas)
    {
        // Null or empty input hides the whole banner and leaves the earlier pages and dots as they
        // were.
        if(datas == null || datas.size() == 0)
        {
            setVisibility(View.GONE);
            return;
        }
        
        setVisibility(View.VISIBLE);
        // Clearing the page list and the dot row first keeps a repeated call from stacking pages
        // from older data.
        views.clear();
        dotsLayout.removeAllViews();
        
        for(int i = 0; i < datas.size(); i++)
        {
            DDImageView imageView = new DDImageView(getContext());
            // ViewPager.LayoutParams suits these images because they become pager pages;
            // match-parent on both axes makes each banner fill the pager.
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            
            views.add(imageView);
            
            final BannerInfo item = datas.get(i);
            // 显示图片
            ImageManager.getInstance().dislayImage(item.getCoverPic(), imageView,
                                                   R.drawable.default_cover750);
            // Each page gets its own listener bound to this pager and the item at index i, so a
            // tap resolves to the banner on that page.
            imageView.setOnClickListener(new BannerClickListener(AutoViewPager.this, item));
        }
        // The cast requires the view's context to be an Activity, otherwise ClassCastException is
        // thrown here.
        scrollView.start((Activity) getContext(), views, 2000, dotsLayout);
    }
    
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        LogM.d("YHY", "onAttachedToWindow");
        try
        {
            // Nothing to cycle before data arrives; any exception from the scroll view is printed
            // so attaching still completes.
            if(views.size() > 0){
                scrollView.startTimer();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        
        LogM.d("YHY", "onWindowVisibilityChanged = " + visibility);
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        LogM.d("YHY", "onDetachedFromWindow");
        try
        {
            // Pairs with the restart in onAttachedToWindow so the carousel does not keep advancing
            // off screen.
            scrollView.stopTimer();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Opens the target of a clicked banner: article, channel, post or strategy
    static void onBannerClick(AutoViewPager pager, BannerInfo info)
    {
        // Only the first non-empty field is followed, in this order; a banner with both an article
        // id and a post id opens the article, and one with all four empty does nothing.
        // Long.valueOf needs a decimal id string, otherwise NumberFormatException reaches the
        // caller.
        if(!TextUtils.isEmpty(info.getToArticle()))
        {
            FindPluginUtils.JumpToPluginDetail(pager.getContext(), Long.valueOf(info.getToArticle()), 4000, "", "",
                                               "find", false);
        }
        else if(!TextUtils.isEmpty(info.getToChannelDetail()))
        {
            LaunchUtils.launchChannel((Activity) pager.getContext(), info.getToChannelDetail(), "find");
        }
        else if(!TextUtils.isEmpty(info.getToPost()))
        {
            ViewArticleActivity.launch((Activity) pager.getContext(), info.getToPost(), "", -1, null);
        }
        else if(!TextUtils.isEmpty(info.getToStrategy()))
        {
            // Same plugin jump as the article branch, differing only in the 7000 argument in place
            // of 4000.
            FindPluginUtils.JumpToPluginDetail(pager.getContext(), Long.valueOf(info.getToStrategy()), 7000, "", "",
                                               "find", false);
        }
    }
}
