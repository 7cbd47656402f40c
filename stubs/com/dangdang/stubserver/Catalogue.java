// Part of the stand-in for the app's HTTP API server (see StubApiServer): the small catalogue
// (channels, books with chapters, categories, seed comments and bars) read from catalogue.json.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file is looked for at the system property "dangdang.stubserver.catalogue", then as the
 * class-path resource com/dangdang/stubserver/catalogue.json, then at
 * stubs/com/dangdang/stubserver/catalogue.json under the working directory or one of its parents.
 */
final class Catalogue {
    static final String RESOURCE = "com/dangdang/stubserver/catalogue.json";
    /** Where the store's H5 pages are (the store home's preAddress). */
    static final String H5_STORE = "/media/h5/ddreader50/";
    /**
     * The store home's pages (title, address under H5_STORE, searchType: "1" for the original
     * works, whose search the store starts as mode 4), the five the app has built in.
     */
    static final String[][] STORE_PAGES = {
            {"推荐", "recommend-page.html", "0"},
            {"出版", "chubanwu-page.html", "0"},
            {"原创", "yuanchuang-page.html", "1"},
            {"分类", "fenlei-page.html", "0"},
            {"榜单", "ranklist-page.html", "0"},
    };

    final JSONObject root;

    private Catalogue(JSONObject root) {
        this.root = root;
    }

    static Catalogue load() {
        try {
            String path = System.getProperty("dangdang.stubserver.catalogue");
            if (path != null) {
                return parse(Files.readAllBytes(new File(path).toPath()));
            }
            InputStream in = Catalogue.class.getClassLoader().getResourceAsStream(RESOURCE);
            if (in != null) {
                try {
                    return parse(in.readAllBytes());
                } finally {
                    in.close();
                }
            }
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/" + RESOURCE);
                if (f.isFile()) {
                    return parse(Files.readAllBytes(f.toPath()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stub catalogue", e);
        }
        throw new IllegalStateException("stub catalogue not found: " + RESOURCE);
    }

    private static Catalogue parse(byte[] bytes) {
        return new Catalogue(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)));
    }

    List<JSONObject> books() {
        return objects(root.getJSONArray("books"));
    }

    List<JSONObject> channels() {
        return objects(root.getJSONArray("channels"));
    }

    JSONArray categories() {
        return root.getJSONArray("categories");
    }

    /** A book by its media id or sale id (the same here); null when unknown. */
    JSONObject book(String id) {
        if (id == null) {
            return null;
        }
        for (JSONObject b : books()) {
            if (id.equals(b.getString("mediaId"))) {
                return b;
            }
        }
        return null;
    }

    /** The page (under H5_STORE) of a topic, asked with stId=<topicId>. */
    static final String TOPIC_PAGE = "special-page.html";

    /** A topic of the catalogue ("topics": topicId, title, mediaIds, promotion tips) by its id; null when unknown. */
    JSONObject topic(String id) {
        for (JSONObject t : objects(root.getJSONArray("topics"))) {
            if (t.getString("topicId").equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** The books a channel or topic names (mediaIds), in its order. */
    List<JSONObject> books(JSONObject holder) {
        List<JSONObject> listed = new ArrayList<JSONObject>();
        for (Object id : holder.getJSONArray("mediaIds")) {
            JSONObject b = book((String) id);
            if (b != null) {
                listed.add(b);
            }
        }
        return listed;
    }

    JSONObject channel(String id) {
        for (JSONObject c : channels()) {
            if (c.getString("channelId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    static String cover(String baseUrl, String mediaId) {
        return baseUrl + "/images/cover/" + mediaId + ".png";
    }

    /** The price of a book read by parts, in bells: a comic's by the chapter, a serial's by the thousand words. */
    static final int PRICE_UNIT = 1;

    static boolean isFree(JSONObject book) {
        return book.getIntValue("freeBook") == 1 || book.getIntValue("price") == 0;
    }

    /** A book in the shape of the store's StoreEBook (also read as a ShelfBook's fields). */
    static JSONObject ebook(JSONObject b, String baseUrl) {
        String id = b.getString("mediaId");
        JSONObject e = new JSONObject(true);
        e.put("mediaId", id);
        e.put("saleId", id);
        e.put("productId", id);
        e.put("title", b.getString("title"));
        e.put("authorPenname", b.getString("author"));
        e.put("author", b.getString("author"));
        e.put("publisher", b.getString("publisher"));
        e.put("coverPic", cover(baseUrl, id));
        e.put("descs", b.getString("descs"));
        e.put("editorRecommend", b.getString("descs"));
        e.put("mediaType", b.getIntValue("mediaType"));
        e.put("categorys", b.getString("category"));
        e.put("categoryIds", b.getString("categoryId"));
        e.put("price", b.getIntValue("price"));
        e.put("lowestPrice", b.getIntValue("price") / 100f);
        e.put("priceUnit", PRICE_UNIT);
        e.put("freeBook", isFree(b) ? 1 : 0);
        e.put("isFull", 1);
        e.put("isSupportFullBuy", b.getIntValue("mediaType") == 1 || b.getIntValue("mediaType") == 4 ? 0 : 1);
        e.put("isSupportDevice", 1);
        e.put("canAddShoppingCart", !isFree(b));
        e.put("chapterCnt", b.getJSONArray("chapters").size());
        e.put("lastIndexOrder", b.getJSONArray("chapters").size());
        e.put("fileSize", BookFiles.make(b, false).length);
        e.put("wordCnt", wordCount(b));
        e.put("format", b.getString("format"));
        return e;
    }

    /** A sale (StoreSale) holding the one book. */
    static JSONObject sale(JSONObject b, String baseUrl) {
        JSONObject s = new JSONObject(true);
        String id = b.getString("mediaId");
        s.put("saleId", id);
        s.put("name", b.getString("title"));
        s.put("coverPic", cover(baseUrl, id));
        s.put("desc", b.getString("descs"));
        s.put("type", 0);
        s.put("price", b.getIntValue("price") / 100f);
        JSONArray list = new JSONArray();
        list.add(ebook(b, baseUrl));
        s.put("mediaList", list);
        return s;
    }

    static long wordCount(JSONObject b) {
        long n = 0;
        for (JSONObject c : objects(b.getJSONArray("chapters"))) {
            n += c.getString("text").length();
        }
        return n;
    }

    /** Books whose title, author, description or publisher holds the keyword (any case). */
    List<JSONObject> search(String keyword, String categoryCode) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        String k = keyword == null ? "" : keyword.toLowerCase();
        for (JSONObject b : books()) {
            if (categoryCode != null && !categoryCode.equals(b.getString("categoryId"))) {
                continue;
            }
            String text = (b.getString("title") + " " + b.getString("author") + " " + b.getString("descs") + " "
                    + b.getString("publisher")).toLowerCase();
            if (text.contains(k)) {
                found.add(b);
            }
        }
        return found;
    }

    /** The address (under H5_STORE) of a channel's store page. */
    static String channelPage(String channelId) {
        return "channel-" + channelId + ".html";
    }

    /**
     * An H5 page: its name as the heading and the catalogue's books, each a link that asks the app
     * (the page bridge "ddreader", method "toProduct") to open the book. A channel's store page
     * (H5_STORE + channelPage) has the channel's title and only its books; of the store pages,
     * "出版" lists the published books (media type 2), "原创" the original serials (type 1), "分类"
     * the books by category and "榜单" by their count of seed comments, most first. A topic page
     * (H5_STORE + TOPIC_PAGE, query stId) has the catalogue topic's title and books; an unknown
     * topic has no page (null). The rules page (CheckinActions.RULES_PAGE) is CheckinActions'.
     */
    String page(String path, String query) {
        if (path.equals(CheckinActions.RULES_PAGE)) {
            return CheckinActions.rulesPage(this);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        List<JSONObject> listed = books();
        for (JSONObject c : channels()) {
            if (path.equals(H5_STORE + channelPage(c.getString("channelId")))) {
                name = c.getString("title");
                listed = books(c);
            }
        }
        for (String[] page : STORE_PAGES) {
            if (path.equals(H5_STORE + page[1])) {
                name = page[0];
                listed = storePage(page[1]);
            }
        }
        if (path.equals(H5_STORE + TOPIC_PAGE)) {
            Map<String, String> params = new HashMap<String, String>();
            StubApiServer.parseParams(query, params);
            JSONObject topic = topic(params.get("stId"));
            if (topic == null) {
                return null;
            }
            name = topic.getString("title");
            listed = books(topic);
        }
        return listPage(name, listed);
    }

    /** A page with the name as its heading and the books, each a link to open the book (see page). */
    static String listPage(String name, List<JSONObject> listed) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        html.append(escape(name)).append("</title></head><body><h1>").append(escape(name)).append("</h1><ul>");
        for (JSONObject b : listed) {
            String call = "{\"id\":\"" + b.getString("mediaId") + "\",\"mediaId\":\"" + b.getString("mediaId")
                    + "\",\"mediaType\":" + b.getIntValue("mediaType") + "}";
            html.append("<li data-media-id=\"").append(b.getString("mediaId")).append("\"><a href=\"javascript:void(0)\" onclick=\"")
                    .append(escape("ddreader.invoke('" + call + "','toProduct')")).append("\">")
                    .append(escape(b.getString("title"))).append(" - ").append(escape(b.getString("author")))
                    .append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The books of one of the store's pages (STORE_PAGES), in its order. */
    private List<JSONObject> storePage(String address) {
        List<JSONObject> listed = new ArrayList<JSONObject>();
        if ("fenlei-page.html".equals(address)) {
            for (JSONObject c : objects(categories())) {
                listed.addAll(search("", c.getString("code")));
            }
            return listed;
        }
        for (JSONObject b : books()) {
            int type = b.getIntValue("mediaType");
            if (("chubanwu-page.html".equals(address) && type == 2) || ("yuanchuang-page.html".equals(address) && type == 1)
                    || (!"chubanwu-page.html".equals(address) && !"yuanchuang-page.html".equals(address))) {
                listed.add(b);
            }
        }
        if ("ranklist-page.html".equals(address)) {
            listed.sort((x, y) -> Integer.compare(seedComments(y), seedComments(x)));
        }
        return listed;
    }

    private int seedComments(JSONObject book) {
        int n = 0;
        for (JSONObject c : objects(root.getJSONArray("comments"))) {
            if (book.getString("mediaId").equals(c.getString("targetId"))) {
                n++;
            }
        }
        return n;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
