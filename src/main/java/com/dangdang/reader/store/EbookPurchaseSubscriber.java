/*
 * Ends the monthly-download request stream for the e-book detail page. Success dismisses the
 * loading dialog and calls onMonthlyDownloadFinished. On failure, code -1 shows the error text as
 * a toast, and code 27008 opens a confirm dialog with buy and return-book buttons. Any other code
 * falls through to onMonthlyDownloadFinished, as on success.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

/**
 * Subscribe the request result; error code 27008 shows the monthly download limit dialog
 */
final class EbookPurchaseSubscriber extends Subscriber<RequestResult> {

    final StoreEBookDetailActivity activity;

    EbookPurchaseSubscriber(StoreEBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        // Dismissed first so the loading dialog is gone whichever branch follows.
        LoadingDialogUtil.dismiss();

        if (DangApiManager.getErrorCode(e) == -1) {
            UiUtil.showToast(activity, DangApiManager.getErrorString(e));

        } else if (DangApiManager.getErrorCode(e) == 27008) {

            ConfirmDialog pd = new ConfirmDialog(activity, R.style.dialog_commonbg);
            pd.setTitleInfo("提示");
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(true);
            pd.setInfo("您已经超过包月下载数量上限，需要还书后才可以再次下载，购买图书不算包月下载数量。");
            pd.setLeftButtonText("购买此书");
            pd.setOnLeftClickListener(new DialogDismissClickListener(this, pd));
            pd.setRightButtonText("去还书");
            // The right button's handler receives this subscriber and the dialog, like the left
            // one.
            pd.setOnRightClickListener(new ShelfCloudClickListener(this, pd));
            pd.show();
        } else {
            activity.onMonthlyDownloadFinished();
        }
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();
        activity.onMonthlyDownloadFinished();
    }
}
