/*
 * Click handler that only closes the e-book pay dialog fragment it was built with; it makes no
 * request and changes no state.
 */
package com.dangdang.reader.store.fragment;

import android.view.View;

final class DismissClickListener
    implements android.view.View.OnClickListener {
    final StoreEBookChoosePayDialogFragment fragment;

    DismissClickListener(StoreEBookChoosePayDialogFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
}
