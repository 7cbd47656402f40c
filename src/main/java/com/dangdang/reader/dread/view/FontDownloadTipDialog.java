/*
 * Single-button tip dialog: onCreateD inflates its layout and wires the OK button to
 * FontTipOkClickListener, which only dismisses it.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BaseDialog;
import com.dangdang.zframework.view.DDButton;

public final class FontDownloadTipDialog extends BaseDialog
{
    private TextView tipView;
    private DDButton okButton;
    
    public FontDownloadTipDialog(Context ctx)
    {
        super(ctx, R.style.Dialog_NoBackground);
    }
    
    @Override
    public void onCreateD()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.font_dialog2, null);
        setContentView(view);
        
        // Same sizing as FontDownloadDialog: the screen width minus Utils.dip2px(context, 40).
        int w = context.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(context, 40);
        view.setMinimumWidth(w);
        
        // tipView is assigned only here, so setInfo can set text only after onCreateD has run.
        tipView = (TextView) view.findViewById(R.id.tip);
        
        okButton = (DDButton) findViewById(R.id.font_download_ok);
        okButton.setOnClickListener(new FontTipOkClickListener(this));
    }
    
    public void setInfo(int resId)
    {
        tipView.setText(resId);
    }
}
