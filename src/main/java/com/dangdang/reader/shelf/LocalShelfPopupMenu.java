/*
 * Shows a drop-down menu of seven items for the local shelf, one of which switches the sort order
 * and is relabelled on every show. The window is inflated and set up once, on the first
 * showOrHideMenu, and reused afterward. Each later call reads the current order from ShelfManager,
 * updates the sort item's text and icon, and then toggles the window. All items report to the
 * single click listener given to the constructor, and hideMenu closes the menu only if it exists
 * and is showing.
 */
package com.dangdang.reader.shelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.log.LogM;

public final class LocalShelfPopupMenu
{
    private PopupWindow           popupWindow;
    private View.OnClickListener clickListener;
    private Context               context;

    /**
     * Obtained once in the constructor and asked for the current sort order on every
     * showOrHideMenu.
     */
    private ShelfManager shelfSettings;
    /**
     * The item5 view, kept as a field because its label and icon must change after the window is
     * built; null until the first show.
     */
    private TextView     sortItem;


    public LocalShelfPopupMenu(final Context context,
                          final View.OnClickListener clickListener)
    {
        this.context = context;
        this.clickListener = clickListener;
        shelfSettings = ShelfManager.getInstance(context);

    }

    public final void showOrHideMenu(final View v)
    {
        try
        {
            if (popupWindow == null)
            {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View popupview =
                        inflater.inflate(R.layout.local_shelf_pop_menu, null);
                final TextView item0 =
                        (TextView) popupview.findViewById(R.id.item0);
                final TextView item1 =
                        (TextView) popupview.findViewById(R.id.item1);
                final TextView item2 =
                        (TextView) popupview.findViewById(R.id.item2);
                final TextView item3 =
                        (TextView) popupview.findViewById(R.id.item3);
                final TextView item4 =
                        (TextView) popupview.findViewById(R.id.item4);
                // Unlike the other items, this one is stored so later calls can relabel it.
                sortItem = (TextView) popupview.findViewById(R.id.item5);
                final TextView item6 =
                        (TextView) popupview.findViewById(R.id.item6);


                item0.setOnClickListener(clickListener);
                item1.setOnClickListener(clickListener);
                item2.setOnClickListener(clickListener);
                item3.setOnClickListener(clickListener);
                item4.setOnClickListener(clickListener);
                sortItem.setOnClickListener(clickListener);
                item6.setOnClickListener(clickListener);
                popupview.setFocusableInTouchMode(true);
                popupWindow =
                        new SafePopupWindow(popupview, LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
            }
            // Read on every call, not only when the window is built, so the label follows sort
            // changes made while the menu was closed.
            boolean isTime = shelfSettings.isOrderByTime();
            // The item names the order the user can switch to: when the shelf is ordered by time
            // it offers the grouped order with its icon, otherwise it offers time order.
            if (isTime)
            {
                sortItem.setText("分组排序");
                Drawable drawable =
                        context.getResources().getDrawable(
                                R.drawable.icon_fenzupx);
                // The drawable goes on the left side at its intrinsic size, and the other three
                // sides are cleared.
                sortItem.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                        null, null);
            }
            else
            {
                sortItem.setText("时间排序");
                Drawable drawable =
                        context.getResources().getDrawable(
                                R.drawable.icon_shijianpx);
                sortItem.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                        null, null);
            }
            if (popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            else
            {
                popupWindow.showAsDropDown(v, 0, 0);
            }
        }
        catch (Exception e)
        {
            // Errors such as a missing resource are only logged, and the method returns without
            // rethrowing.
            LogM.e(e.toString());
        }
    }

    public final void hideMenu()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }
}
