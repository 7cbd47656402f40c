/*
 * Shows a confirm-or-cancel dialog for one activity, built from the custom_dialog layout and three
 * text slots, and keeps the latest one so dismiss can close it. Texts arrive either as strings or
 * as string resource IDs resolved through the activity; the preset methods pass fixed texts to
 * these overloads. A single click listener goes to the dialog, and an optional dismiss callback is
 * supported only by the string overload.
 */
package com.dangdang.reader.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.view.ConfirmCancelDialog;

public class CustomDialogHelper {
    /**
     * Most recently shown dialog; dismiss acts only on this one.
     */
    private ConfirmCancelDialog dialog;
    private Activity activity;

    public CustomDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public final void showCustomDialog(String firstText, String secondText, String thirdText, View.OnClickListener cancelEnsureButtonListener) {
        showCustomDialog(firstText, secondText, thirdText, cancelEnsureButtonListener, null);
    }

    public final void showCustomDialog(String firstText, String secondText, String thirdText, View.OnClickListener cancelEnsureButtonListener, PopupWindow2.DismissCallback dismissListener) {
        // Inflated with no parent on each call, so every dialog gets a fresh view.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
        dialog = new ConfirmCancelDialog(activity, view, cancelEnsureButtonListener);
        dialog.setText(firstText, secondText, thirdText);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

    public final void showCustomDialog(int firstTextId, int secondTextId, int thirdTestId, View.OnClickListener cancelEnsureButtonListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
        dialog = new ConfirmCancelDialog(activity, view, cancelEnsureButtonListener);
        // Each ID is resolved with getString; no dismiss callback can be set here.
        dialog.setText(activity.getString(firstTextId), activity.getString(secondTextId), activity.getString(thirdTestId));
        dialog.show();
    }

    /**
     * 删除提示语
     */
    public final void showHomeDeleteDialog(View.OnClickListener cancelEnsureButtonListener) {
        showCustomDialog(R.string.delete_homemessage_tip, R.string.Ensure, R.string.Cancel, cancelEnsureButtonListener);
    }

    public final void showImBottomDialog(View.OnClickListener bottomButtonListener) {
        showCustomDialog("", activity.getString(R.string.str_message_ta), activity.getString(R.string.str_cancel_attention), bottomButtonListener);
    }

    public final void showVoteSuccessDialog(View.OnClickListener cancelEnsureButtonListener, PopupWindow2.DismissCallback dismissListener) {
        showCustomDialog("今天投票机会已用完\n每完成一笔电子书订单可多投一票！", "去书城", "取消", cancelEnsureButtonListener, dismissListener);
    }

    public final void dismiss() {
        // Exceptions while closing are printed and swallowed, so callers never see them.
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the listener and the field lets a repeated call find null and do
                // nothing.
                dialog.setListener(null);
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
