// Part of the stand-in for the app's HTTP API server (see StubApiServer): daily check-in (days
// that count, the streak, this month's calendar) and the integral (points) it earns.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class CheckinActions {

    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    private CheckinActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("checkSigninState", CheckinActions::state);
        actions.put("signin", CheckinActions::signin);
        actions.put("getIntegralItemList", CheckinActions::integral);
    }

    /** Days in a row signed in, ending today (or yesterday when today is not signed yet). */
    private static int streak(State.User u, LocalDate today) {
        LocalDate d = u.signDays.contains(today.format(DAY)) ? today : today.minusDays(1);
        int n = 0;
        while (u.signDays.contains(d.format(DAY))) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** Points for a sign-in: 5, one more per day of the streak, at most 10. */
    private static int points(int streak) {
        return Math.min(10, 4 + streak);
    }

    /** The check-in state (CheckinResult) for today. */
    private static JSONObject result(State.User u) {
        LocalDate today = LocalDate.now();
        boolean signed = u.signDays.contains(today.format(DAY));
        int streak = streak(u, today);
        JSONObject r = new JSONObject(true);
        r.put("isSign", signed);
        r.put("continueDays", streak);
        r.put("totalNum", u.signDays.size());
        r.put("signinInfo", "Signed in " + u.signDays.size() + " days, " + streak + " in a row");
        r.put("nextTips", "Sign in " + (signed ? "tomorrow" : "today") + " for " + points(streak + 1) + " points");
        r.put("tips", signed ? "+" + points(streak) + " points" : "");
        JSONArray calendar = new JSONArray();
        String month = today.format(DAY).substring(0, 6);
        for (String day : u.signDays) {
            if (day.startsWith(month)) {
                calendar.add(day);
            }
        }
        r.put("signinCalendar", calendar);
        r.put("accountIntegralTotal", u.integral);
        return r;
    }

    private static Object state(Call call) {
        return result(call.needUser());
    }

    /** signin: counts today once; a second sign-in the same day answers 10040. */
    private static Object signin(Call call) {
        State.User u = call.needUser();
        if (!u.signDays.add(LocalDate.now().format(DAY))) {
            throw new ApiError("10040", "already signed in today");
        }
        u.integral += points(streak(u, LocalDate.now()));
        return result(u);
    }

    /** getIntegralItemList: the user's points total and the sign-in days that earned them. */
    private static Object integral(Call call) {
        State.User u = call.needUser();
        JSONArray items = new JSONArray();
        for (String day : u.signDays.descendingSet()) {
            JSONObject item = new JSONObject(true);
            item.put("integralItemsId", day);
            item.put("day", day);
            item.put("desc", "sign in");
            items.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("accountIntegralTotal", u.integral);
        data.put("integralItemList", items);
        return data;
    }
}
