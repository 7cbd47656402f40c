/*
 * Fills a compact card for one reading activity: title, two-line description, cover image, browse
 * and join counts, status badge, completion ring, remaining days, creation time, and the
 * publisher's avatar and name. Child views are looked up once in onFinishInflate, so showDatas
 * only works on an inflated view. showDatas can be called again to rebind the card to another
 * activity, or with null to hide it.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readerplan.view.ProgressBarRing;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

/**
 * 阅读活动条目的简版视图
 */
public class ItemReadActivitySimpleView  extends LinearLayout {

	private DDTextView statusView;
	
	private EllipsisTextView descView;
	
    private ProgressBarRing progressBar; 
    
    private DDTextView titleView;
    
    private DDImageView imageView;
    
    private DDTextView dateView;  // 剩余时间

    private DDTextView peoplesView;
    
    private DDTextView percentView;		//百分比

	private DDImageView portraitView;
	private DDTextView usernameView;
	private DDTextView publishTimeView;
	
    /**
     * The activity shown last; it is set only when showDatas gets a non-null value.
     */
    ReadActivityInfo info;
    
    public ItemReadActivitySimpleView(Context context)
    {
        super(context);

    }
    
    public ItemReadActivitySimpleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    public ItemReadActivitySimpleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }
    


    /**
     * Runs after inflation from a layout and caches each child by id. The layout must contain all
     * of these ids, because showDatas uses the cached fields directly.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        statusView = (DDTextView)findViewById(R.id.status_tv);
        publishTimeView = (DDTextView)findViewById(R.id.publish_time);
        usernameView = (DDTextView)findViewById(R.id.username);
        portraitView = (DDImageView)findViewById(R.id.user_head_portrait_iv);
        
        dateView = (DDTextView)findViewById(R.id.readactivity_date);
        peoplesView = (DDTextView)findViewById(R.id.readactivity_peoples);
        percentView = (DDTextView)findViewById(R.id.percent_tv);
        progressBar = (ProgressBarRing)findViewById(R.id.progress_bar);
        descView = (EllipsisTextView)findViewById(R.id.readactivity_des);
        
        descView.setMaxLines(2);

        titleView = (DDTextView)findViewById(R.id.readactivity_title);
        imageView = (DDImageView)findViewById(R.id.readactivity_img);
    }
    
    /**
     * A null argument hides the whole card and leaves every child as it was.
     */
    public void showDatas(final ReadActivityInfo readActivityInfo)
    {
    	 if (readActivityInfo == null)
         {
             setVisibility(GONE);
         }
         else
         {
             setVisibility(VISIBLE);
             info = readActivityInfo;
             titleView.setText(readActivityInfo.getName());
             descView.setMaxLines(2);
             descView.setText(info.getDescs());
             String url = info.getImgUrl();
             ImageManager.getInstance().dislayImage(url, imageView, R.drawable.bg_rp_plan_detail);
             // The browse count passes through Utils.getNewNumber with false, and the join count
             // follows it into the resource pattern.
             peoplesView.setText(String.format(getContext().getString(R.string.readactivity_state_str3), Utils.getNewNumber(info.getBrowseCount(), false), info.getJoinPeople()));
             int status = info.getStatus();
             // Statuses -1, 0 and 1 each get their own label, text color and badge background; any
             // other value hides the badge.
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
             
             // The completion string is parsed as a whole percent on a 0–100 scale, so "45" sets
             // the ring to 45 and the text to 45%. A value that fails to parse, null included,
             // puts the ring at 0, while the text below still shows the raw string followed by %.
             progressBar.setMax(100);
             try
             {
            	 progressBar.setProgress(Integer.valueOf(info.getCompletion()), 0, true);
             }
             catch (NumberFormatException e)
             {
                 e.printStackTrace();
                 progressBar.setProgress(0, 0, true);
             }
             percentView.setText(info.getCompletion() + "%");
             dateView.setText("剩余"+info.getRemainDays()+"天");
             
             publishTimeView.setText(StringParseUtil.getFormatTime(info.getCreateTime()));
     		// The activity must carry user info, since its image and ids are read from it
     		// directly.
     		UserBaseInfo userBaseInfo = info.getUserBaseInfo();
     		ImageManager.getInstance().dislayImage(userBaseInfo.getCustImg(), portraitView, R.drawable.user_default_circle);
     		// The avatar and the name share one listener, built with this view.
     		portraitView.setOnClickListener(clickListener);
     		usernameView.setOnClickListener(clickListener);
     		DangUserInfo dangUserInfo = ShelfManager.getInstance(getContext()).getCurrentUser();
     		
     		// The name is set only when someone is logged in. The publisher viewing their own
     		// activity sees the full nickname, and anyone else sees the plain one. With no current
     		// user, the name keeps whatever text it had.
     		if (dangUserInfo != null) {
     			if (!TextUtils.isEmpty(dangUserInfo.id) && dangUserInfo.id.equals(userBaseInfo.getPubCustId())) 
     				usernameView.setText(userBaseInfo.getNickNameAll());
     			else
     				usernameView.setText(userBaseInfo.getNickName());
     		}

         }
    }
    /**
     * Created during construction, so it exists before onFinishInflate or showDatas can run.
     */
    private View.OnClickListener clickListener = new AvatarClickListener(this);

}
