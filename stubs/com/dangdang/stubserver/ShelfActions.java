// Part of the stand-in for the app's HTTP API server (see StubApiServer): the user's shelf of
// bought and free books, the cloud sync of marks, notes and reading progress, the note lists, and
// stored-up (favourite) books, and how far the shelf's books read by parts go.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShelfActions {

    private ShelfActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("getUserBookList", ShelfActions::bookList);
        actions.put("hideUserBookList", ShelfActions::hide);
        actions.put("freeObtainMedia", ShelfActions::freeObtain);
        actions.put("updateBookCloudReadInfo", ShelfActions::updateReadInfo);
        actions.put("getBookCloudReadInfo", ShelfActions::getReadInfo);
        actions.put("getPersonalBookNoteInfo", ShelfActions::bookNotes);
        actions.put("getPersonalBookNoteInfoList", ShelfActions::noteBooks);
        actions.put("batchUpdateBookCloudSyncReadingTime", ShelfActions::readingTime);
        actions.put("dDReaderStoreUpSave", ShelfActions::storeUp);
        actions.put("dDReaderStoreUpCancel", ShelfActions::storeUpCancel);
        actions.put("dDReaderStoreUpList", ShelfActions::storeUpList);
        actions.put("uploadBookList", ShelfActions::uploadBookList);
        actions.put("vipPopup", ShelfActions::vipPopup);
        actions.put("getCustomerSubscriptionList", ShelfActions::subscriptions);
        actions.put("getUpdateCustomerSubscribe", ShelfActions::subscribe);
        actions.put("getCustomerIsSubscriped", ShelfActions::isSubscribed);
        actions.put("getUserChannelBookList", ShelfActions::channelBooks);
        actions.put("getMaxIndexOrderByMediaIds", ShelfActions::maxIndexOrders);
        actions.put("downloadBookList", ShelfActions::downloadBookList);
    }

    /**
     * getUserBookList lastMediaAuthorityId, lastRequestTime, pageSize: the shelf's books whose
     * authority id is above lastMediaAuthorityId, or (with lastRequestTime) those added or changed
     * since then.
     */
    private static Object bookList(Call call) {
        State.User u = call.needUser();
        long lastId = call.getLong("lastMediaAuthorityId", 0);
        long since = call.getLong("lastRequestTime", 0);
        int pageSize = call.getInt("pageSize", 500);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> e : u.shelf.entrySet()) {
            JSONObject entry = e.getValue();
            boolean fresh = since > 0
                    ? Math.max(entry.getLongValue("creationDate"), entry.getLongValue("modifyDate")) > since
                    : entry.getLongValue("mediaAuthorityId") > lastId;
            JSONObject book = call.state.catalogue.book(e.getKey());
            if (!fresh || book == null || list.size() >= pageSize) {
                continue;
            }
            JSONObject b = Catalogue.ebook(book, call.baseUrl);
            b.put("category", "buy");
            b.put("relationType", entry.getString("relationType"));
            b.put("creationDate", entry.getLongValue("creationDate"));
            b.put("mediaAuthorityId", entry.getString("mediaAuthorityId"));
            b.put("isHide", entry.getIntValue("isHide"));
            b.put("authorityType", "1");
            list.add(b);
        }
        JSONObject data = new JSONObject();
        data.put("mediaList", list);
        data.put("total", u.shelf.size());
        return data;
    }

    /**
     * getUserChannelBookList productIds (comma list, optional): the shelf's books taken through a
     * channel's monthly membership (entries with a channelId), or those of them named
     * (CloudShelfMonthHolder: mediaList with the channel, downloadCnt). A membership is a payment,
     * which stays unpaid here, so a user holds such books only once one is paid.
     */
    private static Object channelBooks(Call call) {
        State.User u = call.needUser();
        String named = call.get("productIds");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> e : u.shelf.entrySet()) {
            JSONObject entry = e.getValue();
            JSONObject book = call.state.catalogue.book(e.getKey());
            JSONObject channel = call.state.catalogue.channel(entry.getString("channelId"));
            if (book == null || channel == null || (named != null && !("," + named + ",").contains("," + e.getKey() + ","))) {
                continue;
            }
            JSONObject b = Catalogue.ebook(book, call.baseUrl);
            b.put("channelId", channel.getString("channelId"));
            b.put("channelName", channel.getString("title"));
            b.put("isChannelMonth", 1);
            b.put("isWholeAuthority", 1);
            list.add(b);
        }
        JSONObject data = new JSONObject(true);
        data.put("mediaList", list);
        data.put("downloadCnt", list.size());
        return data;
    }

    /**
     * downloadBookList uId (a reader's pubId): the books on that reader's shelf that are not hidden,
     * grouped by category under "bookList" (categoryName, lastChangeDate, books with productId,
     * title, coverPic and lastChangedDate, when the entry was added or last changed).
     */
    private static Object downloadBookList(Call call) {
        State.User u = call.needUserByPubId("uId");
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        for (Map.Entry<String, JSONObject> e : u.shelf.entrySet()) {
            JSONObject book = call.state.catalogue.book(e.getKey());
            if (book == null || e.getValue().getIntValue("isHide") == 1) {
                continue;
            }
            long changed = Math.max(e.getValue().getLongValue("creationDate"), e.getValue().getLongValue("modifyDate"));
            JSONObject group = groups.get(book.getString("category"));
            if (group == null) {
                group = new JSONObject(true);
                group.put("categoryName", book.getString("category"));
                group.put("books", new JSONArray());
                groups.put(book.getString("category"), group);
            }
            group.put("lastChangeDate", Math.max(group.getLongValue("lastChangeDate"), changed));
            JSONObject b = new JSONObject(true);
            b.put("productId", e.getKey());
            b.put("title", book.getString("title"));
            b.put("coverPic", Catalogue.cover(call.baseUrl, e.getKey()));
            b.put("lastChangedDate", changed);
            group.getJSONArray("books").add(b);
        }
        JSONObject data = new JSONObject();
        data.put("bookList", new JSONArray(new ArrayList<Object>(groups.values())));
        return data;
    }

    /** hideUserBookList mediaId (comma list), isHide (1 hide, 0 show). */
    private static Object hide(Call call) {
        State.User u = call.needUser();
        int hide = call.getInt("isHide", 1);
        int changed = 0;
        for (String id : call.need("mediaId").split(",")) {
            JSONObject entry = u.shelf.get(id.trim());
            if (entry != null) {
                entry.put("isHide", hide);
                entry.put("modifyDate", System.currentTimeMillis());
                changed++;
            }
        }
        if (changed == 0) {
            throw new ApiError("10010", "none of these books is on the shelf");
        }
        JSONObject data = new JSONObject();
        data.put("count", changed);
        return data;
    }

    /** freeObtainMedia mediaId: a free book goes onto the shelf; a paid one answers not free. */
    private static Object freeObtain(Call call) {
        State.User u = call.needUser();
        JSONObject book = call.state.catalogue.book(call.need("mediaId"));
        if (book == null) {
            throw new ApiError("10009", "no such book");
        }
        if (!Catalogue.isFree(book)) {
            throw new ApiError("10011", "this book is not free");
        }
        JSONObject entry = call.state.addToShelf(u, book.getString("mediaId"), "1003");
        JSONObject data = new JSONObject();
        data.put("mediaAuthorityId", entry.getString("mediaAuthorityId"));
        return data;
    }

    /**
     * updateBookCloudReadInfo productId (or mediaId), marks and notes (JSON arrays), progress (JSON
     * object): merged into the user's copy, newest clientOperateTime winning; an item with
     * status -1 is deleted. Answers the whole merged copy with its new versionTime.
     * Without either, the book is the one the first note names (its productId).
     */
    private static Object updateReadInfo(Call call) {
        State.User u = call.needUser();
        JSONArray notes = parseArray(call.get("notes"));
        String productId = call.get("productId", call.get("mediaId", notes.isEmpty() ? null : notes.getJSONObject(0).getString("productId")));
        if (productId == null) {
            throw ApiError.badParam("productId");
        }
        JSONObject info = readInfo(u, productId);
        long now = System.currentTimeMillis();
        merge(info.getJSONArray("marks"), parseArray(call.get("marks")), now);
        merge(info.getJSONArray("notes"), notes, now);
        String progress = call.get("progress");
        if (progress != null) {
            JSONObject p = JSON.parseObject(progress);
            JSONObject old = info.getJSONObject("progress");
            if (old == null || p.getLongValue("clientOperateTime") >= old.getLongValue("clientOperateTime")) {
                p.put("modifyTime", now);
                info.put("progress", p);
            }
        }
        info.put("versionTime", now);
        return answer(info, productId, 0);
    }

    /** getBookCloudReadInfo productId, versionTime: marks and notes changed after versionTime. */
    private static Object getReadInfo(Call call) {
        State.User u = call.needUser();
        String productId = call.get("productId", call.get("mediaId"));
        if (productId == null) {
            throw ApiError.badParam("productId");
        }
        return answer(readInfo(u, productId), productId, call.getLong("versionTime", 0));
    }

    /** The reading history page (PersonalHistoryDetailFragment), asked with the user's token. */
    static final String HISTORY_PAGE = "/media/h5/ddreader50/yueli2016/yueli2016.html";

    /** The reading history page: the books the token's user has read (whose place the cloud holds). */
    static String historyPage(State state, String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        StubApiServer.parseParams(query, params);
        State.User u = state.userByToken(params.get("token"));
        List<JSONObject> read = new ArrayList<JSONObject>();
        for (Map.Entry<String, JSONObject> e : u == null ? new ArrayList<Map.Entry<String, JSONObject>>() : u.readInfo.entrySet()) {
            JSONObject book = state.catalogue.book(e.getKey());
            if (e.getValue().get("progress") != null && book != null) {
                read.add(book);
            }
        }
        return Catalogue.listPage(HISTORY_PAGE.substring(HISTORY_PAGE.lastIndexOf('/') + 1), read);
    }

    private static JSONObject readInfo(State.User u, String productId) {
        JSONObject info = u.readInfo.get(productId);
        if (info == null) {
            info = new JSONObject();
            info.put("marks", new JSONArray());
            info.put("notes", new JSONArray());
            info.put("versionTime", 0L);
            u.readInfo.put(productId, info);
        }
        return info;
    }

    private static JSONObject answer(JSONObject info, String productId, long since) {
        JSONObject data = new JSONObject(true);
        data.put("productId", productId);
        data.put("versionTime", info.getLongValue("versionTime"));
        data.put("marks", changedSince(info.getJSONArray("marks"), since));
        data.put("notes", changedSince(info.getJSONArray("notes"), since));
        JSONObject progress = info.getJSONObject("progress");
        if (progress != null && progress.getLongValue("modifyTime") > since) {
            data.put("progress", progress);
        }
        return data;
    }

    private static JSONArray changedSince(JSONArray items, long since) {
        JSONArray out = new JSONArray();
        for (JSONObject o : Catalogue.objects(items)) {
            if (o.getLongValue("modifyTime") > since) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray parseArray(String text) {
        if (text == null) {
            return new JSONArray();
        }
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            throw new ApiError("10001", "not a JSON array: " + text);
        }
    }

    /** Items are the same when their "id" agrees, or else their chapter and start/end index. */
    private static String key(JSONObject item) {
        if (item.getString("id") != null) {
            return item.getString("id");
        }
        return item.getString("chaptersIndex") + ":" + item.getString("characterStartIndex") + ":" + item.getString("characterEndIndex");
    }

    private static void merge(JSONArray stored, JSONArray incoming, long now) {
        Map<String, JSONObject> byKey = new LinkedHashMap<String, JSONObject>();
        for (JSONObject o : Catalogue.objects(stored)) {
            byKey.put(key(o), o);
        }
        for (JSONObject o : Catalogue.objects(incoming)) {
            JSONObject old = byKey.get(key(o));
            if (old != null && old.getLongValue("clientOperateTime") > o.getLongValue("clientOperateTime")) {
                continue;
            }
            o.put("modifyTime", now);
            byKey.put(key(o), o);
        }
        stored.clear();
        for (JSONObject o : byKey.values()) {
            stored.add(o);
        }
    }

    private static List<JSONObject> liveNotes(State.User u, String productId) {
        List<JSONObject> notes = new ArrayList<JSONObject>();
        JSONObject info = u.readInfo.get(productId);
        if (info != null) {
            for (JSONObject n : Catalogue.objects(info.getJSONArray("notes"))) {
                if (n.getIntValue("status") != -1) {
                    notes.add(n);
                }
            }
        }
        return notes;
    }

    /**
     * getPersonalBookNoteInfo productId, versionTime, pageNum (from 1), pageSize: one book's notes
     * (PersonalBookNoteInfo) with the book's title, author and cover, the user's numeric id as custId
     * and modifyTime in seconds, as the app reads them.
     */
    private static Object bookNotes(Call call) {
        State.User u = call.needUser();
        String productId = call.need("productId");
        JSONObject book = call.state.catalogue.book(productId);
        List<JSONObject> notes = liveNotes(u, productId);
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        int from = Math.max(0, call.getInt("pageNum", 1) - 1) * pageSize;
        long since = call.getLong("versionTime", 0);
        JSONArray page = new JSONArray();
        for (int i = from; i < notes.size() && page.size() < pageSize; i++) {
            JSONObject n = notes.get(i).clone();
            if (n.getLongValue("modifyTime") <= since) {
                continue;
            }
            n.put("productId", productId);
            n.put("custId", Integer.parseInt(u.custId));
            n.put("modifyTime", n.getLongValue("modifyTime") / 1000);
            if (book != null) {
                n.put("bookTitle", book.getString("title"));
                n.put("bookAuthor", book.getString("author"));
                n.put("bookCoverPic", Catalogue.cover(call.baseUrl, productId));
            }
            page.add(n);
        }
        JSONObject data = new JSONObject();
        data.put("count", notes.size());
        data.put("bookNoteInfo", page);
        return data;
    }

    /** getPersonalBookNoteInfoList pageNum, pageSize: the books that have notes, newest first. */
    private static Object noteBooks(Call call) {
        State.User u = call.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String productId : u.readInfo.keySet()) {
            List<JSONObject> notes = liveNotes(u, productId);
            if (notes.isEmpty()) {
                continue;
            }
            JSONObject last = notes.get(notes.size() - 1);
            JSONObject book = call.state.catalogue.book(productId);
            JSONObject row = new JSONObject(true);
            row.put("productId", productId);
            row.put("bookTitle", book == null ? "" : book.getString("title"));
            row.put("bookAuthor", book == null ? "" : book.getString("author"));
            row.put("imgUrl", Catalogue.cover(call.baseUrl, productId));
            row.put("noteInfo", last.getString("noteInfo"));
            row.put("noteId", key(last));
            row.put("count", notes.size());
            row.put("createTime", last.getLongValue("clientOperateTime"));
            row.put("modifyTime", last.getLongValue("modifyTime"));
            row.put("score", 0);
            rows.add(0, row);
        }
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        int from = Math.max(0, call.getInt("pageNum", 1) - 1) * pageSize;
        JSONArray page = new JSONArray();
        for (int i = from; i < rows.size() && page.size() < pageSize; i++) {
            page.add(rows.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("bookNo", rows.size());
        data.put("bookNoteInfoList", page);
        return data;
    }

    /** batchUpdateBookCloudSyncReadingTime readingTimes (comma list of milliseconds): adds them up. */
    private static Object readingTime(Call call) {
        State.User u = call.needUser();
        for (String t : call.get("readingTimes", "").split(",")) {
            try {
                u.readingTime += Long.parseLong(t.trim());
            } catch (NumberFormatException ignored) {
                // an empty or odd entry adds nothing
            }
        }
        JSONObject data = new JSONObject();
        data.put("totalReadingTime", u.readingTime);
        return data;
    }

    /** dDReaderStoreUpSave type, targetIds (comma list): stores the books up. */
    private static Object storeUp(Call call) {
        State.User u = call.needUser();
        int added = 0;
        for (String id : call.need("targetIds").split(",")) {
            JSONObject book = call.state.catalogue.book(id.trim());
            if (book != null && !u.favorites.containsKey(id.trim())) {
                JSONObject f = new JSONObject();
                f.put("productId", id.trim());
                f.put("type", call.get("type", "media"));
                f.put("storeDateLong", System.currentTimeMillis());
                u.favorites.put(id.trim(), f);
                added++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("count", added);
        return data;
    }

    /** dDReaderStoreUpCancel targetIds (comma list). */
    private static Object storeUpCancel(Call call) {
        State.User u = call.needUser();
        int removed = 0;
        for (String id : call.need("targetIds").split(",")) {
            if (u.favorites.remove(id.trim()) != null) {
                removed++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("count", removed);
        return data;
    }

    /**
     * dDReaderStoreUpList type (media, article, post), storeDateLong (older than; 0 for the
     * newest), selfType 1 with pubId for another reader's: the stored-up items of that type, and
     * how many of that type there are.
     */
    private static Object storeUpList(Call call) {
        State.User u = "1".equals(call.get("selfType", "0")) ? call.needUserByPubId("pubId") : call.needUser();
        long before = call.getLong("storeDateLong", 0);
        String type = call.get("type", "media");
        JSONArray list = new JSONArray();
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject f : u.favorites.values()) {
            if (type.equals(f.getString("type"))) {
                all.add(f);
            }
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject f = all.get(i);
            if (before > 0 && f.getLongValue("storeDateLong") >= before) {
                continue;
            }
            JSONObject book = call.state.catalogue.book(f.getString("productId"));
            JSONObject row = Catalogue.ebook(book, call.baseUrl);
            row.put("authorName", book.getString("author"));
            row.put("bookName", book.getString("title"));
            row.put("ebook", true);
            row.put("storeDateLong", f.getLongValue("storeDateLong"));
            row.put("mediaType", String.valueOf(book.getIntValue("mediaType")));
            row.put("price", String.valueOf(book.getIntValue("price")));
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("storeUpList", list);
        data.put("totalCount", all.size());
        return data;
    }

    /**
     * uploadBookList data (comma list of the media ids on the device's shelf): answers how many
     * there are and which of them the catalogue knows.
     */
    private static Object uploadBookList(Call call) {
        JSONArray known = new JSONArray();
        String[] ids = call.get("data", "").split(",");
        int count = 0;
        for (String id : ids) {
            if (!id.trim().isEmpty()) {
                count++;
                if (call.state.catalogue.book(id.trim()) != null) {
                    known.add(id.trim());
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("count", count);
        data.put("knownMediaIds", known);
        return data;
    }

    /**
     * vipPopup: the reminder that the user's VIP (monthly) reading ran out. Nobody here ever paid
     * for VIP, so there is never one to show: 10060.
     */
    private static Object vipPopup(Call call) {
        State.User u = call.needUser();
        throw new ApiError("10060", "no VIP popup for " + u.nickName + ": no VIP has run out");
    }

    /**
     * getUpdateCustomerSubscribe mediaId (the books' ids joined by "_"), operationType (1 follow, 0
     * unfollow): the user follows the serials, each noted with its chapter count then, or follows
     * them no more; updateResult, how many of them changed.
     */
    private static Object subscribe(Call call) {
        State.User u = call.needUser();
        int operation = call.getInt("operationType", -1);
        if (operation != 0 && operation != 1) {
            throw ApiError.badParam("operationType");
        }
        String[] mediaIds = call.need("mediaId").split("_");
        for (String mediaId : mediaIds) {
            if (call.state.catalogue.book(mediaId) == null) {
                throw new ApiError("10009", "no such book: " + mediaId);
            }
        }
        int changed = 0;
        for (String mediaId : mediaIds) {
            if (operation == 0) {
                changed += u.followed.remove(mediaId) == null ? 0 : 1;
            } else if (!u.followed.containsKey(mediaId)) {
                u.followed.put(mediaId, call.state.catalogue.book(mediaId).getJSONArray("chapters").size());
                changed++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("updateResult", String.valueOf(changed));
        return data;
    }

    /** getCustomerIsSubscriped mediaId: subscribStatus 1 when the user follows the book, else 0. */
    private static Object isSubscribed(Call call) {
        State.User u = call.needUser();
        JSONObject data = new JSONObject();
        data.put("subscribStatus", u.followed.containsKey(call.need("mediaId")) ? 1 : 0);
        return data;
    }

    /**
     * getCustomerSubscriptionList token: the serials the user follows, in the shape of
     * SubscriptionEBook under "mediaList"; subscriptionCount is the chapters the catalogue has
     * beyond the count noted when the user followed it.
     */
    private static Object subscriptions(Call call) {
        State.User u = call.needUser();
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : u.followed.entrySet()) {
            JSONObject b = call.state.catalogue.book(e.getKey());
            int chapters = b.getJSONArray("chapters").size();
            JSONObject book = Catalogue.ebook(b, call.baseUrl);
            JSONObject m = new JSONObject(true);
            m.put("mediaId", e.getKey());
            m.put("title", book.getString("title"));
            m.put("coverPic", book.getString("coverPic"));
            m.put("chapters", String.valueOf(chapters));
            m.put("isFull", book.getIntValue("isFull"));
            m.put("subscriptionCount", Math.max(0, chapters - e.getValue()));
            list.add(m);
        }
        JSONObject data = new JSONObject();
        data.put("mediaList", list);
        return data;
    }

    /**
     * getMaxIndexOrderByMediaIds mediaIds ("[id,id,]"): the last chapter index of each of the
     * named books that the catalogue holds, as the store detail gives them (lastIndexOrder, isFull),
     * in maxIndexOrderList.
     */
    private static Object maxIndexOrders(Call call) {
        JSONArray list = new JSONArray();
        for (String mediaId : call.get("mediaIds", "").replaceAll("[\\[\\] ]", "").split(",")) {
            JSONObject b = mediaId.isEmpty() ? null : call.state.catalogue.book(mediaId);
            if (b != null) {
                JSONObject m = new JSONObject(true);
                m.put("mediaId", mediaId);
                m.put("lastUpdateChapter", b.getJSONArray("chapters").size());
                m.put("isFull", 1);
                list.add(m);
            }
        }
        JSONObject data = new JSONObject();
        data.put("maxIndexOrderList", list);
        return data;
    }
}
