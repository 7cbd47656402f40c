/*
 * Handles the reply to a subscription status query for one book. Only a status of 1 marks the
 * follow button as selected, caches the book data on the toolbar and sends a request to save the
 * subscription for the book's default pid. Any other status, and any failure, leaves the toolbar
 * unchanged.
 */
package com.dangdang.reader.dread.view.toolbar;

import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.request.GetCustomerIsSubscripedRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.SaveMediaCustomerSubscriptionRequest;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.plugin.AppUtil;

/**
 * 查询订阅状态的回调，已订阅时更新关注按钮并保存订阅
 */
final class SubscriptionRequestListener implements IRequestListener<GetCustomerIsSubscripedRequest.RequestResult>
{
    final TopToolbar toolbar;
    final BookInfo2 bookData;

    SubscriptionRequestListener(TopToolbar topToolbar, BookInfo2 data)
    {
        this.toolbar = topToolbar;
        this.bookData = data;
    }

    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult result, GetCustomerIsSubscripedRequest.RequestResult requestResult)
    {
        if (1 == requestResult.subscribStatus)
        {
            toolbar.mFollow.setSelected(true);
            toolbar.setCashData(bookData);
            
            SaveMediaCustomerSubscriptionRequest subscriptionRequest = new SaveMediaCustomerSubscriptionRequest(bookData.getDefaultPid());
            // The save request is queued under the request class's simple name as its tag.
            AppUtil.getInstance(toolbar.getContext()).getRequestQueueManager()
            .sendRequest(subscriptionRequest, SaveMediaCustomerSubscriptionRequest.class.getSimpleName());
        }
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult result, IRequestListener.ServerStatus serverStatus) {
    }
}
