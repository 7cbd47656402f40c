/*
 * Opens the book cover in the image viewer when it is tapped. It builds the cover URL at a size
 * chosen by book type and passes the viewer that URL and the tapped view's on-screen bounds.
 */
package com.dangdang.reader.store;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.LaunchUtils;

final class StoreBookCoverClickListener implements android.view.View.OnClickListener {

    StoreBookCoverClickListener(StoreBookDetailBaseActivity storebookdetailbaseactivity)
    {
        activity = storebookdetailbaseactivity;
    }

    @Override
    public final void onClick(View view)
    {
        String s;
        // E-books ask for the cover at "280X400", paper books at "500X500", each through its own
        // ImageConfig helper.
        if(activity.isEbook)
            s = ImageConfig.getBookCoverBySize(activity.ebook.getCoverPic(), "280X400");
        else
            s = ImageConfig.getPaperBookCoverBySize(activity.paperBook.getCoverPic(), "500X500");
        // An empty URL means no cover to show, so the tap does nothing.
        if(!TextUtils.isEmpty(s))
        {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // The single URL serves as the one-item list and as the image to open first.
            LaunchUtils.launchImageSwitchActivity(activity.context, new String[] {
                s
            }, s, rect);
        }
    }

    final StoreBookDetailBaseActivity activity;
}
