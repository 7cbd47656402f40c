/*
 * Opens another user's personal page when an avatar in the ranking list is clicked, dropping rapid
 * repeat clicks through ClickUtil.checkFastClick. With no user info it passes empty strings for id
 * and nickname. The adapter's context is cast to Activity, so it must be one.
 */
package com.dangdang.reader.readerplan.list;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class TopUserClickListener implements View.OnClickListener {
    final PlanTopListAdapter adapter;
    final UserBaseInfo userInfo;
    TopUserClickListener(PlanTopListAdapter adapter, UserBaseInfo userInfo) {
        this.adapter = adapter;
        this.userInfo = userInfo;
    }
    @Override
    public void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        String userId = "";
        String nickName = "";
        if (userInfo != null) {
            userId = userInfo.getPubCustId();
            nickName = userInfo.getNickName();
        }
        OtherPersonalActivity.launch((Activity)adapter.context, userId, nickName);
    }
}
