/*
 * Looks up the e-book media for a sale id and passes the first media item to a BuyBookController
 * to start the purchase. buy() creates the result handler, sends a GetEbookMediaRequest through
 * the activity and shows a loading animation. The reply reaches BuyResultHandler, which calls
 * callBack with either the first media or a failure. callBack hides the loading animation on both
 * paths before buying or showing an error toast.
 */
package com.dangdang.reader.handle;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.BuyBookController;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BuyBookHandle {
    private Handler mHandler;
    private BaseReaderActivity activity;
    private String saleId, mediaId;
    /**
     * requestCode is passed on unchanged to the BuyBookController.
     */
    private int requestCode, from;
    private ViewGroup rootView;

    public BuyBookHandle(BaseReaderActivity activity, String saleId, String mediaId, int requestCode, int from, ViewGroup rootView) {
        this.activity = activity;
        this.saleId = saleId;
        this.mediaId = mediaId;
        this.requestCode = requestCode;
        this.from = from;
        this.rootView = rootView;
    }

    public void buy() {
        // A fresh handler is made on each buy() call, and each one holds this object only weakly.
        mHandler = new BuyResultHandler(this);
        GetEbookMediaRequest request = new GetEbookMediaRequest(saleId, mHandler);
        activity.sendRequest(request);
        activity.showGifLoadingByUi();
    }

    private static final class BuyResultHandler extends Handler {
        private final WeakReference<BuyBookHandle> handleRef;

        BuyResultHandler(BuyBookHandle handle) {
            this.handleRef = new WeakReference<BuyBookHandle>(handle);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public final void handleMessage(Message msg) {
            BuyBookHandle handle = handleRef.get();
            if (handle != null) {
                RequestResult mRequestResult = (RequestResult) msg.obj;
                switch (msg.what) {
                case 101:
                    StoreSale sale = (StoreSale)mRequestResult.getResult();
                    if (sale != null) {
                        List<StoreEBook> medias = sale.getMediaList();
                        // Only the first media of the sale is used. A null sale, a null list or an
                        // empty list all lead to the failure callback.
                        if (medias != null && medias.size() > 0) {
                            handle.callBack(true, sale.getMediaList().get(0));
                        } else {
                            handle.callBack(false, null);
                        }
                    } else {
                        handle.callBack(false, null);
                    }
                    break;
                case 102:
                    handle.callBack(false, null);
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * On success, sets the statistics show type, show type id and trade type before creating the
     * controller. It then calls dealBuy on a one-element list, passing the 0 argument and rootView
     * through as they are.
     */
    public void callBack(boolean success, StoreEBook media) {
        activity.hideGifLoadingByUi();
        if (success) {
            BuyBookStatisticsUtil.getInstance().setShowType("read");
            BuyBookStatisticsUtil.getInstance().setShowTypeId("");
            BuyBookStatisticsUtil.getInstance().setTradeType("read");
            ArrayList<StoreEBook> medias = new ArrayList<StoreEBook>();
            medias.add(media);
            BuyBookController controller = new BuyBookController(activity, medias, requestCode, 0, rootView);
            controller.dealBuy();
        } else {
            // Failure toast saying the checkout information could not be obtained.
            activity.showToast("获取结算信息失败！");
        }
    }
}
