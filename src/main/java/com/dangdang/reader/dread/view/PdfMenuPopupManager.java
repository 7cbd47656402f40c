/*
 * Builds and shows the two PDF reading menu windows: a top bar with back and bookmark buttons, and
 * a bottom bar with a page SeekBar and directory, settings, clip and reflow buttons. The setters
 * only store the click listener, seek listener and seek callback; these are bound to the views
 * inside showTopMenu and showBottomMenu, so the setters must run before a show to take effect.
 * Each menu view is inflated once and reused, but every show wraps it in a new SafePopupWindow.
 * getBottomContainer, getCurrentNumTipView and getReadSeekBarView return views found during the
 * last show and are null before it.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDTextView;

/**
 * pdf阅读管理类
 */
public final class PdfMenuPopupManager {
    public final String TAG = "PdfMenuPopupWindow";

    private Context context;

    private PopupWindow topPopupWindow;
    private PopupWindow bottomPopupWindow;

    private View topMenuView;
    private View bottomMenuView;

    private ReadSeekBar.OlCallback olCallback;
    private SeekBar.OnSeekBarChangeListener readSeekBarListener;
    private View.OnClickListener clickListener;

    private View menuTopLayout;
    /**
     * Top offset for the top menu. It is 0 on large pad screens and otherwise the status bar
     * height, so the bar sits just below the status bar.
     */
    private int tipStatusHeight = 0;
    private ReadSeekBar totalProgressBar;//总进度view
    private DDTextView currentNumTipView;//当前页码view

    private View topBackView , pageNumParentView, markSettingView;
    private DDTextView directoryView,settingsView,clipView,reflowView;

    public PdfMenuPopupManager(Context context) {
        this.context = context;
        tipStatusHeight = DRUiUtility.getPadScreenIsLarge() ? 0 :DRUiUtility.getStatusHeight(this.context);
    }

    //显示上下菜单
    public final void showMenu(View parent, boolean isMark) {
        // Opens the top menu first, then the bottom one, both anchored to the same parent.
        showTopMenu(parent, isMark);
        showBottomMenu(parent);
    }

    public final void showTopMenu(View parent, boolean isMark) {
        if (topMenuView == null) {
            topMenuView = LayoutInflater.from(context).inflate(R.layout.pdf_read_menu_top, null);
        }
        // Creates a new window on every call and replaces any earlier one in topPopupWindow, so
        // isShow and hideAllMenu only see the latest window.
        topPopupWindow = new SafePopupWindow(topMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        topPopupWindow.showAtLocation(parent, Gravity.TOP, 0, tipStatusHeight);

        menuTopLayout = topMenuView.findViewById(R.id.read_menu_top_layout);
        topBackView = topMenuView.findViewById(R.id.read_top_back);
        markSettingView = topMenuView.findViewById(R.id.read_top_mark_setting);
        // The bookmark button's selected state follows the caller's isMark and is set again on
        // every show.
        markSettingView.setSelected(isMark);
        markSettingView.setOnClickListener(clickListener);
        topBackView.setOnClickListener(clickListener);
    }
    public final void showBottomMenu(View parent) {
        if (bottomMenuView == null) {
            bottomMenuView = LayoutInflater.from(context).inflate(R.layout.pdf_read_menu_bottom, null);
        }

        // Looked up again on each show although the view is reused; the current olCallback and
        // readSeekBarListener are attached at this point.
        totalProgressBar = (ReadSeekBar) bottomMenuView.findViewById(R.id.seek_total_progress);

        this.totalProgressBar.setOlCallback(olCallback);
        this.totalProgressBar.setOnSeekBarChangeListener(readSeekBarListener);

        currentNumTipView = (DDTextView) bottomMenuView.findViewById(R.id.txt_curr_page_num);
        directoryView = ((DDTextView) bottomMenuView.findViewById(R.id.read__pdf_bottom_directory));
        directoryView.setOnClickListener(clickListener);
        settingsView = ((DDTextView) bottomMenuView.findViewById(R.id.read_pdf_bottom_settings));
        settingsView.setOnClickListener(clickListener);
        clipView = ((DDTextView) bottomMenuView.findViewById(R.id.read_pdf_bottom_clip));
        clipView.setOnClickListener(clickListener);
        reflowView = ((DDTextView) bottomMenuView.findViewById(R.id.read_pdf_bottom_reflow));
        reflowView.setOnClickListener(clickListener);

        bottomPopupWindow = new SafePopupWindow(bottomMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomPopupWindow.setAnimationStyle(R.style.mypopwindow_up_anim_style);
        // Anchored at the bottom edge with no offset, unlike the top menu, which is pushed down by
        // tipStatusHeight.
        bottomPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public final View getBottomContainer() {
        return bottomMenuView;
    }

    public final DDTextView getCurrentNumTipView(){
        return currentNumTipView;
    }
    public final View getPageNumParent(){return pageNumParentView;}
    public final ReadSeekBar getReadSeekBarView() {
        return totalProgressBar;
    }

    public final void setOnClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Checks only the top window; showMenu opens both, so after it this covers both.
     */
    public final boolean isShow() {
        return topPopupWindow != null && topPopupWindow.isShowing();
    }

    public final void hideAllMenu() {
        if (topPopupWindow != null) {
            // The top window stands for both, so the bottom one is dismissed only when a top
            // window exists.
            topPopupWindow.dismiss();
            bottomPopupWindow.dismiss();
        }
    }
    /** 滑动进度条监听*/
    public final void setOnReadSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
        readSeekBarListener = listener;
    }
    /** 滑动进度条点击监听*/
    public final void setReadSeakOlCallback(ReadSeekBar.OlCallback ol){
        this.olCallback = ol;
    }

    /**
     * Takes a View visibility constant. Valid only after showTopMenu has run.
     */
    public final void showOrHideLayout(int visibility) {
        this.menuTopLayout.setVisibility(visibility);
    }
}
