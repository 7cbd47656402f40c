/*
 * Confirm handler of the video dialog. If the check box is selected,
 * saveOnlineVideoUseMobile(true) records the choice. Then the dialog closes and the controller
 * plays the video with the rectangle, note text, anchor, index and flag captured at construction.
 */
package com.dangdang.reader.dread.core.epub;

import android.graphics.Rect;
import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.CheckBoxDialog;

final class OnlineVideoAllowClickListener implements View.OnClickListener{
	final CheckBoxDialog dialog;
	final EpubReadController owner;
	final boolean saveFlag;
	final Rect rect;
	final String noteText;
	final String noteAnchor;
	final int noteIndex;
	
	OnlineVideoAllowClickListener(EpubReadController controller, CheckBoxDialog confirmDlg, Rect r, String note, String anchor, int index, boolean savedFlag){
		this.owner = controller;
		this.dialog = confirmDlg;
		rect = r;
		noteText = note;
		noteAnchor = anchor;
		noteIndex = index;
		saveFlag = savedFlag;
	}

	@Override
	public final void onClick(View view){
		if(dialog.isSelect()){
            ReadConfig.getConfig().saveOnlineVideoUseMobile(true, owner.getContext());
		}
		
		dialog.dismiss();
		owner.playVideo(rect, noteText, noteAnchor, noteIndex, saveFlag);
	}
}
