/*
 * Handles SquareActivity's two tab labels, the back button, the search menu and the first-use
 * guide overlay.
 */
package com.dangdang.reader.bar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.FirstGuideManager;

final class SquareClickListener implements View.OnClickListener {
	final SquareActivity activity;
	
	SquareClickListener(SquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_square_tv:
		    // The pager moves only when the tab actually changes. SquarePageChangeListener then
		    // stores the page and updates the tab highlight, and it also keeps currentTab correct
		    // after swipes.
		    if (activity.currentTab != 0) {
			activity.currentTab = 0;
			activity.viewPager.setCurrentItem(activity.currentTab);
		    }
		    break;
		case R.id.bar_hot_article_tv:
		    if(activity.currentTab != 1){
			activity.currentTab   =  1;
			activity.viewPager.setCurrentItem(activity.currentTab);
		    }
		    break;
		case R.id.common_back:
		    activity.finish();
		    break;
		case R.id.common_menu_btn:
		    Intent intent = new Intent(activity, SearchAndCreateBarActivity.class);
		    activity.startActivity(intent);
		    break;
		case R.id.square_guide:
		    // The guide is removed from its parent and the field set to null, so a second tap does
		    // nothing. The IS_FIRST_BAR_SQUARE_GUIDE flag is then set to false.
		    if(activity.guideView != null){
			((ViewGroup) activity.guideView.getParent()).removeView(activity.guideView);
			activity.guideView = null;
			System.gc();
			FirstGuideManager.getInstance(activity).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_BAR_SQUARE_GUIDE,false);
		    }
		    break;
		default:
		    break;
		}
	}
}
