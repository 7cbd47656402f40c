/*
 * On a click, asks the activity to open the personal page of the stored user by public customer id
 * and nickname. Clicks are ignored when ClickUtil.checkFastClick rejects them or when no user was
 * given.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.utils.ClickUtil;

final class TrainingCompleteUserInfoClickListener implements
        android.view.View.OnClickListener {

    final TrainingCompleteActivity activity;
    /**
     * Fixed at construction and may be null, which turns every click into a no-op.
     */
    final UserBaseInfo info;

    TrainingCompleteUserInfoClickListener(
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
