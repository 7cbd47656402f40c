/*
 * Drives Weibo sharing, login and logout for one activity. shareHandle, loginWB and logoutWB each
 * register the data and callback with ShareEventDispatcher, fire onShareStart, and then check the
 * stored token; without a valid token, SSO authorization runs and AuthListener continues the flow.
 * A share first turns its image (a given bitmap, a downloaded URL or a local file) into message 0
 * on ShareImageHandler, which calls sendShare. sendShare then chooses an API upload on a thread, a
 * text update on a thread, or a Weibo SDK request. Results reach callers through the listener
 * objects declared at the bottom.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dangdang.ddsharesdk.ContextData;
import com.dangdang.ddsharesdk.R;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.ddsharesdk.storage.PreferenceStore;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.BitmapRequest;
import com.dangdang.zframework.plugin.AppUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.j;
import com.sina.weibo.sdk.api.share.p;
import com.sina.weibo.sdk.exception.WeiboException;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博Helper
 */
public final class ShareHelper {

    /**
     * Used as the context for SDK calls, the preference store and the dialog, and read directly by
     * the listener classes in this package.
     */
    Activity activity;
    /**
     * Set by loginWB or by the AuthListener constructor. NicknameListener reports completion only
     * when it is true, and AuthListener.onComplete uses it to choose between fetching user info
     * alone and continuing the share.
     */
    boolean loginRequested = false;
    /**
     * Set by shareHandle, loginWB or logoutWB, and read by loadShareImage, sendShare and
     * getStatusText.
     */
    ShareData shareData;
    private Dialog shareDialog;
    /**
     * A ShareImageHandler; message 0 carries the share image as a BitmapDrawable, or null.
     */
    Handler gameHandler;
    private com.sina.weibo.sdk.a.b_2 accessToken;
    private com.sina.weibo.sdk.a.a_2 authInfo;
    private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
    private com.sina.weibo.sdk.openapi.c userApi;
    private LogoutListener logoutListener;
    /**
     * Set only in shareHandle; TextUpdateRunnable reports to it directly instead of through
     * ShareEventDispatcher.
     */
    ShareCallback shareListener;

    /**
     * Supplied by shareHandle or created in loadShareImage. iSWBAppInstalled and iSupportApi are
     * read from it there, and they decide the route that sendShare takes.
     */
    private com.sina.weibo.sdk.api.share.f iWeiboApi;
    private boolean iSWBAppInstalled;
    private int iSupportApi;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        gameHandler = new ShareImageHandler(this);
        if (authInfo == null) {
            authInfo = new com.sina.weibo.sdk.a.a_2(activity, ContextData.getSinaAppKey(), ContextData.getSinaRedirectUrl(), ContextData.getSinaScope());
        }
        if (ssoHandler == null) {
            ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activity, authInfo);
        }
    }

    /**
     * Accepts the saved token only when the SDK reports the session as valid and the current Date
     * time is below getExpiresTime().
     */
    public final boolean isAuthorized() {
        com.sina.weibo.sdk.a.b_2 storedToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
        long accessTokenTime = storedToken.getExpiresTime();
        long currentTime = new Date().getTime();
        return storedToken != null && storedToken.isSessionValid() && currentTime < accessTokenTime;
    }

    /**
     * The arguments go to AuthListener: loginRequest overwrites loginRequested when the listener
     * is built, and loadImg becomes its nickname flag.
     */
    private void authorize(boolean loginRequest, boolean loadImg) {
        ssoHandler.authorize(new AuthListener(loginRequest, loadImg));
    }

    public final com.sina.weibo.sdk.a.a.a_2 getSsoHandler() {
        return ssoHandler;
    }

    public final String getNickName() {
        String nickName = "";
        try {
            nickName = PreferenceStore.getInstance(activity).getString("name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickName;
    }

    /**
     * Re-reads the stored token, then asks the user API for the user by the token's numeric uid,
     * with the reply going to userInfoListener. If the uid is empty, nothing is requested and no
     * event fires.
     */
    private void fetchUserInfo() {
        accessToken = AccessTokenKeeper.readAccessToken(activity);
        userApi = new com.sina.weibo.sdk.openapi.c(activity, ContextData.getSinaAppKey(), accessToken);
        String uid = accessToken.getUid();
        if (!TextUtils.isEmpty(uid)) {
            userApi.show(Long.parseLong(uid), userInfoListener);
        }
    }

    /**
     * Returns true only when authorization had to be started. An already authorized share goes on
     * to loadShareImage and returns false, and a null activity or shareData also returns false.
     * For example, with no saved token and getNickName true, SSO starts with AuthListener(false,
     * true); on success, both the nickname fetch and the image load run.
     */
    public final boolean shareHandle(ShareData shareData, ShareCallback callback, boolean getNickName, com.sina.weibo.sdk.api.share.f iWeiboShareAPI) {

        boolean result = false;

        if (activity == null || shareData == null) {
            result = false;
        } else {
            this.shareData = shareData;
            ShareEventDispatcher.getInstance().setDataAndListener(shareData, callback);
            ShareEventDispatcher.getInstance().onShareStart();
            shareListener = callback;
            // A null argument keeps any API object set earlier, and loadShareImage creates one if
            // there is none.
            if (iWeiboShareAPI != null) {
                iWeiboApi = iWeiboShareAPI;
            }
            if (!isAuthorized()) {
                authorize(false, getNickName);
                result = true;
            } else {
                loadShareImage();
            }
        }
        return result;
    }

    /**
     * Registers the app and reads the install state and support level, then turns the image into
     * message 0 on gameHandler. With neither a bitmap nor a picture URL, it calls sendShare
     * directly without an image.
     */
    private void loadShareImage() {
        if (shareData == null) {
            return;
        }

        if (iWeiboApi == null) {
            iWeiboApi = p.createWeiboAPI(activity, ContextData.getSinaAppKey());
        }
        iWeiboApi.registerApp();
        iSWBAppInstalled = iWeiboApi.isWeiboAppInstalled();
        iSupportApi = iWeiboApi.getWeiboAppSupportAPI();
        if (shareData.getBitmap() == null && TextUtils.isEmpty(shareData.getPicUrl())) {
            sendShare(false, null);
        } else {
            Message msg = gameHandler.obtainMessage(0);
            if (shareData.getBitmap() != null) {
                BitmapDrawable drawable = new BitmapDrawable(shareData.getBitmap());
                msg.obj = drawable;
                gameHandler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(shareData.getPicUrl())) {
                String url = shareData.getPicUrl();
                // Only http(s) URLs that are not book-note images are downloaded, and the loading
                // dialog stays up until ShareImageHandler dismisses it; everything else is decoded
                // from local storage.
                if (!shareData.isBookNoteImage() && url.startsWith("http")) {
                    showLoadingDialog();
                    BitmapRequest request = new BitmapRequest(new BitmapLoadListener(this, msg));
                    request.setHttpMode(RequestConstant.HttpMode.GET);
                    request.setUrl(url);
                    AppUtil.getInstance(activity).getRequestQueueManager().sendRequest(request, activity.getClass().getName());
                } else {
                    String realUrl = url;
                    if (url.startsWith("file://")) {
                        realUrl = url.substring(7);
                    }
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 takes 2 bytes per pixel against 4 for the default ARGB_8888,
                        // halving the memory the decode needs. If the decode fails or runs out of
                        // memory, the message carries null and the share goes on as text only.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapFactory.decodeFile(realUrl, options);
                        msg.obj = new BitmapDrawable(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.obj = null;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        msg.obj = null;
                    }
                    gameHandler.sendMessage(msg);
                }
            } else {
                msg.obj = null;
                gameHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Without a valid authorization, the callback is told the share is complete with "" directly,
     * bypassing the dispatcher; otherwise the SDK logout call reports to LogoutListener. If the
     * token reads back as invalid after isAuthorized passed, the method returns with no event.
     */
    public final void logoutWB(ShareData shareData, ShareCallback callback) {
        if (activity == null || shareData == null || callback == null) {
            return;
        }
        this.shareData = shareData;
        ShareEventDispatcher.getInstance().setDataAndListener(shareData, callback);
        ShareEventDispatcher.getInstance().onShareStart();
        if (!isAuthorized()) {
            callback.onShareComplete("", null);
        } else {
            accessToken = AccessTokenKeeper.readAccessToken(activity);
            if (accessToken == null || !accessToken.isSessionValid()) {
                return;
            }

            if (logoutListener == null) {
                logoutListener = new LogoutListener();
            }

            com.sina.weibo.sdk.openapi.b_2 sinaApi = new com.sina.weibo.sdk.openapi.b_2(activity, ContextData.getSinaAppKey(), accessToken);
            sinaApi.logout(logoutListener);
        }
    }

    /**
     * Treats any non-empty JSON reply whose "result" is true or absent as success: it clears the
     * stored token and the preference keys, then reports completion. An empty or unparseable reply
     * is reported as an error, and a "result" of false produces no event.
     */
    private final class LogoutListener implements com.sina.weibo.sdk.net.f {
        @Override
        public final void onComplete(String response) {
            if (TextUtils.isEmpty(response)) {
                WeiboException exception = new WeiboException("get sina token fail");
                ShareEventDispatcher.getInstance().onShareError(exception);
            } else {
                try {
                    JSONObject jsonReturn = new JSONObject(response);
                    if (jsonReturn.optBoolean("result", true)) {
                        AccessTokenKeeper.clear(activity);
                        accessToken = null;
                        resetAnthData();
                        ShareEventDispatcher.getInstance().onShareComplete(response, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    WeiboException exception = new WeiboException("get sina token fail");
                    ShareEventDispatcher.getInstance().onShareError(exception);
                }
            }
        }

        @Override
        public final void onWeiboException(WeiboException e) {
            ShareEventDispatcher.getInstance().onShareError(e);
        }

    }

    /**
     * Holds the helper through a WeakReference, so pending messages do not keep it reachable; once
     * the helper has been collected, messages are dropped.
     */
    private static final class ShareImageHandler extends Handler {
        private final WeakReference<ShareHelper> activityRef;

        ShareImageHandler(ShareHelper shareActivity) {
            activityRef = new WeakReference<>(shareActivity);
        }

        @Override
        public final void handleMessage(Message message) {
            final ShareHelper sharehelper = activityRef.get();

            if (sharehelper == null) {
                return;
            }

            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:
                        BitmapDrawable mTencentDrawable = (BitmapDrawable) message.obj;
                        ImageObject mediaObject = null;
                        // Dismisses the dialog that the download path showed before sending;
                        // sendShare shows it again for book-note uploads.
                        sharehelper.dismissDialog();
                        // A non-null drawable becomes an ImageObject and the share goes out with
                        // an image, while null means text only. Exceptions are only logged, so a
                        // share that fails here sends no event.
                        if (mTencentDrawable != null) {
                            if (mTencentDrawable != null) {
                                mediaObject = new ImageObject();
                                mediaObject.setImageObject(mTencentDrawable.getBitmap());
                            }
                            sharehelper.sendShare(true, mediaObject);
                        } else {
                            sharehelper.sendShare(false, null);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e(e.toString());
            }
        }
    }

    /**
     * Blanks the token-related preference keys and "name", then clears AccessTokenKeeper; any
     * failure is only printed.
     */
    public final void resetAnthData() {
        try {
            PreferenceStore mSaveData = PreferenceStore.getInstance(activity);
            mSaveData.saveString("access_token", "");
            mSaveData.saveLong("expires_in", 0L);
            mSaveData.saveString("uid", "");
            mSaveData.saveString("name", "");
            mSaveData.saveLong("remind_in", 0L);
            AccessTokenKeeper.clear(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks three routes in order. Book notes upload the picture on a PictureUploadThread behind
     * the loading dialog, and shares that hide the client post text on a TextUpdateRunnable
     * thread. Everything else builds an SDK request, the only route that uses hasImg and
     * mediaObject.
     */
    private void sendShare(boolean hasImg, ImageObject mediaObject) {
        if (shareData.isBookNoteImage()) {//如果是书摘 微博接口上传
            showLoadingDialog();
            new PictureUploadThread(this).start();
        } else if (shareData.isHideWeiboApp()) {//隐藏微博客户端 微博接口更新
            new Thread(new TextUpdateRunnable(this)).start();
        } else {
            com.sina.weibo.sdk.api.i message = new com.sina.weibo.sdk.api.i();
            TextObject textObject = new TextObject();
            textObject.g = getStatusText();
            // Empty status text leaves the text slot null, so an image-only share sends just the
            // image.
            message.a = textObject.g.isEmpty() ? null : textObject;
            if (hasImg) {
                message.b = mediaObject;
            }

            j request = new j();
            request.a = String.valueOf(System.currentTimeMillis());
            request.c = message;
            // The installed client is used only when it is present and reports a support level of
            // at least 10351. Otherwise the request carries fresh auth info and the saved token
            // (or "" when there is none), and AuthResultListener handles the web result.
            if (iSWBAppInstalled && iSupportApi >= 10351) {
                iWeiboApi.sendRequest(activity, request);
            } else {
                com.sina.weibo.sdk.a.a_2 authInfo = new com.sina.weibo.sdk.a.a_2(activity, ContextData.getSinaAppKey(), ContextData.getSinaRedirectUrl(), ContextData.getSinaScope());
                com.sina.weibo.sdk.a.b_2 accessToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
                String token = "";
                if (accessToken != null) {
                    token = accessToken.getToken();
                }
                iWeiboApi.sendRequest(activity, request, authInfo, token, new AuthResultListener(ShareHelper.this));
            }
        }
    }

    /**
     * The text posted to Weibo: the share's content, then its target URL, a missing one of either
     * read as "".
     */
    final String getStatusText() {
        String content = shareData.getContent();
        String targetUrl = shareData.getTargetUrl();
        // No separator is added: content "Read this " with target URL "u" gives "Read this u", and
        // content "abc" with a null URL gives "abc".
        return (content == null ? "" : content) + (targetUrl == null ? "" : targetUrl);
    }

    /**
     * Built once and reused, sized to the full display width and height, and shown only when it is
     * not already showing.
     */
    private void showLoadingDialog() {
        if (shareDialog == null) {
            shareDialog = new Dialog(activity, R.style.ContentOverlay);
            View view = View.inflate(activity, R.layout.dialog_share, null);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
            shareDialog.setContentView(view, layoutParams);
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created.
     */
    final void dismissDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Without a valid token, this authorizes in login mode so that AuthListener fetches user info;
     * with one, it sets loginRequested and fetches user info at once. Either way, NicknameListener
     * reports completion.
     */
    public final void loginWB(ShareData shareData, ShareCallback callback) {
        if (activity == null || shareData == null || callback == null) {
            return;
        }
        this.shareData = shareData;
        ShareEventDispatcher.getInstance().setDataAndListener(shareData, callback);
        ShareEventDispatcher.getInstance().onShareStart();
        if (!isAuthorized()) {
            authorize(true, false);
        } else {
            loginRequested = true;
            fetchUserInfo();
        }
    }

    /**
     * Continues whichever flow started authorization. A valid token is saved; login mode then only
     * fetches user info, while share mode loads the share image and also fetches user info when
     * asked. An invalid token is reported as a "get sina token fail" error.
     */
    final class AuthListener implements com.sina.weibo.sdk.a.c {
        private boolean loadNickName = false;

        public AuthListener(boolean loginRequest, boolean getNickName) {
            // Writes the outer helper's flag, so building a listener also switches the helper's
            // mode.
            loginRequested = loginRequest;
            loadNickName = getNickName;
        }

        @Override
        public final void onComplete(Bundle bundle) {
            accessToken = com.sina.weibo.sdk.a.b_2.parseAccessToken(bundle);
            LogM.i("tag", "get token " + accessToken);
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(activity, accessToken);
                if (loginRequested) {
                    fetchUserInfo();
                } else {
                    if (loadNickName) {
                        fetchUserInfo();
                    }
                    loadShareImage();
                }
            } else {
                // The code only changes the log text; the same error is sent either way.
                String code = bundle.getString("code");
                String message = "get sina token fail";
                Log.e("tag", !TextUtils.isEmpty(code) ? "\nObtained the code" : "");
                WeiboException exception = new WeiboException(message);
                ShareEventDispatcher.getInstance().onShareError(exception);
            }
        }

        @Override
        public final void onCancel() {
            ShareEventDispatcher.getInstance().onShareCancel();
        }

        @Override
        public final void onWeiboException(WeiboException e) {
            ShareEventDispatcher.getInstance().onShareError(e);
        }
    }

    /**
     * These are set by field initializers, which run before the constructor body, so both
     * listeners exist before any flow can use them.
     */
    private com.sina.weibo.sdk.net.f userInfoListener = new NicknameListener(this);
    com.sina.weibo.sdk.net.f uploadListener = new UploadListener(this);
}
