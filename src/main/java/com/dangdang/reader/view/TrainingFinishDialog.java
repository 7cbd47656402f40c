/*
 * Two-button dialog with no tip text. onCreateD inflates the layout and looks up the confirm and
 * cancel buttons. The left and right setters then attach click handlers to cancel and confirm, so
 * they can be called only after onCreateD has run.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.DDButton;

public final class TrainingFinishDialog extends BaseDialog {
    private DDButton sureButton;
    private DDButton cancelButton;

    public TrainingFinishDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TrainingFinishDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TrainingFinishDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreateD() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.training_tip_finish_dialog, null);
        setContentView(view);
        // The dialog's findViewById finds these only because the content view was set on the
        // previous line.
        sureButton = (DDButton) findViewById(R.id.make_sure);
        cancelButton = (DDButton) findViewById(R.id.make_cancle);
    }

    public final void setOnLeftClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public final void setOnRightClickListener(View.OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }
}
