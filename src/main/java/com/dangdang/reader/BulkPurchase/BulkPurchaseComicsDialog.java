/*
 * onCreateView builds one BulkPurchaseComicsConfirmFrag, gives it this dialog's arguments, the
 * confirmListener and this dialog as its event listener, and then calls onShow. onEvent dismisses
 * on EVENT_CLOSE or EVENT_PURCHASED, and onCancel forwards a cancel to the listener.
 * setConfirmListener must be called before the view is created, because the listener is handed to
 * the child only in onCreateView.
 */
package com.dangdang.reader.BulkPurchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dangdang.reader.R;
import com.dangdang.reader.view.TitleBarDialog.AbstractContentFragment;

/**
 * 漫画章节批量购买的对话框：只有确认页；关闭而没有确认时告诉调用方取消。
 */
public class BulkPurchaseComicsDialog extends DialogFragment implements AbstractContentFragment.OnEventListener {

    private BulkPurchaseComicsConfirmFrag.BulkPurchaseCallback confirmListener;

    public void setConfirmListener(BulkPurchaseComicsConfirmFrag.BulkPurchaseCallback listener) {
        this.confirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // requestWindowFeature must run before the dialog's content is set, which happens
            // after onCreateView returns. getDialog is null when the fragment isn't shown as a
            // dialog.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.bulk_purchase_dialog, container, false);
        BulkPurchaseComicsConfirmFrag fragment = new BulkPurchaseComicsConfirmFrag();
        // The child gets this dialog's whole argument bundle, which is where it finds "input".
        fragment.setArguments(getArguments());
        fragment.setConfirmListener(confirmListener);
        fragment.setOnEventListener(this);
        // replace rather than add leaves a single confirm page in the container, even when this
        // runs again.
        getChildFragmentManager().beginTransaction().replace(R.id.bulk_purchase_content, fragment).commit();
        if (confirmListener != null) {
            confirmListener.onShow();
        }
        return root;
    }

    @Override
    public void onEvent(AbstractContentFragment fragment, int event, Object data) {
        if (event == BulkPurchaseDialog.EVENT_CLOSE || event == BulkPurchaseDialog.EVENT_PURCHASED) {
            // dismissAllowingStateLoss doesn't throw after the host has saved its state. A dismiss
            // doesn't cancel the dialog, so onCancel reaches the listener only for a back press or
            // an outside touch.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
    }
}
