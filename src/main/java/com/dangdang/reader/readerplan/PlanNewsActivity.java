/*
 * Shows the news and ranking of one training within a reading plan as two tabs, and lets the user
 * step through the plan's trainings. launch passes the plan, the training position and the tab in
 * the intent. onCreateImpl rejects a plan with no trainings, creates a PlanNewsFragment and a
 * PlanTopFragment for the current training, and hosts both in a BaseReaderGroupFragment before it
 * sets up the title, share button and training header. The left and right arrows move
 * trainingPosition through switchTraining, which rebinds the header and passes the new training to
 * both fragments. The tab field decides which fragment answers the share button.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.fragment.PlanNewsFragment;
import com.dangdang.reader.readerplan.fragment.PlanTopFragment;
import com.dangdang.reader.view.ScrollTitleView;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读计划统计Activity
 */
public class PlanNewsActivity extends BaseReaderActivity implements View.OnClickListener
{
    /** 计划实例 */
    private ReaderPlan plan;
    /** 当前查看训练位置 */
    private int trainingPosition;
    /** 当前tab位置 */
    int tab;
    /** 动态Fragment */
    private PlanNewsFragment newsFragment;
    /** 排名Fragment */
    private PlanTopFragment topFragment;
    /** 根布局 */
    private RelativeLayout rootLayout;
    ScrollTitleView titleBar;
    BaseReaderGroupFragment groupFragment;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.rp_plan_news_activity);
        // The keys must match the ones written by launch.
        plan = (ReaderPlan) getIntent().getSerializableExtra("extra_reader_plan");
        // Defaults to 0; bindTrainingHeader indexes the training list directly with this value, so
        // it must be a valid position.
        trainingPosition = getIntent().getIntExtra("extra_training_position", 0);
        tab = getIntent().getIntExtra("extra_tab", 0);
        
        // A plan without trainings finishes the activity, because the header and the fragments
        // both need at least one training.
        if(plan == null || plan.getTrainings() == null || plan.getTrainings().size() == 0)
        {
            finish();
            return;
        }

        //初始化Fragment
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        // getCurrentTraining yields null if the position is past the end of the list; both
        // fragments get the same training.
        newsFragment = PlanNewsFragment.getInstance(plan, getCurrentTraining());
        topFragment = PlanTopFragment.getInstance(plan, getCurrentTraining());
        fragmentList.add(newsFragment);
        fragmentList.add(topFragment);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 使用当前Fragment的布局替代content_layout的控件
        groupFragment = new BaseReaderGroupFragment();
        groupFragment.setFragmentList(fragmentList);
        transaction.replace(R.id.content_layout, groupFragment);
        // commitAllowingStateLoss lets the transaction go ahead even after the activity state has
        // been saved, at the cost that it can be lost on restore.
        transaction.commitAllowingStateLoss();
        //页面滑动监听器
        groupFragment.setPageChangeListener(new PlanNewsPageSelectedListener(this));

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        titleBar = (ScrollTitleView) findViewById(R.id.store_titlebar);
        //初始化title
        ImageView back = (ImageView) findViewById(R.id.common_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText("读书动态");
        //初始化分享按钮
        initShareView();
        //初始化训练标题区域
        bindTrainingHeader();
        //初始化OptionBar
        ScrollTitleView.TitleItem items[]=new ScrollTitleView.TitleItem[]{new ScrollTitleView.TitleItem("动态"),new ScrollTitleView.TitleItem("排名")};
        titleBar.setTitleTextColor(this.getResources().getColorStateList(R.color.black_redffe4e4_selector));
        titleBar.setLineColor(this.getResources().getColor(R.color.red_ff4e4e));
        // Each of the two tabs gets an underline half the screen wide; a 1080px display gives
        // 540px.
        int width = DeviceUtil.getInstance(this).getDisplayWidth()/2;
        titleBar.setLineWidth(width);
        titleBar.setTitleArray(items);
        // The title view is given tab plus one, so tab 0 is passed as 1.
        titleBar.setSelection(tab+1);
        titleBar.setOnSelectionListener(new PlanNewsSelectionListener(this));
    }
    /**
     * 初始化Share按钮
     */
    public void initShareView()
    {
        ImageView shareView = (ImageView) findViewById(R.id.common_menu_btn);
        shareView.setImageResource(R.drawable.plan_share_black);
        shareView.setOnClickListener(this);
        // The fragments must already exist here, which is why this runs after they are created;
        // tab 0 asks the news fragment, and any other value asks the ranking fragment.
        boolean isShow = tab == 0 ? newsFragment.isShareEnable() : topFragment.isShareEnable();
        if (isShow)
        {
            shareView.setVisibility(View.VISIBLE);
        }
        else
        {
            shareView.setVisibility(View.GONE);
        }
    }

    /** 绑定训练标题区域 */
    private void bindTrainingHeader()
    {
        TextView planNameTv = (TextView) findViewById(R.id.traning_name_tv);
        planNameTv.setText("《" + plan.getTrainings().get(trainingPosition).getTitle() + "》");
        ImageView leftIv = (ImageView) findViewById(R.id.left_iv);
        leftIv.setOnClickListener(this);
        // Each arrow is disabled at its end of the list; with a single training, both arrows are
        // disabled.
        if(trainingPosition == 0)
        {
            leftIv.setEnabled(false);
            leftIv.setImageResource(R.drawable.icon_rp_training_news_left_unable);
        }
        else
        {
            leftIv.setEnabled(true);
            leftIv.setImageResource(R.drawable.icon_rp_training_news_left_enable);
        }
        ImageView rightIv = (ImageView) findViewById(R.id.right_iv);
        rightIv.setOnClickListener(this);
        if(trainingPosition == plan.getTrainings().size() - 1)
        {
            rightIv.setImageResource(R.drawable.icon_rp_training_news_right_unable);
            rightIv.setEnabled(false);
        }
        else
        {
            rightIv.setImageResource(R.drawable.icon_rp_training_news_right_enable);
            rightIv.setEnabled(true);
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
            	// Shares from the news fragment when tab is 0, and from the ranking fragment
            	// otherwise.
            	if(tab == 0)
            		newsFragment.share();
            	else
            		topFragment.share();
                break;
            case R.id.left_iv:
                switchTraining(false);
                break;
            case R.id.right_iv:
                switchTraining(true);
                break;

        }
    }

    /** 切换训练书籍, 左右切换  */
    private void switchTraining(boolean isToNext)
    {
        // 是否 真的切换了训练书籍
        boolean isSwitch = false;
        // Bounds checks keep the position inside the list: with 3 trainings at position 2, next
        // does nothing; at position 0, next moves to 1.
        if(isToNext)
        {
            if(trainingPosition < plan.getTrainings().size() - 1)
            {
                trainingPosition++;
                isSwitch = true;
            }
        }
        else
        {
            if(trainingPosition > 0)
            {
                trainingPosition--;
                isSwitch = true;
            }
        }
        // Only a real move rebinds the header and reloads the fragments, so taps at either end
        // have no effect.
        if(isSwitch)
        {
            bindTrainingHeader();
            newsFragment.changeTraining(plan.getTrainings().get(trainingPosition));
            topFragment.changeTraining(plan.getTrainings().get(trainingPosition));
        }
    }

    @Override
    protected void onDestroyImpl() 
    {
    }
    
    public static void launch(Activity act, ReaderPlan plan, int trainingPosition, int tab, int requestCode)
    {
        if(act == null || plan == null)
        {
            return;
        }
        Intent intent = new Intent(act, PlanNewsActivity.class);
        intent.putExtra("extra_reader_plan", plan);
        intent.putExtra("extra_training_position", trainingPosition);
        intent.putExtra("extra_tab", tab);
        if (requestCode >= 0) 
        {
            act.startActivityForResult(intent, requestCode);
        }
        else
        {
            act.startActivity(intent);
        }
    }

	private Training getCurrentTraining()
	{
		// Returns null when the list is null or the position is at or past its size; a negative
		// position is not checked.
		return plan.getTrainings() != null && plan.getTrainings().size() > trainingPosition ? plan.getTrainings().get(trainingPosition):null;
	}
}
