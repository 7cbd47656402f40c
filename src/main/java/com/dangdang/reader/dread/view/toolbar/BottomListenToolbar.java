/*
 * Bottom bar for listen-aloud mode that shows a reading-speed seek bar, a horizontal row of voices
 * and a timer area. All three are bound from inflated children in onFinishInflate, so the bar must
 * be inflated from a layout holding those ids. Each attach to a window reloads the speed from the
 * TTS engine and rebuilds the voice row from TtsManager's list. Building the row picks at most one
 * voice, writes its name back to TtsConfig and, after the next layout pass, scrolls the row so the
 * selected voice sits near the left edge. Listeners supplied by the host are kept in fields
 * separate from the internal listeners installed on the child views.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.TtsConfig;
import com.dangdang.reader.dread.data.TtsVoice;
import com.dangdang.reader.dread.util.KeepTimer;
import com.dangdang.reader.dread.view.ReadSeekBar;
import com.dangdang.tts.TtsManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

public class BottomListenToolbar extends LinearLayout {
    private Context mContext;

    public View.OnClickListener mOnPlusLocalTtsChangeListener;
    
    public View.OnClickListener mOnButtonClickListener;
    
    KeepTimer.KeepTimeListener mActivityOnTimerListener;

    /**
     * One instance is shared by every voice view built in setHorizontalScrollView.
     */
    private View.OnClickListener mChangePersonListener = new LocalTtsClickListener(this);

    private View.OnClickListener mOnClickListener = new ListenMoreClickListener(this) ;

    private TtsTimerLinearLayout mTtsTimerLL;

    private ReadSeekBar mSpeadSeekBar;

    public BottomListenToolbar(Context context) {
        super(context);
        init(context);
    }

    public BottomListenToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }
    
    public void setOnPlusLocalTtsChangeListener(View.OnClickListener listener) {
        this.mOnPlusLocalTtsChangeListener = listener;
    }
    
    public void setOnTtsButtonClickListener(View.OnClickListener listener) {
        this.mOnButtonClickListener = listener;
    }
    
    public void setOnTimerClickListener(KeepTimer.KeepTimeListener listener) {
        this.mActivityOnTimerListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        mSpeadSeekBar = (ReadSeekBar) findViewById(R.id.seek_total_progress);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.tts_speaking_hsv);
        mHorizontalScrollView.setFadingEdgeLength(0);
        mSpeakLL = (LinearLayout) findViewById(R.id.tts_speaking_ll);
        mSpeakLL.setHorizontalFadingEdgeEnabled(false);
        mSpeakMoreTv = (DDTextView) findViewById(R.id.tts_speaking_more);
        mTtsTimerLL = (TtsTimerLinearLayout) findViewById(R.id.tts_timer_ll);
        mTtsTimerLL.setOnTimerClickListener(mOnTimerListener);

        mSpeadSeekBar.setOnSeekBarChangeListener(mSeekLisenter);
        mSpeakMoreTv.setOnClickListener(mOnClickListener);
        
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSeekBar();
        updatePlusLocalTts();
    }

    public void updatePlusLocalTts() {
        List<TtsVoice> list = TtsManager.getPlusLocalTts();
        // A null or empty voice list leaves the current row untouched instead of clearing it.
        if (list != null && list.size() > 0) {
            setHorizontalScrollView(list);
        }
    }

    /**
     * Position of the highlighted voice in the current row, or -1 when none is selected;
     * scrollToFirst reads it after layout.
     */
    private int mSelectedIndex;

    private HorizontalScrollView mHorizontalScrollView;

    private LinearLayout mSpeakLL;
    
    private DDTextView mSpeakMoreTv;

    private void setHorizontalScrollView(List<TtsVoice> list) {
        mSpeakLL.removeAllViews();
        mSelectedIndex = -1;

        // The first rule is the voice whose name matches the one saved in TtsConfig; with a saved
        // name B and voices [A, B, C], the index becomes 1.
        String voicName = TtsConfig.getTTSConfig().getTtsVoiceName();
        if (voicName != null) {
            for (int i = 0; i < list.size(); i++) {
                if (voicName.equals(list.get(i).getName())) {
                    mSelectedIndex = i;
                    break;
                }
            }
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < list.size(); i++) {
            TtsVoice ttsVoice = list.get(i);
            DDTextView tv = (DDTextView) inflater.inflate(R.layout.read_tts_speech_person_tv, null);
            tv.setText(ttsVoice.getNickname());
            // The tag carries the voice name, while the visible text is the nickname.
            tv.setTag(ttsVoice.getName());
            // Only when no saved name matched does a voice's own selected flag "1" decide. The
            // first such voice wins, because once mSelectedIndex is set, later voices take the
            // else branch and stay unselected. If neither rule matches, no voice is highlighted
            // and the index stays -1.
            if (mSelectedIndex == -1) {
                if ("1".equals(ttsVoice.getSelected())) {
                    tv.setSelected(true);
                    mSelectedIndex = i;
                    TtsConfig.getTTSConfig().setTtsVoiceName(ttsVoice.getName());
                } else {
                    tv.setSelected(false);
                }
            } else {
                // The chosen voice's name is written back to TtsConfig even when it already came
                // from the saved name.
                tv.setSelected(mSelectedIndex == i);
                if (mSelectedIndex == i) {
                    TtsConfig.getTTSConfig().setTtsVoiceName(ttsVoice.getName());
                }

            }
            tv.setOnClickListener(mChangePersonListener);
            mSpeakLL.addView(tv);

        }
        
        // Measured widths are zero until layout has run, so the scroll waits for the next global
        // layout pass.
        mHorizontalScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToFirstLayoutListener(this));
    }
    
    final void scrollToFirst(ViewTreeObserver.OnGlobalLayoutListener listener) {
        int sum = 0;
        // Sums the widths of the children before index mSelectedIndex - 1, leaving the voice just
        // before the selected one at the left edge; for index 3 it adds children 0 and 1. For
        // index -1, 0 or 1 the loop does nothing and the row scrolls to 0.
        for (int i = 0; i < mSelectedIndex - 1; i++) {
            sum += (mSpeakLL.getChildAt(i)).getMeasuredWidth();
        }
        mHorizontalScrollView.scrollTo(sum, 0);
        // Removing the listener makes the scroll happen once per rebuild, not on every later
        // layout.
        mHorizontalScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    private void updateSeekBar() {
        mSpeadSeekBar.setMax(100);
        int speed;

        try {
            // Any failure reading or parsing the engine's speed parameter falls back to 50 on the
            // 0 to 100 scale set above.
            speed = Integer.parseInt(TtsManager.getDdtts().getParameter("speed"));
        } catch (Exception e) {
            LogM.e(BottomListenToolbar.class.getName(), "get tts speed error");
            speed = Integer.parseInt("50");
        }
        mSpeadSeekBar.setProgress(speed);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
    }

    public void setOnSeekBarChangeListener (SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mTtsSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * The host's seek listener is stored here, apart from mSeekLisenter, which is the one
     * installed on the seek bar in onFinishInflate.
     */
    SeekBar.OnSeekBarChangeListener mTtsSeekBarChangeListener;
    private SeekBar.OnSeekBarChangeListener mSeekLisenter = new TtsSeekBarListener(this);
    
    /**
     * Installed on the timer layout in onFinishInflate; the host's timer listener is held
     * separately in mActivityOnTimerListener.
     */
    private KeepTimer.KeepTimeListener mOnTimerListener = new BottomListenTimerForwarder(this);
    
    /**
     * Clears the highlight on every voice view but leaves mSelectedIndex unchanged; the null check
     * covers calls made before onFinishInflate has bound the row.
     */
    final void resetSpeadLLChilds() {
        if(mSpeakLL != null) {
            int childCount = mSpeakLL.getChildCount() ;
            for(int i=0; i<childCount; i++){
                mSpeakLL.getChildAt(i).setSelected(false) ;
            }
        }
    }
}
