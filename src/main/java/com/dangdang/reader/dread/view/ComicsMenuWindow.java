/*
 * Builds and shows the top and bottom popup menus of the comic reader. The host sets the click,
 * seek and callback listeners first, then calls init, which inflates both layouts once and
 * attaches whatever listeners are held at that moment to the buttons and the progress bar.
 * showMenu then opens the top popup below the status bar and the bottom popup at the screen
 * bottom, each time as a new popup around the same reused views. While the menus are shown, the
 * host reaches the seek bar and page-number text through the getters and swaps button sets with
 * ChangeOrientation and ChangeLightMode. hideAllMenu dismisses both popups.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

/**
 * 描述:
 * 漫画阅读的顶部与底部菜单
 */
public final class ComicsMenuWindow {
    public final String TAG = "ComicsMenuPopupWindow";

    /**
     * Used to inflate both layouts and, in the constructor, to read the status bar height.
     */
    private Context context;

    private View topView;
    private SafePopupWindow topPopup;
    private View topLayout;

    private View bottomView;//底部布局
    private SafePopupWindow bottomPopup;
    private DDImageView lightNightButton;
    private DDImageView lightDayButton;

    /**
     * One listener is shared by every button in both menus. It is copied onto the views in
     * initTopMenu and initBottomMenu, so replacing it afterwards does not reach views that are
     * already wired.
     */
    private View.OnClickListener clickListener;
    private SeekBar.OnSeekBarChangeListener seekListener;
    /**
     * Handed to the total progress bar in initBottomMenu; a later setter call does not update the
     * bar.
     */
    private ReadSeekBar.OlCallback olCallback;

    private DDTextView currPageNumView;

    private View pageNumParent;

    private View markSettingButton;
    private DDImageView directoryButton;
    private DDImageView settingsButton;
    private DDImageView pageModeVerButton;
    private DDImageView pageModeHorButton;

    private ReadSeekBar totalProgressBar;

    private View buyButton;
    private View commentsButton;

    private DDTextView prevChapterView;
    private DDTextView nextChapterView;
    private View topBackButton;

    private LinearLayout bottomToolbar;
    private LinearLayout jumpSeekBox;
    private LinearLayout bottomButtons;

    public ComicsMenuWindow(Context context) {
        this.context = context;
        // Large pad screens use an offset of 0 and others the status bar height, which becomes the
        // y offset of the top popup so it opens below the status bar. This runs after the field
        // initializer of statusBarHeight, so this value is the one that stays.
        statusBarHeight = DRUiUtility.getPadScreenIsLarge() ? 0 : DRUiUtility.getStatusHeight(context);
    }

    /**
     * Must follow setOnClickListener, setOnReadSeekBarChangeListener and setReadSeakOlCallback,
     * since both halves copy the current listeners onto their views. It must also precede
     * showMenu, which uses the buttons found here.
     */
    public final void init() {
        // 初始化顶部菜单与底部菜单
        initTopMenu();
        initBottomMenu();
    }

    public final void initTopMenu() {
        // The layout is inflated only on first use and then reused, so a second call looks up the
        // same views again and reattaches the current click listener.
        if (topView == null) {
            topView = LayoutInflater.from(context).inflate(R.layout.comics_read_menu_top, null);
        }
        topLayout = topView.findViewById(R.id.comics_read_menu_top_layout);

        topBackButton = topView.findViewById(R.id.comics_read_top_back);

        buyButton = topView.findViewById(R.id.read_top_buy);
        commentsButton = topView.findViewById(R.id.read_top_comments);
        markSettingButton = topView.findViewById(R.id.comics_read_top_mark_setting);

        // The four top buttons all get the same listener; with a null listener they have no click
        // handling.
        markSettingButton.setOnClickListener(clickListener);
        topBackButton.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);
        commentsButton.setOnClickListener(clickListener);
    }


    public final void initBottomMenu() {
        if (bottomView == null) {
            bottomView = LayoutInflater.from(context).inflate(R.layout.comics_read_menu_bottom, null);
        }
        prevChapterView = (DDTextView) bottomView.findViewById(R.id.comics_prev_chapter);
        prevChapterView.setOnClickListener(clickListener);
        nextChapterView = (DDTextView) bottomView.findViewById(R.id.comics_next_chapter);
        nextChapterView.setOnClickListener(clickListener);

        // The bar receives the callback and the seek listener held right now.
        totalProgressBar = (ReadSeekBar) bottomView.findViewById(R.id.comics_seek_total_progress);
        totalProgressBar.setOlCallback(olCallback);
        totalProgressBar.setOnSeekBarChangeListener(seekListener);
        currPageNumView = (DDTextView) bottomView.findViewById(R.id.comics_curr_page_num);

        directoryButton = (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_directory);
        directoryButton.setOnClickListener(clickListener);

        settingsButton = (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_settings);
        settingsButton.setOnClickListener(clickListener);

        pageModeHorButton = (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_pagemode_tohor);
        pageModeHorButton.setOnClickListener(clickListener);
        pageModeVerButton = (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_pagemode_tover);
        pageModeVerButton.setOnClickListener(clickListener);

        lightNightButton = (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_light_night);
        lightNightButton.setOnClickListener(clickListener);
        lightDayButton = (DDImageView) bottomView.findViewById(R.id.comics_read_bottom_light_day);
        lightDayButton.setOnClickListener(clickListener);

        // The toolbar and its two child boxes are kept so that ChangeOrientation can change their
        // layout.
        bottomToolbar = (LinearLayout) bottomView.findViewById(R.id.comics_read_menu_bottom_toolbar);
        jumpSeekBox = (LinearLayout) bottomView.findViewById(R.id.comics_reading_jump_seekbox);
        bottomButtons = (LinearLayout) bottomView.findViewById(R.id.comics_read_menu_bottom_buttons);
    }

    /**
     * Shows the top menu, then the bottom one. init must have run first, because showTopMenu
     * touches buttons that only initTopMenu looks up.
     */
    public final void showMenu(View anchor, boolean isdir, boolean isPlugin, boolean canBuy) {
        showTopMenu(anchor, isdir, isPlugin, canBuy);
        showBottomMenu(anchor);
    }

    public final void showTopMenu(View anchor, boolean isdir, boolean isPlugin, boolean canBuy) {
        if (topView == null) {
            topView = LayoutInflater.from(context).inflate(R.layout.comics_read_menu_top, null);
        }
        int topPosition = statusBarHeight;
        // A fresh popup wraps the same topView on every call, and the field then points at the
        // newest one, which isShow and hideAllMenu use.
        topPopup = new SafePopupWindow(topView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        topPopup.showAtLocation(anchor, Gravity.TOP, 0, topPosition);
        // The selected state of the mark button mirrors isdir.
        markSettingButton.setSelected(isdir);
        // Comments are shown only for plugins, and buy only when both isPlugin and canBuy hold.
        // For example, isPlugin true with canBuy false shows comments but hides buy.
        if (isPlugin) {
            commentsButton.setVisibility(View.VISIBLE);
        } else {
            commentsButton.setVisibility(View.GONE);
        }
        if (isPlugin && canBuy) {
            buyButton.setVisibility(View.VISIBLE);
        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    public final void showBottomMenu(View anchor) {
        if (bottomView == null) {
            bottomView = LayoutInflater.from(context).inflate(R.layout.comics_read_menu_bottom, null);
        }
        // As with the top menu, each call wraps the same bottomView in a new popup, using the
        // upward animation style.
        bottomPopup = new SafePopupWindow(bottomView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomPopup.setAnimationStyle(R.style.mypopwindow_up_anim_style);
        bottomPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public final View getBottomContainer() {
        return bottomView;
    }

    /**
     * Null until initBottomMenu has run.
     */
    public final DDTextView getCurrentNumTipView() {
        return this.currPageNumView;
    }

    public final View getPageNumParent() {
        return pageNumParent;
    }

    /**
     * Lets the host drive the progress bar directly; null until initBottomMenu has run.
     */
    public final ReadSeekBar getReadSeekBarView() {
        return totalProgressBar;
    }

    public final void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final boolean isShow() {
        // Visibility is judged from the top popup alone; showMenu opens both popups together.
        return topPopup != null && topPopup.isShowing();
    }

    public final void hideAllMenu() {
        // Dismisses the most recent top and bottom popups. Before any show call, topPopup is null
        // and nothing happens.
        if (topPopup != null) {
            topPopup.dismiss();
            bottomPopup.dismiss();
        }
    }

    public final void setOnReadSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public final void setReadSeakOlCallback(ReadSeekBar.OlCallback olCallback) {
        this.olCallback = olCallback;
    }

    /**
     * Y offset of the top popup; the 0 given here is replaced in the constructor.
     */
    private int statusBarHeight = 0;
    /**
     * 隐藏或显示
     * @param v
     */
    public final void showOrHideLayout(int v) {
        // v is a View visibility constant such as View.VISIBLE or View.GONE. It changes only the
        // inner top layout, not the popup, and needs initTopMenu to have run.
        topLayout.setVisibility(v);
    }

    /**
     * 切换底部菜单布局
     * @param orientation
     */
    public final void ChangeOrientation(int orientation) {
        LayoutParams seekLp = jumpSeekBox.getLayoutParams();
        LayoutParams buttonLp = bottomButtons.getLayoutParams();

        // Value 1 shows the horizontal-mode button and stretches the seek box and the buttons to
        // full width. Value 2 shows the vertical-mode button and lets both boxes wrap their
        // content. Any other value keeps visibility and widths unchanged but is still passed to
        // setOrientation below.
        if(orientation == 1){
            pageModeHorButton.setVisibility(View.VISIBLE);
            pageModeVerButton.setVisibility(View.GONE);

            seekLp.width = LayoutParams.MATCH_PARENT;
            buttonLp.width = LayoutParams.MATCH_PARENT;
        }else if(orientation == 2){
            pageModeHorButton.setVisibility(View.GONE);
            pageModeVerButton.setVisibility(View.VISIBLE);
            seekLp.width = LayoutParams.WRAP_CONTENT;
            buttonLp.width = LayoutParams.WRAP_CONTENT;
        }
        bottomToolbar.setOrientation(orientation);
        // Setting the modified params back makes the boxes lay out again with their new widths.
        jumpSeekBox.setLayoutParams(seekLp);
        bottomButtons.setLayoutParams(buttonLp);
    }

    /**
     * 更改亮度显示
     * @param lightMode
     */
    public final void ChangeLightMode(int lightMode) {
        // Mode 1 shows the day button and hides the night one; every other value does the reverse,
        // so after any call exactly one of the two is visible.
        if(lightMode == 1){
            lightNightButton.setVisibility(View.GONE);
            lightDayButton.setVisibility(View.VISIBLE);
        }else{
            lightNightButton.setVisibility(View.VISIBLE);
            lightDayButton.setVisibility(View.GONE);
        }
    }
}
