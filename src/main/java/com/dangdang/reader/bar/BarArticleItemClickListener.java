/*
 * Opens a tapped article of the circle list in ViewArticleActivity. It passes the article id,
 * title, showFrom false and the current circle info, and waits for a result with request code 103.
 */
package com.dangdang.reader.bar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleListItem;

final class BarArticleItemClickListener implements AdapterView.OnItemClickListener {
    final BarArticleListActivity activity;

    BarArticleItemClickListener(BarArticleListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the row's tag_1 rather than from position, so rows without that
        // tag do nothing.
        ArticleListItem item = (ArticleListItem) view.getTag(R.id.tag_1);
        if (item != null) {
            Intent intent = new Intent(activity, ViewArticleActivity.class);
            intent.putExtra("mediaDigestId", item.getMediaDigestId());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("showFrom", false);
            intent.putExtra("barInfo", activity.barInfo);// 当前所在的圈子详情
            activity.startActivityForResult(intent, 103);
        }
    }
}
