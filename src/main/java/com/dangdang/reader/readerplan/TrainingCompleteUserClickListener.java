/*
 * When the view is clicked, opens the personal page of the user captured at construction, passing
 * that user's public customer id and nickname to the activity. A null user or a tap rejected by
 * ClickUtil.checkFastClick does nothing.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.utils.ClickUtil;

final class TrainingCompleteUserClickListener implements
        android.view.View.OnClickListener {

    final TrainingCompleteActivity activity;
    /**
     * May be null; onClick checks it before reading the id and nickname.
     */
    final UserBaseInfo info;

    TrainingCompleteUserClickListener(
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
