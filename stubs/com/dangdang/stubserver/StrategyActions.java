// Part of the stand-in for the app's HTTP API server (see StubApiServer): strategies, a user's
// book list with its text, published into the channel of the catalogue that lists its first book.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class StrategyActions {

    private StrategyActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("saveChannelStrategy", StrategyActions::save);
        actions.put("channelArticle", StrategyActions::channelArticles);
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

    /** The published strategy of that id (bookListId), or null. */
    static JSONObject strategy(State state, String id) {
        for (JSONObject s : state.strategies) {
            if (s.getString("bookListId").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /**
     * channelArticle cId, time (older than; empty for the newest): the strategies published into
     * the channel, newest first, ten a page, each a package of one article of type 5 (ArticleListHolder).
     */
    private static Object channelArticles(Call call) {
        String channelId = call.need("cId");
        long before = call.getLong("time", 0);
        JSONArray packages = new JSONArray();
        int total = 0;
        for (int i = call.state.strategies.size() - 1; i >= 0; i--) {
            JSONObject s = call.state.strategies.get(i);
            if (!channelId.equals(s.getString("channelId"))) {
                continue;
            }
            total++;
            long time = s.getLongValue("createDate");
            if ((before > 0 && time >= before) || packages.size() >= 10) {
                continue;
            }
            JSONObject article = new JSONObject(true);
            article.put("id", s.getLongValue("bookListId"));
            article.put("title", s.getString("bookListName"));
            article.put("digest", s.getString("description"));
            article.put("author", s.getString("author"));
            article.put("pictureUrl", Catalogue.cover(call.baseUrl, s.getJSONArray("products").getJSONObject(0).getString("mediaId")));
            article.put("createTime", time);
            article.put("articleType", 5);
            article.put("commentNum", "0");
            article.put("topCnt", "0");
            JSONObject pack = new JSONObject(true);
            pack.put("articlePackage", new JSONArray(java.util.Arrays.<Object>asList(article)));
            pack.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
            pack.put("timeMills", time);
            packages.add(pack);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", total);
        data.put("articlePackageList", packages);
        return data;
    }
}
