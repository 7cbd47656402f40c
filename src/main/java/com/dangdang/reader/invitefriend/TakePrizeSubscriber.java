/*
 * Handles the outcome of the prize request started from a TakePrizeDialog. Both outcomes first
 * close the loading indicator. Success opens the success page with the returned prize info, and an
 * error is routed by its code. Both paths end by posting an OnTakePrizeFinishedEvent on the
 * default EventBus, so listeners learn that the flow has ended.
 */
package com.dangdang.reader.invitefriend;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetPrizeResult;
import com.dangdang.reader.invitefriend.model.bean.OnTakePrizeFinishedEvent;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/*領獎請求的訂閱者*/
final class TakePrizeSubscriber extends Subscriber<RequestResult> {
    final TakePrizeDialog dialog/*對話框*/;

    TakePrizeSubscriber(TakePrizeDialog dialog/*對話框*/) {
        super();//調用父類構造函式
        this.dialog/*對話框*/ = dialog/*對話框*/;//參數賦值到成員
    }

    @Override
    public final void onCompleted() {
    }

    /*通知領獎流程結束*/
    private static void postPrizeFinishedEvent() {
        EventBus.getDefault().post(new OnTakePrizeFinishedEvent());
    }

    @Override
    public final void onError(Throwable e) {
        LoadingDialogUtil.dismiss();//進度條關閉
        int code = DangApiManager.getErrorCode(e);//獲取錯誤碼
        // Codes 100034 and 100046 open the failure page with the code and message, then close the
        // dialog. Any other code only shows a toast, and the dialog stays open unless the code is
        // 100045.
        if (code == 100034
                || code == 100046) {
            TakePrizeFailActivity.launch(dialog/*對話框*/.getActivity(),
                    code, DangApiManager.getErrorString(e));//打開領獎失敗頁面
            dialog/*對話框*/.dismiss();
        } else {
            UiUtil.showToast(dialog/*對話框*/.getActivity(), "\u9886\u5956\u5931\u8d25:" + DangApiManager.getErrorString(e));//提示信息
            if (code == 100045) {
                dialog/*對話框*/.dismiss();
            }
        }
        // Posted on every error path after the dialog handling, so listeners run whether or not
        // the dialog was closed.
        postPrizeFinishedEvent();
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();//進度條關閉
        UiUtil.showToast(dialog/*對話框*/.getActivity(), "\u9886\u5956\u6210\u529f");//提示信息
        // data is cast to GetPrizeResult after the toast is shown; data of another type throws
        // before the success page opens or the dialog closes.
        GetPrizeResult getPrizeResult = (GetPrizeResult) requestResult.data;//獲取領獎結果
        TakePrizeSuccessActivity.launch(dialog/*對話框*/.getActivity(),
                getPrizeResult.getPrizesInfo());//打開領獎成功頁面
        dialog/*對話框*/.dismiss();
        postPrizeFinishedEvent();
    }
}
