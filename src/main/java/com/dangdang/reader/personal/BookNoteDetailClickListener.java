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
                    // Opens the book when it is on the shelf; otherwise the button is rebound.
                    this.activity.startRead();
                    break;
                case R.id.prompt_btn:
                    this.activity.onRetryClick();
                    break;
            }
        }
    }
    //endregion
}
