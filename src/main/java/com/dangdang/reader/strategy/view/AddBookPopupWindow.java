/*
 * Popup that hands its three add-book buttons to a single caller listener, which gets the clicked
 * view and tells the buttons apart by it, while cancel just dismisses the popup. It spans the full
 * width and wraps its height. It is focusable, so it takes key input such as Back.
 */
package com.dangdang.reader.strategy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dangdang.reader.R;

/**
 * Bottom menu for adding books: from the store, the shelf or the collection. Those three buttons
 * go to the caller's listener, which dismisses the popup; cancel only dismisses it.
 */
public final class AddBookPopupWindow extends PopupWindow {

    public AddBookPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        View contentView = View.inflate(context, R.layout.popup_add_book, null);
        contentView.findViewById(R.id.add_from_store_btn).setOnClickListener(listener);
        contentView.findViewById(R.id.add_from_shelf_btn).setOnClickListener(listener);
        contentView.findViewById(R.id.add_from_collect_btn).setOnClickListener(listener);
        contentView.findViewById(R.id.add_book_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        // Only the size is set here; where the popup appears is left to the caller's show call.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Needs a non-null background so the popup closes on outside touch and Back.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
    }
}
