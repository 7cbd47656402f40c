/*
 * Opens the personal page of an article's author when the nickname span in a TieView comment line
 * is tapped, passing the user info's getPubCustId value and nickname.
 */
package com.dangdang.reader.find.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;

final class TieUserClickSpan extends TieView.LinkSpan {
    final TieView tieView;
    final ArticleInfo info;

    TieUserClickSpan(TieView tieView, ArticleInfo info) {
        // LinkSpan is an inner class of TieView, so it is built against this TieView instance.
        tieView.super();
        this.tieView = tieView;
        this.info = info;
    }

    @Override
    public final void onClick(View widget) {
        OtherPersonalActivity.launch((Activity) tieView.getContext(), info.getUserBaseInfo().getPubCustId(), info.getUserBaseInfo().getNickName());
    }


}
