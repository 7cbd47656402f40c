/*
 * Removes one attached image: its thumbnail leaves imagesContainer, its path leaves
 * selectedImages, and the container is hidden once no paths remain.
 */
package com.dangdang.reader.bar.fragment;

import android.view.View;

final class RemoveImageClickListener implements View.OnClickListener {

    final WriteCommentDialogFragment fragment;
    final View imageView;
    final String imagePath;

    RemoveImageClickListener(WriteCommentDialogFragment fragment, View imageView, String path) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.imagePath = path;
    }

    @Override
    public final void onClick(View v) {
        fragment.imagesContainer.removeView(imageView);
        // Removing by object drops only the first matching path.
        fragment.selectedImages.remove(imagePath);
        if(fragment.selectedImages.size() == 0) {
            fragment.imagesContainer.setVisibility(View.GONE);
        }
    }
}
