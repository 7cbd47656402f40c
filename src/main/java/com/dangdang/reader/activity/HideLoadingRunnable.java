/*
 * Runnable the page client posts after a page loads; running it hides the web activity's GIF
 * loading indicator.
 */
package com.dangdang.reader.activity;

final class HideLoadingRunnable implements Runnable {
    final WebPageClient client;

    HideLoadingRunnable(WebPageClient client) {
        super();
        this.client = client;
    }

    @Override
    public final void run() {
        client.activity.hideGifLoadingByUi();
    }
}
