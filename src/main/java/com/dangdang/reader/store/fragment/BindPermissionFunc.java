/*
 * Rx flatMap step that runs after an e-book order is submitted. It records the order id on the
 * presenter and builds a DRM value from the order key, order id, product ids and a timestamp. It
 * then calls bindPermissionV2 with that value, or it fails the chain with an error observable.
 */
package com.dangdang.reader.store.fragment;

import android.text.TextUtils;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.pay.domain.SubmitEbookOrderData;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.zframework.utils.DateUtil;

import rx.Observable;
import rx.functions.Func1;

final class BindPermissionFunc
    implements Func1<RequestResult, Observable<RequestResult<EbookVirtualPayment>>> {
    final EBookPayModel presenter;
    final AppInfo cart;
    final String bookIds;

    BindPermissionFunc(EBookPayModel presenter, AppInfo cart, String bookIds) {
        this.presenter = presenter;
        this.cart = cart;
        this.bookIds = bookIds;
    }

    @Override
    public final Observable<RequestResult<EbookVirtualPayment>> call(RequestResult requestResult) {
        SubmitEbookOrderData submitEbookOrderData = (SubmitEbookOrderData)requestResult.data;
        // CartOrderSubscriber later passes statusText to onBuySuccess, so the order id has to be
        // stored here before the chain completes.
        presenter.statusText = submitEbookOrderData.getResult().getOrder_id();
        // handleDrm and bindPermissionV2 both receive this one timestamp string, so the two calls
        // see the same value.
        String dateFormat = DateUtil.dateFormat(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss.S");
        String productIds  = PayProductUtils.getProductIds(presenter.storeEBooks);
        Integer  code   = new Integer(0);
        String  drm   = PayProductUtils.handleDrm(submitEbookOrderData.getKey(), submitEbookOrderData.getResult().getOrder_id(), productIds, dateFormat, code);
        // When the check passes, the bind call carries the literal source tag "bookCity".
        // Otherwise Observable.error ends the chain, and the subscriber's onError toasts the
        // exception's message.
        return code.intValue() == 0 && !TextUtils.isEmpty(drm) ? DangApiManager.getHttpsService().bindPermissionV2(cart.getEBookShoppingCartId(), bookIds, submitEbookOrderData.getResult().getOrder_id(), dateFormat, drm, "bookCity") : Observable.error(new Exception("\u5185\u6838\u52a0\u5bc6\u5931\u8d25"));
    }
}
