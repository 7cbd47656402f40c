/*
 * Loads the paper book shopping cart by POSTing the stored cart id from AppInfo to the getCartV2
 * action, with gzip requested. If the user is logged in but the stored id is still marked
 * temporary, the id is sent as sync_customer_id instead of cartId. A parsed
 * PaperBookShoppingCartHolder then overwrites the stored cart id and sets the temporary flag from
 * the login state, so the next call picks its parameter from the new values. The handler gets
 * message 101 or 102, each carrying the inherited result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartHolder;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetCartRequest extends BaseStringRequest {
    public static final String ACTION_GET_CART = "getCartV2";
    private Handler handler;

    public GetCartRequest(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isHoldSame() {
        return false;
    }

    @Override public String getPost() {
        return getParams();
    }

    private String getParams() {
        StringBuilder builder = new StringBuilder();
        AppInfo info = new AppInfo(DDApplication.getApplication());
        AccountManager manager = new AccountManager(DDApplication.getApplication());
        // A temporary id is one stored while logged out. Example: after logged-out use the flag is
        // true, so the first call after login sends sync_customer_id. The response's cartId is
        // then stored and the flag cleared, so later calls send cartId.
        if (manager.isLogin() && info.getPaperBookShoppingCartIdIsTemp()) {
            builder.append("&sync_customer_id=" + info.getPaperBookShoppingCartId());
        }
        else {
            builder.append("&cartId=" + info.getPaperBookShoppingCartId());
        }
        builder.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
        builder.append("&gzip=yes");
        return builder.toString();
    }

    @Override public String getAction() {
        return ACTION_GET_CART;
    }

    /**
     * Every parameter goes in the POST body built by getParams, so nothing is added to the URL.
     */
    @Override public void appendParams(StringBuilder urlStr) {
    }

    @Override public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        PaperBookShoppingCartHolder w = parse(jo);
        // A null or unparseable body counts as failure and leaves the stored cart id untouched.
        if (w == null) {
            dealRequestDataFail();
        }
        else {
            // The server's cart id is stored before the handler is notified.
            AppInfo info = new AppInfo(DDApplication.getApplication());
            info.setPaperBookShoppingCartId(w.getCartId());
            AccountManager am = new AccountManager(DDApplication.getApplication());
            // The flag records whether the id was obtained while logged out, and getParams reads
            // it on the next call.
            if (am.isLogin()) {
                info.setPaperBookShoppingCartIdIsTemp(false);
            }
            else {
                info.setPaperBookShoppingCartIdIsTemp(true);
            }
            dealRequestDataSuccess(w);
        }
    }

    @Override protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        dealRequestDataFail();
    }

    private PaperBookShoppingCartHolder parse(JSONObject jo) {
        // Returns null for a null body, or when fastjson throws, in which case the stack trace is
        // printed.
        PaperBookShoppingCartHolder w = null;
        if (jo != null) {
            try {
                String json = jo.toString();
                w = JSON.parseObject(json, PaperBookShoppingCartHolder.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }

    private void dealRequestDataSuccess(PaperBookShoppingCartHolder w) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(w);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Copies the inherited expCode into the result so the handler can read the failure
            // code.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
