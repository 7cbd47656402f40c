/*
 * Shows a promotion message on the e-book detail page. The block's JSON is parsed into a
 * PromotionMessageBlock, and a non-empty message makes promotionMsgTv visible with that text.
 */
package com.dangdang.reader.store;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.checkin.network.GetBlockResult;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.utils.PromotionUseGoldenBellUtil;
import com.dangdang.zframework.log.LogM;

import rx.Subscriber;

/**
 * Get promotion message
 */
final class PromotionMessageSubscriber extends Subscriber<RequestResult> {

    final StoreEBookDetailActivity activity;

    PromotionMessageSubscriber(StoreEBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    /**
     * Request failures are ignored, so the message view stays as it was.
     */
    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(RequestResult requestResult) {
        GetBlockResult block = (GetBlockResult) requestResult.data;
        String json = block.getBlock();
        PromotionUseGoldenBellUtil.PromotionMessageBlock promotionMessageBlock = JSON.parseObject(json, PromotionUseGoldenBellUtil.PromotionMessageBlock.class);
        // An empty or null message only writes a debug log. The view's visibility is not changed
        // here, so it stays in whatever state it already had.
        if (!TextUtils.isEmpty(promotionMessageBlock.getMsg())) {
            activity.promotionMsgTv.setVisibility(View.VISIBLE);
            activity.promotionMsgTv.setText(promotionMessageBlock.getMsg());
        } else {
            LogM.d("promotion message is empty");
        }
    }
}
