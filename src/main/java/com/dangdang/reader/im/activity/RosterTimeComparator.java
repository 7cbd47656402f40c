/*
 * Orders rosters by their time strings, newest first, with rosters that have no time placed last.
 */
package com.dangdang.reader.im.activity;

import android.text.TextUtils;

import com.dangdang.reader.domain.DDReaderRoster;

import java.util.Comparator;

final class RosterTimeComparator implements Comparator<DDReaderRoster> {

    final BaseRosterActivity activity;

    RosterTimeComparator(BaseRosterActivity baserosteractivity) {
        this.activity = baserosteractivity;
    }

    @Override
    public final int compare(DDReaderRoster roster1, DDReaderRoster roster2) {
        if (TextUtils.isEmpty(roster2.getTime()) || TextUtils.isEmpty(roster1.getTime())) {
            // Example: an empty time for roster1 against "5" for roster2 returns 1, which sorts
            // the empty roster after; two empty times return 0.
            return TextUtils.isEmpty(roster1.getTime()) ? (TextUtils.isEmpty(roster2.getTime()) ? 0 : 1) : -1;
        }
        // The operands are swapped to reverse text order, so "9" sorts before "1".
        return roster2.getTime().compareTo(roster1.getTime());
    }
}
