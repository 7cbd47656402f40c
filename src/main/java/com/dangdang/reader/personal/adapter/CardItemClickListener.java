/*
 * Handles taps on a card's title or content area. It opens the article viewer when the item has a
 * post id, or else a plugin detail page when articleId is nonzero. With neither set, the tap does
 * nothing.
 */
package com.dangdang.reader.personal.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.ClickUtil;

final class CardItemClickListener implements View.OnClickListener {

    final CardListAdapter owner;
    final CardItem item;

    CardItemClickListener(CardListAdapter owner, CardItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtil.checkFastClick()) {
            // postId wins; articleId is checked only when postId counts as empty.
            if (!Utils.isStringEmpty(item.postId)) {
                ViewArticleActivity.launch(
                        (Activity) owner.context, item.postId, item.title, -1, null);
            } else if (item.articleId != 0) {
                // The detail type defaults to 1000 and is remapped from newType: 1 to 2000, 2 to
                // 3000, 3 to 4000 and 5 to 7000. Any other value, such as 4, keeps 1000.
                int type = 1000;
                switch (item.newType) {
                    case 1:
                        type = 2000;
                        break;
                    case 2:
                        type = 3000;
                        break;
                    case 3:
                        type = 4000;
                        break;
                    case 5:
                        type = 7000;
                        break;
                }
                String channelId = item.channelId;
                // A null channel id is replaced with an empty string before launching.
                if (channelId == null) {
                    channelId = "";
                }
                LaunchUtils.launchPluginDetail(owner.context, item.articleId, type,
                        "", channelId, "mine");
            }
        }
    }

}
