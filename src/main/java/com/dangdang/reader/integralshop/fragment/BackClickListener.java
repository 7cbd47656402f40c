/*
 * Title-bar back button handler that finishes the activity hosting the fragment it was built with.
 */
package com.dangdang.reader.integralshop.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final IntegralShopFragment fragment;

    BackClickListener(IntegralShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().finish();
    }
}
