/*
 * Receives the checkVipPopup result on the main thread and shows a confirm dialog about VIP
 * expiry, with renewal on the left button and dismissal on the right. Errors are only logged at
 * debug level with the API error code and text, and completion does nothing.
 */
package com.dangdang.reader.shelf;

import android.text.TextUtils;

import com.dangdang.reader.MonthlyPay.model.CheckVipPopupResult;
import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.log.LogM;

import rx.Subscriber;

/**
 * 显示VIP到期弹窗
 */
final class VipExpiryPopupSubscriber extends Subscriber<RequestResult>
{
    final ShelfActivity activity;

    VipExpiryPopupSubscriber(final ShelfActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCompleted()
    {
    }

    @Override
    public final void onError(final Throwable e)
    {
        LogM.d("checkVipPopup, result: " + DangApiManager.getErrorCode(e) + "--" + DangApiManager.getErrorString(e));
    }

    @Override
    public final void onNext(final RequestResult t)
    {
        // The data must be a CheckVipPopupResult; every onNext shows a dialog, whatever the result
        // contains.
        CheckVipPopupResult result = (CheckVipPopupResult) t.data;
        ConfirmDialog dialog = new ConfirmDialog(activity, R.style.dialog_commonbg);
        dialog.setTitleInfo("VIP到期");
        String message = result.getPopupMessage();
        // A null or empty server message falls back to the built-in text.
        if (TextUtils.isEmpty(message))
            message = "您的VIP已到期，续费享受无限畅读带来的乐趣吧！";
        dialog.setInfo(message);
        dialog.setLeftButtonText("继续付费畅读");
        // Both button handlers get the same dialog instance so each can dismiss it after acting.
        dialog.setOnLeftClickListener(new RemindPayClickListener(this, dialog));
        dialog.setRightButtonText("以后再买");
        dialog.setOnRightClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }
}
