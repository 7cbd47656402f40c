// Part of the stand-in for the app's HTTP API server (see StubApiServer): what the reading screen
// sends besides the cloud read info (ShelfActions): a reader's report of a mistake in a book.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class ReadActions {

    private ReadActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("bookCorrect", ReadActions::bookCorrect);
    }

    /**
     * bookCorrect productId, chapterIndex, chapterName, startIndex, endIndex, selectedText, content:
     * the report is kept (with who sent it, when logged in) and answered with its number.
     */
    private static Object bookCorrect(Call call) {
        String productId = call.need("productId");
        if (call.state.catalogue.book(productId) == null) {
            throw new ApiError("10004", "no such book");
        }
        String content = call.need("content").trim();
        if (content.isEmpty()) {
            throw ApiError.badParam("content");
        }
        State.User u = call.user();
        JSONObject report = new JSONObject(true);
        report.put("productId", productId);
        report.put("chapterIndex", call.getInt("chapterIndex", 0));
        report.put("chapterName", call.get("chapterName", ""));
        report.put("startIndex", call.getInt("startIndex", -1));
        report.put("endIndex", call.getInt("endIndex", -1));
        report.put("selectedText", call.get("selectedText", ""));
        report.put("content", content);
        report.put("custId", u == null ? null : u.custId);
        report.put("creationDate", System.currentTimeMillis());
        synchronized (call.state.corrections) {
            call.state.corrections.add(report);
            report.put("correctId", call.state.corrections.size());
        }
        JSONObject data = new JSONObject();
        data.put("correctId", report.getIntValue("correctId"));
        return data;
    }
}
