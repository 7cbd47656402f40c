/*
 * Each code cell gets its own listener holding that cell's position. A click passes the position
 * to RegistMailFragment.toggleCode.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

final class RegistMailClickListener implements View.OnClickListener {

    final RegistMailFragment fragment;
    final int position;

    RegistMailClickListener(RegistMailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        RegistMailFragment.toggleCode(fragment, position);
    }
}
