/*
 * Fetches a range of a column's articles by POST and hands the parsed page to a Handler. getPost
 * builds the whole body from the constructor values, getHttpMode selects POST, and appendParams
 * therefore adds nothing. On success the JSON is bound to the nested ResultHolder, stored in the
 * inherited result and sent as message 101. A null or unparseable body, or a failed request, goes
 * through dealRequestDataFail, which sends message 102 carrying the same result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.home.domain.HomeDigestListHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.util.List;

/**
 * 专栏接口
 */

public class GetColumnArticleRequest extends BaseStringRequest {

    private Handler mHandler;
    public static final String ACTION = "column";
    /**
     * mStart and mEnd are sent unchanged as start and end; nothing checks their order or sign.
     */
    private int mStart;
    private int mEnd;
    /**
     * Sent as text, while ResultHolder reads columnType back as an int.
     */
    private String mColumnType;
    private String mIsFull;


    public GetColumnArticleRequest(Handler handler, int start, int end, String columnType, String isFull) {
        mHandler = handler;
        mColumnType = columnType;
        mIsFull = isFull;
        mStart = start;
        mEnd = end;
    }

    /**
     * Writes the parameters in a fixed order: columnType, start, end, isFull, isChannel. For
     * example, start 0 and end 9 give "&start=0&end=9". Because string concatenation is used, a
     * null columnType or isFull is written as the text "null".
     */
    @Override
    public String getPost() {
        StringBuilder params = new StringBuilder();

        String columnType = ("&columnType=" + mColumnType);
        String start = ("&start=" + mStart);
        String end = ("&end=" + mEnd);
        String isFull = ("&isFull=" + mIsFull);
        // A bare key with no "=" or value.
        String isChannel = ("&isChannel");


        params.append(columnType);
        params.append(start);
        params.append(end);
        params.append(isFull);
        params.append(isChannel);
        return params.toString();
    }


    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Left empty because every parameter travels in the body built by getPost.
     */
    @Override
    public void appendParams(StringBuilder sb) {
    }

    /**
     * Re-serializes the JSONObject and binds it to ResultHolder; a null json or any parse
     * exception returns null, which sends the caller down the failure path.
     */
    private ResultHolder parseData(JSONObject json) {
        ResultHolder resultHolder = null;
        try {
            resultHolder = (json == null) ? null : JSON.parseObject(json.toString(), ResultHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultHolder;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult cmd, JSONObject json) {
        ResultHolder resultHolder = parseData(json);
        if (resultHolder != null) {
            result.setResult(resultHolder);
            // The inherited result, now holding the ResultHolder, travels as the message's obj.
            Message msg = mHandler.obtainMessage(101, result);
            mHandler.sendMessage(msg);
        } else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult cmd, JSONObject json) {
        dealRequestDataFail();
    }

    /**
     * Runs for both failed requests and unparseable bodies; it returns without sending when there
     * is no Handler.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Serializable page of a column, filled by fastjson from the response through its bean
     * properties. Besides the column's own fields it carries the digest entries of the page in
     * digestList.
     */
    public static class ResultHolder implements Serializable {

        private String columnCode;
        private long columnEndTime;
        private int columnType;
        private int count;
        private String currentDate;

        private int total;
        private String icon;
        private boolean isShowHorn;
        private String name;
        private String systemDate;
        private String tips;
        /**
         * Entries reuse the DigestListEntity type from HomeDigestListHolder.
         */
        private List<HomeDigestListHolder.DigestListEntity> digestList;

        /**
         * Both this method and isIsShowHorn() below return the same field.
         */
        public boolean isShowHorn() {
            return isShowHorn;
        }

        public List<HomeDigestListHolder.DigestListEntity> getDigestList() {
            return digestList;
        }

        public void setDigestList(List<HomeDigestListHolder.DigestListEntity> digestList) {
            this.digestList = digestList;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }


        public void setColumnCode(String columnCode) {
            this.columnCode = columnCode;
        }

        public void setColumnEndTime(long columnEndTime) {
            this.columnEndTime = columnEndTime;
        }

        public void setColumnType(int columnType) {
            this.columnType = columnType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCurrentDate(String currentDate) {
            this.currentDate = currentDate;
        }

        public String getColumnCode() {
            return columnCode;
        }

        public long getColumnEndTime() {
            return columnEndTime;
        }

        public int getColumnType() {
            return columnType;
        }

        public int getCount() {
            return count;
        }

        public String getCurrentDate() {
            return currentDate;
        }


        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIsShowHorn(boolean isShowHorn) {
            this.isShowHorn = isShowHorn;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSystemDate(String systemDate) {
            this.systemDate = systemDate;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Same value as isShowHorn(); there is a single setter, setIsShowHorn, for both getters.
         */
        public boolean isIsShowHorn() {
            return isShowHorn;
        }

        public String getName() {
            return name;
        }

        public String getSystemDate() {
            return systemDate;
        }

        public String getTips() {
            return tips;
        }
    }


}
