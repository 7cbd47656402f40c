/*
 * Builds the row of sleep-timer options for text-to-speech playback. Once inflated, it adds
 * CHILD_COUNT TtsTimerView children, tags them 0 to 3 in order, and gives every child the same
 * timer listener. The host registers its callback through setOnTimerClickListener.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.util.KeepTimer.KeepTimeListener;

public class TtsTimerLinearLayout extends LinearLayout {

    private Context mContext;
    public static final int CHILD_COUNT = 4;

    /**
     * 通知父类监听的回调
     */
    KeepTimeListener mActivityOnTimerListener;

    /**
     * 定时器中的定时回调
     */
    private KeepTimeListener mOnTimerListener = new TtsTimerForwarder(this);

    public TtsTimerLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public TtsTimerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setOnTimerClickListener(KeepTimeListener timerListener) {
        mActivityOnTimerListener = timerListener;
    }

    @Override
    protected void onFinishInflate() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < CHILD_COUNT; i++) {
            // The null root means the XML root's layout params are ignored, so explicit params are
            // passed to addView instead.
            TtsTimerView child = (TtsTimerView) inflater.inflate(R.layout.tts_timer_count, null);
            // Each child reads this index as its duration tag: 0 is 15, 1 is 30, 2 is 60 and 3 is
            // 90 minutes.
            child.setTag(Integer.valueOf(i));
            child.setOnTimerListener(mOnTimerListener);
            // A width of 0 with weight 1 splits the row's width equally among the four children.
            addView(child, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
