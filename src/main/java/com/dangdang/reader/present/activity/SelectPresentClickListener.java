/*
 * Handles the back control and the main button of the select-present screen. The button opens the
 * gift detail page once no book is unreceived. Otherwise it shows a hint when nothing is selected,
 * or sends the claim with the comma-joined media ids and shows the loader.
 */
package com.dangdang.reader.present.activity;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.GetMediaGiveRequest;
import com.dangdang.reader.utils.LaunchUtils;

final class SelectPresentClickListener implements View.OnClickListener {
    final SelectPresentBookActivity activity;

    SelectPresentClickListener(SelectPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                activity.onBackPressed();
                break;
            case R.id.activity_present_book_present_btn:
                if (!activity.hasUnreceivedBook()) {
                    LaunchUtils.launchPresentBookDetail(activity, activity.giveVo.getGiveId(), true);
                } else {
                    // An empty selection is stopped here, so getSelectedMediaIds never yields an
                    // empty id string for the request.
                    if (activity.selectedBooks.size() == 0) {
                        activity.showToast(R.string.present_min_tips);
                    } else {
                        activity.sendRequest(new GetMediaGiveRequest(activity.handler, activity.giveVo.getGiveId(), activity
                                .getSelectedMediaIds()));
                        activity.showGifLoadingByUi();
                    }
                }
                break;
            default:
                break;
        }
    }
}
