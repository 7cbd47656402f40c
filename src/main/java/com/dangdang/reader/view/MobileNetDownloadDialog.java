/*
 * Builds a centred popup dialog, 254 dp wide, from the mobile-net download prompt layout, and lets
 * callers attach their own click handlers to its left and right text views.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

public final class MobileNetDownloadDialog extends BasePopupDialog {

	private Context     	  context;
	private View 			  view;
	private View.OnClickListener   clickListener = new MobileNetDialogClickListener(this);

	public MobileNetDownloadDialog(Context context) {
		this.context       = context;
		int widthPx  = UiUtil.dip2px(context, 254.0F);
		int width = widthPx;
		view = LayoutInflater.from(context).inflate(R.layout.mobile_net_download_prompt_dialog, null);
		// The layout is inflated before this call because the two setters later look up left_tv
		// and right_tv inside this same view.
		super.setupDialog(context, view, Gravity.CENTER, width);
	}

	public final void setOnLeftClickListener(View.OnClickListener ocl)
	{
		view.findViewById(R.id.left_tv).setOnClickListener(ocl);
	}
	public final void setOnRightClickListener(View.OnClickListener ocl)
	{
		view.findViewById(R.id.right_tv).setOnClickListener(ocl);
	}

	@Override
	protected final void setListener(View v) {
	}

}
