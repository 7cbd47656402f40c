/*
 * Two-button sync dialog. onCreateD inflates the layout and looks up the tip text and both
 * buttons. The left and right setters attach click handlers to cancel and confirm. setInfo fills a
 * formatted tip from exactly three strings. The setters use fields assigned in onCreateD, so they
 * must be called only after it has run.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDButton;

public final class SyncDialog extends BaseDialog{
    private CYTextView tipText;
    private DDButton sureButton;
    private DDButton cancelButton;
    
    public SyncDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SyncDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SyncDialog(Context context) {
        super(context);
    }
    
    @Override
    public final void onCreateD() {
        View add = LayoutInflater.from(getContext()).inflate(R.layout.sync_dialog, null);
        setContentView(add);
        // Minimum width is the screen width minus 40dp; for example, a 1080 px screen at density 3
        // gives 960 px.
        add.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(context, 40f));
        this.tipText = (CYTextView) add.findViewById(R.id.tip);
        // Found through the dialog rather than the inflated view, which works because the content
        // view was set just above.
        this.sureButton = (DDButton) findViewById(R.id.make_sure);
        this.cancelButton = (DDButton) findViewById(R.id.make_cancle);
    }
    
    public final void setOnLeftClickListener(View.OnClickListener listener){
        this.cancelButton.setOnClickListener(listener);
    }
    
    public final void setOnRightClickListener(View.OnClickListener listener){
        this.sureButton.setOnClickListener(listener);
    }
    
    public final void setInfo(String... strs){
        // With null or any count other than three, the tip is left unchanged.
        if(strs != null && strs.length == 3){
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams params = tipText.getLayoutParams();
            // The tip is fixed to the screen width minus 60dp; for example, 1080 px at density 3
            // gives 900 px.
            params.width = screenW - Utils.dip2px(context, 60f);
            tipText.setLayoutParams(params);
            tipText.setWidth(params.width);
            // The three strings fill the format's placeholders in the order given.
            String text = String.format(context.getResources().getString(R.string.sync_cloudprogress_tip), strs[0], strs[1], strs[2]);
            tipText.setText(text);
        }
    }
}
