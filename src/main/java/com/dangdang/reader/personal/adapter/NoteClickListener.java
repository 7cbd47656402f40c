/*
 * Opens the note detail screen for the clicked book with its product id and note count, ignoring
 * taps that the fast-click check rejects.
 */
package com.dangdang.reader.personal.adapter;

import android.view.View;

import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.PersonalBookNoteDetailActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class NoteClickListener implements View.OnClickListener {

	final CardItem item;
	final NoteAdapter adapter;
	
	NoteClickListener(NoteAdapter cardAdapter, CardItem cardItem) {
		adapter = cardAdapter;
		item = cardItem;
	}
	@Override
	public void onClick(View v) {
		if (ClickUtil.checkFastClick())
			return;
		
		PersonalBookNoteDetailActivity.launch(adapter.context, item.productId,
				item.count);
	}
}
