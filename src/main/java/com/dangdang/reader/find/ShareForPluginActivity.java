/*
 * Bottom-anchored share panel that reads DDShareData and statistics data from the launching
 * Intent. Tapping a platform stamps that platform into the share data, records statistics through
 * ShareManager, then sends the share to IM, to a bar, or to DDShareSdk, and schedules timeoutTask
 * one second later. SDK callbacks are passed to ShareHandler: completion sends an experience
 * request and finishes, while cancel or error only finishes. A login-success receiver stays
 * registered from creation until onDestroy.
 */
package com.dangdang.reader.find;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.handle.AddExperienceHandle;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;

/**
 * 分享activity
 */
public class ShareForPluginActivity extends BaseActivity implements View.OnClickListener, ShareCallback
{
    private Handler messageHandler;
    private DDShareData shareData;
    private DDShareData.DDStatisticsData statisticsData;
    /**
     * Posted on messageHandler one second after each share dispatch.
     */
    Runnable timeoutTask = new FinishRunnable(this);
    private View shareBarView;
    /**
     * Created on the first platform tap and reused. ShareHandler reads its addExperienceHandle
     * field, which relies on onClick having created it before any share callback.
     */
    private ShareManager shareService;

    /**
     * Registered in onCreateImpl and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver loginReceiver = new LoginSuccessReceiver(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.share_popup_menu);
        // Pins the window to the bottom edge at full width and content height, so the panel sits
        // as a bottom sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageHandler = new ShareHandler(this);
        // Both extras are read without checks. shareData is dereferenced by every platform tap and
        // by the bar-button setup below.
        shareData = (DDShareData) getIntent().getSerializableExtra("shareData");
        statisticsData = (DDShareData.DDStatisticsData) getIntent().getSerializableExtra("statisticsData");
        // The SDK is initialised here, before any DDShareSdk.share call.
        DDShareSdk.init(this);
        IntentFilter intentFilter = new IntentFilter();
        //登录成功
        intentFilter.addAction("com.dangdang.reader.action.login.success");
        registerReceiver(loginReceiver, intentFilter);

        findViewById(R.id.share_ll).setOnClickListener(this);
        findViewById(R.id.share_to_wx_friends).setOnClickListener(this);
        findViewById(R.id.share_to_wx_moments).setOnClickListener(this);
        findViewById(R.id.share_to_sina).setOnClickListener(this);
        findViewById(R.id.share_to_qq).setOnClickListener(this);
        findViewById(R.id.share_to_qzone).setOnClickListener(this);
        findViewById(R.id.share_to_other).setOnClickListener(this);
        findViewById(R.id.share_to_im).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        shareBarView = findViewById(R.id.share_to_bar);

        // Bar sharing gets a listener only when ShelfManager allows this share type. Otherwise the
        // button is greyed out with the bahui icon and its taps never reach onClick.
        if (null != shareBarView && null != shareData)
        {
            if (ShelfManager.getInstance(this).canShare2Bar(shareData.getShareType()))
            {
                shareBarView.setOnClickListener(this);
            }
            else
            {
                ((TextView)shareBarView).setTextColor(Color.LTGRAY);
                ((TextView)shareBarView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bahui, 0, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that no child view consumes closes the panel.
        finish();
        return true;
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    @Override
    public void onClick(View v)
    {
        // Each platform case only records the platform name. Cancel and unknown ids return before
        // any statistics, sharing or timeout scheduling.
        switch (v.getId())
        {
            case R.id.share_to_im:
                shareData.setPlatform("im");
                break;
            case R.id.share_to_bar:
                shareData.setPlatform("bar");
                break;
            case R.id.share_to_wx_friends:
                shareData.setPlatform("weixin_friend");
                // Both WeChat targets also set a WeChat type of 2.
                shareData.setWxType(2);
                break;
            case R.id.share_to_wx_moments:
                shareData.setPlatform("weixin_moments");
                shareData.setWxType(2);
                break;
            case R.id.share_to_qq:
                shareData.setPlatform("qq_friend");
                break;
            case R.id.share_to_qzone:
                shareData.setPlatform("qq_zone");
                break;
            case R.id.share_to_sina:
                shareData.setPlatform("sina_weibo");
                break;
            case R.id.share_to_other:
                shareData.setPlatform("system");
                break;
            case R.id.share_cancel:
                finish();
                return;

            default:
                return;
        }
        if (null == shareService)
        {
            shareService = new ShareManager(ShareForPluginActivity.this);
        }
        // Statistics are recorded before the login check, so an IM tap by a logged-out user is
        // still counted.
        shareService.ddServiceAddData(shareData.getPlatform(), statisticsData);
        if ("im".equals(shareData.getPlatform()))
        {
            // 当当好友
            AccountManager accountManager = new AccountManager(this);
            // A logged-out user is sent to the login page, and the method returns without sharing
            // or posting timeoutTask.
            if (!accountManager.checkTokenValid())
            {
                // 跳转到登陆页面
                DangLoginActivity.gotoLogin(this);
                return;
            }
            // The full share data is put in ImMessageHelper's static field before shareIM runs.
            // The body carries only the copied image, title, content, params and type.
            ImMessageHelper.shareData = shareData;
            // 跳转到当当好友分享页面
            DDShareBody shareBody = new DDShareBody();
            shareBody.setImageUrl(shareData.getPicUrl());
            shareBody.setTitle(shareData.getTitle());
            shareBody.setShareContent(shareData.getContent());
            shareBody.setParams(shareData.getParams());
            shareBody.setShareType(shareData.getShareType());
            ImMessageHelper.shareIM(this, shareBody);
        }
        else if ("bar".equals(shareData.getPlatform()))
        {
            // 分享到吧
            ShelfManager.getInstance(this).share2Bar(this, shareData);
        }
        else
        {
            // This activity is passed as the ShareCallback, so the SDK's completion, cancel and
            // error callbacks come back through the methods below.
            DDShareSdk.share(this, shareData, this, true);
        }

        // Reached for every platform except a logged-out IM tap. The task runs one second later
        // whether or not a callback has arrived.
        messageHandler.postDelayed(timeoutTask, 1000);
    }

    @Override
    public void onShareStart()
    {

    }

    @Override
    public void onShareComplete(Object platform, ShareData shareData)
    {
        // Callbacks post to the handler, so the experience request and finish run on the handler's
        // thread, the one that created it in onCreateImpl.
        Message msg = messageHandler.obtainMessage();
        msg.what = 1;
        msg.obj = shareData;
        messageHandler.sendMessage(msg);
    }


    @Override
    public void onShareCancel()
    {
        // Code 2 finishes the activity without an experience request.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onShareError(Exception e)
    {
        LogM.e("share_error", e.toString());
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }

    private static final class ShareHandler extends Handler
    {
        private final WeakReference<ShareForPluginActivity> activityRef;

        ShareHandler(ShareForPluginActivity activity)
        {
            this.activityRef = new WeakReference<ShareForPluginActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            ShareForPluginActivity activity = activityRef.get();
            if (null != activity)
            {
                super.handleMessage(msg);
                try
                {
                    switch (msg.what)
                    {
                        case 1:
                        {
                            // Only a DDShareData payload triggers the experience request. The
                            // activity finishes either way once this case completes.
                            if (msg.obj != null && msg.obj instanceof DDShareData)
                            {
                                DDShareData shareData = (DDShareData) msg.obj;
                                // A new AddExperienceHandle is stored on the ShareManager for each
                                // completed share, and then sent with the share data.
                                activity.shareService.addExperienceHandle = new AddExperienceHandle();
                                activity.shareService.addExperienceHandle.sendRequest(shareData);

                            }
                            activity.finish();
                            break;
                        }
                        case 2:
                        {
                            activity.finish();
                            break;
                        }
                        default:
                            break;
                    }
                }
                catch (Exception e)
                {
                    // Exceptions are printed and not rethrown. Any finish call that comes after
                    // the throwing statement is skipped.
                    e.printStackTrace();
                }
            }
        }
    }
}
