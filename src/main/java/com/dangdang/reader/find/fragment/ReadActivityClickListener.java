/*
 * Click handler for CommColumnReadActivityFragment that calls the fragment's static gotoLogin with
 * the fragment, unless ClickUtil.checkFastClick returns true for the click.
 */
package com.dangdang.reader.find.fragment;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ReadActivityClickListener implements View.OnClickListener {
    final CommColumnReadActivityFragment fragment;

    ReadActivityClickListener(CommColumnReadActivityFragment readActivitFrag) {
        super();
        fragment = readActivitFrag;
    }

    @Override
    public final void onClick(View v) {
        if (!ClickUtil.checkFastClick()) {
            CommColumnReadActivityFragment.gotoLogin(fragment);
        }
    }
}
