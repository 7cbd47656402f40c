// Part of the stand-in for the app's HTTP API server (see StubApiServer): daily check-in (days
// that count, the streak, this month's calendar) and the integral (points) it earns.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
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

    /** How many users have signed in today. */
    private static int signedToday(State state, LocalDate today) {
        int n = 0;
        for (State.User other : state.usersByPubId.values()) {
            n += other.signDays.contains(today.format(DAY)) ? 1 : 0;
        }
        return n;
    }

    /** The check-in state (CheckinResult) for today; totalNum, the users signed in today. */
    private static JSONObject result(State state, State.User u) {
        LocalDate today = LocalDate.now();
        boolean signed = u.signDays.contains(today.format(DAY));
        int streak = streak(u, today);
        JSONObject r = new JSONObject(true);
        r.put("isSign", signed);
        r.put("continueDays", streak);
        r.put("totalNum", signedToday(state, today));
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
        return result(call.state, call.needUser());
    }

    /** signin: counts today once; a second sign-in the same day answers 10040. */
    private static Object signin(Call call) {
        State.User u = call.needUser();
        if (!u.signDays.add(LocalDate.now().format(DAY))) {
            throw new ApiError("10040", "already signed in today");
        }
        u.integral += points(streak(u, LocalDate.now()));
        return result(call.state, u);
    }

    /**
     * getIntegralItemList lastIntegralItemsId (older than; 0 for the newest), pageSize: the user's
     * points total and the sign-ins that earned points (PersonalIntegral, the day as its id),
     * newest first, under accountIntegralList.
     */
    private static Object integral(Call call) {
        State.User u = call.needUser();
        long before = call.getLong("lastIntegralItemsId", 0);
        int pageSize = call.getInt("pageSize", 10);
        JSONArray items = new JSONArray();
        for (String day : u.signDays.descendingSet()) {
            long id = Long.parseLong(day);
            if (items.size() >= pageSize) {
                break;
            }
            if (before > 0 && id >= before) {
                continue;
            }
            LocalDate date = LocalDate.parse(day, DAY);
            JSONObject item = new JSONObject(true);
            item.put("integralItemsId", id);
            item.put("actionTypeDesc", "sign in");
            item.put("creationDate", date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            item.put("integral", String.valueOf(points(streak(u, date))));
            items.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("accountIntegralTotal", u.integral);
        data.put("accountIntegralList", items);
        return data;
    }
}
