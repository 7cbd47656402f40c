/*
 * Fetches the customer's subscription list and, when syncing the shelf, folds the subscription
 * counts into the local shelf books. The one-argument constructor sets only the Handler and leaves
 * syncing off. The four-argument constructor also supplies the Context and ShelfBook list that
 * setIndex needs. onRequestSuccess binds mediaList to SubscriptionEBook objects, runs setIndex
 * when syncing with the number of updated books in arg1, and posts message 101. Failure posts
 * message 102 with expCode.
 */
package com.dangdang.reader.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.shelf.domain.SubscriptionEBook;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GetCustomerSubscriptionRequest extends BaseStringRequest {
    public static final String ACTION = "getCustomerSubscriptionList";

    private Handler handler;
    private boolean isSyncShelf;
    private Context mContext;
    /**
     * Shelf books to match against the server list; setIndex changes matching entries in place.
     */
    private List<ShelfBook> mList;

    public GetCustomerSubscriptionRequest(Handler handler) {
        this.handler = handler;
    }

    public GetCustomerSubscriptionRequest(Context ctx , Handler handler,
                                          boolean isSyncShelf,List<ShelfBook> list) {
        this.handler = handler;
        this.isSyncShelf = isSyncShelf;
        this.mContext = ctx;
        this.mList = list;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * No extra parameters are sent for this action.
     */
    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult cmd,
                                    JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            List<SubscriptionEBook> mlist = JSON.parseArray(
                    json.getString("mediaList"), SubscriptionEBook.class);
            if (isSyncShelf) {
               // Without syncing, arg1 keeps the value it had when the message was obtained.
               msg.arg1 = setIndex(mlist);
            }
            result.setResult(mlist);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds a map from mediaId to count and isFull for entries whose subscription count is above
     * zero; a repeated mediaId keeps its last entry. Each shelf book found in the map gets the
     * count, has its server last index set to its local last index plus the count (local 12 and
     * count 3 give 15), and takes the isFull value. Matched books are then persisted. Returns how
     * many books were updated, or 0 when none matched or any exception occurred.
     */
    private int setIndex(List<SubscriptionEBook> l) {

        try {
            List<ShelfBook> shelfList = new LinkedList<ShelfBook>();
            HashMap<String, SubscriptionIndex> sublist = new HashMap<String, GetCustomerSubscriptionRequest.SubscriptionIndex>();
            for (int i = 0; i < l.size(); i++) {
                if(l.get(i).getSubscriptionCount() > 0 ){
                    SubscriptionIndex subinfo = new SubscriptionIndex();
                    subinfo.subscrCount = l.get(i).getSubscriptionCount();
                    subinfo.isFull = l.get(i).getIsFull();
                    sublist.put(l.get(i).getMediaId(), subinfo);
                }
            }
            for (ShelfBook book : mList) {
                SubscriptionIndex subInfo = sublist.get(book.getMediaId());
                if (subInfo != null) {
                    shelfList.add(book);
                    book.setSubscriptionCount(subInfo.subscrCount);
                    book.setServerLastIndexOrder(book.getLocalLastIndexOrder() + subInfo.subscrCount);
                    book.setIsFull(subInfo.isFull);
                }
            }

            // The database is written only when at least one book matched.
            if (!shelfList.isEmpty()) {
                ShelfBookDao2
                        .getInstance(mContext).updateServerMax(shelfList);
                return shelfList.size();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult cmd,
                                   JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }



    /**
     * 订阅数量与是否完结
     */
    final class SubscriptionIndex {
        int subscrCount;
        int isFull;

    }


}
