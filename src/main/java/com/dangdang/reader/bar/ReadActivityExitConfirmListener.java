/*
 * Confirm handler for a ConfirmDialog. After filtering fast repeat taps, it dismisses the dialog
 * and shows loading over rootLayout. It then sends a JoinOrQuitActivityRequest for the article
 * with "0" as its second argument, and the reply goes to the activity's requestHandler.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.request.JoinOrQuitActivityRequest;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.ClickUtil;

final class ReadActivityExitConfirmListener implements View.OnClickListener {
    final ViewArticleActivity activity;
    final ConfirmDialog dialog;

    ReadActivityExitConfirmListener(ViewArticleActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        dialog.dismiss();
        activity.showGifLoadingByUi(activity.rootLayout, -1);
        JoinOrQuitActivityRequest request = new JoinOrQuitActivityRequest(activity.mediaDigestId, "0", activity.requestHandler);
        activity.sendRequest(request);
    }
}
