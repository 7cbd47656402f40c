/*
 * Runs one shared countdown on a background Timer thread and reports its progress to registered
 * listeners. schedule stores the total and starts a task that ticks every second. Each tick
 * advances the elapsed time, then either reports the time left or, once the total is reached,
 * calls cancel(false). cancel tells every listener the countdown ended or was cancelled, drops all
 * listeners and stops the timer, so listeners must be added again before the next countdown.
 */
package com.dangdang.reader.dread.util;

import com.dangdang.reader.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KeepTimer {
    private static KeepTimer instance;
    /**
     * Static, so isTimer can read it without the instance; schedule sets it and cancel clears it.
     */
    private static boolean running = false;
    private List<KeepTimeListener> listeners = new CopyOnWriteArrayList<KeepTimeListener>();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Milliseconds added by ticks; reset to zero only when a running timer is cancelled.
     */
    private long elapsedTime;
    private long totalTime;

    private KeepTimer() {}

    public static synchronized KeepTimer getTTSTimer() {
        if (instance == null) {
            instance = new KeepTimer();
        }
        return instance;
    }

    public static boolean isTimer() {
        return running;
    }

    public final synchronized void schedule(long delay) {
        running = true;
        totalTime = delay;
        timer = new Timer();
        timerTask = new KeepTimeTask();
        // With zero delay the first tick runs at once and already counts a full second: with a
        // delay of 3000, the ticks report 1000 and 2000 elapsed, and the third tick ends the
        // countdown.
        timer.schedule(timerTask, 0, 1000L);
    }

    public final void cancel(boolean isCancel) {
        if (timer != null) {
            for (KeepTimeListener listener : listeners) {
                if (isCancel) {
                    listener.onKeepTimeCancel();
                } else {
                    listener.onKeepTimeEnd();
                }
            }
        }
        listeners.clear();

        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
            elapsedTime = 0;
        }
        running = false;
    }

    public final void addTimerListener(KeepTimeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeTimerListener(KeepTimeListener listener) {
        if (listeners.size() > 0 && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 每秒累加已用时间，通知监听者剩余时间，到时后结束计时
     */
    private final class KeepTimeTask extends TimerTask {

        @Override
        public final void run() {
            elapsedTime = elapsedTime + 1000L;
            if (elapsedTime < totalTime) {
                for (KeepTimeListener listener : listeners) {
                    listener.onKeepTime(elapsedTime, totalTime, Utils.dateFormatNoYear(totalTime - elapsedTime));
                }
            }
            if (elapsedTime >= totalTime) {
                KeepTimer.this.cancel(false);
            }
        }
    }

    public interface KeepTimeListener {
        void onKeepTime(long elapsedTime, long totalTime, String formatTime);

        void onKeepTimeStart();

        void onKeepTimeEnd();

        void onKeepTimeCancel();
    }
}
