// Part of the stand-in for the app's HTTP API server (see StubApiServer): book friends, the users
// one follows and is followed by (the chat's contacts and fans), recommended users and the search
// for users by name.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialActions {

    /** relationShip as the asking user sees it: 0 they follow the other, 1 the other follows them, 2 both. */
    private static final int ATTENTION = 0;
    private static final int FANS = 1;
    private static final int BOTH = 2;

    private SocialActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("getMyBookFriendList", SocialActions::myFriends);
        actions.put("recommendBookFriendList", SocialActions::recommended);
        actions.put("webSearchBookFriend", SocialActions::search);
        actions.put("addBookFriend", SocialActions::add);
        actions.put("cancelBookFriend", SocialActions::cancel);
    }

    private static Map<String, Long> follows(State state, String pubId) {
        Map<String, Long> m = state.follows.get(pubId);
        if (m == null) {
            m = new LinkedHashMap<String, Long>();
            state.follows.put(pubId, m);
        }
        return m;
    }

    /** The relation of me to other, or -1 for none. */
    static int relation(State state, String me, String other) {
        boolean mine = follows(state, me).containsKey(other);
        boolean theirs = follows(state, other).containsKey(me);
        return mine && theirs ? BOTH : mine ? ATTENTION : theirs ? FANS : -1;
    }

    /** A user as a book friend (the fields ImMessageHelper.getDDRosterFromJson reads). */
    private static JSONObject friend(Call call, String me, State.User other, long since) {
        JSONObject f = new JSONObject(true);
        f.put("pubCustId", other.pubId);
        f.put("nickName", other.nickName);
        f.put("custImg", call.baseUrl + "/images/head/" + other.pubId + ".png");
        f.put("imAccount", other.pubId);
        f.put("gender", other.gender);
        f.put("introduct", other.introduct);
        f.put("level", 0);
        f.put("channelOwner", 0);
        f.put("barOwnerLevel", 0);
        f.put("createDateLong", String.valueOf(since));
        int r = me == null ? -1 : relation(call.state, me, other.pubId);
        f.put("relationShip", r < 0 ? 3 : r);
        return f;
    }

    /** Users that may log in (seed users have no password), but not the asker. */
    private static List<State.User> others(Call call, State.User me) {
        List<State.User> list = new ArrayList<State.User>();
        for (State.User u : call.state.usersByPubId.values()) {
            if (u.password != null && (me == null || !u.pubId.equals(me.pubId))) {
                list.add(u);
            }
        }
        return list;
    }

    /**
     * getMyBookFriendList act (new: newer than createDateLong, or all without it; old: older),
     * createDateLong, pageSize: the users the asker follows or is followed by, newest relation
     * first, under "bookFriendList", with "hasNext".
     */
    private static Object myFriends(Call call) {
        State.User me = call.needUser();
        long date = call.getLong("createDateLong", 0);
        boolean older = "old".equals(call.get("act")) && date > 0;
        int pageSize = Math.max(1, call.getInt("pageSize", 50));
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (State.User other : others(call, me)) {
            Long mine = follows(call.state, me.pubId).get(other.pubId);
            Long theirs = follows(call.state, other.pubId).get(me.pubId);
            if (mine == null && theirs == null) {
                continue;
            }
            long since = Math.max(mine == null ? 0 : mine, theirs == null ? 0 : theirs);
            if (older ? since < date : since > date) {
                all.add(friend(call, me.pubId, other, since));
            }
        }
        all.sort((a, b) -> Long.compare(Long.parseLong(b.getString("createDateLong")), Long.parseLong(a.getString("createDateLong"))));
        JSONArray page = new JSONArray();
        for (int i = 0; i < all.size() && i < pageSize; i++) {
            page.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("bookFriendList", page);
        data.put("hasNext", all.size() > pageSize);
        return data;
    }

    /**
     * recommendBookFriendList lat, lng, start, limit: keeps where the asker is and answers the users
     * the asker does not follow yet, under "recommendBookFriends": those whose position the server
     * keeps (sent here or to nearbySearch) nearest first, their row's line the distance as the
     * nearby list words it, then the others. No relation date (createDateLong), as there is no
     * relation: the screen orders rows by that date and keeps this order without it.
     */
    private static Object recommended(Call call) {
        State.User me = call.needUser();
        try {
            me.lat = Double.parseDouble(call.need("lat"));
            me.lng = Double.parseDouble(call.need("lng"));
        } catch (NumberFormatException e) {
            throw ApiError.badParam("lat");
        }
        int start = Math.max(0, call.getInt("start", 0));
        int limit = Math.max(1, call.getInt("limit", 10));
        List<State.User> list = new ArrayList<State.User>();
        for (State.User u : others(call, me)) {
            if (!follows(call.state, me.pubId).containsKey(u.pubId)) {
                list.add(u);
            }
        }
        list.sort(java.util.Comparator.comparingDouble(u -> u.lat == null ? Double.MAX_VALUE : HomeActions.distance(me.lat, me.lng, u.lat, u.lng)));
        JSONArray page = new JSONArray();
        for (int i = start; i < list.size() && i < start + limit; i++) {
            State.User u = list.get(i);
            JSONObject f = friend(call, me.pubId, u, 0);
            f.remove("createDateLong");
            if (u.lat != null) {
                f.put("introduct", distanceText(HomeActions.distance(me.lat, me.lng, u.lat, u.lng)));
            }
            page.add(f);
        }
        JSONObject data = new JSONObject();
        data.put("recommendBookFriends", page);
        return data;
    }

    /**
     * Kilometres as the nearby list words them: "Within 300 m" up to 1000 m in hundreds, then in
     * thousands up to 5000 m, else "Over 5000 m".
     */
    private static String distanceText(double km) {
        int m = (int) Math.ceil(km * 1000);
        int step = m <= 1000 ? 100 : 1000;
        return m > 5000 ? "Over 5000 m" : "Within " + Math.max(step, (m + step - 1) / step * step) + " m";
    }

    /** webSearchBookFriend searchInput: the users whose nick name holds it, under "bookFriends". */
    private static Object search(Call call) {
        State.User me = call.user();
        String input = call.need("searchInput").toLowerCase();
        JSONArray found = new JSONArray();
        for (State.User u : others(call, me)) {
            if (u.nickName.toLowerCase().contains(input)) {
                found.add(friend(call, me == null ? null : me.pubId, u, u.registerDate));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("bookFriends", found);
        data.put("hasNext", false);
        return data;
    }

    private static State.User target(Call call, State.User me) {
        State.User other = call.needUserByPubId("friendPubId");
        if (other == me) {
            throw new ApiError("10070", "you cannot follow yourself");
        }
        return other;
    }

    /** addBookFriend friendPubId: the asker follows that user. */
    private static Object add(Call call) {
        State.User me = call.needUser();
        State.User other = target(call, me);
        if (follows(call.state, me.pubId).containsKey(other.pubId)) {
            throw new ApiError("10071", "already followed");
        }
        follows(call.state, me.pubId).put(other.pubId, System.currentTimeMillis());
        return null;
    }

    /** cancelBookFriend friendPubId: the asker no longer follows that user. */
    private static Object cancel(Call call) {
        State.User me = call.needUser();
        State.User other = target(call, me);
        if (follows(call.state, me.pubId).remove(other.pubId) == null) {
            throw new ApiError("10072", "not followed");
        }
        return null;
    }
}
