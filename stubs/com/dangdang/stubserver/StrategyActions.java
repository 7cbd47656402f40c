// Part of the stand-in for the app's HTTP API server (see StubApiServer): strategies, a user's
// book list with its text, published into the channel of the catalogue that lists its first book.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class StrategyActions {

    private StrategyActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("saveChannelStrategy", StrategyActions::save);
    }

    /**
     * saveChannelStrategy title, content (HTML), author, description, productArray (JSON list of
     * mediaId, saleId, productId, type): keeps the strategy; answers its id and name (bookListId,
     * bookListName), the channel it went into (channelId, channelName) and the rewards the server
     * grants for it (experience, integral: none).
     */
    private static Object save(Call call) {
        State.User u = call.needUser();
        JSONArray products;
        try {
            products = JSON.parseArray(call.need("productArray"));
        } catch (RuntimeException e) {
            throw ApiError.badParam("productArray");
        }
        if (products == null || products.isEmpty()) {
            throw ApiError.badParam("productArray");
        }
        JSONObject channel = null;
        for (int i = 0; i < products.size(); i++) {
            String mediaId = products.getJSONObject(i).getString("mediaId");
            if (call.state.catalogue.book(mediaId) == null) {
                throw new ApiError("10009", "no such book: " + mediaId);
            }
            for (JSONObject c : call.state.catalogue.channels()) {
                if (channel == null && c.getJSONArray("mediaIds").contains(mediaId)) {
                    channel = c;
                }
            }
        }
        if (channel == null) {
            throw new ApiError("10404", "no channel lists these books");
        }
        JSONObject strategy = new JSONObject(true);
        strategy.put("bookListId", call.state.newId());
        strategy.put("bookListName", call.need("title"));
        strategy.put("content", call.need("content"));
        strategy.put("author", call.get("author", u.nickName));
        strategy.put("description", call.get("description", ""));
        strategy.put("products", products);
        strategy.put("custId", u.custId);
        strategy.put("channelId", channel.getString("channelId"));
        strategy.put("createDate", System.currentTimeMillis());
        call.state.strategies.add(strategy);
        JSONObject data = new JSONObject(true);
        data.put("bookListId", strategy.getString("bookListId"));
        data.put("bookListName", strategy.getString("bookListName"));
        data.put("channelId", channel.getString("channelId"));
        data.put("channelName", channel.getString("title"));
        data.put("experience", 0);
        data.put("integral", 0);
        return data;
    }
}
