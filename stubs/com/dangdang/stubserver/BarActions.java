// Part of the stand-in for the app's HTTP API server (see StubApiServer): book forums ("bars")
// with their members, articles, vote articles and votes. Replies are comments (StoreActions).
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BarActions {

    private static final int PAGE_SIZE = 20;
    /** The member status of one who is not in the bar (1 member, 2 applying for admin, 3 owner). */
    private static final int NOT_MEMBER = 4;

    private BarActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("queryBarList", BarActions::queryBarList);
        actions.put("myBarList", BarActions::myBarList);
        actions.put("createBar", BarActions::createBar);
        actions.put("queryBarInfoV2", BarActions::barInfo);
        actions.put("barMember", BarActions::member);
        actions.put("queryBarMemberV2", BarActions::members);
        actions.put("queryArticleListV2", BarActions::articles);
        actions.put("queryArticleInfoV2", BarActions::article);
        actions.put("publishArticle", BarActions::publish);
        actions.put("publishVoteArticle", BarActions::publishVote);
        actions.put("vote", BarActions::vote);
        actions.put("delArticle", BarActions::delArticle);
        actions.put("pageLayoutDetail", BarActions::pageLayout);
        actions.put("homePageRemind", BarActions::homePageRemind);
        actions.put("queryBarBook", BarActions::barBooks);
        actions.put("addReport", BarActions::addReport);
        actions.put("queryVoteUsers", BarActions::voteUsers);
        actions.put("squareV2", BarActions::square);
        actions.put("moreBarList", BarActions::moreBarList);
        actions.put("queryBarDefImg", BarActions::defaultImages);
    }

    private static JSONObject bar(Call call, String barId) {
        JSONObject bar = call.state.bars.get(barId);
        if (bar == null) {
            throw new ApiError("10020", "no such bar: " + barId);
        }
        return bar;
    }

    /** The bar for a barId, or for the book (objectId) it belongs to; a book without one answers 25045. */
    private static JSONObject barOf(Call call) {
        String barId = call.get("barId");
        if (barId != null) {
            return bar(call, barId);
        }
        String objectId = call.need("objectId");
        for (JSONObject bar : call.state.bars.values()) {
            if (objectId.equals(bar.getString("objectId"))) {
                return bar;
            }
        }
        throw new ApiError("25045", "no bar for: " + objectId);
    }

    private static int articleCount(Call call, String barId) {
        int n = 0;
        for (JSONObject a : call.state.articles.values()) {
            if (barId.equals(a.getString("barId"))) {
                n++;
            }
        }
        return n;
    }

    /** A bar as a BarListItem (and BarInfo, with the asker's member status). */
    static JSONObject render(Call call, JSONObject bar) {
        String barId = bar.getString("barId");
        JSONObject item = new JSONObject(true);
        item.put("barId", barId);
        item.put("barName", bar.getString("barName"));
        item.put("barDesc", bar.getString("barDesc"));
        String img = bar.getString("barImgUrl");
        item.put("barImgUrl", img == null || img.isEmpty() ? call.baseUrl + "/images/bar/" + barId + ".png" : img);
        Map<String, Integer> m = call.state.members.get(barId);
        item.put("memberNum", m.size());
        item.put("articleNum", articleCount(call, barId));
        item.put("isActivity", 0);
        State.User u = call.user();
        Integer status = u == null ? null : m.get(u.pubId);
        item.put("memberStatus", status == null ? NOT_MEMBER : status);
        item.put("hasBook", bar.getString("objectId") == null ? 0 : 1);
        State.User owner = call.state.userByPubId(bar.getString("ownerPubId"));
        if (owner != null) {
            item.put("userBaseInfo", owner.baseInfo(call.baseUrl));
        }
        return item;
    }

    /** queryBarList barName: bars whose name holds it; isExist when one has exactly that name. */
    private static Object queryBarList(Call call) {
        String name = call.get("barName", "");
        JSONArray list = new JSONArray();
        boolean exists = false;
        for (JSONObject bar : call.state.bars.values()) {
            String barName = bar.getString("barName");
            if (barName.toLowerCase().contains(name.toLowerCase())) {
                list.add(render(call, bar));
                exists |= barName.equalsIgnoreCase(name);
            }
        }
        JSONObject data = new JSONObject();
        data.put("barList", list);
        data.put("isExist", exists);
        return data;
    }

    /** myBarList type (1 joined, 2 created), pageNo (from 1): the user's bars. */
    private static Object myBarList(Call call) {
        State.User u = call.needUser();
        boolean ownedOnly = call.getInt("type", 1) == 2;
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject bar : call.state.bars.values()) {
            Integer status = call.state.members.get(bar.getString("barId")).get(u.pubId);
            if (status != null && (!ownedOnly || status == 3)) {
                mine.add(bar);
            }
        }
        JSONArray list = new JSONArray();
        int from = Math.max(0, call.getInt("pageNo", 1) - 1) * PAGE_SIZE;
        for (int i = from; i < mine.size() && list.size() < PAGE_SIZE; i++) {
            list.add(render(call, mine.get(i)));
        }
        JSONObject data = new JSONObject();
        data.put("barCnt", mine.size());
        data.put("barList", list);
        return data;
    }

    /** createBar barName, barDesc, barImgUrl, objectId: a new bar owned by the user. */
    private static Object createBar(Call call) {
        State.User u = call.needUser();
        String name = call.need("barName");
        for (JSONObject bar : call.state.bars.values()) {
            if (bar.getString("barName").equalsIgnoreCase(name)) {
                throw new ApiError("10021", "a bar of that name exists");
            }
        }
        JSONObject bar = call.state.addBar(u, name, call.get("barDesc"), call.get("objectId"), call.get("barImgUrl"));
        JSONObject item = render(call, bar);
        JSONObject data = new JSONObject(true);
        data.put("barId", item.getString("barId"));
        data.put("barImgUrl", item.getString("barImgUrl"));
        return data;
    }

    /** queryBarInfoV2 barId (or objectId, the book): the bar under "barInfo". */
    private static Object barInfo(Call call) {
        JSONObject data = new JSONObject();
        data.put("barInfo", render(call, barOf(call)));
        return data;
    }

    /**
     * barMember barId, actionType (1 join, 2 quit, 3 apply for admin), applyReason: changes the
     * user's membership; answers the new status and member count.
     */
    private static Object member(Call call) {
        State.User u = call.needUser();
        JSONObject bar = bar(call, call.need("barId"));
        Map<String, Integer> m = call.state.members.get(bar.getString("barId"));
        Integer status = m.get(u.pubId);
        int type = call.getInt("actionType", 0);
        if (type == 1) {
            if (status != null) {
                throw new ApiError("10022", "already a member");
            }
            m.put(u.pubId, 1);
        } else if (type == 2) {
            if (status == null) {
                throw new ApiError("10023", "not a member");
            }
            if (status == 3) {
                throw new ApiError("10024", "the owner cannot quit");
            }
            m.remove(u.pubId);
        } else if (type == 3) {
            if (status == null) {
                throw new ApiError("10023", "not a member");
            }
            if (status == 1) {
                m.put(u.pubId, 2);
            }
        } else {
            throw ApiError.badParam("actionType");
        }
        Integer now = m.get(u.pubId);
        JSONObject data = new JSONObject(true);
        data.put("memberStatus", now == null ? NOT_MEMBER : now);
        data.put("memberNum", m.size());
        return data;
    }

    /** queryBarMemberV2 barId, pageNo (from 1): members (BarMemberItem), owner first. */
    private static Object members(Call call) {
        JSONObject bar = bar(call, call.need("barId"));
        List<Map.Entry<String, Integer>> all = new ArrayList<Map.Entry<String, Integer>>(
                call.state.members.get(bar.getString("barId")).entrySet());
        JSONArray list = new JSONArray();
        int from = Math.max(0, call.getInt("pageNo", 1) - 1) * PAGE_SIZE;
        for (int i = from; i < all.size() && list.size() < PAGE_SIZE; i++) {
            State.User member = call.state.userByPubId(all.get(i).getKey());
            JSONObject item = new JSONObject(true);
            item.put("gender", member.gender);
            item.put("memberStatus", all.get(i).getValue());
            item.put("userBaseInfo", member.baseInfo(call.baseUrl));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("barMembers", list);
        data.put("memberNum", all.size());
        return data;
    }

    /** An article as ArticleListItem / ArticleInfo for the asking user. */
    static JSONObject render(Call call, JSONObject a, boolean full) {
        JSONObject out = a.clone();
        out.remove("authorPubId");
        out.remove("voteInfo");
        if (out.remove("activity") != null) {
            out.put("planActivityInfo", PlanActions.activityInfo(call, a));
        }
        State.User author = call.state.userByPubId(a.getString("authorPubId"));
        out.put("userBaseInfo", author.baseInfo(call.baseUrl));
        State.User u = call.user();
        Set<String> praised = call.state.praises.get(a.getString("mediaDigestId"));
        out.put("isPraise", u != null && praised != null && praised.contains(u.pubId));
        out.put("isTop", false);
        out.put("isWonderful", false);
        JSONObject vote = a.getJSONObject("voteInfo");
        if (vote != null) {
            Map<String, List<String>> votes = call.state.votes.get(a.getString("mediaDigestId"));
            JSONObject v = new JSONObject(true);
            v.put("deadline", vote.getLongValue("deadline"));
            v.put("voteCount", votes.size());
            List<String> mine = u == null ? null : votes.get(u.pubId);
            v.put("hasVote", mine == null ? 0 : 1);
            JSONArray items = new JSONArray();
            for (JSONObject item : Catalogue.objects(vote.getJSONArray("items"))) {
                JSONObject i = item.clone();
                int count = 0;
                for (List<String> chosen : votes.values()) {
                    count += chosen.contains(item.getString("articleItemsId")) ? 1 : 0;
                }
                i.put("voteCount", count);
                i.put("hasVote", mine != null && mine.contains(item.getString("articleItemsId")) ? 1 : 0);
                items.add(i);
            }
            v.put("items", items);
            out.put("voteInfo", v);
            out.put("articleItemsCount", items.size());
            out.put("deadline", vote.getLongValue("deadline"));
        }
        if (full) {
            JSONObject bar = call.state.bars.get(a.getString("barId"));
            out.put("barName", bar.getString("barName"));
            out.put("barHostCustId", bar.getString("ownerPubId"));
            out.put("isStoreUp", false);
        }
        return out;
    }

    /**
     * queryArticleListV2 barId (or objectId), lastModifiedDateMsec (older than; absent for the
     * newest): the bar (barInfo, as a book's detail shows it) and its articles, most recently
     * changed first, twenty at a time.
     */
    private static Object articles(Call call) {
        JSONObject bar = barOf(call);
        long before = call.getLong("lastModifiedDateMsec", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : call.state.articles.values()) {
            if (bar.getString("barId").equals(a.getString("barId"))
                    && (before <= 0 || a.getLongValue("lastModifiedDateMsec") < before)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(y.getLongValue("lastModifiedDateMsec"), x.getLongValue("lastModifiedDateMsec")));
        JSONArray page = new JSONArray();
        for (int i = 0; i < list.size() && page.size() < PAGE_SIZE; i++) {
            page.add(render(call, list.get(i), false));
        }
        JSONObject data = new JSONObject();
        data.put("barInfo", render(call, bar));
        data.put("articleList", page);
        return data;
    }

    private static JSONObject article(Call call, String id) {
        JSONObject a = call.state.articles.get(id);
        if (a == null) {
            throw new ApiError("10025", "no such article: " + id);
        }
        return a;
    }

    /** queryArticleInfoV2 mediaDigestId: the article (counted as one more view). */
    private static Object article(Call call) {
        JSONObject a = article(call, call.need("mediaDigestId"));
        a.put("browseCount", a.getIntValue("browseCount") + 1);
        JSONObject data = new JSONObject();
        data.put("article", render(call, a, true));
        return data;
    }

    private static State.User memberOf(Call call, String barId) {
        State.User u = call.needUser();
        bar(call, barId);
        if (!call.state.members.get(barId).containsKey(u.pubId)) {
            throw new ApiError("10023", "join the bar first");
        }
        return u;
    }

    /** The points a published article earns its author. */
    static final int ARTICLE_POINTS = 2;

    /** publishArticle barId, title (may be empty), content, type: a new article by a member of the bar. */
    private static Object publish(Call call) {
        String barId = call.need("barId");
        State.User u = memberOf(call, barId);
        JSONObject a = call.state.addArticle(u, barId, call.get("title", ""), call.get("content", ""),
                call.getInt("type", 0), call.baseUrl);
        CheckinActions.change(call.state, u, ARTICLE_POINTS, "article published");
        JSONObject data = new JSONObject(true);
        data.put("mediaDigestId", a.getString("mediaDigestId"));
        data.put("experience", 2);
        data.put("integral", ARTICLE_POINTS);
        return data;
    }

    /**
     * publishVoteArticle param={"barId","title","content","maxSelectionCount",
     * "validateMilliSeconds","items":[{"itemDesc","imageUrl"},..]}: a vote article.
     */
    private static Object publishVote(Call call) {
        JSONObject p;
        try {
            p = JSON.parseObject(call.need("param"));
        } catch (RuntimeException e) {
            throw ApiError.badParam("param");
        }
        String barId = p.getString("barId");
        State.User u = memberOf(call, barId);
        JSONArray items = p.getJSONArray("items");
        if (items == null || items.size() < 2) {
            throw new ApiError("10026", "a vote needs two items or more");
        }
        JSONObject a = call.state.addArticle(u, barId, p.getString("title"), p.getString("content"),
                p.getIntValue("type"), call.baseUrl);
        JSONArray voteItems = new JSONArray();
        for (JSONObject item : Catalogue.objects(items)) {
            JSONObject i = new JSONObject(true);
            i.put("articleItemsId", call.state.newId());
            i.put("itemDesc", item.getString("itemDesc"));
            i.put("imageUrl", item.getString("imageUrl"));
            voteItems.add(i);
        }
        JSONObject vote = new JSONObject();
        vote.put("items", voteItems);
        long valid = p.getLongValue("validateMilliSeconds");
        vote.put("deadline", valid > 0 ? System.currentTimeMillis() + valid : 0);
        a.put("voteInfo", vote);
        a.put("maxSelectionCount", Math.max(1, p.getIntValue("maxSelectionCount")));
        a.put("isAnonymous", p.getIntValue("isAnonymous"));
        call.state.votes.put(a.getString("mediaDigestId"), new LinkedHashMap<String, List<String>>());
        JSONObject data = new JSONObject(true);
        data.put("mediaDigestId", a.getString("mediaDigestId"));
        return data;
    }

    /** The votes each user has on a vote article. */
    private static final int VOTES_PER_USER = 1;

    /**
     * vote mediaDigestId, itemsIds (comma list): the user's one vote, up to maxSelectionCount
     * items, before the deadline. Answers the votes left to the user (lastVoteCount) and the title.
     */
    private static Object vote(Call call) {
        State.User u = call.needUser();
        JSONObject a = article(call, call.need("mediaDigestId"));
        JSONObject vote = a.getJSONObject("voteInfo");
        if (vote == null) {
            throw new ApiError("10027", "not a vote article");
        }
        long deadline = vote.getLongValue("deadline");
        if (deadline > 0 && System.currentTimeMillis() > deadline) {
            throw new ApiError("10028", "the vote has ended");
        }
        Map<String, List<String>> votes = call.state.votes.get(a.getString("mediaDigestId"));
        int left = VOTES_PER_USER - (votes.containsKey(u.pubId) ? 1 : 0);
        if (left <= 0) {
            throw new ApiError("10029", "already voted");
        }
        List<String> chosen = new ArrayList<String>(Arrays.asList(call.need("itemsIds").split(",")));
        chosen.removeIf(String::isEmpty);
        if (chosen.isEmpty() || chosen.size() > a.getIntValue("maxSelectionCount")) {
            throw new ApiError("10030", "choose 1 to " + a.getIntValue("maxSelectionCount") + " items");
        }
        for (String id : chosen) {
            boolean known = false;
            for (JSONObject item : Catalogue.objects(vote.getJSONArray("items"))) {
                known |= id.equals(item.getString("articleItemsId"));
            }
            if (!known) {
                throw new ApiError("10031", "no such item: " + id);
            }
        }
        votes.put(u.pubId, chosen);
        a.put("lastModifiedDateMsec", System.currentTimeMillis());
        JSONObject data = new JSONObject(true);
        data.put("lastVoteCount", left - 1);
        data.put("title", a.getString("title"));
        data.put("lotteryUrl", "");
        return data;
    }

    /** delArticle mediaDigestId: by its author or the bar's owner; its replies go too. */
    private static Object delArticle(Call call) {
        State.User u = call.needUser();
        String id = call.need("mediaDigestId");
        JSONObject a = article(call, id);
        JSONObject bar = call.state.bars.get(a.getString("barId"));
        if (!u.pubId.equals(a.getString("authorPubId")) && !u.pubId.equals(bar.getString("ownerPubId"))) {
            throw new ApiError("10013", "only the author or the bar owner may delete it");
        }
        call.state.articles.remove(id);
        call.state.comments.remove(id);
        call.state.votes.remove(id);
        JSONObject data = new JSONObject();
        data.put("mediaDigestId", id);
        return data;
    }

    /** One entry of a page layout (CommunityLayout) holding its data (CommunityData). */
    private static JSONObject layout(String type, JSONObject content) {
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("data", content);
        wrapper.put("systemDate", String.valueOf(System.currentTimeMillis()));
        JSONObject layout = new JSONObject(true);
        layout.put("type", type);
        layout.put("isReturnData", "1");
        layout.put("data", wrapper);
        return layout;
    }

    private static JSONObject module(int id, String name, int showNum) {
        JSONObject module = new JSONObject(true);
        module.put("barModuleId", id);
        module.put("moduleName", name);
        module.put("showNum", showNum);
        module.put("templateNo", 1);
        module.put("type", 0);
        return module;
    }

    /**
     * pageLayoutDetail layoutCode=HMPG (the community home): the bar square with every bar, most
     * members first, the catalogue's categories as tags (each opening the column of the channels
     * holding its books), the reading activities and the published strategies (communityColumn),
     * then the book reviews: the newest articles of the bars that belong to a book of the
     * catalogue, each beside its book.
     */
    private static Object pageLayout(Call call) {
        if (!"HMPG".equals(call.need("layoutCode"))) {
            throw ApiError.badParam("layoutCode");
        }
        List<JSONObject> bars = new ArrayList<JSONObject>();
        for (JSONObject bar : call.state.bars.values()) {
            JSONObject item = render(call, bar);
            item.put("recommendReason", item.getString("barDesc"));
            bars.add(item);
        }
        bars.sort((x, y) -> Integer.compare(y.getIntValue("memberNum"), x.getIntValue("memberNum")));
        JSONObject square = new JSONObject(true);
        square.put("module", module(1, "Bar square", bars.size()));
        square.put("barContent", new JSONArray(new ArrayList<Object>(bars)));
        JSONObject squareData = new JSONObject(true);
        squareData.put("squareInfo", new JSONArray(Arrays.<Object>asList(square)));

        List<JSONObject> reviewed = new ArrayList<JSONObject>();
        for (JSONObject a : call.state.articles.values()) {
            JSONObject bar = call.state.bars.get(a.getString("barId"));
            if (bar != null && call.state.catalogue.book(bar.getString("objectId")) != null) {
                reviewed.add(a);
            }
        }
        reviewed.sort((x, y) -> Long.compare(y.getLongValue("lastModifiedDateMsec"), x.getLongValue("lastModifiedDateMsec")));
        JSONArray articles = new JSONArray();
        JSONArray books = new JSONArray();
        for (int i = 0; i < reviewed.size() && articles.size() < PAGE_SIZE; i++) {
            JSONObject a = reviewed.get(i);
            articles.add(render(call, a, false));
            JSONObject book = call.state.catalogue.book(call.state.bars.get(a.getString("barId")).getString("objectId"));
            books.add(Catalogue.ebook(book, call.baseUrl));
        }
        JSONObject review = new JSONObject(true);
        review.put("articleContent", articles);
        review.put("bookInfo", books);
        review.put("module", module(2, "Book reviews", articles.size()));
        JSONObject reviewData = new JSONObject(true);
        reviewData.put("bookReviewList", new JSONArray(Arrays.<Object>asList(review)));

        JSONArray tags = new JSONArray();
        for (JSONObject c : Catalogue.objects(call.state.catalogue.categories())) {
            JSONObject tag = new JSONObject(true);
            tag.put("id", tags.size() + 1);
            tag.put("title", c.getString("name"));
            tag.put("descs", "Channels with " + c.getString("name"));
            tag.put("type", 0);
            tag.put("targetType", 0);
            tag.put("targetId", c.getString("code"));
            tags.add(tag);
        }
        JSONObject tagData = new JSONObject(true);
        tagData.put("columnType", 3);
        tagData.put("name", "Tags");
        tagData.put("taglinkList", tags);

        JSONArray list = new JSONArray();
        list.add(layout("barsquare", squareData));
        list.add(layout("column", tagData));
        list.add(layout("column", communityColumn(call, "readactivity", 0, 2)));
        list.add(layout("column", communityColumn(call, "booklist", 0, 2)));
        list.add(layout("bookreview", reviewData));
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /**
     * A column of the community page (CommunityDataData), as the column action also answers it for
     * its code, items start to end: "readactivity" (type 4) the reading activities as articles
     * (activityList), "booklist" (type 2) the published strategies, newest first, as digests of
     * type 5 beside their channel (digestList).
     */
    static JSONObject communityColumn(Call call, String code, int start, int end) {
        boolean activities = "readactivity".equals(code);
        List<JSONObject> all = activities ? PlanActions.readActivities(call) : new ArrayList<JSONObject>(call.state.strategies);
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, start); i <= end && i < all.size(); i++) {
            if (activities) {
                list.add(render(call, all.get(i), false));
                continue;
            }
            JSONObject s = all.get(all.size() - 1 - i);
            JSONObject d = new JSONObject(true);
            d.put("id", s.getLongValue("bookListId"));
            d.put("type", 5);
            d.put("cardType", 1);
            d.put("cardTitle", s.getString("bookListName"));
            d.put("cardRemark", s.getString("description"));
            d.put("pic1Path", Catalogue.cover(call.baseUrl, s.getJSONArray("products").getJSONObject(0).getString("mediaId")));
            d.put("showStartDate", s.getLongValue("createDate"));
            JSONObject channel = new JSONObject(true);
            channel.put("channelId", s.getLongValue("channelId"));
            channel.put("title", call.state.catalogue.channel(s.getString("channelId")).getString("title"));
            JSONObject e = new JSONObject(true);
            e.put("channel", channel);
            e.put("digest", d);
            list.add(e);
        }
        JSONObject data = new JSONObject(true);
        data.put("columnCode", code);
        data.put("columnType", activities ? 4 : 2);
        data.put("name", activities ? "Reading activities" : "Book lists");
        data.put("total", all.size());
        data.put("count", list.size());
        data.put(activities ? "activityList" : "digestList", list);
        return data;
    }

    /**
     * homePageRemind time (ms of the newest home-page digest the user saw; empty when none): how
     * many articles the home page lists (those of bars on a book that a catalogue channel lists,
     * see HomeActions) were written after it.
     */
    private static Object homePageRemind(Call call) {
        long seen = call.getLong("time", 0);
        int count = 0;
        for (JSONObject a : call.state.articles.values()) {
            JSONObject bar = call.state.bars.get(a.getString("barId"));
            if (bar == null || a.getLongValue("createDate") <= seen) {
                continue;
            }
            for (JSONObject c : call.state.catalogue.channels()) {
                if (c.getJSONArray("mediaIds").contains(bar.getString("objectId"))) {
                    count++;
                    break;
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("newArticleCount", count);
        return data;
    }

    /** queryBarBook barId: the books of the bar (BarBookItem), its catalogue book when it has one. */
    private static Object barBooks(Call call) {
        JSONObject bar = bar(call, call.need("barId"));
        JSONArray books = new JSONArray();
        JSONObject book = call.state.catalogue.book(bar.getString("objectId"));
        if (book != null) {
            JSONObject e = Catalogue.ebook(book, call.baseUrl);
            e.put("bookType", book.getIntValue("mediaType"));
            books.add(e);
        }
        JSONObject data = new JSONObject();
        data.put("books", books);
        return data;
    }

    /**
     * addReport reportType, reportContent, contactInfo, targetType (ARTICLE, COMMENT, USER),
     * targetId, targetContent, pubCustId: the user's report on something that exists, kept once.
     */
    private static Object addReport(Call call) {
        State.User u = call.needUser();
        String type = call.need("targetType");
        String id = call.need("targetId");
        boolean exists;
        if ("ARTICLE".equals(type)) {
            exists = call.state.articles.containsKey(id);
        } else if ("COMMENT".equals(type)) {
            exists = false;
            for (List<JSONObject> list : call.state.comments.values()) {
                for (JSONObject c : list) {
                    exists |= id.equals(c.getString("commentId"));
                }
            }
        } else if ("USER".equals(type)) {
            exists = call.state.userByPubId(id) != null;
        } else {
            throw ApiError.badParam("targetType");
        }
        if (!exists) {
            throw new ApiError("10032", "nothing to report: " + id);
        }
        call.need("reportType");
        for (JSONObject r : call.state.reports) {
            if (u.pubId.equals(r.getString("pubId")) && type.equals(r.getString("targetType")) && id.equals(r.getString("targetId"))) {
                throw new ApiError("10033", "already reported");
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("pubId", u.pubId);
        r.put("targetType", type);
        r.put("targetId", id);
        r.put("reportType", call.get("reportType"));
        r.put("reportContent", call.get("reportContent", ""));
        call.state.reports.add(r);
        return new JSONObject();
    }

    /** queryVoteUsers mediaDigestId, pageNo (from 1): who voted (VoteMember), in the order they voted. */
    private static Object voteUsers(Call call) {
        JSONObject a = article(call, call.need("mediaDigestId"));
        Map<String, List<String>> votes = call.state.votes.get(a.getString("mediaDigestId"));
        if (votes == null) {
            throw new ApiError("10027", "not a vote article");
        }
        List<String> voters = new ArrayList<String>(votes.keySet());
        JSONArray users = new JSONArray();
        int from = Math.max(0, call.getInt("pageNo", 1) - 1) * PAGE_SIZE;
        for (int i = from; i < voters.size() && users.size() < PAGE_SIZE; i++) {
            JSONObject v = new JSONObject(true);
            v.put("voteTime", a.getLongValue("lastModifiedDateMsec"));
            v.put("userBaseInfo", call.state.userByPubId(voters.get(i)).baseInfo(call.baseUrl));
            users.add(v);
        }
        JSONObject data = new JSONObject();
        data.put("userCount", voters.size());
        data.put("users", users);
        return data;
    }

    /** Every bar as a BarListItem, most members first. */
    private static List<JSONObject> barsByMembers(Call call) {
        List<JSONObject> bars = new ArrayList<JSONObject>();
        for (JSONObject bar : call.state.bars.values()) {
            JSONObject item = render(call, bar);
            item.put("recommendReason", item.getString("barDesc"));
            bars.add(item);
        }
        bars.sort((x, y) -> Integer.compare(y.getIntValue("memberNum"), x.getIntValue("memberNum")));
        return bars;
    }

    /** The one recommendation module of the square: every bar (see barsByMembers). */
    private static final int SQUARE_MODULE = 1;

    /**
     * squareV2 moduleLocation: "square", the modules of recommended bars (BarModuleData: the module,
     * of type 1, bars, and its first bars); "hotArticle", the most read articles (ArticleListResult).
     */
    private static Object square(Call call) {
        String location = call.need("moduleLocation");
        JSONArray info = new JSONArray();
        if ("square".equals(location)) {
            List<JSONObject> bars = barsByMembers(call);
            JSONObject square = new JSONObject(true);
            JSONObject module = module(SQUARE_MODULE, "Bar square", Math.min(bars.size(), 4));
            module.put("barModuleId", String.valueOf(SQUARE_MODULE));
            module.put("type", 1);
            square.put("module", module);
            square.put("barContent", new JSONArray(new ArrayList<Object>(bars.subList(0, Math.min(bars.size(), 4)))));
            info.add(square);
        } else if ("hotArticle".equals(location)) {
            List<JSONObject> all = new ArrayList<JSONObject>(call.state.articles.values());
            all.sort((x, y) -> Integer.compare(y.getIntValue("browseCount"), x.getIntValue("browseCount")));
            JSONArray articles = new JSONArray();
            for (int i = 0; i < all.size() && articles.size() < PAGE_SIZE; i++) {
                articles.add(render(call, all.get(i), false));
            }
            JSONObject hot = new JSONObject(true);
            hot.put("articleContent", articles);
            info.add(hot);
        } else {
            throw ApiError.badParam("moduleLocation");
        }
        JSONObject data = new JSONObject();
        data.put("squareInfo", info);
        return data;
    }

    /** moreBarList barModuleId, pageNo (from 1): the bars of a square module, twenty at a time. */
    private static Object moreBarList(Call call) {
        if (call.getInt("barModuleId", 0) != SQUARE_MODULE) {
            throw ApiError.badParam("barModuleId");
        }
        List<JSONObject> bars = barsByMembers(call);
        JSONArray list = new JSONArray();
        int from = Math.max(0, call.getInt("pageNo", 1) - 1) * PAGE_SIZE;
        for (int i = from; i < bars.size() && list.size() < PAGE_SIZE; i++) {
            list.add(bars.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("barList", list);
        return data;
    }

    /** How many default pictures a new bar may choose from. */
    private static final int DEFAULT_IMAGES = 6;

    /** queryBarDefImg: the default bar pictures (served as /images/bar/default<n>.png). */
    private static Object defaultImages(Call call) {
        JSONArray images = new JSONArray();
        for (int i = 1; i <= DEFAULT_IMAGES; i++) {
            images.add(call.baseUrl + "/images/bar/default" + i + ".png");
        }
        JSONObject data = new JSONObject();
        data.put("barDefImg", images);
        return data;
    }
}
