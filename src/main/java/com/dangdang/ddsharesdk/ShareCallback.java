/*
 * Callback contract reporting a share's start, completion with its result and data, cancellation,
 * or failure.
 */
package com.dangdang.ddsharesdk;

import com.dangdang.ddsharesdk.domain.ShareData;

public interface ShareCallback {
    public void onShareStart();

    public void onShareComplete(Object result, ShareData sharedata);

    public void onShareCancel();

    public void onShareError(Exception e);
}
