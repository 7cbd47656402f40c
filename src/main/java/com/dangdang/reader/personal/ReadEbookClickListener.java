/*
 * Chooses between fetching an ebook and sending the user to log in, based on ShelfManager.isLogin.
 * When logged in, it dismisses the dialog and queues a GetEbookMediaRequest whose result goes to
 * the manager's handler. Otherwise it dismisses the dialog and starts DangLoginActivity from the
 * held activity.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.plugin.AppUtil;

final class ReadEbookClickListener implements View.OnClickListener {
    final ShelfManager owner;
    final Activity activity;
    final ConfirmDialog dialog;
    final ShelfBook book;

    ReadEbookClickListener(ShelfManager owner, ConfirmDialog dialog, ShelfBook book, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.book = book;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (owner.isLogin()) {
            dialog.dismiss();
            GetEbookMediaRequest getEbookMediaRequest = new GetEbookMediaRequest(book.getMediaId(), owner.handler);
            AppUtil.getInstance(owner.context).getRequestQueueManager().sendRequest(getEbookMediaRequest, GetEbookMediaRequest.class.getSimpleName());
            // Returning here keeps the login screen from opening after the request has been
            // queued.
            return;
        }
        dialog.dismiss();
        Intent intent = new Intent(activity, DangLoginActivity.class);
        activity.startActivity(intent);
    }
}
