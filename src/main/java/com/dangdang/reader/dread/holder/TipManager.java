/*
 * Creates one TipManager lazily. Each getter looks its text up in the application's string
 * resources on every call, so nothing is cached and the text follows the current resources.
 */
package com.dangdang.reader.dread.holder;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;

/**
 * The texts shown at the end of what can be read: of the whole book, of a reading plan's part,
 * or of a sample of a book not bought.
 */
public final class TipManager {

	private static TipManager instance;

	private TipManager() {
	}

	/**
	 * Synchronized so that two first callers cannot each create an instance.
	 */
	public static synchronized TipManager getInstance() {
		if (instance == null) {
			instance = new TipManager();
		}
		return instance;
	}

	public String getFullBookLastTip() {
		return DDApplication.getApplication().getString(R.string.read_last_tip_full_book);
	}

	public String getTrainingLastTip() {
		return DDApplication.getApplication().getString(R.string.read_last_tip_training);
	}

	public String getTryBookLastTip() {
		return DDApplication.getApplication().getString(R.string.read_last_tip_try_book);
	}
}
