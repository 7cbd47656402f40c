/*
 * Fills a full-size card for one reading activity: title, description, cover with a shadow copy, a
 * combined browse/join/remaining-days line, a status badge, a completion bar with its percent
 * text, and up to five book covers from the activity's trainings. Children are cached in
 * onFinishInflate. The margin, angle and image-background setters may run any time after that.
 * setWidth must come before showDatas, because showDatas derives the spacing between covers from
 * the stored width. showDatas can be called again to rebind the card, or with null to hide it.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.AngleImageView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

public class ItemReadActivityView  extends LinearLayout {

	private TextView detailView;
	private TextView statusView;
	private TextView finishPercentView;
	private TextView descView;
    private ProgressBar progressBar;
    private TextView titleView;
    private AngleImageView imageView;
    private AngleImageView imageShadowView;
    /**
     * Five fixed cover slots, filled in order from the activity's trainings; a sixth or later
     * training has no slot.
     */
    private ImageView book0View;
    private ImageView book1View;
    private ImageView book2View;
    private ImageView book3View;
    private ImageView book4View;
    
    public ItemReadActivityView(Context context)
    {
        super(context);

    }
    
    public ItemReadActivityView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    public ItemReadActivityView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }
    
    
    
    
    /**
     * Width in pixels used for cover spacing; 0 means showDatas falls back to the display width.
     */
    private int width = 0;
    
    /**
     * Caches children by id after inflation. Each id must be present and match its cast type, and
     * the text views must be DDTextView instances.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        detailView = (DDTextView)findViewById(R.id.detail_tv);
        statusView = (DDTextView)findViewById(R.id.status_tv);
        finishPercentView = (DDTextView)findViewById(R.id.finish_percent_tv);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        descView = (DDTextView)findViewById(R.id.readactivity_des);
        titleView = (DDTextView)findViewById(R.id.readactivity_title);
        imageView = (AngleImageView)findViewById(R.id.readactivity_img);
        imageShadowView = (AngleImageView)findViewById(R.id.readactivity_img_shadow);
        book0View = (ImageView)findViewById(R.id.book_0);
        book1View = (ImageView)findViewById(R.id.book_1);
        book2View = (ImageView)findViewById(R.id.book_2);
        book3View = (ImageView)findViewById(R.id.book_3);
        book4View = (ImageView)findViewById(R.id.book_4);

    }
    
    /**
     * Widens the side insets to 10dp for the cover and its shadow and to 15dp for the title and
     * description, keeping each top and bottom margin. It acts only once children are cached, and
     * each of these views must sit in a RelativeLayout, since their params are cast to that type.
     */
    public void setMargins()
    {
        if (imageView != null)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            params.setMargins(UiUtil.dip2px(getContext(), 10), params.topMargin, UiUtil.dip2px(getContext(), 10), params.bottomMargin);
            imageView.setLayoutParams(params);
            
            params = (RelativeLayout.LayoutParams)imageShadowView.getLayoutParams();
            params.setMargins(UiUtil.dip2px(getContext(), 10), params.topMargin, UiUtil.dip2px(getContext(), 10), params.bottomMargin);
            imageShadowView.setLayoutParams(params);
            
            params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            params.setMargins(UiUtil.dip2px(getContext(), 15), params.topMargin, UiUtil.dip2px(getContext(), 15), params.bottomMargin);
            titleView.setLayoutParams(params);
            
            // 描述的下边距沿用标题的下边距
            RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams)descView.getLayoutParams();
            descParams.setMargins(UiUtil.dip2px(getContext(), 15), descParams.topMargin, UiUtil.dip2px(getContext(), 15), params.bottomMargin);
            descView.setLayoutParams(descParams);
        }
    }
    
    
    
    
    /**
      * 设置角度
     */
    public void setAngle(int angle, int radius)
    {
        // Applies the same angle and radius to the cover and its shadow so the two stay matched;
        // it does nothing before inflation.
        if (imageView != null)
        {
            imageView.setAngle(angle, radius);
            imageShadowView.setAngle(angle, radius);
        }
    }
    
    
    
    /**
      * 设置图片背景资源
     */
    public void setImageBackgroud(int resid)
    {
        // Zero or negative resource ids are ignored, leaving the current background in place.
        if (imageView != null && resid > 0)
            imageView.setBackgroundResource(resid);
    }

  
 
    /**
     * Takes effect on the next showDatas call; covers already laid out keep their old spacing.
     */
    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Size for the first cover, built anew on each showDatas call.
     */
    private LayoutParams bookLayoutParams;
    /**
     * Same size plus the computed left margin, shared as one instance by the second to fifth
     * covers.
     */
    private LayoutParams bookOffsetLayoutParams;
    
    public void showDatas(ReadActivityInfo readActivityInfo)
    {
    	// The spacing is what remains of the width after 340dp, split four ways, giving one gap
    	// before each cover after the first. Example: 1080px at density 3 gives (1080 - 1020) / 4
    	// = 15px, with integer division truncating any remainder.
    	int margin = (DeviceUtil.getInstance(getContext()).getDisplayWidth() - UiUtil.dip2px(getContext(), 340)) / 4;
    	if (width != 0)
    		margin = (width - UiUtil.dip2px(getContext(), 340)) / 4;
    	
    	bookLayoutParams = new LayoutParams(UiUtil.dip2px(getContext(), 66.0F), UiUtil.dip2px(getContext(), 90.0F));
    	bookOffsetLayoutParams = new LayoutParams(UiUtil.dip2px(getContext(), 66.0F), UiUtil.dip2px(getContext(), 90.0F));
    	bookOffsetLayoutParams.leftMargin = margin;
    	 if (readActivityInfo == null)
         {
             setVisibility(GONE);
         }
         else
         {
             setVisibility(VISIBLE);
             titleView.setText(readActivityInfo.getName());
             descView.setMaxLines(2);
             descView.setText(readActivityInfo.getDescs());
             String url = readActivityInfo.getImgUrl();
             ImageManager.getInstance().dislayImage(url, imageView, R.drawable.bg_rp_plan_detail);
             // One pattern receives the browse count formatted by Utils.getNewNumber, then the
             // join count, then the remaining days, in that order.
             detailView.setText(String.format(getContext().getString(R.string.readactivity_state_str), Utils.getNewNumber(readActivityInfo.getBrowseCount(), false), readActivityInfo.getJoinPeople(), readActivityInfo.getRemainDays()));
             int status = readActivityInfo.getStatus();
             // Same status mapping as the compact card: -1, 0 and 1 each get a label, a color and
             // a badge, and any other value hides the badge.
             if (status == -1)
             {
            	 statusView.setVisibility(VISIBLE);
            	 statusView.setText("未开始");
            	 statusView.setTextColor(getContext().getResources().getColor(R.color.green_3cad6d));
            	 statusView.setBackgroundResource(R.drawable.bg_readactivity_unstart);
             }
             else if (status == 0)
             { 
            	 statusView.setVisibility(VISIBLE);
            	 statusView.setText("进行中");
            	 statusView.setTextColor(getContext().getResources().getColor(R.color.red_ff6060));
            	 statusView.setBackgroundResource(R.drawable.bg_readactivity_doing);
             }
             else  if(status == 1)
             {
            	 statusView.setVisibility(VISIBLE);
            	 statusView.setText("已结束");
            	 statusView.setTextColor(getContext().getResources().getColor(R.color.gray_646464));
            	 statusView.setBackgroundResource(R.drawable.bg_readactivity_end);
             }
             else
            	 statusView.setVisibility(GONE);
             
             // Completion is parsed as an integer on a 0–100 scale, so "60" fills 60 of 100. An
             // unparsable or null value shows an empty bar.
             progressBar.setMax(100);
             try
             {
                 progressBar.setProgress(Integer.valueOf(readActivityInfo.getCompletion()));
             }
             catch (NumberFormatException e)
             {
                 e.printStackTrace();
                 progressBar.setProgress(0);
             }
             // The percent text inserts the raw completion string into a resource pattern and then
             // appends %.
             finishPercentView.setText(String.format(getContext().getString(R.string.readactivity_precent_str), readActivityInfo.getCompletion()) + "%"); 
             List<Training> trainingDatas = readActivityInfo.getTrainings();
             // A null training list leaves the covers exactly as the previous bind left them.
             if (trainingDatas != null)
             {
            	 // Slot k is shown only when the list has more than k items, so with three
            	 // trainings covers 0 to 2 show and covers 3 and 4 are hidden. Only the first
            	 // cover takes the params without an offset.
            	 if(trainingDatas.size() > 0 )
             	{
             		 book0View.setVisibility(VISIBLE);
             		 book0View.setLayoutParams(bookLayoutParams);
             	}
             	else
             		book0View.setVisibility(GONE);
             	if(trainingDatas.size() > 1 )
             	{
             		 book1View.setVisibility(VISIBLE);
             		 book1View.setLayoutParams(bookOffsetLayoutParams);
             	}
             	else
             		book1View.setVisibility(GONE);
             	if(trainingDatas.size() > 2 )
             	{
             		 book2View.setVisibility(VISIBLE);
             		 book2View.setLayoutParams(bookOffsetLayoutParams);
             	}
             	else
             		book2View.setVisibility(GONE);
             	if(trainingDatas.size() > 3 )
             	{
             		 book3View.setVisibility(VISIBLE);
             		 book3View.setLayoutParams(bookOffsetLayoutParams);
             	}
             	else
             		book3View.setVisibility(GONE);
             	if(trainingDatas.size() > 4 )
             	{
             		 book4View.setVisibility(VISIBLE);
             		 book4View.setLayoutParams(bookOffsetLayoutParams);
             	}
             	else
             		book4View.setVisibility(GONE);
            	 
            	 // Items beyond the fifth find no slot and are skipped. Each cover URL is
            	 // requested at the fixed size key given, with a default cover shown until the
            	 // image loads.
            	 for (int i = 0; i < trainingDatas.size(); i++)
            	 {
            		 Training trainingData = trainingDatas.get(i);
            		 ImageView bookView = null;
            		 if(i == 0)
            			 bookView = book0View;
            		 if(i == 1)
            			 bookView = book1View;
            		 if(i == 2)
            			 bookView = book2View;
            		 if(i == 3)
            			 bookView = book3View;
            		 if(i == 4)
            			 bookView = book4View;
            		 if(bookView != null)
            			 ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(trainingData.getCoverPic(), "98X140"), bookView, R.drawable.default_cover);
            	 }
             }
         }
    }

}
