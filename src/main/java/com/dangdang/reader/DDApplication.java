/*
 * onCreate stores the instance for getApplication, registers with AppLifecycleMonitor, attaches a
 * foreground observer, pushes the saved token, creates the speech utility and registers the cloud
 * sync receiver. The flags are plain fields that whoever holds the instance reads and writes.
 * Nothing saves them, so they start false again in every new process. exitApp relies on the same
 * AppLifecycleMonitor to reach the activities that are still open.
 */
package com.dangdang.reader;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dangdang.reader.cloud.CloudSyncReceiver;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppLifecycleMonitor;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.tts.TtsManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.plugin.BasePluginApplication;
import com.dangdang.zframework.utils.DangDangParams;

import java.io.File;
import java.util.List;

/**
 * The application: holds the app-wide flags that screens set for one another (refresh the main
 * list, the bar list, the channel list, the head picture ...), the current login token and the
 * retry counters of the push and notification set-up.
 */
public class DDApplication extends BasePluginApplication {

    /**
     * Null until onCreate runs; getApplication returns whatever this holds.
     */
    private static DDApplication application;

    /**
     * Public counters that no code here changes; each process starts them at 0.
     */
    public int notificationCount = 0;
    public int pushRetryCount = 0;
    public int updateNotificationRetryCount = 0;

    private boolean refreshMain = false;
    private boolean refreshChannel = false;
    private boolean refreshBar = false;
    private boolean isUpdateHead = false;
    private boolean isMobileNetAllowDownload = false;
    private boolean showMarketComment = false;
    private boolean haveActivity = false;
    /**
     * Null until someone sets it.
     */
    private List<ShelfBook> mImportBookList;

    public static DDApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup, so code reached from the calls below can already use
        // getApplication.
        application = this;
        AppLifecycleMonitor monitor = AppLifecycleMonitor.getInstance();
        // The monitor is registered before exitApp can ask it for activities.
        monitor.register(this);
        monitor.addForegroundObserver(new AppForegroundListener(this));
        // The saved login, if any, is the one every request carries from the start.
        updateToken(new AccountManager(this).getToken());
        // the speech service the reader's listening goes through (its app id: the system property
        // "dangdang.tts.appid")
        TtsManager.createUtility(this, System.getProperty("dangdang.tts.appid", ""));
        // the reader's syncs of marks, notes and progress with the cloud
        registerReceiver(new CloudSyncReceiver(), new IntentFilter(CloudSyncReceiver.ACTION_SYNC_START));
    }

    /**
     * Hands the login token to the public parameters that every request carries; "" after a
     * logout.
     */
    public void updateToken(String token) {
        // A null token is stored as "", so the shared parameters never hold null.
        DangDangParams.setToken(token == null ? "" : token);
    }

    /**
     * Loads the preset font, when its file is there, as the typeface that text views use.
     */
    public void setTTF() {
        String path = DangdangFileManager.getPreSetTTF();
        // With an empty path or no file there, nothing changes and the current typeface stays.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            // createFromFile throws on a file that isn't a usable font; the exception is caught
            // and logged so that it doesn't crash the caller.
            AppUtil.getInstance(this).setTypeface(Typeface.createFromFile(path));
        } catch (Exception e) {
            LogM.e("DDApplication", "setTTF " + e);
        }
    }

    /**
     * Finishes every activity still alive.
     */
    public void exitApp() {
        AppLifecycleMonitor monitor = AppLifecycleMonitor.getInstance();
        Activity activity;
        // Pops from the top until the monitor returns null, finishing each activity as it is
        // popped.
        while ((activity = monitor.popTopActivity()) != null) {
            activity.finish();
        }
    }

    public boolean isRefreshMain() {
        return refreshMain;
    }

    public void setRefreshMain(boolean refreshMain) {
        this.refreshMain = refreshMain;
    }

    public boolean isRefreshChannel() {
        return refreshChannel;
    }

    public void setRefreshChannel(boolean refreshChannel) {
        this.refreshChannel = refreshChannel;
    }

    public boolean isRefreshBar() {
        return refreshBar;
    }

    public void setRefreshBar(boolean refreshBar) {
        this.refreshBar = refreshBar;
    }

    public boolean isUpdateHead() {
        return isUpdateHead;
    }

    public void setIsUpdateHead(boolean isUpdateHead) {
        this.isUpdateHead = isUpdateHead;
    }

    public boolean isMobileNetAllowDownload() {
        return isMobileNetAllowDownload;
    }

    public void setIsMobileNetAllowDownload(boolean allow) {
        this.isMobileNetAllowDownload = allow;
    }

    public boolean isShowMarketComment() {
        return showMarketComment;
    }

    public void setShowMarketComment(boolean showMarketComment) {
        this.showMarketComment = showMarketComment;
    }

    public boolean getHaveActivity() {
        return haveActivity;
    }

    public void sethaveActivity(boolean haveActivity) {
        this.haveActivity = haveActivity;
    }

    /**
     * Returns the stored list itself, so callers share one list with whoever set it.
     */
    public List<ShelfBook> getmImportBookList() {
        return mImportBookList;
    }

    /**
     * Stored as given, not copied; a later change to that list shows up in getmImportBookList.
     */
    public void setmImportBookList(List<ShelfBook> importBookList) {
        this.mImportBookList = importBookList;
    }
}
