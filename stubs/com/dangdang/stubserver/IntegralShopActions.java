// Part of the stand-in for the app's HTTP API server (see StubApiServer): the integral (points)
// shop. Its goods are the catalogue's paid books, each for its "points" in the catalogue, else as
// many points as its price; points come from the daily check-in, articles and comments
// (CheckinActions.change).
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class IntegralShopActions {

    private IntegralShopActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("getGoodsList", IntegralShopActions::goodsList);
        actions.put("integralBuyGoods", IntegralShopActions::buy);
    }

    /** A paid book as goods (Goods): id, name, its points, icon (its cover), remark (its author). */
    private static JSONObject goods(Call call, JSONObject book) {
        JSONObject g = new JSONObject(true);
        g.put("goodsId", Long.parseLong(book.getString("mediaId")));
        g.put("goodsName", book.getString("title"));
        g.put("goodsIntegralValue", points(book));
        g.put("goodsIcon", Catalogue.cover(call.baseUrl, book.getString("mediaId")));
        g.put("goodsRemark", book.getString("author"));
        return g;
    }

    static int points(JSONObject book) {
        return book.containsKey("points") ? book.getIntValue("points") : book.getIntValue("price");
    }

    /** getGoodsList: the goods under "goodsList". */
    private static Object goodsList(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject book : call.state.catalogue.books()) {
            if (!Catalogue.isFree(book)) {
                list.add(goods(call, book));
            }
        }
        JSONObject data = new JSONObject();
        data.put("goodsList", list);
        return data;
    }

    /**
     * integralBuyGoods goodId: exchanges the user's points for the book, which goes onto their
     * shelf; answers a message under "tips". Too few points, or a book already owned, is refused.
     */
    private static Object buy(Call call) {
        State.User u = call.needUser();
        JSONObject book = call.state.catalogue.book(call.need("goodId"));
        if (book == null || Catalogue.isFree(book)) {
            throw new ApiError("10090", "no such goods: " + call.get("goodId"));
        }
        if (u.shelf.containsKey(book.getString("mediaId"))) {
            throw new ApiError("10091", "you already have " + book.getString("title"));
        }
        int cost = points(book);
        if (u.integral < cost) {
            throw new ApiError("10092", "not enough points: " + u.integral + " of " + cost);
        }
        CheckinActions.change(call.state, u, -cost, "exchanged for " + book.getString("title"));
        call.state.addToShelf(u, book.getString("mediaId"), "integral");
        JSONObject data = new JSONObject();
        data.put("tips", "Exchanged for " + book.getString("title"));
        return data;
    }
}
