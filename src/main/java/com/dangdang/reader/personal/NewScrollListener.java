/*
 * Fades in the title bar background as the page scrolls: alpha grows linearly from 0 at the top to
 * full at a scroll of 140 dp.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.ObservableScrollView;
import com.dangdang.zframework.utils.UiUtil;

final class NewScrollListener implements ObservableScrollView.OnScrollListener {
    final PersonalNewActivity activity;
    NewScrollListener(PersonalNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        int baseAlpha = UiUtil.dip2px(activity.context, 140);
        float alpha = (float) y / baseAlpha;
        // Example: if 140 dp is 420 px, y = 210 gives 0.5 and alpha 127; beyond 420 px the value
        // is capped at 255.
        int result = (int) (255 * alpha);
        activity.alphaTextView.getBackground().setAlpha(result > 255f ? 255 : result);
    }
}
