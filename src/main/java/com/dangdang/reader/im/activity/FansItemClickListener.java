/*
 * Opens the profile of the tapped fan in FansActivity, returning early when
 * ImMessageHelper.isFastDoubleClick() flags the tap.
 */
package com.dangdang.reader.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;

/** ClassName: FansItemClickListener <br/> */
final class FansItemClickListener implements AdapterView.OnItemClickListener {
    final FansActivity activity;

    FansItemClickListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ImMessageHelper.isFastDoubleClick())
            return;
        // The tap position is used as an index into activity.rosters, so that list must match the
        // adapter's rows.
        DDReaderRoster roster = activity.rosters.get(position);
        activity.openProfile(roster);
    }
}
