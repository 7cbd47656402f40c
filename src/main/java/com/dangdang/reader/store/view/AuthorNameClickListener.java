/*
 * Handles a tap on one author name in the author-choice dialog: after the fast-click check it
 * closes the dialog through the adapter's owner, then starts a search for the author string with
 * the dialog's context.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.zframework.utils.ClickUtil;

final class AuthorNameClickListener implements View.OnClickListener {
    final AuthorChooseDialog.AuthorAdapter adapter;

    final String author;

    AuthorNameClickListener(AuthorChooseDialog.AuthorAdapter adadpter, String author) {
        adapter = adadpter;
        this.author = author;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        } else {
            adapter.owner.hideDialog();
            SearchLauncher.launch(adapter.owner.context, author);
            return;
        }
    }
}
