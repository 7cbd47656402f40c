/*
 * Inflates the type list as a wrap-content popup and gives each of its six entries a
 * SearchTypeItemClickListener carrying that entry's type number.
 */
package com.dangdang.reader.search.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dangdang.reader.R;

/**
 * The list of kinds to search for (ebook, channel, article, bar, paper book, VIP); picking one
 * posts a SearchTypeChangedEvent and closes the list.
 */
public class SearchTypePopup extends PopupWindow {

    public SearchTypePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.search_type_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and touchable outside, with a transparent background drawable, so a tap
        // outside the popup or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        View contentView = getContentView();
        int[] ids = { R.id.search_type_ebook, R.id.search_type_channel, R.id.search_type_article,
                R.id.search_type_bar, R.id.search_type_paper, R.id.search_type_vip };
        // The type is the position in this list plus one, as SearchActivity numbers them.
        for (int i = 0; i < ids.length; i++) {
            // For example, R.id.search_type_article sits at index 2 and posts type 3; every id
            // must exist in the layout for this call to work.
            contentView.findViewById(ids[i]).setOnClickListener(new SearchTypeItemClickListener(this, i + 1));
        }
    }
}
