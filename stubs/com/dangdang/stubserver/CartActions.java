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
        actions.put("getAddressList", CartActions::areas);
        actions.put("getShipAddressOptions", CartActions::addresses);
        actions.put("addCustAddress", CartActions::saveAddress);
        actions.put("modifyCustAddress", CartActions::saveAddress);
        actions.put("deleteCustAddress", CartActions::deleteAddress);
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

    /**
     * The regions a paper book can be sent to: id -> {parent id, name}. Country 9000 holds the
     * provinces, a province its cities, a city its districts; districts have no quarters.
     */
    private static final String[][] REGIONS = {
            {"111", "9000", "北京"}, {"1110", "111", "北京市"}, {"11101", "1110", "东城区"}, {"11102", "1110", "海淀区"},
            {"131", "9000", "上海"}, {"1310", "131", "上海市"}, {"13101", "1310", "黄浦区"}, {"13102", "1310", "浦东新区"},
            {"144", "9000", "广东"}, {"1441", "144", "广州市"}, {"14411", "1441", "天河区"},
            {"1442", "144", "深圳市"}, {"14421", "1442", "南山区"},
    };

    private static String regionName(int id) {
        for (String[] r : REGIONS) {
            if (r[0].equals(String.valueOf(id))) {
                return r[2];
            }
        }
        return "";
    }

    /** getAddressList parentId: the regions under that one (Area: id, name, zip_format), under "regions". */
    private static Object areas(Call call) {
        String parent = String.valueOf(call.getInt("parentId", 0));
        JSONArray regions = new JSONArray();
        for (String[] r : REGIONS) {
            if (r[1].equals(parent)) {
                JSONObject a = new JSONObject(true);
                a.put("id", Integer.parseInt(r[0]));
                a.put("name", r[2]);
                a.put("zip_format", "");
                regions.add(a);
            }
        }
        JSONObject data = new JSONObject();
        data.put("regions", regions);
        return data;
    }

    /** getShipAddressOptions: the logged-in user's receiving addresses (ReceivingAddress), under "result". */
    private static Object addresses(Call call) {
        State.User u = call.needUser();
        JSONArray result = new JSONArray();
        int index = 0;
        for (JSONObject a : u.addresses.values()) {
            a.put("addr_index", index++);
            result.add(a);
        }
        JSONObject data = new JSONObject();
        data.put("result", result);
        return data;
    }

    /**
     * addCustAddress / modifyCustAddress (custAddressId), isDefault, receiverName, mobile, tel,
     * countryId, provinceId, cityId, regionId, quarterId, addressDetail, postcode: stores the
     * address for the user; a default one (isDefault 1) makes the others not default.
     */
    private static Object saveAddress(Call call) {
        State.User u = call.needUser();
        String id;
        if ("modifyCustAddress".equals(call.action)) {
            id = call.need("custAddressId");
            if (!u.addresses.containsKey(id)) {
                throw new ApiError("10009", "no such address");
            }
        } else {
            id = call.state.newId();
        }
        int status = call.getInt("isDefault", 0);
        if (status == 1) {
            for (JSONObject other : u.addresses.values()) {
                other.put("status", 0);
            }
        }
        JSONObject a = new JSONObject(true);
        a.put("addr_id", Integer.parseInt(id));
        a.put("status", status);
        a.put("cust_id", Integer.parseInt(u.custId));
        a.put("ship_name", call.need("receiverName"));
        a.put("ship_mb", call.get("mobile", ""));
        a.put("ship_tel", call.get("tel", ""));
        a.put("ship_address", call.need("addressDetail"));
        a.put("ship_zip", call.get("postcode", ""));
        a.put("ship_type", 0);
        a.put("is_valid_address", 1);
        String[][] parts = {{"country", "countryId"}, {"province", "provinceId"}, {"city", "cityId"},
                {"town", "regionId"}, {"quarter", "quarterId"}};
        for (String[] p : parts) {
            int regionId = call.getInt(p[1], 0);
            a.put(p[0] + "_id", regionId);
            a.put(p[0] + "_name", regionId == 9000 ? "中国" : regionName(regionId));
        }
        u.addresses.put(id, a);
        JSONObject data = new JSONObject();
        data.put("custAddressId", id);
        return data;
    }

    /** deleteCustAddress custAddressId: removes the user's address. */
    private static Object deleteAddress(Call call) {
        State.User u = call.needUser();
        if (u.addresses.remove(call.need("custAddressId")) == null) {
            throw new ApiError("10009", "no such address");
        }
        return new JSONObject();
    }
}
