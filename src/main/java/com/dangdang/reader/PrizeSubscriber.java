/*
 * Subscriber for a prize request: each result opens a confirm dialog with only a right button,
 * showing the prize info. Errors are only logged with the API error text, so no dialog or toast
 * appears.
 */
package com.dangdang.reader;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetPrizeResult;
import com.dangdang.reader.utils.AppLifecycleMonitor;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.log.LogM;

import rx.Subscriber;

final class PrizeSubscriber extends Subscriber<RequestResult>
{
    final MainActivity activity;

    PrizeSubscriber(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onCompleted()
    {

    }

    public final void onError(Throwable t)
    {
        LogM.e("预领奖失败:"+DangApiManager.getErrorString(t));
    }

    public final void onNext(RequestResult result)
    {
        // result.data must be a GetPrizeResult; any other type throws ClassCastException here.
        GetPrizeResult prizeResult = (GetPrizeResult)result.data;
        // Uses the monitor's top activity rather than the stored MainActivity, so the dialog
        // appears over whichever screen is in front.
        ConfirmDialog dialog = new ConfirmDialog(AppLifecycleMonitor.getInstance().getTopActivity(),R.style.dialog_commonbg);
        dialog.setTitleInfo("领奖成功");
        dialog.setInfo(prizeResult.getPrizesInfo());
        dialog.hideLeftButton();
        dialog.setRightButtonText("知道了");
        dialog.setOnRightClickListener(new PrizeDialogDismissListener(this,dialog));
        dialog.show();
    }
}
