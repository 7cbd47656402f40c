/*
 * Runs the launch screen. It shows a downloaded or default start image, and a worker thread
 * prepares fonts, preset PDFs, purchase data and the user session. It then moves on to the tag
 * picker, the main screen or, on first run, the in-app guide. GuideHandler brings asynchronous
 * results back to the main thread: message 1 starts the move on, 401 holds the start-image version
 * reply, 402 holds the downloaded bitmap, and request successes hold user data. The worker sets
 * readyToJump before posting message 1, and a tap on the start image checks that flag to decide
 * whether it may leave at once.
 */
package com.dangdang.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.common.domain.BootImgActivityParams;
import com.dangdang.reader.database.dao.BuyInfoDao;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.database.ShelfBookSynchronizer;
import com.dangdang.reader.dread.font.FontManager;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.request.GetBootBitmapRequest;
import com.dangdang.reader.request.GetBootVersonRequest;
import com.dangdang.reader.request.GetUserInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.PdfResourceCopier;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.GuideLayout;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GuideActivity extends BaseReaderActivity {
    private ViewGroup startPageView;
    private GuideLayout guideLayout;
    private boolean isFirstRun = false;
    /**
     * True when the start image is missing or past its end time; the default image is shown then
     * and taps on it do nothing.
     */
    boolean startPageExpired = false;
    /**
     * Set by the worker thread once setup finishes and read by the tap handler on the main thread,
     * so a tap cannot leave the screen before setup is done.
     */
    boolean readyToJump;
    boolean jumpPending;
    /**
     * Run on a plain thread from onCreateImpl; the steps run in sequence and message 1 is posted
     * only after all of them return.
     */
    Runnable userInfoTask = new Runnable() {

        @Override
        public void run() {
            prepareReaderFonts();
            new PdfResourceCopier(getApplication()).copyPreset();
            resetBuyInfoIfNeeded();
            requestUserInfo();
            readyToJump = true;
            guideHandler.sendEmptyMessage(1);
        }
    };
    /**
     * Receives the converted user id map from the handler's transferPubCustIdV4ToCustIdEncrypt
     * branch.
     */
    ShelfBookSynchronizer userIdStore;

    @Override
    protected final boolean isLoadingAutoHideEnabled() {
        return false;
    }

    @Override
    protected final int getBgColorRes() {
        return R.color.transparent;
    }

    Handler guideHandler;
    long startTime;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        // If inflating the layout runs out of memory, a toast is shown and the screen closes
        // before any other setup runs.
        try {
            setContentView(R.layout.guide);
        } catch (OutOfMemoryError e) {
            UiUtil.showToast(context,
                    "\u5185\u5b58\u8fc7\u4f4e\uff0c\u8bf7\u5173\u95ed\u4e0d\u7528\u7684\u540e\u53f0\u8fdb\u7a0b:");
            this.finish();
            return;
        }

        guideHandler = new GuideHandler(this);

        startPageView = (ViewGroup) this.findViewById(R.id.start_page);

        userIdStore = new ShelfBookSynchronizer(getApplicationContext());

        // On first run the cached start image is deleted and the stored version is reset to 40, so
        // a server version above 40 triggers a new download in the 401 branch; the flag is cleared
        // right away so this happens only once.
        isFirstRun = FirstGuideManager.getInstance(getApplicationContext()).isFirstGuide(
            FirstGuideManager.FirstGuideTag.IS_FIRST_RUN);
        if (isFirstRun) {
            File startImgFile = new File(DangdangFileManager.APP_START_IMG_PATH);
            if (startImgFile.exists()) {
                startImgFile.delete();
            }
            mAppInfo.updateStartPageImgVersion(40);
            FirstGuideManager.getInstance(getApplicationContext()).setFirstGuide(
                FirstGuideManager.FirstGuideTag.IS_FIRST_RUN, false);
        }
        // If decoding the image runs out of memory, the start page keeps its layout background and
        // gets no click listener.
        try {
            Drawable bg = DangdangFileManager.getStartPageDrawable(DangdangFileManager.APP_START_IMG_PATH);
            startPageExpired = isStartPageExpired(bg);
            if (startPageExpired) {
                startPageView.setBackgroundResource(R.drawable.start_page);
            } else
                startPageView.setBackgroundDrawable(bg);
            startPageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpToBootImgActivity();
                }
            });
        } catch (OutOfMemoryError e) {
            printLog(" guide set startpage OutOfMemoryError ");
        }

        // A newer image from this reply is only written to disk in the handler; the start page
        // reads the image file only in this method, so the new image appears on a later launch.
        sendRequest(new GetBootVersonRequest(guideHandler));

        new Thread(userInfoTask).start();

        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("extra_start_main_type");
            if (!TextUtils.isEmpty(type)) {
                printLog("type = " + type);
            }

            HomeMessage msg = (HomeMessage) intent.getSerializableExtra("extra_start_main_pushmessage");
            if (msg != null) {
                printLog("type = " + msg.toString());
            }
        }
    }

    /**
     * 点击启动图时，按启动图信息设置跳转参数，可跳转时立即跳转，否则等待跳转。
     */
    private void jumpToBootImgActivity() {
        // Does nothing for an expired image, when no loading-image JSON is stored, or when the
        // JSON has no recognised target. The action and params are written into the launch intent
        // itself, which goToNextPage passes on, so they still apply if leaving waits for message
        // 1.
        if (!startPageExpired) {
            String loadingImageInfo = accountManager.getLoadingImageInfo();
            if (!TextUtils.isEmpty(loadingImageInfo)) {
                BootImgActivityParams params = parseBootImgParams(loadingImageInfo);
                if (params != null) {
                    Intent intent = getIntent();
                    if (intent != null) {
                        intent.setAction("com.dangdang.reader.action.boot.img.activity.JUMP");
                        intent.putExtra("extra_start_main_boot_img_activity_params", params);
                        if (readyToJump) {
                            // Leaving now, so the queued message 1 is removed to keep goToNextPage
                            // from running a second time.
                            goToNextPage();
                            guideHandler.removeMessages(1);
                        } else {
                            jumpPending = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * 已有token但未登录时，同步获取用户信息
     */
    private void requestUserInfo() {
        // Only a saved token without an active login leads to a request; it goes through the
        // synchronized queue on the worker thread, and its getUser result is handled in
        // GuideHandler.
        if (!TextUtils.isEmpty(accountManager.getToken()) && !accountManager.isLogin()) {
            accountManager.updateOldOrderByTime();
            GetUserInfoRequest request = new GetUserInfoRequest(guideHandler, 0, null, new DangUserInfo());
            AppUtil.getInstance(this).getSynchronizedRequestQueueManager().sendRequest(request, userInfoTask);
        }
    }

    /**
     * saleId未更新时，清除旧的购买数据
     */
    private void resetBuyInfoIfNeeded() {
        try {
            // Runs once: after the old data is cleared the saleId flag is set, so later launches
            // skip this; any error is swallowed so the worker still reaches the user-info step.
            if (!accountManager.isUpdateSaleId()) {
                BuyInfoDao.getInstance(this).clearData();
                accountManager.removeBuyInfo();
                accountManager.setUpdateSaleId(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * <Pre>
     *  "gotoImg" : 活动页显示的图片
        "gotoTitle" : 活动页的标题
        "gotoActivityColumnCode" : 活动页的栏目code
        "gotoProductId" : 商品参数，格式为 "mediaType,saleId,mediaId"
        "gotoChannelCode" : 频道号
        "gotoBarCode" : 条形码
        <p/>
     */
    private static BootImgActivityParams parseBootImgParams(String json) {
        // Checks the fields in fixed order (image, product, channel, bar code) and builds params
        // of type 1 to 4 from the first non-empty one. Example: gotoProductId "1,123,456" with no
        // gotoImg gives type 2, media type 1, sale id "123", media id "456"; a product id with
        // another part count, or malformed JSON, gives null.
        BootImgActivityParams params = null;
        try {
            JSONObject obj = JSON.parseObject(json);
            String gotoImg = obj.getString("gotoImg");
            String gotoTitle = obj.getString("gotoTitle");
            String gotoActivityColumnCode = obj.getString("gotoActivityColumnCode");
            String gotoProductId = obj.getString("gotoProductId");
            String gotoChannelCode = obj.getString("gotoChannelCode");
            String gotoBarCode = obj.getString("gotoBarCode");
            if (!TextUtils.isEmpty(gotoImg)) {
                params = new BootImgActivityParams(1);
                params.setTitle(gotoTitle);
                params.setUrl(gotoImg);
                params.setSubjectId(gotoActivityColumnCode);
            } else if (!TextUtils.isEmpty(gotoProductId)) {
                String[] ids = gotoProductId.split(",");
                if (ids != null && ids.length == 3) {
                    params = new BootImgActivityParams(2);
                    params.setMediaType(StringParseUtil.parseInt(ids[0], 0));
                    params.setSaleId(ids[1]);
                    params.setMediaId(ids[2]);
                }
            } else if (!TextUtils.isEmpty(gotoChannelCode)) {
                params = new BootImgActivityParams(3);
                params.setChannelId(gotoChannelCode);
            } else if (!TextUtils.isEmpty(gotoBarCode)) {
                params = new BootImgActivityParams(4);
                params.setBarId(gotoBarCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen in memory;
     * messages that arrive after it is collected are dropped.
     */
    private final static class GuideHandler extends Handler {
        private final WeakReference<GuideActivity> activityRef;

        GuideHandler(GuideActivity activity) {
            this.activityRef = new WeakReference<GuideActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            GuideActivity activity = this.activityRef.get();
            if (activity == null)// activity被回收。
                return;
            super.handleMessage(msg);
            // An exception in any branch, such as a failed cast, is logged and that message is
            // dropped.
            try {
                switch (msg.what) {
                    case 1:
                        activity.goToNextPage();
                        break;
                    case MSG_REQUEST_SUCCESS: {
                        String actionType = ((RequestResult) msg.obj).getAction();
                        if ("getUser".equals(actionType)) {
                            RequestResult requestResult = (RequestResult) msg.obj;
                            HashMap<String, DangUserInfo> result = (HashMap<String, DangUserInfo>) requestResult
                                    .getResult();
                            DangUserInfo userInfo = result.get("dang");
                            // The returned user is stored as a default login carrying the token
                            // already saved in the account, then the application token and the IM
                            // helper are updated.
                            userInfo.loginType = DangUserInfo.LoginType.DEFAULT;
                            userInfo.token = activity.accountManager.getToken();
                            ShelfBookDao2.getInstance(activity).saveUserInfo(userInfo);
                            final AccountManager accountManager = new AccountManager(activity);
                            accountManager.saveLoginID(userInfo);
                            DDApplication application = (DDApplication) activity.getApplication();
                            application.updateToken(userInfo.token);
                            ImMessageHelper.onLoginSuccess(activity);
                        } else if ("transferPubCustIdV4ToCustIdEncrypt".equals(actionType)) {
                            HashMap<String, String> result = (HashMap<String, String>) ((RequestResult) msg.obj)
                                    .getResult();
                            activity.userIdStore.updateUserId(result);
                        }
                        break;
                    }
                    case 401: {
                        try {
                            JSONObject object = (JSONObject) msg.obj;
                            if (object != null) {
                                // The version and JSON stay on the activity until the bitmap
                                // arrives in 402, and only when both end time and image URL are
                                // present. Example: stored version 40 with reply 41 downloads;
                                // reply 40 does not.
                                activity.newImageVersion = object.getIntValue("newImageVersion");
                                String imgUrl = object.getString("imagePath");
                                String endTime = object.getString("endTime");
                                if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(imgUrl)) {
                                    activity.accountManager.setGuideImageEndTime(endTime);
                                    activity.loadingImageJson = object.toString();
                                    if (activity.mAppInfo.getStartPageImgVersion() < activity.newImageVersion) {
                                        activity.sendRequest(new GetBootBitmapRequest(activity.guideHandler, imgUrl));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 402: {
                        if (msg.obj instanceof Bitmap) {
                            // Creates the parent folder if it is missing before the bitmap is
                            // written.
                            File startImgFile = new File(DangdangFileManager.APP_START_IMG_PATH);
                            if (!startImgFile.getParentFile().exists()) {
                                startImgFile.getParentFile().mkdir();
                            }
                            Bitmap b = (Bitmap) msg.obj;
                            DangdangFileManager.saveFile(b, startImgFile);
                            // The version and click info are updated only here, after the bitmap
                            // is handed to saveFile, so the stored click info refers to the image
                            // just saved.
                            activity.mAppInfo.updateStartPageImgVersion(activity.newImageVersion);
                            activity.accountManager.setLoadingImageInfo(activity.loadingImageJson);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                LogM.e(activity.logTag, e.toString());
            }
        }
    }

    /**
     * 启动图为空，或已超过接口返回的结束时间时，视为过期，显示缺省启动图
     */
    private boolean isStartPageExpired(Drawable bg) {
        // Starts as expired, so a null drawable or an exception gives true. With a drawable, it is
        // expired only when a non-empty end time, read as milliseconds, is earlier than now.
        // Example: end time "1000" is long past and returns true; an empty end time never expires;
        // a non-numeric one throws before the flag is cleared and returns true.
        boolean expired = true;
        try {
            String guideImageEndTime = accountManager.getGuideImageEndTime();
            if (bg != null) {
                if (bg != null && !Utils.isStringEmpty(guideImageEndTime)
                        && Double.parseDouble(guideImageEndTime) < System.currentTimeMillis()) {
                    return expired;
                }
                expired = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expired;
    }

    protected final void prepareReaderFonts() {
        // If the reader files exist but the first-read-file flag is still set, the preset
        // directory is deleted before the existence check below runs again.
        if (DangdangFileManager.isReadExists()
                && FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_READFILE)) {
            DangdangFileManager.deleteDir(new File(DangdangFileManager.getPreSetReadDir()));
        }
        if (!DangdangFileManager.isReadExists()) {
            DangdangFileManager.getPreSetTTF();
            // Starts true, so fonts are still registered when the inner check finds the files
            // already present; only a false return from moveReadFile skips registration and the
            // font version update.
            boolean isReadFileMoved = true;
            try {
                if (!DangdangFileManager.isReadExists())
                    isReadFileMoved = DangdangFileManager.moveReadFile(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isReadFileMoved) {
                ((DDApplication) getApplication()).setTTF();
                FontManager.getHandle(context).setFontVersion(2);
            }
        } else {
            ((DDApplication) getApplication()).setTTF();
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Drops a pending move-on message so the handler does not open the next screen after this
        // one is destroyed.
        if (guideHandler != null) {
            guideHandler.removeMessages(1);
        }
    }

    /**
     * 跳转到下一页面
     */
    final void goToNextPage() {
        // The launch intent is reused with a new target class, so its extras, including the push
        // message and boot-image params, reach the next screen. LabelActivity clears the
        // first-select flag after a successful submit.
        if (!isFirstRun) {// 首次选择标签且有网络时，跳转到选标签页面
            boolean isFirstSelect = FirstGuideManager.getInstance(this)
                    .isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SELECT);
            boolean networkConnected = NetUtils.isNetworkConnected(this);
            if (isFirstSelect && networkConnected) {
                Intent intent = getIntent();
                intent.setClass(this, LabelActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = getIntent();
                intent.setClass(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            // 显示引导页面
            guideLayout = new GuideLayout(this);
            try {
                guideLayout.init();
            } catch (OutOfMemoryError e) {
                printLogE(" add guide error, " + e);
                // The flag is cleared before the call, so the retry takes the first branch and
                // leaves the guide.
                isFirstRun = false;
                goToNextPage();
                return;
            }
            startPageView.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            guideLayout.setOnLastPageClickListener(new GuideLayout.OnLastPageClickListener() {

                @Override
                public void onClick() {
                    // 跳向选标签页面或者首页
                    goToNextPage();
                }
            });
            // Cleared after the guide is shown so the last-page callback takes the branch that
            // leaves this screen.
            isFirstRun = false;
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键不做处理
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation on every finish, including the ones in goToNextPage.
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }

    /**
     * Carry the 401 reply into the 402 branch: the version to record and the JSON to store as
     * click info once the bitmap is saved.
     */
    private int newImageVersion = 0;
    private String loadingImageJson = "";
}
