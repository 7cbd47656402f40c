package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.zframework.utils.NetUtil;

final class BorrowClickListener implements View.OnClickListener {
    final BorrowFragment fragment;

    BorrowClickListener(BorrowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // With no network, the content is shown and the list is loaded with the flag set to true
        // instead of reloading.
        if (NetUtil.isNetworkConnected(fragment.getActivity())) {
            BorrowFragment.startBookStore(fragment);
        } else {
            fragment.hidePromptView(fragment.contentLayout);
            BorrowFragment.requestBorrowList(fragment, true);
        }
    }
}
