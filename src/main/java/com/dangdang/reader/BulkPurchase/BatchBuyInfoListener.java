/*
 * Callback for the batch-buy info request. On success, it swaps the bulk purchase dialog's content
 * for a confirm fragment built from the response; on failure, it shows a toast. Both paths first
 * dismiss the shared loading dialog.
 */
package com.dangdang.reader.BulkPurchase;

import android.os.Bundle;

import com.dangdang.reader.request.GetBatchBuyInfoV2Request;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.reader.view.TitleBarDialog.AbstractContentFragment;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

final class BatchBuyInfoListener implements IRequestListener<GetBatchBuyInfoV2Request.RequestResult> {
    final BulkPurchaseDialog dialog;
    /**
     * Chapter count given at construction and forwarded to the confirm fragment under
     * "chapterCount".
     */
    final int chapterCount;

    BatchBuyInfoListener(BulkPurchaseDialog dialog, int i) {
        this.dialog = dialog;
        this.chapterCount = i;
    }

    public final void onRequestSuccess(OnCommandListener.NetResult netresult, GetBatchBuyInfoV2Request.RequestResult requestresult) {
        LoadingDialogUtil.dismiss();
        AbstractContentFragment fragment = new BulkPurchaseConfirmFrag();
        Bundle bundle = new Bundle();
        // "input" holds the whole response, and "pid" is copied from the dialog's own arguments,
        // so the dialog must have been created with arguments.
        bundle.putSerializable("input", requestresult);
        bundle.putString("pid", dialog.getArguments().getString("pid"));
        bundle.putInt("chapterCount", chapterCount);
        fragment.setArguments(bundle);
        // The dialog itself receives the new fragment's events.
        fragment.setOnEventListener(dialog);
        dialog.switchContent(fragment);
    }

    public final void onRequestFailed(OnCommandListener.NetResult netresult, ServerStatus serverstatus) {
        LoadingDialogUtil.dismiss();
        // Message choice: a non-200 code gives a fixed prefix plus the code (for example, 500
        // appends "500"). A 200 code uses the server status message, and a 200 code with a null
        // status leaves the toast text empty.
        String msg = "";
        if (netresult.mResponseCode != 200)
            msg = (new StringBuilder("\u670D\u52A1\u5668\u9519\u8BEF:")).append(netresult.mResponseCode).toString();
        else if (serverstatus != null)
            msg = serverstatus.message;
        UiUtil.showToast(dialog.getActivity(), msg);
    }
}
