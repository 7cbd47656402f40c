/*
 * Gathers the data for an e-book detail page in one "multiAction" POST with gzip. Four independent
 * actions go in "noDependActions": getMedia, queryArticleListV2, getMediaRecmdWords and
 * getMediaExpand. parser requires getMedia to succeed and its "mediaSale" to map onto StoreSale;
 * without that it returns null and message 102 is sent. The other three sections are optional and
 * each fills one part of StoreSaleDetailHolder when its own status is successful. The holder is
 * then posted as message 101.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarHolder;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.store.domain.StoreSaleDetailHolder;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class MultiGetEBookDetailRequest extends BaseStringRequest {
    private Handler handler;
    private String mediaId;
    private String saleId;
    private String mOrderSource;

    private static final String ACTION_GETMEDIA = "getMedia";
    private static final String ACTION_QUERY_ARTICLE_LIST_V2 = "queryArticleListV2";
    private static final String ACTION_GET_MEDIA_EXPAND = "getMediaExpand";

    public MultiGetEBookDetailRequest(String saleId, String mediaId, String orderSource, Handler handler) {
        super();
        this.saleId = saleId;
        this.mediaId = mediaId;
        this.handler = handler;
        this.mOrderSource = orderSource;
    }

    @Override
    public String getPost() {
        // Only the last fragment, getMediaExpand, lacks a trailing comma, so it must stay last for
        // the array to be valid JSON.
        StringBuilder params = new StringBuilder();
        params.append("&field={\"noDependActions\":[");
        params.append(getParams(ACTION_GETMEDIA));
        params.append(getParams(ACTION_QUERY_ARTICLE_LIST_V2));
        params.append(getParams("getMediaRecmdWords"));
        params.append(getParams(ACTION_GET_MEDIA_EXPAND));
        params.append("]}");
        params.append("&gzip=yes");
        return params.toString();
    }

    private String getParams(String action) {
        StringBuilder params = new StringBuilder();
        // saleId and mediaId are written unquoted, as JSON numbers, while orderSource is quoted.
        // Each optional field ends with a comma because "refAction" always closes the object. With
        // saleId "123" and the others empty, the params begin {"saleId":123, followed by the
        // statistics text and then "refAction":"browse"}.
        if (ACTION_GETMEDIA.equals(action)) {
            params.append("{");
            params.append("\"action\":\"").append(ACTION_GETMEDIA).append("\",");
            params.append("\"params\":{");
            if (!TextUtils.isEmpty(saleId)) {
                params.append("\"saleId\":").append(saleId).append(",");
            }
            if (!TextUtils.isEmpty(mediaId)) {
                params.append("\"mediaId\":").append(mediaId).append(",");
            }
            if (!TextUtils.isEmpty(mOrderSource)) {
                params.append("\"orderSource\":\"").append(mOrderSource).append("\",");
            }
            // Whatever the statistics helper returns is placed inside the params object, just
            // before refAction.
            params.append(BuyBookStatisticsUtil.getInstance().getStatisticsParamJson());
            params.append("\"refAction\":\"browse\"}");
            params.append("},");
        } else if (ACTION_QUERY_ARTICLE_LIST_V2.equals(action)) {
            params.append("{");
            params.append("\"action\":\"").append(ACTION_QUERY_ARTICLE_LIST_V2).append("\",");
            // Unlike getMedia, mediaId is quoted here and sent under the key objectId.
            params.append("\"params\":{\"objectId\":\"").append(mediaId).append("\"}");
            params.append("},");
        } else if ("getMediaRecmdWords".equals(action)) {
            params.append("{");
            params.append("\"action\":\"").append("getMediaRecmdWords").append("\",");
            params.append("\"params\":{");
            // The recommendation range is fixed from "0" to "2", both sent as strings.
            params.append("\"mediaId\":\"").append(mediaId).append("\"").append(",");
            params.append("\"start\":\"").append("0").append("\",");
            params.append("\"end\":\"").append("2");
            params.append("\"}");
            params.append("},");
        } else if (ACTION_GET_MEDIA_EXPAND.equals(action)) {
            params.append("{");
            params.append("\"action\":\"getMediaExpand\",");
            params.append("\"params\":{");
            // With both ids set this produces {"saleId":5,"mediaId":7}; with both empty it
            // produces {}.
            if (!TextUtils.isEmpty(saleId)) {
                params.append("\"saleId\":").append(saleId).append(TextUtils.isEmpty(mediaId) ? "" : ",");
            }
            if (!TextUtils.isEmpty(mediaId)) {
                // mediaId has no trailing comma because it is the last field. With an empty
                // mediaId, saleId is written without a comma so the object stays valid.
                params.append("\"mediaId\":").append(mediaId);
            }
            params.append("}");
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
        StoreSaleDetailHolder storeSale_ = parser(jsonResult);
        // A null holder means the response was null, getMedia failed, or the sale data could not
        // be mapped.
        if (storeSale_ == null) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(storeSale_);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonResult) {
        dealRequestDataFail();
    }

    private StoreSaleDetailHolder parser(JSONObject jsonResult) {
        if (jsonResult == null) {
            return null;
        }
        StoreSaleDetailHolder saleBarHolder = null;
        try {
            JSONObject resultObject = jsonResult.getJSONObject("result");
            jsonResult = resultObject.getJSONObject(ACTION_GETMEDIA);
            // isSuccess reflects only the latest setResponseExpCode call, so each section checks
            // it right after its own call. Once the method finishes, expCode describes the last
            // section processed.
            jsonResult = (JSONObject) this.setResponseExpCode(jsonResult.toString());
            if (!this.isSuccess()) {
                return null;
            }

            // If mediaSale is missing or cannot be mapped, the exception occurs before the holder
            // exists, so the method returns null.
            StoreSale storeSale_ = JSON.parseObject(jsonResult.getJSONObject("mediaSale").toString(), StoreSale.class);
            saleBarHolder = new StoreSaleDetailHolder();
            saleBarHolder.setStoreSale(storeSale_);

            // From here on the holder already exists. If a later section is missing and throws,
            // the catch returns the holder filled so far, and the request is still reported as a
            // success.
            jsonResult = resultObject.getJSONObject(ACTION_QUERY_ARTICLE_LIST_V2);
            jsonResult = (JSONObject) this.setResponseExpCode(jsonResult.toString());
            if (this.isSuccess()) {// 可以没有书评
                BarHolder barHolder = JSON.parseObject(jsonResult.toString(), BarHolder.class);
                saleBarHolder.setBarHolder(barHolder);
            }

            jsonResult = resultObject.getJSONObject("getMediaRecmdWords");
            jsonResult = (JSONObject) this.setResponseExpCode(jsonResult.toString());
            if (this.isSuccess()) {
                // The recommendations sit in a nested "result" array. When that array is absent or
                // empty, the recommend list stays unset.
                JSONArray jsonArray = jsonResult.getJSONArray("result");
                if (jsonArray != null && jsonArray.size() > 0) {
                    ArrayList<BookUserRecommendData> list = new ArrayList<BookUserRecommendData>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        BookUserRecommendData bookUserRecommendData2 = JSON.parseObject(((JSONObject) jsonArray.get(i)).toString(), BookUserRecommendData.class);
                        list.add(bookUserRecommendData2);
                    }
                    saleBarHolder.setRecommendList(list);
                }
            }

            jsonResult = resultObject.getJSONObject(ACTION_GET_MEDIA_EXPAND);
            jsonResult = (JSONObject) this.setResponseExpCode(jsonResult.toString());
            if (this.isSuccess()) {
                // The download count is read only when getMediaExpand reports success; otherwise
                // the holder keeps its default.
                long downloads = jsonResult.getLong("downloads");
                saleBarHolder.setDownloads(downloads);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return saleBarHolder;
    }

    private void dealRequestDataSuccess(StoreSaleDetailHolder saleBarHolder) {
        if (handler != null) {
            Message m = handler.obtainMessage(101);
            this.result.setResult(saleBarHolder);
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
