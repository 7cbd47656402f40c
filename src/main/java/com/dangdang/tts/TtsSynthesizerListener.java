/*
 * Forwards synthesizer callbacks to the owning TtsManager. Speech start resets the manager's speak
 * ids and notifies its progress listener, progress values pass through unchanged, and completion
 * marks playback stopped before reporting the error. The buffer, event, pause and resume callbacks
 * change no state.
 */
package com.dangdang.tts;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

final class TtsSynthesizerListener
    implements SynthesizerListener
{

    TtsSynthesizerListener(TtsManager ttsmanager)
    {
        manager = ttsmanager;
    }
    final TtsManager manager;
    public final void onBufferProgress(int i, int j, int k, String s)
    {
        (new StringBuilder(" ddts onBufferProgress ")).append(i).append(",").append(j).append(",").append(k).append(",").append(s);
    }

    public final void onCompleted(SpeechError err)
    {        
        try{
            (new StringBuilder(" ddts onCompleted ")).append(err);
            // Only stopped changes here and speaking keeps its value, so isResume becomes false
            // while isSpeaking may still return true. Anything the app listener throws is caught
            // and printed.
            TtsManager.stopped = true;
            if(manager.progressListener != null)
                manager.progressListener.onCompleted(err);
            }catch(Throwable e)
              {
              e.printStackTrace();
            }
    }

    public final void onEvent(int i, int j, int k, Bundle bundle)
    {
        (new StringBuilder(" ddts onEvent ")).append(i).append(",").append(j).append(",").append(k);
    }

    public final void onSpeakBegin()
    {
        // Both ids are reset before the app listener hears of the start.
        manager.pendingSpeakId = -1;
        manager.speakId = -1;
        if(manager.progressListener != null)
            manager.progressListener.onSpeakBegin();
    }

    public final void onSpeakPaused()
    {
    }

    public final void onSpeakProgress(int i, int j, int k)
    {
        (new StringBuilder(" ddts onSpeakProgress ")).append(i).append(",").append(j).append(",").append(k);
        if(manager.progressListener != null)
            manager.progressListener.OnSpeakProgressChange(i, j, k);
    }

    public final void onSpeakResumed()
    {
    }
}
