/*
 * The callbacks JSHandle forwards each page call to. The String-returning methods answer the page
 * synchronously.
 */
package com.dangdang.reader.html;

/**
 * What an H5 page asks of the screen that shows it, through JSHandle.
 */
public interface OnHtmlClickListener {
    void onShowToast(String msg);

    /** Runs the native action the page names; the result goes back to the page's callback. */
    void callHandler(String action, String param);

    /** The font the reader has chosen, for the page to use. */
    String getServerFont();

    /** The local path of a cached image, or the url itself when it is not cached. */
    String localStorageImg(String url);

    /**
     * Tells the screen whether the page's own refresh worked; success is false when it failed.
     */
    void refreshFinished(boolean success);

    /** The parameters the page was opened with. */
    String getParam();
}
