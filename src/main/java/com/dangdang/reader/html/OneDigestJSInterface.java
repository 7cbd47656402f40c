/*
 * Follows the same pattern as JSHandle for article pages. Each annotated method passes its
 * arguments unchanged to the OnJSListener from the constructor, and the calls arrive on the
 * WebView's background thread.
 */
package com.dangdang.reader.html;

import android.webkit.JavascriptInterface;

/**
 * The object an article (digest) page reaches as window.OneDigestJSInterface: image taps, the
 * page's scroll state and the band of the page that must not scroll the outer view.
 */
public class OneDigestJSInterface {

    public interface OnJSListener {
        /** An image was tapped: all images of the page, the tapped one and its bounds. */
        void openImageWithPosition(String[] allImage, String url, int left, int top, int right, int bottom);

        /**
         * state is the page's scroll state as an int; the listener decides what each value means.
         */
        void getNativeScrollState(int state);

        /**
         * start and end bound the band that must not scroll the outer view. Nothing checks that
         * start is less than end.
         */
        void setNotScrollHeight(int start, int end);
    }

    private final OnJSListener listener;

    public OneDigestJSInterface(OnJSListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void openImageWithPosition(String[] allImage, String url, int left, int top, int right, int bottom) {
        listener.openImageWithPosition(allImage, url, left, top, right, bottom);
    }

    @JavascriptInterface
    public void getNativeScrollState(int state) {
        listener.getNativeScrollState(state);
    }

    @JavascriptInterface
    public void setNotScrollHeight(int start, int end) {
        listener.setNotScrollHeight(start, end);
    }
}
