// Stand-in for the WeChat SDK's WXAPIFactory (sign-in and share SDK, not served by Maven Central).
// There is no WeChat client on this host: the API reports it not installed, so callers take
// their own no-client path (a pay request finds no supported client), and a request sent
// anyway is not delivered (false): nothing is authorised and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
