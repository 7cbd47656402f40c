/*
 * Shows one sleep-timer choice and drives the shared TTS countdown timer when it is chosen. On
 * first attach, the view's Integer tag selects a duration and two labels. mIsTimer decides whether
 * the plain label or the countdown layout is shown. startTimer cancels the shared KeepTimer and,
 * while mIsTimer is set, registers this view and schedules the duration. Timer callbacks are
 * passed to the listener from setOnTimerListener and also post UPDATE_UI messages to a Handler,
 * which redraws the labels. setOnTimerListener must be called before any timer callback arrives,
 * since the callbacks use that listener without a null check.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.dread.util.KeepTimer;
import com.dangdang.reader.dread.util.KeepTimer.KeepTimeListener;
import com.dangdang.reader.dread.util.TtsNotification;
import com.dangdang.zframework.view.DDTextView;

import java.lang.ref.WeakReference;

/**
 * 定时关闭单个view
 */
public class TtsTimerView extends RelativeLayout implements KeepTimeListener {

    /**
     * Durations in milliseconds; for example, 1000 * 60 * 15 is 900,000.
     */
    private static final long TIME_FIFTEEN_MINITE = 1000 * 60 * 15;
    private static final long TIME_THIRTY_MINITE = 1000 * 60 * 30;
    private static final long TIME_SIXTY_MINITE = 1000 * 60 * 60;
    private static final long TIME_NINETY_MINITE = 1000 * 60 * 90;

    /**
     * These match the indices that TtsTimerLinearLayout puts in each child's tag.
     */
    private static final int TAG_15M = 0;
    private static final int TAG_30M = 1;
    private static final int TAG_60M = 2;
    private static final int TAG_90M = 3;

    private Context mContext;

    private DDTextView mCountTv;
    private DDTextView mCountLLTv;
    private LinearLayout mCountLL;
    private DDTextView mCountLLSecondTv;

    private long mMillisecond;
    private String mTimeStr;
    private String mCountDownString;
    private String mFifteenStr;
    private String mFifteenDownStr;
    private String mThirtyStr;
    private String mThrtyDownStr;
    private String mSixtyStr;
    private String mSixtyDownStr;
    private String mNinetyStr;
    private String mNinetyDownStr;
    /**
     * Package-visible and set through setCountTvVisible. The end and cancel callbacks clear it
     * before posting UPDATE_UI, so the handler takes its reset branch.
     */
    boolean mIsTimer;
    private KeepTimeListener mOnTimerListener;
    /**
     * Makes the tag lookup run only once. After that, re-attaching keeps the current duration and
     * labels.
     */
    private boolean mIsInitParam; // 是否已经初始化
    private TimerMessageHandler mHandler = new TimerMessageHandler(this);
    /**
     * Tick updates are posted only while this is true; end and cancel updates are always posted.
     */
    private boolean mIsAttachedToWindow; // View是否已经Attached

    public TtsTimerView(Context context) {
        super(context);
        init(context);
    }

    public TtsTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mFifteenStr = mContext.getResources().getString(R.string.tts_timer_fifteen);
        mFifteenDownStr = mContext.getResources().getString(R.string.tts_timer_fifteen_down);
        mThirtyStr = mContext.getResources().getString(R.string.tts_timer_thirty);
        mThrtyDownStr = mContext.getResources().getString(R.string.tts_timer_thirty_down);
        mSixtyStr = mContext.getResources().getString(R.string.tts_timer_sixty);
        mSixtyDownStr = mContext.getResources().getString(R.string.tts_timer_sixty_down);
        mNinetyStr = mContext.getResources().getString(R.string.tts_timer_ninety);
        mNinetyDownStr = mContext.getResources().getString(R.string.tts_timer_ninety_down);
    }

    private OnClickListener mOnClickListener = new TtsTimerClickListener(this);

    @Override
    protected void onFinishInflate() {
        mCountTv = (DDTextView) findViewById(R.id.tts_timer_count_tv);
        mCountLLTv = (DDTextView) findViewById(R.id.tts_timer_count_ll_tv);
        mCountLLSecondTv = (DDTextView) findViewById(R.id.tts_timer_count_ll_second_tv);
        mCountLL = (LinearLayout) findViewById(R.id.tts_timer_count_ll);
        setOnClickListener(mOnClickListener);
    }

    /**
     * The tag must be an Integer from 0 to 3. For example, tag 2 gives 3,600,000 ms with the
     * sixty-minute labels. Any other tag, or no tag, leaves mMillisecond at 0 and both labels
     * null.
     */
    private void initParam() {
        if ( !mIsInitParam ) {
            mIsInitParam = true;
            Object obj = getTag();
            if ( null != obj && obj instanceof Integer ) {
                int tag = (Integer) obj;
                switch (tag) {
                    case TAG_15M:
                        initParam(TIME_FIFTEEN_MINITE, mFifteenStr, mFifteenDownStr);
                        break;
                    case TAG_30M:
                        initParam(TIME_THIRTY_MINITE, mThirtyStr, mThrtyDownStr);
                        break;
                    case TAG_60M:
                        initParam(TIME_SIXTY_MINITE, mSixtyStr, mSixtyDownStr);
                        break;
                    case TAG_90M:
                        initParam(TIME_NINETY_MINITE, mNinetyStr, mNinetyDownStr);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A call made before the first attach is overwritten there whenever the tag is one of the four
     * known values.
     */
    public void initParam(long millisecond, String str, String downStr) {
        mMillisecond = millisecond;
        mTimeStr = str;
        mCountDownString = downStr;
    }

    public void setOnTimerListener(KeepTimeListener l) {
        mOnTimerListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
        // Runs before setTextView so the labels exist, and setCountTvVisible reapplies the current
        // mode after the view is detached and attached again.
        initParam();

        setCountTvVisible(mIsTimer);
        setTextView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachedToWindow = false;
    }

    /**
     * While timing, the second text view keeps the remaining-time text from the ticks, so it is
     * reset to the countdown label only when idle.
     */
    final void setTextView() {
        mCountTv.setText(mTimeStr);
        mCountLLTv.setText(mCountDownString);
        if ( !mIsTimer ) {
            mCountLLSecondTv.setText(mCountDownString);
        }
    }

    private void setCountLLSecondTv(String str) {
        mCountLLSecondTv.setText(str);
    }

    final void setCountTvVisible(boolean isShowAll) {
        mIsTimer = isShowAll;
        if ( mIsTimer ) {
            mCountTv.setVisibility(View.GONE);
            mCountLL.setVisibility(View.VISIBLE);
        } else {
            mCountTv.setVisibility(View.VISIBLE);
            mCountLL.setVisibility(View.GONE);
        }
    }

    /**
     * The shared timer is always cancelled first, so a call with mIsTimer false only stops the
     * timer. With mIsTimer true, the start callback runs before schedule is called with
     * mMillisecond.
     */
    final void startTimer() {
        KeepTimer.getTTSTimer().cancel(true);
        if ( mIsTimer ) {
            KeepTimer.getTTSTimer().addTimerListener(this);
            onKeepTimeStart();
            KeepTimer.getTTSTimer().schedule(mMillisecond);
        }
    }

    @Override
    public void onKeepTime(long curDate, long stayedMS, String remainTime) {
        // activity的相关监听
        if ( mIsAttachedToWindow ) {
            // msg.obj carries the remaining-time string; the handler shows it only while mIsTimer
            // is still true.
            Message msg = mHandler.obtainMessage(UPDATE_UI);
            msg.obj = remainTime;
            mHandler.sendMessage(msg);
        }
        mOnTimerListener.onKeepTime(curDate, stayedMS, remainTime);
    }

    @Override
    public void onKeepTimeEnd() {
        mIsTimer = false;
        // This message has no text, because mIsTimer is already false and the handler restores the
        // idle layout.
        Message msg = mHandler.obtainMessage(UPDATE_UI);
        mHandler.sendMessage(msg);

        mOnTimerListener.onKeepTimeEnd();
    }

    @Override
    public void onKeepTimeCancel() {
        mIsTimer = false;
        Message msg = mHandler.obtainMessage(UPDATE_UI);
        mHandler.sendMessage(msg);

        mOnTimerListener.onKeepTimeCancel();
    }

    @Override
    public void onKeepTimeStart() {

        mOnTimerListener.onKeepTimeStart();
    }

    private static final int UPDATE_UI = 0;

    /**
     * A static class holding only a weak reference, so queued messages don't keep a detached view
     * from being collected. A handler built with no Looper uses the looper of the thread that
     * constructs the view.
     */
    private static final class TimerMessageHandler extends Handler {
        private final WeakReference<TtsTimerView> viewRef;

        public TimerMessageHandler(TtsTimerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            TtsTimerView view = viewRef.get();
            try {
                // If the view has been collected, or the message is of another kind, the message
                // is dropped. Any exception raised while updating is swallowed.
                if ( null != view && msg.what == UPDATE_UI ) {
                    final String text = (String) msg.obj;
                    if ( view.mIsTimer ) {
                        view.setCountLLSecondTv(text);
                    } else {
                        view.setCountTvVisible(view.mIsTimer);
                        view.setTextView();
                        // 小窗的刷新
                        TtsNotification.updateNotification(null);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Maps the clicked view's tag to a statistics event id; tags outside 0 to 3 send no event.
     */
    public void umStatis(View v) {
        Object obj = v.getTag();
        if ( null != obj && obj instanceof Integer ) {
            int tag = (Integer) obj;
            switch (tag) {
                case TAG_15M:
                    umStatis("timing_15min");
                    break;
                case TAG_30M:
                    umStatis("timing_30min");
                    break;
                case TAG_60M:
                    umStatis("timing_60min");
                    break;
                case TAG_90M:
                    umStatis("timing_90min");
                    break;
            }
        }
    }

    protected void umStatis(String id) {
        StatisticsAgent.onEvent(mContext, id);
    }
}
