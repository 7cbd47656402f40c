/*
 * Fetches a single sale's details and turns them into a ShelfBook for the caller's Handler.
 * appendParams adds the sale id, an optional channel id and any statistics text to the query. On
 * success, getBook reads the first media of the reply's mediaSale.mediaList into the book. The
 * book, or null if reading failed, is sent as message 101 in the inherited result object, and
 * failures send 102. A null Handler means no message is sent.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetMediaRequest extends BaseStringRequest {
    private Handler            mHandler;
    private String             saleId;
    private String              channelId;

    public GetMediaRequest(Handler handler, String saleId, String channelId) {
        mHandler = handler;
        this.saleId = saleId;
        this.channelId = channelId;
    }

    @Override
    public String getAction() {
        return "getMedia";
    }

    @Override
    public void appendParams(StringBuilder result) {
        result.append("&saleId=").append(saleId);
        // The channel parameter is left out entirely when channelId is null or empty, rather than
        // being sent blank.
        if (!TextUtils.isEmpty(channelId)) {
            result.append("&mediaChannelId=").append(channelId);
        }
        // The statistics string is appended verbatim, with no separator added here.
        if (!TextUtils.isEmpty(BuyBookStatisticsUtil.getInstance().getStatisticsParam())) {
            result.append(BuyBookStatisticsUtil.getInstance().getStatisticsParam());
        }
    }

    private ShelfBook getBook(JSONObject info_json) {
        ShelfBook book = null;
        try {
            book = new ShelfBook();
            // channelHall is optional: a failure reading it is swallowed so the rest of the book
            // still gets filled.
            try {
                book.setChannelHall(info_json.getBooleanValue("channelHall"));
            }
            catch (Exception e) {
            }
            JSONObject sale = info_json.getJSONObject("mediaSale");
            // A missing mediaSale or an empty mediaList throws here, and the outer catch turns
            // that into a null book.
            JSONObject media = sale.getJSONArray("mediaList").getJSONObject(0);
            book.setAuthorPenname(media.getString("authorPenname"));
            book.setCanBorrow(media.getIntValue("canBorrow") == 1);
            book.setCoverPic(media.getString("coverPic"));
            book.setDescs(media.getString("descs"));
            book.setMediaId(media.getString("mediaId"));
            book.setMediaType(media.getIntValue("mediaType"));
            book.setSaleId(media.getString("saleId"));
            book.setTitle(media.getString("title"));
            book.setBookSize(media.getLongValue("fileSize"));
            // Only mediaType 1 leaves the book type unchanged here; every other type is marked
            // BOOK_TYPE_NOT_NOVEL.
            if(book.getMediaType()!=1){
                book.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
            }
            book.setCategoryIds(media.getString("categoryIds"));
            book.setCategorys(media.getString("categorys"));
            // The book's group is a new GroupType named after the raw categorys string.
            GroupType gt = new GroupType();
            gt.setName(book.getCategorys());
            book.setGroupType(gt);
        }
        catch (Exception e) {
            e.printStackTrace();
            book = null;
        }
        return book;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102, this.result);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            this.result.setResult(getBook(json));
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
}
