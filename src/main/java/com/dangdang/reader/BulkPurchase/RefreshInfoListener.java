/*
 * Hands a successful GetBatchBuyInfoV2Request result straight to
 * BulkPurchaseConfirmFrag.onInfoRefreshed.
 */
package com.dangdang.reader.BulkPurchase;

import com.dangdang.reader.request.GetBatchBuyInfoV2Request;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * The batch-buy info asked again after the balance changed; a failure keeps the old figures.
 */
final class RefreshInfoListener implements IRequestListener<GetBatchBuyInfoV2Request.RequestResult> {
    /**
     * A strong reference, so the fragment stays reachable until the request finishes.
     */
    final BulkPurchaseConfirmFrag fragment;

    RefreshInfoListener(BulkPurchaseConfirmFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSuccess(OnCommandListener.NetResult netResult, GetBatchBuyInfoV2Request.RequestResult result) {
        // onInfoRefreshed replaces the fragment's input even after its view is gone, and redraws
        // only while rootView is set.
        fragment.onInfoRefreshed(result);
    }

    @Override
    public void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus serverStatus) {
    }
}
