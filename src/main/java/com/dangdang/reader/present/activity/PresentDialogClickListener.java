/*
 * Handles the two buttons of the present dialog shown by SelectPresentBookActivity. The left
 * button opens the gift detail page only once no book is unreceived. The right button opens the
 * shelf and finishes the activity.
 */
package com.dangdang.reader.present.activity;

import com.dangdang.reader.present.dialog.PresentDialog;
import com.dangdang.reader.utils.LaunchUtils;

final class PresentDialogClickListener implements PresentDialog.ClickListener {

    final SelectPresentBookActivity activity;

    PresentDialogClickListener(SelectPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {
        if (!activity.hasUnreceivedBook()) {
            LaunchUtils.launchPresentBookDetail(activity, activity.giveVo.getGiveId(), true);
        }
    }

    @Override
    public final void onRightClick() {
        LaunchUtils.launchShelf(activity);
        activity.finish();
    }
}
