/*
 * Shows the lowest monthly VIP price on the e-book detail page, read from a block request.
 */
package com.dangdang.reader.store;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.MonthlyPay.model.GetLowestVipPriceBlock;
import com.dangdang.reader.checkin.network.GetBlockResult;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.zframework.log.LogM;

import rx.Subscriber;

/**
 * Get VIP price info
 */
final class LowestVipPriceSubscriber extends Subscriber<RequestResult> {

    final StoreEBookDetailActivity activity;

    LowestVipPriceSubscriber(StoreEBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    /**
     * Failures are ignored, so the label keeps whatever text it had.
     */
    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(RequestResult requestResult) {
        GetBlockResult block = (GetBlockResult) requestResult.data;
        String price;
        // A null block, malformed JSON or any other parse failure is logged and treated as no
        // price. A null price leaves the label untouched; only a parsed value replaces the text.
        try {
            price = JSON.parseObject(block.getBlock(), GetLowestVipPriceBlock.class).getMonthlyPaymentPrice();
        } catch (Exception e) {
            LogM.d(e.toString());
            price = null;
        }
        if (price != null) {
            activity.monthlyPriceTv.setText(price);
        }
    }
}
