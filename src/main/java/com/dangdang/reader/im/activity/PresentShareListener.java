/*
 * Share SDK callback for SelectContactsActivity's present-book sharing. On completion it shows a
 * success toast, sends an AddExperienceHandle request with the activity's shareData, and finishes
 * the activity with RESULT_OK. Start, error and cancel do nothing, so a failed or cancelled share
 * leaves the screen open.
 */
package com.dangdang.reader.im.activity;

import android.app.Activity;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.reader.R;
import com.dangdang.reader.handle.AddExperienceHandle;

final class PresentShareListener implements ShareCallback {

    final SelectContactsActivity activity;

    PresentShareListener(SelectContactsActivity selectcontactsactivity) {
        this.activity = selectcontactsactivity;
    }

    @Override
    public final void onShareComplete(Object obj, ShareData sharedata) {
        this.activity.showToast(R.string.present_book_success);

        AddExperienceHandle request = new AddExperienceHandle();
        request.setIsTips(false);
        // shareData is the package-visible field that onCreateImpl builds from the book body when
        // option is 1.
        request.sendRequest(activity.shareData);
        request.setIsTips(false);

        // SelectContactsActivity finishes in the same way as after a chat present.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    @Override
    public final void onShareError(Exception exception) {
    }

    @Override
    public final void onShareCancel() {
    }

    @Override
    public final void onShareStart() {
    }
}
