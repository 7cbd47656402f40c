/*
 * Base of the reading apps. It keeps a map of named actions that screens trigger by key through
 * doFunction, and leaves opening the book and the state queries to subclasses. Actions are added
 * with addFunction and cleared together with removeAllFunction.
 */
package com.dangdang.reader.dread.core.base;

import android.app.Activity;

import com.dangdang.execption.FileFormatException;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.function.ActionBase;
import com.dangdang.zframework.log.LogM;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the reading apps (EPUB/TXT, PDF, comics): one book being read, and the functions the
 * screens call on it by name.
 */
public abstract class BaseApp extends BaseReader implements ReaderGlobalApp {

	private final Map<String, ActionBase> functions = new HashMap<String, ActionBase>();

	public final void addFunction(String key, ActionBase action) {
		// Registering a key again replaces the earlier action.
		functions.put(key, action);
	}

	public final void removeAllFunction() {
		functions.clear();
	}

	@Override
	public boolean doFunction(String key, Object... params) {
		ActionBase action = functions.get(key);
		// An unknown key is logged as an error and reported as false; no exception is thrown.
		if (action == null) {
			LogM.e(getClass().getSimpleName(), "no function " + key);
			return false;
		}
		return action.doFunction(params);
	}

	public abstract void init(Activity activity) throws FileFormatException;

	public abstract ReadInfo getReadInfo();

	public abstract PageCountable getBook();

	public abstract boolean isCanExit();

	public abstract boolean isBookComposingDone();
}
