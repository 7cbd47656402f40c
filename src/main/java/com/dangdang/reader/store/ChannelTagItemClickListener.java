/*
 * Toggles a tag in the tag picker, keeping the activity's selected list and each view's selected
 * state in step. At most four tags may be selected, and the OK button is refreshed after every
 * change.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.domain.LabelDomain;

import java.util.Iterator;

final class ChannelTagItemClickListener implements android.view.View.OnClickListener {

    ChannelTagItemClickListener(ChannelTagActivity channeltagactivity)
    {
        activity = channeltagactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The limit of four applies only when adding. Deselecting always passes, even with four
        // already chosen.
        if(!view.isSelected() && activity.selectedTags.size() >= 4)
        {
            // Shows a toast and leaves the selection unchanged.
            activity.showToast("\u6700\u591A\u53EA\u80FD\u90094\u4E2A\u6807\u7B7E");
            return;
        }
        LabelDomain labeldomain = (LabelDomain)view.getTag();
        if(view.isSelected())
        {
            // Removal matches by tag name, so every entry with that name is removed, not just the
            // one on this view.
            Iterator iterator = activity.selectedTags.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                LabelDomain labeldomain1 = (LabelDomain)iterator.next();
                if(labeldomain.getTagName().equals(labeldomain1.getTagName()))
                    iterator.remove();
            } while(true);
        } else
        {
            labeldomain.setIsSelect(true);
            activity.selectedTags.add(labeldomain);
        }
        // The toggle comes after the list change, so the checks above read the state the view had
        // before the tap.
        view.setSelected(!view.isSelected());
        activity.updateOkButton();
    }

    final ChannelTagActivity activity;
}
