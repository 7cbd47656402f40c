/*
 * Turns the order answer into the next network call of a purchase stream. It reads the order key
 * from the EBookOrderHolder and builds a DRM ciphertext for the book list. If that works it
 * returns the virtual-payment purchase Observable; otherwise it returns an error Observable, so
 * the stream goes to onError.
 */
package com.dangdang.reader.store;

import android.text.TextUtils;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DangdangConfig;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * Transform the order result to a DRM-encrypted virtual payment request<br>
 * If there's no error, start the purchase process at last
 */
final class EbookPurchaseMapper implements Func1<RequestResult, Observable<RequestResult<EbookVirtualPayment>>> {

    final StoreConinueBorrowActivity activity;
    final ArrayList bookList;
    final boolean batchFlag;

    EbookPurchaseMapper(StoreConinueBorrowActivity activity, ArrayList bookList, boolean batchFlag) {
        this.activity = activity;
        this.bookList = bookList;
        this.batchFlag = batchFlag;
    }

    @Override
    public final Observable<RequestResult<EbookVirtualPayment>> call(RequestResult requestResult) {
        final EBookOrderHolder holder = (EBookOrderHolder) requestResult.data;

        //内核加密逻辑
        String timestamp = System.currentTimeMillis() + "";
        Integer error = new Integer(0);
        // The same timestamp is passed to handleDrm and to the purchase call, so the ciphertext
        // and the request carry one matching time value.
        String drmCiphertext = PayProductUtils.handleDrm(holder.getKey(), "", PayProductUtils.getProductIds(bookList), timestamp, error);

        // An empty ciphertext leads to the error Observable below instead of a purchase call.
        if (error == 0 && !TextUtils.isEmpty(drmCiphertext)) {

            // The statistics parameter, when present, is appended directly after the fixed
            // "place_holder" prefix with no separator.
            String placeHolder = "place_holder";
            String paramString = BuyBookStatisticsUtil.getInstance().getStatisticsParam();
            if (!TextUtils.isEmpty(paramString)) {
                placeHolder += paramString;
            }

            // batchFlag becomes 1 for a batch purchase and 0 otherwise.
            return DangApiManager.getHttpsService().purchaseEbookVirtualPayment(PayProductUtils.getProductArray(bookList), 0,
                    false, batchFlag ? 1 : 0, timestamp, DangdangConfig.PlatformConfig.getFromPlatform(), drmCiphertext, "buy", placeHolder);
        }

        return Observable.error(new Exception("内核加密失败"));
    }
}
