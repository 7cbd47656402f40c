// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (speech synthesis, not served by Maven
// Central). It makes no sound: for the text it is given it reports to its listener, on the main
// thread, the start, then the progress in tenths of the text (about 150 ms a character), then
// the completion. Pause, resume and stop act on those reports.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {
    private static final long MS_PER_CHAR = 150;
    private static final int STEPS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<String, String>();
    private String text;
    private SynthesizerListener listener;
    private int step;
    private boolean speaking;
    private boolean paused;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!speaking || paused)
                return;
            int len = text.length();
            if (step < STEPS) {
                step++;
                int percent = step * 100 / STEPS;
                listener.onSpeakProgress(percent, 0, len * step / STEPS);
                handler.postDelayed(this, stepDelay());
            } else {
                speaking = false;
                listener.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /**
     * "local_speakers" lists the voice of SpeechUtility; other keys give what was set.
     */
    public String getParameter(String key) {
        if ("local_speakers".equals(key) && !params.containsKey(key))
            return "local:local";
        return params.get(key);
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        handler.removeCallbacks(next);
        this.text = text == null ? "" : text;
        this.listener = listener;
        step = 0;
        speaking = true;
        paused = false;
        final int len = this.text.length();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, len, null);
            }
        });
        handler.postDelayed(next, stepDelay());
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacks(next);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.postDelayed(next, stepDelay());
        }
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
        handler.removeCallbacks(next);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private long stepDelay() {
        return Math.max(1, text.length()) * MS_PER_CHAR / STEPS;
    }
}
