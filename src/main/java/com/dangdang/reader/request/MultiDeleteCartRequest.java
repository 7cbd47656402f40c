/*
 * Deletes paper-book cart items and fetches the updated cart in one "multiAction" POST. getPost
 * places two action objects in a "dependActions" array, deleteCart first and getCartV2 second.
 * Both use the cart id from AppInfo and the platform from DangdangConfig. parse reads the combined
 * response: a missing getCartV2 entry is treated as a failed delete and posted as message 104.
 * Otherwise message 103 is posted with the parsed cart, or with null when getCartV2 itself reports
 * failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartHolder;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 纸书 删除购物车请求 批量请求 先 删除，后查询
 */

public class MultiDeleteCartRequest extends BaseStringRequest {
    public static final String ACTION_DELETE_CART = "deleteCart";
    private String itemIds;
    private String batchIds;
    private Handler handler;

    public MultiDeleteCartRequest(String itemIds, String batchIds, Handler handler) {
        super();
        this.itemIds = itemIds;
        // A null or empty batchIds becomes "" so the JSON carries "batchIds":"" instead of the
        // text null.
        this.batchIds = TextUtils.isEmpty(batchIds) ? "" : batchIds;
        this.handler = handler;
    }

    @Override
    public String getPost() {
        StringBuilder params = new StringBuilder();
        // The deleteCart fragment ends with "}," and the getCartV2 fragment with "}", so this
        // fixed order yields a valid array such as
        // [{"action":"deleteCart",...},{"action":"getCartV2",...}]. Reordering the two calls would
        // leave a trailing comma.
        params.append("&field={\"dependActions\":[");
        params.append(getParams(ACTION_DELETE_CART));
        params.append(getParams("getCartV2"));
        params.append("]}");
        params.append("&gzip=yes");

        return params.toString();
    }

    /**
     * Returns the JSON object text for one action, reading the cart id afresh on each call. Any
     * action other than the two handled ones yields an empty string.
     */
    private String getParams(String action) {
        StringBuilder params = new StringBuilder();
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());

        if (ACTION_DELETE_CART.equals(action)) {
            params.append("{");
            params.append("\"action\":\"").append(ACTION_DELETE_CART).append("\",");
            params.append("\"params\":{\"itemIds\":\"").append(itemIds).append("\",");
            params.append("\"batchIds\":\"").append(batchIds).append("\",");
            String cartId = appInfo.getPaperBookShoppingCartId();
            params.append("\"cartId\":\"").append(cartId).append("\",");
            String fromPlatform = DangdangConfig.PlatformConfig.getFromPlatform();
            params.append("\"fromPlatform\":\"").append(fromPlatform).append("\"}");
            params.append("},");
        } else if ("getCartV2".equals(action)) {
            params.append("{");
            params.append("\"action\":\"getCartV2\",");
            String cartId = appInfo.getPaperBookShoppingCartId();
            params.append("\"params\":{\"cartId\":\"").append(cartId).append("\",");
            String fromPlatform = DangdangConfig.PlatformConfig.getFromPlatform();
            params.append("\"fromPlatform\":\"").append(fromPlatform).append("\"}");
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
        parse(jsonResult);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonResult) {
        dealRequestDataFail();
    }

    private void parse(JSONObject jsonResult) {
        if (jsonResult == null) {
            dealRequestDataFail();
        } else {
            try {
                JSONObject resultObject = jsonResult.getJSONObject("result");
                JSONObject getCartObject = resultObject.getJSONObject("getCartV2");
                // No getCartV2 entry means the cart was not queried after the delete. The
                // deleteCart sub-response is fed to setResponseExpCode so that expCode describes
                // its error before 104 is sent. If deleteCart is absent too, toString throws and
                // the catch sends 104.
                if (getCartObject == null) {
                    String respondString = resultObject.getJSONObject(ACTION_DELETE_CART).toString();
                    this.setResponseExpCode(respondString);
                    dealRequestDataFail();
                } else {
                    String respondString = getCartObject.toString();
                    // setResponseExpCode returns the parsed sub-response and updates the status
                    // that isSuccess reads next.
                    jsonResult = (JSONObject) this.setResponseExpCode(respondString);

                    // A failed getCartV2 is still reported through message 103, with a null
                    // holder, so receivers of 103 must null-check the result.
                    if (!this.isSuccess()) {
                        dealRequestDataSuccess(null);
                    } else {
                        // The whole getCartV2 object is mapped onto PaperBookShoppingCartHolder.
                        PaperBookShoppingCartHolder paperBookShoppingCartHolder =
                                JSON.parseObject(jsonResult.toString(), PaperBookShoppingCartHolder.class);
                        dealRequestDataSuccess(paperBookShoppingCartHolder);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dealRequestDataFail();
            }
        }
    }

    private void dealRequestDataSuccess(PaperBookShoppingCartHolder paperBookShoppingCartHolder) {
        if (handler != null) {
            Message m = handler.obtainMessage(103);
            // The action recorded here is always "multiAction", not the name of either sub-action.
            this.result.setAction(getAction());
            this.result.setResult(paperBookShoppingCartHolder);
            m.obj = this.result;
            handler.sendMessage(m);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message m = handler.obtainMessage(104);
            this.result.setExpCode(expCode);
            m.obj = this.result;
            handler.sendMessage(m);
        }
    }
}
