/*
 * Asks for the append-borrow rule of one product by POSTing its id, with referType fixed to
 * bookstore. The whole response maps to a BorrowRuleHolder. Any non-null holder is stored in the
 * inherited result and sent as message 101, while a null holder or a network failure sends message
 * 102 with the exception code. The holder's contents are not checked.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.BorrowRuleHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取电子书追加借阅规则
 */
public class GetEbookAppendBorrowRuleRequest extends BaseStringRequest {
    public static final String ACTION_GET_EBOOK_APPEND_BORROW_RULE = "getEbookAppendBorrowRule";
    private Handler            handler;
    private String             productId;

    public GetEbookAppendBorrowRuleRequest(String productId, Handler handler) {
        this.productId = productId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_GET_EBOOK_APPEND_BORROW_RULE;
    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    /**
     * For productId "123" the body is "&productId=123&referType=bookstore".
     */
    @Override
    public String getPost() {
        String str = "&productId=" + productId;
        str += "&referType=bookstore";
        return str;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        BorrowRuleHolder borrowRuleHolder = parse(json);
        if(borrowRuleHolder==null){
            dealRequestDataFail();
        }else{
            dealRequestDataSuccess(borrowRuleHolder);
        }
    }

    /**
     * A null json gives null without parsing. A parse exception is printed and leaves the variable
     * null, so onRequestSuccess reports both cases as failure.
     */
    private BorrowRuleHolder parse(JSONObject json) {
        BorrowRuleHolder borrowRuleHolder = null;
        try {
            borrowRuleHolder = json==null?null: JSON.parseObject(json.toString(), BorrowRuleHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
            return borrowRuleHolder;
        }
        return borrowRuleHolder;
    }
    private void dealRequestDataSuccess(BorrowRuleHolder borrowRuleHolder){
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(borrowRuleHolder);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
    private void dealRequestDataFail(){
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Network failure goes through the same failure message as an unparseable response.
     */
    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
    dealRequestDataFail();
    }
}
