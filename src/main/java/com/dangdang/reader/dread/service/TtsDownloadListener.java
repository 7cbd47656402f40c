/*
 * Receives download callbacks on behalf of TTSDownloadService, writing its shared downloadedSize,
 * totalSize and pendingRetry fields and routing UI work through service.handler. onFileTotalSize
 * must arrive before onDownloading can compute a real percentage. Progress messages are throttled
 * to 5% steps. On finish, the file size is checked and the file copied before DownloadFinishTask
 * is posted. On failure, downloads are paused and the partial file is deleted.
 */
package com.dangdang.reader.dread.service;

import android.os.Message;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.util.TtsFiles;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.IDownloadManager;


final class TtsDownloadListener implements IDownloadManager.IDownloadListener {

    final TTSDownloadService service;
    /**
     * Last percentage sent, so each 5% step produces one message even if several callbacks land on
     * it.
     */
    private int lastPercent;

    TtsDownloadListener(TTSDownloadService service)
    {
        this.service = service;
        lastPercent = 0;
    }

    @Override
    public final void onDownloading(IDownloadManager.DownloadInfo info)
    {
        service.downloadedSize = info.progress.progress;
        float progress = 0f;
        try
        {
            // Float division: a zero total gives infinity or NaN rather than throwing.
            progress = service.downloadedSize * 100f / service.totalSize;
        }
        catch (Exception e) { }
        // Below 1% becomes 2, which is no multiple of 5, so nothing is sent. For example, 3 of 400
        // bytes gives 0.75, so 2 and no message, while 20 of 400 gives 5, so one message.
        int percent = progress < 1.0F ? 2 : (int)progress;
        if (percent == 100 || percent % 5 == 0)
        {
            if (percent != lastPercent)
            {
                Message msg = service.handler.obtainMessage(1);
                msg.arg1 = (int)service.downloadedSize;
                msg.arg2 = (int)service.totalSize;
                service.handler.sendMessage(msg);
                lastPercent = percent;
            }
        }
    }

    @Override
    public final void onPauseDownload(IDownloadManager.DownloadInfo info)
    {

    }

    @Override
    public final void onDownloadFinish(IDownloadManager.DownloadInfo info)
    {
        TTSDownloadService.logMessage(service, " onDownloadFinish "+info);
        // True only when the file on disk has exactly the reported total size; otherwise the
        // finish callback does nothing more.
        service.pendingRetry = TtsFiles.getFileSize(service.downloadUrl) == service.totalSize;

        if (service.pendingRetry){
            if (DangdangFileManager.copyFile(TtsFiles.getTtsFile(service.downloadUrl),
                    TtsFiles.getFinishTtsFile(service.downloadUrl), true)) {
                // Posted so the toast, notification and install steps run on the handler's thread.
                service.handler.post(new DownloadFinishTask(this));

            } else {
                service.showToast(service.getResources().getString(R.string.tts_downfailed));
                LogM.e("TTSDownLoadService ","copy file error");
            }

        }

    }

    @Override
    public final void onFileTotalSize(IDownloadManager.DownloadInfo info)
    {
        TTSDownloadService.logMessage(service, " onFileTotalSize "+info);
        service.totalSize = info.progress.total;
        // totalSize is set before the post, so onDownloading divides by the real size.
        service.handler.post(new ProgressNotifyTask(this));
    }

    @Override
    public final void onDownloadFailed(IDownloadManager.DownloadInfo info, IDownloadManager.DownloadExp de)
    {
        TTSDownloadService.logMessage(service, " onDownloadFailed "+info);
        TTSDownloadService.markFailed(service);
        try
        {
            // Pausing before deleting stops further writes to the partial file being removed.
            service.pauseAll();
            if (info.file.exists()){
                info.file.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs after cleanup, and also when the cleanup threw.
        TTSDownloadService.notifyDownloadFailed(service);
    }

}
