/*
 * Dialog that asks whether to download free fonts; onCreateD inflates its layout, sets the hint
 * text and attaches one listener per button. The auto-download button hands the click on to
 * rightClickListener, while the other button opens FontDownloadTipDialog instead.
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

public final class FontDownloadDialog extends BaseDialog
{
    private TextView tipView;
    private DDButton autoDownloadButton;
    private DDButton noDownloadButton;
    /**
     * Package-private so FontAutoDownloadClickListener can forward to it; stays null until
     * setOnRightClickListener is called.
     */
    View.OnClickListener rightClickListener;
    
    public FontDownloadDialog(Context ctx)
    {
        super(ctx, R.style.Dialog_NoBackground);
    }
    
    @Override
    public void onCreateD()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.font_dialog1, null);
        setContentView(view);
        
        // Minimum width is the screen width minus Utils.dip2px(context, 40); if that call returns
        // 120 on a 1080-pixel screen, the dialog is at least 960 pixels wide.
        int w = context.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(context, 40);
        view.setMinimumWidth(w);
        
        tipView = (TextView) view.findViewById(R.id.tip);
        tipView.setText(R.string.toolbar_font_hint_dialog1);
        
        this.autoDownloadButton = (DDButton) findViewById(R.id.font_auto_download);
        this.noDownloadButton = (DDButton) findViewById(R.id.font_no_download);
        noDownloadButton.setOnClickListener(new FontNoDownloadClickListener(this));
    	autoDownloadButton.setOnClickListener(new FontAutoDownloadClickListener(this));
    }
    
    public void setOnRightClickListener(View.OnClickListener listener)
    {
        this.rightClickListener = listener;
    }
}
