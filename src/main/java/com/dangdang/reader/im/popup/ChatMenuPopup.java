/*
 * Builds a focusable, wrap-content popup window from the chat menu layout and sends clicks on its
 * two menu entries to one caller-supplied listener, which has to tell them apart by view id. The
 * caller positions and shows the popup.
 */
package com.dangdang.reader.im.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dangdang.reader.R;

/**
 * 会话窗口菜单
 */
public final class ChatMenuPopup extends PopupWindow {
    private View contentView;
    private View.OnClickListener clickListener;
    @SuppressWarnings("unused")
    private Context context;

    public ChatMenuPopup(Context context, View.OnClickListener listener) {
        super(context);
        clickListener = listener;
        this.context = context;
        contentView = View.inflate(context, R.layout.popup_chat_menu, null);
        contentView.findViewById(R.id.popup_chat_menu_clear_tv).setOnClickListener(clickListener);
        contentView.findViewById(R.id.popup_chat_menu_inform_tv).setOnClickListener(clickListener);

        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
    }
}
