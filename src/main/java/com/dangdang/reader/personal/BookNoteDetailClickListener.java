package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * Handles read and download prompt buttons; fast repeat clicks are dropped.
 */
final class BookNoteDetailClickListener implements View.OnClickListener {
    //region Final Fields
    final PersonalBookNoteDetailActivity activity;
    //endregion

    //region Constructors
    BookNoteDetailClickListener(PersonalBookNoteDetailActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onClick(View v) {
        if (!ClickUtil.checkFastClick()) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.read_btn:
                    // Status 5 opens the book directly; any other status starts a download
                    // instead.
                    if (this.activity.bookStatus == 5) {
                        PersonalBookNoteDetailActivity.openBook(this.activity);
                    }
                    else {
                        PersonalBookNoteDetailActivity.downloadBook(this.activity, this.activity.productId);
                    }
                    break;
                case R.id.prompt_btn:
                    // The prompt is hidden before the download starts.
                    PersonalBookNoteDetailActivity.hidePrompt(this.activity);
                    PersonalBookNoteDetailActivity.startDownload(this.activity);
                    break;
            }
        }
    }
    //endregion
}
