/*
 * On any broadcast, logs the user out, but only if the activity reports a login. A server-side
 * logout runs when a network is available. Local Weibo state, the stored login result, purchase
 * data and the application token are then cleared. Finally a toast is shown, a logout-success
 * broadcast and an EventBus event are sent, and MainActivity is brought back. When no one is
 * logged in, the broadcast is ignored.
 */
package com.dangdang.reader.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;
import com.dangdang.login.LoginManager;
import com.dangdang.login.WeiboLogin;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.invitefriend.model.bean.OnLogoutSuccessEvent;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;

final class LogoutReceiver extends BroadcastReceiver {
    final BaseReaderActivity activity;

    LogoutReceiver(BaseReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity.isLogin()) {
            // This stays null unless a Weibo user is logged out online. In that case the same
            // instance is reused by resetWB below, so only one is created.
            WeiboLogin weiboLogin = null;
            // Without a network or without a current user, no server logout is attempted, but the
            // local cleanup below still runs.
            if (NetUtils.isNetworkConnected(activity)) {
                DangUserInfo userInfo = ShelfManager.getInstance(activity).getCurrentUser();
                if (userInfo != null) {
                    if (userInfo.loginType == DangUserInfo.LoginType.WB) {
                        weiboLogin = new WeiboLogin(activity, "key",
                                DangdangConfig.SERVER_MEDIA_API2_URL, LoginClient.DDREADER);
                        weiboLogin.wbLogout(activity.accountManager.getToken());
                    } else {
                        new LoginManager(activity).logout(activity.accountManager.getToken(),
                                DangdangConfig.SERVER_MEDIA_API2_URL);
                    }
                }
            }

            if (weiboLogin == null) {
                weiboLogin = new WeiboLogin(activity, "key",
                        DangdangConfig.SERVER_MEDIA_API2_URL, LoginClient.DDREADER);
            }
            // This reset runs for every login type, not only Weibo logins.
            weiboLogin.resetWB();
            // Runs after the server logout calls, which read the token from accountManager.
            activity.accountManager.removeLoginResult();

            BuyBookManager bbm = BuyBookManager.getInstance(activity);
            bbm.clearData();
            DDApplication app = (DDApplication) activity.getApplication();
            // The application token is overwritten with an empty string rather than removed.
            app.updateToken("");

            activity.showToast(R.string.login_token_invalidate);

            activity.sendBroadcast(new Intent("com.dangdang.reader.action.logout.success"));
            EventBus.getDefault().post(new OnLogoutSuccessEvent());
            Intent intentMain = new Intent(activity, MainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
            // above it are finished and it is brought to the front.
            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intentMain);
        }
    }
}
