/*
 * Receives the result of the quit request and acts only on results whose action is "quitReadPlan".
 * For message code 102 it shows the server's error text in a toast, or a fixed fallback. For 101
 * it notifies the dialog's listener, shows a confirmation toast and dismisses the dialog.
 */
package com.dangdang.reader.readerplan.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.zframework.utils.UiUtil;

final class QuitPlanHandler extends Handler {
    final QuitPlanDialog owner;

    QuitPlanHandler(QuitPlanDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 请求失败
            case 102:
                // Anything other than a RequestResult, or a result of another action, is ignored.
                if (msg.obj != null && msg.obj instanceof RequestResult) {
                    RequestResult result = (RequestResult) msg.obj;
                    if (result != null) {
                        String action = result.getAction();
                        if ("quitReadPlan".equals(action)) {
                            ResultExpCode errorCode = result.getExpCode();
                            String errorMessage;
                            // A null exception code or an empty message selects the fixed fallback
                            // text.
                            if (errorCode != null && !TextUtils.isEmpty(errorCode.errorMessage)) {
                                errorMessage = errorCode.errorMessage;
                            } else {
                                errorMessage = "退出计划失败";
                            }
                            UiUtil.showToast(owner.context, errorMessage);
                        }
                    }
                }
                break;
            // 请求成功
            case 101: {
                if (msg.obj != null && msg.obj instanceof RequestResult) {
                    RequestResult result = (RequestResult) msg.obj;
                    if (result != null) {
                        String action = result.getAction();
                        if ("quitReadPlan".equals(action)) {
                            // The listener runs before the toast and the dismissal, and those two
                            // happen even when no listener is set.
                            if (owner.listener != null) {
                                owner.listener.onSuccess();
                            }
                            UiUtil.showToast(owner.context, "已退出此计划");
                            owner.dismissDialog();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
