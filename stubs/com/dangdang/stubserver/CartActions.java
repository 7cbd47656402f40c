// Part of the stand-in for the app's HTTP API server (see StubApiServer): the shopping cart and
// orders. Every payment answers unpaid (status 20001); nothing is ever paid or bought here.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;

final class CartActions {

    static final String UNPAID = "20001";

    private CartActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("appendShoppingCart", CartActions::append);
        actions.put("appendCart", CartActions::append);
        actions.put("listShoppingCart", CartActions::list);
        actions.put("deleteShoppingCart", CartActions::delete);
        actions.put("submitOrder", CartActions::pay);
        actions.put("purchaseEbookVirtualPayment", CartActions::pay);
        actions.put("buyMedia", CartActions::pay);
        actions.put("bindPermissionV2", CartActions::pay);
        actions.put("savePayment", CartActions::pay);
        actions.put("multiPay", CartActions::pay);
        actions.put("getSmsOrderStatus", CartActions::orderStatus);
        actions.put("getProductTotalCount", CartActions::totalCount);
    }

    /**
     * The cart the call names, else the logged-in user's cart, or a new empty one (then kept as
     * the user's cart).
     */
    private static String cartId(Call call) {
        String id = call.get("cartId");
        State.User u = call.user();
        if ((id == null || !call.state.carts.containsKey(id)) && u != null && u.cartId != null) {
            id = u.cartId;
        }
        if (id == null || !call.state.carts.containsKey(id)) {
            id = "cart" + call.state.newId();
            call.state.carts.put(id, new LinkedHashSet<String>());
            if (u != null) {
                u.cartId = id;
            }
        }
        return id;
    }

    /**
     * getProductTotalCount fromNet: what the cart badge counts (ShoppingCartTotalCountHolder): the
     * e-books in the cart the call names or the user's cart, with their ids; no paper books here.
     */
    private static Object totalCount(Call call) {
        String id = call.get("cartId");
        State.User u = call.user();
        if ((id == null || !call.state.carts.containsKey(id)) && u != null) {
            id = u.cartId;
        }
        LinkedHashSet<String> cart = id == null ? null : call.state.carts.get(id);
        JSONObject data = new JSONObject(true);
        data.put("eBooksCount", cart == null ? 0 : cart.size());
        data.put("paperBooksAllCount", 0);
        data.put("mediaIds", cart == null ? "" : String.join(",", cart));
        return data;
    }

    /**
     * Product ids of the call: productArray ([{"productId":..,"saleId":..},..]) or productIds
     * (comma list).
     */
    private static LinkedHashSet<String> productIds(Call call) {
        LinkedHashSet<String> ids = new LinkedHashSet<String>();
        String array = call.get("productArray");
        if (array != null) {
            JSONArray list;
            try {
                list = JSON.parseArray(array);
            } catch (RuntimeException e) {
                throw ApiError.badParam("productArray");
            }
            for (JSONObject p : Catalogue.objects(list)) {
                ids.add(p.getString("productId"));
            }
        } else {
            for (String id : call.get("productIds", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /** appendShoppingCart cartId, productArray (appendCart: productIds): adds the books. */
    private static Object append(Call call) {
        LinkedHashSet<String> ids = productIds(call);
        if (ids.isEmpty()) {
            throw ApiError.badParam("productArray");
        }
        for (String id : ids) {
            JSONObject book = call.state.catalogue.book(id);
            if (book == null) {
                throw new ApiError("10009", "no such book: " + id);
            }
            if (Catalogue.isFree(book)) {
                throw new ApiError("10014", "a free book needs no cart: " + id);
            }
        }
        String cartId = cartId(call);
        call.state.carts.get(cartId).addAll(ids);
        JSONObject data = new JSONObject(true);
        data.put("cartId", cartId);
        data.put("count", call.state.carts.get(cartId).size());
        return data;
    }

    /** listShoppingCart cartId: the cart's books (EBookShoppingCartHolder). */
    private static Object list(Call call) {
        String cartId = cartId(call);
        JSONArray products = new JSONArray();
        for (String id : call.state.carts.get(cartId)) {
            products.add(Catalogue.ebook(call.state.catalogue.book(id), call.baseUrl));
        }
        JSONObject data = new JSONObject(true);
        data.put("cartId", cartId);
        data.put("products", products);
        data.put("promotionList", new JSONArray());
        return data;
    }

    /** deleteShoppingCart cartId, productIds: removes those books from the cart. */
    private static Object delete(Call call) {
        String cartId = call.need("cartId");
        LinkedHashSet<String> cart = call.state.carts.get(cartId);
        if (cart == null) {
            throw new ApiError("10015", "no such cart: " + cartId);
        }
        LinkedHashSet<String> ids = productIds(call);
        if (!cart.removeAll(ids)) {
            throw new ApiError("10016", "none of these books is in the cart");
        }
        JSONObject data = new JSONObject(true);
        data.put("cartId", cartId);
        data.put("count", cart.size());
        return data;
    }

    /**
     * Every payment and order submission: the order is kept as unpaid and the answer is status
     * 20001 "unpaid", with the order number and what it holds.
     */
    private static Object pay(Call call) {
        LinkedHashSet<String> ids = productIds(call);
        if (ids.isEmpty()) {
            String cartId = call.get("cartId");
            if (cartId != null && call.state.carts.containsKey(cartId)) {
                ids.addAll(call.state.carts.get(cartId));
            }
        }
        if (ids.isEmpty() && call.get("mediaId") != null) {
            ids.add(call.get("mediaId"));
        }
        State.User u = call.user();
        JSONObject order = new JSONObject(true);
        String orderNo = call.get("orderNo", "order" + call.state.newId());
        order.put("orderNo", orderNo);
        order.put("custId", u == null ? null : u.custId);
        order.put("productIds", new JSONArray(new java.util.ArrayList<Object>(ids)));
        order.put("payStatus", "unpaid");
        order.put("action", call.action);
        call.state.orders.put(orderNo, order);
        throw new ApiError(UNPAID, "unpaid: no payment was made", order);
    }

    /** getSmsOrderStatus orderNo: result false while the order is unpaid (always). */
    private static Object orderStatus(Call call) {
        String orderNo = call.need("orderNo");
        JSONObject order = call.state.orders.get(orderNo);
        if (order == null) {
            throw new ApiError("10017", "no such order: " + orderNo);
        }
        JSONObject data = new JSONObject(true);
        data.put("result", !"unpaid".equals(order.getString("payStatus")));
        data.put("payStatus", order.getString("payStatus"));
        return data;
    }
}
