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
 * Preview strip of the images attached to a comment. Each delete button carries its image's path
 * as tag.
 */
public class BarCommentPreviewImageGalleryAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<View>();
    private ArrayList<String> imageList = new ArrayList<String>();
    private Context context;
    private View.OnClickListener clickListener;

    public BarCommentPreviewImageGalleryAdapter(Context context, ArrayList<String> images, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        if (images != null) {
            loadImages(images);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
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
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void loadImages(ArrayList<String> images) {
        for (String path : images) {
            if (!imageList.contains(path)) {
                addImageView(path);
            }
        }
        notifyDataSetChanged();
    }

    public void addImageView(String path) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bar_comment_prev_img, null);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.bar_comment_prev_img);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.bar_comment_prev_img_del);
        deleteButton.setOnClickListener(clickListener);
        deleteButton.setTag(path);
        ImageLoader.getInstance().clearMemoryCache();
        ImageManager.getInstance().dislayImage("file://" + path, thumbnail, 0);
        views.add(view);
        imageList.add(path);
    }

    public void removeView(ViewPager pager, String path) {
        int index = imageList.indexOf(path);
        if (index == -1) {
            return;
        }
        pager.setAdapter(null);
        imageList.remove(index);
        views.remove(index);
        pager.setAdapter(this);
    }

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
