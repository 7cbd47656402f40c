/*
 * Click handler for CommColumnArticleFragment that sends the user to login unless
 * ClickUtil.checkFastClick returns true for the click.
 */
package com.dangdang.reader.find.fragment;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ColumnArticleClickListener implements View.OnClickListener {
    final CommColumnArticleFragment fragment;

    ColumnArticleClickListener(CommColumnArticleFragment commFragment) {
        super();
        fragment = commFragment;
    }

    @Override
    public final void onClick(View view) {
        if (!ClickUtil.checkFastClick()) {
            fragment.gotoLogin();
        }
    }
}
