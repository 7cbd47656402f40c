package com.dangdang.ddsharesdk;

/**
 * The share callback under the name the app's share manager uses; see {@link ShareCallback}.
 */
public interface ShareListener extends ShareCallback {
}
