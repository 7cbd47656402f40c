/*
 * Connects the bulk-purchase confirm dialog back to AddDownloadFragment. Confirming buys the
 * chapter list captured at construction. Cancelling does nothing. Showing the dialog hides the
 * loading animation, which requires the host activity to be a ComicsDownloadManagerActivity.
 */
package com.dangdang.reader.dread.fragment;

import com.dangdang.reader.BulkPurchase.BulkPurchaseComicsConfirmFrag;
import com.dangdang.reader.dread.ComicsDownloadManagerActivity;

import java.util.List;

final class BuyChaptersConfirmListener implements BulkPurchaseComicsConfirmFrag.BulkPurchaseCallback
{
    final AddDownloadFragment fragment;
    final List                mList;

    BuyChaptersConfirmListener(AddDownloadFragment fragment, List list)
    {
        this.fragment = fragment;
        mList = list;
    }

    @Override
    public final void onConfirm()
    {
        fragment.buyChapters(mList);
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onShow()
    {
        ((ComicsDownloadManagerActivity) fragment.getActivity()).hideGifLoadingByUi();
    }
}
