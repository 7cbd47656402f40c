/*
 * Share callback for PersonalBookNoteDetailActivity that ignores start, completion and
 * cancellation and only logs the exception when sharing fails.
 */
package com.dangdang.reader.personal;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.zframework.log.LogM;

final class BookNoteDetailShareListener implements ShareCallback {
    //region Final Fields
    final PersonalBookNoteDetailActivity activity;
    //endregion

    //region Constructors
    BookNoteDetailShareListener(PersonalBookNoteDetailActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region ShareCallback Methods
    @Override
    public final void onShareStart() {
    }

    @Override
    public final void onShareComplete(Object o, ShareData shareData) {
    }

    @Override
    public final void onShareCancel() {
    }

    @Override
    public final void onShareError(Exception ex) {
        // The error is logged without a tag and nothing is shown to the user, so a failed share
        // leaves the screen unchanged.
        LogM.e(ex.toString());
    }
    //endregion
}
