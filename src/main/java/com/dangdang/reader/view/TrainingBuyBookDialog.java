/*
 * Two-button dialog with a text tip. onCreateD inflates the layout and looks up the tip and the
 * two buttons. The setters then attach click handlers, replace the tip and rename the left button.
 * Every setter uses fields assigned in onCreateD, so it must be called only after that has run.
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

public final class TrainingBuyBookDialog extends BaseDialog {
    private CYTextView tipText;
    private DDButton sureButton;
    private DDButton cancelButton;

    public TrainingBuyBookDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TrainingBuyBookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TrainingBuyBookDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreateD() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.training_tip_buybook_dialog, null);
        setContentView(view);
        // The tip comes from the inflated view, while the buttons below are found through the
        // dialog, which works once the content is set.
        tipText = (CYTextView) view.findViewById(R.id.training_buybook_tip);
        sureButton = (DDButton) findViewById(R.id.make_sure);
        cancelButton = (DDButton) findViewById(R.id.make_cancle);
    }

    public final void setOnLeftClickListener(View.OnClickListener listener) {
        // Left is the cancel button and right is the confirm button.
        cancelButton.setOnClickListener(listener);
    }

    public final void setOnRightClickListener(View.OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }

    public final void setInfo(String content) {
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = tipText.getLayoutParams();
        // The tip is fixed to the screen width minus 60dp; for example, 1080 px at density 3 gives
        // 900 px. The width is set both in the layout params and on the view.
        params.width = screenW - Utils.dip2px(context, 60f);
        tipText.setLayoutParams(params);
        tipText.setWidth(params.width);
        tipText.setText(content);
    }
    
    public final void setLeftBtn(String btn){
        // Only the label changes; the left button's click handler is kept.
        cancelButton.setText(btn);
    }
}
