/*
 * Fetches a range of a column's activity entries by POST and delivers them to a Handler. It uses
 * the same "column" action and the same body as the column article request. The body is built
 * entirely in getPost, so appendParams is empty. A successful body is bound to this file's
 * ResultHolder, whose list is activityList of ArticleListItem, and sent as message 101. A null or
 * unparseable body, or a failed request, sends message 102 with the inherited result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.util.List;

/**
 * 获取专栏活动信息
 */
public class GetColumnReadActivityRequest extends BaseStringRequest {

    private Handler mHandler;
    public static final String ACTION = "column";
    /**
     * The start and end bounds are posted as given, with no check on order or sign.
     */
    private int mStart;
    private int mEnd;
    /**
     * Posted as text, while ResultHolder reads columnType back as an int.
     */
    private String mColumnType;
    private String mIsFull;


    public GetColumnReadActivityRequest(Handler handler, int start, int end, String columnType, String isFull) {
        mHandler = handler;
        mColumnType = columnType;
        mIsFull = isFull;
        mStart = start;
        mEnd = end;
    }

    /**
     * Fixed order: columnType, start, end, isFull, then a bare isChannel key. For example, start
     * 10 and end 19 give "&start=10&end=19". A null String argument is written as "null" because
     * of string concatenation.
     */
    @Override
    public String getPost() {
        StringBuilder params = new StringBuilder();

        String columnType = ("&columnType=" + mColumnType);
        String start = ("&start=" + mStart);
        String end = ("&end=" + mEnd);
        String isFull = ("&isFull=" + mIsFull);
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
     * Left empty because every parameter is already in the POST body.
     */
    @Override
    public void appendParams(StringBuilder sb) {
    }

    /**
     * Binds the response text to ResultHolder; a null json or any exception while parsing gives
     * null, which sends the caller to dealRequestDataFail.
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
            // The inherited result, now holding the ResultHolder, goes out as obj of message 101.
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
     * Shared by request failure and parse failure; nothing is sent when the Handler is null.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Serializable result filled by fastjson through its bean properties. It has the same column
     * fields as the article variant, but the items arrive in activityList.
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
         * Items are bound to ArticleListItem.
         */
        private List<ArticleListItem> activityList;

        /**
         * Returns the same field as isIsShowHorn(); setIsShowHorn is the only setter for it.
         */
        public boolean isShowHorn() {
            return isShowHorn;
        }

        public List<ArticleListItem> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<ArticleListItem> activityList) {
            this.activityList = activityList;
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
         * Second getter for the isShowHorn field, with the same value as isShowHorn().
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
