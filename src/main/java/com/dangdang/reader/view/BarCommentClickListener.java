/*
 * Click handler for the comment editor: a tap on an image preview's delete button removes that
 * image from the pager and refreshes the preview, and then every click, of any id, is passed on to
 * the outer listener if one is set.
 */
package com.dangdang.reader.view;

import android.view.View;

import com.dangdang.reader.R;

final class BarCommentClickListener implements View.OnClickListener {

    final BarCommentCreateView commentView;

    BarCommentClickListener(BarCommentCreateView view) {
        commentView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.bar_comment_prev_img_del:
            // The delete button's tag carries the image path that the adapter uses to remove the
            // page.
            String path = (String) v.getTag();
            commentView.imageAdapter.removeView(commentView.imagePager, path);
            commentView.updateImagePreview(false);
            break;
        }
        // 外层监听
        if (commentView.clickListener != null) {
            commentView.clickListener.onClick(v);
        }
    }
}
