/*
 * Updates the books linked to a book list by POSTing the list id, the related books and an update
 * type. Empty or null text values are sent as empty strings. Success sends message 101 with the
 * shared result; failure attaches the error code and sends message 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class BookListBookUpdateRequest extends BaseStringRequest {

    private String bId;
    private String relateBooks;
    private Handler handler;
    private int type;
    public static final String ACTION_BOOK_LIST_BOOK_UPDATE="bookListBookUpdate";

    public BookListBookUpdateRequest( String bId,String relateBooks,int type,
                                     Handler handler) {
        // TextUtils.isEmpty treats null as empty, so a null id is sent as "&bId=" rather than the
        // word "null".
        this.bId = TextUtils.isEmpty(bId)? "":bId;
        this.relateBooks =TextUtils.isEmpty(relateBooks)? "":relateBooks;
        this.type=type;
        this.handler = handler;

    }

    @Override
    public String getAction() {
        return ACTION_BOOK_LIST_BOOK_UPDATE;
    }


    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * For bId "12", relateBooks "a,b" and type 1 this gives "&bId=12&relateBooks=a,b&type=1"; the
     * values are not encoded.
     */
    private String getParams() {
        String bidStr="&bId="+bId;
        String relateBooksStr="&relateBooks="+relateBooks;
        String typeStr="&type="+type;
        return bidStr+relateBooksStr+typeStr;
    }

    /**
     * Empty because all parameters go in the POST body.
     */
    @Override
    public void appendParams(StringBuilder urlBuffer) {}


    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
            dealRequestDataSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        dealRequestDataFail();
    }

    /**
     * Sends the result with no payload set here, so success carries only the action and status.
     */
    private void dealRequestDataSuccess() {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}
