/*
 * Handles the submit button. When content is pending it reads the comment box and rejects blank
 * text with a toast. Otherwise it shows a loading view and sends the comment, either directly or
 * through an image upload task, and then clears contentDirty.
 */
package com.dangdang.reader.bar.fragment;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.plugin.BasePluginActivity;
import com.dangdang.zframework.utils.UiUtil;
import com.ryg.dynamicload.DLProxyFragmentActivity;

final class SubmitClickListener implements View.OnClickListener {

    final WriteCommentDialogFragment fragment;

    SubmitClickListener(WriteCommentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if(!fragment. contentDirty)
            return;

        fragment.commentContent = fragment.mCommentEt.getText()
                .toString();
        // Text made only of whitespace counts as empty, and contentDirty stays true, so the user
        // can edit and press again.
        if (fragment.commentContent != null
                && fragment.commentContent.trim().length() == 0) {
            UiUtil.showToast(fragment.getActivity(),
                    R.string.no_comment_content);
        } else {

            // The loading view is shown through the host type that is present: a BaseActivity
            // directly, or the plugin activity behind a DLProxyFragmentActivity. Any other host
            // shows no loading view.
            if (fragment.getActivity() instanceof BaseActivity) {
                ((BaseActivity) fragment.getActivity())
                        .showGifLoadingByUi(fragment.loadingView, -1);
            } else if (fragment.getActivity() instanceof DLProxyFragmentActivity) {
                ((BasePluginActivity) ((DLProxyFragmentActivity) fragment.getActivity())
                        .getPluginActivity()).showGifLoadingByUi(fragment.loadingView, -1);
            }
            // With no images the comment is sent at once with null. With images the fragment's
            // inner ImageUploadTask is started instead.
            if(fragment.selectedImages.size() == 0) {
                fragment.submitComment(null);
            } else {
                fragment.new ImageUploadTask().execute();
            }
            // Sent: further clicks wait for the next edit.
            fragment.contentDirty = false;
        }
    }
}
