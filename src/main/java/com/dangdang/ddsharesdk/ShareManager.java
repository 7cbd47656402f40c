package com.dangdang.ddsharesdk;

/**
 * The share event dispatcher under the name the QQ share code uses; see
 * {@link ShareEventDispatcher}.
 */
public class ShareManager extends ShareEventDispatcher {

	private ShareManager() {
	}
}
