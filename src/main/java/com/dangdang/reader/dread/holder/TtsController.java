/*
 * Drives text-to-speech for one paragraph at a time through the shared TtsManager engine and
 * remembers the paragraph last started or set. Queries on that paragraph return false or 0 when
 * none is set. calcMaxLen estimates how many characters fit on roughly one page from the read
 * config, kept within 50 to 300.
 */
package com.dangdang.reader.dread.holder;

import android.content.Context;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.data.ParagraphText;
import com.dangdang.tts.TtsManager;
import com.dangdang.zframework.log.LogM;

public final class TtsController{

	private final int maxLen = 300;
	private final int minLen = 50;
	private final int fallbackLen = 200;
	
	private ParagraphText current;
	
	public final void setCurrent(ParagraphText c) {
		this.current = c;
	}
	
	public final void startTTS(ParagraphText element) {
		this.current = element;
		TtsManager.getDdtts().startSpeaking(element.getText());
	}

	public final void stopTTS() {
		TtsManager.getDdtts().stopSpeaking();
	}

	public final void pauseTTS() {
		TtsManager.getDdtts().pauseSpeaking();
	}

	public final void resumeTTS() {
		TtsManager.getDdtts().resumeSpeaking();
	}
	
	public final boolean isStop() {
		return TtsManager.isStop();
	}
	
	/**
	 * start is ignored; the range is finished once end reaches the paragraph's text length.
	 */
	public final boolean checkParagraphFinish(int start, int end) {
		if(checkCurrent()){
			if(end >= current.getTextLen()) {
				return true;
			}
		}
		return false;
	}
	
	
	public final int getTextLen(){
		if(checkCurrent()){
			return current.getTextLen();
		}
		return 0;
	}

	public final int getNextElementIndex() {
		if(checkCurrent()){
			// The next paragraph begins one past the current paragraph's end index.
			return current.getEndIndexToInt() + 1;
		}
		return 0;
	}
	
	
	public final boolean checkCurrent() {
		if(current == null) {
			LogM.e(getClass().getSimpleName()," current == null ");
			return false; 
		}
		return true;
	}
	
	public final ParagraphText getCurrent() {
		return current;
	}

	public final void setTTSListener(TtsManager.SpeakProgressListener listener) {
		TtsManager.getDdtts().setOnSpeakProgressChangeListener(listener);
	}

	public final void resetTTSListener() {
		TtsManager.getDdtts().resetOnSpeakProgressChangeListener();
	}

	public final int calcMaxLen(Context context) {
		int last = maxLen;
		try {
			ReadConfig config = ReadConfig.getConfig();
			int phoneHeight = (int) (config.getReadHeight() - config.getPaddingTop(context) - config.getPaddingButtom());
			float fontSize = config.onlyFontSize();
			
			// The gap is the font size times (line spacing minus 0.3); a non-positive gap leaves
			// lines just fontSize tall.
			int lineSpace = (int) (fontSize * (config.getLineSpacing() - 0.3));
			int lineHeight = (int) fontSize;
			if(lineSpace > 0) {
				lineHeight = (int) (fontSize + lineSpace);
			}
			// Example: height 1000 and line height 40 give 27 lines; at 10 words a line that is
			// 270, inside the clamp.
			int lines = phoneHeight / lineHeight + 2;
			
			int count = lines * config.getLineWordNum();
			if(count < minLen) {
				count = minLen;
			}
			if(count > maxLen) {
				count = maxLen;
			}
			last = count;
		} catch (Exception e) {
			e.printStackTrace();
			last = fallbackLen;
		}
		LogM.v(getClass().getSimpleName()," calcMaxLen last " + last);
		return last;
	}
}
