// Part of the stand-in for the app's HTTP API server (see StubApiServer): the store (blocks,
// channels and the users' subscriptions to them, book lists, book detail, chapters, recommendations, search)
// and comments on books and articles.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StoreActions {

    private StoreActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("block", StoreActions::block);
        actions.put("column", StoreActions::column);
        actions.put("channel", StoreActions::channel);
        actions.put("channelSub", StoreActions::channelSub);
        actions.put("myChannelList", StoreActions::myChannels);
        actions.put("getMedia", StoreActions::getMedia);
        actions.put("getChapterList", StoreActions::chapterList);
        actions.put("getCertificate", StoreActions::certificate);
        actions.put("getBatchBuyInfoForCartoon", StoreActions::batchBuyInfo);
        actions.put("searchMedia", StoreActions::search);
        actions.put("searchSug", StoreActions::suggest);
        actions.put("getCommentListV2", StoreActions::comments);
        actions.put("getCommentReplyList", StoreActions::replies);
        actions.put("addComment", StoreActions::addComment);
        actions.put("delComment", StoreActions::delComment);
        actions.put("praiseComment", StoreActions::praise);
        actions.put("recommendBase", StoreActions::recommendBase);
        actions.put("getGuessulike", StoreActions::guessULike);
        actions.put("bookList", StoreActions::bookList);
        actions.put("bookListDetail", StoreActions::bookListDetail);
        actions.put("getPublishedContents", StoreActions::publishedContents);
        actions.put("getEbookAppendBorrowRule", StoreActions::borrowRules);
        actions.put("getMediaRecmdWords", StoreActions::recommendWords);
        actions.put("getPaperMedia", StoreActions::paperMedia);
        actions.put("getPaperMediaStock", StoreActions::paperStock);
    }

    /**
     * block code: a named block of the store, its content as a JSON string under "block". Known
     * codes: getBookStoreOnline/Staging (store home, StoreHolder: the five store pages of
     * Catalogue.STORE_PAGES, each H5 page at preAddress + address), getChannelStore (the
     * channel columns), search_hotwords (the catalogue's titles); any other code answers 10404.
     */
    private static Object block(Call call) {
        String code = call.need("code");
        Catalogue cat = call.state.catalogue;
        JSONObject block = new JSONObject(true);
        if (code.startsWith("getBookStore")) {
            JSONArray store = new JSONArray();
            for (String[] page : Catalogue.STORE_PAGES) {
                JSONObject item = new JSONObject(true);
                item.put("title", page[0]);
                item.put("address", page[1]);
                item.put("searchType", page[2]);
                store.add(item);
            }
            block.put("title", "Store");
            block.put("preAddress", Catalogue.H5_STORE);
            block.put("store", store);
        } else if ("getChannelStore".equals(code)) {
            JSONArray store = new JSONArray();
            JSONObject all = new JSONObject(true);
            all.put("title", "All channels");
            all.put("columnCode", "channel_all");
            store.add(all);
            for (Object o : cat.categories()) {
                JSONObject c = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("title", c.getString("name"));
                item.put("columnCode", c.getString("code"));
                store.add(item);
            }
            block.put("store", store);
        } else if ("search_hotwords".equals(code)) {
            JSONArray words = new JSONArray();
            for (JSONObject b : cat.books()) {
                words.add(b.getString("title"));
            }
            block.put("wordList", words.toJSONString());
        } else {
            throw new ApiError("10404", "no such block: " + code);
        }
        JSONObject data = new JSONObject();
        data.put("block", block.toJSONString());
        return data;
    }

    /** A channel in the shape of ChannelInfo (subscription state for the asking user). */
    static JSONObject channelInfo(JSONObject c, Call call) {
        JSONObject info = new JSONObject(true);
        info.put("channelId", c.getString("channelId"));
        info.put("title", c.getString("title"));
        info.put("description", c.getString("description"));
        info.put("icon", call.baseUrl + "/images/channel/" + c.getString("channelId") + ".png");
        State.User u = call.user();
        info.put("subNumber", subscribers(call.state, c.getString("channelId")));
        info.put("isSub", u != null && u.channels.containsKey(c.getString("channelId")) ? 1 : 0);
        info.put("isMine", 0);
        info.put("hasArtical", call.state.strategies.stream().anyMatch(s -> c.getString("channelId").equals(s.getString("channelId"))) ? 1 : 0);
        info.put("shelfStatus", 1);
        JSONObject bookList = new JSONObject();
        bookList.put("bookListId", c.getString("channelId"));
        info.put("bookList", bookList);
        return info;
    }

    /**
     * column columnType, start, end: the channels of a column ("channel_all" for all, or a category
     * code for the channels holding a book of that category), in the shape of ChannelListHolder; the
     * community's columns "readactivity" and "booklist" as BarActions.communityColumn gives them.
     */
    private static Object column(Call call) {
        String type = call.get("columnType", "channel_all");
        if ("readactivity".equals(type) || "booklist".equals(type)) {
            return BarActions.communityColumn(call, type, call.getInt("start", 0), call.getInt("end", 9));
        }
        Catalogue cat = call.state.catalogue;
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject c : cat.channels()) {
            boolean match = "channel_all".equals(type);
            for (Object id : c.getJSONArray("mediaIds")) {
                JSONObject b = cat.book((String) id);
                match |= b != null && type.equals(b.getString("categoryId"));
            }
            if (match) {
                matching.add(c);
            }
        }
        int start = Math.max(0, call.getInt("start", 0));
        int end = call.getInt("end", matching.size() - 1);
        JSONArray list = new JSONArray();
        for (int i = start; i <= end && i < matching.size(); i++) {
            list.add(channelInfo(matching.get(i), call));
        }
        JSONObject data = new JSONObject(true);
        data.put("total", matching.size());
        data.put("name", type);
        data.put("channelList", list);
        return data;
    }

    /** How many users subscribed the channel. */
    private static int subscribers(State state, String channelId) {
        int n = 0;
        for (State.User u : state.usersByPubId.values()) {
            n += u.channels.containsKey(channelId) ? 1 : 0;
        }
        return n;
    }

    /** channelSub cId, op (1 subscribe, 0 cancel): the user's subscription; answers the channel's subscriber count. */
    private static Object channelSub(Call call) {
        State.User u = call.needUser();
        String id = call.need("cId");
        if (call.state.catalogue.channel(id) == null) {
            throw new ApiError("10404", "no such channel: " + id);
        }
        if (call.getInt("op", 1) == 1) {
            u.channels.putIfAbsent(id, System.currentTimeMillis());
        } else {
            u.channels.remove(id);
        }
        JSONObject data = new JSONObject(true);
        data.put("subNumber", subscribers(call.state, id));
        data.put("systemDate", String.valueOf(System.currentTimeMillis()));
        data.put("currentDate", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    /**
     * myChannelList subId (0, or the createDate of the last row shown), pageSize, custId (a pubId;
     * none: the asker): the channels that user subscribed, newest first, each with createDate (when
     * subscribed), and their total.
     */
    private static Object myChannels(Call call) {
        String custId = call.get("custId");
        State.User u = custId == null || custId.isEmpty() ? call.needUser() : call.needUserByPubId("custId");
        List<Map.Entry<String, Long>> subscribed = new ArrayList<Map.Entry<String, Long>>(u.channels.entrySet());
        Collections.reverse(subscribed);
        long before = call.getLong("subId", 0);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> e : subscribed) {
            if ((before == 0 || e.getValue() < before) && list.size() < call.getInt("pageSize", 20)) {
                JSONObject info = channelInfo(call.state.catalogue.channel(e.getKey()), call);
                info.put("createDate", e.getValue());
                info.put("subId", e.getValue());
                list.add(info);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("total", subscribed.size());
        data.put("channelList", list);
        return data;
    }

    /** channel cId: the channel (StoreChannelHolder: the channel and its books as sales). */
    private static Object channel(Call call) {
        String id = call.need("cId");
        JSONObject c = call.state.catalogue.channel(id);
        if (c == null) {
            throw new ApiError("10404", "no such channel: " + id);
        }
        JSONArray sales = new JSONArray();
        for (Object mediaId : c.getJSONArray("mediaIds")) {
            JSONObject b = call.state.catalogue.book((String) mediaId);
            if (b != null) {
                sales.add(Catalogue.sale(b, call.baseUrl));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("channel", channelInfo(c, call));
        data.put("saleList", sales);
        data.put("articlePackages", new JSONArray());
        return data;
    }

    /**
     * getMedia saleId: the book's sale (mediaSale with mediaList), whether the user owns it, and
     * its paper edition (every catalogue book has one, see getPaperMedia).
     */
    private static Object getMedia(Call call) {
        JSONObject book = call.state.catalogue.book(call.need("saleId"));
        if (book == null) {
            throw new ApiError("10009", "no such book");
        }
        JSONObject sale = Catalogue.sale(book, call.baseUrl);
        State.User u = call.user();
        boolean owned = u != null && u.shelf.containsKey(book.getString("mediaId"));
        JSONObject media = sale.getJSONArray("mediaList").getJSONObject(0);
        media.put("isWholeAuthority", owned ? 1 : 0);
        media.put("authStatus", owned ? 1 : 0);
        media.put("isStore", u != null && u.favorites.containsKey(book.getString("mediaId")) ? 1 : 0);
        media.put("paperMediaProductId", book.getString("mediaId"));
        JSONObject data = new JSONObject(true);
        data.put("mediaSale", sale);
        data.put("channelHall", false);
        return data;
    }

    /**
     * getChapterList mediaId, start, end (0-based, inclusive): chapters with their index and number, title,
     * whether free, whether the user may read them, and their size with the size of those before.
     */
    private static Object chapterList(Call call) {
        JSONObject book = call.state.catalogue.book(call.need("mediaId"));
        if (book == null) {
            throw new ApiError("10009", "no such book");
        }
        JSONArray chapters = book.getJSONArray("chapters");
        int start = Math.max(0, call.getInt("start", 0));
        int end = Math.min(chapters.size() - 1, call.getInt("end", chapters.size() - 1));
        State.User u = call.user();
        JSONArray list = new JSONArray();
        for (int i = start; i <= end; i++) {
            JSONObject c = chapters.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("id", chapterId(book, i));
            row.put("index", i);
            row.put("showIndex", i + 1);
            row.put("title", c.getString("title"));
            row.put("isFree", free(book, c) ? 1 : 0);
            row.put("hasBuy", mayRead(u, book, c) ? 1 : 0);
            row.put("wordCnt", size(book, c));
            int before = 0;
            for (int j = 0; j < i; j++) {
                before += size(book, chapters.getJSONObject(j));
            }
            row.put("wordCntTotal", before);
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("mediaId", book.getString("mediaId"));
        data.put("chapterCount", chapters.size());
        data.put("chapterList", list);
        return data;
    }

    /**
     * getChapter mediaId, chapterId (or index): the chapter's file (BookFiles.chapterZip), if free or
     * owned; served as a download by StubApiServer, a refusal as an ApiError (10004 with the buy
     * information for a chapter the user must buy first).
     */
    static byte[] chapterZip(Call call) {
        JSONObject book = call.state.catalogue.book(call.need("mediaId"));
        if (book == null) {
            throw new ApiError("10009", "no such book");
        }
        JSONArray chapters = book.getJSONArray("chapters");
        int index = call.getInt("index", -1);
        String chapterId = call.get("chapterId");
        if (chapterId != null) {
            index = Integer.parseInt(chapterId) - chapterId(book, 0);
        }
        if (index < 0 || index >= chapters.size()) {
            throw ApiError.badParam("chapterId");
        }
        JSONObject c = chapters.getJSONObject(index);
        if (!mayRead(call.user(), book, c)) {
            // the reader's buy information: the chapter's price and the user's balances, zero as nothing is ever paid in
            JSONObject buy = new JSONObject(true);
            buy.put("salePrice", chapterPrice(book, c));
            buy.put("mainBalance", 0);
            buy.put("subBalance", 0);
            throw new ApiError("10004", "chapter not bought", buy);
        }
        return BookFiles.chapterZip(book, c);
    }

    /**
     * getBatchBuyInfoForCartoon chapterIds (ids as getChapterList gives them, joined by "_"): what buying the chosen
     * chapters takes (BulkPurchaseGetPurchaseInfoComicsRequest): how many the user must buy and their price, how
     * many are free, and the balances, zero as nothing is ever paid in; 12005 when the user may read them all.
     */
    private static Object batchBuyInfo(Call call) {
        int needBuy = 0, free = 0, needPay = 0;
        for (String id : call.need("chapterIds").split("_")) {
            JSONObject book = call.state.catalogue.book(String.valueOf(Integer.parseInt(id) / 1000));
            if (book == null || Integer.parseInt(id) % 1000 < 1 || Integer.parseInt(id) % 1000 > book.getJSONArray("chapters").size()) {
                throw ApiError.badParam("chapterIds");
            }
            JSONObject c = book.getJSONArray("chapters").getJSONObject(Integer.parseInt(id) % 1000 - 1);
            if (free(book, c)) {
                free++;
            } else if (!mayRead(call.user(), book, c)) {
                needBuy++;
                needPay += chapterPrice(book, c);
            }
        }
        if (needBuy == 0) {
            throw new ApiError("12005", "all chapters bought");
        }
        JSONObject data = new JSONObject(true);
        data.put("needBuyChapterCount", needBuy);
        data.put("freeChapterCount", free);
        data.put("needPay", needPay);
        data.put("masterAccountMoney", 0);
        data.put("attachAccountMoney", 0);
        return data;
    }

    /** A chapter's price in bells: a comic's by the chapter, a serial's by each thousand words begun. */
    private static int chapterPrice(JSONObject book, JSONObject chapter) {
        return book.getIntValue("mediaType") == 4 ? Catalogue.PRICE_UNIT
                : (chapter.getString("text").length() + 999) / 1000 * Catalogue.PRICE_UNIT;
    }

    /**
     * getCertificate mediaId: the certificate of a book read in parts, from which the reader makes
     * its key: the book's id and the ids of the chapters the user may read ("mediaId:id,id").
     */
    private static Object certificate(Call call) {
        JSONObject book = call.state.catalogue.book(call.need("mediaId"));
        if (book == null) {
            throw new ApiError("10009", "no such book");
        }
        State.User u = call.user();
        StringBuilder ids = new StringBuilder();
        List<JSONObject> chapters = Catalogue.objects(book.getJSONArray("chapters"));
        for (int i = 0; i < chapters.size(); i++) {
            if (mayRead(u, book, chapters.get(i))) {
                ids.append(ids.length() == 0 ? "" : ",").append(chapterId(book, i));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("certificate", book.getString("mediaId") + ":" + ids);
        return data;
    }

    /** A chapter's size: its pictures for a comic (media type 4, as BookFiles.chapterZip makes them), else its words. */
    private static int size(JSONObject book, JSONObject chapter) {
        if (book.getIntValue("mediaType") == 4) {
            return chapter.containsKey("pages") ? chapter.getIntValue("pages") : 2;
        }
        return chapter.getString("text").length();
    }

    /** A chapter's id, a number as the app's parsers read it: the media id times 1000 plus the chapter's number. */
    static int chapterId(JSONObject book, int index) {
        return Integer.parseInt(book.getString("mediaId")) * 1000 + index + 1;
    }

    private static boolean free(JSONObject book, JSONObject chapter) {
        return Catalogue.isFree(book) || chapter.getBooleanValue("free");
    }

    private static boolean mayRead(State.User u, JSONObject book, JSONObject chapter) {
        return free(book, chapter) || (u != null && u.shelf.containsKey(book.getString("mediaId")));
    }

    /**
     * searchMedia keyword, start, end, cat_path, rankType (1 sales: how many users own the book,
     * 2 price, 3 time: its place in the catalogue, later is newer), ascOrDesc (0 descending, 1
     * ascending), stype (paper: the books' paper editions, see getPaperMedia): books matching
     * the keyword (SearchMedia), with the categories they fall in.
     */
    private static Object search(Call call) {
        String keyword = call.get("keyword", "");
        Catalogue cat = call.state.catalogue;
        List<JSONObject> found = cat.search(keyword, call.get("cat_path"));
        int rankType = call.getInt("rankType", -1);
        if (rankType >= 1 && rankType <= 3) {
            List<JSONObject> books = cat.books();
            java.util.Comparator<JSONObject> order = java.util.Comparator.comparingLong(b -> rankType == 1 ? sales(call.state, b)
                    : rankType == 2 ? b.getLongValue("price") : books.indexOf(b));
            found.sort(call.getInt("ascOrDesc", 0) == 1 ? order : order.reversed());
        }
        int start = Math.max(0, call.getInt("start", 0));
        int end = call.getInt("end", found.size() - 1);
        JSONArray list = new JSONArray();
        Set<String> catCodes = new HashSet<String>();
        for (int i = 0; i < found.size(); i++) {
            JSONObject b = found.get(i);
            catCodes.add(b.getString("categoryId"));
            if (i < start || i > end) {
                continue;
            }
            JSONObject m = new JSONObject(true);
            m.put("mediaId", b.getString("mediaId"));
            m.put("saleId", b.getString("mediaId"));
            m.put("medType", b.getIntValue("mediaType"));
            m.put("title", b.getString("title"));
            m.put("author", b.getString("author"));
            m.put("publisher", b.getString("publisher"));
            m.put("description", b.getString("descs"));
            m.put("mediaPic", Catalogue.cover(call.baseUrl, b.getString("mediaId")));
            float price = b.getIntValue("price") / 100f;
            m.put("minPrice", price);
            m.put("salePrice", price);
            m.put("originalPrice", price);
            m.put("lowestPrice", price);
            m.put("isFreeBook", Catalogue.isFree(b));
            m.put("isFull", true);
            m.put("isSupportFullBuy", b.getIntValue("mediaType") != 1);
            State.User u = call.user();
            m.put("isBuyBook", u != null && u.shelf.containsKey(b.getString("mediaId")));
            if ("paper".equals(call.get("stype"))) {
                m.put("paperBookId", b.getString("mediaId"));
            }
            list.add(m);
        }
        JSONArray categories = new JSONArray();
        for (Object o : cat.categories()) {
            if (catCodes.contains(((JSONObject) o).getString("code"))) {
                categories.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("totalCount", found.size());
        data.put("searchMediaPaperList", list);
        data.put("categories", categories);
        data.put("monthlyMediaList", new JSONArray());
        data.put("monthlyMediaTotalCount", 0);
        return data;
    }

    /** How many users have the book on their shelf. */
    private static long sales(State state, JSONObject book) {
        long n = 0;
        for (State.User u : state.usersByPubId.values()) {
            if (u.shelf.containsKey(book.getString("mediaId"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * searchSug keyword: titles and authors that hold the keyword (Suggestion: the word under
     * "sug", under "freq" how many books a search for it finds).
     */
    private static Object suggest(Call call) {
        String keyword = call.get("keyword", "").toLowerCase();
        JSONArray sugs = new JSONArray();
        for (JSONObject b : call.state.catalogue.books()) {
            for (String word : new String[]{b.getString("title"), b.getString("author")}) {
                if (!keyword.isEmpty() && word.toLowerCase().contains(keyword)) {
                    JSONObject s = new JSONObject();
                    s.put("sug", word);
                    s.put("freq", call.state.catalogue.search(word, null).size());
                    sugs.add(s);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("sugs", sugs);
        return data;
    }

    /** A stored comment with its author rendered for this server's URL. */
    private static JSONObject render(JSONObject c, Call call) {
        JSONObject copy = c.clone();
        State.User author = call.state.userByPubId(c.getString("userId"));
        if (author != null) {
            copy.put("userBaseInfo", author.baseInfo(call.baseUrl));
        }
        Set<String> praised = call.state.praises.get(c.getString("commentId"));
        copy.put("praiseNum", praised == null ? 0 : praised.size());
        return copy;
    }

    /**
     * getCommentListV2 targetId, commentId (0 for the newest; else older than it): top-level
     * comments, newest first, ten at a time; each floor holds the comment and its replies.
     */
    private static Object comments(Call call) {
        String targetId = call.need("targetId");
        long before = call.getLong("commentId", 0);
        List<JSONObject> all = call.state.comments.get(targetId);
        JSONArray floors = new JSONArray();
        if (all != null) {
            for (int i = all.size() - 1; i >= 0 && floors.size() < 10; i--) {
                JSONObject c = all.get(i);
                if (!"0".equals(c.getString("commentParentId"))
                        || (before > 0 && Long.parseLong(c.getString("commentId")) >= before)) {
                    continue;
                }
                JSONArray floor = new JSONArray();
                floor.add(render(c, call));
                for (JSONObject r : all) {
                    if (c.getString("commentId").equals(r.getString("commentParentId"))) {
                        floor.add(render(r, call));
                    }
                }
                floors.add(floor);
            }
        }
        JSONObject data = new JSONObject();
        data.put("commentList", floors);
        data.put("topCount", 0);
        data.put("total", all == null ? 0 : all.size());
        return data;
    }

    /** getCommentReplyList targetId, commentId: the replies to one comment. */
    private static Object replies(Call call) {
        String targetId = call.need("targetId");
        String commentId = call.need("commentId");
        JSONArray list = new JSONArray();
        List<JSONObject> all = call.state.comments.get(targetId);
        if (all != null) {
            for (JSONObject r : all) {
                if (commentId.equals(r.getString("commentParentId"))) {
                    list.add(render(r, call));
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("commentReplyList", list);
        return data;
    }

    /** The points a comment earns its writer. */
    static final int COMMENT_POINTS = 1;

    /**
     * addComment targetId, content, commentParentId, replyCommentId, replyId, targetSource, images:
     * a comment on a book, or a reply in a bar article (its author told through chat, see
     * ChatNotices); answers its id and the target's count.
     */
    private static Object addComment(Call call) {
        State.User u = call.needUser();
        String targetId = call.need("targetId");
        String content = call.need("content");
        if (call.state.catalogue.book(targetId) == null && !call.state.articles.containsKey(targetId)) {
            throw new ApiError("10009", "no such book or article: " + targetId);
        }
        JSONObject c = call.state.addComment(u, targetId, call.getInt("targetSource", 1000), content,
                call.get("commentParentId", "0"), call.get("replyCommentId", "0"), call.get("replyId", "0"),
                call.get("images"), call.baseUrl);
        CheckinActions.change(call.state, u, COMMENT_POINTS, "comment");
        ChatNotices.commented(call, u, c);
        JSONObject data = new JSONObject(true);
        data.put("commentId", c.getString("commentId"));
        data.put("commentNum", call.state.comments.get(targetId).size());
        data.put("experience", 1);
        data.put("integral", COMMENT_POINTS);
        return data;
    }

    /** delComment commentId, targetId: the author removes a comment (and its replies). */
    private static Object delComment(Call call) {
        State.User u = call.needUser();
        String commentId = call.need("commentId");
        for (List<JSONObject> list : call.state.comments.values()) {
            for (JSONObject c : list) {
                if (commentId.equals(c.getString("commentId"))) {
                    if (!u.pubId.equals(c.getString("userId"))) {
                        throw new ApiError("10013", "only the author may delete it");
                    }
                    List<JSONObject> gone = new ArrayList<JSONObject>();
                    for (JSONObject r : list) {
                        if (r == c || commentId.equals(r.getString("commentParentId"))) {
                            gone.add(r);
                        }
                    }
                    list.removeAll(gone);
                    JSONObject article = call.state.articles.get(c.getString("targetId"));
                    if (article != null) {
                        article.put("commentNum", Math.max(0, article.getIntValue("commentNum") - gone.size()));
                    }
                    JSONObject data = new JSONObject();
                    data.put("commentId", commentId);
                    return data;
                }
            }
        }
        throw new ApiError("10009", "no such comment: " + commentId);
    }

    /**
     * praiseComment targetId (a comment or an article): toggles the user's praise (a bar article's
     * author told through chat, see ChatNotices); answers the new state under "praise".
     */
    private static Object praise(Call call) {
        State.User u = call.needUser();
        String targetId = call.need("targetId");
        Set<String> set = call.state.praises.get(targetId);
        if (set == null) {
            set = new HashSet<String>();
            call.state.praises.put(targetId, set);
        }
        boolean praised = set.add(u.pubId);
        if (!praised) {
            set.remove(u.pubId);
        } else {
            ChatNotices.praised(call, u, targetId);
        }
        JSONObject article = call.state.articles.get(targetId);
        if (article != null) {
            article.put("praiseNum", set.size());
        }
        JSONObject data = new JSONObject(true);
        data.put("praise", praised ? "1" : "0");
        data.put("praiseNum", set.size());
        data.put("experience", praised ? 1 : 0);
        data.put("integral", 0);
        return data;
    }

    /** A book in the shape of StoreBaseBook (the rows of a BookListHolder's mediaList). */
    private static JSONObject baseBook(JSONObject b, String baseUrl) {
        String id = b.getString("mediaId");
        JSONObject m = new JSONObject(true);
        m.put("mediaId", id);
        m.put("saleId", id);
        m.put("productId", id);
        m.put("title", b.getString("title"));
        m.put("authorPenname", b.getString("author"));
        m.put("coverPic", Catalogue.cover(baseUrl, id));
        m.put("descs", b.getString("descs"));
        m.put("mediaType", b.getIntValue("mediaType"));
        return m;
    }

    /** The rows start..end (inclusive) of the books, as a BookListHolder's mediaList and total. */
    private static JSONObject mediaPage(List<JSONObject> books, Call call) {
        int start = Math.max(0, call.getInt("start", 0));
        int end = call.getInt("end", books.size() - 1);
        JSONArray list = new JSONArray();
        for (int i = start; i <= end && i < books.size(); i++) {
            list.add(baseBook(books.get(i), call.baseUrl));
        }
        JSONObject data = new JSONObject(true);
        data.put("mediaList", list);
        data.put("total", books.size());
        return data;
    }

    /**
     * recommendBase position, mediaId, start, end: books recommended beside a book (position 2:
     * read by its readers too; 3: bought with it): the other books, those of its category first;
     * with no mediaId all books. Pages of a BookListHolder.
     */
    private static Object recommendBase(Call call) {
        Catalogue cat = call.state.catalogue;
        JSONObject book = cat.book(call.get("mediaId"));
        List<JSONObject> same = new ArrayList<JSONObject>();
        List<JSONObject> other = new ArrayList<JSONObject>();
        for (JSONObject b : cat.books()) {
            if (book == null || !b.getString("mediaId").equals(book.getString("mediaId"))) {
                (book != null && book.getString("categoryId").equals(b.getString("categoryId")) ? same : other).add(b);
            }
        }
        same.addAll(other);
        return mediaPage(same, call);
    }

    /** getGuessulike start, end: the books the asking user does not own yet (all without a user). */
    private static Object guessULike(Call call) {
        State.User u = call.user();
        List<JSONObject> books = new ArrayList<JSONObject>();
        for (JSONObject b : call.state.catalogue.books()) {
            if (u == null || !u.shelf.containsKey(b.getString("mediaId"))) {
                books.add(b);
            }
        }
        return mediaPage(books, call);
    }

    /** The books of a book list; a channel's book list has the channel's id (see channelInfo). */
    private static List<JSONObject> listBooks(JSONObject channel, Catalogue cat) {
        List<JSONObject> books = new ArrayList<JSONObject>();
        for (Object mediaId : channel.getJSONArray("mediaIds")) {
            JSONObject b = cat.book((String) mediaId);
            if (b != null) {
                books.add(b);
            }
        }
        return books;
    }

    private static JSONObject listChannel(Call call) {
        String id = call.need("bookListId");
        JSONObject c = call.state.catalogue.channel(id);
        if (c == null) {
            throw new ApiError("10404", "no such book list: " + id);
        }
        return c;
    }

    /**
     * bookList bookListId, refer: a book list's header (BookListHolder: bookList, its channel and
     * the count of its books).
     */
    private static Object bookList(Call call) {
        JSONObject c = listChannel(call);
        List<JSONObject> books = listBooks(c, call.state.catalogue);
        JSONObject detail = new JSONObject(true);
        detail.put("booklistId", c.getString("channelId"));
        detail.put("channelId", c.getString("channelId"));
        detail.put("name", c.getString("title"));
        detail.put("description", c.getString("description"));
        detail.put("imageUrl", books.isEmpty() ? null : Catalogue.cover(call.baseUrl, books.get(0).getString("mediaId")));
        detail.put("isMine", 0);
        JSONObject data = new JSONObject(true);
        data.put("bookList", detail);
        data.put("channel", channelInfo(c, call));
        data.put("total", books.size());
        return data;
    }

    /** bookListDetail bookListId, start, end: a page of a book list's books (BookListHolder). */
    private static Object bookListDetail(Call call) {
        JSONObject c = listChannel(call);
        return mediaPage(listBooks(c, call.state.catalogue), call);
    }

    /**
     * getPublishedContents mediaId: the table of contents of a published e-book, one entry per
     * chapter (its title, and the start of its text up to the first line end, at most 60 chars).
     */
    private static Object publishedContents(Call call) {
        JSONObject book = call.state.catalogue.book(call.need("mediaId"));
        if (book == null) {
            throw new ApiError("10009", "no such book");
        }
        JSONArray contents = new JSONArray();
        for (JSONObject c : Catalogue.objects(book.getJSONArray("chapters"))) {
            String text = c.getString("text").trim();
            int cut = text.indexOf('\n');
            text = cut < 0 ? text : text.substring(0, cut);
            JSONObject entry = new JSONObject(true);
            entry.put("name", c.getString("title"));
            entry.put("content", text.length() > 60 ? text.substring(0, 60) + "..." : text);
            contents.add(entry);
        }
        JSONObject data = new JSONObject();
        data.put("contents", contents);
        return data;
    }

    /**
     * getEbookAppendBorrowRule productId, referType: the user's terms to borrow a book for longer
     * (BorrowRuleHolder): 7, 15 and 30 days at 10, 20 and 30 percent of its price (rounded up), the
     * whole book at its price, and the user's balances, which are zero (nothing is ever paid in),
     * so every paid rule needs a recharge. No promotion; no key (nothing is encrypted here).
     */
    private static Object borrowRules(Call call) {
        call.needUser();
        JSONObject book = call.state.catalogue.book(call.need("productId"));
        if (book == null) {
            throw new ApiError("10009", "no such book");
        }
        int price = book.getIntValue("price");
        int[] days = {7, 15, 30};
        JSONArray rules = new JSONArray();
        for (int i = 0; i < days.length; i++) {
            int rulePrice = (price * (i + 1) + 9) / 10;
            JSONObject rule = new JSONObject(true);
            rule.put("ruleId", i + 1);
            rule.put("dayNum", days[i]);
            rule.put("priceRatio", (i + 1) / 10.0);
            rule.put("priceFactor", (i + 1) * 10);
            rule.put("price", rulePrice);
            rule.put("needRecharge", rulePrice > 0);
            rule.put("status", 1);
            rules.add(rule);
        }
        JSONObject account = new JSONObject(true);
        account.put("masterAccountMoney", 0);
        account.put("attachAccountMoney", 0);
        JSONObject data = new JSONObject(true);
        data.put("account", account);
        data.put("rules", rules);
        data.put("price", price);
        data.put("totalPrice", price);
        data.put("payable", price);
        data.put("isExistPromotion", 0);
        data.put("promotionSwitch", 0);
        return data;
    }

    /** The book a call names by mediaId, else by productId (the same ids here); 10009 when none. */
    private static JSONObject namedBook(Call call) {
        String id = call.get("mediaId", call.get("productId"));
        JSONObject book = call.state.catalogue.book(id);
        if (book == null) {
            throw new ApiError("10009", "no such book: " + id);
        }
        return book;
    }

    /**
     * getMediaRecmdWords mediaId (or productId), start, end: the users' words on a book
     * (BookUserRecommendData under "result"): the articles of the book's bar, most recently
     * changed first, each with its author, as a digest of type 3 (getArticleDetail opens it) in
     * the first channel that holds the book.
     */
    private static Object recommendWords(Call call) {
        JSONObject book = namedBook(call);
        String mediaId = book.getString("mediaId");
        String channelId = null;
        for (JSONObject c : call.state.catalogue.channels()) {
            if (channelId == null && c.getJSONArray("mediaIds").contains(mediaId)) {
                channelId = c.getString("channelId");
            }
        }
        List<JSONObject> words = new ArrayList<JSONObject>();
        for (JSONObject bar : call.state.bars.values()) {
            if (mediaId.equals(bar.getString("objectId"))) {
                for (JSONObject a : call.state.articles.values()) {
                    if (bar.getString("barId").equals(a.getString("barId"))) {
                        words.add(a);
                    }
                }
            }
        }
        words.sort((x, y) -> Long.compare(y.getLongValue("lastModifiedDateMsec"), x.getLongValue("lastModifiedDateMsec")));
        int start = Math.max(0, call.getInt("start", 0));
        int end = call.getInt("end", words.size() - 1);
        JSONArray result = new JSONArray();
        for (int i = start; i <= end && i < words.size(); i++) {
            JSONObject a = words.get(i);
            State.User author = call.state.userByPubId(a.getString("authorPubId"));
            JSONObject w = new JSONObject(true);
            w.put("content", a.getString("title") + "\\r\\n" + a.getString("content"));
            w.put("digestId", Long.parseLong(a.getString("mediaDigestId")));
            w.put("digestType", 3);
            w.put("digestIcon", Catalogue.cover(call.baseUrl, mediaId));
            w.put("channelId", channelId);
            w.put("userBaseInfo", author == null ? a.get("userBaseInfo") : author.baseInfo(call.baseUrl));
            result.add(w);
        }
        JSONObject data = new JSONObject();
        data.put("result", result);
        return data;
    }

    /** Copies of a paper edition in stock: every book of the catalogue has one, of this many copies. */
    static final int PAPER_STOCK = 100;

    /**
     * getPaperMedia productId: the paper edition of a catalogue book (StorePaperBook under
     * "media"): media type 3, the book's price and word count, its chapters' titles as the
     * contents, its e-book as the e-book edition, and whether the user keeps it among the
     * favourites.
     */
    private static Object paperMedia(Call call) {
        JSONObject book = namedBook(call);
        String id = book.getString("mediaId");
        JSONObject media = Catalogue.ebook(book, call.baseUrl);
        media.put("mediaType", 3);
        StringBuilder contents = new StringBuilder();
        for (JSONObject c : Catalogue.objects(book.getJSONArray("chapters"))) {
            contents.append(contents.length() == 0 ? "" : "\\r\\n").append(c.getString("title"));
        }
        media.put("content", contents.toString());
        media.put("paperWordCnt", String.valueOf(Catalogue.wordCount(book)));
        media.put("hasEbook", 1);
        media.put("ebookMediaId", id);
        media.put("ebookSaleId", id);
        float price = book.getIntValue("price") / 100f;
        media.put("minPrice", price);
        media.put("originalPrice", price);
        media.put("stockQuantity", PAPER_STOCK);
        media.put("isPresale", 0);
        media.put("isSupportCod", 1);
        media.put("supportSevenDays", 1);
        State.User u = call.user();
        media.put("isStore", u != null && u.favorites.containsKey(id) ? 1 : 0);
        JSONObject data = new JSONObject();
        data.put("media", media);
        return data;
    }

    /**
     * getPaperMediaStock productId, provinceId, cityId, townId: the paper edition's stock
     * (StorePaperBookShipHolder) for the user's receiving address in that region, or else the
     * user's first address (none without a user or an address): in stock, sent within two days
     * for an order before 16:00, no postage.
     */
    private static Object paperStock(Call call) {
        namedBook(call);
        JSONObject address = null;
        State.User u = call.user();
        if (u != null) {
            for (JSONObject a : u.addresses.values()) {
                if (address == null || (String.valueOf(call.getInt("townId", -1)).equals(a.getString("town_id"))
                        && String.valueOf(call.getInt("cityId", -1)).equals(a.getString("city_id")))) {
                    address = a;
                }
            }
        }
        JSONObject date = new JSONObject(true);
        date.put("sendDate", System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        date.put("shipType", "1");
        date.put("shipTypeName", "express");
        date.put("overOrderTime", "16:00");
        JSONArray dates = new JSONArray();
        dates.add(date);
        JSONObject data = new JSONObject(true);
        data.put("displayStatus", 1);
        data.put("stockQuantity", PAPER_STOCK);
        data.put("isPresale", 0);
        data.put("isSend", 1);
        data.put("postageDes", "free postage");
        data.put("defaultAddress", address);
        data.put("sendDateList", dates);
        return data;
    }
}
