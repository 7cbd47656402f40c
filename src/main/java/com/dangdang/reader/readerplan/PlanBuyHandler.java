/*
 * Carries a PlanBuyHelper's request replies back to the thread that created it. Every message
 * first hides the loading indicator. After that, what 101 sends a RequestResult to the helper's
 * success path and 102 sends it to the failure path.
 */
package com.dangdang.reader.readerplan;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.request.RequestResult;

final class PlanBuyHandler extends Handler {
    final PlanBuyHelper owner;

    PlanBuyHandler(PlanBuyHelper planbuyhelper) {
        owner = planbuyhelper;
    }

    public final void handleMessage(Message message) {
        owner.hideLoading();
        switch (message.what) {
        case 101:
            // When obj is not a RequestResult, the reply is dropped without a toast or any
            // follow-up, and only the hidden loading remains as a sign.
            if (message.obj != null && message.obj instanceof RequestResult) {
                RequestResult result = (RequestResult) message.obj;
                PlanBuyHelper.dealRequestSuccess(owner, result);
            }
            break;
        case 102:
            if (message.obj != null && message.obj instanceof RequestResult) {
                RequestResult result = (RequestResult) message.obj;
                PlanBuyHelper.dealRequestFailed(owner, result);
            }
            break;
        default:
            break;
        }
    }

}
