/*
 * Fetches one page of a favorites list, either for the current request's own user or for a given
 * pubId, and turns each returned entry into a CardItem. The fields and view type of each card
 * depend on the filterType that was requested. The constructor fixes the query, and appendParams
 * writes it into the URL. On success, onRequestSuccess runs getList over storeUpList and posts the
 * list to the handler with what code 101. onRequestFailed posts what code 102 instead. Both
 * messages carry the inherited result object rather than a fresh one.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.base.BaseItem.ItemType;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFavorListRequest extends BaseStringRequest {
    /**
     * MEDIA, POST and ARTICLE are the filterType values getList recognizes; any other value,
     * including null, falls through to the book-card branch.
     */
    public static String MEDIA = "media";
    public static String POST = "post";
    public static String ARTICLE = "article";
    private Handler handler;
    private String pubId;
    /**
     * 0 when no pubId was given and 1 otherwise; it is sent as selfType, decides whether pubId is
     * appended, and sets isOther on every parsed card.
     */
    private int type;
    /**
     * The storeDateLong cursor supplied by the caller: a value of 0 or less leaves it out of the
     * URL, and exactly 0 also makes onRequestSuccess report totalCount.
     */
    private long time;
    private String filterType;

    public GetFavorListRequest(Handler handler, String pubId, long time, String filterType) {
        this.handler = handler;
        this.pubId = encode(pubId);
        this.time = time;
        this.filterType = filterType;
        // The emptiness test looks at the raw pubId, not the encoded copy stored above, so a null
        // pubId also yields type 0.
        if (TextUtils.isEmpty(pubId)) {
            type = 0;
        } else {
            type = 1;
        }
    }

    @Override
    public String getAction() {
        return "dDReaderStoreUpList";
    }

    @Override
    public void appendParams(StringBuilder url) {
        // Example: with no pubId, time 0 and filterType "post", this produces
        // "&selfType=0&type=post". With a pubId and time 1500, pubId is inserted after selfType
        // and storeDateLong=1500 before type.
        url.append("&selfType=").append(type);
        if (type == 1) {
            url.append("&pubId=").append(pubId);
        }
        if (time > 0) {
            url.append("&storeDateLong=").append(time);
        }
        url.append("&type=").append(filterType);
    }

    /**
     * Builds the cards in response order. Because filterType is fixed for the whole request, every
     * entry goes through the same one of the four branches. Any exception, including a missing
     * storeUpList array or a missing nested array, is caught and ends the loop. The returned list
     * is therefore never null and holds the entries parsed before the failure.
     */
    private List<CardItem> getList(JSONObject body) {
        List<CardItem> list = new LinkedList<>();
        try {
            JSONArray array = body.getJSONArray("storeUpList");
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (MEDIA.equals(filterType)) {
                    CardItem book = new CardItem();
                    if (type == 1) {
                        book.isOther = true;
                    }
                    book.author = item.getString("authorName");
                    book.cover = item.getString("coverPic");
                    book.bookname = item.getString("bookName");
                    book.content = item.getString("editorRecommend");
                    book.productId = item.getString("productId");
                    book.saleId = item.getString("saleId");
                    // For media entries the productId also serves as the target id.
                    book.targetIds = book.productId;

                    book.title = item.getString("title");
                    book.ebook = item.getBooleanValue("ebook");
                    book.storeDateLong = item.getLong("storeDateLong");
                    book.publisher = item.getString("publisher");
                    book.mediaType = item.getString("mediaType");
                    book.price = item.getString("price");
                    // A missing price is normalized to an empty string, so media cards never carry
                    // a null price.
                    if (book.price == null) {
                        book.price = "";
                    }
                    book.setType(ItemType.FAVOR_BOOK);
                    list.add(book);
                } else if (ARTICLE.equals(filterType)) {
                    CardItem article = new CardItem();
                    // favorType is 2 for articles and 3 for posts; media and fallback cards leave
                    // it at its default.
                    article.favorType = 2;
                    if (type == 1) {
                        article.isOther = true;
                    }
                    article.content = item.getString("remark");
                    article.cardType = item.getIntValue("cardType");
                    article.imgList = new ArrayList<>();
                    article.type = item.getIntValue("newType");
                    article.newType = article.type;
                    // cardType 3 adds all three small-picture paths, even null or empty ones, so
                    // the list size is exactly 3. The other listed cardType and newType values add
                    // pic1Path only when it is non-empty.
                    if (article.cardType == 3) {
                        article.imgList.add(item.getString("smallPic1Path"));
                        article.imgList.add(item.getString("smallPic2Path"));
                        article.imgList.add(item.getString("smallPic3Path"));
                    } else if (article.cardType == 2 || article.cardType == 1 || article.type == 3 || article.type == 5) {
                        if (!TextUtils.isEmpty(item.getString("pic1Path"))) {
                            article.imgList.add(item.getString("pic1Path"));
                        }
                    }
                    article.productId = item.getString("productId");
                    article.title = item.getString("title");
                    article.from = item.getString("from");
                    article.articleId = item.getLongValue("articleId");

                    article.channelId = item.getString("channelId");
                    // When the article has a channel, the channel title replaces the from text
                    // read just above.
                    if (!Utils.isStringEmpty(article.channelId)) {
                        article.from = item.getString("channelTitle");
                    }
                    article.targetIds = article.articleId + "";
                    article.storeDateLong = item.getLong("storeDateLong");

                    article.channelIcon = item.getString("channelIcon");
                    // The view type follows the picture count. 0 gives TEXT. 1 gives TEXT_PIC_LEFT
                    // for newType 5 or cardType 1, otherwise ONE_PIC for cardType 2 or newType 3.
                    // 3 gives THREE_PIC only with cardType 3, and 2 sets nothing. Example:
                    // cardType 1 with a non-empty pic1Path yields one image and TEXT_PIC_LEFT.
                    switch (article.imgList.size()) {
                        case 0:
                            article.setType(ItemType.TEXT);
                            break;
                        case 1:
                            if (article.type == 5 || article.cardType == 1) {
                                article.setType(ItemType.TEXT_PIC_LEFT);
                            } else if (article.cardType == 2 || article.type == 3) {
                                article.setType(ItemType.ONE_PIC);
                            }
                            break;
                        case 2:
                            break;
                        case 3:
                            if (article.cardType == 3) {
                                article.setType(ItemType.THREE_PIC);
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs after the layout is chosen, so a deleted article is forced back to TEXT
                    // whatever layout it got.
                    handleDel(item, article);

                    list.add(article);

                } else if (POST.equals(filterType)) {
                    CardItem post = new CardItem();
                    post.favorType = 3;
                    if (type == 1) {
                        post.isOther = true;
                    }
                    post.content = item.getString("remark");
                    post.cardType = item.getIntValue("cardType");
                    post.imgList = new ArrayList<>();
                    // Unlike articles, each small picture is added only when non-empty, so imgList
                    // holds 0 to 3 entries.
                    handlePic(item, post, "smallPic1Path");
                    handlePic(item, post, "smallPic2Path");
                    handlePic(item, post, "smallPic3Path");
                    post.productId = item.getString("productId");
                    post.title = item.getString("title");
                    post.type = item.getIntValue("type");
                    post.from = item.getString("barName");
                    post.postId = item.getString("postId");
                    post.barId = item.getString("barId");

                    post.targetIds = post.postId;
                    post.isDel = item.getInteger("isDel");
                    post.isShow = item.getInteger("isShow");
                    post.storeDateLong = item.getLong("storeDateLong");
                    post.voteInfo = item.getObject("voteInfo", VoteInfo.class);
                    post.deadline = item.getLongValue("deadline");
                    post.postType = item.getIntValue("postType");
                    post.barImg = item.getString("barImgUrl");
                    post.voteItemCount = item.getIntValue("articleItemsCount");
                    post.setPlanActivityInfo(item.getObject("planActivityInfo", ReadActivityInfo.class));
                    post.userBaseInfo = item.getObject("userBaseInfo", UserBaseInfo.class);
                    // postType 31 and 32 take priority over the picture count. Otherwise any 1 to
                    // 3 pictures share the THREE_PIC layout; for example, a post with only
                    // smallPic2Path set still gets THREE_PIC.
                    if (post.postType == 31) {
                        post.setType(ItemType.VOTE_PIC);
                    } else if (post.postType == 32) {
                        post.setType(ItemType.VOTE_TEXT);
                    } else {
                        switch (post.imgList.size()) {
                            case 0:
                                post.setType(ItemType.TEXT);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                post.setType(ItemType.THREE_PIC);
                                break;
                            default:
                                break;
                        }
                    }
                    // Called last, so deletion overrides even the vote layouts.
                    handleDel(item, post);
                    list.add(post);

                } else {
                    // Fallback for any other filterType: book-style cards whose pictures come from
                    // the imgList array. A missing array throws, and getList catches it, ending
                    // the list at this entry.
                    CardItem card = new CardItem();
                    if (type == 1) {
                        card.isOther = true;
                    }
                    card.author = item.getString("bookAuthor");
                    card.cover = item.getString("bookImgUrl");
                    card.bookname = item.getString("bookName");
                    card.content = item.getString("content");
                    card.sortPage = item.getLongValue("sortPage");
                    card.imgList = new ArrayList<>();

                    JSONArray imgs = item.getJSONArray("imgList");
                    for (int j = 0; j < imgs.size(); j++) {
                        card.imgList.add(imgs.getString(j));
                    }
                    card.postId = item.getString("postId");

                    card.productId = item.getString("productId");
                    card.score = item.getFloatValue("score");
                    card.title = item.getString("title");
                    card.cardType = item.getIntValue("type");

                    // Only 1 or 3 pictures choose a layout, and cardType 4 then replaces whatever
                    // was chosen with REVIEW.
                    switch (card.imgList.size()) {
                        case 1:
                            card.setType(ItemType.TEXT_PIC);
                            break;
                        case 3:
                            card.setType(ItemType.THREE_PIC);
                            break;
                        default:
                            break;
                    }
                    if (card.cardType == 4) {
                        card.setType(ItemType.REVIEW);
                    }
                    list.add(card);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Copies isDel and isShow, which may be null Integers, onto the card. When
     * UserInfoRefresher.isDel reports the card as deleted, it resets the view type to TEXT.
     * Callers invoke it after setting the type so that this reset wins.
     */
    private void handleDel(JSONObject item, CardItem article) {
        article.isDel = item.getInteger("isDel");
        article.isShow = item.getInteger("isShow");
        if (UserInfoRefresher.isDel(article)) {
            article.setType(ItemType.TEXT);
        }
    }

    /**
     * Appends the value under key to the card's imgList, skipping empty values; imgList must
     * already exist.
     */
    private void handlePic(JSONObject item, CardItem card, String key) {
        String pic = item.getString(key);
        if (!Utils.isStringEmpty(pic)) {
            card.imgList.add(pic);
        }
    }


    /**
     * Stores the current exception code in the inherited result and posts it with what 102;
     * nothing is sent without a handler.
     */
    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject body) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(getExpCode());
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject body) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // getList never returns null, so the handler always receives a list, possibly an empty
            // one.
            this.result.setResult(getList(body));

            msg.obj = this.result;
            Bundle data = new Bundle();
            // totalCount is reported only for the request made without a cursor (time 0); later
            // pages leave it out of the Bundle.
            if (time == 0) {
                data.putInt("totalCount", body.getIntValue("totalCount"));
            }
            // Echoes the request's cursor, letting the handler tell a first page (0) from a later
            // one.
            data.putLong("storeDateLong", time);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
