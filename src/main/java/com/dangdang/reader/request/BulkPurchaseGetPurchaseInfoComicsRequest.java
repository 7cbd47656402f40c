/*
 * Asks the server for the batch-purchase figures for a set of comic chapters and reports them to a
 * listener. appendParams joins the chapter ids into one underscore-separated GET parameter. On
 * success the whole response is bound to RequestResult; on failure the response's "status" field
 * is bound to a ServerStatus if it can be. The listener is held only weakly, so once it has been
 * collected both callbacks do nothing.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BulkPurchaseGetPurchaseInfoComicsRequest extends BaseStringRequest
{
    /**
     * fastjson fills these fields by matching response keys to field names, so renaming a field
     * silently stops it from being set, and it keeps its default of 0.
     */
    public static class RequestResult implements Serializable
    {
        public int needBuyChapterCount; // 需要购买的章节数
        public int masterAccountMoney; // 主账号零钱余额（折算成云点数）
        public int attachAccountMoney; // 附属（促销）账号零钱余额（折算成云点数）
        public int freeChapterCount; // 免费章节数
        public int needPay; // 应该支付云点数（折算成云点数）
    }

    /**
     * A weak reference keeps a pending request from holding its caller in memory, so the caller
     * must keep its own strong reference to the listener to receive any callback.
     */
    private WeakReference<IRequestListener<RequestResult>> mRequestListener;
    private List<String> mListChapterID = new ArrayList<String>();

    public BulkPurchaseGetPurchaseInfoComicsRequest(List<String> listChapterID, IRequestListener<RequestResult> requestListener)
    {
        super(500);
        mListChapterID = listChapterID;
        mRequestListener = new WeakReference<IRequestListener<RequestResult>>(requestListener);
        init();
    }

    private void init()
    {
        setToMainThread(true);
    }

    @Override
    public String getAction()
    {
        return "getBatchBuyInfoForCartoon";
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public void appendParams(StringBuilder sb)
    {
        sb.append("&chapterIds=").append(getChapterIDs());
    }

    private RequestResult parseResult(JSONObject result)
    {
        // The whole top-level response object is bound, not a nested field, so the figures must
        // sit at the top level of the reply.
        return JSON.parseObject(result.toJSONString(), RequestResult.class);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result)
    {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null)
        {
            listener.onRequestSuccess(netResult, parseResult(result));
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result)
    {
        IRequestListener<RequestResult> listener = mRequestListener.get();

        if (listener != null)
        {
            IRequestListener.ServerStatus serverStatus = null;
            try
            {
                // A null response, a missing status or a status that fails to bind all leave
                // serverStatus null. The listener is still told of the failure in each case.
                serverStatus = result == null ? null : JSON.parseObject(result.getString("status"), IRequestListener.ServerStatus.class);
            }
            catch (Exception ex)
            {
            }

            listener.onRequestFailed(netResult, serverStatus);
        }
    }

    /**
     * Null ids are skipped. An underscore follows each id unless the position indexOf finds for it
     * is the last one in the list. For example, ["11", "12", "13"] gives "11_12_13".
     */
    private String getChapterIDs()
    {
        String strChapterIDs = "";

        for (String chapterID : mListChapterID)
        {
            if (chapterID != null)
            {
                strChapterIDs = strChapterIDs + chapterID;

                int index = mListChapterID.indexOf(chapterID);

                if (index != (mListChapterID.size() - 1))
                {
                    strChapterIDs = strChapterIDs + "_";
                }
            }
        }

        return strChapterIDs;
    }
}
