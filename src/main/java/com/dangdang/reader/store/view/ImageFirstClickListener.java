/*
 * Opens the image browser from a post's first image, passing every image URL, the first one as the
 * start image, and the tapped view's on-screen rectangle.
 */
package com.dangdang.reader.store.view;

import android.graphics.Rect;
import android.view.View;

import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class ImageFirstClickListener implements View.OnClickListener {
    final String[] imageUrls;
    final StoreBookDetailBookBarListView listView;

    ImageFirstClickListener(StoreBookDetailBookBarListView view, String[] ss) {
        listView = view;
        imageUrls = ss;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        } else {
            // getGlobalVisibleRect fills rect with the view's visible bounds in screen
            // coordinates, which become the launch origin.
            Rect rect=new Rect();
            view.getGlobalVisibleRect(rect);
            LaunchUtils.launchImageSwitchActivity(listView.context, imageUrls, imageUrls[0], rect);
            return;
        }
    }
}
