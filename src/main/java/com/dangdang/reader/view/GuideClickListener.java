/*
 * Forwards a click on the view it listens to on to the GuideLayout's guideListener, and does
 * nothing when no listener is set.
 */
package com.dangdang.reader.view;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {
    final GuideLayout guideLayout;
    GuideClickListener(GuideLayout guideLayout) {
        this.guideLayout = guideLayout;
    }

    public final void onClick(View v) {
        if(guideLayout.guideListener != null) {
            guideLayout.guideListener.onClick();
        }
    }
}
