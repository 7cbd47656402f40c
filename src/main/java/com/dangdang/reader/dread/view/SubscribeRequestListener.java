/*
 * Handles the follow-status answer requested by ComicsMenuPopupWindow. When the status is 1, it
 * selects the follow view, zeroes the subscription count of matching books in the in-memory follow
 * list, and sends a save-subscription request for the book. Other statuses and failed requests
 * change nothing.
 */
package com.dangdang.reader.dread.view;

import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetCustomerIsSubscripedRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.SaveMediaCustomerSubscriptionRequest;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.plugin.AppUtil;

import java.util.List;

final class SubscribeRequestListener implements IRequestListener<GetCustomerIsSubscripedRequest.RequestResult> {
    final ComicsMenuPopupWindow owner;

    SubscribeRequestListener(ComicsMenuPopupWindow menuWindow) {
        owner = menuWindow;
    }

    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult loadType, GetCustomerIsSubscripedRequest.RequestResult requestResult) {
        int i = requestResult.subscribStatus;
        if (i == 1) {
            owner.followView.setSelected(true);
            // clear the pending update count of this book in the cached follow list
            List<ShelfBook> followList = ShelfManager.getInstance(owner.context).getFollowListFromMemory(true);
            // Books are matched by media id against the product id of the book being read, and
            // every match is reset.
            if (!followList.isEmpty()) {
                for (ShelfBook next : followList) {
                    if (next.getMediaId().equals(owner.comicsReadData.getDefaultPid())) {
                        next.setSubscriptionCount(0);
                    }
                }
            }
            SaveMediaCustomerSubscriptionRequest post = new SaveMediaCustomerSubscriptionRequest(owner.comicsReadData.getDefaultPid());
            AppUtil.getInstance(owner.context).getRequestQueueManager().sendRequest(post, SaveMediaCustomerSubscriptionRequest.class.getSimpleName());
        }
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult loadType, IRequestListener.ServerStatus errorMsg) {
    }
}
