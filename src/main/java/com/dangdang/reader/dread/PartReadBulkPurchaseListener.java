/*
 * Receives bulk-purchase options and opens a BulkPurchaseDialog with them. Both callbacks first
 * hide the activity's loading animation. On success the options, a starting chapter number, the
 * chapter id given at construction, a media channel id of 0 and the default pid become the
 * dialog's arguments.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;

import com.dangdang.reader.BulkPurchase.BulkPurchaseDialog;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseOptionsRequestV2;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

final class PartReadBulkPurchaseListener implements IRequestListener<BulkPurchaseGetPurchaseOptionsRequestV2.RequestResult> {
    final PartReadActivity activity;
    final long chapterId;

    PartReadBulkPurchaseListener(PartReadActivity activity, long chapterId) {
        this.activity = activity;
        this.chapterId = chapterId;
    }

    @Override
    public void onRequestSuccess(OnCommandListener.NetResult netResult, BulkPurchaseGetPurchaseOptionsRequestV2.RequestResult requsetResult) {
        activity.hideGifLoadingByUi();
        BulkPurchaseDialog dialog = new BulkPurchaseDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("purchase_options", new ArrayList(requsetResult.mPurchaseOptions));
        // The current chapter's list index plus 2: index 0 gives 2, index 4 gives 6, and a chapter
        // missing from the list (index -1) gives 1.
        bundle.putInt("start_chapter_num", ((PartBook) activity.readerApp.getBook()).getChapterList().indexOf(activity.getReadWidget().getCurrentChapter()) + 2);
        bundle.putLong("chapter_id", chapterId);
        bundle.putLong("media_channel_id", 0L);
        bundle.putString("pid", activity.readInfo.getDefaultPid());
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onRequestFailed(OnCommandListener.NetResult result, IRequestListener.ServerStatus status) {
        activity.hideGifLoadingByUi();
        String errMsg = "";
        // A non-200 code shows the server-error text with the code; otherwise the status message,
        // or empty text if status is null.
        if (result.mResponseCode != 200) {
            errMsg = ("服务器错误:" + result.mResponseCode);
        } else if (status != null) {
            errMsg = status.message;
        }
        UiUtil.showToast(activity, errMsg);
    }
}
