/*
 * Opens MyPresentBookActivity from the book picker's header menu. It starts the activity without
 * asking for a result.
 */
package com.dangdang.reader.present.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.present.activity.MyPresentBookActivity;

final class MyPresentClickListener implements View.OnClickListener {

    final BookListFragment fragment;

    MyPresentClickListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), MyPresentBookActivity.class));
    }
}
