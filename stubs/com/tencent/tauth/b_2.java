// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth.b as the code imports it; sign-in and
// share SDK, not served by Maven Central).
package com.tencent.tauth;

public interface b_2 {
    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
