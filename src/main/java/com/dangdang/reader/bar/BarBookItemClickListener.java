/*
 * Opens the store detail page of a book tapped in the circle's book list, after recording the
 * circle as the source for purchase statistics.
 */
package com.dangdang.reader.bar;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarBookItem;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

final class BarBookItemClickListener implements AdapterView.OnItemClickListener {
    final BarBookListActivity activity;

    BarBookItemClickListener(BarBookListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The statistics singleton is set before any page starts, with show type bookbar and the
        // circle id.
        BuyBookStatisticsUtil.getInstance().setShowType("bookbar");// 购买统计show_type
        BuyBookStatisticsUtil.getInstance().setShowTypeId(activity.barId);// 购买统计show_type_id
        // The row must carry a BarBookItem in tag_1.
        BarBookItem item = (BarBookItem) view.getTag(R.id.tag_1);

        // Types 1 and 2 open the e-book page by sale and media id with source "bar". Type 3 opens
        // the paper book page by product id. Any other type opens nothing, though statistics were
        // already set.
        switch (item.getBookType()) {
            case 1:
            case 2: {
                StoreEBookDetailActivity.launch(activity, item.getSaleId(), item.getMediaId(), "bar");
                break;
            }
            case 3: {
                StorePaperBookDetailActivity.launch(activity, item.getProductId());
                break;
            }
        }

    }
}
