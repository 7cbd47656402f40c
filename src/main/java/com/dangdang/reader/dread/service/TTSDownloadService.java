/*
 * Background service that downloads the TTS engine component from the URL TtsManager supplies and
 * shows progress in a status-bar notification. onStart chooses between announcing a running
 * download, retrying after a failure, or registering the listener, starting the transfer through
 * checkDownload and opening the progress notification. Fields such as totalSize, failed and
 * notification are shared by the instance methods and the static helpers, which take the service
 * as an argument. initNotify must build the notification before progress or failure updates can
 * show. Tapping a failure notification broadcasts the redownload action, for which createImpl
 * registers a receiver that onDestroyImpl removes.
 */
package com.dangdang.reader.dread.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.font.DictDownloadTask;
import com.dangdang.reader.dread.font.FontDownloadTask;
import com.dangdang.reader.dread.util.TtsFiles;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.tts.TtsManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownloadManager;

import java.io.File;
import java.text.DecimalFormat;

public class TTSDownloadService extends BaseDownloadService {
    long downloadedSize;
    /**
     * Stays 0 until the engine's size is known; getTaskCount, checkDownload and the notification
     * title all test it for being above 0.
     */
    long totalSize;
    private DownloadManagerFactory.DownloadModule downloadModule;
    private Toast toast;
    /**
     * The key passed to both registerService and unregisterService, so the listener is removed
     * under the same class it was added with.
     */
    private final Class<?> serviceClass = getClass();
    String downloadUrl;
    
    /**
     * Registered for the tts redownload action in createImpl, the action a failure notification
     * sends when tapped.
     */
    final BroadcastReceiver redownloadReceiver = new TtsRedownloadReceiver(this);
    boolean pendingRetry;
    boolean failed = false;
    NotificationManager notificationManager;
    // 消息通知
    Notification notification;
    final IDownloadManager.IDownloadListener downloadListener = new TtsDownloadListener(this);
    /**
     * A drawable resource id reused as the notification id; every notify and cancel uses it, so
     * progress and failure states replace one another in a single slot.
     */
    int notifyId = R.drawable.icon;
    final Handler handler = new TtsServiceHandler(this);
    
    // 按百分比更新通知栏下载进度（每5%更新一次）
    static void showDownloadProgress(TTSDownloadService service, int progress, int total) {
        // Worked example: 512 of 1024 gives 50.0, so percent is 50 and the text reads "50.00%";
        // values under 1% become 2 and show nothing.
        float tmp = progress * 100.0F / total;
        DecimalFormat format = new DecimalFormat("0.00");
        int percent;
        if (tmp < 1.0F) {
            percent = 2;
        }
        else {
            percent = (int)tmp;
        }
        // There is no last-value check, so 50.10% and 50.90% both post an update. Nothing is shown
        // until initNotify has built the notification.
        if ((percent == 100 || percent % 5 == 0) && service.notification != null) {
            String progressStatus = format.format(tmp) + "%";
            // Clearing the ticker keeps each progress repost from replaying the status-bar ticker
            // text.
            service.notification.tickerText = null;
            service.updateProgressNotify(percent, progressStatus);
        }
    }
    
    // 安装下载完成的apk
    static void installApk(TTSDownloadService service, File file) {
        Intent intent = new Intent();
        // A Service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        service.startActivity(intent);
    }
    
    static void logMessage(TTSDownloadService service, String msg) {
        LogM.i(service.getClass().getSimpleName(), msg);
    }
    
    static void cancelNotify(TTSDownloadService service) {
        service.notificationManager.cancel(service.notifyId);
    }
    
    static void notifyDownloadFailed(TTSDownloadService service) {
        service.handler.post(new RetryDownloadTask(service));
    }
    
    static void markFailed(TTSDownloadService service) {
        service.failed = true;
    }
    
    // 显示下载失败通知，点击后重新下载
    static void showFailedNotify(TTSDownloadService service) {
        // initNotify builds a notification only when none exists, so a running progress
        // notification is reused and its text is overwritten with the failure message.
        service.initNotify(service.getString(R.string.read_tts_download));
        service.notification.contentView.setTextViewText(R.id.msg_upgrade_progress_text,
                service.getString(R.string.tts_downfailed));
        Intent intent = new Intent();
        intent.setAction("dangdang.reader.tts.redownload");
        // FLAG_UPDATE_CURRENT keeps a single broadcast PendingIntent for this action and request
        // code 0.
        PendingIntent redownloadIntent = PendingIntent.getBroadcast(service.getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        service.notification.contentView.setOnClickPendingIntent(R.id.notify_root_layout, redownloadIntent);
        // The content intent wraps an empty Intent under request code app_name, matching the one
        // set in updateProgressNotify.
        PendingIntent contentIntent = PendingIntent.getActivity(service.getApplicationContext(),
                R.string.app_name, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        service.notification.contentIntent = contentIntent;
        try{
            // Posting under notifyId replaces the progress notification; errors are only logged.
            service.notificationManager.notify(service.notifyId, service.notification);
        }catch (Exception e) {
            service.loged(" tts 2 sendNotify " + e.toString());
        }
    }
    
    @Override
    protected final DownloadManagerFactory.DownloadModule createDownloadModule() {
        // Keeps the module in a field so pauseAll and checkDownload can build tasks on the same
        // module.
        return downloadModule = new DownloadManagerFactory.DownloadModule("tts");
    }
    
    @Override
    protected void createImpl() {
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
        // Listens only for the tts redownload action; onDestroyImpl unregisters the receiver.
        IntentFilter filter = new IntentFilter("dangdang.reader.tts.redownload");
        registerReceiver(redownloadReceiver, filter);
        
        logMessage(this, " createImpl ");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        logMessage(this, " onStart ");
        
        // With no component URL the service does nothing, not even the network warning below.
        downloadUrl = TtsManager.getComponentUrl();
        if(TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        
        // 检查任务是否存在
        int count = getTaskCount();
        // A size of more than zero means a download already started in this service's lifetime, so
        // the listener is not registered again.
        if (count > 0) {
            // After a failure, a new start command retries through checkDownload.
            if (failed) {
                showToast(getString(R.string.downloading_tts));
                failed = true;
                checkDownload();
            }
            else if (downloadedSize < totalSize && totalSize > 0) {
                showToast(getString(R.string.downloading_tts));
            }
        } 
        else {
            // The listener is registered before checkDownload starts the transfer, so its first
            // callbacks are not lost.
            registerService(serviceClass, downloadListener);
            checkDownload();
            initProgressNotify(getString(R.string.read_tts_download));
        }

        // The warning is independent of the branches above and shows whenever there is no
        // connection.
        if(!NetUtils.isNetworkConnected(getApplicationContext())){
            showToast(getString(R.string.network_exp));
        }
    }
    
    /** 1 while the engine download is known (its size reported), else 0. */
    final int getTaskCount() {
        return totalSize > 0 ? 1 : 0;
    }

    /** Pauses the engine download. */
    final void pauseAll() {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // A fresh task with the same key, URL and file identifies the running download for
        // pauseDownload.
        DictDownloadTask task = new DictDownloadTask(downloadModule);
        task.setParams(TtsFiles.getIndentid(downloadUrl), TtsFiles.getFileSize(downloadUrl), totalSize, downloadUrl,
                TtsFiles.getTtsFile(downloadUrl));
        downloadManager.pauseDownload(task);
    }

    final void checkDownload() {
        
        // The URL is fetched again because checkDownload is also called outside onStart.
        downloadUrl = TtsManager.getComponentUrl();
        if(TextUtils.isEmpty(downloadUrl)) {
            loged(" tts down url is empty ");
            return;
        }
        
        String key = TtsFiles.getIndentid(downloadUrl);
        DownloadConstant.Status status = DownloadConstant.Status.UNSTART;

        File file = TtsFiles.getTtsFile(downloadUrl);
        long fileSize = TtsFiles.getFileSize(downloadUrl);

        // The file is treated as complete only when its size equals a known total; while totalSize
        // is still 0 this never passes and the download is started.
        if (fileSize > 0 && totalSize > 0 && fileSize == totalSize) {
            logMessage(this, "  tts  " + file + " download finish");
            return;
        }
        String url = downloadUrl;
        long total = totalSize;
        switch (status) {
            case DOWNLOADING:
            case RESUME:
            case PENDING: 
                DictDownloadTask task = new DictDownloadTask(downloadModule);
                task.setParams(key, fileSize, total, url, file);
                downloadManager.pauseDownload(task);
                break;
            case UNSTART:
            case FAILED:
            case PAUSE: {
                showToast(getString(R.string.downloading_tts));
                // The start path uses a FontDownloadTask built from the same key, sizes, URL and
                // file that pauseAll gives its DictDownloadTask.
                FontDownloadTask task2 = new FontDownloadTask(downloadModule);
                task2.setParams(key, fileSize, total, url, file);
                downloadManager.startDownload(task2);
                break;
            }
        }

        logMessage(this, " tts checkDownload ");
    }
    
    @Override
    protected final void onCommandResult(Message message) {
        logMessage(this, " onCommandResult getDictInfo Success ");
    }

    @Override
    protected final void onCommandFailed() {
        logMessage(this, " onCommandResult getDictInfo failed ");
    }

    final void showToast(String text) {
        // Reusing one Toast lets a new message replace the current text instead of queuing another
        // toast.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), 
                    text, Toast.LENGTH_LONG);
        }
        else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(text);
        }
        toast.show();
    }
    
    @Override
    protected IBinder onBindImpl(Intent intent) {
        return null;
    }

    @Override
    protected boolean onUnbindImpl(Intent intent) {
        return false;
    }

    @Override
    protected void onDestroyImpl() {
        // Both calls share one try, so an exception from unregistering the service (for example
        // when it was never registered) also skips unregistering the receiver, but destroy does
        // not crash.
        try {
            unregisterService(serviceClass);
            unregisterReceiver(redownloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void initProgressNotify(String text) {
        initNotify(text);
        // Shows an empty bar and "0.00%" until the first progress update arrives.
        updateProgressNotify(0, "0.00%");
    }
    
    private void updateProgressNotify(int progress, String progressStatus) {
        // The bar's maximum is 100, so progress must already be a percentage.
        notification.contentView.setProgressBar(R.id.msg_upgrade_progressbar,
                100, progress, false);
        notification.contentView.setTextViewText(R.id.msg_upgrade_progress_percent,
                progressStatus);
        String title = getString(R.string.read_tts_download);
        // The engine size is added to the title only once it is known.
        if(totalSize>0){
            title += "(" + Utils.formatMB(totalSize) + ")";
        }
        notification.contentView.setTextViewText(R.id.msg_upgrade_progress_text, title);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                R.string.app_name, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // Notification errors are logged rather than thrown, so a failed repost does not interrupt
        // the download callbacks.
        try{
        	notificationManager.notify(notifyId, notification);
        }catch (Exception e) {
        	loged(" tts 2 sendNotify " + e.toString());
		}
    }
    
    public void initNotify(String text) {
        // Built once; later calls keep the existing notification and ignore the new text, which is
        // only used as the first ticker.
        if (notification == null) {
            notification = new Notification();
            // 设置通知行为
            notification.icon = R.drawable.ic_launcher_s;
            // FLAG_NO_CLEAR keeps the user from clearing the notification while the download runs;
            // only cancelNotify removes it.
            notification.flags = Notification.FLAG_NO_CLEAR;
            // 设置提示文字
            notification.tickerText = text;
            RemoteViews contentView = new RemoteViews(getPackageName(),
                    R.layout.read_dict_notify);
            // 赋给通知的RemoteViews对象
            notification.contentView = contentView;
        }
    }
}
