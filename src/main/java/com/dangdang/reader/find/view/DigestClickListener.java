/*
 * Opens a digest's detail page through FindPluginUtils on tap, passing its id, a jump type derived
 * from its type, its first picture path and the source tag "home".
 */
package com.dangdang.reader.find.view;

import android.view.View;

import com.dangdang.reader.find.domain.DigestEntity;
import com.dangdang.reader.find.util.FindPluginUtils;

final class DigestClickListener implements View.OnClickListener {
    final BooklistView booklistView;
    final DigestEntity digest;

    DigestClickListener(BooklistView booklistView, DigestEntity digest) {
        this.booklistView = booklistView;
        this.digest = digest;
    }

    @Override
    public final void onClick(View v) {
        // -1 marks "no jump": only type 3 maps to 4000 and type 5 to 7000, so a digest of type 4,
        // say, makes the tap do nothing, as does a digest id of -1.
        int jumpType = -1;
        int dataType = digest.getType();
        String imageUrl = digest.getPic1Path();
        if (dataType == 3) {
            jumpType = 4000;
        } else if (dataType == 5) {
            jumpType = 7000;
        }
        if (jumpType != -1 && digest.getId() != -1) {
            FindPluginUtils.JumpToPluginDetail(booklistView.getContext(), digest.getId(), jumpType, imageUrl, "", "home", false);
        }
    }
}
