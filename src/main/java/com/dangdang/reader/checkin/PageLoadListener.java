/*
 * Turns web page load events into StaticWebPageFragment states: an error fills the error view with
 * a network message, icon and retry handler and then shows the failure state, while success shows
 * the content.
 */
package com.dangdang.reader.checkin;

import com.dangdang.reader.R;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;

final class PageLoadListener implements StaticWebPageFragment.PageLoadEvents.PageLoadCallback {
    final StaticWebPageFragment fragment;

    PageLoadListener(StaticWebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageLoadError(int code, String description, String failingUrl) {
        fragment.errorView.setMessage("网络错误，请重试");
        fragment.errorView.setImageResId(R.drawable.icon_error_no_net);
        // The retry listener holds this callback and reaches the fragment through it to call
        // reload.
        fragment.errorView.setOnRetryListener(new WebRetryClickListener(this));
        fragment.changeState(LoadingFragment.State.STATE_SHOW_LOADING_FAIL);
    }

    @Override
    public final void onPageLoadSuccess() {
        fragment.changeState(LoadingFragment.State.STATE_SHOW_CONTENT);
    }
}
