/*
 * Builds a drop-down menu of six text items anchored to a view and sends every item's click to the
 * one listener given to the constructor. The first showOrHideMenu call inflates the layout and
 * sets up the window, and every later call reuses it, switching it between shown and dismissed.
 * hideMenu closes the menu only if it was ever built and is showing, so callers can invoke it at
 * any time.
 */
package com.dangdang.reader.shelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.log.LogM;

public final class BoughtPopupMenu
{
    /**
     * Null until the first showOrHideMenu; once built it is kept and reused for as long as this
     * object lives.
     */
    private PopupWindow           popupWindow;
    private View.OnClickListener clickListener;
    private Context               context;

    public BoughtPopupMenu(final Context context,
                           final View.OnClickListener clickListener)
    {
        this.context = context;
        this.clickListener = clickListener;
    }

    public final void showOrHideMenu(final View v)
    {
        try
        {
            // The window is built only on first use, so the listeners and window settings are
            // applied once and the constructor's listener stays bound to the items after that.
            if (popupWindow == null)
            {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View popupview =
                        inflater.inflate(R.layout.bought_pop_menu, null);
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
                final TextView item5 =
                        (TextView) popupview.findViewById(R.id.item5);


                item0.setOnClickListener(clickListener);
                item1.setOnClickListener(clickListener);
                item2.setOnClickListener(clickListener);
                item3.setOnClickListener(clickListener);
                item4.setOnClickListener(clickListener);
                item5.setOnClickListener(clickListener);
                popupview.setFocusableInTouchMode(true);
                popupWindow =
                        new SafePopupWindow(popupview, LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                // A non-null background is what lets outside taps dismiss the window on older
                // platform versions; together with focusable, the back key also closes it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
            }
            // Toggle: tapping the anchor again closes an open menu instead of reopening it.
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
            // Any failure while inflating or showing is only logged, and the call returns without
            // a menu.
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
