/*
 * Toggles selection of a book row in StrategyAddBookActivity. A click flips the row's checkbox and
 * then adds the matching mediaList entry to chosenList or removes it. The view holder comes from
 * the row's tag.
 */
package com.dangdang.reader.strategy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

final class StrategyAddBookItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final StrategyAddBookActivity activity;

    StrategyAddBookItemClickListener(StrategyAddBookActivity strategyaddbookactivity)
    {
        activity = strategyaddbookactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Positions at or beyond mediaList.size() are ignored.
        if (i < activity.mediaList.size())
        {
            com.dangdang.reader.strategy.adapter.StrategyAddBookAdapter.AddBookViewHolder addbookviewholder = (com.dangdang.reader.strategy.adapter.StrategyAddBookAdapter.AddBookViewHolder)view.getTag();
            // Books already present in addedList cannot be toggled. A null or empty addedList lets
            // every row through.
            if (activity.addedList == null || activity.addedList.size() <= 0 || !activity.addedList.contains(activity.mediaList.get(i)))
            {
                boolean flag = addbookviewholder.checkBox.isChecked();
                CheckBox checkbox = addbookviewholder.checkBox;
                boolean flag1;
                if (!flag)
                {
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
                checkbox.setChecked(flag1);
                // flag is the state before the flip, so a row that was checked becomes unchecked
                // and its book leaves chosenList.
                if (flag)
                {
                    activity.chosenList.remove(activity.mediaList.get(i));
                    return;
                }
                activity.chosenList.add(activity.mediaList.get(i));
                return;
            }
        }
    }
}
