/*
 * Shows an avatar menu as two popups over the anchor's window: a full-screen background that
 * closes the menu on touch, and a bottom sheet with take-photo and pick-from-gallery buttons.
 * showOrHideMenu toggles them and builds each popup lazily once, then reuses it. The showMenu flag
 * and both popups are package-visible so MenuClickListener and MenuTouchListener can dismiss the
 * popups and clear the flag themselves.
 */
package com.dangdang.reader.personal.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dangdang.reader.R;
import com.dangdang.reader.view.SafePopupWindow;

/**
 * 头像弹框菜单
 *
 */
public final class AvatarPopupMenu {

    Activity activity;
    private View anchorView;
    private View menuView;

    boolean showMenu = false; // 是否显示popup
    PopupWindow backgroundPopup = null;
    PopupWindow menuPopup = null;

    private OnClickListener clickListener;

    public AvatarPopupMenu(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;

        clickListener = new MenuClickListener(this);
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    /**
     * Only changes the flag, without showing or dismissing any popup, so a later showOrHideMenu
     * call acts on the new value.
     */
    public void setShowMenuStatus(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public void showOrHideMenu() {
        if (showMenu) {
            showMenu = false;
            // A hide request can arrive before any popup was built, and dismissPopups dereferences
            // both popups, so both are checked first.
            if (null != menuPopup && null != backgroundPopup) {
                dismissPopups();
            }
            return;
        }
        showMenu = true;
        if (null == backgroundPopup) {
            createBackgroundPopup();
        }
        // The background goes up first and covers the whole window, so the sheet shown afterwards
        // sits above it and taps outside the sheet reach the background.
        backgroundPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        if (menuPopup == null) {
            createMenuPopup();
        }
        if (menuPopup != null) {
            menuPopup.setAnimationStyle(R.style.mypopwindow_up_anim_style);
            // Anchors the menu sheet to the bottom edge of the window.
            menuPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /** 关闭popup */
    final void dismissPopups() {
        // Both popups must already exist; every caller checks this before calling.
        menuPopup.dismiss();
        backgroundPopup.dismiss();
    }

    private void createBackgroundPopup() {
        View view = LayoutInflater.from(activity).inflate(R.layout.personal_head_img_popup_menu_background, null);
        backgroundPopup = new SafePopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundPopup.setTouchable(true);
        backgroundPopup.setOutsideTouchable(true);
        view.setOnTouchListener(new MenuTouchListener(this));
    }

    private void createMenuPopup() {
        menuView = LayoutInflater.from(activity).inflate(R.layout.personal_update_head_portrait_popup_menu, null);
        menuPopup = new SafePopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        menuView.findViewById(R.id.take_photo_btn).setOnClickListener(clickListener);
        menuView.findViewById(R.id.choose_photo_from_camera_btn).setOnClickListener(clickListener);
    }
}
