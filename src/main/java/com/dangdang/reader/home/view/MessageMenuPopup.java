/*
 * Builds a popup from message_menu_window in which only the delete entry is wired. The caller's
 * listener gets that view and can read its tag, so setPosition must run before the popup is shown
 * for a row.
 */
package com.dangdang.reader.home.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dangdang.reader.R;

/**
 * The menu of a message row: a delete entry whose tag is the row position set by setPosition.
 */
public final class MessageMenuPopup extends PopupWindow {

    private View deleteView;

    public MessageMenuPopup(Context context, View.OnClickListener listener) {
        super(context);
        View contentView = View.inflate(context, R.layout.message_menu_window, null);
        deleteView = contentView.findViewById(R.id.item_menu_del);
        deleteView.setOnClickListener(listener);
        setContentView(contentView);
        // Wrap-content width and height let the popup take the layout's own size.
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Needs a non-null background so the popup closes on outside touch and Back.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Being focusable sends Back to the popup instead of the activity.
        setFocusable(true);
    }

    public void setPosition(int position) {
        // The position is stored as a boxed Integer tag on the delete view.
        deleteView.setTag(position);
    }
}
