/*
 * Counterpart of the allow handler: with the check box selected it saves the forbid setting, then
 * only dismisses the dialog without playing anything.
 */
package com.dangdang.reader.dread.core.epub;

import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.CheckBoxDialog;

final class OnlineVideoForbidClickListener implements View.OnClickListener{
	final CheckBoxDialog dialog;
	final EpubReadController owner;
	
	OnlineVideoForbidClickListener(EpubReadController controller, CheckBoxDialog confirmDlg){
		this.owner = controller;
		this.dialog = confirmDlg;
	}
	
	@Override
	public final void onClick(View view){
		if(dialog.isSelect()){
            ReadConfig.getConfig().saveOnlineVideoUseMobileForbid(true, owner.getContext());
		}
		
		dialog.dismiss();
	}
	
}
