/*
 * Applies a confirmed edit from the info-edit dialog to the channel shown by the detail activity.
 * Edit type 0 sets the title; any other type sets the description. The matching view is rebound
 * either way.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.store.view.ChannelInfoEditDialog;

final class ChannelDetailEditCallback implements ChannelInfoEditDialog.InfoEditCallback {

    ChannelDetailEditCallback(ChannelDetailActivity channeldetailactivity)
    {
        activity = channeldetailactivity;
    }

    @Override
    public final void onSuccess(ChannelInfoEditDialog.EditInfo editinfo)
    {
        // Only type 0 means the title; every other edit type is written as the description.
        if(editinfo.editType == 0)
        {
            activity.channelInfo.setTitle(editinfo.text);
            activity.bindTitle();
        } else
        {
            activity.channelInfo.setDescription(editinfo.text);
            activity.bindDescription();
        }
    }

    final ChannelDetailActivity activity;
}
