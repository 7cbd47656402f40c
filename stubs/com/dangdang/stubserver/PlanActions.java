// Part of the stand-in for the app's HTTP API server (see StubApiServer): reading plans (the
// catalogue's plans and those users create), joining and quitting them, and each member's
// reading progress per book of a plan. A paid plan answers unpaid.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class PlanActions {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private PlanActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("createPlan", PlanActions::create);
        actions.put("readPlanDetail", PlanActions::detail);
        actions.put("joinFreeReadPlan", PlanActions::join);
        actions.put("buyReadPlan", PlanActions::buy);
        actions.put("quitReadPlan", PlanActions::quit);
        actions.put("myPlanList", PlanActions::myPlans);
        actions.put("recommendPlan", PlanActions::recommended);
        actions.put("getPlanCount", PlanActions::count);
        actions.put("synReadProgress", PlanActions::syncProgress);
        actions.put("synReadProgressStart", PlanActions::syncProgress);
        actions.put("synReadProgressMulti", PlanActions::syncBatch);
        actions.put("getUserMultiReadProgress", PlanActions::multiProgress);
        actions.put("bookShelfPlanDetailShow", PlanActions::shelfPlans);
        actions.put("recommendActivityList", PlanActions::activities);
        actions.put("interestTag", PlanActions::interestTags);
        actions.put("recommendTraining", PlanActions::recommendTrainings);
        actions.put("searchTraining", PlanActions::searchTrainings);
        actions.put("updatePlan", PlanActions::update);
        actions.put("publishTrainingDesc", PlanActions::publishNews);
        actions.put("readTrainingNews", PlanActions::news);
        actions.put("readTrainingRankList", PlanActions::rankList);
        actions.put("trainingCelebrate", PlanActions::trainingCelebrate);
        actions.put("planCelebrate", PlanActions::planCelebrate);
        actions.put("myActivityList", PlanActions::myActivities);
        actions.put("readplanActivityCelebrate", PlanActions::activityCelebrate);
        actions.put("joinActivity", PlanActions::joinActivity);
    }

    /** The catalogue's plans are loaded on first use. */
    private static Map<String, JSONObject> plans(Call call) {
        State s = call.state;
        if (s.plans.isEmpty()) {
            for (JSONObject p : Catalogue.objects(s.catalogue.root.getJSONArray("plans"))) {
                JSONObject plan = p.clone();
                plan.put("createTime", System.currentTimeMillis());
                plan.put("isPublic", 1);
                s.plans.put(plan.getString("planId"), plan);
                s.planMembers.put(plan.getString("planId"), new LinkedHashSet<String>());
            }
        }
        return s.plans;
    }

    private static JSONObject plan(Call call, String planId) {
        JSONObject plan = plans(call).get(planId);
        if (plan == null) {
            throw new ApiError("10050", "no such plan: " + planId);
        }
        return plan;
    }

    /** The user's progress in one book of a plan (TrainingReadInfo). */
    private static JSONObject progress(Call call, State.User u, JSONObject plan, String mediaId) {
        String trainingId = plan.getString("planId") + "_" + mediaId;
        JSONObject p = u == null ? null : u.planProgress.get(trainingId);
        JSONObject book = call.state.catalogue.book(mediaId);
        JSONObject out = p == null ? new JSONObject(true) : p.clone();
        out.put("trainingId", trainingId);
        out.put("planId", plan.getString("planId"));
        // the app keeps the user by the id it logged in with
        out.put("custId", u == null ? null : u.pubId);
        out.put("mediaId", mediaId);
        out.put("title", book.getString("title"));
        out.put("coverPic", Catalogue.cover(call.baseUrl, mediaId));
        out.put("wordcnt", Catalogue.wordCount(book));
        out.put("hasFullAuthority", Catalogue.isFree(book) || (u != null && u.shelf.containsKey(mediaId)) ? 1 : 0);
        return out;
    }

    /** A plan (ReaderPlan) as the asking user sees it. */
    private static JSONObject render(Call call, JSONObject plan) {
        State.User u = call.user();
        String planId = plan.getString("planId");
        Set<String> joined = call.state.planMembers.get(planId);
        boolean isJoin = u != null && joined.contains(u.custId);
        JSONObject out = new JSONObject(true);
        out.put("planId", planId);
        out.put("processId", planId);
        out.put("name", plan.getString("name"));
        out.put("desc", plan.getString("desc"));
        out.put("imgUrl", plan.getString("imgUrl") != null ? plan.getString("imgUrl") : call.baseUrl + "/images/plan/" + planId + ".png");
        out.put("custId", plan.getString("custId"));
        out.put("planPrice", plan.getIntValue("planPrice"));
        out.put("originPrice", plan.getIntValue("planPrice"));
        out.put("sourcePrice", plan.getIntValue("planPrice"));
        out.put("isFree", plan.getIntValue("planPrice") == 0 ? 1 : 0);
        out.put("isPublic", plan.getIntValue("isPublic"));
        out.put("isOwner", u != null && u.custId.equals(plan.getString("custId")) ? 1 : 0);
        out.put("isJoin", isJoin ? 1 : 0);
        out.put("createTime", plan.getLongValue("createTime"));
        int days = Math.max(1, plan.getIntValue("days"));
        out.put("totalFinishTime", days);
        int perBook = Math.max(1, days / Math.max(1, plan.getJSONArray("mediaIds").size()));
        JSONArray trainings = new JSONArray();
        JSONArray progressList = new JSONArray();
        float total = 0;
        StringBuilder ids = new StringBuilder();
        for (Object o : plan.getJSONArray("mediaIds")) {
            String mediaId = (String) o;
            JSONObject book = call.state.catalogue.book(mediaId);
            JSONObject p = progress(call, isJoin ? u : null, plan, mediaId);
            JSONObject t = new JSONObject(true);
            t.put("mtId", "mt" + mediaId);
            t.put("processId", p.getString("trainingId"));
            t.put("mediaId", mediaId);
            t.put("title", book.getString("title"));
            t.put("authorName", book.getString("author"));
            t.put("descs", book.getString("descs"));
            t.put("coverPic", Catalogue.cover(call.baseUrl, mediaId));
            t.put("wordcnt", Catalogue.wordCount(book));
            t.put("mediaPrice", book.getIntValue("price"));
            t.put("trainingPrice", book.getIntValue("price"));
            t.put("discount", 1);
            t.put("totalFinishTime", perBook);
            t.put("dayMinute", Math.max(1, Catalogue.wordCount(book) / perBook / 300));
            t.put("totalFinishRate", p.getFloatValue("totalFinishRate"));
            t.put("dailyTargetFinishRate", 1f / days);
            t.put("joinUserCount", joined.size());
            t.put("isWholeAuthority", p.getIntValue("hasFullAuthority"));
            trainings.add(t);
            progressList.add(p);
            total += p.getFloatValue("totalFinishRate");
            ids.append(ids.length() == 0 ? "" : ",").append(p.getString("trainingId"));
        }
        out.put("trainings", trainings);
        out.put("trainingIds", ids.toString());
        out.put("trainingReadProgress", progressList);
        out.put("finishReadRate", trainings.isEmpty() ? 0 : total / trainings.size());
        out.put("planDaliyTargetFinishRate", 1f / days);
        if (isJoin) {
            long joinedAt = plan.getJSONObject("joinDates").getLongValue(u.custId);
            out.put("joinPlanDate", joinedAt);
            out.put("beginTime", joinedAt);
            long left = days - (System.currentTimeMillis() - joinedAt) / DAY_MS;
            out.put("planRemainDay", Math.max(0, left));
            out.put("userPlanStatus", 1);
            out.put("status", total < trainings.size() ? 1 : 2);
            for (JSONObject a : readActivities(call)) {
                if (planId.equals(a.getJSONObject("activity").getString("planId")) && joined(a.getJSONObject("activity")).contains(u.custId)) {
                    out.put("isJoinActivity", 1);
                    out.put("mediaDigestId", a.getLongValue("mediaDigestId"));
                }
            }
        } else {
            out.put("planRemainDay", days);
            out.put("userPlanStatus", 0);
        }
        return out;
    }

    private static void addMember(Call call, JSONObject plan, State.User u) {
        call.state.planMembers.get(plan.getString("planId")).add(u.custId);
        JSONObject dates = plan.getJSONObject("joinDates");
        if (dates == null) {
            dates = new JSONObject();
            plan.put("joinDates", dates);
        }
        dates.put(u.custId, System.currentTimeMillis());
    }

    /** createPlan mtIds (comma list of "mt"+mediaId or media ids), name, desc, imgUrl: a new plan, joined. */
    private static Object create(Call call) {
        State.User u = call.needUser();
        JSONArray mediaIds = new JSONArray();
        for (String id : call.need("mtIds").split(",")) {
            String mediaId = id.trim().startsWith("mt") ? id.trim().substring(2) : id.trim();
            if (call.state.catalogue.book(mediaId) == null) {
                throw new ApiError("10009", "no such book: " + id);
            }
            mediaIds.add(mediaId);
        }
        plans(call);
        JSONObject plan = new JSONObject(true);
        String planId = call.state.newId();
        plan.put("planId", planId);
        plan.put("name", call.need("name"));
        plan.put("desc", call.get("desc", ""));
        plan.put("imgUrl", call.get("imgUrl"));
        plan.put("mediaIds", mediaIds);
        plan.put("days", 7 * mediaIds.size());
        plan.put("planPrice", 0);
        plan.put("custId", u.custId);
        plan.put("isPublic", 0);
        plan.put("createTime", System.currentTimeMillis());
        call.state.plans.put(planId, plan);
        call.state.planMembers.put(planId, new LinkedHashSet<String>());
        addMember(call, plan, u);
        JSONObject data = new JSONObject();
        data.put("plan", render(call, plan));
        return data;
    }

    /** readPlanDetail planId: the plan with the user's progress under "planDetail". */
    private static Object detail(Call call) {
        JSONObject data = new JSONObject();
        data.put("planDetail", render(call, plan(call, call.need("planId"))));
        return data;
    }

    /** joinFreeReadPlan planId: joins a free plan; a paid one answers unpaid (20001). */
    private static Object join(Call call) {
        State.User u = call.needUser();
        JSONObject plan = plan(call, call.need("planId"));
        if (plan.getIntValue("planPrice") > 0) {
            throw new ApiError(CartActions.UNPAID, "unpaid: this plan costs " + plan.getIntValue("planPrice"));
        }
        if (call.state.planMembers.get(plan.getString("planId")).contains(u.custId)) {
            throw new ApiError("10051", "already in this plan");
        }
        addMember(call, plan, u);
        JSONObject data = new JSONObject();
        data.put("planId", plan.getString("planId"));
        return data;
    }

    /** buyReadPlan planId: a payment, so unpaid. */
    private static Object buy(Call call) {
        plan(call, call.need("planId"));
        throw new ApiError(CartActions.UNPAID, "unpaid: no payment was made");
    }

    /** quitReadPlan planId, reasonIds, reasonOther: leaves the plan (progress is dropped). */
    private static Object quit(Call call) {
        State.User u = call.needUser();
        JSONObject plan = plan(call, call.need("planId"));
        if (!call.state.planMembers.get(plan.getString("planId")).remove(u.custId)) {
            throw new ApiError("10052", "not in this plan");
        }
        u.planProgress.keySet().removeIf(k -> k.startsWith(plan.getString("planId") + "_"));
        JSONObject data = new JSONObject();
        data.put("planId", plan.getString("planId"));
        return data;
    }

    /** myPlanList pubCustId (else the user): the plans the user is in, under "myPlanList". */
    private static Object myPlans(Call call) {
        State.User u = call.get("pubCustId") != null ? call.needUserByPubId("pubCustId") : call.needUser();
        JSONArray list = new JSONArray();
        for (JSONObject plan : plans(call).values()) {
            if (call.state.planMembers.get(plan.getString("planId")).contains(u.custId)) {
                list.add(render(call, plan));
            }
        }
        JSONObject data = new JSONObject();
        data.put("myPlanList", list);
        return data;
    }

    /** recommendPlan: the public plans, under "plans". */
    private static Object recommended(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject plan : plans(call).values()) {
            if (plan.getIntValue("isPublic") == 1) {
                list.add(render(call, plan));
            }
        }
        JSONObject data = new JSONObject();
        data.put("plans", list);
        return data;
    }

    /**
     * bookShelfPlanDetailShow code: the plans of an operation slot, under "planVoList"; the slot
     * "bookShelf2Operation" (the shelf's header) holds the public plans the user is not in, any
     * other slot is empty.
     */
    private static Object shelfPlans(Call call) {
        JSONArray list = new JSONArray();
        State.User u = call.user();
        if ("bookShelf2Operation".equals(call.need("code"))) {
            for (JSONObject plan : plans(call).values()) {
                boolean joined = u != null && call.state.planMembers.get(plan.getString("planId")).contains(u.custId);
                if (plan.getIntValue("isPublic") == 1 && !joined) {
                    list.add(render(call, plan));
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("planVoList", list);
        return data;
    }

    /** getPlanCount: how many users are in any plan, and how many plans the user is in. */
    private static Object count(Call call) {
        plans(call);
        Set<String> people = new LinkedHashSet<String>();
        int mine = 0;
        State.User u = call.user();
        for (Map.Entry<String, Set<String>> e : call.state.planMembers.entrySet()) {
            people.addAll(e.getValue());
            mine += u != null && e.getValue().contains(u.custId) ? 1 : 0;
        }
        JSONObject data = new JSONObject(true);
        data.put("planCount", people.size());
        data.put("myPlanCount", mine);
        return data;
    }

    /**
     * synReadProgress mediaId, trainingId, totalFinishRate, todayFinishRate, daliyReadTime,
     * chapter, chapterOffSet, chapterStart, chapterOffSetStart, readCoverage, lastSynDate,
     * trainingStatus: keeps the furthest progress; answers it under "readProgressInfo".
     */
    private static Object syncProgress(Call call) {
        State.User u = call.needUser();
        String trainingId = call.need("trainingId");
        int cut = trainingId.indexOf('_');
        JSONObject plan = plan(call, cut < 0 ? trainingId : trainingId.substring(0, cut));
        String mediaId = call.get("mediaId", cut < 0 ? null : trainingId.substring(cut + 1));
        if (!call.state.planMembers.get(plan.getString("planId")).contains(u.custId)) {
            throw new ApiError("10052", "not in this plan");
        }
        if (mediaId == null || !plan.getJSONArray("mediaIds").contains(mediaId)) {
            throw ApiError.badParam("mediaId");
        }
        String key = plan.getString("planId") + "_" + mediaId;
        JSONObject stored = u.planProgress.get(key);
        float rate = Float.parseFloat(call.get("totalFinishRate", "0"));
        if (stored == null || rate >= stored.getFloatValue("totalFinishRate")) {
            stored = new JSONObject(true);
            stored.put("totalFinishRate", rate);
            stored.put("todayFinishRate", Float.parseFloat(call.get("todayFinishRate", "0")));
            stored.put("dailyReadTime", call.getLong("daliyReadTime", 0));
            stored.put("chapter", call.getInt("chapter", 0));
            stored.put("chapterOffset", call.getInt("chapterOffSet", 0));
            stored.put("chapterStart", call.getInt("chapterStart", 0));
            stored.put("chapterOffSetStart", call.getInt("chapterOffSetStart", 0));
            stored.put("readCoverage", call.get("readCoverage", ""));
            stored.put("trainingStatus", rate >= 1f ? 2 : call.getInt("trainingStatus", 1));
            u.planProgress.put(key, stored);
        }
        stored.put("lastSynTime", System.currentTimeMillis());
        stored.put("lastOperationTime", System.currentTimeMillis());
        JSONObject data = new JSONObject();
        data.put("readProgressInfo", progress(call, u, plan, mediaId));
        return data;
    }

    /**
     * synReadProgressMulti readProgressJson ([{trainingId: {the fields of synReadProgress}}]): the
     * progress the app kept while its single syncs failed, each kept as synReadProgress keeps it;
     * answers under "synResult" 1 for each training kept, 0 for each refused.
     */
    private static Object syncBatch(Call call) {
        call.needUser();
        JSONObject result = new JSONObject(true);
        for (JSONObject item : Catalogue.objects(JSON.parseArray(call.need("readProgressJson")))) {
            for (String trainingId : item.keySet()) {
                Map<String, String> params = new HashMap<String, String>();
                for (Map.Entry<String, Object> e : item.getJSONObject(trainingId).entrySet()) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
                params.put("trainingId", trainingId);
                params.put("token", call.get("token"));
                try {
                    syncProgress(new Call(call.action, params, call.state, call.baseUrl));
                    result.put(trainingId, 1);
                } catch (ApiError e) {
                    result.put(trainingId, 0);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("synResult", result);
        return data;
    }

    /** getUserMultiReadProgress: the user's plans with their progress, and the plan head count. */
    private static Object multiProgress(Call call) {
        State.User u = call.needUser();
        JSONArray list = new JSONArray();
        Set<String> people = new LinkedHashSet<String>();
        for (JSONObject plan : plans(call).values()) {
            Set<String> joined = call.state.planMembers.get(plan.getString("planId"));
            people.addAll(joined);
            if (joined.contains(u.custId)) {
                list.add(render(call, plan));
            }
        }
        JSONObject data = new JSONObject();
        data.put("planCount", people.size());
        data.put("multiReadProgressInfos", list);
        return data;
    }

    /**
     * recommendActivityList planId, index (offset), pageSize: the reading activities built on the
     * plan (ReadActivityInfo), from index on; "index" answers how many this page holds.
     */
    private static Object activities(Call call) {
        String planId = plan(call, call.get("planId")).getString("planId");
        int index = Math.max(0, call.getInt("index", 0));
        JSONArray list = new JSONArray();
        for (JSONObject a : readActivities(call)) {
            if (planId.equals(a.getJSONObject("activity").getString("planId")) && index-- <= 0
                    && list.size() < call.getInt("pageSize", 10)) {
                list.add(activityInfo(call, a));
            }
        }
        JSONObject data = new JSONObject();
        data.put("activityList", list);
        data.put("index", list.size());
        return data;
    }

    /** The reading activities: the bars' articles of type 60, each on a plan (see State.seed). */
    static java.util.List<JSONObject> readActivities(Call call) {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (JSONObject a : call.state.articles.values()) {
            if (a.getJSONObject("activity") != null) {
                list.add(a);
            }
        }
        return list;
    }

    private static JSONArray joined(JSONObject activity) {
        if (activity.getJSONArray("joined") == null) {
            activity.put("joined", new JSONArray());
        }
        return activity.getJSONArray("joined");
    }

    /**
     * A reading activity (ReadActivityInfo) as the asking user sees it. It starts with the server
     * and runs its days (status -1 not started, 0 running, 1 ended); completion is the share in
     * percent (at most 100) of minFinishPeople that its members who finished the plan make.
     */
    static JSONObject activityInfo(Call call, JSONObject article) {
        JSONObject act = article.getJSONObject("activity");
        JSONObject plan = render(call, plan(call, act.getString("planId")));
        State.User u = call.user();
        long start = call.state.started;
        long end = start + act.getIntValue("days") * DAY_MS;
        long now = System.currentTimeMillis();
        int finished = finished(ranked(call, plan(call, act.getString("planId")), joined(act)));
        JSONObject info = new JSONObject(true);
        info.put("digestId", article.getString("mediaDigestId"));
        info.put("paId", article.getLongValue("mediaDigestId"));
        info.put("name", article.getString("title"));
        info.put("descs", article.getString("content"));
        info.put("imgUrl", plan.getString("imgUrl"));
        info.put("planId", plan.getLongValue("planId"));
        info.put("planName", plan.getString("name"));
        info.put("planPrice", plan.getIntValue("planPrice"));
        info.put("isFree", plan.getIntValue("isFree"));
        info.put("isCreator", u != null && u.pubId.equals(article.getString("authorPubId")) ? 1 : 0);
        info.put("isJoin", u != null && joined(act).contains(u.custId) ? 1 : 0);
        info.put("isJoinPlan", plan.getIntValue("isJoin"));
        info.put("status", now < start ? -1 : now < end ? 0 : 1);
        info.put("startTime", start);
        info.put("endTime", end);
        info.put("createTime", article.getLongValue("createDate"));
        info.put("remainDays", Math.max(0, (end - now + DAY_MS - 1) / DAY_MS));
        info.put("totalFinishTime", plan.getIntValue("totalFinishTime"));
        info.put("joinPeople", joined(act).size());
        info.put("finishPeople", finished);
        info.put("minFinishPeople", act.getIntValue("minFinishPeople"));
        info.put("completion", String.valueOf(Math.min(100, finished * 100 / Math.max(1, act.getIntValue("minFinishPeople")))));
        info.put("browseCount", article.getIntValue("browseCount"));
        info.put("rewardsMsg", act.getString("reward"));
        info.put("rewardDetailMsg", act.getString("reward"));
        info.put("trainings", plan.getJSONArray("trainings"));
        info.put("userBaseInfo", call.state.userByPubId(article.getString("authorPubId")).baseInfo(call.baseUrl));
        return info;
    }

    /** The reading activity of an article id, or 10055. */
    private static JSONObject readActivity(Call call, String id) {
        JSONObject a = id == null ? null : call.state.articles.get(id);
        if (a == null || a.getJSONObject("activity") == null) {
            throw new ApiError("10055", "no such reading activity: " + id);
        }
        return a;
    }

    /**
     * joinActivity mediaDigestId, type (1 join, 0 quit): a member of the activity's plan joins a
     * running activity, or leaves it; answers isJoin and the activity (PlanActivityVo).
     */
    private static Object joinActivity(Call call) {
        State.User u = call.needUser();
        JSONObject a = readActivity(call, call.need("mediaDigestId"));
        JSONArray joined = joined(a.getJSONObject("activity"));
        boolean join = "1".equals(call.need("type"));
        if (join && activityInfo(call, a).getIntValue("status") != 0) {
            throw new ApiError("10057", "this reading activity is not running");
        }
        if (join && !call.state.planMembers.get(a.getJSONObject("activity").getString("planId")).contains(u.custId)) {
            throw new ApiError("10056", "join the plan first");
        }
        joined.remove(u.custId);
        if (join) {
            joined.add(u.custId);
        }
        JSONObject data = new JSONObject(true);
        data.put("isJoin", join ? 1 : 0);
        data.put("PlanActivityVo", activityInfo(call, a));
        return data;
    }

    /** interestTag: the catalogue's categories as interest tags (InterestTag), under "tags". */
    private static Object interestTags(Call call) {
        JSONArray tags = new JSONArray();
        for (JSONObject c : Catalogue.objects(call.state.catalogue.categories())) {
            JSONObject tag = new JSONObject(true);
            tag.put("tagId", c.getString("code"));
            tag.put("tagName", c.getString("name"));
            tags.add(tag);
        }
        JSONObject data = new JSONObject();
        data.put("tags", tags);
        return data;
    }

    /**
     * recommendTraining tagId, pageNo (from 0), pageSize: the catalogue's books of the tag's
     * category as trainings (Training) a user may put into a plan of their own, a page under
     * "trainings", with the plan cover under "imgUrl".
     */
    private static Object recommendTrainings(Call call) {
        String tagId = call.need("tagId");
        int pageNo = call.getInt("pageNo", 0);
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        JSONArray all = new JSONArray();
        for (JSONObject book : call.state.catalogue.books()) {
            if (!tagId.equals(book.getString("categoryId"))) {
                continue;
            }
            all.add(training(call, book));
        }
        JSONArray page = new JSONArray();
        for (int i = pageNo * pageSize; i < all.size() && i < (pageNo + 1) * pageSize; i++) {
            page.add(all.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("trainings", page);
        data.put("imgUrl", call.baseUrl + "/images/plan/tag" + tagId + ".png");
        return data;
    }

    /** A catalogue book as a training (Training) a user may put into a plan of their own, read in seven days. */
    private static JSONObject training(Call call, JSONObject book) {
        String mediaId = book.getString("mediaId");
        JSONObject t = new JSONObject(true);
        t.put("mtId", "mt" + mediaId);
        t.put("mediaId", mediaId);
        t.put("title", book.getString("title"));
        t.put("authorName", book.getString("author"));
        t.put("descs", book.getString("descs"));
        t.put("coverPic", Catalogue.cover(call.baseUrl, mediaId));
        t.put("wordcnt", Catalogue.wordCount(book));
        t.put("mediaPrice", book.getIntValue("price"));
        t.put("originPrice", book.getIntValue("price"));
        t.put("trainingPrice", book.getIntValue("price"));
        t.put("discount", 1);
        t.put("totalFinishTime", 7);
        t.put("dayMinute", Math.max(1, Catalogue.wordCount(book) / 7 / 300));
        return t;
    }

    /** searchTraining keyword, start, end (inclusive): the books whose title or author holds the keyword, under "searchTrainingList". */
    private static Object searchTrainings(Call call) {
        String keyword = call.need("keyword").toLowerCase();
        int start = Math.max(0, call.getInt("start", 0));
        int end = call.getInt("end", start + 9);
        JSONArray found = new JSONArray();
        int n = 0;
        for (JSONObject book : call.state.catalogue.books()) {
            if (book.getString("title").toLowerCase().contains(keyword) || book.getString("author").toLowerCase().contains(keyword)) {
                if (n >= start && n <= end) {
                    found.add(training(call, book));
                }
                n++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("searchTrainingList", found);
        return data;
    }

    /** updatePlan planId, name, desc, imgUrl: the plan's owner changes the ones given (empty ones stay). */
    private static Object update(Call call) {
        State.User u = call.needUser();
        JSONObject plan = plan(call, call.need("planId"));
        if (!u.custId.equals(plan.getString("custId"))) {
            throw new ApiError("10053", "only its owner may change a plan");
        }
        for (String field : new String[]{"name", "desc", "imgUrl"}) {
            if (call.get(field) != null) {
                plan.put(field, call.get(field));
            }
        }
        return null;
    }

    /** "planId_mediaId" (or "mt"+mediaId with the plan) -> the plan and the book, for a member of the plan. */
    private static String[] trainingOf(Call call, String trainingId, String planId) {
        if (trainingId.startsWith("mt")) {
            return new String[]{planId, trainingId.substring(2)};
        }
        int cut = trainingId.indexOf('_');
        if (cut < 0) {
            throw ApiError.badParam("trainingId");
        }
        return new String[]{trainingId.substring(0, cut), trainingId.substring(cut + 1)};
    }

    /** A member's progress in one book (TrainingNewsDomain fields) with their UserBaseInfo. */
    private static JSONObject member(Call call, State.User u, String planId, String mediaId) {
        JSONObject p = u.planProgress.get(planId + "_" + mediaId);
        JSONObject book = call.state.catalogue.book(mediaId);
        JSONObject plan = call.state.plans.get(planId);
        long joined = plan == null || plan.getJSONObject("joinDates") == null ? 0 : plan.getJSONObject("joinDates").getLongValue(u.custId);
        JSONObject m = new JSONObject(true);
        m.put("title", book.getString("title"));
        m.put("mediaId", mediaId);
        m.put("trainingId", planId + "_" + mediaId);
        m.put("processId", planId);
        m.put("days", joined == 0 ? 0 : 1 + (System.currentTimeMillis() - joined) / DAY_MS);
        m.put("finishReadRate", p == null ? 0f : p.getFloatValue("totalFinishRate"));
        m.put("todayFinishRate", p == null ? 0f : p.getFloatValue("todayFinishRate"));
        m.put("weekFinishRate", p == null ? 0f : p.getFloatValue("totalFinishRate"));
        m.put("trainingStatus", p == null ? 0 : p.getIntValue("trainingStatus"));
        m.put("lastModifyTime", p == null ? joined : p.getLongValue("lastSynTime"));
        m.put("userBaseInfo", u.baseInfo(call.baseUrl));
        return m;
    }

    /**
     * publishTrainingDesc trainingId, mediaId, todayFinishDesc, lastSynDate: a member tells the
     * plan how today's reading of the book went; it joins the book's news.
     */
    private static Object publishNews(Call call) {
        State.User u = call.needUser();
        String[] t = trainingOf(call, call.need("trainingId"), null);
        JSONObject plan = plan(call, t[0]);
        String mediaId = call.get("mediaId", t[1]);
        if (!call.state.planMembers.get(plan.getString("planId")).contains(u.custId)) {
            throw new ApiError("10052", "not in this plan");
        }
        if (!plan.getJSONArray("mediaIds").contains(mediaId)) {
            throw ApiError.badParam("mediaId");
        }
        JSONObject news = member(call, u, plan.getString("planId"), mediaId);
        news.put("todayFinishDesc", call.need("todayFinishDesc"));
        news.put("lastModifyTime", System.currentTimeMillis());
        JSONArray all = plan.getJSONArray("news");
        if (all == null) {
            all = new JSONArray();
            plan.put("news", all);
        }
        all.add(news);
        return null;
    }

    /**
     * readTrainingNews trainingId ("mt"+mediaId), processId (the plan), pageSize, lastModifyTime
     * (older than; 0 for the newest): the members' news about the book, newest first, under
     * "trainingNews"; "own" marks the asker's.
     */
    private static Object news(Call call) {
        State.User u = call.user();
        String[] t = trainingOf(call, call.need("trainingId"), call.need("processId"));
        JSONObject plan = plan(call, t[0]);
        long before = call.getLong("lastModifyTime", 0);
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        JSONArray page = new JSONArray();
        JSONArray all = plan.getJSONArray("news");
        for (int i = all == null ? -1 : all.size() - 1; i >= 0 && page.size() < pageSize; i--) {
            JSONObject n = all.getJSONObject(i);
            if (t[1].equals(n.getString("mediaId")) && (before <= 0 || n.getLongValue("lastModifyTime") < before)) {
                JSONObject out = n.clone();
                out.put("own", u != null && u.pubId.equals(n.getJSONObject("userBaseInfo").getString("pubCustId")));
                page.add(out);
            }
        }
        JSONObject data = new JSONObject();
        data.put("trainingNews", page);
        return data;
    }

    /** The members of every plan holding the book, ranked by how far they read it. */
    private static java.util.List<JSONObject> ranked(Call call, String mediaId) {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (JSONObject plan : plans(call).values()) {
            if (plan.getJSONArray("mediaIds").contains(mediaId)) {
                for (String custId : call.state.planMembers.get(plan.getString("planId"))) {
                    for (State.User u : call.state.usersByPubId.values()) {
                        if (u.custId.equals(custId)) {
                            list.add(member(call, u, plan.getString("planId"), mediaId));
                        }
                    }
                }
            }
        }
        list.sort((a, b) -> Float.compare(b.getFloatValue("finishReadRate"), a.getFloatValue("finishReadRate")));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rankIndex", i + 1);
        }
        return list;
    }

    /** The asker's own rank among them ("myTrainingRank"), or null when not among them. */
    private static JSONObject myRank(java.util.List<JSONObject> ranked, State.User u) {
        for (JSONObject m : ranked) {
            if (u != null && u.pubId.equals(m.getJSONObject("userBaseInfo").getString("pubCustId"))) {
                JSONObject mine = new JSONObject(true);
                mine.put("myRankIndex", m.getIntValue("rankIndex"));
                mine.put("days", m.getIntValue("days"));
                mine.put("finishReadRate", m.getFloatValue("finishReadRate"));
                mine.put("weekFinishRate", m.getFloatValue("weekFinishRate"));
                mine.put("lastModifyTime", m.getLongValue("lastModifyTime"));
                mine.put("myUserInfo", m.getJSONObject("userBaseInfo"));
                return mine;
            }
        }
        return null;
    }

    /**
     * readTrainingRankList trainingId ("mt"+mediaId), pageNum (from 1), pageSize: the readers of
     * the book ranked by how far they read it ("trainingTops"), and the asker's rank.
     */
    private static Object rankList(Call call) {
        String[] t = trainingOf(call, call.need("trainingId"), null);
        java.util.List<JSONObject> all = ranked(call, t[1]);
        int pageNum = Math.max(1, call.getInt("pageNum", 1));
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        JSONArray page = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
            page.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("trainingTops", page);
        data.put("myTrainingRank", myRank(all, call.user()));
        return data;
    }

    /** The reward for finishing: none is granted here. */
    private static JSONObject reward(String planId, String trainingId) {
        JSONObject r = new JSONObject(true);
        r.put("planId", planId);
        r.put("trainingId", trainingId);
        r.put("success", false);
        r.put("experience", 0);
        r.put("score", 0);
        r.put("silverBell", 0);
        return r;
    }

    private static int finished(java.util.List<JSONObject> ranked) {
        int n = 0;
        for (JSONObject m : ranked) {
            n += m.getFloatValue("finishReadRate") >= 1f ? 1 : 0;
        }
        return n;
    }

    /**
     * trainingCelebrate trainingId, mediaId: a member finished a book of a plan: how many finished
     * it ("totalFinishCount"), the book ("media"), the asker's rank and the top readers, and the
     * reward. Only for a book the asker finished.
     */
    private static Object trainingCelebrate(Call call) {
        State.User u = call.needUser();
        String[] t = trainingOf(call, call.need("trainingId"), null);
        String mediaId = call.get("mediaId", t[1]);
        JSONObject p = u.planProgress.get(t[0] + "_" + mediaId);
        if (p == null || p.getFloatValue("totalFinishRate") < 1f) {
            throw new ApiError("10054", "this book is not finished yet");
        }
        java.util.List<JSONObject> all = ranked(call, mediaId);
        JSONObject book = call.state.catalogue.book(mediaId);
        JSONObject media = new JSONObject(true);
        media.put("mediaId", mediaId);
        media.put("saleId", mediaId);
        media.put("title", book.getString("title"));
        media.put("coverPic", Catalogue.cover(call.baseUrl, mediaId));
        JSONObject data = new JSONObject(true);
        data.put("totalFinishCount", finished(all));
        data.put("media", media);
        data.put("myTrainingRank", myRank(all, u));
        data.put("trainingTops", new JSONArray(new java.util.ArrayList<Object>(all.subList(0, Math.min(10, all.size())))));
        data.put("reward", reward(t[0], t[0] + "_" + mediaId));
        return data;
    }

    /**
     * planCelebrate planId, processId: a member finished every book of a plan: how many finished
     * it, the asker's rank and the top readers of the plan (by their mean progress), the reward
     * and the plan's books. Only for a plan the asker finished.
     */
    private static Object planCelebrate(Call call) {
        State.User u = call.needUser();
        JSONObject plan = plan(call, call.need("planId"));
        JSONObject mine = render(call, plan);
        if (mine.getIntValue("isJoin") != 1 || mine.getFloatValue("finishReadRate") < 1f) {
            throw new ApiError("10054", "this plan is not finished yet");
        }
        java.util.List<JSONObject> all = ranked(call, plan, call.state.planMembers.get(plan.getString("planId")));
        JSONObject data = new JSONObject(true);
        data.put("totalFinishCount", finished(all));
        data.put("myTrainingRank", myRank(all, u));
        data.put("trainingTops", new JSONArray(new java.util.ArrayList<Object>(all.subList(0, Math.min(10, all.size())))));
        data.put("reward", reward(plan.getString("planId"), null));
        data.put("trainings", mine.getJSONArray("trainings"));
        return data;
    }

    /** The given members of a plan with their share of it read, most first, ranked from 1. */
    private static java.util.List<JSONObject> ranked(Call call, JSONObject plan, java.util.Collection<?> custIds) {
        java.util.List<JSONObject> all = new java.util.ArrayList<JSONObject>();
        for (Object custId : custIds) {
            for (State.User m : call.state.usersByPubId.values()) {
                if (m.custId.equals(custId)) {
                    float sum = 0;
                    JSONObject row = null;
                    for (Object id : plan.getJSONArray("mediaIds")) {
                        row = member(call, m, plan.getString("planId"), (String) id);
                        sum += row.getFloatValue("finishReadRate");
                    }
                    row.put("finishReadRate", sum / plan.getJSONArray("mediaIds").size());
                    all.add(row);
                }
            }
        }
        all.sort((a, b) -> Float.compare(b.getFloatValue("finishReadRate"), a.getFloatValue("finishReadRate")));
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("rankIndex", i + 1);
        }
        return all;
    }

    /**
     * myActivityList page (from 1), pageSize: the reading activities the user joined
     * (ReadActivityInfo), under "activityList".
     */
    private static Object myActivities(Call call) {
        State.User u = call.needUser();
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        int skip = (Math.max(1, call.getInt("page", 1)) - 1) * pageSize;
        JSONArray list = new JSONArray();
        for (JSONObject a : readActivities(call)) {
            if (joined(a.getJSONObject("activity")).contains(u.custId) && skip-- <= 0 && list.size() < pageSize) {
                list.add(activityInfo(call, a));
            }
        }
        JSONObject data = new JSONObject();
        data.put("activityList", list);
        return data;
    }

    /**
     * readplanActivityCelebrate custId, planId, activityId, start, flag: a reading activity's
     * members ranked by how much of the plan they read (ten from start), the asker's rank, how many
     * joined and finished, the activity (ArticleListItem), and the reward, granted only when the
     * activity shows it: the asker joined, it ended and its completion is above 70.
     */
    private static Object activityCelebrate(Call call) {
        JSONObject a = readActivity(call, call.get("activityId"));
        JSONObject act = a.getJSONObject("activity");
        JSONObject plan = plan(call, act.getString("planId"));
        JSONObject info = activityInfo(call, a);
        java.util.List<JSONObject> all = ranked(call, plan, joined(act));
        int start = Math.min(all.size(), Math.max(0, call.getInt("start", 0)));
        JSONObject reward = reward(plan.getString("planId"), null);
        reward.put("activityId", info.getLongValue("paId"));
        reward.put("success", info.getIntValue("isJoin") == 1 && info.getIntValue("status") == 1
                && info.getIntValue("completion") > 70);
        JSONObject data = new JSONObject(true);
        data.put("planName", info.getString("planName"));
        data.put("joinPeople", all.size());
        data.put("totalFinishCount", finished(all));
        data.put("myTrainingRank", myRank(all, call.user()));
        data.put("trainingTops", new JSONArray(new java.util.ArrayList<Object>(all.subList(start, Math.min(start + 10, all.size())))));
        data.put("trainings", info.getJSONArray("trainings"));
        data.put("reward", reward);
        data.put("activityInfo", BarActions.render(call, a, false));
        return data;
    }
}
