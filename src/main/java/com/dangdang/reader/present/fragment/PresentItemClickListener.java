/*
 * Handles taps on the gift list. It looks up the tapped entry in the fragment's returnGiveList,
 * tags the purchase statistics with show type "give" and an empty type id, then opens the store
 * e-book detail screen for that entry's sale and media ids.
 */
package com.dangdang.reader.present.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.domain.ReturnGiveDetailVo;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

final class PresentItemClickListener implements AdapterView.OnItemClickListener {
    final PresentListFragment fragment;

    PresentItemClickListener(PresentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        // The adapter position indexes returnGiveList directly, so the list rows must match that
        // list one to one.
        ReturnGiveDetailVo detailVo = fragment.returnGiveList
                .get(position);
        String saleId = detailVo.getSaleId();
        String mediaId = detailVo.getMediaId();
        BuyBookStatisticsUtil.getInstance().setShowType("give");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        StoreEBookDetailActivity.launch(fragment.getActivity(), saleId, mediaId,
                "");
    }
}
