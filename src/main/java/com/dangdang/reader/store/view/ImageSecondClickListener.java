/*
 * Opens the image browser at a post's second image, giving it the whole URL array and the tapped
 * view's visible screen bounds.
 */
package com.dangdang.reader.store.view;

import android.graphics.Rect;
import android.view.View;

import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class ImageSecondClickListener implements View.OnClickListener {
    final String[] imageUrls;
    final StoreBookDetailBookBarListView listView;

    ImageSecondClickListener(StoreBookDetailBookBarListView view, String[] ss) {
        listView = view;
        imageUrls = ss;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        } else {
            Rect rect=new Rect();
            view.getGlobalVisibleRect(rect);
            // imageUrls must hold at least two entries, since index 1 is read unconditionally.
            LaunchUtils.launchImageSwitchActivity(listView.context, imageUrls, imageUrls[1], rect);
            return;
        }
    }
}
