/*
 * Builds the POST body that adds products to a shopping cart, and reports the outcome to a
 * Handler. isPaperBook decides the action name, the parameter names and which stored cart id is
 * read and written, so getAction and getParams must agree on it. On success the returned cartId is
 * stored in AppInfo unless the purchase is one-key buy, then posted with message code 101. On
 * failure, code 102 is posted with the inherited expCode. getPost rebuilds the body from the
 * fields on every call.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 加入购物车
 */
public class AppendShoppingCartRequest extends BaseStringRequest {
    /**
     * ACTION.
     */
    public static final String ACTION_APPEND_PAPER_BOOK_TO_SHOPPING_CART = "appendCart";
    public static final String ACTION_APPEND_EBOOK_TO_SHOPPING_CART = "appendShoppingCart";
    /**
     * 产品ID.
     */
    private String productIds;
    /**
     * 是否是纸质书.
     */
    private boolean isPaperBook;
    /**
     * 是否是一键购买
     */
    private boolean isOneKeyBuy;
    /**
     * 用于回调.
     */
    private Handler handler;
    private String cId;

    /**
     * 加入购物车.
     */
    public AppendShoppingCartRequest(String productIds, boolean isPaperBook, boolean isOneKeyBuy, String cId,
                                     Handler handler) {
        this.productIds = productIds;
        this.isPaperBook = isPaperBook;
        this.isOneKeyBuy = isOneKeyBuy;
        this.handler = handler;
        // A null or empty cId is replaced with "", so the paper-book body sends "&cId=" rather
        // than "&cId=null" from string concatenation.
        this.cId = TextUtils.isEmpty(cId)?"":cId;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * 获得请求参数.
     */
    private String getParams() {
        StringBuilder sb = new StringBuilder();
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        // Paper books send the ids as productIds together with the cart id, flags, cId and
        // platform. Electronic books send the same string as productArray with only the
        // electronic-book cart id. In both cases the cart id is the one saved by
        // dealRequestDataSuccess after an earlier add.
        if (isPaperBook) {
            sb.append("&productIds=" + productIds);
            sb.append("&cartId=" + appInfo.getPaperBookShoppingCartId());
            sb.append("&isPaperBook=" + true);
            sb.append("&isOneKeyBuy=" + isOneKeyBuy);
            sb.append("&cId=" + cId);
            sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
        } else {
            sb.append("&productArray=" + productIds);
            sb.append("&cartId=" + appInfo.getEBookShoppingCartId());
        }
        // 电商的统计，不是一键购买 拼接“&tradeType=cart”，并且添加电商的统计参数
        String buyBookStatistics = BuyBookStatisticsUtil.getInstance()
                .getStatisticsParam();
        // Statistics are appended only when they are non-empty. tradeType=cart is added only for
        // ordinary adds, so a one-key buy with statistics gets the statistics string alone.
        if (!TextUtils.isEmpty(buyBookStatistics)) {
            if (!isOneKeyBuy) {
                sb.append("&tradeType=cart");
            }
            sb.append(buyBookStatistics);
        }
        return sb.toString();
    }

    /**
     * 获得action
     */
    @Override
    public String getAction() {

        // appendCart pairs with the paper-book parameters and appendShoppingCart with the
        // productArray parameters built in getParams.
        return isPaperBook ? ACTION_APPEND_PAPER_BOOK_TO_SHOPPING_CART
                : ACTION_APPEND_EBOOK_TO_SHOPPING_CART;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {

        return RequestConstant.HttpMode.POST;
    }

    /**
     * Left empty because every parameter travels in the POST body returned by getPost.
     */
    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject bodyJson) {
        // cartId can be null when there is no body, so a null can reach AppInfo and the handler.
        String cartId = parse(bodyJson);
        // 加入购物车成功
        dealRequestDataSuccess(cartId);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject bodyJson) {
        // 加入购物车失败
        dealRequestDataFail();
    }

    /**
     * 解析返回的数据.
     */
    private String parse(JSONObject bodyJson) {
        // The result is null when there is no body, and "" when the body exists but reading cartId
        // throws. Otherwise it is whatever getString returns for that key.
        String cartId = null;
        if (bodyJson != null) {
            cartId = "";
            try {
                cartId = isPaperBook ? bodyJson.getString("cartId") : bodyJson.getString("cartId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cartId;
    }

    /**
     * 加入购物车成功
     */
    private void dealRequestDataSuccess(String cartId) {
        // 一键购买流程中不保存cartId
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        // One-key purchases skip storing, so their cart id does not replace the one later ordinary
        // adds send. A paper-book cart id is also flagged as temporary when it was obtained while
        // no user was logged in.
        if (!isOneKeyBuy) {
            if (isPaperBook) {
                appInfo.setPaperBookShoppingCartId(cartId);
                AccountManager accountManager = new AccountManager(DDApplication.getApplication());
                if (accountManager.isLogin())
                    appInfo.setPaperBookShoppingCartIdIsTemp(false);
                else
                    appInfo.setPaperBookShoppingCartIdIsTemp(true);
            } else {
                appInfo.setEBookShoppingCartId(cartId);
            }
        }
        if (handler != null) {
            // Code 101 marks success. The message carries the inherited result object with the
            // parsed cart id set.
            Message msg = handler.obtainMessage(101);
            result.setResult(cartId);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 加入购物车失败
     */
    private void dealRequestDataFail() {
        if (handler != null) {
            // Code 102 marks failure, and the inherited expCode travels inside the result object.
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }


}
