/*
 * Builds and shows the PDF second-level settings window, with a brightness SeekBar and
 * system-brightness toggle, vertical and horizontal page-scroll buttons, and portrait and
 * landscape buttons. The window and its views are created on the first show, which is also when
 * the stored clickListener is bound, so setOnClickListener must come before that show.
 * PdfSystemLightClickListener, PdfLightSeekListener and PdfSecondMenuDismissListener read the
 * package-visible fields clickListener, lightSeekListener and dismissCallBack to forward the
 * window's events. Methods that touch views need a prior show.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.view.DDImageView;

/**pdf阅读二级菜单类*/
public final class PdfSecondMenuWindow {

    private Context context;
    private PopupWindow popupWindow;
    private SeekBar lightSeekBar;
    private DDImageView systemLightView;
    private ImageView verticalPageView,horizontalPageView;
    private ImageView portraitModeView,landscapeModeView;
    private ViewGroup contentView;

    /**
     * Besides the buttons, this also receives system-brightness clicks after
     * PdfSystemLightClickListener has toggled the state.
     */
    View.OnClickListener clickListener;
    SeekBar.OnSeekBarChangeListener lightSeekListener;
    com.dangdang.reader.dread.core.epub.PopupWindow2.DismissCallback dismissCallBack;

    /**
     * Attached to the SeekBar in place of lightSeekListener, and calls lightSeekListener for every
     * event.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new PdfLightSeekListener(this);
    private View.OnClickListener systemLightClickListener = new PdfSystemLightClickListener(this);
    public PdfSecondMenuWindow(Context context) {
        this.context = context;
    }

    /**
     * The context must be an Activity that has a parent Activity, because the fullscreen flag is
     * cleared on the parent's window.
     */
    public final void show(View parent) {
        
        // Later calls skip this block, so a click listener set after the first show is never
        // attached to the buttons.
        if (contentView == null) {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pdf_read_second_menu_window, null);
            popupWindow = new SafePopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置动画
            lightSeekBar = (SeekBar) contentView.findViewById(R.id.read_pdf_detail_light_progress);//亮度进度条
            systemLightView = (DDImageView) contentView.findViewById(R.id.read_pdf_detail_light_sys);//亮度进度条前面的系统亮度
            verticalPageView = (ImageView) contentView.findViewById(R.id.pdf_setting_vertical_page);  //垂直滚动
            horizontalPageView = (ImageView) contentView.findViewById(R.id.pdf_setting_horizontal_page);   //水平滚动
            portraitModeView = (ImageView) contentView.findViewById(R.id.pdf_setting_portrait_mode_iv);   //竖屏
            landscapeModeView = (ImageView) contentView.findViewById(R.id.pdf_setting_landscape_mode_iv);  //横屏
            verticalPageView.setOnClickListener(clickListener);
            horizontalPageView.setOnClickListener(clickListener);
            systemLightView.setOnClickListener(systemLightClickListener);
            portraitModeView.setOnClickListener(clickListener);
            landscapeModeView.setOnClickListener(clickListener);
            lightSeekBar.setOnSeekBarChangeListener(seekListener);
            popupWindow.setOnDismissListener(new PdfSecondMenuDismissListener(this));
            
        }

        ((Activity)context).getParent().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 清除标志位
        // Binds seekListener again on every show, so PdfLightSeekListener keeps receiving events.
        lightSeekBar.setOnSeekBarChangeListener(seekListener);
        // Progress runs from 0 to 90. It is the stored light minus 0.05, times 100, with the cast
        // cutting off any fraction: a light of 0.5 gives about 45, and 0.95 reaches the maximum.
        lightSeekBar.setMax(90);
        int progress = (int) ((ReadConfig.getConfig().getRealLight() - 0.05f) * 100);
        lightSeekBar.setProgress(progress);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
    public final void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * False before the first show, when no window exists yet.
     */
    public final boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void hide() {
        if (popupWindow != null){
            popupWindow.dismiss();
        }

    }

    public final void setOnDismissCallBack(com.dangdang.reader.dread.core.epub.PopupWindow2.DismissCallback dismissCallBack){
        this.dismissCallBack = dismissCallBack;
    }

    /**
     * Does nothing before the first show, because the two buttons are created there; otherwise it
     * leaves them in opposite selected states.
     */
    public final void setScreenOrientation(boolean isPortrait){
        if(portraitModeView != null && landscapeModeView != null){
            if(isPortrait){
                portraitModeView.setSelected(true);
                landscapeModeView.setSelected(false);
            }else {
                portraitModeView.setSelected(false);
                landscapeModeView.setSelected(true);
            }
        }
    }
    /** 点击系统亮度修改的更新*/
    protected final void updateSystemLightState(boolean isSystemLight) {

        systemLightView.setSelected(isSystemLight);
        if (!isSystemLight) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {lightSeekBar.setThumb(context.getResources().getDrawable(R.drawable.reader_bottom_progress_thumb));}
            lightSeekBar.setSecondaryProgress(0);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {lightSeekBar.setThumb(context.getResources().getDrawable(R.drawable.reader_bottom_progress_thumb_disabled));}
            lightSeekBar.setSecondaryProgress(lightSeekBar.getProgress());
        }
    }
    /** 设置阅读页面水平还是垂直滚动*/
    public final void setHorizontalPage(boolean isHorizontalPage) {
        if(isHorizontalPage){
            horizontalPageView.setBackgroundResource(R.drawable.pdf_setting_horizontal_h);
            verticalPageView.setBackgroundResource(R.drawable.pdf_setting_button_vertical_normal);

        }else {
            horizontalPageView.setBackgroundResource(R.drawable.pdf_setting_horizontal_normal);
            verticalPageView.setBackgroundResource(R.drawable.pdf_setting_button_vertical_h);
        }
    }

	public final void setLightSeekListener(SeekBar.OnSeekBarChangeListener seekListener) {
        lightSeekListener = seekListener;
	}
}
