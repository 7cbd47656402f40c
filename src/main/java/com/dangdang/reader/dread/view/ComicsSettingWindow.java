/*
 * Shows the comic reader's settings popup, with a brightness seek bar, a system-brightness toggle
 * and two page-direction buttons. The first show inflates the layout, builds the popup and wires
 * the buttons, so setOnClickListener must come before it; later shows reuse all of these. Each
 * show resets the seek bar from ReadConfig's current light. The package-level listener fields are
 * read by the helper listener classes, which forward touches and clicks to the host and report
 * dismissal through dismissCallback.
 */
package com.dangdang.reader.dread.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.view.DDImageView;

/**
 * 描述:
 * 漫画阅读设置窗口
 */
public final class ComicsSettingWindow {

    /**
     * Host listener for brightness. show installs it on the seek bar and LightSeekBarListener
     * calls it, so it must be set before either runs.
     */
    SeekBar.OnSeekBarChangeListener lightSeekListener;
    View.OnClickListener clickListener;
    PopupWindow2.DismissCallback dismissCallback;

    private Context context;

    private SafePopupWindow settingPopup;
    /**
     * These wrappers hold a reference back to this window, so they can read the host listeners and
     * call setSystemLightSelected.
     */
    private SeekBar.OnSeekBarChangeListener lightSeekChangeListener = new LightSeekBarListener(this);
    private View.OnClickListener lightSysClickListener = new LightSysClickListener(this);

    private ViewGroup settingContainer;
    private SeekBar lightSeekBar;
    private DDImageView lightSysButton;

    private DDImageView pageModeVerButton;
    private DDImageView pageModeHorButton;

    public ComicsSettingWindow(Context context) {
        this.context = context;
    }

    public final void show(View anchorView) {
        // Inflation and wiring happen only once, so the page-mode buttons keep the click listener
        // held at that first call.
        if (settingContainer == null) {
            settingContainer = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.comics_read_setting, null);
            settingPopup = new SafePopupWindow(settingContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            settingPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            lightSeekBar = (SeekBar) settingContainer.findViewById(R.id.read_comics_detail_light_progress);
            lightSysButton = (DDImageView) settingContainer.findViewById(R.id.read_comics_detail_light_sys);

            //翻页方向控件[纵向/横向]
            pageModeVerButton = (DDImageView) settingContainer.findViewById(R.id.comics_setting_pagemode_ver);
            pageModeHorButton = (DDImageView) settingContainer.findViewById(R.id.comics_setting_pagemode_hor);

            pageModeVerButton.setOnClickListener(clickListener);
            pageModeHorButton.setOnClickListener(clickListener);

            lightSysButton.setOnClickListener(lightSysClickListener);
            lightSeekBar.setOnSeekBarChangeListener(lightSeekChangeListener);

            settingPopup.setOnDismissListener(new SettingWindowDismissListener(this));
        }

        ((Activity) this.context).getParent().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        lightSeekBar.setOnSeekBarChangeListener(lightSeekListener);
        // Progress 0..90 maps to light 0.05..0.95 in steps of 0.01. A real light of 0.55 gives
        // (0.55 - 0.05) * 100, about 50, and the int cast drops any fraction.
        lightSeekBar.setMax(90);
        int progress = (int) ((ReadConfig.getConfig().getRealLight() - 0.05f) * 100);
        lightSeekBar.setProgress(progress);

        settingPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    public final void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final boolean isShowing() {
        return settingPopup != null && settingPopup.isShowing();
    }

    public final void hide() {
        if (settingPopup != null) {
            settingPopup.dismiss();
        }
    }

    public final void setOnDismissCallBack(PopupWindow2.DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Selected means system brightness is on: the thumb switches to the disabled drawable and the
     * secondary progress copies the current progress. Unselected restores the normal thumb and
     * clears the secondary progress to 0.
     */
    protected final void setSystemLightSelected(boolean selected) {
        lightSysButton.setSelected(selected);
        boolean disableLight = !selected;
        if (disableLight) {
            // The thumb is swapped only on API 11 and above; the secondary progress changes on
            // every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lightSeekBar.setThumb(context.getResources().getDrawable(R.drawable.reader_bottom_progress_thumb));
            }
            lightSeekBar.setSecondaryProgress(0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lightSeekBar.setThumb(context.getResources().getDrawable(R.drawable.reader_bottom_progress_thumb_disabled));
            }
            lightSeekBar.setSecondaryProgress(lightSeekBar.getProgress());
        }
    }

    /**
     * Exactly one direction button gets its "on" background: horizontal when isHor is true,
     * vertical otherwise. show must have run once so that the buttons exist.
     */
    public final void setHorizontalPage(boolean isHor) {
        if (isHor) {
            pageModeHorButton.setBackgroundResource(R.drawable.comics_hor_scroll_on);
            pageModeVerButton.setBackgroundResource(R.drawable.comics_ver_scroll);
        } else {
            pageModeHorButton.setBackgroundResource(R.drawable.comics_hor_scroll);
            pageModeVerButton.setBackgroundResource(R.drawable.comics_ver_scroll_on);
        }
    }

    public final void setLightSeekListener(SeekBar.OnSeekBarChangeListener lightSeekListener) {
        this.lightSeekListener = lightSeekListener;
    }

}
