// Part of the stand-in for the app's HTTP API server (see StubApiServer): accounts (register, log
// in and out with a token, captcha and SMS codes, the user's profile and account balance, password
// reset, phone binding, third-party login, gift cards and coupons, feedback).
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONObject;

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
        actions.put("getPubIdNumByToken", AccountActions::getPubId);
        actions.put("checkLoginUserNameReferUser", AccountActions::checkUserName);
        actions.put("getImUser", AccountActions::getImUser);
        actions.put("custIsAlreadyBindingPhoneAndEmail", AccountActions::bindingState);
        actions.put("getMyReceiveList", AccountActions::giftList);
        actions.put("getMyGiveList", AccountActions::giftList);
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
     * another user the relation.
     */
    private static Object getUser(Call call) {
        State.User u;
        if (call.getInt("selfType", 0) == 1) {
            u = call.state.userByPubId(call.need("pubId"));
            if (u == null) {
                throw new ApiError("10002", "no such user");
            }
        } else {
            u = call.needUser();
        }
        JSONObject info = u.baseInfo(call.baseUrl);
        info.put("bookFriend", 0);
        info.put("goldNum", 0);
        info.put("silverNum", u.integral);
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
            relation.put("relationShip", 0);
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
     * couponCode, couponPsw: this server issues no gift card or coupon, so no number is known:
     * 40101 / 40201.
     */
    private static Object activateCard(Call call) {
        call.needUser();
        throw new ApiError("40101", "no such gift card, or wrong password");
    }

    private static Object bindCoupon(Call call) {
        call.needUser();
        throw new ApiError("40201", "no such coupon");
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
     * getMyReceiveList / getMyGiveList start, amount: one page of the gifts the logged-in user got
     * or gave, in the shape of PresentListHolder. This server has no action that gives a book, so
     * no user has any gift: every page is empty and the total 0.
     */
    private static Object giftList(Call call) {
        call.needUser();
        JSONObject data = new JSONObject(true);
        data.put("amount", 0);
        data.put("saleList", new com.alibaba.fastjson.JSONArray());
        return data;
    }
}
