// Part of the stand-in for the app's HTTP API server (see StubApiServer): the interest tags that a
// first start offers (the catalogue's categories) and what the picked tags bring (their books, the
// channels and bars of those books).
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class TagActions {

    private TagActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("getRecommendTags", TagActions::recommendTags);
        actions.put("getTagContentList", TagActions::tagContentList);
    }

    /** getRecommendTags: one tag (LabelDomain) per category of the catalogue, numbered from 1. */
    private static Object recommendTags(Call call) {
        JSONArray categories = call.state.catalogue.categories();
        JSONArray tags = new JSONArray();
        for (int i = 0; i < categories.size(); i++) {
            JSONObject tag = new JSONObject(true);
            tag.put("tagId", i + 1);
            tag.put("tagName", categories.getJSONObject(i).getString("name"));
            tags.add(tag);
        }
        JSONObject data = new JSONObject();
        data.put("tagInfoVoList", tags);
        return data;
    }

    /**
     * getTagContentList tagIds ("1,2"): under "contentList", the books of the tags' categories
     * (mediaList), the channels holding one of them (channelList) and their bars (barList).
     */
    private static Object tagContentList(Call call) {
        JSONArray categories = call.state.catalogue.categories();
        Set<String> codes = new HashSet<String>();
        for (String id : call.need("tagIds").split(",")) {
            int n;
            try {
                n = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw ApiError.badParam("tagIds");
            }
            if (n < 1 || n > categories.size()) {
                throw ApiError.badParam("tagIds");
            }
            codes.add(categories.getJSONObject(n - 1).getString("code"));
        }
        Set<String> mediaIds = new HashSet<String>();
        JSONArray media = new JSONArray();
        for (JSONObject b : call.state.catalogue.books()) {
            if (codes.contains(b.getString("categoryId"))) {
                mediaIds.add(b.getString("mediaId"));
                media.add(Catalogue.ebook(b, call.baseUrl));
            }
        }
        JSONArray channels = new JSONArray();
        for (JSONObject c : call.state.catalogue.channels()) {
            for (Object id : c.getJSONArray("mediaIds")) {
                if (mediaIds.contains(id)) {
                    channels.add(StoreActions.channelInfo(c, call));
                    break;
                }
            }
        }
        JSONArray bars = new JSONArray();
        for (JSONObject bar : call.state.bars.values()) {
            if (mediaIds.contains(bar.getString("objectId"))) {
                bars.add(BarActions.render(call, bar));
            }
        }
        JSONObject content = new JSONObject(true);
        content.put("mediaList", media);
        content.put("channelList", channels);
        content.put("barList", bars);
        JSONObject data = new JSONObject();
        data.put("contentList", content);
        return data;
    }
}
