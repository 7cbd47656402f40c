/*
 * Loads the reward amount choices (block code "wzds") together with the user's account in one
 * "multiAction" POST. Both actions go in a "noDependActions" array. parse accepts the response
 * only when both sub-responses succeed. It turns the comma-separated "block" string into a list of
 * integers and maps the "account" object. onRequestSuccess sends 101 only when both parts are
 * present and the list is non-empty; every other outcome, including transport failure, sends 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.store.domain.ArticleRewardSmallBellHolder;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

public class MultiGetArticleRewardSmallBellRequest extends BaseStringRequest {

    private Handler handler;


    public MultiGetArticleRewardSmallBellRequest(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public String getPost() {
        StringBuilder params = new StringBuilder();
        // The block fragment ends with "}," and getAccount with "}", so this order keeps the array
        // free of a trailing comma.
        params.append("&field={\"noDependActions\":[");
        params.append(getParams("block"));
        params.append(getParams("getAccount"));
        params.append("]}");
        return params.toString();
    }

    private String getParams(String action) {
        StringBuilder params = new StringBuilder();

        if ("block".equals(action)) {
            params.append("{");
            params.append("\"action\":\"block\",");
            // The block code is a fixed literal; no field of this request changes it.
            params.append("\"params\":{\"code\":\"wzds\"}");
            params.append("},");
        } else if ("getAccount".equals(action)) {
            params.append("{");
            params.append("\"action\":\"getAccount\"");
            params.append("}");
        }
        return params.toString();
    }


    @Override
    public String getAction() {
        return "multiAction";
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder paramsBuilder) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonResult) {
        // A holder missing its account, or with a null or empty amount list, is treated the same
        // as a failed request.
        ArticleRewardSmallBellHolder articleRewardSmallBellHolder = parse(jsonResult);
        if (articleRewardSmallBellHolder != null && articleRewardSmallBellHolder.getAccount() != null && articleRewardSmallBellHolder.getRewardSmallBellList() != null
                && articleRewardSmallBellHolder.getRewardSmallBellList().size() != 0) {
            dealRequestDataSuccess(articleRewardSmallBellHolder);
        } else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonResult) {
        dealRequestDataFail();
    }

    private ArticleRewardSmallBellHolder parse(JSONObject jsonResult) {
        ArticleRewardSmallBellHolder articleRewardSmallBellHolder = null;
        // A null response leaves the holder null, which onRequestSuccess turns into message 102.
        if (jsonResult == null) {

        } else {
            try {
                JSONObject resultObject = jsonResult.getJSONObject("result");
                JSONObject blockObject = resultObject.getJSONObject("block");
                JSONObject accountObject = resultObject.getJSONObject("getAccount");

                // The sub-responses are checked in turn because isSuccess reflects only the latest
                // setResponseExpCode call. If block fails, the account is never examined and
                // expCode keeps the block error.
                blockObject = (JSONObject) this.setResponseExpCode(blockObject.toString());
                if (!isSuccess()) {

                } else {

                    accountObject = (JSONObject) this.setResponseExpCode(accountObject.toString());
                    if (!isSuccess()) {

                    } else {
                        articleRewardSmallBellHolder = new ArticleRewardSmallBellHolder();


                        // For example, a block value of "1,5,10" yields three entries. Each piece
                        // goes through StringParseUtil.parseInt with 100 as its second argument.
                        String block = blockObject.getString("block");
                        // An empty block string leaves the list unset, so the holder later fails
                        // the size check in onRequestSuccess.
                        if (!TextUtils.isEmpty(block)) {
                            String[] rewards = block.split(",");
                            if (rewards != null && rewards.length > 0) {
                                List<Integer> blockReward = new ArrayList<Integer>();
                                for (String item : rewards) {
                                    blockReward.add(StringParseUtil.parseInt(item, 100));
                                }
                                articleRewardSmallBellHolder.setRewardSmallBellList(blockReward);
                            }
                        }
                        // A missing "account" object throws here and is handled by the catch
                        // below.
                        articleRewardSmallBellHolder.setAccount(JSON.parseObject(accountObject.getJSONObject("account").toString(), Account.class));


                    }
                }
            } catch (Exception e) {
                // Any exception discards the partly built holder, so a response that is only
                // partly valid is reported as failure.
                articleRewardSmallBellHolder = null;
                e.printStackTrace();
            }
        }
        return articleRewardSmallBellHolder;
    }

    private void dealRequestDataSuccess(ArticleRewardSmallBellHolder articleRewardSmallBellHolder) {
        if (handler != null) {
            Message m = handler.obtainMessage(101);
            this.result.setResult(articleRewardSmallBellHolder);
            m.obj = this.result;
            handler.sendMessage(m);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message m = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            m.obj = this.result;
            handler.sendMessage(m);
        }
    }
}
