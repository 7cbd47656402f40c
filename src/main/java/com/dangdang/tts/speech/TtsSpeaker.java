package com.dangdang.tts.speech;

import com.dangdang.tts.TtsManager;

/**
 * The speech engine under the name the reader's progress listener uses; see {@link TtsManager}.
 */
public final class TtsSpeaker {

	private TtsSpeaker() {
	}

	/** The speaking progress listener of {@link TtsManager}. */
	public interface SpeakProgressListener extends TtsManager.SpeakProgressListener {
	}
}
