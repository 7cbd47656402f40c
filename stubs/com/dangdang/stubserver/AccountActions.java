// Part of the stand-in for the app's HTTP API server (see StubApiServer): accounts (register, log
// in and out with a token, captcha and SMS codes, the user's profile and account balance).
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
        user.put("phone", u.userName.contains("@") ? "" : u.userName);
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

    /** sendSmsVcode phoneNum: a new six-digit code for that phone (kept for registerV2/checkSmsVcode). */
    private static Object sendSms(Call call) {
        String phone = call.need("phoneNum");
        call.state.newSmsCode(phone);
        JSONObject data = new JSONObject();
        data.put("phoneNum", phone);
        return data;
    }

    /** checkSmsVcode phoneNum, smsVcode: success when the code is the one sent. */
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

    /** checkLoginUserNameReferUser userName: whether the name is registered, and its ids. */
    private static Object checkUserName(Call call) {
        State.User u = call.state.user(call.need("userName"));
        if (u == null) {
            throw new ApiError("10002", "no such user");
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
     * custIsAlreadyBindingPhoneAndEmail token: every user here registers with a phone, so a
     * logged-in user answers bound (no data); a token that is not logged in answers 10003.
     */
    private static Object bindingState(Call call) {
        call.needUser();
        return null;
    }
}
