package com.dangdang.ddim.message;

/**
 * The message manager under the name some screens import; see
 * {@link com.dangdang.ddim.manager.DDMessageManager}.
 */
public class DDMessageManager extends com.dangdang.ddim.manager.DDMessageManager {

	private DDMessageManager() {
		super(null);
	}
}
