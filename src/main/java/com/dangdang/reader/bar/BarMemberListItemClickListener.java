/*
 * Opens the personal page of the member in a tapped row. The member is read from the row view's
 * tag_1 tag, not looked up by position.
 */
package com.dangdang.reader.bar;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarMemberItem;
import com.dangdang.reader.personal.OtherPersonalActivity;

final class BarMemberListItemClickListener implements AdapterView.OnItemClickListener {
    final BarMemberListActivity activity;

    BarMemberListItemClickListener(BarMemberListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row view must carry its BarMemberItem under tag_1. Rows whose item has no user
        // base info are ignored, so nothing opens.
        BarMemberItem item = (BarMemberItem) view.getTag(R.id.tag_1);
        if (item.getUserBaseInfo() != null) {
            OtherPersonalActivity.launch(activity, item.getUserBaseInfo().getPubCustId(), item.getUserBaseInfo().getNickName());
        }
    }
}
