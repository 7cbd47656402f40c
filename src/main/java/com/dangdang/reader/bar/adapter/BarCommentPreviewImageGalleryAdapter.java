/*
 * Pager adapter whose views are all images, with no add slot. Views and paths sit in the parent's
 * two lists at matching indexes. loadImages appends paths not yet shown, addImageView builds and
 * appends each view, and removeAll empties both lists while the pager is detached.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.zframework.network.image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Preview strip of the images attached to a comment: the new article's gallery without its add
 * slot, four to a page. Each delete button carries its image's path as tag.
 */
public class BarCommentPreviewImageGalleryAdapter extends ImageGalleryAdapter {

    /**
     * Goes through the parent's two-argument constructor, so no add slot is ever made.
     */
    public BarCommentPreviewImageGalleryAdapter(Context context, ArrayList<String> images, View.OnClickListener clickListener) {
        super(context, clickListener);
        if (images != null) {
            loadImages(images);
        }
    }

    public void loadImages(ArrayList<String> images) {
        for (String path : images) {
            // Paths already shown are skipped, so loading the same list twice adds nothing.
            if (!imageList.contains(path)) {
                addImageView(path);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void addImageView(String path) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bar_comment_prev_img, null);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.bar_comment_prev_img);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.bar_comment_prev_img_del);
        deleteButton.setOnClickListener(clickListener);
        deleteButton.setTag(path);
        ImageLoader.getInstance().clearMemoryCache();
        ImageManager.getInstance().dislayImage("file://" + path, thumbnail, 0);
        // Appended at the end, because there is no add slot that has to stay last.
        views.add(view);
        imageList.add(path);
    }

    /**
     * Detaching and reattaching the pager makes it rebuild its pages from the emptied lists.
     */
    public void removeAll(ViewPager pager) {
        pager.setAdapter(null);
        imageList.clear();
        views.clear();
        pager.setAdapter(this);
    }

    @Override
    public float getPageWidth(int position) {
        return (float) 1 / 4;
    }
}
