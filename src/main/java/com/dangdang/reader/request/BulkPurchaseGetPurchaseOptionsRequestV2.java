/*
 * Fetches the purchase options offered for buying chapters in bulk from a starting chapter, and
 * gives them to a listener as a list of Chapter entries. The success path reads the
 * "chapterCountList" array and falls back to an empty list on any error, so a success callback
 * always carries a non-null list. The failure path passes a parsed ServerStatus, or null. Chapter
 * can be written to and rebuilt from an Android Parcel through ChapterCreator, and the listener is
 * held weakly.
 */
package com.dangdang.reader.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BulkPurchaseGetPurchaseOptionsRequestV2 extends BaseStringRequest
{
    /**
     * One purchase option, bound by fastjson from an entry of the options array. The public
     * no-argument constructor is what that binding uses.
     */
    public static class Chapter implements Parcelable
    {
        public int chapterConnection;
        public String discount;

        public Chapter()
        {

        }

        public static final Parcelable.Creator<Chapter> CREATOR = new ChapterCreator();

        public int describeContents()
        {
            return 0;
        }

        /**
         * The int is written first and then the string. The Parcel constructor reads them back in
         * exactly this order, so changing one side without the other mixes up the fields.
         */
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(chapterConnection);
            dest.writeString(discount);
        }

        Chapter(Parcel in)
        {
            this.chapterConnection = in.readInt();
            this.discount = in.readString();
        }
    }

    /**
     * Gives Parcelable.Creator access to the package-private Parcel constructor of Chapter;
     * newArray only allocates an empty array of the given size.
     */
    private static class ChapterCreator implements Parcelable.Creator<Chapter>
    {
        public Chapter createFromParcel(Parcel in)
        {
            return new Chapter(in);
        }

        public Chapter[] newArray(int size)
        {
            return new Chapter[size];
        }
    }

    public static class RequestResult implements Serializable
    {
        public List<Chapter> mPurchaseOptions;
    }

    private WeakReference<IRequestListener<RequestResult>> mRequestListener;
    private long mChapterId;
    private long mMediaChannelId;

    public BulkPurchaseGetPurchaseOptionsRequestV2(long chapterId, long mediaChannelId, IRequestListener<RequestResult> requestListener)
    {
        super(500);
        mChapterId = chapterId;
        mMediaChannelId = mediaChannelId;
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
        return "getNeedBuyChapterCountV2";
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public void appendParams(StringBuilder sb)
    {
        sb.append("&chapterId=").append(mChapterId);

        // A channel id of zero or below is left out of the query entirely rather than sent as 0.
        if (mMediaChannelId > 0)
        {
            sb.append("&mediaChannelId=").append(mMediaChannelId);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result)
    {
        IRequestListener<RequestResult> listener = mRequestListener.get();

        if (listener != null)
        {
            // The result object is created before parsing, so the listener receives one even when
            // the array cannot be read.
            RequestResult requestResult = new RequestResult();
            try
            {
                // If result is null or the key is missing, getJSONArray gives null and toString
                // throws. The catch then logs the error and substitutes an empty list.
                requestResult.mPurchaseOptions = JSON.parseArray(result.getJSONArray("chapterCountList").toString(), Chapter.class);
            }
            catch (Exception e)
            {
                LogM.e(e.toString());
                requestResult.mPurchaseOptions = new ArrayList<Chapter>();
            }

            listener.onRequestSuccess(netResult, requestResult);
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
                // Any failure to read or bind "status" is swallowed here, leaving serverStatus
                // null for the listener.
                serverStatus = result == null ? null : JSON.parseObject(result.getString("status"), IRequestListener.ServerStatus.class);
            }
            catch (Exception ex)
            {
            }

            listener.onRequestFailed(netResult, serverStatus);
        }
    }
}
