/*
 * Receives the engine's init result; on code 0 it marks the manager ready and speaks any text that
 * startSpeaking queued before readiness.
 */
package com.dangdang.tts;

import com.iflytek.cloud.InitListener;

final class TtsInitListener
    implements InitListener
{

    TtsInitListener(TtsManager ttsmanager)
    {
        manager = ttsmanager;
    }
    final TtsManager manager;
    public final void onInit(int i)
    {
        if(i == 0)
        {
            manager.initialized = true;
            if(manager.lastText != null)
                manager.startSpeaking(manager.lastText);
        }
    }
}
