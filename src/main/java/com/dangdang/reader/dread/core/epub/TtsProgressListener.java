/*
 * Turns speech progress callbacks into reading-position updates on the controller. Updates are
 * throttled, so the controller is told only when the derived index is at least two past the last
 * one reported. lastProgress is reset to -1 when speech begins, so any index of 1 or more passes
 * first.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.data.ParagraphText;
import com.dangdang.tts.TtsManager;
import com.iflytek.cloud.SpeechError;

final class TtsProgressListener implements TtsManager.SpeakProgressListener {

    final EpubReadController controller;

    protected int lastProgress;

    TtsProgressListener(EpubReadController EpubReadController_this)
    {
        controller = EpubReadController_this;
        lastProgress = -1;
    }

    // Maps a percentage of the current text to a character index; short texts keep the given progress
    private int percentToIndex(int i, int progress) {
        int len;
        try {
            len = controller.ttsManager.getTextLen();
            // Example: i = 50 with a 200-character text gives 200 * 0.5 = 100. When i is 0 or
            // less, the text is under 20 characters, or the length call throws, progress is
            // returned unchanged.
            if (i > 0 && len >= 20)
            progress = (int) (len * (i / 100f));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    @Override
    public void OnSpeakProgressChange(int i, final int progress, final int len) {
        ParagraphText text = controller.ttsManager.getCurrent();
        // Tip paragraphs are never reported, and they leave lastProgress untouched.
        if(text != null && !text.isTip()) {
            int curProgress = percentToIndex(i, progress);
            if(curProgress - lastProgress >= 2) {
                lastProgress = curProgress;
                controller.onTtsProgress(curProgress, progress, len);
            }
        }
    }

    @Override
    public void onCompleted(SpeechError error) {
        if(error != null)
        controller.printLog(" tts onCompleted " + error);
        controller.onTtsCompleted();
    }

    @Override
    public void onSpeakBegin() {
        lastProgress = -1;
    }
}
