/*
 * End-of-book page for comics that fills BaseEndView's hooks from ComicsReadActivity and the
 * ComicsApp singleton. Comment and buy actions go to the activity, and the layout, height and
 * footer follow the screen orientation. reload drops all child views and inflates them again, so
 * the layout for a new orientation is picked up.
 */
package com.dangdang.reader.dread.core.end;

import android.content.Context;
import android.content.res.Configuration;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.ComicsReadActivity;
import com.dangdang.reader.dread.core.base.BaseEndView;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.comics.ComicsApp;
import com.dangdang.zframework.utils.UiUtil;

/**
 * 漫画结尾视图
 *
 */
public final class ComicsEndView extends BaseEndView {

	public ComicsEndView(Context context) {
		super(context);
	}

	@Override
	protected ReadInfo getReadInfo() {
		return ComicsApp.getComicsApp().getReadInfo();
	}

	@Override
	protected void startComment() {
		((ComicsReadActivity) activity).startCommentActivity(false);
	}

	@Override
	protected void buyBook() {
		((ComicsReadActivity) activity).readEndViewBuy();
	}
	
	public void reload() {
		removeAllViews();
		initViews(getContext());
	}
	
	@Override
	protected int getLayoutId() {
		// Landscape and portrait each get their own layout; any other orientation value returns 0.
		if (((ComicsReadActivity) activity).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return R.layout.view_part_end_landscape;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return R.layout.view_part_end;
		} else {
			return 0;
		}
	}
	
	@Override
	public int getScreenWidth() {
		return super.getScreenWidth();
	}

	@Override
	public int getScreenHeight() {
		int height;
		if (isLandscape()) {
			// Height is one and a half page widths plus 20dp, so a pageWidth of 600 gives 900 plus
			// dip2px(20).
			height = (pageWidth * 3) / 2 + UiUtil.dip2px((ComicsReadActivity)activity, 20); // 留20个底部间隙
		} else {
			height = super.getScreenHeight();
		}
		return height;
	}

	@Override
	protected int getFooterHeight() {
		return isLandscape() ? 5 : super.getFooterHeight();
	}
}
