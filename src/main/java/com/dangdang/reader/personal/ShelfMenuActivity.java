/*
 * Shows a transparent overlay with an expanding menu of shelf actions and returns the chosen
 * position to the caller as the "index" extra. The sixth item is one of two, chosen by the current
 * ShelfManager ordering. The menu expands on the first onResume only. Back presses and taps
 * outside close it, and onCloseMenu decides whether a result is set before finishing.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.view.MenuItem2;
import com.dangdang.reader.view.MenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShelfMenuActivity extends BaseReaderActivity implements View.OnClickListener, MenuView.OnCloseMenuListener
{
	/**
	 * Cleared on the first onResume, so returning to the activity later does not expand the menu
	 * again.
	 */
	private AtomicBoolean pendingExpand = new AtomicBoolean(true);
	private MenuView menuView;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		overridePendingTransition(0, 0);
		setContentView(R.layout.shelf_choose_menu);
		menuView = (MenuView) findViewById(R.id.menu);
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		items.add(new MenuItem2(R.drawable.shujia_chuangjiangonglue_off, R.drawable.shujia_chuangjiangonglue_on, "创建攻略"));
		items.add(new MenuItem2(R.drawable.shujia_zengshu_off, R.drawable.shujia_zengshu_on, "赠送图书"));
		items.add(new MenuItem2(R.drawable.shujia_zhenglishujia_off, R.drawable.shujia_zhenglishujia_on, "整理书架"));
		items.add(new MenuItem2(R.drawable.shujia_zhuigeng_off, R.drawable.shujai_zhuigeng_onf, "追更管理"));
		items.add(new MenuItem2(R.drawable.shujia_kuaisufenzu_off, R.drawable.shujia_kuaisufenzu_on, "快速分组"));
		if(ShelfManager.getInstance(this).isOrderByTime())
		{
			items.add(new MenuItem2(R.drawable.yunshujia_zhuangtaifenzu_off, R.drawable.yunshujia_zhuangtaifenzu_on, "分组排序"));
		}else{
			items.add(new MenuItem2(R.drawable.yunshujia_shijianpaixu_off, R.drawable.yunshujia_shijianpaixu_on, "时间排序"));
		}
		items.add(new MenuItem2(R.drawable.input_book , R.drawable.input_book, "导入图书"));
		menuView.addItems(items);
		menuView.setMainId(R.drawable.personal_main_favor_choose);
		menuView.bringToFront();
		menuView.setOnCloseMenuListener(this);
		findViewById(R.id.root).setOnClickListener(this);
	}

	@Override
	protected final int getBackgroundColor()
	{
		return R.color.transparent;
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (pendingExpand.get())
		{
			pendingExpand.set(false);
			menuView.expand();
		}
	}

	@Override
	protected void onDestroyImpl()
	{
	}

	@Override
	protected boolean isAnimation()
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// Back closes the menu instead of finishing; finishing is left to onCloseMenu.
			menuView.close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.root:
				menuView.close();
				break;
		}
	}

	@Override
	public void onCloseMenu(int selectId, MenuItem2 item)
	{
		// A negative id means no item was chosen; finishing without setResult leaves the caller
		// with RESULT_CANCELED.
		if(selectId < 0){
			finish();
		}else{
			Intent intent=new Intent();  
			intent.putExtra("index", selectId);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public boolean isSwipeBack()
	{
		return false;
	}

}
