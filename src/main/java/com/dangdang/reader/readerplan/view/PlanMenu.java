/*
 * Builds, on first use, a drop-down popup of four text items below an anchor view, and toggles it
 * open or closed on every later call. Each item sends its click to the listener passed to the
 * constructor, which tells them apart by view id. The constructor flags decide whether item0 and
 * item3, with their dividers, appear; because the popup is built only once, they take effect at
 * that first build. Any exception while building or showing the popup is logged and swallowed.
 */
package com.dangdang.reader.readerplan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.log.LogM;

public final class PlanMenu {
    private Context context;
    private PopupWindow popupWindow;
    private View.OnClickListener clickListener;
    
    private ShelfManager userManager;
    private boolean showItem0;
    private boolean showItem3;

    /**
     * The flags are taken in the order showItem3, then showItem0; swapping them at a call site
     * hides the wrong item.
     */
    public PlanMenu(Context context, View.OnClickListener clickListener, boolean showItem3, boolean showItem0) {
        this.context = context;
        this.clickListener = clickListener;
        this.showItem3 = showItem3;
        this.showItem0 = showItem0;
        userManager = ShelfManager.getInstance(context);
    }

    public final void showOrHideMenu(View anchorView) {
        try {
            // The content view is inflated only on the first call; later calls reuse the same
            // popup.
            if (popupWindow == null) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.plan_menu_pop_window, null);
                TextView menuItem0 = (TextView) contentView.findViewById(R.id.item0);
                menuItem0.setOnClickListener(clickListener);
                TextView menuItem1 = (TextView) contentView.findViewById(R.id.item1);
                menuItem1.setOnClickListener(clickListener);
                TextView menuItem2 = (TextView) contentView.findViewById(R.id.item2);
                menuItem2.setOnClickListener(clickListener);
                TextView menuItem3 = (TextView) contentView.findViewById(R.id.item3);
                menuItem3.setOnClickListener(clickListener);

                View item_0_divider = contentView.findViewById(R.id.item_divider_0);
                View item_2_divider = contentView.findViewById(R.id.item_divider_2);
                // item_divider_0 is shown or hidden together with item0, and item_divider_2
                // together with item3.
                if (showItem0) {
                    menuItem0.setVisibility(View.VISIBLE);
                    item_0_divider.setVisibility(View.VISIBLE);
                } else {
                    menuItem0.setVisibility(View.GONE);
                    item_0_divider.setVisibility(View.GONE);
                }
                if (showItem3) {
                    menuItem3.setVisibility(View.VISIBLE);
                    item_2_divider.setVisibility(View.VISIBLE);
                } else {
                    menuItem3.setVisibility(View.GONE);
                    item_2_divider.setVisibility(View.GONE);
                }

                contentView.setFocusableInTouchMode(true);

                // Both dimensions wrap the content, so the popup is sized to the items that are
                // visible.
                popupWindow = new SafePopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                // A background drawable combined with outside touchable lets a tap outside the
                // popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
            }
            // A call while the menu is showing closes it. Otherwise the menu drops down directly
            // below the anchor with no offset.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(anchorView, 0, 0);
            }
        } catch (Exception ex) {
            LogM.e(ex.toString());
        }
    }

    /**
     * Unlike showOrHideMenu, this never opens the menu, and it does nothing before the first show.
     */
    public final void hideMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
