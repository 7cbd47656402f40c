/*
 * Pager adapter that keeps its page views prebuilt in one list and the shown image paths in
 * another. The public constructor adds the add slot first, then each path. addImageView inserts
 * each image view just before the last view, so the slot stays at the end and views index i
 * matches imageList index i. instantiateItem and destroyItem only attach and detach those views,
 * and removeView drops a path and its view together.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.zframework.network.image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Image Gallery View Pager of a new article: the picked images, then an "add image" slot last.
 * Image and delete views carry the image's path as tag; the add slot's tags are null.
 */
public class ImageGalleryAdapter extends PagerAdapter {
    /**
     * Every page view: images in the order they were picked, then the add slot last when one was
     * made.
     */
    final ArrayList<View> views = new ArrayList<View>();
    /**
     * Paths of the image views; the path at index i belongs to the view at views index i.
     */
    final ArrayList<String> imageList = new ArrayList<String>();
    final Context context;
    final View.OnClickListener clickListener;

    /**
     * Leaves both lists empty, which is the state the preview subclass starts from, without an add
     * slot.
     */
    ImageGalleryAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public ImageGalleryAdapter(Context context, ArrayList<String> images, View.OnClickListener clickListener) {
        this(context, clickListener);
        // Must come before the images, because addImageView inserts each image at size minus one,
        // and that index is -1 and throws on an empty list.
        addImageView(null);
        if (images != null) {
            for (String path : images) {
                addImageView(path);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // A view no longer in the list reports POSITION_NONE, so the pager drops its page after
        // notifyDataSetChanged.
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is reused each time; destroyItem removing it from the container is
        // what lets addView take it again, since addView throws for a view that still has a
        // parent.
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The paths of the images shown, in order; the add slot is not in it.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void addImageView(String path) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_article_img, null);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.new_article_img);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.new_article_img_del);
        view.findViewById(R.id.new_article_img_mask).setVisibility(View.GONE);
        thumbnail.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        thumbnail.setTag(path);
        deleteButton.setTag(path);
        // A null path builds the add slot and appends it last, so calling this twice with null
        // would make two slots.
        if (path == null) {
            deleteButton.setVisibility(View.INVISIBLE);
            thumbnail.setImageResource(R.drawable.add_img);
            views.add(view);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().clearMemoryCache();
            ImageManager.getInstance().dislayImage("file://" + path, thumbnail, 0);
            // Inserted before the current last view, the add slot; for example views [img1, add]
            // becomes [img1, img2, add].
            views.add(views.size() - 1, view);
            imageList.add(path);
        }
    }

    /**
     * Removes the image of this path; the pager is detached while the list changes.
     */
    public void removeView(ViewPager pager, String path) {
        // Only the first entry with this path is removed, and because the lists line up, the same
        // index removes its view.
        int index = imageList.indexOf(path);
        if (index == -1) {
            return;
        }
        pager.setAdapter(null);
        imageList.remove(index);
        views.remove(index);
        pager.setAdapter(this);
    }

    @Override
    public float getPageWidth(int position) {
        return (float) 1 / 3;
    }
}
