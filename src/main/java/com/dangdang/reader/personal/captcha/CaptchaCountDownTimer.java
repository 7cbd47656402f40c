/*
 * A 60-second countdown with one-second ticks. While running, it writes "剩余" plus the remaining
 * seconds plus afterText into a TextView and reports each value to an optional listener. When
 * finished, it shows the given string resource and calls the listener's onFinish. It is started
 * with the inherited start(). detach cancels it and drops the view and listener, so any later
 * callback does nothing.
 */
package com.dangdang.reader.personal.captcha;

import android.os.CountDownTimer;
import android.widget.TextView;

public final class CaptchaCountDownTimer extends CountDownTimer
{
    CaptchaTimerListener listener;
    // 倒计时进行中为true,结束后为false
    private boolean    ticking      = false;

    public CaptchaCountDownTimer(TextView textView, String afterText,
            int resId)
    {
        super(60000, 1000);
        this.resId = resId;
        this.afterText = afterText;
        this.textView = textView;
    }

    private TextView   textView;
    private String     afterText;
    private int        resId;

    public final void detach()
    {
        cancel();
        textView = null;
        listener = null;
    }

    public final void setICaptchaCountDownTimer(CaptchaTimerListener listener)
    {
        this.listener = listener;
    }

    public final void setTextViewColor(int color)
    {
        // Throws NullPointerException after detach, since textView is then null.
        textView.setTextColor(color);
    }

    public final void setTextSize(float size)
    {
        textView.setTextSize(size);
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        if (textView != null)
        {
            // Integer division rounds down: 59400 ms left shows 59.
            long times = millisUntilFinished / 1000;
            if (listener != null)
            {
                listener.onChangeTime(times);
            }
            String timerText = "剩余" + times + afterText;
            textView.setText(timerText);
            // ticking changes only while a view is attached, and neither cancel nor detach clears
            // it, so after detaching mid-count isTicking stays true.
            ticking = true;
        }
    }

    @Override
    public final void onFinish()
    {
        // Without a view the listener's onFinish is skipped too.
        if (textView != null)
        {
            textView.setText(resId);
            ticking = false;
            if (listener != null)
            {
                listener.onFinish();
            }
        }
    }

    /**
     * Returns true while the countdown is running and false once it has finished or never ticked.
     */
    public final boolean isTicking()
    {
        return ticking;
    }

    public interface CaptchaTimerListener
    {
        void onChangeTime(long times);

        void onFinish();
    }
}
