/*
 * Downloads the dictionary zip files as an Android service and reports progress and failures
 * through notifications. When it has no usable dict info, a start sends a BlockOfDictRequest on
 * commandHandler, and the reply comes back through onCommandResult. Once info is held,
 * checkDownload starts a DictDownloadTask for each unfinished url through the inherited
 * downloadManager. downloadMode is read from the first start intent and decides whether any
 * notification is shown. Messages with what 1 that reach DictMessageHandler update one reusable
 * notification under notifyId, and showDownloadFailedNotify makes a tap broadcast the redownload
 * action that redownloadReceiver listens for.
 */
package com.dangdang.reader.dread.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.DictConfig;
import com.dangdang.reader.dread.font.DictDownloadTask;
import com.dangdang.reader.dread.util.DictManager;
import com.dangdang.reader.domain.DictInfo;
import com.dangdang.reader.request.BlockOfDictRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownloadManager;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class DictDownloadService extends BaseDownloadService {
    /**
     * Evaluated on the running instance; registerService and unregisterService both receive this
     * same value, so registration and removal match.
     */
    private final Class<?> serviceClass = getClass();
    private DownloadManagerFactory.DownloadModule downloadModule;
    private Handler commandHandler;
    // 1 = automatic download, 0 = manual
    private int downloadMode = 0;
    /**
     * Only the first onStartCommand reads the mode from its intent; later starts keep that mode
     * even if their intent carries another value.
     */
    private boolean firstStart = true;
    DictInfo dictInfo;
    DictConfig dictConfig;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * A drawable id is reused as the notification id, and every notify call here passes it, so
     * each notification replaces the one shown before it.
     */
    int notifyId = R.drawable.dict_note;
    Handler messageHandler;
    /**
     * onStartCommand resets this to 0, and while it stays below totalUrlCount a repeated start
     * only shows the downloading toast.
     */
    int downloadingCount = 0;
    int totalUrlCount = 0;
    /**
     * Set by markDictInfoReady and consumed once by the next onStartCommand, which rechecks
     * downloads and clears it.
     */
    boolean dictInfoReady = false;

    final IDownloadManager.IDownloadListener downloadListener = new DictDownloadListener(this);
    final BroadcastReceiver redownloadReceiver = new DictRedownloadReceiver(this);

    @Override
    protected final DownloadManagerFactory.DownloadModule createDownloadModule() {
        // Kept in the field because checkDownload and pauseAll pass it to every DictDownloadTask
        // they build.
        return downloadModule = new DownloadManagerFactory.DownloadModule("dict");
    }

    @Override
    protected void createImpl() {
        // Builds the handlers, config and notification manager that onStartCommand, checkDownload
        // and the notification methods later read.
        messageHandler = new DictMessageHandler(this);
        dictConfig = new DictConfig(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // This action string matches the broadcast built in showDownloadFailedNotify; the receiver
        // is removed again in onDestroyImpl.
        IntentFilter intentFilter = new IntentFilter("dangdang.reader.dict.redownload");
        registerReceiver(redownloadReceiver, intentFilter);

        commandHandler = new CommandHandler(this);
        logd(" createImpl ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        logd(" onStart ");
        if (firstStart) {
            firstStart = false;
            if (intent != null)
                downloadMode = intent.getIntExtra("dictdownload_key", 0);
        }
        // Without usable dict info, a new info request is sent and the counters reset; the reply
        // arrives through onCommandResult, which calls checkDownload.
        if (!hasValidDictInfo()) {
            BlockOfDictRequest blocksOfDictRequest = new BlockOfDictRequest(commandHandler);
            AppUtil.getInstance(this).getRequestQueueManager().sendRequest(blocksOfDictRequest, DictDownloadService.class);
            dictInfoReady = false;
            downloadingCount = 0;
        } else if (dictInfoReady) {
            logd(" validDictInfo=true ");
            checkDownload();
            dictInfoReady = false;
            downloadingCount = 0;
        } else if (downloadingCount < totalUrlCount) {
            showToast(getString(R.string.downloading_dict));
        } else if (!DictManager.isDownloadFinish()) {
            checkDownload();
            downloadingCount = 0;
        }
        // Runs on every start, including repeated ones, so the listener is registered again each
        // time.
        registerService(serviceClass, downloadListener);

        if (!NetUtils.isNetworkConnected(getApplicationContext())) {
            showToast(getString(R.string.network_exp));
        } else {
            // In manual mode an online start shows the notification with an empty progress text of
            // "0.00%". Auto mode shows nothing.
            if (isAutoMode()) {
                logd(" start auto ");
            } else {
                showStartNotify(getString(R.string.dict_download), 0);
            }
        }
        // After the system kills and restarts a sticky service, the new instance may get a null
        // intent; firstStart is then true but the mode stays 0, so the restarted service runs in
        // manual mode.
        return START_STICKY;
    }

    protected final boolean isAutoMode() {
        return (1 == downloadMode);
    }

    final boolean hasValidDictInfo() {
        return dictInfo != null && dictInfo.validDictInfo();
    }

    /**
     * Every url whose file is not yet complete gets a new task started from the byte count already
     * on disk, so a partial file resumes instead of restarting.
     */
    final void checkDownload() {
        if (!hasValidDictInfo()) {
            loged(" checkDownload valid=false ");
            return;
        }

        String[] urls = dictInfo.getUrlArrs();
        int downloadLoadTotal = 0;
        for (String url : urls) {
            String indentid = DictManager.getIndentid(url);
            DownloadConstant.Status status = DownloadConstant.Status.UNSTART;
            File zipFile = DictManager.getDictFile(url);
            long currentPosition = DictManager.getFileSize(url);
            long totalSize = dictConfig.getFileTotalSize(url);
            // A url counts as done only when both sizes are positive and equal. For example,
            // 5,000,000 of 5,000,000 bytes is skipped, while 0 local bytes or a stored total of 0
            // means it is downloaded.
            if (currentPosition > 0 && totalSize > 0 && currentPosition == totalSize) {
                logd("  " + zipFile + " download finish");
                continue;
            }
            DictDownloadTask BookDownloadTask;
            switch (status) {
                case UNSTART:
                case FAILED:
                case PAUSE:
                    BookDownloadTask = new DictDownloadTask(downloadModule);
                    BookDownloadTask.setParams(indentid, currentPosition, totalSize, url, zipFile);
                    downloadManager.startDownload(BookDownloadTask);
                    break;
                case DOWNLOADING:
                case RESUME:
                case PENDING:
                    BookDownloadTask = new DictDownloadTask(downloadModule);
                    BookDownloadTask.setParams(indentid, currentPosition, totalSize, url, zipFile);
                    downloadManager.pauseDownload(BookDownloadTask);
                    break;
                default:
                    break;
            }
            downloadLoadTotal++;
        }
        // Counts only the urls handled in this pass; with 3 urls and one already complete this
        // becomes 2.
        totalUrlCount = downloadLoadTotal;
        logd(" checkDownload " + totalUrlCount);
    }

    @Override
    protected final void onCommandResult(Message msg) {
        logd(" onCommandResult getDictInfo Success ");
        // msg.obj must be a RequestResult holding a DictInfo, otherwise the casts throw.
        RequestResult requestResult = (RequestResult) msg.obj;
        dictInfo = (DictInfo) requestResult.getResult();
        // Downloads start before the manual-mode start runnable is posted; invalid info takes the
        // same failure path as a failed request.
        if (hasValidDictInfo()) {
            checkDownload();
            if (isAutoMode()) {
                logd(" cmd result auto ");
            } else {
                messageHandler.post(new DictStartDownloadRunnable(this));
            }
        } else {
            notifyDownloadFailed();
        }
    }

    @Override
    protected final void onCommandFailed() {
        logd(" onCommandResult getDictInfo failed ");
        notifyDownloadFailed();
    }

    final void notifyDownloadFailed() {
        // Failures are only made visible in manual mode; auto mode just logs them.
        if (isAutoMode()) {
            logd(" dictDownloadFailed auto ");
        } else {
            messageHandler.post(new DictDownloadFailedRunnable(this));
        }
    }

    @Override
    protected IBinder onBindImpl(Intent intent) {
        // Binding is not supported, so bindService callers get no binder.
        return null;
    }

    @Override
    protected boolean onUnbindImpl(Intent intent) {
        return false;
    }

    @Override
    protected void onDestroyImpl() {
        // Exceptions are only printed so that destruction still finishes; if unregisterService
        // throws, the receiver unregister in the same block is skipped.
        try {
            unregisterService(serviceClass);
            unregisterReceiver(redownloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class DictMessageHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the service alive; messages that
         * arrive after the service is collected are dropped.
         */
        private final WeakReference<DictDownloadService> serviceRef;

        DictMessageHandler(DictDownloadService service) {
            serviceRef = new WeakReference<DictDownloadService>(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            DictDownloadService service = serviceRef.get();
            if (service == null) {
                return;
            }
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        int succLen;
                        try {
                            // A null or non-Integer obj fails the cast or unboxing, and the title
                            // then falls back to a count of 1.
                            succLen = (Integer) msg.obj;
                        } catch (Exception e) {
                            e.printStackTrace();
                            succLen = 1;
                        }
                        float progress = msg.arg1 * 100f / msg.arg2;
                        DecimalFormat spf = new DecimalFormat("0.00");
                        // Updates are throttled to whole multiples of 5 and to 100. Values under 1
                        // map to 2 and are therefore skipped: 37.4 becomes 37 and is skipped,
                        // while 40.2 becomes 40 and shows "40.20%".
                        int proDigital = progress < 1f ? 2 : (int) progress;
                        if (proDigital != 100 && proDigital % 5 != 0) {
                            break;
                        }
                        Notification notify = service.notification;
                        // Progress is drawn only after initNotify has created the shared
                        // notification.
                        if (notify == null) {
                            break;
                        }
                        String progStr = spf.format(progress) + "%";
                        // The title shows the finished count against the url total, for example
                        // "(2/3)".
                        String title = service.getString(R.string.dict_download) + "(" + succLen + "/" + service.getUrlsLength() + ")";
                        // Clearing the ticker keeps progress updates from flashing the ticker text
                        // again.
                        notify.tickerText = null;
                        service.updateProgressNotify(proDigital, progStr, title);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void showStartNotify(String msg, int count) {
        initNotify(msg);
        String title = getString(R.string.dict_download);
        // A positive count appends "(count/total)"; onStartCommand passes 0, so its title has no
        // counter.
        if (count > 0) {
            title += "(" + count + "/" + getUrlsLength() + ")";
        }
        updateProgressNotify(1, "0.00%", title);
    }

    public void initNotify(String message) {
        // The notification is created once and then reused, so the ticker text comes from the
        // first caller only. FLAG_NO_CLEAR keeps it from being swiped away.
        if (notification == null) {
            notification = new Notification();
            notification.icon = R.drawable.ic_launcher_s;
            notification.flags = Notification.FLAG_NO_CLEAR;
            notification.tickerText = message;
            notification.contentView = new RemoteViews(getPackageName(), R.layout.read_dict_notify);
        }
    }

    private void updateProgressNotify(int pro, String numText, String title) {
        // The empty message only matters if the notification does not exist yet.
        initNotify("");
        notification.contentView.setProgressBar(R.id.msg_upgrade_progressbar, 100, pro, false);
        notification.contentView.setTextViewText(R.id.msg_upgrade_progress_text, title);
        notification.contentView.setTextViewText(R.id.msg_upgrade_progress_percent, numText);
        PendingIntent pd = PendingIntent.getActivity(getApplicationContext(), R.string.app_name, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.notify_root_layout, pd);
        notification.contentIntent = pd;
        try {
            // Failures to post are logged rather than thrown, so a progress update cannot stop the
            // download flow.
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            loged(" dict 2 sendNotify " + e);
        }
    }

    private int getUrlsLength() {
        // Without valid info the total is 0, so titles read "(n/0)".
        if (hasValidDictInfo()) {
            return dictInfo.getUrlsLen();
        }
        return 0;
    }

    protected static void deleteFile(File file) {
        // The result of delete is ignored, so a file that cannot be removed stays without notice.
        if (file.exists()) {
            file.delete();
        }
    }

    final void showToast(String msg) {
        UiUtil.showToast(getApplicationContext(), msg);
    }

    // Shows the failure notification; tapping it broadcasts a redownload request
    void showDownloadFailedNotify() {
        // Reuses the shared notification; only the title text changes, and the progress bar and
        // percent keep their last values.
        initNotify(getString(R.string.dict_download));
        notification.contentView.setTextViewText(R.id.msg_upgrade_progress_text, getString(R.string.dict_downfailed));
        Intent intent = new Intent();
        intent.setAction("dangdang.reader.dict.redownload");
        // A tap on the layout sends the redownload broadcast, while contentIntent points at an
        // empty activity intent.
        PendingIntent redownloadIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.notify_root_layout, redownloadIntent);
        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), R.string.app_name, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            loged(" dict 3 sendNotify " + e);
        }
    }

    // 1-based position of the url in the dict url list, 1 if not found
    int getUrlIndex(String url) {
        if (hasValidDictInfo()) {
            String[] urls = dictInfo.getUrlArrs();
            for (int i = 0; i < urls.length; i++) {
                // url must not be null; for urls [a, b, c], "b" gives 2, and an unknown url gives
                // 1, the same as "a".
                if (url.equals(urls[i])) {
                    return i + 1;
                }
            }
        }
        return 1;
    }

    void printLog(String msg) {
        LogM.i(getClass().getSimpleName(), msg);
    }

    void deleteDictZips() {
        if (hasValidDictInfo()) {
            for (String url : dictInfo.getUrlArrs()) {
                // Each deletion is wrapped on its own, so one failing file does not stop the rest.
                try {
                    deleteFile(DictManager.getDictFile(url));
                } catch (Exception e) {
                    e.printStackTrace();
                    loged(" deleteDictZip Exception " + e);
                }
            }
        }
    }

    /** Pauses the download of every dictionary file. */
    void pauseAll() {
        if (!hasValidDictInfo()) {
            return;
        }
        for (String url : dictInfo.getUrlArrs()) {
            DictDownloadTask task = new DictDownloadTask(downloadModule);
            // The task is built with the same parameters checkDownload uses, so it refers to the
            // same download entry.
            task.setParams(DictManager.getIndentid(url), DictManager.getFileSize(url),
                    dictConfig.getFileTotalSize(url), url, DictManager.getDictFile(url));
            downloadManager.pauseDownload(task);
        }
    }

    void markDictInfoReady() {
        dictInfoReady = true;
    }

    void sendNotify(CharSequence tickerText, CharSequence title, String text) {
        long when = System.currentTimeMillis();
        // A separate auto-cancel notification under the same notifyId replaces the progress one.
        // The shared notification field stays set, so a later progress update replaces this one in
        // turn.
        Notification notify = new Notification(R.drawable.ic_launcher_s, tickerText, when);
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent pd = PendingIntent.getActivity(getApplicationContext(), R.string.app_name, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notify.setLatestEventInfo(getBaseContext(), title, text, pd);
        try {
            notificationManager.notify(notifyId, notify);
        } catch (Exception e) {
            loged(" dict 1 sendNotify " + e.toString());
        }
    }
}
