/*
 * Wires the text size, line spacing, system light, colour and more-settings buttons to one
 * internal listener, and the light bar to another. Both are package classes that read the reader's
 * listeners kept here. updateSettings pulls every shown state from ReadConfig: size buttons
 * enabled by words per line, the selected spacing, the system light mark and the light bar.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

/**
 * The reader's detail settings: text size, line spacing, light (or the system's), the page
 * colour, and the way to the more settings screen. Text and spacing go to the font listener,
 * light and colour to the background listener of the reader.
 */
public class DetailSettingToolbar extends LinearLayout {

    /**
     * Index order is the spacing level, 0 to 3, as updateSettings reads it.
     */
    private static final int[] SPACING_IDS = { R.id.read_line_spacing_s, R.id.read_line_spacing_m,
            R.id.read_line_spacing_l, R.id.read_line_spacing_x };
    /**
     * Every id in these tables must be in the layout, since onFinishInflate and clearSelectedColor
     * look them all up without a null check.
     */
    private static final int[] COLOR_IDS = { R.id.toolbar_font_color_1, R.id.toolbar_font_color_2,
            R.id.toolbar_font_color_3, R.id.toolbar_font_color_4, R.id.toolbar_font_color_5,
            R.id.toolbar_font_color_6, R.id.toolbar_font_color_7, R.id.toolbar_font_color_8 };

    View.OnClickListener mFontListener;
    View.OnClickListener mBgListener;
    SeekBar.OnSeekBarChangeListener mReaderLightSeekListener;
    ReaderToolbar.ToolbarListener mToolbarListener;
    View mFontZoomIn;
    View mFontZoomOut;
    private View mSystemLight;
    private SeekBar mLightSeekBar;
    private final View.OnClickListener mListener = new DetailSettingClickListener(this);

    public DetailSettingToolbar(Context context) {
        super(context);
    }

    public DetailSettingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFontZoomIn = findViewById(R.id.read_font_zoom_in_layout);
        mFontZoomOut = findViewById(R.id.read_font_zoom_out_layout);
        mSystemLight = findViewById(R.id.read_detail_light_sys);
        mLightSeekBar = (SeekBar) findViewById(R.id.read_detail_light_seekbar);
        // Max 95 matches updateLightProgress: light 0.05 is progress 0, and light 1.0 is about 95.
        mLightSeekBar.setMax(95);
        mLightSeekBar.setOnSeekBarChangeListener(new LightSeekBarListener(this));
        mFontZoomIn.setOnClickListener(mListener);
        mFontZoomOut.setOnClickListener(mListener);
        mSystemLight.setOnClickListener(mListener);
        findViewById(R.id.read_more_settings).setOnClickListener(mListener);
        for (int id : SPACING_IDS) {
            findViewById(id).setOnClickListener(mListener);
        }
        for (int id : COLOR_IDS) {
            findViewById(id).setOnClickListener(mListener);
        }
    }

    public void setFontListener(View.OnClickListener listener) {
        mFontListener = listener;
    }

    public void setBgListener(View.OnClickListener listener) {
        mBgListener = listener;
    }

    public void setLightSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        mReaderLightSeekListener = listener;
    }

    public void setToolbarListener(ReaderToolbar.ToolbarListener listener) {
        mToolbarListener = listener;
    }

    /** Shows the settings as they are in ReadConfig. */
    public void updateSettings() {
        ReadConfig config = ReadConfig.getConfig();
        int lineWord = config.getLineWordNum();
        // Zoom in stays enabled while the words per line are above the minimum, and zoom out while
        // they are below the maximum; at either limit that button is greyed.
        setViewEnable(mFontZoomIn, lineWord > config.getMinLineWord());
        setViewEnable(mFontZoomOut, lineWord < config.getMaxLineWord());
        // The level is clamped to 0..3, so an out-of-range value still picks an entry; e.g. 5
        // selects the last one.
        changeLineSpacingImg(SPACING_IDS[Math.max(0, Math.min(3, config.getLineSpacingLevel()))]);
        updateClickSystemLight(config.isSystemLight());
        updateLightProgress();
    }

    final void changeLineSpacingImg(int id) {
        for (int spacingId : SPACING_IDS) {
            // Exactly one spacing button ends up selected, or none if the id is not in the table.
            findViewById(spacingId).setSelected(spacingId == id);
        }
    }

    final void setViewEnable(View v, boolean enable) {
        v.setEnabled(enable);
        // Disabled buttons are drawn at 40% opacity.
        v.setAlpha(enable ? 1f : 0.4f);
    }

    final void updateClickSystemLight(boolean systemLight) {
        mSystemLight.setSelected(systemLight);
    }

    final void clearSelectedColor() {
        for (int id : COLOR_IDS) {
            findViewById(id).setSelected(false);
        }
    }

    /** The light bar shows the light of the mode shown (progress 0 is light 0.05). */
    final void updateLightProgress() {
        // The int cast drops the fraction. A light under 0.05 would give a negative progress,
        // which the SeekBar clamps to 0.
        mLightSeekBar.setProgress((int) ((ReadConfig.getConfig().getRealLight() - 0.05f) * 100));
    }
}
