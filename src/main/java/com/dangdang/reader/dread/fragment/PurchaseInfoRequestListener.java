/*
 * Handles the reply to the bulk-purchase info request for comic chapters. On success it shows a
 * BulkPurchaseComicsDialog carrying the result under the "input" key and wired to the captured
 * callback, so confirming there runs the purchase through that callback. On failure it hides the
 * loading animation first. Server code 12005 hands the chapter list to checkNetworkAndDownload.
 * Other failures show a toast with an HTTP or server message.
 */
package com.dangdang.reader.dread.fragment;

import android.os.Bundle;

import com.dangdang.reader.BulkPurchase.BulkPurchaseComicsConfirmFrag;
import com.dangdang.reader.BulkPurchase.BulkPurchaseComicsDialog;
import com.dangdang.reader.dread.ComicsDownloadManagerActivity;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseInfoComicsRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

final class PurchaseInfoRequestListener implements IRequestListener<BulkPurchaseGetPurchaseInfoComicsRequest.RequestResult>
{
    final AddDownloadFragment                                fragment;
    final BulkPurchaseComicsConfirmFrag.BulkPurchaseCallback mCallback;
    final List                                               mList;

    PurchaseInfoRequestListener(AddDownloadFragment fragment, BulkPurchaseComicsConfirmFrag.BulkPurchaseCallback callback, List list)
    {
        this.fragment = fragment;
        mCallback = callback;
        mList = list;
    }

    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult, BulkPurchaseGetPurchaseInfoComicsRequest.RequestResult requestResult)
    {
        BulkPurchaseComicsDialog bulkPurchaseComicsDialog = new BulkPurchaseComicsDialog();
        // The callback is set before show, so the dialog's confirm, cancel and show events reach
        // it.
        bulkPurchaseComicsDialog.setConfirmListener(mCallback);
        Bundle bundle = new Bundle();
        bundle.putSerializable("input", requestResult);
        bulkPurchaseComicsDialog.setArguments(bundle);
        // The dialog is shown under an empty tag through the fragment's manager.
        bulkPurchaseComicsDialog.show(fragment.getFragmentManager(), "");
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus serverStatus)
    {
        // The message stays empty when the HTTP code is 200 and serverStatus is null, so that case
        // shows an empty toast.
        String msg = "";
        ((ComicsDownloadManagerActivity) fragment.getActivity()).hideGifLoadingByUi();
        // A non-200 response takes precedence over any server status, e.g. code 500 produces the
        // server-error text followed by 500.
        if (netResult.mResponseCode != 200)
            msg = "服务器错误:" + netResult.mResponseCode;
        else if (serverStatus != null)
        {
            // Code 12005 skips the toast and continues with the network check and download for the
            // same list.
            if (serverStatus.code == 12005)
            {
                fragment.checkNetworkAndDownload(mList);
                return;
            }
            msg = serverStatus.message;
        }
        // The toast uses the fragment's context field.
        UiUtil.showToast(fragment.context, msg);
    }
}
