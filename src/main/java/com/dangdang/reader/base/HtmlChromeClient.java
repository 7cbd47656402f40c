/*
 * Logs every console message from the web page under the fragment's log tag, and asks the fragment
 * to refresh when the page reports that refresh is undefined.
 */
package com.dangdang.reader.base;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.dangdang.zframework.log.LogM;

final class HtmlChromeClient extends WebChromeClient {
    final BaseReaderHtmlFragment fragment;

    HtmlChromeClient(BaseReaderHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        LogM.d(fragment.logTag, "message:" + message);
        // This is an exact string match, so any other wording of the error does not trigger a
        // refresh. Returning true marks every message as handled.
        if ("Uncaught ReferenceError: refresh is not defined".equals(message)) {
            fragment.refreshPage();
        }
        return true;
    }
}
