// Part of the stand-in for the app's HTTP API server (see StubApiServer): accounts (register, log
// in and out with a token, captcha and SMS codes, the user's profile, account balance and bells,
// password reset, phone binding, third-party login, gift cards and coupons, feedback).
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountActions {

    private AccountActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("registerV2", AccountActions::register);
        actions.put("ddLogin", AccountActions::login);
        actions.put("loginOutV2", AccountActions::logout);
        actions.put("sendSmsVcode", AccountActions::sendSms);
        actions.put("checkSmsVcode", AccountActions::checkSms);
        actions.put("getUser", AccountActions::getUser);
        actions.put("changeNickName", AccountActions::changeProfile);
        actions.put("changeIntroduct", AccountActions::changeProfile);
        actions.put("changeGender", AccountActions::changeProfile);
        actions.put("getAccount", AccountActions::getAccount);
        actions.put("getAccountInfo", AccountActions::accountInfo);
        actions.put("getPubIdNumByToken", AccountActions::getPubId);
        actions.put("checkLoginUserNameReferUser", AccountActions::checkUserName);
        actions.put("getImUser", AccountActions::getImUser);
        actions.put("custIsAlreadyBindingPhoneAndEmail", AccountActions::bindingState);
        actions.put("setNewPassword", AccountActions::setNewPassword);
        actions.put("getFindPasswordContactInfo", AccountActions::contactInfo);
        actions.put("sendSmsVcodeV2", AccountActions::sendSms);
        actions.put("checkSmsVcodeV2", AccountActions::checkSms);
        actions.put("custBindingPhone", AccountActions::bindPhone);
        actions.put("thridLoginV2", AccountActions::thirdLogin);
        actions.put("getAlipayAuthInfo", AccountActions::alipayAuthInfo);
        actions.put("getAlipayUserByAuthCode", AccountActions::alipayUser);
        actions.put("activateDdMoneyV2", AccountActions::activateCard);
        actions.put("bindCouponV3", AccountActions::bindCoupon);
        actions.put("suggestion", AccountActions::suggestion);
        actions.put("getMyBoughtList", AccountActions::boughtList);
        actions.put("getOrderList", AccountActions::paperOrders);
        actions.put("getBorrowAuthorityList", AccountActions::borrowList);
        actions.put("getExperienceInfoList", AccountActions::experiences);
        actions.put("getPublishArticleAndPost", AccountActions::published);
        actions.put("getPersonalBookNoteInfoNo", AccountActions::noteCount);
    }

    /**
     * registerV2 userName, passWord, verifyCode: the code must be the SMS code sent to that phone,
     * or else the last captcha shown. A name already taken answers 10005.
     */
    private static Object register(Call call) {
        String name = call.need("userName");
        String password = call.need("passWord");
        String code = call.need("verifyCode");
        State s = call.state;
        String expected = s.smsCodes.containsKey(name) ? s.smsCodes.get(name) : s.captcha;
        if (expected == null || !expected.equalsIgnoreCase(code)) {
            throw new ApiError("10006", "wrong verify code");
        }
        if (s.user(name) != null) {
            throw new ApiError("10005", "user name already registered");
        }
        State.User u = s.addUser(name, password);
        if (!name.contains("@")) {
            u.phone = name;
        }
        s.smsCodes.remove(name);
        s.captcha = null;
        JSONObject data = new JSONObject();
        data.put("userPubId", u.pubId);
        return data;
    }

    /** ddLogin userName, passWord: the login answer with a new token and the user. */
    private static Object login(Call call) {
        String name = call.need("userName");
        String password = call.need("passWord");
        State.User u = call.state.user(name);
        if (u == null || u.password == null) {
            throw new ApiError("10002", "no such user");
        }
        if (!u.password.equals(password)) {
            throw new ApiError("10004", "wrong password");
        }
        String token = call.state.login(u);
        JSONObject user = new JSONObject(true);
        user.put("userName", u.userName);
        user.put("nickName", u.nickName);
        user.put("nickNameAll", u.nickName);
        user.put("headportrait", call.baseUrl + "/images/head/" + u.pubId + ".png");
        user.put("email", u.userName.contains("@") ? u.userName : "");
        user.put("phone", u.phone == null ? "" : u.phone);
        user.put("registerDate", u.registerDate);
        user.put("vipType", "0");
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("userPubId", u.pubId);
        data.put("user", user);
        return data;
    }

    /** loginOutV2 token: the token stops working. */
    private static Object logout(Call call) {
        call.state.logout(call.needUser());
        return new JSONObject();
    }

    /**
     * sendSmsVcode / sendSmsVcodeV2 phoneNum: a new six-digit code for that phone (kept for
     * registerV2, checkSmsVcode[V2], setNewPassword and custBindingPhone).
     */
    private static Object sendSms(Call call) {
        String phone = call.need("phoneNum");
        call.state.newSmsCode(phone);
        JSONObject data = new JSONObject();
        data.put("phoneNum", phone);
        return data;
    }

    /** checkSmsVcode / checkSmsVcodeV2 phoneNum, smsVcode: success when the code is the one sent. */
    private static Object checkSms(Call call) {
        String phone = call.need("phoneNum");
        String code = call.need("smsVcode");
        if (!code.equals(call.state.smsCodes.get(phone))) {
            throw new ApiError("10006", "wrong verify code");
        }
        JSONObject data = new JSONObject();
        data.put("result", true);
        return data;
    }

    /**
     * getUser selfType (0 self, 1 another user), pubId: the profile under "userInfo", and for
     * another user the relation that the follows hold between the asker and that user.
     */
    private static Object getUser(Call call) {
        State.User u = call.getInt("selfType", 0) == 1 ? call.needUserByPubId("pubId") : call.needUser();
        JSONObject info = u.baseInfo(call.baseUrl);
        info.put("bookFriend", 0);
        info.put("goldNum", 0);
        info.put("silverNum", 0);
        info.put("level", 1 + u.signDays.size() / 7);
        info.put("honor", "");
        info.put("introduct", u.introduct);
        info.put("createBar", true);
        JSONObject data = new JSONObject(true);
        data.put("rewardHead", false);
        data.put("rewardIntroduct", false);
        data.put("rewardNickName", false);
        data.put("userInfo", info);
        if (call.getInt("selfType", 0) == 1) {
            JSONObject relation = u.baseInfo(call.baseUrl);
            relation.put("imAccount", u.pubId);
            relation.put("level", 1 + u.signDays.size() / 7);
            relation.put("honor", "");
            relation.put("introduct", u.introduct);
            relation.put("createDateLong", String.valueOf(u.registerDate));
            State.User me = call.user();
            int r = me == null ? -1 : SocialActions.relation(call.state, me.pubId, u.pubId);
            relation.put("relationShip", r < 0 ? 3 : r);
            data.put("relation", relation);
        }
        return data;
    }

    /** changeNickName nickname / changeIntroduct content / changeGender gender. */
    private static Object changeProfile(Call call) {
        State.User u = call.needUser();
        if ("changeNickName".equals(call.action)) {
            u.nickName = call.need("nickname");
        } else if ("changeIntroduct".equals(call.action)) {
            u.introduct = call.get("content", "");
        } else {
            u.gender = call.getInt("gender", u.gender);
        }
        return u.baseInfo(call.baseUrl);
    }

    /** getAccount: the user's balances; nothing is ever paid in, so they are zero. */
    private static Object getAccount(Call call) {
        call.needUser();
        JSONObject account = new JSONObject(true);
        account.put("masterAccountMoney", 0);
        account.put("attachAccountMoney", 0);
        account.put("masterAccountMoneyIOS", 0);
        account.put("attachAccountMoneyIOS", 0);
        JSONObject data = new JSONObject();
        data.put("account", account);
        return data;
    }

    /**
     * getAccountInfo accountType (master: gold bells, attach: silver bells): the bells the user
     * holds in that account (Wallet rows under result) and their total; as getAccount, nothing is
     * ever paid in, so there are none.
     */
    private static Object accountInfo(Call call) {
        call.needUser();
        JSONObject data = new JSONObject(true);
        data.put("accountTotal", "0");
        data.put("result", new JSONArray());
        data.put("systemDate", System.currentTimeMillis());
        return data;
    }

    private static Object getPubId(Call call) {
        JSONObject data = new JSONObject();
        data.put("pubIdNum", call.needUser().pubId);
        return data;
    }

    /**
     * checkLoginUserNameReferUser userName: the ids of a registered name; a name nobody registered
     * answers 60059 (free to register).
     */
    private static Object checkUserName(Call call) {
        State.User u = call.state.user(call.need("userName"));
        if (u == null) {
            throw new ApiError("60059", "user name not registered");
        }
        JSONObject data = new JSONObject();
        data.put("custId", u.custId);
        data.put("pubId", u.pubId);
        return data;
    }

    /**
     * getImUser custId (the user's pubId): the logged-in user's chat account under "imUser"; its
     * password is made on the first ask and kept.
     */
    private static Object getImUser(Call call) {
        State.User u = call.needUser();
        if (!u.pubId.equals(call.need("custId"))) {
            throw new ApiError("10013", "not your chat account");
        }
        if (u.imPwd == null) {
            u.imPwd = java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        }
        JSONObject im = new JSONObject(true);
        im.put("imAccount", u.pubId);
        im.put("imPwd", u.imPwd);
        JSONObject data = new JSONObject();
        data.put("imUser", im);
        return data;
    }

    /**
     * custIsAlreadyBindingPhoneAndEmail token: a user with a phone (registered with it, or bound
     * since) answers bound (no data); a user without one (a third-party login) answers 28013 with
     * the binding info (AuthBindingBean: may bind later); a token that is not logged in, 10003.
     */
    private static Object bindingState(Call call) {
        State.User u = call.needUser();
        if (u.phone != null) {
            return null;
        }
        JSONObject data = new JSONObject(true);
        data.put("email", u.userName.contains("@") ? u.userName : "");
        data.put("custBindingLaterOn", 0);
        data.put("custBindingTips", "");
        throw new ApiError("28013", "please bind a phone", data);
    }

    /** The SMS code sent to the phone must be the one given, else 10006. */
    private static void checkCode(Call call, String phone, String code) {
        if (code == null || !code.equals(call.state.smsCodes.get(phone))) {
            throw new ApiError("10006", "wrong verify code");
        }
    }

    /**
     * setNewPassword userName, newPassword, verifyCode: the code sent to the user's phone (after
     * checkLoginUserNameReferUser and sendSmsVcode) sets the new password.
     */
    private static Object setNewPassword(Call call) {
        String name = call.need("userName");
        String password = call.need("newPassword");
        State.User u = call.state.user(name);
        if (u == null || u.password == null) {
            throw new ApiError("60059", "user name not registered");
        }
        checkCode(call, name, call.get("verifyCode"));
        u.password = password;
        call.state.smsCodes.remove(name);
        return new JSONObject();
    }

    /**
     * getFindPasswordContactInfo userName: where the user's password can be sent: the bound phone,
     * the registration email and the phones of the user's orders (orders here carry no phone).
     */
    private static Object contactInfo(Call call) {
        State.User u = call.state.user(call.need("userName"));
        if (u == null || u.password == null) {
            throw new ApiError("60059", "user name not registered");
        }
        JSONObject data = new JSONObject(true);
        data.put("bindPhoneNum", u.phone == null ? "" : u.phone);
        data.put("registerEmail", u.userName.contains("@") ? u.userName : "");
        data.put("orderMobiles", new com.alibaba.fastjson.JSONArray());
        return data;
    }

    /**
     * custBindingPhone token, phoneNum, smsVcode: binds the phone that the code was sent to; a
     * phone that another user has answers 28015.
     */
    private static Object bindPhone(Call call) {
        State.User u = call.needUser();
        String phone = call.need("phoneNum");
        checkCode(call, phone, call.get("smsVcode"));
        State.User other = call.state.user(phone);
        if (other != null && other != u) {
            throw new ApiError("28015", "phone already bound to another user");
        }
        u.phone = phone;
        call.state.smsCodes.remove(phone);
        JSONObject data = new JSONObject();
        data.put("phoneNum", phone);
        return data;
    }

    /**
     * thridLoginV2 third_id (2 QQ, 3 Alipay, Weibo's own), cust_third_id, nickName, custImg: logs
     * in the user of that third-party account, made on its first login (no password, no phone);
     * the answer of ddLogin with custNickName and custImg.
     */
    private static Object thirdLogin(Call call) {
        String thirdId = call.need("third_id");
        String custThirdId = call.need("cust_third_id");
        String name = "third" + thirdId + "_" + custThirdId;
        State s = call.state;
        State.User u = s.user(name);
        if (u == null) {
            u = s.addUser(name, null);
            u.nickName = call.get("nickName", custThirdId);
        }
        String token = s.login(u);
        JSONObject user = new JSONObject(true);
        user.put("userName", u.userName);
        user.put("nickName", u.nickName);
        user.put("email", "");
        user.put("phone", u.phone == null ? "" : u.phone);
        user.put("registerDate", u.registerDate);
        user.put("vipType", "0");
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("userPubId", u.pubId);
        data.put("custNickName", u.nickName);
        data.put("custImg", call.get("custImg", call.baseUrl + "/images/head/" + u.pubId + ".png"));
        data.put("user", user);
        return data;
    }

    /** getAlipayAuthInfo: the signed-in request that the Alipay SDK's authorisation takes. */
    private static Object alipayAuthInfo(Call call) {
        JSONObject data = new JSONObject();
        data.put("authInfo", "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN"
                + "&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + call.state.newId());
        return data;
    }

    /**
     * getAlipayUserByAuthCode authCode: the Alipay user behind the SDK's auth_code, in Alipay's
     * nested answer (alipayUser.body.alipay_user_userinfo_share_response.user_id).
     */
    private static Object alipayUser(Call call) {
        String code = call.need("authCode");
        JSONObject share = new JSONObject();
        share.put("user_id", "2088" + String.format("%012d", Math.abs((long) code.hashCode())));
        JSONObject body = new JSONObject();
        body.put("alipay_user_userinfo_share_response", share.toJSONString());
        JSONObject alipayUser = new JSONObject();
        alipayUser.put("body", body.toJSONString());
        JSONObject data = new JSONObject();
        data.put("alipayUser", alipayUser.toJSONString());
        return data;
    }

    /**
     * activateDdMoneyV2 token, ddMoneyName, ddMoneyPwd (a gift card) / bindCouponV3 token,
     * couponCode, couponPsw: the catalogue's gift card ("giftCards") or coupon ("coupons") of
     * that number and password becomes the user's (getDdMoneyList, getValidCoupon list them). An
     * unknown number or a wrong password answers 40101 / 40201; one already used, 40102 / 40202.
     */
    private static Object activateCard(Call call) {
        redeem(call, "giftCards", call.get("ddMoneyName"), call.get("ddMoneyPwd"), "40101", "no such gift card, or wrong password",
                "40102", "this gift card was already used");
        return new JSONObject();
    }

    private static Object bindCoupon(Call call) {
        redeem(call, "coupons", call.get("couponCode"), call.get("couponPsw"), "40201", "no such coupon, or wrong password",
                "40202", "this coupon was already used");
        return new JSONObject();
    }

    private static void redeem(Call call, String list, String number, String password, String unknownCode, String unknown,
                               String usedCode, String used) {
        State.User u = call.needUser();
        for (JSONObject v : Catalogue.objects(call.state.catalogue.root.getJSONArray(list))) {
            if (v.getString("number").equals(number) && v.getString("password").equals(password)) {
                if (call.state.redeemed.containsKey(number)) {
                    throw new ApiError(usedCode, used);
                }
                call.state.redeemed.put(number, u.custId);
                return;
            }
        }
        throw new ApiError(unknownCode, unknown);
    }

    /** The catalogue's gift cards ("giftCards") or coupons ("coupons") that the user redeemed. */
    static List<JSONObject> redeemed(Call call, State.User u, String list) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject v : Catalogue.objects(call.state.catalogue.root.getJSONArray(list))) {
            if (u.custId.equals(call.state.redeemed.get(v.getString("number")))) {
                mine.add(v);
            }
        }
        return mine;
    }

    /**
     * suggestion op=get: the feedback page's contacts (ContactInfo: hot lines, QQ, and the bars for
     * corrections and questions: the first two bars); op=save contactway, advice: keeps the
     * feedback (an empty advice answers 10006).
     */
    private static Object suggestion(Call call) {
        String op = call.need("op");
        if ("save".equals(op)) {
            String advice = call.get("advice");
            if (advice == null || advice.trim().isEmpty()) {
                throw new ApiError("10006", "empty feedback");
            }
            JSONObject entry = new JSONObject(true);
            entry.put("entry", "suggestion");
            entry.put("advice", advice);
            entry.put("contactway", call.get("contactway", ""));
            entry.put("clientOs", call.get("clientOs", ""));
            State.User u = call.user();
            entry.put("custId", u == null ? null : u.custId);
            entry.put("receivedDate", System.currentTimeMillis());
            call.state.operationLogs.add(entry);
            return new JSONObject();
        }
        if (!"get".equals(op)) {
            throw ApiError.badParam("op");
        }
        JSONObject feedback = new JSONObject(true);
        java.util.Iterator<JSONObject> bars = call.state.bars.values().iterator();
        if (bars.hasNext()) {
            JSONObject bar = bars.next();
            feedback.put("error_correction_bar_id", bar.getString("barId"));
            feedback.put("error_correction_bar_name", bar.getString("barName"));
        }
        if (bars.hasNext()) {
            JSONObject bar = bars.next();
            feedback.put("qa_bar_id", bar.getString("barId"));
            feedback.put("qa_bar_name", bar.getString("barName"));
        }
        JSONObject info = new JSONObject(true);
        info.put("hotLine", "400-000-0000;010-00000000");
        info.put("qq", "100000000");
        info.put("feedback", feedback);
        JSONObject data = new JSONObject();
        data.put("ContactInfo", info);
        return data;
    }

    /**
     * getMyBoughtList start, end: the e-books the user got (bought or free), in the order got, with
     * the total.
     */
    private static Object boughtList(Call call) {
        State.User u = call.needUser();
        int start = Math.max(0, call.getInt("start", 0));
        int end = Math.max(start, call.getInt("end", start + 10));
        JSONArray list = new JSONArray();
        int i = 0;
        for (Map.Entry<String, JSONObject> e : u.shelf.entrySet()) {
            JSONObject book = call.state.catalogue.book(e.getKey());
            if (book == null || "br".equals(e.getValue().getString("category"))) {
                continue;
            }
            if (i >= start && i < end) {
                JSONObject b = new JSONObject(true);
                b.put("mediaId", book.getString("mediaId"));
                b.put("saleId", book.getString("mediaId"));
                b.put("mediaTitle", book.getString("title"));
                b.put("authorPenName", book.getString("author"));
                b.put("mediaDescs", book.getString("descs"));
                b.put("mediaCoverPic", Catalogue.cover(call.baseUrl, book.getString("mediaId")));
                b.put("boughtId", e.getValue().getString("mediaAuthorityId"));
                b.put("wholeFlag", book.getIntValue("mediaType") == 1 ? 0 : 1);
                list.add(b);
            }
            i++;
        }
        JSONObject data = new JSONObject(true);
        data.put("total", i);
        data.put("boughtList", list);
        return data;
    }

    /**
     * getOrderList pageIndex, pageSize: the user's paper-book orders (submitOrder), newest first,
     * under "result" (recordCount, orders with their items); every one is unpaid.
     */
    private static Object paperOrders(Call call) {
        State.User u = call.needUser();
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        int from = Math.max(0, call.getInt("pageIndex", 1) - 1) * pageSize;
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject o : call.state.orders.values()) {
            if (u.custId.equals(o.getString("custId")) && "submitOrder".equals(o.getString("action"))) {
                mine.add(0, o);
            }
        }
        JSONArray orders = new JSONArray();
        for (int i = from; i < mine.size() && orders.size() < pageSize; i++) {
            JSONObject o = mine.get(i);
            JSONArray items = new JSONArray();
            for (Object id : o.getJSONArray("productIds")) {
                JSONObject book = call.state.catalogue.book(String.valueOf(id));
                JSONObject item = new JSONObject(true);
                item.put("productId", String.valueOf(id));
                item.put("productName", book == null ? String.valueOf(id) : book.getString("title"));
                item.put("imgUrl", Catalogue.cover(call.baseUrl, String.valueOf(id)));
                items.add(item);
            }
            JSONObject order = new JSONObject(true);
            order.put("orderId", o.getString("orderNo"));
            order.put("status", o.getString("payStatus"));
            order.put("totalCount", String.valueOf(items.size()));
            order.put("num", String.valueOf(items.size()));
            order.put("orderItemList", items);
            orders.add(order);
        }
        JSONObject result = new JSONObject(true);
        result.put("recordCount", mine.size());
        result.put("orders", orders);
        JSONObject data = new JSONObject();
        data.put("result", result);
        return data;
    }

    /**
     * getBorrowAuthorityList lastBorrowAuthorityId, pageSize: the user's borrowed books (shelf
     * entries of category "br") after that authority id; a borrowing is a payment, which stays
     * unpaid here, so a shelf holds none unless one was put there.
     */
    private static Object borrowList(Call call) {
        State.User u = call.needUser();
        long last = call.getLong("lastBorrowAuthorityId", 0);
        int pageSize = Math.max(1, call.getInt("pageSize", 12));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> e : u.shelf.entrySet()) {
            JSONObject entry = e.getValue();
            JSONObject book = call.state.catalogue.book(e.getKey());
            if (book == null || !"br".equals(entry.getString("category"))
                    || entry.getLongValue("mediaAuthorityId") <= last || list.size() >= pageSize) {
                continue;
            }
            JSONObject b = new JSONObject(true);
            b.put("borrowAuthorityId", entry.getString("mediaAuthorityId"));
            b.put("productId", e.getKey());
            b.put("saleId", e.getKey());
            b.put("bookName", book.getString("title"));
            b.put("authorName", book.getString("author"));
            b.put("coverPic", Catalogue.cover(call.baseUrl, e.getKey()));
            b.put("descs", book.getString("descs"));
            b.put("creationDate", entry.getLongValue("creationDate"));
            b.put("deadline", entry.getLongValue("deadline"));
            b.put("categorysId", book.getString("categoryId"));
            b.put("categorys", book.getString("category"));
            list.add(b);
        }
        JSONObject data = new JSONObject();
        data.put("borrowList", list);
        return data;
    }

    /**
     * getExperienceInfoList recordTime, isIncrement, pageSize: the user's reading history
     * (PersonalExperienceInfo), newest first, made from what the server holds: the start
     * (registration), each book got, each mark and note, the articles published and the bars
     * joined or created. isIncrement=true: those after recordTime; else those before it (0: the
     * newest page).
     */
    private static Object experiences(Call call) {
        State.User u = call.needUser();
        long recordTime = call.getLong("recordTime", 0);
        boolean increment = "true".equals(call.get("isIncrement"));
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Map.Entry<String, JSONObject> e : u.shelf.entrySet()) {
            JSONObject book = call.state.catalogue.book(e.getKey());
            boolean borrowed = "br".equals(e.getValue().getString("category"));
            all.add(experience(u, borrowed ? 9 : 8, e.getValue().getLongValue("creationDate"), e.getKey(), book, null));
        }
        for (Map.Entry<String, JSONObject> e : u.readInfo.entrySet()) {
            JSONObject book = call.state.catalogue.book(e.getKey());
            for (String kind : new String[] {"marks", "notes"}) {
                for (JSONObject m : Catalogue.objects(e.getValue().getJSONArray(kind))) {
                    if (m.getIntValue("status") == -1) {
                        continue;
                    }
                    JSONObject x = experience(u, "marks".equals(kind) ? 5 : 6,
                            m.getLongValue("clientOperateTime"), e.getKey(), book, null);
                    x.getJSONObject("remarks").put("lineationContent", m.getString("callOutInfo"));
                    x.getJSONObject("remarks").put("noteContent", m.getString("noteInfo"));
                    all.add(x);
                }
            }
        }
        for (JSONObject a : call.state.articles.values()) {
            if (u.pubId.equals(a.getString("authorPubId"))) {
                JSONObject x = experience(u, 18, a.getLongValue("createDate"), a.getString("mediaDigestId"), null, null);
                x.getJSONObject("remarks").put("bookName", a.getString("title"));
                x.getJSONObject("remarks").put("targetSource", "3000");
                all.add(x);
            }
        }
        for (Map.Entry<String, Map<String, Integer>> e : call.state.members.entrySet()) {
            Integer status = e.getValue().get(u.pubId);
            JSONObject bar = call.state.bars.get(e.getKey());
            if (status != null && bar != null) {
                JSONObject x = experience(u, status == 3 ? 20 : 23, u.registerDate, e.getKey(), null, null);
                x.getJSONObject("remarks").put("bookName", bar.getString("barName"));
                all.add(x);
            }
        }
        all.sort((a, b) -> Long.compare(b.getLongValue("recordTime"), a.getLongValue("recordTime")));
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (JSONObject x : all) {
            long t = x.getLongValue("recordTime");
            if (increment ? t > recordTime : (recordTime == 0 || t < recordTime)) {
                chosen.add(x);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = 0; i < chosen.size() && page.size() < pageSize; i++) {
            JSONObject x = chosen.get(i);
            x.put("id", i + 1);
            page.add(x);
        }
        JSONObject data = new JSONObject(true);
        data.put("experienceInfoList", page);
        data.put("isHasNextPage", chosen.size() > page.size());
        data.put("incrementIsHasNextPage", increment && chosen.size() > page.size() ? "1" : "0");
        data.put("recordTime", page.isEmpty() ? recordTime : page.getJSONObject(page.size() - 1).getLongValue("recordTime"));
        return data;
    }

    private static JSONObject experience(State.User u, int type, long time, String productId, JSONObject book, String message) {
        JSONObject remarks = new JSONObject(true);
        remarks.put("productId", productId);
        remarks.put("saleId", productId);
        remarks.put("bookName", book == null ? "" : book.getString("title"));
        remarks.put("message", message);
        remarks.put("channel", "书吧");
        remarks.put("startTime", time);
        remarks.put("endTime", time);
        JSONObject x = new JSONObject(true);
        x.put("type", type);
        x.put("recordTime", time);
        x.put("custId", Integer.parseInt(u.custId));
        x.put("productId", productId);
        x.put("deviceType", "Android");
        x.put("remarks", remarks);
        return x;
    }

    /**
     * getPublishArticleAndPost selfType (0 self, 1 another: pubId), pubType (1 channel articles, 2
     * bar posts, 3 strategies, "" all), lastDate (older than; 0 the newest): what the user
     * published, newest first, ten a page, with totalCount: bar posts (newType 4) and strategies
     * (newType 5, beside the channel they went into).
     */
    private static Object published(Call call) {
        State.User u = call.getInt("selfType", 0) == 1 ? call.needUserByPubId("pubId") : call.needUser();
        String pubType = call.get("pubType", "");
        long lastDate = call.getLong("lastDate", 0);
        List<JSONObject> mine = new ArrayList<JSONObject>();
        if ("".equals(pubType) || "2".equals(pubType)) {
            for (JSONObject a : call.state.articles.values()) {
                if (u.pubId.equals(a.getString("authorPubId"))) {
                    mine.add(0, a);
                }
            }
        }
        if ("".equals(pubType) || "3".equals(pubType)) {
            for (JSONObject st : call.state.strategies) {
                if (u.custId.equals(st.getString("custId"))) {
                    mine.add(st);
                }
            }
        }
        mine.sort((x, y) -> Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate")));
        JSONArray page = new JSONArray();
        for (JSONObject a : mine) {
            if ((lastDate > 0 && a.getLongValue("createDate") >= lastDate) || page.size() >= 10) {
                continue;
            }
            if (a.containsKey("bookListId")) {
                JSONObject card = new JSONObject(true);
                card.put("newType", 5);
                card.put("cardType", 1);
                card.put("digestId", a.getLongValue("bookListId"));
                card.put("title", a.getString("bookListName"));
                card.put("remark", a.getString("description"));
                card.put("pic1Path", Catalogue.cover(call.baseUrl, a.getJSONArray("products").getJSONObject(0).getString("mediaId")));
                card.put("channelId", a.getString("channelId"));
                card.put("channelTitle", call.state.catalogue.channel(a.getString("channelId")).getString("title"));
                card.put("createDateLong", a.getLongValue("createDate"));
                page.add(card);
                continue;
            }
            JSONObject bar = call.state.bars.get(a.getString("barId"));
            JSONObject card = new JSONObject(true);
            card.put("newType", 4);
            card.put("type", a.getIntValue("type"));
            card.put("digestId", a.getString("mediaDigestId"));
            card.put("barId", a.getString("barId"));
            card.put("barName", bar == null ? "" : bar.getString("barName"));
            card.put("barImgUrl", bar == null ? null : bar.getString("barImgUrl"));
            card.put("title", a.getString("title"));
            card.put("remark", a.getString("content"));
            card.put("cardType", 0);
            card.put("createDateLong", a.getLongValue("createDate"));
            card.put("isDel", 0);
            card.put("isShow", 1);
            card.put("isTop", 0);
            card.put("isWonderful", 0);
            card.put("praiseCount", a.getIntValue("praiseNum"));
            card.put("commentCount", a.getIntValue("commentNum"));
            card.put("browseCount", a.getIntValue("browseCount"));
            if (a.get("voteInfo") != null) {
                card.put("voteInfo", a.get("voteInfo"));
            }
            page.add(card);
        }
        JSONObject data = new JSONObject(true);
        data.put("totalCount", mine.size());
        data.put("publishList", page);
        return data;
    }

    /** getPersonalBookNoteInfoNo: how many notes (not deleted) the user has in all books. */
    private static Object noteCount(Call call) {
        State.User u = call.needUser();
        int n = 0;
        for (JSONObject info : u.readInfo.values()) {
            for (JSONObject note : Catalogue.objects(info.getJSONArray("notes"))) {
                if (note.getIntValue("status") != -1) {
                    n++;
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("bookNoteInfoNo", n);
        return data;
    }
}
