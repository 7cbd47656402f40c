/*
 * Receives the reply of the ebook cart delete request. An error dismisses the loading dialog and
 * toasts the server's error text; a result updates the adapter and the cached cart count.
 * onCompleted does nothing, so all the work happens in onNext or onError.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.text.TextUtils;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.store.domain.ShoppingCartTotalCountHolder;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

/**
 * On success the deleted (selected) books leave the list and the cached cart count and media ids
 * (the details' badge); the adapter's change listener then shows the empty cart or refreshes the
 * bottom bar.
 */
final class DeleteSubscriber extends Subscriber<RequestResult> {
    final ShoppingCartEBookFragmentNew fragment;

    DeleteSubscriber(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(fragment.getContext(), DangApiManager.getErrorString(e));
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();
        // Read before removeAllSelectedChild, which drops the selected children; after that call
        // the selection would be gone.
        List<StoreEBook> deleted = fragment.adapter.getSelectedChildList();
        fragment.adapter.removeAllSelectedChild();
        AppInfo appInfo = new AppInfo(fragment.getContext());
        ShoppingCartTotalCountHolder countHolder = appInfo.getShoppingCartTotalCountHolder();
        String ids = countHolder.getMediaIds();
        // An empty or null stored string gives an empty list instead of being split. The ArrayList
        // copy is needed because the Arrays.asList view cannot remove.
        List<String> mediaIds = new ArrayList<String>(Arrays.asList(TextUtils.isEmpty(ids) ? new String[0] : ids.split(",")));
        for (StoreEBook book : deleted) {
            // Removes one occurrence per deleted book, so a media id listed twice loses only one
            // entry.
            mediaIds.remove(book.getMediaId());
        }
        // Counts the adapter's children that remain, read after the removal.
        countHolder.seteBooksCount(fragment.adapter.getChildrenCount());
        countHolder.setMediaIds(TextUtils.join(",", mediaIds));
        appInfo.setShoppingCartTotalCountHolder(countHolder);
    }
}
