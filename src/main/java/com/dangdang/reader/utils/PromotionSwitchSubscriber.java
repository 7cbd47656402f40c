/*
 * Handles the response of the promotion switch request. It reads the JSON block into three
 * settings stored on the application.
 */
package com.dangdang.reader.utils;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.checkin.network.GetBlockResult;
import com.dangdang.reader.checkin.network.RequestResult;

import rx.Subscriber;

final class PromotionSwitchSubscriber extends Subscriber<RequestResult> {

    @Override
    public void onCompleted() {
    }

    /**
     * Failures are ignored, so the stored settings keep their previous values.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(RequestResult requestResult) {
        // The response data must be a GetBlockResult, or the cast throws.
        final GetBlockResult data = (GetBlockResult) requestResult.data;
        final PromotionUseGoldenBellUtil.PromotionSwitchBlock promotionSwitchBlock = JSON.parseObject(data.getBlock(), PromotionUseGoldenBellUtil.PromotionSwitchBlock.class);
        // Only the value 1 turns a switch on; 0 or any other number turns it off.
        PromotionUseGoldenBellUtil.setPromotionUseGoldenBell(DDApplication.getApplication(), promotionSwitchBlock.getPromotionSwitch() == 1);
        PromotionUseGoldenBellUtil.setAdShow(DDApplication.getApplication(), promotionSwitchBlock.getAd() == 1);
        // The discount value is stored as received, without conversion.
        PromotionUseGoldenBellUtil.setYcBbatchChapterDiscount(DDApplication.getApplication(), promotionSwitchBlock.yc_batch_chapter_discount);
    }
}
