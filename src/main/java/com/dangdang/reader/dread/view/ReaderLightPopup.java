/*
 * Shows the comic reading settings window, with a brightness SeekBar, a system-brightness toggle,
 * and vertical and horizontal page-mode buttons. The constructor sets up all views and listeners,
 * and each show syncs the bar and toggle with ReadConfig before displaying. LightSeekListener,
 * SystemLightClickListener and LightPopupDismissListener reach back into the package-visible
 * fields to forward events to lightSeekListener, pageModeClickListener and dismissCallBack.
 * Horizontal paging can be turned off by orientation or for good by forbidHorizontalPageView, and
 * setHorizontalPage draws a disabled button grey.
 */
package com.dangdang.reader.dread.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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

public final class ReaderLightPopup {
    private Context context;
    private SafePopupWindow popupWindow;
    private SeekBar lightSeekBar;
    private DDImageView systemLightView;
    private DDImageView pageModeVerView;
    private DDImageView pageModeHorView;
    private ViewGroup contentView;
    /**
     * Set by forbidHorizontalPageView and never cleared here; it stops ChangeOrientation from
     * enabling the horizontal button again.
     */
    private boolean horizontalPageDisabled;
    /**
     * Bound to the page-mode buttons in the constructor; SystemLightClickListener also reads this
     * field at click time.
     */
    View.OnClickListener pageModeClickListener;

    private SeekBar.OnSeekBarChangeListener systemLightSeekListener = new LightSeekListener(this);
    private View.OnClickListener systemLightClickListener = new SystemLightClickListener(this);
    com.dangdang.reader.dread.core.epub.PopupWindow2.DismissCallback dismissCallBack;
    SeekBar.OnSeekBarChangeListener lightSeekListener;

    /**
     * The page-mode buttons get clickListener here. A later setOnClickListener only changes the
     * field, so a new listener receives system-brightness clicks but not page-mode clicks.
     */
    public ReaderLightPopup(Context context, View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.pageModeClickListener = clickListener;
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.part_comics_read_setting, null);
        popupWindow = new SafePopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        lightSeekBar = (SeekBar) contentView.findViewById(R.id.read_comics_detail_light_progress);
        systemLightView = (DDImageView)contentView.findViewById(R.id.read_comics_detail_light_sys);
        pageModeVerView = (DDImageView)contentView.findViewById(R.id.comics_setting_pagemode_ver);
        pageModeHorView = (DDImageView)contentView.findViewById(R.id.comics_setting_pagemode_hor);
        pageModeVerView.setOnClickListener(pageModeClickListener);
        pageModeHorView.setOnClickListener(pageModeClickListener);
        systemLightView.setOnClickListener(systemLightClickListener);
        lightSeekBar.setOnSeekBarChangeListener(systemLightSeekListener);
        popupWindow.setOnDismissListener(new LightPopupDismissListener(this));
    }

    /**
     * The context must be an Activity, because the fullscreen flag is cleared on its window.
     */
    public final void show(View parent) {
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 清除标志位
        // LightSeekListener takes the light off system on a drag, then reports to lightSeekListener.
        lightSeekBar.setOnSeekBarChangeListener(systemLightSeekListener);
        // Progress runs from 0 to 90 and equals (light - 0.05) * 100 with the fraction cut off, so
        // a light of 0.3 gives about 25.
        lightSeekBar.setMax(90);
        int progress = (int) ((ReadConfig.getConfig().getRealLight() - 0.05f) * 100);
        lightSeekBar.setProgress(progress);
        // Runs after setProgress so that, in system mode, the secondary progress copies the new
        // value.
        updateSystemLightState(ReadConfig.getConfig().isSystemLight());
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
    public final void setOnClickListener(View.OnClickListener listener) {
        this.pageModeClickListener = listener;
    }

    public final boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void hide() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public final void setOnDismissCallBack(PopupWindow2.DismissCallback onDismissCallBack) {
        this.dismissCallBack = onDismissCallBack;
    }

    /**
     * Outside system mode the bar gets its normal thumb and no secondary progress. In system mode
     * the thumb takes its disabled drawable and the secondary progress mirrors the progress.
     * Thumbs change only from Honeycomb on.
     */
    protected final void updateSystemLightState(boolean isSystemLight) {
        systemLightView.setSelected(isSystemLight);
        if (!isSystemLight) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                lightSeekBar.setThumb(context.getResources().getDrawable(R.drawable.reader_bottom_progress_thumb));
            lightSeekBar.setSecondaryProgress(0);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                lightSeekBar.setThumb(context.getResources().getDrawable(R.drawable.reader_bottom_progress_thumb_disabled));
            lightSeekBar.setSecondaryProgress(lightSeekBar.getProgress());
        }
    }

    public final void setHorizontalPage(boolean isHorizontalPage) {
        if(isHorizontalPage){
            pageModeHorView.setBackgroundResource(R.drawable.comics_hor_scroll_on);
            pageModeVerView.setBackgroundResource(R.drawable.comics_ver_scroll);
        }else {
            // A disabled button gets the grey image, so ChangeOrientation or
            // forbidHorizontalPageView must run before this for the drawing to match.
            if(pageModeHorView.isEnabled()){
                pageModeHorView.setBackgroundResource(R.drawable.comics_hor_scroll);
            }else {
                pageModeHorView.setBackgroundResource(R.drawable.comics_hor_scroll_gray);
            }
            pageModeVerView.setBackgroundResource(R.drawable.comics_ver_scroll_on);
        }
    }
    /**
     * Landscape always disables horizontal paging; any other orientation enables it again unless
     * forbidHorizontalPageView was called. Backgrounds are not redrawn here.
     */
    public final void ChangeOrientation(int orientation){
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            pageModeHorView.setEnabled(false);
        }else if(!horizontalPageDisabled){
            pageModeHorView.setEnabled(true);
        }
    }
    public final void forbidHorizontalPageView(){
        pageModeHorView.setEnabled(false);
        horizontalPageDisabled = true;
    }
	public final void setLightSeekListener(SeekBar.OnSeekBarChangeListener seekListener) {
        lightSeekListener = seekListener;
        }
}
