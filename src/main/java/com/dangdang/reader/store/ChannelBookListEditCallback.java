/*
 * Applies a confirmed edit from the info-edit dialog to the activity's book list. An edit of type
 * 2 replaces the list name and rebinds the title; any other type replaces the description and
 * rebinds it.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.store.view.ChannelInfoEditDialog;

final class ChannelBookListEditCallback implements ChannelInfoEditDialog.InfoEditCallback {

    ChannelBookListEditCallback(ChannelBookListActivity channelbooklistactivity)
    {
        activity = channelbooklistactivity;
    }

    @Override
    public final void onSuccess(ChannelInfoEditDialog.EditInfo editinfo)
    {
        int i = editinfo.editType;
        // Only 2 means the name, so every other edit type is treated as a description edit.
        if(i == 2)
        {
            activity.bookListDetail.setName(editinfo.text);
            activity.bindTitle();
        } else
        {
            activity.bookListDetail.setDescription(editinfo.text);
            activity.bindDescription();
        }
    }

    final ChannelBookListActivity activity;
}
