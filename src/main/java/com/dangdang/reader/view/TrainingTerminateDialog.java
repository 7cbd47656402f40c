/*
 * Two-button dialog with a text tip. onCreateD inflates the layout and looks up the tip and both
 * buttons. The left and right setters attach click handlers to cancel and confirm, and setInfo
 * replaces the tip at a fixed width. The setters use fields assigned in onCreateD, so they are
 * valid only after it has run.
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

public final class TrainingTerminateDialog extends BaseDialog{
    private CYTextView tipText;
    private DDButton sureButton;
    private DDButton cancelButton;
    
    public TrainingTerminateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TrainingTerminateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TrainingTerminateDialog(Context context) {
        super(context);
    }
    
    @Override
    public final void onCreateD() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.training_tip_terminate_dialog, null);
        setContentView(view);
        tipText = (CYTextView) view.findViewById(R.id.training_stop_tip_text);
        // Found through the dialog, which works because the content view was set just above.
        sureButton = (DDButton) findViewById(R.id.make_sure);
        cancelButton = (DDButton) findViewById(R.id.make_cancle);
    }
    
    public final void setOnLeftClickListener(View.OnClickListener listener){
        this.cancelButton.setOnClickListener(listener);
    }
    
    public final void setOnRightClickListener(View.OnClickListener listener){
        this.sureButton.setOnClickListener(listener);
    }
    
    public final void setInfo(String content){
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = tipText.getLayoutParams();
        // Width is the screen width minus 60dp; for example, 1440 px at density 4 gives 1200 px.
        params.width = screenW - Utils.dip2px(context, 60f);
        tipText.setLayoutParams(params);
        tipText.setWidth(params.width);
        tipText.setText(content);
    }
}
