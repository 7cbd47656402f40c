// Part of the stand-in for the app's HTTP API server (see StubApiServer): daily check-in (days
// that count, the streak, this month's calendar), the integral (points) it earns, each change made
// to the points, the experience the days signed earn toward the user's level, and the rules page.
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
        actions.put("getExperienceItemList", CheckinActions::experience);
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
        change(call.state, u, points(streak(u, LocalDate.now())), "sign in");
        return result(call.state, u);
    }

    /** Changes the user's points by amount, and keeps the change for the points list (getIntegralItemList). */
    static void change(State state, State.User u, int amount, String what) {
        u.integral += amount;
        JSONObject item = new JSONObject(true);
        item.put("integralItemsId", Long.parseLong(state.newId()));
        item.put("actionTypeDesc", what);
        item.put("creationDate", System.currentTimeMillis());
        item.put("integral", String.valueOf(amount));
        u.integralItems.add(item);
    }

    /**
     * getIntegralItemList lastIntegralItemsId (older than; 0 for the newest), pageSize: the user's
     * points total and each change made to it (PersonalIntegral), newest first, under
     * accountIntegralList.
     */
    private static Object integral(Call call) {
        State.User u = call.needUser();
        long before = call.getLong("lastIntegralItemsId", 0);
        int pageSize = call.getInt("pageSize", 10);
        JSONArray items = new JSONArray();
        for (int i = u.integralItems.size() - 1; i >= 0 && items.size() < pageSize; i--) {
            JSONObject item = u.integralItems.get(i);
            if (before <= 0 || item.getLongValue("integralItemsId") < before) {
                items.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("accountIntegralTotal", u.integral);
        data.put("accountIntegralList", items);
        return data;
    }

    /** Experience a level takes: a day signed earns 1, and getUser's level is 1 + days signed / 7. */
    private static final int LEVEL_EXPERIENCE = 7;

    /**
     * getExperienceItemList lastExperienceItemsId (older than; 0 for the newest), pageSize: the
     * user's level (PersonalIntegralHolder: the grade getUser answers, its blank honor, the experience it starts at
     * and the next one's) and the days signed, 1 experience each (PersonalIntegral, its id the day
     * yyyyMMdd), newest first, under accountExperienceList.
     */
    private static Object experience(Call call) {
        State.User u = call.needUser();
        long before = call.getLong("lastExperienceItemsId", 0);
        int pageSize = call.getInt("pageSize", 10);
        JSONArray items = new JSONArray();
        for (String day : u.signDays.descendingSet()) {
            if (items.size() < pageSize && (before <= 0 || Integer.parseInt(day) < before)) {
                JSONObject item = new JSONObject(true);
                item.put("experienceItemsId", Integer.parseInt(day));
                item.put("actionTypeDesc", "sign in");
                item.put("creationDate", LocalDate.parse(day, DAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                item.put("experience", "1");
                items.add(item);
            }
        }
        int total = u.signDays.size();
        int grade = 1 + total / LEVEL_EXPERIENCE;
        JSONObject data = new JSONObject(true);
        data.put("currentGrade", grade);
        data.put("nextGrade", grade + 1);
        data.put("currentExperience", (grade - 1) * LEVEL_EXPERIENCE);
        data.put("accountExperienceTotal", total);
        data.put("honor", "");
        data.put("preHonorLevel", grade - 1);
        data.put("preHonorTitle", "Lv." + (grade - 1));
        data.put("preHonorLevelExperience", Math.max(0, grade - 2) * LEVEL_EXPERIENCE);
        data.put("nextHonorLevel", grade + 1);
        data.put("nextHonorTitle", "Lv." + (grade + 1));
        data.put("nextHonorLevelExperience", grade * LEVEL_EXPERIENCE);
        data.put("accountExperienceList", items);
        return data;
    }

    /** Where the rules page is served (the check-in's and the integral shop's rules link). */
    static final String RULES_PAGE = "/media/h5/special/credits/index.html";

    /** The rules page: the points a sign-in, an article and a comment earn, and what each good costs. */
    static String rulesPage(Catalogue catalogue) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分规则</title></head>"
                + "<body><h1>积分规则</h1><h2>Earning points</h2><ul>");
        int day = 1;
        while (points(day + 1) > points(day)) {
            html.append("<li>Sign in, day ").append(day).append(" in a row: ").append(counted(points(day))).append("</li>");
            day++;
        }
        html.append("<li>Sign in, day ").append(day).append(" in a row and after: ").append(counted(points(day))).append("</li>")
                .append("<li>Publish an article in a bar: ").append(counted(BarActions.ARTICLE_POINTS)).append("</li>")
                .append("<li>Comment on a book or an article: ").append(counted(StoreActions.COMMENT_POINTS)).append("</li>")
                .append("</ul><h2>Exchanging points in the integral shop</h2><ul>");
        for (JSONObject book : catalogue.books()) {
            if (!Catalogue.isFree(book)) {
                html.append("<li>").append(Catalogue.escape(book.getString("title"))).append(": ")
                        .append(counted(IntegralShopActions.points(book))).append("</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String counted(int points) {
        return points + (points == 1 ? " point" : " points");
    }
}
