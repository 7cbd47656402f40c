/*
 * Shows the summary screen for one finished day of a reading training, built from the
 * TrainingReadInfo passed in the intent. onCreateImpl finishes at once if that extra is missing.
 * Otherwise it sets up two title bars that share the same button ids: a transparent one with white
 * icons and a gray one with black icons that the scroll view is given to float. It then fills in
 * the reading minutes, the word count, two percentages, the cover and the title. onResume adds
 * status-bar padding, and onClick handles back, share and continue through the shared readInfo.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.ObservableScrollView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TrainingDailyCompleteActivity extends BaseReaderActivity implements View.OnClickListener
{
    private View topLayout, slideTopLayout;
    private ObservableScrollView scrollView;
    private View                 contentLayout;
    
    /**
     * Set once in onCreateImpl from the "extra_training_read_info" extra; the share and continue
     * handlers read it without a null check.
     */
    private TrainingReadInfo readInfo;
    private RelativeLayout rootLayout;
    private ShareManager shareHelper;
    
    protected final boolean isImmersiveDisabled()
    {
        return false;
    }
    
    @Override
    protected void onCreateImpl(Bundle savedState)
    {
        setContentView(R.layout.rp_training_daily_complete_activity);
        
        // The key must match the one that launch writes.
        readInfo = (TrainingReadInfo) getIntent().getSerializableExtra("extra_training_read_info");
        // Finishing before any view lookup keeps readInfo non-null for onClick; the view fields
        // stay null in this case, which the null checks in onResume allow for.
        if (readInfo == null)
        {
            finish();
            return;
        }
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        topLayout = findViewById(R.id.top_ll);
        slideTopLayout = findViewById(R.id.slide_top_ll);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        contentLayout = findViewById(R.id.content_ll);
        // topBar
        topLayout.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        topLayout.findViewById(R.id.title_white_line_gray).setBackgroundColor(getResources().getColor(R.color.transparent));
        ((TextView) topLayout.findViewById(R.id.common_title)).setText("");
        // btn1 and btn2 are reused for the second bar; both bars use the ids common_back and
        // common_menu_btn, so one onClick case serves each button in either bar.
        ImageView btn1 = (ImageView) topLayout.findViewById(R.id.common_back);
        btn1.setOnClickListener(this);
        btn1.setImageResource(R.drawable.common_back_white);
        ImageView btn2 = (ImageView) topLayout.findViewById(R.id.common_menu_btn);
        btn2.setImageResource(R.drawable.plan_share_white);
        btn2.setOnClickListener(this);
        
        // slideTopBar
        slideTopLayout.findViewById(R.id.slide_title_layout).setBackgroundResource(R.color.gray_alpha_f5f5f5);
        ((TextView) slideTopLayout.findViewById(R.id.common_title)).setText("");
        btn1 = (ImageView) slideTopLayout.findViewById(R.id.common_back);
        btn1.setOnClickListener(this);
        btn1.setImageResource(R.drawable.back_black);
        btn2 = (ImageView) slideTopLayout.findViewById(R.id.common_menu_btn);
        btn2.setImageResource(R.drawable.plan_share_black);
        btn2.setOnClickListener(this);
        
        scrollView.setFloatView(findViewById(R.id.divider_view), slideTopLayout);

        TextView readTimeTv = (TextView) findViewById(R.id.read_time_tv);
        // The daily time is divided by 60 000, so it is taken as milliseconds and cut to whole
        // minutes; for example 150 000 gives 2. Anything under one minute, including 0, is shown
        // as 1.
        long dailyRealTime = readInfo.getDailyReadTime() / (60 * 1000);
        if (dailyRealTime < 1)
        {
            dailyRealTime = 1;
        }
        readTimeTv.setText(String.valueOf(dailyRealTime));

        // Words read today are the book's word count times today's finish rate, cut to int; for
        // example 200 000 × 0.125 gives 25 000.
        int totalReadCount = (int) (readInfo.getWordcnt() * readInfo.getTodayFinishRate());

        TextView totalReadTv = (TextView) findViewById(R.id.total_read_tv);
        String totalReadStr;
        // Below 10 000 the raw count is shown; from 10 000 up it is shown in units of ten thousand
        // with one decimal. For example 25 000 gives "2.5", and 19 999 gives 1.9999, which FLOOR
        // rounding turns into "1.9".
        if (totalReadCount < 10000)
        {
            totalReadStr = String.valueOf(totalReadCount);
        }
        else
        {
            DecimalFormat format = new DecimalFormat("#0.0");
            format.setRoundingMode(RoundingMode.FLOOR);
            totalReadStr = format.format(totalReadCount / 10000F);
        }
        totalReadTv.setText(totalReadStr);
        TextView totalReadUnitTv = (TextView) findViewById(R.id.total_read_unit_tv);
        // Uses the same 10 000 threshold as the number above, so the unit always matches how the
        // number was scaled.
        if (totalReadCount >= 10000)
        {
            totalReadUnitTv.setText("万字");
        }
        else
        {
            totalReadUnitTv.setText("字");
        }
        // Despite the id name, this view shows the coverage rate; the rate is scaled by 100 and
        // cut to int, so 0.456 shows as 45.
        TextView todayFinisgRateTv = (TextView) findViewById(R.id.today_finish_rate_tv); // coverage
        todayFinisgRateTv.setText(String.valueOf((int)(100*readInfo.getTodayCoverageRate())));
        TextView totalFinishRateTv = (TextView) findViewById(R.id.total_finish_rate_tv); // finish
        totalFinishRateTv.setText(String.valueOf((int)(100*readInfo.getTotalFinishRate())));
        
        ImageView bookCoverIv = (ImageView) findViewById(R.id.book_cover_iv);
        String cover = readInfo.getCoverPic();
        // Asks for the 168X240 size of the cover, with default_cover as the placeholder image.
        cover = ImageConfig.getBookCoverBySize(cover, "168X240");
        ImageManager.getInstance().dislayImage(cover, bookCoverIv, R.drawable.default_cover);

        TextView bookNameTv = (TextView) findViewById(R.id.book_name_tv);
        bookNameTv.setText(readInfo.getTitle());
        
        findViewById(R.id.continue_tv).setOnClickListener(this);
    }
    
	@Override
    protected void onDestroyImpl()
    {
    }
	
	/**
	 * Does nothing if either argument is null; a negative requestCode starts the screen without
	 * expecting a result.
	 */
	public static void launch(Activity activity, TrainingReadInfo readInfo, int requestCode)
	{
		if (activity == null || readInfo == null)
		{
			return;
		}
		Intent intent = new Intent(activity, TrainingDailyCompleteActivity.class);
		intent.putExtra("extra_training_read_info", readInfo);
		if (requestCode >= 0)
		{
			activity.startActivityForResult(intent, requestCode);
		}
		else
		{
			activity.startActivity(intent);
		}
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        // With a transparent system bar, the top bar is pushed down by the status-bar height. The
        // sliding bar's padding view is sized to that height and shown. The content is pushed
        // below status bar + title bar + 35dp so it starts under both bars.
        if (isTransparentSystemBar())
        {
            if (topLayout != null)
            {
                topLayout.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
            }
            if (slideTopLayout != null)
            {
                View paddingV = slideTopLayout.findViewById(R.id.paddingview);
                paddingV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DRUiUtility.getStatusHeight(this)));
                paddingV.setVisibility(View.VISIBLE);
            }
            if (contentLayout != null)
            {
                int top = DRUiUtility.getStatusHeight(this)
                        + getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + UiUtil.dip2px(this, 35);
                contentLayout.setPadding(0, top, 0, 0);
            }
        }
    }
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.common_back:
				finish();
				break;
			case R.id.common_menu_btn:
			    // 分享
			    DDShareData dataContent = new DDShareData();
			    // Shares the cover picture and the online link, and passes readInfo as custom data
			    // for ShareManager to use.
			    dataContent.setShareType(26);
			    dataContent.setPicUrl(readInfo.getCoverPic());
			    dataContent.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
			    dataContent.setWxType(2);
			    dataContent.setCustomData(readInfo);
			    DDShareData.DDStatisticsData dataStatistics = new DDShareData.DDStatisticsData(27);
			    // The ShareManager is created on the first share tap and reused for later taps.
			    if (shareHelper == null)
			    {
			        shareHelper = new ShareManager(this);
			    }
			    shareHelper.share(dataContent, dataStatistics, null);
				break;
			case R.id.continue_tv:
				// -1 starts the next screen without a result, and this screen stays open
				// underneath it.
				AddTrainingNewsActivity.launch(this, readInfo, -1, AddTrainingNewsActivity.TYPE_TRAINING);
				break;
		}
	}
	@Override
    protected void onRetryClick()
    {
        super.onRetryClick();
    }
	
	/**
     * 成功后调用
     *
     * @param msg
     */
    @Override
    public void onSuccess(Message msg)
    {
        super.onSuccess(msg);
        hideGifLoadingByUi();
        RequestResult requestResult = null;
        // The "interestTag" branch takes no action; a successful response only hides the loading
        // view.
        if (msg.obj != null && msg.obj instanceof RequestResult)
        {
            requestResult = (RequestResult) msg.obj;
            String action = requestResult.getAction();
            if ("interestTag".equals(action))
            {
            }
        }
    }
	
	/**
	 * 请求失败后调用
	 *
	 * @param msg
	 */
	@Override
	public void onFail(android.os.Message msg)
	{
		super.onFail(msg);
		hideGifLoadingByUi();
		if (msg.obj != null && msg.obj instanceof RequestResult)
		{
			RequestResult requestResult = (RequestResult) msg.obj;
			String action = requestResult.getAction();
			// Only a failed "interestTag" response shows the error view over the root layout;
			// other failures only hide the loading view.
			if ("interestTag".equals(action))
			{
				showErrorView(rootLayout, requestResult);
			}
		}
	}

}
