/*
 * Opens the multi-image picker for the comment, preselecting the fragment's selectedImages and
 * allowing up to three images; it does nothing while contentDirty is false.
 */
package com.dangdang.reader.bar.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.multiimageselector.MultiImageSelectorActivity;

final class ImageSelectClickListener implements View.OnClickListener {

    final WriteCommentDialogFragment fragment;

    ImageSelectClickListener(WriteCommentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if(!fragment. contentDirty)
            return;

        Intent intent = new Intent(fragment.getActivity(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 3);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", fragment.selectedImages);
        // The picker is started from the host activity with request code 1000, so its result goes
        // to that activity's onActivityResult.
        fragment.getActivity().startActivityForResult(intent, 1000);
    }
}
