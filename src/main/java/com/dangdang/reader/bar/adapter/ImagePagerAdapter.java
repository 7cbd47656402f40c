/*
 * Supplies one BitmapImageView per image URL to a gallery and loads each image through the shared
 * ImageManager. Load events go to the listener set by setImageLoadingListener. Recycled views are
 * reused directly and are tagged with their position.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.dread.core.epub.BitmapImageView;
import com.dangdang.reader.dread.core.epub.GalleryAdapter;
import com.dangdang.zframework.network.image.ImageManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public final class ImagePagerAdapter extends BaseAdapter implements GalleryAdapter {

    private Context context;
    private List<String> imageUrls;
    private SimpleImageLoadingListener loadingListener;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    public Object getItem(int position) {
        return imageUrls == null ? null : imageUrls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BitmapImageView imageView;

        if (convertView == null) {
            imageView = new BitmapImageView(context);
        } else {
            imageView = (BitmapImageView) convertView;
        }
        // The position tag lets code holding the view find the index it shows.
        imageView.setTag(position);
        String url = imageUrls.get(position);
        // The listener is read at bind time, so setImageLoadingListener affects only views bound
        // after it is called.
        ImageManager.getInstance().dislayImage(url, imageView, loadingListener);
        return imageView;
    }

    public void clear() {
        // The list is dropped only when it holds at least one URL. After that, getCount returns 0
        // and getItem returns null.
        if (imageUrls != null && imageUrls.size() > 0) {
            imageUrls = null;
        }
    }

    public void setImageLoadingListener(SimpleImageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
