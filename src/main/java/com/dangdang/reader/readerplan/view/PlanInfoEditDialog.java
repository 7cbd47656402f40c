/*
 * Shows a centered dialog for editing a reading plan's title and description, prefilled from the
 * PlanInfo passed in. The dialog holds the EditTexts and the handler that the two helper classes
 * use. PlanInfoClickListener reads the fields and sends the update request with that handler. On a
 * successful result, PlanInfoHandler copies the trimmed text back into the same PlanInfo, calls
 * the OnSuccessListener and hides the dialog. showDialog must run before any click, since it
 * builds the views both helpers read.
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
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

public final class PlanInfoEditDialog {
    /**
     * These fields are package-private so the click listener and the handler can reach them.
     * titleEdit and descEdit stay null until showDialog builds the view.
     */
    Context context;
    PlanInfo planInfo;
    OnSuccessListener listener;
    EditText titleEdit, descEdit;

    private Dialog dialog;
    private View dialogView;

    /**
     * This handler is created along with the dialog object, so it runs on the looper of the thread
     * that constructs PlanInfoEditDialog.
     */
    Handler handler = new PlanInfoHandler(this);
    private View.OnClickListener clickListener = new PlanInfoClickListener(this);

    public PlanInfoEditDialog(Context context, PlanInfo planInfo, OnSuccessListener listener) {
        this.context = context;
        this.planInfo = planInfo;
        this.listener = listener;
    }

    public final void showDialog() {
        if (context != null && planInfo != null) {
            // The view is rebuilt when no dialog exists yet, or when its owner activity is missing
            // or finishing. Otherwise the existing dialog is shown again, still holding whatever
            // text the user left in it.
            if (dialog == null || dialog.getOwnerActivity() == null
                    || dialog.getOwnerActivity().isFinishing()) {

                dialog = new Dialog(context, R.style.deleteDialog);
                dialogView = LayoutInflater.from(context).inflate(R.layout.rp_plan_info_edit_dialog, null);
                dialog.setContentView(dialogView);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setCanceledOnTouchOutside(true);

                // 设置window属性
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The dialog is 80% of the display width; a 1080-pixel-wide display gives 864
                // pixels.
                layoutParams.width = (int) (DeviceUtil.getInstance(context).getDisplayWidth() * 0.8F);
                layoutParams.y = -2;
                window.setAttributes(layoutParams);

                titleEdit = (EditText) dialogView.findViewById(R.id.info_et);
                // 设置标题
                titleEdit.setText(planInfo.title);
                // The cursor goes to the end of the title but no further than index 20: a
                // 30-character title leaves it at 20, a 12-character one at 12. planInfo.title and
                // desc must be non-null, since length() is called on them.
                titleEdit.setSelection(planInfo.title.length() > 20 ? 20 : planInfo.title.length());
                // 弹出输入法
                UiUtil.showSoftInput(titleEdit);

                descEdit = (EditText) dialogView.findViewById(R.id.desc_et);
                // 设置简介
                descEdit.setText(planInfo.desc);
                // The same rule applies to the description, with a cap of 50.
                descEdit.setSelection(planInfo.desc.length() > 50 ? 50 : planInfo.desc.length());

                // 左右两侧点击事件
                dialogView.findViewById(R.id.left_btn).setOnClickListener(clickListener);
                dialogView.findViewById(R.id.right_btn).setOnClickListener(clickListener);
            }
            dialog.show();
        }
    }

    /**
     * Does nothing if showDialog has never built a dialog.
     */
    public final void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false until showDialog has built a dialog.
     */
    public final boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Plan data shared with the caller. On success, the handler writes the edited title and desc
     * into this same object before passing it to OnSuccessListener.
     */
    public static final class PlanInfo {
        public String planId;
        public String title;
        public String desc;
    }

    public interface OnSuccessListener {
        void onSuccess(PlanInfo info);
    }
}
