/*
 * Handles the result of the comics bulk-purchase info request. On success it shows a purchase
 * dialog built from the result and the book's default product id. On failure it shows a toast with
 * the HTTP code or the server's message.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;

import com.dangdang.reader.BulkPurchase.BulkPurchaseComicsDialog;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseInfoComicsRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

final class PartComicsPurchaseInfoListener implements IRequestListener<BulkPurchaseGetPurchaseInfoComicsRequest.RequestResult>
{
    final PartComicsReadActivity activity;
    
    PartComicsPurchaseInfoListener(PartComicsReadActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult,
        BulkPurchaseGetPurchaseInfoComicsRequest.RequestResult out)
    {
        BulkPurchaseComicsDialog dialog = new BulkPurchaseComicsDialog();
        Bundle arguments = new Bundle();
        // The request result goes into the arguments under key input, with the default pid under
        // key pid.
        arguments.putSerializable("input", out);
        arguments.putString("pid", this.activity.readInfo
            .getDefaultPid());
        dialog.setArguments(arguments);
        // The dialog is shown through the activity's support fragment manager with an empty tag.
        dialog.show(this.activity.getSupportFragmentManager(), "");
    }
    
    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult,
        IRequestListener.ServerStatus serverStatus)
    {
        String message = "";
        // 0xC8 is HTTP 200. A code such as 500 shows 服务器错误 (server error) followed by the code. A
        // 200 with a server status shows that status message. A 200 with no status leaves the
        // message empty.
        if (netResult.mResponseCode != 0xC8)
        {
            message = "服务器错误:" + netResult.mResponseCode;
        }
        else if (serverStatus != null)
        {
            message = serverStatus.message;
        }
        
        // The toast is shown even when the message is empty.
        UiUtil.showToast(this.activity.getApplicationContext(), message);
    }
}
