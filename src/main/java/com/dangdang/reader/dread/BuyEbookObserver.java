/*
 * RxJava subscriber for the e-book media lookup made before buying from the reader. Both outcomes
 * dismiss the loading dialog first. An error becomes a toast. A result with at least one media
 * entry opens the pay-choice dialog.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.bean.GetEbookMediaResult;
import com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

final class BuyEbookObserver extends Subscriber<RequestResult> {
   final ReadActivity activity;

   BuyEbookObserver(ReadActivity activity) {
      super();
      this.activity = activity;
   }

   public final void onCompleted() {
   }

   /**
    * onCompleted does nothing, so the loading dialog is closed only here or in onNext, and the
    * toast text comes from getErrorString.
    */
   public final void onError(Throwable e) {
      LoadingDialogUtil.dismiss();
      UiUtil.showToast(this.activity, DangApiManager.getErrorString(e));
   }

   public final void onNext(RequestResult result) {
      LoadingDialogUtil.dismiss();
      // Purchase statistics are tagged with the reader as the source before the pay dialog opens.
      BuyBookStatisticsUtil.getInstance().setShowType("read");
      BuyBookStatisticsUtil.getInstance().setShowTypeId("");
      BuyBookStatisticsUtil.getInstance().setTradeType("read");
      GetEbookMediaResult data = (GetEbookMediaResult)result.data;
      if(data.getMediaSale() != null && data.getMediaSale().getMediaList() != null && data.getMediaSale().getMediaList().size() > 0) {
         // Only the first media entry is wrapped in a one-item list for the pay dialog; any
         // further entries are ignored.
         StoreEBook book = data.getMediaSale().getMediaList().get(0);
         List<StoreEBook> books = new ArrayList<>();
         books.add(book);
         this.activity.dialogFragments.add(StoreEBookChoosePayDialogFragment.show(this.activity, books, false, true));
      } else {
         ReadActivity readActivity = this.activity;
         UiUtil.showToast(readActivity, "getMediaSale error.");
      }
   }
}
