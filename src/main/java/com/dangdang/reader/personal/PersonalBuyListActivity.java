/*
 * Shows the user's bought books on two swipeable tabs, e-books at index 0 and paper books at index
 * 1, with a title and a total count above them. The starting tab comes from the intent's page
 * extra. selectPage keeps the tab indicator, tab colors, title and total in step with the pager,
 * whether the change comes from a swipe or a tab click. setNum lets a count reach the header only
 * for the visible tab, and retry is forwarded to the current tab's fragment.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.PersonalAccountFragAdpter;
import com.dangdang.reader.personal.fragment.BasePersonalFragment;
import com.dangdang.reader.personal.fragment.EBookFragment;
import com.dangdang.reader.personal.fragment.PaperBookFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalBuyListActivity extends BaseReaderActivity implements android.view.View.OnClickListener
{
	/**
	 * Intent extra key for the starting tab index; when it is missing the index is 0.
	 */
	public static String extraPage = "page";
	
	private TextView titleView;
	private TextView totalNumView;
	PersonalAccountFragAdpter adapter;
	private LinearLayout giftCardLayout;
	private LinearLayout giftElecLayout;
	private TextView giftCardText;
	private TextView giftElecText;
	
	private TabScrollView tabScroll;
	private ViewPager pager;
	private List<BasePersonalFragment> fragments;
	private TextView titleText;
	private TextView totalNumText;
	private PaperBookFragment paperBookFragment;
	private EBookFragment eBookFragment;
	/**
	 * 0 or 1; selectPage, setNum and onRetryClick all branch on it.
	 */
	private int currentPage;
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.personal_bar);
		Intent intent = getIntent();
		int index = 0;
		if(intent != null){
			index = intent.getIntExtra(extraPage, 0);
		}
		setCurrentPage(index);
		
		findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
		pager=(ViewPager) findViewById(R.id.pager);
		titleView=(TextView) findViewById(R.id.common_title);
		titleView.setText(R.string.personal_my_bought);
		tabScroll=(TabScrollView) findViewById(R.id.person_tab_scroll);
		giftCardLayout=(LinearLayout) findViewById(R.id.personal_giftcard_ll);
		giftElecLayout=(LinearLayout) findViewById(R.id.personal_giftelec_ll);
		totalNumView=(TextView) findViewById(R.id.total_num);
		giftCardText=(TextView) findViewById(R.id.personal_giftcard_tv);
		giftElecText=(TextView) findViewById(R.id.personal_giftelec_tv);
		giftCardText.setText(R.string.personal_tab_ebook);
		giftElecText.setText(R.string.personal_tab_paper_book);
		findViewById(R.id.title_image).setBackgroundResource(R.drawable.personal_my_bought_title_img);
		titleText=(TextView) findViewById(R.id.title);
		totalNumText=(TextView) findViewById(R.id.total_num);
		totalNumView.getPaint().setFakeBoldText(true);
		tabScroll.setScrollDrawable(R.color.text_gray_999999);
		tabScroll.setRowParam(GiftCardAndCouponActivity.tabIndex, UiUtil.dip2px(this, 60));
		paperBookFragment = new PaperBookFragment();
		eBookFragment = new EBookFragment();
		fragments = new ArrayList<BasePersonalFragment>();
		// List order fixes the page indexes, so e-books must stay first and paper books second to
		// match selectPage and onRetryClick.
		fragments.add(eBookFragment);
		fragments.add(paperBookFragment);
		adapter = new PersonalAccountFragAdpter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// Called directly because the page listener is attached only after setCurrentItem, so the
		// initial page never reaches it.
		selectPage(currentPage);
		pager.setCurrentItem(currentPage);
		pager.setOnPageChangeListener(pageChangeListener);
		findViewById(R.id.common_back).setOnClickListener(this);
		giftCardLayout.setOnClickListener(this);
		giftElecLayout.setOnClickListener(this);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int pos)
		{
			selectPage(pos);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

	};

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * The selected tab's text turns black and the other tab's turns gray, and the total is read
	 * from the selected tab's fragment. An index other than 0 or 1 only moves the indicator.
	 */
	final void selectPage(int index){
		tabScroll.setTargetRow(index);
		switch (index)
		{
		case 0:
			currentPage = 0;
			giftCardText.setTextColor(Color.BLACK);
			giftElecText.setTextColor(0xff646464);
			titleText.setText(R.string.personal_ebook_total);
			totalNumView.setText(eBookFragment.getTotal()+"");
			break;
		case 1:
			currentPage = 1;
			giftCardText.setTextColor(0xff646464);
			giftElecText.setTextColor(Color.BLACK);
			titleText.setText(R.string.personal_paper_book_total);
			totalNumView.setText(paperBookFragment.getTotal()+"");
			break;
		}
	}
	
	@Override
    public void onDestroyImpl()
    {
    	
    }
	
	/**
	 * Ignored unless tag is the visible tab, so a count for the hidden tab can't overwrite the
	 * shown total; for example, currentPage 0 with tag 1 leaves the text unchanged.
	 */
	public void setNum(int tag,int num){
		if (currentPage==tag)
		{
		    totalNumView.setText(String.valueOf(num));
		}
	}
    
    @Override
	public void onClick(View v)
	{
    	// Rapid repeat taps are dropped before any navigation.
    	if (ClickUtil.checkFastClick())
		{
			return;
		}
		switch (v.getId())
		{
		case R.id.common_back:
			finish();
			break;
		// Tab clicks update the header, pager and indicator directly; the pager change may also
		// reach selectPage through the listener, which only sets the same values again.
		case R.id.personal_giftcard_ll:
			selectPage(0);
			pager.setCurrentItem(0);
			tabScroll.setTargetRow(0);
			break;
		case R.id.personal_giftelec_ll:
			selectPage(1);
			pager.setCurrentItem(1);
			tabScroll.setTargetRow(1);
			break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onRetryClick()
	{
		// Only the fragment of the visible tab retries.
		switch (currentPage)
		{
		case 0:
			eBookFragment.onRetryClick();
			break;
		case 1:
			paperBookFragment.onRetryClick();
			break;
		}
		super.onRetryClick();
	}
	
	@Override
	protected void onStatisticsResume()
	{
		StatisticsAgent.onResume(this);
	}

	@Override
	protected void onStatisticsPause()
	{
		StatisticsAgent.onPause(this);
	}
}
