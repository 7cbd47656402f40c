/*
 * Builds a focusable, wrap-content popup from the long-press menu layout and forwards clicks on
 * its copy entry to the caller's listener. The caller positions and shows it.
 */
package com.dangdang.reader.im.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dangdang.reader.R;

public final class LongMenuPopup extends PopupWindow {

    @SuppressWarnings("unused")
    private Context context;
    private View contentView;
    private View.OnClickListener clickListener;

    public LongMenuPopup(Context context, View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
        this.context = context;
        contentView = View.inflate(context, R.layout.long_menu_window, null);

        // Only the copy view gets the listener, so other views in the layout have no click
        // handling set here.
        contentView.findViewById(R.id.copy).setOnClickListener(clickListener);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
    }

}
