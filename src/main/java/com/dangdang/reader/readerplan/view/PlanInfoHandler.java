/*
 * Receives the result of the plan update request sent by PlanInfoClickListener and reacts only to
 * results whose action is "updatePlan". For message code 102 it shows the server's error message
 * in a toast, or a fixed fallback when none is given. For 101 it copies the trimmed edit text into
 * the dialog's PlanInfo, notifies the listener and hides the dialog.
 */
package com.dangdang.reader.readerplan.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.zframework.utils.UiUtil;

final class PlanInfoHandler extends Handler {
    final PlanInfoEditDialog owner;

    PlanInfoHandler(PlanInfoEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 请求失败
            case 102:
                // Messages whose obj is not a RequestResult, and results of any other action, are
                // ignored.
                if (msg.obj != null && msg.obj instanceof RequestResult) {
                    RequestResult result = (RequestResult) msg.obj;
                    if (result != null) {
                        String action = result.getAction();
                        if ("updatePlan".equals(action)) {
                            ResultExpCode errorCode = result.getExpCode();
                            String errorMessage;

                            // A null exception code or an empty message falls back to the fixed
                            // text.
                            if (errorCode != null && !TextUtils.isEmpty(errorCode.errorMessage)) {
                                errorMessage = errorCode.errorMessage;
                            } else {
                                errorMessage = "修改失败";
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
                        if ("updatePlan".equals(action)) {
                            if (owner.listener != null) {
                                // The new values are read again from the EditTexts, so PlanInfo
                                // gets what the fields hold when the result arrives. PlanInfo is
                                // only updated when a listener is set.
                                owner.planInfo.title = owner.titleEdit.getText().toString().trim();
                                owner.planInfo.desc = owner.descEdit.getText().toString().trim();
                                owner.listener.onSuccess(owner.planInfo);
                            }
                            // The dialog is hidden on success even when no listener is set.
                            owner.hideDialog();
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
