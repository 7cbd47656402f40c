// Part of the stand-in for the app's HTTP API server (see StubApiServer): what the pay screens ask
// before a payment (the user's bell money and coupons, an e-book order's prices, the ways to pay
// and the recharge amounts) and the recharge orders. Balances are zero but for the gift cards and
// coupons users redeemed (AccountActions), and every order stays unpaid: a payment answers status 20001 (CartActions.UNPAID).
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class PayActions {

    /** The ways to pay a recharge: WeChat (1017) and Alipay (1018); no SMS payment (1019) here. */
    private static final int[] PAYMENT_IDS = {1017, 1018};
    /** The recharge amounts offered, in fen; a recharge gives as many bells as it costs, no more. */
    private static final int[] DEPOSITS = {600, 1200, 3000, 5000};

    private PayActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("getDdMoneyList", PayActions::ddMoneyList);
        actions.put("getValidCoupon", PayActions::validCoupons);
        actions.put("getValidCouponV2", PayActions::validCoupons);
        actions.put("getEbookOrderFlowV2", PayActions::ebookOrderFlow);
        actions.put("getPayment", PayActions::payments);
        actions.put("getRechargeVirtualPid", PayActions::rechargePid);
        actions.put("getDepositShowView", PayActions::depositView);
        actions.put("saveSmsOrder", PayActions::saveRechargeOrder);
        actions.put("consumerDeposit", PayActions::consumeDeposit);
        actions.put("getPaymentPattern", PayActions::paymentPatterns);
        actions.put("getChannelHallId", PayActions::channelHall);
        actions.put("getMonthlyChannelList", PayActions::monthlyChannels);
        StubApiServer.Action channel = actions.get("channel");
        if (channel != null) {
            actions.put("channel", call -> withMonthly(channel.run(call)));
        }
    }

    /** The months a channel's membership is sold for, and its price a month in bells. */
    private static final int[] MONTHS = {1, 3};
    private static final int MONTH_PRICE = 1000;

    /**
     * The channel answer (StoreActions' "channel") with the channel's monthly membership:
     * its offers (ChannelMonthlyStrategy: id, name, price in bells on Android, price before
     * discount) and that the user holds none (nothing is ever paid).
     */
    private static Object withMonthly(Object answer) {
        JSONObject channel = answer instanceof JSONObject ? ((JSONObject) answer).getJSONObject("channel") : null;
        if (channel == null) {
            return answer;
        }
        JSONArray strategies = new JSONArray();
        for (int months : MONTHS) {
            JSONObject s = new JSONObject(true);
            s.put("id", Integer.parseInt(channel.getString("channelId")) * 10 + months);
            s.put("name", months + "个月");
            s.put("originalPrice", MONTH_PRICE * months);
            s.put("android", MONTH_PRICE * months * (months > 1 ? 9 : 10) / 10);
            strategies.add(s);
        }
        channel.put("channelMonthlyStrategy", strategies);
        channel.put("isAllowMonthly", 1);
        channel.put("hasBoughtMonthly", 0);
        channel.put("isAutomaticallyRenew", 0);
        channel.put("monthlyEndTime", 0);
        return answer;
    }

    /** getChannelHallId: the monthly membership's channel, the catalogue's first one. */
    private static Object channelHall(Call call) {
        JSONObject first = call.state.catalogue.root.getJSONArray("channels").getJSONObject(0);
        JSONObject data = new JSONObject();
        data.put("channelHallId", Integer.parseInt(first.getString("channelId")));
        return data;
    }

    /** getMonthlyChannelList: the channels the user holds a monthly membership of: none is ever paid for. */
    private static Object monthlyChannels(Call call) {
        call.needUser();
        JSONObject data = new JSONObject(true);
        data.put("total", 0);
        data.put("count", 0);
        data.put("channelList", new JSONArray());
        return data;
    }

    /** getPaymentPattern: the ways to pay a paper-book order online (PaymentPattern): Alipay (1004), WeChat (1005). */
    private static Object paymentPatterns(Call call) {
        JSONArray list = new JSONArray();
        String[][] patterns = {{"1004", "支付宝"}, {"1005", "微信支付"}};
        for (String[] p : patterns) {
            JSONObject pattern = new JSONObject(true);
            pattern.put("key", Integer.parseInt(p[0]));
            pattern.put("value", p[1]);
            list.add(pattern);
        }
        JSONObject data = new JSONObject();
        data.put("paymentPatten", list);
        return data;
    }

    /**
     * getDdMoneyList: the user's gift cards (DdMoneyHolder: id, endDate, face and remaining value
     * in yuan, and their sum); a card keeps its whole value, as no payment is ever made.
     */
    private static Object ddMoneyList(Call call) {
        State.User u = call.needUser();
        JSONArray list = new JSONArray();
        float sum = 0;
        for (JSONObject card : AccountActions.redeemed(call, u, "giftCards")) {
            JSONObject m = new JSONObject(true);
            m.put("id", card.getString("number"));
            m.put("endDate", card.getString("endDate"));
            m.put("faceValue", card.getFloatValue("faceValue"));
            m.put("remainValue", card.getFloatValue("faceValue"));
            sum += card.getFloatValue("faceValue");
            list.add(m);
        }
        JSONObject data = new JSONObject(true);
        data.put("remainingSumRMB", sum);
        data.put("moneyList", list);
        data.put("currentDate", System.currentTimeMillis());
        return data;
    }

    /**
     * getValidCoupon / getValidCouponV2: the user's coupons (Coupon: applyId, couponCode,
     * couponMoney and minprice in yuan, memo, endDate) under "result"; none is ever used up.
     */
    private static Object validCoupons(Call call) {
        State.User u = call.needUser();
        JSONArray list = new JSONArray();
        for (JSONObject coupon : AccountActions.redeemed(call, u, "coupons")) {
            JSONObject c = new JSONObject(true);
            c.put("applyId", coupon.getString("number"));
            c.put("couponCode", coupon.getString("number"));
            c.put("couponMoney", coupon.getString("couponMoney"));
            c.put("minprice", coupon.getString("minprice"));
            c.put("memo", coupon.getString("memo"));
            c.put("endDate", coupon.getString("endDate"));
            list.add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("result", list);
        return data;
    }

    /**
     * getEbookOrderFlowV2 productIds: the order the e-books make (EBookOrderHolder): the price of
     * those the user does not own yet (fen), payable less what the cart's promotions take off them
     * (CartActions.discount) and at the special price of the special-price books (the catalogue's
     * promotionPrice; with them in the order the special-price section is on, promotionSwitch and
     * isExistPromotion 1, and promotionPrices parts the special-price books' special price from the
     * other books' price); free ones and owned ones are listed apart; the ways to pay (payPatten)
     * are those of a recharge.
     */
    private static Object ebookOrderFlow(Call call) {
        State.User u = call.needUser();
        int total = 0;
        int general = 0;
        int special = 0;
        int promotion = 0;
        java.util.List<String> paying = new java.util.ArrayList<String>();
        StringBuilder free = new StringBuilder();
        for (String id : call.need("productIds").split(",")) {
            JSONObject book = call.state.catalogue.book(id.trim());
            if (book == null) {
                throw new ApiError("10009", "no such book: " + id);
            }
            if (Catalogue.isFree(book) || u.shelf.containsKey(book.getString("mediaId"))) {
                free.append(free.length() == 0 ? "" : ",").append(book.getString("mediaId"));
            } else {
                total += book.getIntValue("price");
                if (book.containsKey("promotionPrice")) {
                    special += book.getIntValue("promotionPrice");
                    promotion = 1;
                } else {
                    general += book.getIntValue("price");
                }
                paying.add(book.getString("mediaId"));
            }
        }
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject(true);
        data.put("totalPrice", total);
        data.put("payable", Math.max(0, general + special - CartActions.discount(call, paying)));
        data.put("freeProductIdList", free.toString());
        data.put("promotionSwitch", promotion);
        data.put("isExistPromotion", promotion);
        JSONObject prices = new JSONObject(true);
        prices.put("generalProductPrice", general);
        prices.put("promotionProductPrice", special);
        data.put("promotionPrices", prices);
        data.put("payingProducts", new JSONArray());
        JSONObject ways = new JSONObject(true);
        ways.put("1017", "微信支付");
        ways.put("1018", "支付宝");
        data.put("payPatten", ways);
        data.put("key", "order" + u.custId + now);
        data.put("timestamp", String.valueOf(now));
        data.put("currentDate", now);
        return data;
    }

    /** getPayment: the ways to pay a recharge (SmallBellRechargePayment), under "payment". */
    private static Object payments(Call call) {
        JSONArray list = new JSONArray();
        for (int id : PAYMENT_IDS) {
            JSONObject p = new JSONObject(true);
            p.put("paymentId", id);
            p.put("maxGiving", 0);
            list.add(p);
        }
        JSONObject data = new JSONObject();
        data.put("payment", list);
        return data;
    }

    /** The virtual product that a recharge of this many fen buys. */
    private static String rechargeProduct(int fen) {
        return "recharge" + fen;
    }

    /** getRechargeVirtualPid payable (fen): the product id of a recharge of that amount. */
    private static Object rechargePid(Call call) {
        int payable = call.getInt("payable", 0);
        if (payable <= 0) {
            throw ApiError.badParam("payable");
        }
        JSONObject data = new JSONObject();
        data.put("productIds", rechargeProduct(payable));
        return data;
    }

    /** getDepositShowView paymentId: the recharge amounts offered for that way to pay, under "activityInfos". */
    private static Object depositView(Call call) {
        int paymentId = call.getInt("paymentId", 0);
        boolean known = false;
        for (int id : PAYMENT_IDS) {
            known |= id == paymentId;
        }
        if (!known) {
            throw new ApiError("10009", "no such way to pay: " + paymentId);
        }
        JSONArray list = new JSONArray();
        for (int fen : DEPOSITS) {
            JSONObject m = new JSONObject(true);
            m.put("depositMoney", fen);
            m.put("depositReadPrice", fen);
            m.put("depositGiftReadPrice", 0);
            m.put("relationProductId", rechargeProduct(fen));
            list.add(m);
        }
        JSONObject data = new JSONObject();
        data.put("activityInfos", list);
        return data;
    }

    /** saveSmsOrder productId: a recharge order for that product, kept unpaid; answers its orderNo. */
    private static Object saveRechargeOrder(Call call) {
        State.User u = call.needUser();
        String product = call.need("productId");
        if (!product.startsWith("recharge")) {
            throw new ApiError("10009", "no such recharge: " + product);
        }
        String orderNo = "deposit" + call.state.newId();
        CartActions.keepUnpaid(call, orderNo, u.custId, java.util.Collections.singletonList(product));
        JSONObject data = new JSONObject();
        data.put("orderNo", orderNo);
        return data;
    }

    /**
     * consumerDeposit depositOrderNo, relationProductId: credits a paid recharge order; an unpaid
     * one (all here) answers 20001 and credits nothing.
     */
    private static Object consumeDeposit(Call call) {
        State.User u = call.needUser();
        JSONObject order = call.state.orders.get(call.need("depositOrderNo"));
        if (order == null || !u.custId.equals(order.getString("custId"))) {
            throw new ApiError("10017", "no such order");
        }
        throw new ApiError(CartActions.UNPAID, "unpaid: no payment was made", order);
    }
}
