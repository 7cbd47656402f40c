/*
 * Sends a signed POST that buys e-books through virtual payment. The constructor captures the
 * product ids, day count, borrow flag, timestamp, source platform, signature and refer type, and
 * getPost turns them into a form body with statistics parameters added at the end. On success the
 * JSON response is deserialized with fastjson into EbookVirtualPayment and posted to the handler
 * as what 101, held in the inherited result object. A null response, an unsuccessful status, a
 * parse exception or a network failure each end in dealRequestDataFail, which posts what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class PurchaseEbookVirtualPaymentRequest extends BaseStringRequest {
    private Handler mHandler;
    private String mProductIds;
    private int mDayNum;
    private boolean mIsAppendBorrow;
    private String mTimestamp;
    private String mFromUrl;
    private String mSign;
    private String mReferType;
    public static final String ACTION = "purchaseEbookVirtualPayment";

    public PurchaseEbookVirtualPaymentRequest(Handler handler, String productIds, int dayNum, boolean isAppendBorrow, String timestamp,
                                              String fromUrl, String sign, String referType) {
        super(30000);
        this.mHandler = handler;
        this.mProductIds = productIds;
        this.mDayNum = dayNum;
        this.mIsAppendBorrow = isAppendBorrow;
        this.mTimestamp = timestamp;
        this.mFromUrl = fromUrl;

        // An empty or null sign is stored as an empty string, so the body carries "sign=" rather
        // than "sign=null". A non-empty sign goes through the inherited encode and is then
        // trimmed.
        if (TextUtils.isEmpty(sign)) {
            this.mSign = "";
        } else {
            try {
                this.mSign = encode(sign).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mReferType = referType;
    }

    /**
     * All parameters travel in the POST body built by getPost, so nothing is added here.
     */
    @Override
    public void appendParams(StringBuilder params) {
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        // HTTPS is used only when the configuration reports the online environment; every other
        // environment uses plain HTTP.
        return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
    }

    @Override
    public RequestConstant.Priority getPriority() {
        return RequestConstant.Priority.LOW;
    }

    @Override
    public RequestConstant.DataType getDataType() {
        return RequestConstant.DataType.TEXT;
    }

    @Override
    public String getPost() {
        // Every pair is prefixed with "&", so the body starts with "&productArray=". For example,
        // productIds "p1,p2", dayNum 7 and isAppendBorrow false give
        // "&productArray=p1,p2&dayNum=7&isAppendBorrow=false&timestamp=...". Values other than
        // sign are appended as given, and a null field becomes the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("&productArray=" + mProductIds);
        sb.append("&dayNum=" + mDayNum);
        sb.append("&isAppendBorrow=" + mIsAppendBorrow);
        sb.append("&timestamp=" + mTimestamp);
        sb.append("&fromPlatform=" + mFromUrl);
        sb.append("&sign=" + mSign);
        sb.append("&referType=" + mReferType);

        // The statistics string is appended as is, with no separator added, so its own text
        // decides how it joins the last pair. It is left out when empty.
        if (!TextUtils.isEmpty(BuyBookStatisticsUtil.getInstance().getStatisticsParam())) {
            sb.append(BuyBookStatisticsUtil.getInstance().getStatisticsParam());
        }

        return sb.toString();
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        // parseData returns null for every kind of bad response, so this single check sends all of
        // them to the failure message.
        EbookVirtualPayment ebookVirtualPayment = parseData(responseString);
        if (ebookVirtualPayment == null) {
            dealRequestDataFail();
        } else {
            // The parsed payment is set on the inherited result, and that result becomes msg.obj,
            // so the receiver reads the payment through the result object.
            this.result.setResult(ebookVirtualPayment);
            Message message = mHandler.obtainMessage(101, this.result);
            mHandler.sendMessage(message);
        }
    }

    private EbookVirtualPayment parseData(JSONObject responseString) {
        EbookVirtualPayment ebookVirtualPayment = null;
        try {
            if (responseString == null) {
                ebookVirtualPayment = null;
            } else if (!isSuccess()) {
                ebookVirtualPayment = null;
            } else {
                ebookVirtualPayment = JSON.parseObject(responseString.toString(), EbookVirtualPayment.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ebookVirtualPayment;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        dealRequestDataFail();
    }

    /**
     * The failure message is skipped when no handler was given. It carries the result object as it
     * stands, without setting expCode on it.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(102);
            message.obj = this.result;
            mHandler.sendMessage(message);
        }
    }
}
