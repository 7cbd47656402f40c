/*
 * Receives the result of a request made from the paper book detail screen and picks the type
 * passed to checkNetworkAndDownload. The loading dialog is dismissed first on both success and
 * error. onCompleted does nothing, so all handling happens in onNext and onError.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

final class PaperBookDetailRequestSubscriber extends Subscriber<RequestResult> {
    final StorePaperBookDetailActivity activity;

    PaperBookDetailRequestSubscriber(StorePaperBookDetailActivity storepaperbookdetailactivity)
    {
        activity = storepaperbookdetailactivity;
    }

    @Override
    public final void onCompleted()
    {
    }

    @Override
    public final void onError(Throwable throwable)
    {
        LoadingDialogUtil.dismiss();
        // Error code -1 only shows the error text as a toast and downloads nothing.
        if(DangApiManager.getErrorCode(throwable) == -1)
        {
            UiUtil.showToast(activity, DangApiManager.getErrorString(throwable));
            return;
        }
        // For code 27008 the type follows the ebook's status: 1 when initEbookStatus returns
        // BORROW_NOT_OUT_OF_DATE, otherwise 0. Every other error code uses type 3, the same type
        // as success.
        if(DangApiManager.getErrorCode(throwable) == 27008)
        {
            int type;
            if(StoreEbookDetailHandle.initEbookStatus(activity, activity.ebook) == StoreEbookDetailHandle.EbookStatus.BORROW_NOT_OUT_OF_DATE)
            {
                type = 1;
            } else
            {
                type = 0;
            }
            activity.checkNetworkAndDownload(type);
            return;
        } else
        {
            activity.checkNetworkAndDownload(3);
            return;
        }
    }

    @Override
    public final void onNext(RequestResult requestresult)
    {
        LoadingDialogUtil.dismiss();
        activity.checkNetworkAndDownload(3);
    }
}
