/*
 * Shows a small drop-down menu with a single item, whose clicks go to the listener given at
 * construction. The PopupWindow is built lazily on the first showOrHideMenu call and then reused,
 * so each later call just toggles it. hideMenu closes it only when it exists and is showing.
 */
package com.dangdang.reader.readactivity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.log.LogM;

public final class ArticlePopupMenu {
    private Context context;
    private PopupWindow popupWindow;
    private View.OnClickListener clickListener;
    private ShelfManager personalManager;

	public ArticlePopupMenu(Context context,
			View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		personalManager = ShelfManager.getInstance(context);
	}

    public final void showOrHideMenu(View viewWhereShow) {
        // Any exception while inflating or showing the menu is logged and swallowed, and the menu
        // stays as it was.
        try {
            if (popupWindow == null) {
                View root = LayoutInflater.from(context).inflate(R.layout.view_article_pop_menu, null);
                ((TextView) root.findViewById(R.id.item0)).setOnClickListener(clickListener);
                root.setFocusableInTouchMode(true);

                popupWindow = new SafePopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                // A non-null background together with outside-touchable lets a touch outside the
                // popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
            }

            // A second call while the menu is open closes it instead of showing it again.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // The menu drops down directly below the anchor view, with no x or y offset.
                popupWindow.showAsDropDown(viewWhereShow,0,0);
            }
        } catch (Exception e) {
            LogM.e(e.toString());
        }
    }

    /**
     * 隐藏菜单
     */
    public final void hideMenu() {
        if (popupWindow!=null && popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
