package com.dangdang.ddsharesdk;

/**
 * The share callback under the name the Weibo sign-in uses; see {@link ShareCallback}.
 */
public interface OnShareCallback extends ShareCallback {
}
