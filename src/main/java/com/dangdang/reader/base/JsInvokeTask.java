/*
 * Runnable that parses a JSON string and hands the resulting object to the fragment together with
 * the callback name.
 */
package com.dangdang.reader.base;

import com.alibaba.fastjson.JSONObject;

final class JsInvokeTask implements Runnable {
    final BaseReaderHtmlFragment fragment;
    final String json;
    final String callbackName;

    JsInvokeTask(BaseReaderHtmlFragment fragment, String json, String callbackName) {
        this.fragment = fragment;
        this.json = json;
        this.callbackName = callbackName;
    }

    @Override
    public final void run() {
        // Any exception, whether from malformed JSON or from the fragment call, is printed and
        // swallowed. Nothing is reported back to the caller.
        try {
            JSONObject jsonObj = JSONObject.parseObject(json);
            fragment.sendJsDataToService(callbackName, jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
