// Part of the stand-in for the app's HTTP API server (see StubApiServer): its in-memory state
// (users and their tokens, shelves, marks, notes, progress, carts, orders, comments, bars,
// articles, votes, members, check-in days, reading plans). Callers hold the lock on it.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

final class State {

    /** A registered user and what belongs to them. */
    static final class User {
        final String custId;
        final String pubId;
        final String userName;
        String password;
        /** The user's bound phone: the phone registered with, or one bound later (custBindingPhone). */
        String phone;
        String nickName;
        String introduct = "";
        int gender;
        String token;
        final long registerDate = System.currentTimeMillis();
        int integral;
        /** Each change made to integral, oldest first (PersonalIntegral: integralItemsId, actionTypeDesc, creationDate, integral). */
        final List<JSONObject> integralItems = new ArrayList<JSONObject>();
        /** mediaId -> the serial's chapter count when the user followed it (getUpdateCustomerSubscribe). */
        final Map<String, Integer> followed = new LinkedHashMap<String, Integer>();
        /** channelId -> when the user subscribed the channel (channelSub). */
        final Map<String, Long> channels = new LinkedHashMap<String, Long>();
        /** mediaId -> shelf entry (mediaAuthorityId, creationDate, isHide, relationType). */
        final Map<String, JSONObject> shelf = new LinkedHashMap<String, JSONObject>();
        /** productId -> cloud read info {marks:[..], notes:[..], progress:{..}, versionTime}. */
        final Map<String, JSONObject> readInfo = new LinkedHashMap<String, JSONObject>();
        /** "planId:trainingId" -> reading progress of a plan's book. */
        final Map<String, JSONObject> planProgress = new LinkedHashMap<String, JSONObject>();
        /** Days signed in, as yyyyMMdd. */
        final TreeSet<String> signDays = new TreeSet<String>();
        /** productId -> stored-up (favourite) entry. */
        final Map<String, JSONObject> favorites = new LinkedHashMap<String, JSONObject>();
        long readingTime;
        /** The password of the user's chat account, made when the app first asks (getImUser). */
        String imPwd;
        /** The user's shopping cart (a key of carts), once the user has put a book in one. */
        String cartId;
        /** Where the user last searched nearby from (nearbySearch), or null. */
        Double lat;
        Double lng;
        /** Day (yyyyMMdd) -> shakes made that day (getLotteryResultWithBell). */
        final Map<String, Integer> shakes = new HashMap<String, Integer>();
        /** The user's paper-book receiving addresses (ReceivingAddress fields), by addr_id. */
        final Map<String, JSONObject> addresses = new LinkedHashMap<String, JSONObject>();
        /** The user's paper-book cart (a key of paperCarts), once the user has put a paper book in one. */
        String paperCartId;
        /** The invoice titles the user keeps for paper-book orders (Invoice fields), by id. */
        final Map<String, JSONObject> invoices = new LinkedHashMap<String, JSONObject>();

        User(String custId, String userName, String password) {
            this.custId = custId;
            this.pubId = "pub" + custId;
            this.userName = userName;
            this.password = password;
            this.nickName = userName.contains("@") ? userName.substring(0, userName.indexOf('@')) : userName;
        }

        /** The user in the shape of UserBaseInfo. */
        JSONObject baseInfo(String baseUrl) {
            JSONObject u = new JSONObject(true);
            u.put("pubCustId", pubId);
            u.put("displayId", custId);
            u.put("nickName", nickName);
            u.put("nickNameAll", nickName);
            u.put("custImg", baseUrl + "/images/head/" + pubId + ".png");
            u.put("gender", gender);
            u.put("barOwnerLevel", 0);
            u.put("channelOwner", 0);
            return u;
        }
    }

    final Catalogue catalogue;
    private long nextId = 5000;
    private final Random random = new Random();
    private final Map<String, User> usersByName = new LinkedHashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    /** The last captcha shown, and the SMS codes sent, by phone number. */
    String captcha;
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** cartId -> product ids in the cart. */
    final Map<String, LinkedHashSet<String>> carts = new HashMap<String, LinkedHashSet<String>>();
    /**
     * cartId -> paper-book cart {cartId, custId, items {productId: count}, address, invoice,
     * pointAmount}.
     */
    final Map<String, JSONObject> paperCarts = new HashMap<String, JSONObject>();
    /** orderNo -> order (cartId, productIds, custId, payStatus "unpaid"). */
    final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    /** targetId (book or article) -> comments in the shape of CommentInfo. */
    final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
    /** commentId -> pubIds that praised it. */
    final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
    /** barId -> bar (BarInfo fields, without the asker's memberStatus). */
    final Map<String, JSONObject> bars = new LinkedHashMap<String, JSONObject>();
    /** barId -> pubId -> member status (1 member, 2 applying for admin, 3 owner). */
    final Map<String, Map<String, Integer>> members = new HashMap<String, Map<String, Integer>>();
    /** mediaDigestId -> article (ArticleInfo fields; vote items under voteInfo.items). */
    final Map<String, JSONObject> articles = new LinkedHashMap<String, JSONObject>();
    /** mediaDigestId -> pubId -> voted item ids. */
    final Map<String, Map<String, List<String>>> votes = new HashMap<String, Map<String, List<String>>>();
    /** Reports users made (addReport): pubId, targetType, targetId, reportType, reportContent. */
    final List<JSONObject> reports = new ArrayList<JSONObject>();
    /** planId -> plan (ReaderPlan fields). */
    final Map<String, JSONObject> plans = new LinkedHashMap<String, JSONObject>();
    /** planId -> custIds that joined. */
    final Map<String, Set<String>> planMembers = new HashMap<String, Set<String>>();
    final Map<String, User> usersByPubId = new HashMap<String, User>();
    /** Operation-log entries the app uploaded (submitOperationLog), oldest first. */
    final List<JSONObject> operationLogs = new ArrayList<JSONObject>();
    /** Readers' reports of mistakes in books (bookCorrect), in the order sent. */
    final List<JSONObject> corrections = new ArrayList<JSONObject>();
    /** "extUserId:extChannelId" -> a device's push binding (getUpdateNotification). */
    final Map<String, JSONObject> pushBindings = new LinkedHashMap<String, JSONObject>();

    /** pubId -> the pubIds that user follows (book friends), with when each was followed. */
    final Map<String, Map<String, Long>> follows = new HashMap<String, Map<String, Long>>();
    /** Books given as gifts (giveMediaGive), oldest first: giveId, sender, receiver, media ids, time. */
    final List<JSONObject> gifts = new ArrayList<JSONObject>();
    /** The catalogue's gift cards and coupons that users redeemed: number -> custId. */
    final Map<String, String> redeemed = new HashMap<String, String>();
    /** Strategies (book lists with a text) users published (saveChannelStrategy), oldest first. */
    final List<JSONObject> strategies = new ArrayList<JSONObject>();

    /** When the server started (the home feed dates the catalogue's books before it). */
    final long started = System.currentTimeMillis();

    State(Catalogue catalogue) {
        this.catalogue = catalogue;
        seed();
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Four random digits, kept as the captcha to check. */
    String newCaptcha() {
        captcha = String.format("%04d", random.nextInt(10000));
        return captcha;
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    User user(String userName) {
        return userName == null ? null : usersByName.get(userName.toLowerCase());
    }

    User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    User userByPubId(String pubId) {
        return pubId == null ? null : usersByPubId.get(pubId);
    }

    User addUser(String userName, String password) {
        User u = new User(newId(), userName, password);
        usersByName.put(userName.toLowerCase(), u);
        usersByPubId.put(u.pubId, u);
        return u;
    }

    /** A new token for the user; the old one stops working. */
    String login(User u) {
        logout(u);
        u.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(u.token, u);
        return u.token;
    }

    void logout(User u) {
        if (u.token != null) {
            usersByToken.remove(u.token);
            u.token = null;
        }
    }

    /** Puts a book on the user's shelf (a purchase or a free one); returns its entry. */
    JSONObject addToShelf(User u, String mediaId, String relationType) {
        JSONObject e = u.shelf.get(mediaId);
        if (e == null) {
            e = new JSONObject();
            e.put("mediaAuthorityId", newId());
            e.put("creationDate", System.currentTimeMillis());
            e.put("isHide", 0);
            e.put("relationType", relationType);
            u.shelf.put(mediaId, e);
        }
        return e;
    }

    /** Free books, trials and books on the user's shelf may be downloaded. */
    boolean mayDownload(User u, JSONObject book, boolean full) {
        return Catalogue.isFree(book) || !full || (u != null && u.shelf.containsKey(book.getString("mediaId")));
    }

    JSONObject addComment(User u, String targetId, int targetSource, String content, String parentId,
                          String replyCommentId, String replyId, String images, String baseUrl) {
        JSONObject c = new JSONObject(true);
        c.put("commentId", newId());
        c.put("commentParentId", parentId == null ? "0" : parentId);
        c.put("replyCommentId", replyCommentId == null ? "0" : replyCommentId);
        c.put("replyId", replyId == null ? "0" : replyId);
        c.put("userId", u.pubId);
        c.put("content", content);
        c.put("imagesUrls", images == null ? "" : images);
        c.put("targetId", targetId);
        c.put("targetSource", String.valueOf(targetSource));
        c.put("createDate", System.currentTimeMillis());
        c.put("isTop", 0);
        c.put("isWonderful", 0);
        c.put("userBaseInfo", u.baseInfo(baseUrl));
        List<JSONObject> list = comments.get(targetId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            comments.put(targetId, list);
        }
        list.add(c);
        JSONObject article = articles.get(targetId);
        if (article != null) {
            article.put("commentNum", article.getIntValue("commentNum") + 1);
            article.put("lastModifiedDateMsec", System.currentTimeMillis());
        }
        return c;
    }

    JSONObject addBar(User owner, String name, String desc, String objectId, String imgUrl) {
        JSONObject bar = new JSONObject(true);
        String id = newId();
        bar.put("barId", id);
        bar.put("barName", name);
        bar.put("barDesc", desc == null ? "" : desc);
        bar.put("barImgUrl", imgUrl);
        bar.put("objectId", objectId);
        bars.put(id, bar);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        if (owner != null) {
            bar.put("ownerPubId", owner.pubId);
            m.put(owner.pubId, 3);
        }
        members.put(id, m);
        return bar;
    }

    JSONObject addArticle(User author, String barId, String title, String content, int type, String baseUrl) {
        JSONObject a = new JSONObject(true);
        String id = newId();
        long now = System.currentTimeMillis();
        a.put("mediaDigestId", id);
        a.put("barId", barId);
        a.put("title", title);
        a.put("content", content == null ? "" : content);
        a.put("type", type);
        a.put("browseCount", 0);
        a.put("commentNum", 0);
        a.put("praiseNum", 0);
        a.put("createDate", now);
        a.put("lastModifiedDateMsec", now);
        a.put("authorPubId", author.pubId);
        a.put("userBaseInfo", author.baseInfo(baseUrl));
        articles.put(id, a);
        return a;
    }

    /** Users, comments, bars, articles and the books on users' shelves named in the catalogue. */
    private void seed() {
        String base = "";
        for (JSONObject c : Catalogue.objects(catalogue.root.getJSONArray("comments"))) {
            User u = seedUser(c.getString("nickName"));
            addComment(u, c.getString("targetId"), 1000, c.getString("content"), null, null, null, null, base);
        }
        for (JSONObject b : Catalogue.objects(catalogue.root.getJSONArray("bars"))) {
            JSONArray articleList = b.getJSONArray("articles");
            // the first article's writer owns the bar; a bar without articles has no owner
            User owner = articleList.isEmpty() ? null : seedUser(articleList.getJSONObject(0).getString("nickName"));
            JSONObject bar = addBar(owner, b.getString("barName"), b.getString("barDesc"), b.getString("objectId"), null);
            bars.remove(bar.getString("barId"));
            members.put(b.getString("barId"), members.remove(bar.getString("barId")));
            bar.put("barId", b.getString("barId"));
            bars.put(b.getString("barId"), bar);
            for (JSONObject a : Catalogue.objects(articleList)) {
                JSONObject activity = a.getJSONObject("activity");
                // a reading activity (type 60) on a plan; the custIds that join it go under "joined"
                addArticle(seedUser(a.getString("nickName")), b.getString("barId"), a.getString("title"), a.getString("content"),
                        activity == null ? 0 : 60, base).put("activity", activity == null ? null : activity.clone());
            }
        }
        for (JSONObject s : Catalogue.objects(catalogue.root.getJSONArray("shelves"))) {
            User u = seedUser(s.getString("nickName"));
            for (String mediaId : s.getJSONArray("mediaIds").toJavaList(String.class)) {
                addToShelf(u, mediaId, "1003");
            }
        }
    }

    /** A user of the seed data; no password, so nobody logs in as them. */
    private User seedUser(String nickName) {
        User u = user(nickName);
        return u != null ? u : addUser(nickName, null);
    }
}
