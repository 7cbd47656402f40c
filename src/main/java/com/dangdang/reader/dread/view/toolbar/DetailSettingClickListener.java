/*
 * Applies taps on the detail settings bar. Line spacing and font size go to mFontListener, while
 * the system light toggle and the color swatches update ReadConfig and then go to mBgListener. The
 * more-settings entry opens a separate activity, and ids not matched here are ignored.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.MoreReadSettingsActivity;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;

/**
 * 详细设置栏（字号、行距、亮度、背景色）的点击监听
 */
final class DetailSettingClickListener implements View.OnClickListener
{
    final DetailSettingToolbar toolbar;

    DetailSettingClickListener(DetailSettingToolbar detailSettingToolbar)
    {
        this.toolbar = detailSettingToolbar;
    }

    @Override
    public final void onClick(View v)
    {
        ReadConfig config = ReadConfig.getConfig();
        // This is read before mFontListener handles the click, so the limit checks below use the
        // word count from before this change.
        int lineWord = config.getLineWordNum();
        
        switch(v.getId()) {
            case R.id.read_line_spacing_s:
            case R.id.read_line_spacing_m:
            case R.id.read_line_spacing_l:
            case R.id.read_line_spacing_x:
                toolbar.changeLineSpacingImg(v.getId());
                toolbar.mFontListener.onClick(v);
                break;
            
            case R.id.read_font_zoom_out_layout:
                // At or above the maximum words per line (for example, a count of 30 against a
                // maximum of 30), the tapped button is disabled. Zoom-in is re-enabled either way,
                // and the click is still forwarded.
                if(lineWord >= config.getMaxLineWord()){
                    toolbar.setViewEnable(v, false);
                }
                toolbar.setViewEnable(toolbar.mFontZoomIn, true);
                toolbar.mFontListener.onClick(v);
                break;
                
            case R.id.read_font_zoom_in_layout:
                // This mirrors the case above: at or below the minimum, the tapped button is
                // disabled, and zoom-out is re-enabled.
                if(lineWord <= config.getMinLineWord()){
                    toolbar.setViewEnable(v, false);
                }
                toolbar.setViewEnable(toolbar.mFontZoomOut, true);
                toolbar.mFontListener.onClick(v);
                break;
                
            case R.id.read_detail_light_sys:
                // updateClickSystemLight gets the inverse of the current selection. The config
                // then stores whatever selection the view holds after that call.
                toolbar.updateClickSystemLight(!v.isSelected());
                ReadConfig.getConfig().setSystemLight(v.isSelected());
                toolbar.mBgListener.onClick(v);
                break;
                
            case R.id.read_more_settings:
                BaseActivity parent = (BaseActivity) toolbar.getContext();
                Intent intent = new Intent(parent, MoreReadSettingsActivity.class);
                // The result comes back to the hosting activity's onActivityResult with request
                // code 5, and the toolbar is hidden right after the launch.
                parent.startActivityForResult(intent, 5);
                toolbar.mToolbarListener.switchToolbarShowing(false);
                break;

            case R.id.toolbar_font_color_1:
            case R.id.toolbar_font_color_2:
            case R.id.toolbar_font_color_3:
            case R.id.toolbar_font_color_4:
            case R.id.toolbar_font_color_5:
            case R.id.toolbar_font_color_6:
            case R.id.toolbar_font_color_7:
            case R.id.toolbar_font_color_8:
                // Tapping the color that is already selected only logs and stops, so night mode,
                // light progress and mBgListener are left untouched.
                if (v.isSelected())
                {
                    LogM.i(getClass().getSimpleName(), " same bg ");
                    break;
                }
                
                // The others are cleared first, so only one color swatch stays selected.
                toolbar.clearSelectedColor();
                v.setSelected(true);
                
                ReadConfig.getConfig().setNightMode(false);
                toolbar.updateLightProgress();
                toolbar.mBgListener.onClick(v);
                break;
                
            default:
                break;
        }
    }
}
