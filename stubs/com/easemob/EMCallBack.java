// Stand-in for the Easemob chat SDK's EMCallBack (chat service SDK, not served by Maven Central).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
