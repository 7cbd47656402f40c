/*
 * Asks the hosting detail activity to load the book bar list when the "more" entry is clicked,
 * ignoring clicks that ClickUtil.checkFastClick() flags.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.store.StoreBookDetailBaseActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class BookBarMoreClickListener implements View.OnClickListener {
	final StoreBookDetailBookBarListView bookBarList;
	
	BookBarMoreClickListener(StoreBookDetailBookBarListView bookBarList) {
		this.bookBarList = bookBarList;
	}

	@Override
	public void onClick(View v) {
		if(!ClickUtil.checkFastClick()) {
	    	// Any other kind of context makes the click do nothing. Otherwise getBarList is called
	    	// with true and an empty string.
	    	if(bookBarList.context instanceof StoreBookDetailBaseActivity) 
	    		((StoreBookDetailBaseActivity)bookBarList.context).getBarList(true,"");
		}
	}
}
