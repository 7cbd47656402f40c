/*
 * Handles a tap on an item of the month list by storing its position in the activity, telling the
 * adapter, and moving the selected state on screen to the tapped view.
 */
package com.dangdang.reader.store;

import android.view.View;
import android.widget.AdapterView;

final class ChannelMonthItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    ChannelMonthItemClickListener(ChannelMonthActivity channelmonthactivity)
    {
        activity = channelmonthactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        activity.selectedIndex = i;
        activity.adapter.setSelection(activity.selectedIndex);
        // getChildAt indexes only the views now laid out. The loop marks the tapped view, clears
        // the others, and stops at the first missing child.
        for(int j = 0; j < activity.adapter.getCount(); j++)
        {
            View view1 = adapterview.getChildAt(j);
            if(i == j)
                view.setSelected(true);
            else
            if(view1 == null)
                break;
            else
                view1.setSelected(false);
        }

    }

    final ChannelMonthActivity activity;
}
