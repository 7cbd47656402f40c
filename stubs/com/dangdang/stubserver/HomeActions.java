// Part of the stand-in for the app's HTTP API server (see StubApiServer): the home tab's feeds, the
// hot digests (the bars' articles and the catalogue's books, each under the channel that lists its
// book), an article's detail and the articles recommended beside it, and the moments of the bars
// that the user belongs to.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HomeActions {

    private HomeActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("homePageDetail", HomeActions::homePageDetail);
        actions.put("getAttentionList", HomeActions::attentionList);
        actions.put("getArticleDetail", HomeActions::articleDetail);
        actions.put("recommendarticle", HomeActions::recommendArticles);
        actions.put("getClienInfo", HomeActions::shakeInfo);
        actions.put("getMyBookFriendMoments", HomeActions::attentionList);
        actions.put("nearbySearch", HomeActions::nearby);
        actions.put("getLotteryResultWithBell", HomeActions::shake);
    }

    /** The first catalogue channel that lists the book, or null. */
    private static JSONObject channelOf(Call call, String mediaId) {
        for (JSONObject c : call.state.catalogue.channels()) {
            if (c.getJSONArray("mediaIds").contains(mediaId)) {
                return c;
            }
        }
        return null;
    }

    private static int praiseCount(Call call, String targetId) {
        Set<String> praised = call.state.praises.get(targetId);
        return praised == null ? 0 : praised.size();
    }

    private static int praised(Call call, String targetId) {
        State.User u = call.user();
        Set<String> praised = call.state.praises.get(targetId);
        return u != null && praised != null && praised.contains(u.pubId) ? 1 : 0;
    }

    /** One DigestListEntity: the channel (ChannelEntity) and the digest (DigestEntity). */
    private static JSONObject entity(JSONObject channel, JSONObject digest) {
        JSONObject c = new JSONObject(true);
        c.put("channelId", Long.parseLong(channel.getString("channelId")));
        c.put("title", channel.getString("title"));
        c.put("isMine", 0);
        JSONObject e = new JSONObject(true);
        e.put("channel", c);
        e.put("digest", digest);
        return e;
    }

    /**
     * homePageDetail time (older than; absent for the newest), pageSize, isFilterSub (leaves out the
     * user's subscribed channels; the server keeps no subscriptions), needAuthorDetail (the
     * author's UserBaseInfo as "user"): the hot digests, newest first. A bar's article is a digest
     * of type 3 dated at its creation; a catalogue book is an excerpt (type 1, left-image card) of
     * its first chapter, dated before the server started in catalogue order. Only what a channel
     * of the catalogue lists is shown.
     */
    private static Object homePageDetail(Call call) {
        long before = call.getLong("time", 0);
        int pageSize = call.getInt("pageSize", 10);
        boolean withAuthor = "true".equals(call.get("needAuthorDetail"));
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject a : call.state.articles.values()) {
            JSONObject bar = call.state.bars.get(a.getString("barId"));
            String mediaId = bar == null ? null : bar.getString("objectId");
            JSONObject channel = mediaId == null ? null : channelOf(call, mediaId);
            if (channel == null) {
                continue;
            }
            String id = a.getString("mediaDigestId");
            JSONObject d = new JSONObject(true);
            d.put("id", Integer.parseInt(id));
            d.put("type", 3);
            d.put("cardType", 2);
            d.put("cardTitle", a.getString("title"));
            d.put("cardRemark", a.getString("content"));
            d.put("pic1Path", Catalogue.cover(call.baseUrl, mediaId));
            d.put("clickCnt", a.getIntValue("browseCount"));
            d.put("replyCnt", a.getIntValue("commentNum"));
            d.put("topCnt", praiseCount(call, id));
            d.put("isPraise", praised(call, id));
            d.put("showStartDate", a.getLongValue("createDate"));
            JSONObject e = entity(channel, d);
            State.User author = call.state.userByPubId(a.getString("authorPubId"));
            if (withAuthor && author != null) {
                e.put("user", author.baseInfo(call.baseUrl));
            }
            all.add(e);
        }
        List<JSONObject> books = call.state.catalogue.books();
        for (int i = 0; i < books.size(); i++) {
            JSONObject b = books.get(i);
            String id = b.getString("mediaId");
            JSONObject channel = channelOf(call, id);
            if (channel == null) {
                continue;
            }
            List<JSONObject> comments = call.state.comments.get(id);
            JSONObject d = new JSONObject(true);
            d.put("id", Integer.parseInt(id));
            d.put("type", 1);
            d.put("cardType", 1);
            d.put("cardTitle", b.getString("title"));
            d.put("cardRemark", b.getJSONArray("chapters").getJSONObject(0).getString("text"));
            d.put("pic1Path", Catalogue.cover(call.baseUrl, id));
            d.put("clickCnt", 0);
            d.put("replyCnt", comments == null ? 0 : comments.size());
            d.put("topCnt", praiseCount(call, id));
            d.put("isPraise", praised(call, id));
            d.put("showStartDate", call.state.started - (i + 1) * 60000L);
            all.add(entity(channel, d));
        }
        all.sort((x, y) -> Long.compare(y.getJSONObject("digest").getLongValue("showStartDate"),
                x.getJSONObject("digest").getLongValue("showStartDate")));
        JSONArray page = new JSONArray();
        for (JSONObject e : all) {
            if (page.size() >= pageSize) {
                break;
            }
            if (before <= 0 || e.getJSONObject("digest").getLongValue("showStartDate") < before) {
                page.add(e);
            }
        }
        JSONObject data = new JSONObject();
        data.put("digestList", page);
        return data;
    }

    /**
     * getAttentionList (and the book club's getMyBookFriendMoments) act ("new" or "old"),
     * createDateLong (older than; absent for the newest), pageSize: the moments of the bars the user belongs to (their articles, as posts of type 4),
     * newest first; hasNext when older ones remain.
     */
    private static Object attentionList(Call call) {
        State.User u = call.needUser();
        long before = call.getLong("createDateLong", 0);
        int pageSize = call.getInt("pageSize", 10);
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject a : call.state.articles.values()) {
            Map<String, Integer> m = call.state.members.get(a.getString("barId"));
            if (m != null && m.containsKey(u.pubId)
                    && (before <= 0 || a.getLongValue("createDate") < before)) {
                mine.add(a);
            }
        }
        mine.sort((x, y) -> Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < mine.size() && list.size() < pageSize; i++) {
            JSONObject a = mine.get(i);
            String id = a.getString("mediaDigestId");
            JSONObject bar = call.state.bars.get(a.getString("barId"));
            State.User author = call.state.userByPubId(a.getString("authorPubId"));
            JSONObject m = new JSONObject(true);
            m.put("type", 4);
            m.put("postType", 0);
            m.put("digestId", id);
            m.put("barId", bar.getString("barId"));
            m.put("barName", bar.getString("barName"));
            m.put("title", a.getString("title"));
            m.put("remark", a.getString("content"));
            m.put("createDateLong", a.getLongValue("createDate"));
            m.put("pubCustId", author.pubId);
            m.put("custNickName", author.nickName);
            m.put("custImg", author.baseInfo(call.baseUrl).getString("custImg"));
            m.put("commentCount", a.getIntValue("commentNum"));
            m.put("praiseCount", praiseCount(call, id));
            m.put("isPraise", praised(call, id));
            m.put("browseCount", a.getIntValue("browseCount"));
            m.put("imgList", new JSONArray());
            list.add(m);
        }
        JSONObject data = new JSONObject();
        data.put("bookFriendMoments", list);
        data.put("hasNext", mine.size() > list.size());
        return data;
    }

    /**
     * getArticleDetail digestId, channelId (the channel it was opened from; else the first channel
     * that lists the bar's book): the bar's article as a digest of type 3 (counted as one more
     * read), its author as authorList and userBaseInfo, its channel, and the path of its body
     * (articlePage); a published strategy (StrategyActions) as a digest of type 5 in its channel.
     */
    private static Object articleDetail(Call call) {
        String id = call.get("digestId");
        JSONObject a = id == null ? null : call.state.articles.get(id);
        JSONObject s = a == null ? StrategyActions.strategy(call.state, id) : null;
        if (a == null && s == null) {
            throw new ApiError("22001", "no such article: " + id);
        }
        a = s == null ? a : s;
        a.put("browseCount", a.getIntValue("browseCount") + 1);
        State.User author = call.state.userByPubId(s == null ? a.getString("authorPubId") : "pub" + s.getString("custId"));
        JSONObject bar = s == null ? call.state.bars.get(a.getString("barId")) : null;
        String mediaId = s != null ? s.getJSONArray("products").getJSONObject(0).getString("mediaId")
                : bar == null ? null : bar.getString("objectId");
        JSONObject d = new JSONObject(true);
        d.put("id", Long.parseLong(id));
        d.put("title", a.getString(s == null ? "title" : "bookListName"));
        d.put("type", s == null ? 3 : 5);
        d.put("cardType", s == null ? "2" : "1");
        d.put("cardRemark", a.getString(s == null ? "content" : "description"));
        d.put("pic1Path", mediaId == null ? "" : Catalogue.cover(call.baseUrl, mediaId));
        d.put("contentUrl", ARTICLE_PAGE.substring(1) + id + ".html?digestId=" + id);
        d.put("readCnt", a.getIntValue("browseCount"));
        d.put("topCnt", praiseCount(call, id));
        d.put("reviewCnt", s == null ? a.getIntValue("commentNum") : call.state.comments.getOrDefault(id, new ArrayList<JSONObject>()).size());
        State.User u = call.user();
        d.put("canBeDel", u != null && author != null && u.pubId.equals(author.pubId) ? 1 : 0);
        d.put("isPraise", praised(call, id));
        d.put("showStartDate", a.getLongValue("createDate"));
        d.put("isSupportReward", 0);
        JSONArray authors = new JSONArray();
        if (author != null) {
            JSONObject au = new JSONObject(true);
            au.put("authorId", Long.parseLong(author.custId));
            au.put("name", author.nickName);
            authors.add(au);
        }
        d.put("authorList", authors);
        d.put("tagList", new JSONArray());
        JSONObject data = new JSONObject(true);
        data.put("digest", d);
        String channelId = call.get("channelId");
        JSONObject channel = s != null ? call.state.catalogue.channel(s.getString("channelId")) : channelId == null ? null : call.state.catalogue.channel(channelId);
        if (channel == null && mediaId != null) {
            channel = channelOf(call, mediaId);
        }
        if (channel != null) {
            JSONObject c = new JSONObject(true);
            c.put("channelId", channel.getString("channelId"));
            c.put("title", channel.getString("title"));
            c.put("icon", Catalogue.cover(call.baseUrl, channel.getJSONArray("mediaIds").getString(0)));
            c.put("description", channel.getString("description"));
            c.put("isOwner", 0);
            data.put("channel", c);
        }
        data.put("subscribeState", 0);
        if (author != null) {
            data.put("userBaseInfo", author.baseInfo(call.baseUrl));
        }
        return data;
    }

    /** The books an article is about: its bar's book, or a strategy's books; null when no article has that id. */
    private static List<String> booksOf(Call call, String id) {
        JSONObject a = call.state.articles.get(id);
        JSONObject bar = a == null ? null : call.state.bars.get(a.getString("barId"));
        JSONObject s = a == null ? StrategyActions.strategy(call.state, id) : null;
        List<String> books = a == null && s == null ? null : new ArrayList<String>();
        if (bar != null) {
            books.add(bar.getString("objectId"));
        }
        for (int i = 0; s != null && i < s.getJSONArray("products").size(); i++) {
            books.add(s.getJSONArray("products").getJSONObject(i).getString("mediaId"));
        }
        return books;
    }

    /** One RecommendArticle: its id, type (3 a bar's article, 5 a strategy), words, a book's cover, reads and bar. */
    private static JSONObject recommended(Call call, String id, int type, String title, String description, String author,
            String book, int hits, String barId) {
        JSONObject r = new JSONObject(true);
        r.put("digestId", id);
        r.put("digestType", type);
        r.put("digestTitle", title);
        r.put("digestDescription", description);
        r.put("digestAuthor", author);
        r.put("digestPic", Catalogue.cover(call.baseUrl, book));
        r.put("hits", hits);
        r.put("sourceId", barId);
        return r;
    }

    /**
     * recommendarticle id (a bar's article or a strategy, as getArticleDetail shows it): the other
     * articles about one of its books, in the order written: the bars' articles (digestType 3, the
     * bar as sourceId), then the strategies (digestType 5), under articles.
     */
    private static Object recommendArticles(Call call) {
        String id = call.need("id");
        List<String> books = booksOf(call, id);
        if (books == null) {
            throw new ApiError("22001", "no such article: " + id);
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : call.state.articles.values()) {
            String other = a.getString("mediaDigestId");
            List<String> on = booksOf(call, other);
            if (!other.equals(id) && !on.isEmpty() && books.contains(on.get(0))) {
                list.add(recommended(call, other, 3, a.getString("title"), a.getString("content"),
                        a.getJSONObject("userBaseInfo").getString("nickName"), on.get(0), a.getIntValue("browseCount"), a.getString("barId")));
            }
        }
        for (JSONObject s : call.state.strategies) {
            String other = s.getString("bookListId");
            List<String> on = booksOf(call, other);
            on.retainAll(books);
            if (!other.equals(id) && !on.isEmpty()) {
                list.add(recommended(call, other, 5, s.getString("bookListName"), s.getString("description"),
                        s.getString("author"), on.get(0), s.getIntValue("browseCount"), ""));
            }
        }
        JSONObject data = new JSONObject();
        data.put("articles", list);
        return data;
    }

    /** Where an article's body is served: ARTICLE_PAGE + id + ".html". */
    static final String ARTICLE_PAGE = "/media/h5/article/";

    /**
     * The body of the article named by the path (see ARTICLE_PAGE), a strategy's its own HTML (its
     * title, text and books), or null when there is none.
     */
    static String articlePage(State state, String path) {
        String name = path.substring(ARTICLE_PAGE.length());
        name = name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
        JSONObject a = state.articles.get(name);
        if (a == null) {
            JSONObject s = StrategyActions.strategy(state, name);
            return s == null ? null : s.getString("content");
        }
        return "<h1>" + Catalogue.escape(a.getString("title")) + "</h1><p>" + Catalogue.escape(a.getString("content")) + "</p>";
    }

    /** Shakes a user may make a day (the app's own default before the server answers). */
    private static final int SHAKES_PER_DAY = 3;

    private static String today() {
        return java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    /**
     * getClienInfo (user's token): the user's shake state as LotteryResultHolder: dayNum made
     * today, canDoNum left, isOpen, the server's time.
     */
    private static Object shakeInfo(Call call) {
        State.User u = call.needUser();
        int made = u.shakes.getOrDefault(today(), 0);
        JSONObject data = new JSONObject(true);
        data.put("dayNum", made);
        data.put("canDoNum", Math.max(0, SHAKES_PER_DAY - made));
        data.put("isOpen", 1);
        data.put("timestamp", System.currentTimeMillis());
        return data;
    }

    /**
     * getLotteryResultWithBell: one shake of the user's day, as LotteryResultHolder. The server
     * keeps no prizes, so no shake wins (lotteryStatus 0); past the day's shakes it answers 10050.
     */
    private static Object shake(Call call) {
        State.User u = call.needUser();
        int made = u.shakes.getOrDefault(today(), 0);
        if (made >= SHAKES_PER_DAY) {
            throw new ApiError("10050", "no shakes left today");
        }
        u.shakes.put(today(), made + 1);
        JSONObject data = new JSONObject(true);
        data.put("lotteryStatus", 0);
        data.put("dayNum", made + 1);
        data.put("canDoNum", SHAKES_PER_DAY - made - 1);
        data.put("isOpen", 1);
        data.put("remind", (SHAKES_PER_DAY - made - 1) + " shakes left today");
        data.put("timestamp", System.currentTimeMillis());
        return data;
    }

    /** Kilometres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * nearbySearch start (offset), limit, lat, lng: keeps where the user is and answers the other
     * users who searched from somewhere (NearbyItem), nearest first; hasNext when more remain.
     */
    private static Object nearby(Call call) {
        State.User u = call.needUser();
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(call.need("lat"));
            lng = Double.parseDouble(call.need("lng"));
        } catch (NumberFormatException e) {
            throw ApiError.badParam("lat");
        }
        u.lat = lat;
        u.lng = lng;
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (State.User other : call.state.usersByPubId.values()) {
            if (other == u || other.lat == null) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("userId", other.pubId);
            item.put("nickname", other.nickName);
            item.put("gender", other.gender);
            item.put("introduct", other.introduct);
            item.put("thumb", other.baseInfo(call.baseUrl).getString("custImg"));
            item.put("distance", distance(lat, lng, other.lat, other.lng));
            all.add(item);
        }
        all.sort((x, y) -> Double.compare(x.getDoubleValue("distance"), y.getDoubleValue("distance")));
        int start = Math.max(0, call.getInt("start", 0));
        int limit = call.getInt("limit", 20);
        JSONArray list = new JSONArray();
        for (int i = start; i < all.size() && list.size() < limit; i++) {
            list.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("nearbyList", list);
        data.put("hasNext", start + list.size() < all.size());
        return data;
    }
}
