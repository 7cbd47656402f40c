/*
 * Shows a centered, 253 dp wide dialog whose two buttons PresaleDialogClickListener routes to the
 * given ShoppingCartPaperBookFragment. The dialog is built on the first show() and reused, and is
 * rebuilt only when its owner activity is missing or finishing.
 */
package com.dangdang.reader.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dangdang.reader.R;
import com.dangdang.reader.shoppingcart.fragment.ShoppingCartPaperBookFragment;
import com.dangdang.zframework.utils.UiUtil;

public final class PresaleSettleDialog {
    /**
     * Package-visible so PresaleDialogClickListener can dismiss it; null until the first show().
     */
    Dialog dialog;
    private Context context;
    private View contentView;
    private View.OnClickListener clickListener = new PresaleDialogClickListener(this);
    /**
     * Target of both button actions; when null, the buttons only dismiss.
     */
    ShoppingCartPaperBookFragment fragment;

    public PresaleSettleDialog(Context context, ShoppingCartPaperBookFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public final void show() {
        boolean dialogNeedInit = false;
        if(dialog == null) {
            dialogNeedInit = true;
        } else {
            if(dialog.getOwnerActivity() == null) {
                dialogNeedInit = true;
            } else if(dialog.getOwnerActivity().isFinishing()) {
                dialogNeedInit = true;
            }
        }
        // Building here also binds the buttons, since a reused dialog keeps the listeners set when
        // it was built.
        if(dialogNeedInit) {
            dialog = new Dialog(context, R.style.deleteDialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.store_paper_book_settle_account_pre_sale_dialog, null);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            // A ColorDrawable of color 0 makes the window background transparent, leaving only the
            // inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(true);
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = UiUtil.dip2px(context, 253);
            lp.y = -2;
            dialogWindow.setAttributes(lp);
            contentView.findViewById(R.id.left_btn).setOnClickListener(clickListener);
            contentView.findViewById(R.id.right_btn).setOnClickListener(clickListener);
        }
        dialog.show();
    }
}
