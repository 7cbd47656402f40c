// Part of the stand-in for the app's HTTP API server (see StubApiServer): the shopping cart and
// orders, the paper-book cart and its order (address, invoice, points, submission). Every payment
// answers unpaid (status 20001); a submitted paper-book order waits, unpaid; nothing is ever paid
// or bought here.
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
        actions.put("appendCart", CartActions::appendCart);
        actions.put("getCartV2", CartActions::paperCartList);
        actions.put("updateCart", CartActions::changePaperCart);
        actions.put("deleteCart", CartActions::changePaperCart);
        actions.put("checkItemCart", CartActions::changePaperCart);
        actions.put("uncheckItemCart", CartActions::changePaperCart);
        actions.put("balanceCart", CartActions::balanceCart);
        actions.put("listShoppingCart", CartActions::list);
        actions.put("deleteShoppingCart", CartActions::delete);
        actions.put("submitOrder", CartActions::submitOrder);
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
        actions.put("getOrderFlow", CartActions::orderFlow);
        actions.put("saveShipAddress", CartActions::saveShipAddress);
        actions.put("getInvoice", CartActions::invoiceKinds);
        actions.put("queryInvoice", CartActions::queryInvoices);
        actions.put("submitInvoice", CartActions::submitInvoice);
        actions.put("cancelInvoice", CartActions::cancelInvoice);
        actions.put("deleteInvoice", CartActions::deleteInvoice);
        actions.put("usePointMoney", CartActions::usePointMoney);
        actions.put("cancelPointMoney", CartActions::cancelPointMoney);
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

    /**
     * listShoppingCart cartId: the cart's books (EBookShoppingCartHolder), and for each catalogue
     * topic with promotion tiers ("tips") whose books the cart holds, its full-reduction promotion
     * (Promotion code 10000: the topic as its column, the topic's books in the cart, the tiers).
     */
    private static Object list(Call call) {
        String cartId = cartId(call);
        JSONArray products = new JSONArray();
        for (String id : call.state.carts.get(cartId)) {
            products.add(Catalogue.ebook(call.state.catalogue.book(id), call.baseUrl));
        }
        JSONObject data = new JSONObject(true);
        data.put("cartId", cartId);
        data.put("products", products);
        data.put("promotionList", promotions(call, call.state.carts.get(cartId)));
        return data;
    }

    private static JSONArray promotions(Call call, java.util.Collection<String> cart) {
        JSONArray promotions = new JSONArray();
        for (JSONObject topic : Catalogue.objects(call.state.catalogue.root.getJSONArray("topics"))) {
            JSONArray ids = new JSONArray();
            for (Object id : topic.getJSONArray("mediaIds")) {
                if (cart.contains(id)) {
                    ids.add(Integer.parseInt((String) id));
                }
            }
            if (!ids.isEmpty() && topic.containsKey("tips")) {
                JSONObject p = new JSONObject(true);
                p.put("code", 10000);
                p.put("columnCode", topic.getString("topicId"));
                p.put("shortName", topic.getString("title"));
                p.put("productIdList", ids);
                p.put("tips", topic.getJSONArray("tips"));
                promotions.add(p);
            }
        }
        return promotions;
    }

    /**
     * What the promotions of those books take off (fen), as the cart reckons it: for each one, the
     * discountedPrice of its highest tier whose minPrice the price of its books reaches.
     */
    static int discount(Call call, java.util.Collection<String> ids) {
        int off = 0;
        for (JSONObject p : Catalogue.objects(promotions(call, ids))) {
            int total = 0;
            for (Object id : p.getJSONArray("productIdList")) {
                total += call.state.catalogue.book(String.valueOf(id)).getIntValue("price");
            }
            JSONObject reached = null;
            for (JSONObject tip : Catalogue.objects(p.getJSONArray("tips"))) {
                if (total >= tip.getIntValue("minPrice")
                        && (reached == null || tip.getIntValue("minPrice") > reached.getIntValue("minPrice"))) {
                    reached = tip;
                }
            }
            off += reached == null ? 0 : reached.getIntValue("discountedPrice");
        }
        return off;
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
     * 20001 "unpaid", with the order number, what it holds and what it asks.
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
        JSONObject order = keepUnpaid(call, call.get("orderNo", "order" + call.state.newId()), u == null ? null : u.custId, ids);
        // what it asks (bells): a special-price book at its special price (gold bells) when the
        // user attends the promotion, else at its price
        int price = 0;
        boolean attend = call.getInt("isAttendPromotion", 0) == 1;
        for (String id : ids) {
            JSONObject book = call.state.catalogue.book(id);
            if (book != null) {
                boolean special = attend && book.containsKey("promotionPrice");
                price += book.getIntValue(special ? "promotionPrice" : "price");
            }
        }
        order.put("price", price);
        throw new ApiError(UNPAID, "unpaid: no payment was made", order);
    }

    /** An order of those products, kept unpaid under its number; answers it. */
    static JSONObject keepUnpaid(Call call, String orderNo, String custId, java.util.Collection<String> productIds) {
        JSONObject order = new JSONObject(true);
        order.put("orderNo", orderNo);
        order.put("custId", custId);
        order.put("productIds", new JSONArray(new java.util.ArrayList<Object>(productIds)));
        order.put("payStatus", "unpaid");
        order.put("action", call.action);
        call.state.orders.put(orderNo, order);
        return order;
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
     * provinces, a province its cities, a city its districts, a district its quarters: only 海淀区
     * has one; 澳门 has no cities.
     */
    private static final String[][] REGIONS = {
            {"111", "9000", "北京"}, {"1110", "111", "北京市"}, {"11101", "1110", "东城区"}, {"11102", "1110", "海淀区"},
            {"111021", "11102", "中关村"}, {"171", "9000", "澳门"},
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

    // ---- paper books ----

    /** Points that make one yuan off a paper-book order. */
    static final int POINT_RATE = 100;
    /** The kinds of paper and electronic invoices a paper-book order may ask for. */
    private static final String[] INVOICE_CONTENTS = {"图书", "资料"};

    /** appendCart: a paper book (isPaperBook true) goes to the paper cart; else the e-books to the e-book cart. */
    private static Object appendCart(Call call) {
        return "true".equals(call.get("isPaperBook")) ? appendPaper(call) : append(call);
    }

    /**
     * appendCart isPaperBook=true, productIds ("id.count,.."), cartId, isOneKeyBuy: adds the paper
     * editions (a catalogue book's id names its paper edition) to the user's paper cart, or, for a
     * one-key buy, to a cart of their own; answers the cart's id.
     */
    private static Object appendPaper(Call call) {
        State.User u = call.needUser();
        JSONObject items = new JSONObject(true);
        for (String part : call.need("productIds").split(",")) {
            String[] idCount = part.trim().split("\\.");
            if (call.state.catalogue.book(idCount[0]) == null) {
                throw new ApiError("10009", "no such book: " + idCount[0]);
            }
            int count = idCount.length > 1 ? Integer.parseInt(idCount[1]) : 1;
            if (count <= 0) {
                throw ApiError.badParam("productIds");
            }
            items.put(idCount[0], count);
        }
        JSONObject cart;
        if ("true".equals(call.get("isOneKeyBuy"))) {
            cart = newPaperCart(call, u);
        } else {
            cart = call.state.paperCarts.get(u.paperCartId);
            if (cart == null) {
                cart = newPaperCart(call, u);
                u.paperCartId = cart.getString("cartId");
            }
        }
        JSONObject inCart = cart.getJSONObject("items");
        for (String id : items.keySet()) {
            inCart.put(id, inCart.getIntValue(id) + items.getIntValue(id));
        }
        JSONObject data = new JSONObject();
        data.put("cartId", cart.getString("cartId"));
        return data;
    }

    private static JSONObject newPaperCart(Call call, State.User u) {
        JSONObject cart = new JSONObject(true);
        String id = "paper" + call.state.newId();
        cart.put("cartId", id);
        cart.put("custId", u == null ? null : u.custId);
        cart.put("items", new JSONObject(true));
        cart.put("unchecked", new JSONArray());
        cart.put("pointAmount", 0f);
        call.state.paperCarts.put(id, cart);
        return cart;
    }

    /**
     * getCartV2 cartId: the logged-in user's paper cart (PaperBookShoppingCartHolder), made when
     * the user has none; without a user, the cart the call names, or a new empty one. Each book
     * (PaperBookShoppingCartDomain) with its count, its price in yuan, the stock and whether it
     * is checked (the order, getOrderFlow, holds the checked ones).
     */
    private static Object paperCartList(Call call) {
        State.User u = call.user();
        JSONObject cart = call.state.paperCarts.get(u != null ? u.paperCartId : call.get("cartId"));
        if (cart == null) {
            cart = newPaperCart(call, u);
            if (u != null) {
                u.paperCartId = cart.getString("cartId");
            }
        }
        JSONArray products = new JSONArray();
        JSONObject items = cart.getJSONObject("items");
        for (String id : items.keySet()) {
            JSONObject book = call.state.catalogue.book(id);
            JSONObject p = new JSONObject(true);
            p.put("productId", id);
            p.put("productName", book.getString("title"));
            p.put("imgUrl", Catalogue.cover(call.baseUrl, id));
            p.put("itemCount", items.getIntValue(id));
            p.put("stock", StoreActions.PAPER_STOCK);
            p.put("minPrice", yuan(book.getIntValue("price")));
            p.put("originalPrice", yuan(book.getIntValue("price")));
            p.put("salePrice", yuan(book.getIntValue("price")));
            p.put("checked", !cart.getJSONArray("unchecked").contains(id));
            p.put("valid", true);
            products.add(p);
        }
        JSONObject data = new JSONObject(true);
        data.put("cartId", cart.getString("cartId"));
        data.put("products", products);
        return data;
    }

    /**
     * updateCart itemIds ("id.count,.."): the books' new counts (1 to the stock); deleteCart
     * itemIds ("id,.."): the books leave the cart; checkItemCart / uncheckItemCart itemIds: the
     * books are (un)checked. In the user's paper cart (cartId).
     */
    private static Object changePaperCart(Call call) {
        JSONObject cart = paperCart(call, call.needUser());
        JSONObject items = cart.getJSONObject("items");
        JSONArray unchecked = cart.getJSONArray("unchecked");
        for (String item : call.need("itemIds").split(",")) {
            String[] idCount = item.trim().split("\\.");
            if (!items.containsKey(idCount[0])) {
                throw new ApiError("10009", "not in the cart: " + idCount[0]);
            }
            if ("updateCart".equals(call.action)) {
                int count = idCount.length > 1 ? Integer.parseInt(idCount[1]) : 0;
                if (count <= 0 || count > StoreActions.PAPER_STOCK) {
                    throw ApiError.badParam("itemIds");
                }
                items.put(idCount[0], count);
            } else if ("deleteCart".equals(call.action)) {
                items.remove(idCount[0]);
                unchecked.remove(idCount[0]);
            } else {
                unchecked.remove(idCount[0]);
                if ("uncheckItemCart".equals(call.action)) {
                    unchecked.add(idCount[0]);
                }
            }
        }
        return new JSONObject();
    }

    /** balanceCart cartId: the checked books of the user's paper cart go to its order; none checked answers 10016. */
    private static Object balanceCart(Call call) {
        JSONObject cart = paperCart(call, call.needUser());
        if (ordered(cart).isEmpty()) {
            throw new ApiError("10016", "no book is checked");
        }
        return new JSONObject();
    }

    /** The checked books of a paper cart with their counts: what its order holds. */
    private static JSONObject ordered(JSONObject cart) {
        JSONObject items = new JSONObject(true);
        items.putAll(cart.getJSONObject("items"));
        for (Object id : cart.getJSONArray("unchecked")) {
            items.remove(id);
        }
        return items;
    }

    /** The user's paper cart that the call names (cartId); 10015 for another's or none. */
    private static JSONObject paperCart(Call call, State.User u) {
        JSONObject cart = call.state.paperCarts.get(call.get("cartId"));
        if (cart == null || !u.custId.equals(cart.getString("custId"))) {
            throw new ApiError("10015", "no such cart");
        }
        return cart;
    }

    /** A catalogue price in fen as yuan. */
    private static float yuan(int fen) {
        return fen / 100f;
    }

    /**
     * The paper cart as its order (SettleAccounts): one order (SettleAccountsOrder) with the
     * cart's checked books, the chosen address and invoice, express delivery without postage, paid online;
     * points used take yuan off the payable amount.
     */
    private static JSONObject settleAccounts(Call call, State.User u, JSONObject cart) {
        JSONObject items = ordered(cart);
        float total = 0;
        int count = 0;
        JSONArray cartItems = new JSONArray();
        JSONArray products = new JSONArray();
        for (String id : items.keySet()) {
            JSONObject book = call.state.catalogue.book(id);
            int n = items.getIntValue(id);
            total += yuan(book.getIntValue("price")) * n;
            count += n;
            JSONObject item = new JSONObject(true);
            item.put("productId", id);
            item.put("productName", book.getString("title"));
            item.put("isExchangeProduct", 0);
            item.put("orderQuantity", n);
            item.put("salePrice", yuan(book.getIntValue("price")));
            cartItems.add(item);
            JSONObject product = new JSONObject(true);
            product.put("productId", id);
            product.put("productName", book.getString("title"));
            product.put("imgUrl", Catalogue.cover(call.baseUrl, id));
            product.put("productCount", n);
            product.put("salePrice", yuan(book.getIntValue("price")));
            products.add(product);
        }
        JSONObject pack = new JSONObject(true);
        pack.put("productList", products);
        JSONArray packages = new JSONArray();
        packages.add(pack);
        float points = cart.getFloatValue("pointAmount");
        float payable = Math.max(0, total - points);
        JSONObject order = new JSONObject(true);
        order.put("orderSequenceId", cart.containsKey("grandOrderId") ? cart.getString("grandOrderId") : "0_98");
        order.put("shopId", 0);
        order.put("shopName", "");
        JSONObject a = cart.getJSONObject("address");
        order.put("addrId", a == null ? 0 : a.getIntValue("addr_id"));
        order.put("curEditStep", a == null ? 0 : -1);
        if (a != null) {
            for (String part : new String[]{"country", "province", "city", "town", "quarter"}) {
                order.put(part + "Id", a.getString(part + "_id"));
                order.put(part + "Name", a.getString(part + "_name"));
            }
            order.put("shipName", a.getString("ship_name"));
            order.put("shipMb", a.getString("ship_mb"));
            order.put("shipTel", a.getString("ship_tel"));
            order.put("shipZip", a.getString("ship_zip"));
            order.put("shipAddress", a.getString("ship_address"));
        }
        order.put("shipType", 1);
        order.put("shipTypeName", "快递");
        order.put("payId", 1);
        order.put("payType", 1);
        order.put("payTypeName", "网上支付");
        JSONObject invoice = cart.getJSONObject("invoice");
        order.put("invoiceNeed", invoice != null);
        order.put("isInvoiceContentValid", true);
        if (invoice != null) {
            order.put("invoiceTitle", invoice.getString("invoice_title"));
            order.put("invoiceContent", invoice.getString("invoice_content"));
            order.put("invoiceBookContent", invoice.getString("invoice_content"));
            order.put("invoiceCategory", invoice.getIntValue("invoice_category"));
            order.put("invoiceTel", invoice.getString("invoice_tel"));
        }
        order.put("total", total);
        order.put("orderBarginTotal", total);
        order.put("orderShippingFee", 0);
        order.put("orderPayableAmount", payable);
        order.put("cartItems", cartItems);
        order.put("packageList", packages);
        JSONArray orders = new JSONArray();
        orders.add(order);
        JSONObject s = new JSONObject(true);
        s.put("cartId", cart.getString("cartId"));
        s.put("custId", u.custId);
        if (cart.containsKey("grandOrderId")) {
            s.put("grandOrderId", cart.getString("grandOrderId"));
        }
        s.put("cartItemsCount", count);
        s.put("total", total);
        s.put("barginTotal", total);
        s.put("payableAmount", payable);
        s.put("shippingFee", 0);
        s.put("promoDiscountAmount", 0);
        s.put("custPoint", u.integral);
        s.put("pointRate", POINT_RATE);
        s.put("custPointUsed", Math.round(points * POINT_RATE));
        s.put("pointDeductionAmount", points);
        s.put("pointAmount", points);
        s.put("pointMaxAmount", Math.min(total, u.integral / (float) POINT_RATE));
        s.put("custCash", 0);
        s.put("remainCash", 0);
        s.put("remainGiftCard", 0);
        s.put("custCashUsed", 0);
        s.put("hasCoupon", false);
        s.put("orderList", orders);
        return s;
    }

    private static JSONObject result(JSONObject settleAccounts) {
        JSONObject data = new JSONObject();
        data.put("result", settleAccounts);
        return data;
    }

    /** getOrderFlow cartId: the paper cart's order (under "result"); a cart with nothing checked answers 10016. */
    private static Object orderFlow(Call call) {
        State.User u = call.needUser();
        JSONObject cart = paperCart(call, u);
        if (ordered(cart).isEmpty()) {
            throw new ApiError("10016", "the cart is empty");
        }
        return result(settleAccounts(call, u, cart));
    }

    /** saveShipAddress cartId, addrId: the user's receiving address becomes the order's. */
    private static Object saveShipAddress(Call call) {
        State.User u = call.needUser();
        JSONObject cart = paperCart(call, u);
        JSONObject address = u.addresses.get(call.need("addrId"));
        if (address == null) {
            throw new ApiError("10009", "no such address");
        }
        if (address.getIntValue("province_id") == 0) {
            throw new ApiError("10018", "the address has no province");
        }
        cart.put("address", address);
        return new JSONObject();
    }

    /** getInvoice cartId: the kinds of paper ("invoice") and electronic ("e_invoice") invoices. */
    private static Object invoiceKinds(Call call) {
        State.User u = call.needUser();
        paperCart(call, u);
        JSONArray paper = new JSONArray();
        JSONArray electronic = new JSONArray();
        for (String content : INVOICE_CONTENTS) {
            JSONObject k = new JSONObject();
            k.put("invoice_content", content);
            paper.add(k);
            electronic.add(k.clone());
        }
        JSONObject data = new JSONObject(true);
        data.put("invoice", paper);
        data.put("e_invoice", electronic);
        data.put("e_warmPrompt", "");
        return data;
    }

    /**
     * queryInvoice invoiceStatus (2 paper, 5 electronic): the user's invoice titles of that kind
     * (Invoice), paper ones of category 1, electronic ones of category 3.
     */
    private static Object queryInvoices(Call call) {
        State.User u = call.needUser();
        int category = call.getInt("invoiceStatus", 2) == 5 ? 3 : 1;
        JSONArray list = new JSONArray();
        for (JSONObject invoice : u.invoices.values()) {
            if (invoice.getIntValue("invoice_category") == category) {
                list.add(invoice);
            }
        }
        JSONObject data = new JSONObject();
        data.put("invoice", list);
        return data;
    }

    /**
     * submitInvoice cartId, invoiceTitle, invoiceContent, invoiceCategory (1 paper, 3 electronic),
     * invoiceTel: the order asks for this invoice, and the user keeps its title (Invoice) for
     * later orders.
     */
    private static Object submitInvoice(Call call) {
        State.User u = call.needUser();
        JSONObject cart = paperCart(call, u);
        JSONObject invoice = new JSONObject(true);
        invoice.put("invoice_title", call.need("invoiceTitle"));
        invoice.put("invoice_content", call.need("invoiceContent"));
        invoice.put("invoice_category", call.getInt("invoiceCategory", 1));
        invoice.put("invoice_tel", call.get("invoiceTel", ""));
        invoice.put("cust_id", Integer.parseInt(u.custId));
        JSONObject kept = null;
        for (JSONObject old : u.invoices.values()) {
            if (old.getString("invoice_title").equals(invoice.getString("invoice_title"))
                    && old.getIntValue("invoice_category") == invoice.getIntValue("invoice_category")) {
                kept = old;
            }
        }
        if (kept == null) {
            String id = call.state.newId();
            invoice.put("id", id);
            u.invoices.put(id, invoice);
        } else {
            invoice.put("id", kept.getString("id"));
            kept.putAll(invoice);
        }
        cart.put("invoice", invoice);
        return new JSONObject();
    }

    /** cancelInvoice cartId: the order asks for no invoice. */
    private static Object cancelInvoice(Call call) {
        State.User u = call.needUser();
        paperCart(call, u).remove("invoice");
        return new JSONObject();
    }

    /** deleteInvoice invoiceId: the user no longer keeps that invoice title. */
    private static Object deleteInvoice(Call call) {
        State.User u = call.needUser();
        if (u.invoices.remove(call.need("invoiceId")) == null) {
            throw new ApiError("10009", "no such invoice");
        }
        return new JSONObject();
    }

    /**
     * usePointMoney cartId, amount (yuan): the user's points pay that much of the order, at most
     * what the points are worth and the order costs; 10019 when they are worth nothing.
     */
    private static Object usePointMoney(Call call) {
        State.User u = call.needUser();
        JSONObject cart = paperCart(call, u);
        float amount;
        try {
            amount = Float.parseFloat(call.need("amount"));
        } catch (NumberFormatException e) {
            throw ApiError.badParam("amount");
        }
        float max = settleAccounts(call, u, cart).getFloatValue("pointMaxAmount");
        if (max <= 0) {
            throw new ApiError("10019", "积分不足");
        }
        if (amount <= 0 || amount > max) {
            throw ApiError.badParam("amount");
        }
        cart.put("pointAmount", amount);
        return result(settleAccounts(call, u, cart));
    }

    /** cancelPointMoney cartId: the order uses no points. */
    private static Object cancelPointMoney(Call call) {
        State.User u = call.needUser();
        JSONObject cart = paperCart(call, u);
        cart.put("pointAmount", 0f);
        return result(settleAccounts(call, u, cart));
    }

    /**
     * submitOrder: a paper-book order (isPaperBook true, cartId) needs its address; it becomes an
     * order that waits unpaid (kept in the orders), answered as the submitted SettleAccounts with
     * its grandOrderId; its (checked) books leave the cart. Any other submission is a payment:
     * unpaid (20001).
     */
    private static Object submitOrder(Call call) {
        if (!"true".equals(call.get("isPaperBook"))) {
            return pay(call);
        }
        State.User u = call.needUser();
        JSONObject cart = paperCart(call, u);
        JSONObject items = ordered(cart);
        if (items.isEmpty()) {
            throw new ApiError("10016", "the cart is empty");
        }
        if (cart.getJSONObject("address") == null) {
            throw new ApiError("10018", "请选择收货地址");
        }
        String orderNo = "paper" + call.state.newId();
        cart.put("grandOrderId", orderNo);
        JSONObject submitted = settleAccounts(call, u, cart);
        keepUnpaid(call, orderNo, u.custId, items.keySet())
                .put("payableAmount", submitted.getFloatValue("payableAmount"));
        cart.remove("grandOrderId");
        cart.getJSONObject("items").keySet().removeAll(items.keySet());
        cart.put("pointAmount", 0f);
        JSONObject data = result(submitted);
        data.put("presentBell", 0);
        return data;
    }
}
