// Stand-in for the Alipay SDK's AuthTask, for sign-in (not served by Maven Central). There is no
// Alipay client here: auth() authorises at once and answers as the SDK does on success
// (resultStatus 9000, with an auth_code in the result).
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * Both arguments are ignored here; the SDK sends authInfo to Alipay.
     */
    public String auth(String authInfo, boolean isShowLoading) {
        return "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=alipay_auth_code&user_id=alipay_user}";
    }
}
