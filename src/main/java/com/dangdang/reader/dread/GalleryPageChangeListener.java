/*
 * Reacts to the gallery turning to another image by showing that index's caption from the
 * activity's descriptions array and recording the index as the activity's current page.
 */
package com.dangdang.reader.dread;

import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.epub.GestrueControlGalleryView;
import com.dangdang.reader.dread.data.GalleryData;

final class GalleryPageChangeListener implements GestrueControlGalleryView.GalleryPageChangeListener
{
    final GalleryViewActivity activity;
    
    GalleryPageChangeListener(GalleryViewActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onPageChange(GalleryData galleryData, int gravity, int offset)
    {
        // Only offsets inside the descriptions array have a description; an image without an
        // entry shows none.
        if (this.activity.descriptions.length > offset && offset >= 0)
        {
            // The description view is looked up on each in-range change and stored on the
            // activity; the else branch reuses that stored view.
            activity.descView =
                (TextView)activity.findViewById(R.id.reader_image_desc);
            activity.descView.setText(this.activity.descriptions[offset]);
        }
        else
        {
            activity.descView.setText(null);
        }
        // Recorded even when out of range: offset 5 with 3 descriptions clears the text yet still
        // stores 5.
        activity.currentPageIndex = offset;
    }
}
