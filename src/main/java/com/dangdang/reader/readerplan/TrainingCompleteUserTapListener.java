/*
 * Opens another user's personal page when the view is tapped, using the public customer id and
 * nickname of the UserBaseInfo given at construction. Taps that ClickUtil.checkFastClick rejects,
 * and a null user, are ignored.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.utils.ClickUtil;

final class TrainingCompleteUserTapListener implements
        android.view.View.OnClickListener {

    final TrainingCompleteActivity activity;
    /**
     * Fixed at construction; onClick checks it for null before any launch.
     */
    final UserBaseInfo info;

    TrainingCompleteUserTapListener(
            TrainingCompleteActivity trainingcompleteactivity,
            UserBaseInfo userbaseinfo) {
        activity = trainingcompleteactivity;
        info = userbaseinfo;
    }

    public final void onClick(View view) {
        if (!ClickUtil.checkFastClick() && info != null)
            activity.launchOtherPersonal(info.getPubCustId(), info.getNickName());
    }
}
