/*
 * Two-button dialog with a text tip. onCreateD inflates the layout and looks up the tip and both
 * buttons. The left and right setters then attach click handlers to cancel and confirm, and
 * setInfo replaces the tip at a fixed width. The setters use fields assigned in onCreateD, so they
 * are valid only after it has run.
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

public final class TrainingChooseStartDialog extends BaseDialog {
    private CYTextView tipText;
    private DDButton sureButton;
    private DDButton cancelButton;

    public TrainingChooseStartDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TrainingChooseStartDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TrainingChooseStartDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreateD() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.training_tip_choose_start_dialog, null);
        setContentView(view);
        // The tip comes from the inflated view, while the buttons are found through the dialog
        // after setContentView.
        tipText = (CYTextView) view.findViewById(R.id.training_choose_start_tip_tv);
        sureButton = (DDButton) findViewById(R.id.make_sure);
        cancelButton = (DDButton) findViewById(R.id.make_cancle);
    }

    public final void setOnLeftClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public final void setOnRightClickListener(View.OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }

    public final void setInfo(String content) {
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = tipText.getLayoutParams();
        // Width is the screen width minus 60dp; for example, 720 px at density 2 gives 600 px.
        params.width = screenW - Utils.dip2px(context, 60f);
        tipText.setLayoutParams(params);
        tipText.setWidth(params.width);
        tipText.setText(content);
    }
}
