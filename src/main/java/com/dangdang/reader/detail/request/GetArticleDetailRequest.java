/*
 * Builds the getArticleDetail call from an article id and an optional channel id, then turns the
 * answer into a Detail through parse. Both the success and the failure callbacks end in
 * sendResult, which always posts what 0 and puts the outcome in arg1, so the receiving handler
 * only has to switch on arg1. A successful answer that parse cannot turn into a Detail is reported
 * like a server error, using whatever expCode the base class holds.
 */
package com.dangdang.reader.detail.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.detail.model.Author;
import com.dangdang.reader.detail.model.BookInfo;
import com.dangdang.reader.detail.model.Channel;
import com.dangdang.reader.detail.model.Detail;
import com.dangdang.reader.detail.model.Tag;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.request.BaseStringRequest;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the detail of one article (digest) of a channel. The handler gets message 0 with arg1
 * 0 and the Detail in obj on success, arg1 -2 when the network failed, and arg1 -1 with a
 * DetailErrorResult when the server answered with an error.
 */
public class GetArticleDetailRequest extends BaseStringRequest {
    public static final String ACTION = "getArticleDetail";

    private final Handler handler;
    private final long articleId;
    private final String channelId;

    public GetArticleDetailRequest(Handler handler, long articleId, String channelId) {
        this.handler = handler;
        this.articleId = articleId;
        this.channelId = channelId;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // articleId is sent as the digestId parameter. The channel parameter is added only when a
        // channel id was given, and its value goes through the base class's encode, unlike the
        // numeric id.
        sb.append("&digestId=").append(articleId);
        if (channelId != null) {
            sb.append("&channelId=").append(encode(channelId));
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
        // detail stays null if parse throws or finds no digest, which leads to the error branch
        // below.
        Detail detail = null;
        try {
            detail = parse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (detail == null) {
            // With no expCode the error result carries empty strings rather than null, so a
            // handler can compare the code without a null check.
            sendResult(-1, new DetailErrorResult(expCode == null ? "" : expCode.errorCode,
                    expCode == null ? "" : expCode.errorMessage));
        } else {
            sendResult(0, detail);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
        // 9998 marks a transport failure; every other code is the server's own error.
        if (expCode == null || "9998".equals(expCode.errorCode)) {
            // -2 is sent with no obj; a missing expCode is also treated as a network failure.
            sendResult(-2, null);
        } else {
            sendResult(-1, new DetailErrorResult(expCode.errorCode, expCode.errorMessage));
        }
    }

    private void sendResult(int resultCode, Object obj) {
        // Nothing is sent when the handler is null, so a request built without one runs but
        // reports nothing.
        if (handler != null) {
            Message msg = handler.obtainMessage(0);
            msg.arg1 = resultCode;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * The answer holds the article under "digest", with its authors, tags, book, channel and
     * author's user info.
     */
    private Detail parse(JSONObject data) {
        // A null answer, or one without a digest object, yields null, which the caller reports as
        // an error.
        JSONObject digest = data == null ? null : data.getJSONObject("digest");
        if (digest == null) {
            return null;
        }
        Detail detail = new Detail();
        // fastjson's getLongValue, getIntValue and getBooleanValue give 0 or false for a missing
        // key, so absent counts and flags read as zero instead of failing; getString gives null.
        detail.setmDetailId(digest.getLongValue("id"));
        detail.setmTitle(digest.getString("title"));
        detail.setmType(digest.getString("cardType"));
        detail.setType(digest.getIntValue("type"));
        detail.setmChapterDigest(digest.getString("cardRemark"));
        detail.setmCoverPicPath(digest.getString("pic1Path"));
        detail.setmContentUrl(digest.getString("contentUrl"));
        detail.setmMoodType(digest.getIntValue("mood"));
        detail.setmReadCnt(digest.getIntValue("readCnt"));
        detail.setmTopCnt(digest.getIntValue("topCnt"));
        detail.setmReviewCount(digest.getIntValue("reviewCnt"));
        detail.setmCanBeDel(digest.getIntValue("canBeDel"));
        detail.setmIsAlreadyMark(digest.getBooleanValue("isAlreadyMark"));
        detail.setIsPraise(digest.getIntValue("isPraise"));
        detail.setShowStartDate(digest.getLongValue("showStartDate"));
        detail.setIsSupportReward(digest.getIntValue("isSupportReward"));
        // subscribeState is read from the top level of the answer, beside digest, not from the
        // digest itself.
        detail.setSubscribeState(data.getIntValue("subscribeState"));

        // Authors and tags are always set, as empty lists when the arrays are absent, so callers
        // can iterate without a null check.
        List<Author> authors = new ArrayList<Author>();
        JSONArray authorArray = digest.getJSONArray("authorList");
        if (authorArray != null) {
            for (int i = 0; i < authorArray.size(); i++) {
                JSONObject author = authorArray.getJSONObject(i);
                authors.add(new Author(author.getLongValue("authorId"), author.getString("name")));
            }
        }
        detail.setmAuthors(authors);

        List<Tag> tags = new ArrayList<Tag>();
        JSONArray tagArray = digest.getJSONArray("tagList");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.size(); i++) {
                JSONObject tag = tagArray.getJSONObject(i);
                tags.add(new Tag(tag.getLongValue("tagId"), tag.getString("name")));
            }
        }
        detail.setmTags(tags);

        // Book and channel are optional: when either is absent, the Detail's book info or channel
        // info is left unset.
        JSONObject book = data.getJSONObject("book");
        if (book != null) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.setmBookName(book.getString("title"));
            bookInfo.setmAuthor(book.getString("authorPenname"));
            bookInfo.setmCoverUrl(book.getString("coverPic"));
            bookInfo.setmDigest(book.getString("descs"));
            bookInfo.setmProductId(book.getLongValue("productId"));
            bookInfo.setmSaleId(book.getLongValue("saleId"));
            bookInfo.setmMediaId(book.getLongValue("mediaId"));
            bookInfo.setIsPaperBook(book.getIntValue("isPaperBook"));
            bookInfo.setMediaType(book.getIntValue("mediaType"));
            bookInfo.setPrice(book.getIntValue("price"));
            detail.setmBookInfo(bookInfo);
        }

        JSONObject channel = data.getJSONObject("channel");
        if (channel != null) {
            Channel channelInfo = new Channel();
            channelInfo.setChannelId(channel.getString("channelId"));
            channelInfo.setChannelTitle(channel.getString("title"));
            channelInfo.setChannelIcon(channel.getString("icon"));
            channelInfo.setChannelDesc(channel.getString("description"));
            channelInfo.setIsOwner(channel.getIntValue("isOwner"));
            detail.setmChannelInfo(channelInfo);
        }

        JSONObject userBaseInfo = data.getJSONObject("userBaseInfo");
        if (userBaseInfo != null) {
            // The user object is written back to JSON text and parsed again, so fastjson maps it
            // onto UserBaseInfo through that class's setters.
            detail.setUserBaseInfo(JSON.parseObject(userBaseInfo.toString(), UserBaseInfo.class));
        }
        return detail;
    }
}
