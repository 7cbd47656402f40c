/*
 * Once inflated, wires the bar's buttons and progress bar to listener classes of the package.
 * Those classes read the fields kept here: the listeners set by the reader and the menu, the day
 * and night buttons, the seek bar, the back mark and its saved state. Each layout pass records the
 * seek bar's top and left within the bar.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.view.ReadProgressSeekBar;

/**
 * The reader's bottom bar: directory, footprints, settings, comment, day or night, speech and
 * reflow buttons, and the reading progress bar. Dragging the bar previews the chapter at the
 * place; a "back" mark then stays where the drag started until tapped or dragged again.
 */
public class BottomToolbar extends RelativeLayout {

    /** The progress bar was let go (or put back) at the progress. */
    public interface ProgressListener {
        void onProgressBarChangeEnd(int progress);
    }

    ReaderToolbar.ToolbarListener mToolbarListener;
    View.OnClickListener mReaderListener;
    ProgressListener mProgressListener;
    View mNight;
    View mDay;
    ReadProgressSeekBar mSeekProgressBar;
    View mProgressPrevView;
    /**
     * Starts true; resetProgressPrev sets it back to true when it hides the mark.
     */
    boolean mDetectThumbPos = true;
    int mProgressPrev;
    int mProgressBarTop;
    int mProgressBarLeft;
    private final View.OnClickListener mListener = new BottomToolbarClickListener(this);

    public BottomToolbar(Context context) {
        super(context);
    }

    public BottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNight = findViewById(R.id.read_bottom_night);
        mDay = findViewById(R.id.read_bottom_day);
        int[] ids = { R.id.read_bottom_dmn, R.id.read_bottom_footprints, R.id.read_bottom_settings,
                R.id.read_bottom_comment, R.id.read_bottom_day, R.id.read_bottom_night,
                R.id.read_bottom_texttospeech, R.id.read_bottom_switchreflow };
        for (int id : ids) {
            View v = findViewById(id);
            // Ids missing from the layout are skipped, so a layout may leave out any of these
            // buttons.
            if (v != null) {
                v.setOnClickListener(mListener);
            }
        }
        mSeekProgressBar = (ReadProgressSeekBar) findViewById(R.id.read_bottom_progress);
        // Unlike the buttons, the seek bar and the back mark must be in the layout.
        mSeekProgressBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        mProgressPrevView = findViewById(R.id.read_bottom_progress_prev);
        mProgressPrevView.setOnTouchListener(new ProgressTouchListener(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout, so these are the positions just laid out, relative to this
        // bar.
        mProgressBarTop = mSeekProgressBar.getTop();
        mProgressBarLeft = mSeekProgressBar.getLeft();
    }

    /** Half the size of the back mark, so that it is centred on the thumb. */
    final int getDiffValue() {
        // E.g. a mark 40 px wide gives 20; the result is 0 until the mark has been laid out.
        return mProgressPrevView.getWidth() / 2;
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mReaderListener = listener;
    }

    public void setToolbarListener(ReaderToolbar.ToolbarListener listener) {
        mToolbarListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void setProgress(int progress, int max) {
        // Max is set first because a SeekBar clamps progress to its current max. With an old max
        // of 100, setting progress 300 before max 500 would leave it at 100.
        mSeekProgressBar.setMax(max);
        mSeekProgressBar.setProgress(progress);
    }

    /** The button shown is the mode that can be switched to. */
    public void updateNightMode() {
        boolean night = ReadConfig.getConfig().isNightMode();
        // In night mode only the day button shows, and the other way round.
        mNight.setVisibility(night ? View.GONE : View.VISIBLE);
        mDay.setVisibility(night ? View.VISIBLE : View.GONE);
    }

    /** Forgets the back mark. */
    public void resetProgressPrev() {
        mDetectThumbPos = true;
        mProgressPrevView.setVisibility(View.GONE);
    }
}
