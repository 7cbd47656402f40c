/*
 * Shows a centered dialog asking why the user is quitting a reading plan, with four reason
 * checkboxes and a feedback field. QuitPlanClickListener validates the input and sends the quit
 * request for planId using this object's handler. On a successful result, QuitPlanHandler notifies
 * the QuitListener and dismisses the dialog. The checkboxes and EditText are set only once
 * showDialog has built the view.
 */
package com.dangdang.reader.readerplan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.DeviceUtil;

public final class QuitPlanDialog {
    /**
     * These fields are package-private so the click listener and the handler can reach them.
     */
    Context context;
    String planId;
    QuitListener listener;
    CheckBox checkBox0, checkBox1, checkBox2, checkBox3;
    EditText feedbackEdit;

    private Dialog dialog;
    private View dialogView;

    /**
     * Bound to the looper of the thread that creates the dialog object.
     */
    Handler handler = new QuitPlanHandler(this);
    private View.OnClickListener clickListener = new QuitPlanClickListener(this);

    public QuitPlanDialog(Context context, String planId, QuitListener listener) {
        this.context = context;
        this.listener = listener;
        this.planId = planId;
    }

    public final void showDialog() {
        // Only context is checked here; a null planId still lets the dialog open and is passed on
        // to the request unchanged.
        if (context != null) {
            // The dialog is rebuilt when absent or when its owner activity is missing or
            // finishing. Otherwise the same dialog reappears with the earlier choices and text
            // still in it.
            if (dialog == null || dialog.getOwnerActivity() == null
                    || dialog.getOwnerActivity().isFinishing()) {

                dialog = new Dialog(context, R.style.deleteDialog);
                dialogView = LayoutInflater.from(context).inflate(R.layout.rp_plan_quit_dialog, null);
                dialog.setContentView(dialogView);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setCanceledOnTouchOutside(true);

                // 设置window属性
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The dialog is 80% of the display width, for example 864 pixels on a 1080-pixel
                // display.
                layoutParams.width = (int) (DeviceUtil.getInstance(context).getDisplayWidth() * 0.8F);
                layoutParams.y = -2;
                window.setAttributes(layoutParams);

                checkBox0 = (CheckBox) dialogView.findViewById(R.id.checkbox0);
                checkBox1 = (CheckBox) dialogView.findViewById(R.id.checkbox1);
                checkBox2 = (CheckBox) dialogView.findViewById(R.id.checkbox2);
                checkBox3 = (CheckBox) dialogView.findViewById(R.id.checkbox3);
                feedbackEdit = (EditText) dialogView.findViewById(R.id.quit_edit_tv);

                // 左右两侧点击事件
                dialogView.findViewById(R.id.left_btn).setOnClickListener(clickListener);
                dialogView.findViewById(R.id.right_btn).setOnClickListener(clickListener);
            }
            dialog.show();
        }
    }

    /**
     * Package-private and used by the listener and the handler; does nothing before showDialog has
     * run.
     */
    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false until a dialog has been built.
     */
    public final boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Called only on success; failures are reported by a toast in QuitPlanHandler.
     */
    public interface QuitListener {
        void onSuccess();
    }
}
