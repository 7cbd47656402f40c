/*
 * Fetches batch-purchase figures for a run of book chapters and reports them to a listener. The
 * run is given by a starting chapter id, a media channel id and a chapter count, which go out as
 * GET parameters. On success the whole response is bound to RequestResult; on failure the "status"
 * field is bound to a ServerStatus where possible. The listener is held weakly, so callbacks stop
 * once it is collected.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@Deprecated
public class BulkPurchaseGetPurchaseInfoRequest extends BaseStringRequest
{
    /**
     * fastjson binds these from the top level of the response by field name. Any field without a
     * matching key keeps its default, 0 for numbers and null for the titles.
     */
    public static class RequestResult implements Serializable
    {
        public int needBuyChapterCount; // 需要购买的章节数
        public int masterAccountMoney; // 主账号零钱余额（折算成云点数）
        public int attachAccountMoney; // 附属（促销）账号零钱余额（折算成云点数）
        public long startChapterId; // 批量购买起点章节id
        public long endChapterId; // 批量购买终点章节id
        public int startIndex; // 批量购买起点章节index
        public int endIndex; // 批量购买终点章节index
        public String startChapterTitle; // 批量购买起点章节名
        public String endChapterTitle; // 批量购买终点章节名
        public int freeChapterCount;
        public int needPay;
    }

    private WeakReference<IRequestListener<RequestResult>> mRequestListener;
    private long mChapterId;
    private long mMediaChannelId;
    private int mChapterCount;

    public BulkPurchaseGetPurchaseInfoRequest(long chapterId, long mediaChannelId, int chapterCount, IRequestListener<RequestResult> requestListener)
    {
        super(500);
        mChapterId = chapterId;
        mMediaChannelId = mediaChannelId;
        mChapterCount = chapterCount;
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
        return "getBatchBuyInfo";
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public void appendParams(StringBuilder sb)
    {
        // All three parameters are always sent, zero values included. The V2 options request, by
        // contrast, drops a channel id that is not positive.
        sb.append("&chapterId=").append(mChapterId);
        sb.append("&mediaChannelId=").append(mMediaChannelId);
        sb.append("&chapterCount=").append(mChapterCount);
    }

    private RequestResult parseResult(JSONObject result)
    {
        return JSON.parseObject(result.toJSONString(), RequestResult.class);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result)
    {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null)
        {
            // parseResult runs only while a listener is still present, so a response nobody will
            // receive is never parsed.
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
                // A null response or an unparsable status yields a null ServerStatus rather than
                // an exception. The listener therefore always gets onRequestFailed.
                serverStatus = result == null ? null : JSON.parseObject(result.getString("status"), IRequestListener.ServerStatus.class);
            }
            catch (Exception ex)
            {
            }

            listener.onRequestFailed(netResult, serverStatus);
        }
    }
}
