/*
 * Backs a ViewPager with its own list of image tiles, each page a third of the pager's width. The
 * first tile added is an "add image" tile with a null path. Each later tile is inserted just
 * before the last slot, so the add tile stays at the end. Tiles share one click listener.
 * Thumbnails and delete buttons are tagged with the image's local path, or null for the add tile,
 * so the listener can tell them apart. A mask marks images not yet uploaded; updateViewMask clears
 * one. removeView detaches and reattaches the adapter around the list change.
 */
package com.dangdang.reader.strategy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.strategy.domain.BookCoverUpload;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Image Gallery View Pager
 * 
 */
public class StrategyBookImageGalleryAdapter extends PagerAdapter {
    /**
     * List order is page order; the view objects themselves serve as the pager's item keys.
     */
    private ArrayList<View>  views = new ArrayList<View>();
    private Context context;
    private View.OnClickListener clickListener;

    final class GalleryItemHolder {
        ImageView thumbnail;
        ImageView deleteButton;
        View maskView;
    }

    public StrategyBookImageGalleryAdapter(Context context, ArrayList<BookCoverUpload> bookCoverUpload, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // Must come first, because later image tiles are inserted at size-1, which needs the add
        // tile already in place.
        addImageView(null, false);
        if (bookCoverUpload != null) {
            for (BookCoverUpload m:bookCoverUpload) {
                // An empty URL means the upload has not finished, so that tile starts masked.
                addImageView(m.getOrigLocalPath(), StringUtil.isEmpty(m.getUrl()));
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for views no longer in the list makes the pager drop them. Views
        // still present report their current index.
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the key, which isViewFromObject then matches by identity.
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int addView(View v) {
        // Appends at the end, after any add tile.
        return addView(v, views.size());
    }

    public int addView(View v, int position) {
        views.add(position, v);
        return position;
    }

    public int removeView(ViewPager pager, View v) {
        // A view not in the list gives index -1, which makes the remove below throw.
        return removeView(pager, views.indexOf(v));
    }

    public int removeView(ViewPager pager, int position) {
        // detach the adapter while the list changes, then attach it again
        pager.setAdapter(null);
        // Removes by index; the returned value is the index passed in, not a new position.
        views.remove(position);
        pager.setAdapter(this);
        return position;
    }

    public View getView(int position) {
        return views.get(position);
    }

    public void addImageView(String origPath, boolean isUploading) {
        // Every call inflates a new tile; nothing is reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_article_img, null);
        GalleryItemHolder holder = new GalleryItemHolder();
        holder.thumbnail = (ImageView) view.findViewById(R.id.new_article_img);
        holder.deleteButton = (ImageView) view.findViewById(R.id.new_article_img_del);
        holder.maskView = view.findViewById(R.id.new_article_img_mask);
        holder.thumbnail.setOnClickListener(clickListener);
        holder.deleteButton.setOnClickListener(clickListener);
        // A null path builds the add tile. Its delete button is hidden but keeps its space, and
        // any pending load on the thumbnail is cancelled. Its tags are nulled so the click
        // listener sees null.
        if (origPath == null) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
            holder.thumbnail.setImageResource(R.drawable.add_img);
            holder.thumbnail.setTag(null);
            holder.deleteButton.setTag(null);
            holder.maskView.setVisibility(View.GONE);
            addView(view);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Clears the shared loader's whole memory cache, not just this image's entry.
            ImageLoader.getInstance().clearMemoryCache();
            ImageManager.getInstance().dislayImage("file://" + origPath, holder.thumbnail, 0);
            holder.thumbnail.setTag(origPath);
            holder.deleteButton.setTag(origPath);
            if (isUploading) {
                // 上传中时加上Mask,表示还没上传;
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                // 上传完成时隐藏Mask,表示已经上传
                holder.maskView.setVisibility(View.GONE);
            }
            // Inserting at size-1 keeps the add tile last. For example, [add] becomes [img, add],
            // and the next image gives [img, img2, add].
            addView(view, views.size() - 1);
        }
        // The holder is stored after the tile is added; updateViewMask reads it back from this
        // tag.
        view.setTag(holder);
    }

    /**
     * The index counts the add tile, which sits at the end of the list.
     */
    public void updateViewMask(int index) {
        View view = views.get(index);
        GalleryItemHolder holder = (GalleryItemHolder) view.getTag();
        holder.maskView.setVisibility(View.GONE);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes one third of the pager's width, so three tiles show at once.
        return (float) 1 / 3;
    }
}
