// Part of the stand-in for the app's HTTP API server (see StubApiServer): books given as gifts. A
// user packs books of their shelf into a gift (a packet), hands its id on (in a chat message), and
// another user takes books out of it onto their own shelf; both see the books in their gift lists.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GiftActions {

    private GiftActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("giveMediaGive", GiftActions::give);
        actions.put("getMediaStatusOfSend", GiftActions::packetStatus);
        actions.put("getMediaGiveStatusOfReceive", GiftActions::receiverStatus);
        actions.put("getMediaGive", GiftActions::take);
        actions.put("getMediaGiveStatusOfSender", GiftActions::senderStatus);
        actions.put("getMyGiveList", GiftActions::giveList);
        actions.put("getMyReceiveList", GiftActions::receiveList);
    }

    private static JSONObject packet(Call call) {
        String id = call.need("mediaPacketId");
        for (JSONObject g : call.state.gifts) {
            if (g.getString("giveId").equals(id)) {
                return g;
            }
        }
        throw new ApiError("10080", "no such gift: " + id);
    }

    private static String head(Call call, String pubId) {
        return call.baseUrl + "/images/head/" + pubId + ".png";
    }

    /** One book of a gift (ReturnGiveDetailVo); nickName is the other side's, status as the asker sees it. */
    private static JSONObject book(Call call, JSONObject gift, JSONObject item, String nickName, int status) {
        JSONObject b = call.state.catalogue.book(item.getString("mediaId"));
        JSONObject out = new JSONObject(true);
        out.put("mediaId", item.getString("mediaId"));
        out.put("saleId", item.getString("mediaId"));
        out.put("title", b.getString("title"));
        out.put("authorName", b.getString("author"));
        out.put("coverPic", Catalogue.cover(call.baseUrl, item.getString("mediaId")));
        out.put("desc", b.getString("descs"));
        out.put("nickName", nickName);
        out.put("getDate", item.containsKey("getDate") ? item.getLongValue("getDate") : gift.getLongValue("createDate"));
        out.put("status", status);
        return out;
    }

    private static String nick(Call call, String pubId) {
        State.User u = pubId == null ? null : call.state.userByPubId(pubId);
        return u == null ? "" : u.nickName;
    }

    /**
     * giveMediaGive advice, mediaIds (comma list): packs books of the giver's shelf into a gift;
     * answers its id as "mediaPacketId". A book not on the shelf can't be given.
     */
    private static Object give(Call call) {
        State.User u = call.needUser();
        JSONArray items = new JSONArray();
        for (String id : call.need("mediaIds").split(",")) {
            String mediaId = id.trim();
            if (call.state.catalogue.book(mediaId) == null) {
                throw new ApiError("10009", "no such book: " + mediaId);
            }
            if (!u.shelf.containsKey(mediaId)) {
                throw new ApiError("10081", "not on your shelf: " + mediaId);
            }
            JSONObject item = new JSONObject(true);
            item.put("mediaId", mediaId);
            items.add(item);
        }
        JSONObject gift = new JSONObject(true);
        gift.put("giveId", call.state.newId());
        gift.put("sender", u.pubId);
        gift.put("advice", call.get("advice", ""));
        gift.put("createDate", System.currentTimeMillis());
        gift.put("items", items);
        call.state.gifts.add(gift);
        JSONObject data = new JSONObject();
        data.put("mediaPacketId", gift.getString("giveId"));
        return data;
    }

    private static int taken(JSONObject gift) {
        int n = 0;
        for (JSONObject item : Catalogue.objects(gift.getJSONArray("items"))) {
            n += item.containsKey("receiver") ? 1 : 0;
        }
        return n;
    }

    /**
     * getMediaStatusOfSend mediaPacketId: the gift under "mediaPacket" (ReturnGiveVo): its giver,
     * how many books it holds and how many were taken; status 2 once all are taken, else 1.
     */
    private static Object packetStatus(Call call) {
        call.needUser();
        JSONObject gift = packet(call);
        int total = gift.getJSONArray("items").size();
        int puts = taken(gift);
        JSONObject vo = new JSONObject(true);
        vo.put("giveId", gift.getString("giveId"));
        vo.put("custImg", head(call, gift.getString("sender")));
        vo.put("nickName", nick(call, gift.getString("sender")));
        vo.put("total", total);
        vo.put("puts", puts);
        vo.put("status", puts >= total ? 2 : 1);
        JSONObject data = new JSONObject();
        data.put("mediaPacket", vo);
        return data;
    }

    /**
     * getMediaGiveStatusOfReceive mediaPacketId: the gift's books under "mediaList", each with
     * status 0 (still to take), 2 (taken by the asker) or 1 (taken by another).
     */
    private static Object receiverStatus(Call call) {
        State.User u = call.needUser();
        JSONObject gift = packet(call);
        JSONArray list = new JSONArray();
        for (JSONObject item : Catalogue.objects(gift.getJSONArray("items"))) {
            String receiver = item.getString("receiver");
            int status = receiver == null ? 0 : receiver.equals(u.pubId) ? 2 : 1;
            list.add(book(call, gift, item, nick(call, gift.getString("sender")), status));
        }
        JSONObject data = new JSONObject();
        data.put("mediaList", list);
        return data;
    }

    /**
     * getMediaGive mediaPacketId, mediaIds: the asker takes those books of the gift that are still
     * there onto their shelf (the giver can't take their own); answers how many ("amount") and the
     * books ("list", StoreEBook).
     */
    private static Object take(Call call) {
        State.User u = call.needUser();
        JSONObject gift = packet(call);
        if (u.pubId.equals(gift.getString("sender"))) {
            throw new ApiError("10082", "you can't take your own gift");
        }
        List<String> wanted = new ArrayList<String>();
        for (String id : call.need("mediaIds").split(",")) {
            wanted.add(id.trim());
        }
        JSONArray got = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject item : Catalogue.objects(gift.getJSONArray("items"))) {
            if (wanted.contains(item.getString("mediaId")) && !item.containsKey("receiver")) {
                item.put("receiver", u.pubId);
                item.put("getDate", now);
                call.state.addToShelf(u, item.getString("mediaId"), "gift");
                got.add(Catalogue.ebook(call.state.catalogue.book(item.getString("mediaId")), call.baseUrl));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("amount", got.size());
        data.put("currentDate", now);
        data.put("list", got);
        return data;
    }

    /**
     * getMediaGiveStatusOfSender mediaPacketId: the giver (custImg, nickName), the note ("advice")
     * and, per user who took books, those books ("mediaList" of PresentDetailSenderVo).
     */
    private static Object senderStatus(Call call) {
        call.needUser();
        JSONObject gift = packet(call);
        Map<String, JSONObject> byReceiver = new LinkedHashMap<String, JSONObject>();
        for (JSONObject item : Catalogue.objects(gift.getJSONArray("items"))) {
            String receiver = item.getString("receiver");
            if (receiver == null) {
                continue;
            }
            JSONObject vo = byReceiver.get(receiver);
            if (vo == null) {
                vo = new JSONObject(true);
                vo.put("custId", receiver);
                vo.put("custImg", head(call, receiver));
                vo.put("nickName", nick(call, receiver));
                vo.put("getDate", item.getLongValue("getDate"));
                vo.put("mediaList", new JSONArray());
                byReceiver.put(receiver, vo);
            }
            vo.getJSONArray("mediaList").add(book(call, gift, item, nick(call, receiver), 2));
        }
        JSONObject data = new JSONObject(true);
        data.put("custImg", head(call, gift.getString("sender")));
        data.put("nickName", nick(call, gift.getString("sender")));
        data.put("advice", gift.getString("advice"));
        data.put("mediaList", new JSONArray(new ArrayList<Object>(byReceiver.values())));
        return data;
    }

    /** One page (start: 1-based position, amount: page size) of the rows, as PresentListHolder. */
    private static Object page(Call call, List<JSONObject> rows) {
        int start = Math.max(1, call.getInt("start", 1));
        int amount = Math.max(1, call.getInt("amount", 10));
        JSONArray page = new JSONArray();
        for (int i = start - 1; i < rows.size() && i < start - 1 + amount; i++) {
            page.add(rows.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("amount", rows.size());
        data.put("saleList", page);
        return data;
    }

    /** getMyGiveList start, amount: the books the asker gave, newest gift first, each with its taker's name (or none yet). */
    private static Object giveList(Call call) {
        State.User u = call.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = call.state.gifts.size() - 1; i >= 0; i--) {
            JSONObject gift = call.state.gifts.get(i);
            if (u.pubId.equals(gift.getString("sender"))) {
                for (JSONObject item : Catalogue.objects(gift.getJSONArray("items"))) {
                    rows.add(book(call, gift, item, nick(call, item.getString("receiver")), item.containsKey("receiver") ? 2 : 0));
                }
            }
        }
        return page(call, rows);
    }

    /** getMyReceiveList start, amount: the books the asker took from gifts, newest first, each with its giver's name. */
    private static Object receiveList(Call call) {
        State.User u = call.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = call.state.gifts.size() - 1; i >= 0; i--) {
            JSONObject gift = call.state.gifts.get(i);
            for (JSONObject item : Catalogue.objects(gift.getJSONArray("items"))) {
                if (u.pubId.equals(item.getString("receiver"))) {
                    rows.add(book(call, gift, item, nick(call, gift.getString("sender")), 2));
                }
            }
        }
        return page(call, rows);
    }
}
