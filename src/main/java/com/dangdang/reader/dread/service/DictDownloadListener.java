/*
 * Callback for the dictionary download manager that turns progress, size, completion and failure
 * events into handler messages, notifications and saved status on the owning DictDownloadService.
 * It shares the service's downloadingCount, which grows once per finished or failed file and is
 * compared with totalUrlCount. Each completed file is unzipped, and a broadcast then tells the
 * reading page to set its dictionary path. In auto mode the user-facing steps are replaced by log
 * lines.
 */
package com.dangdang.reader.dread.service;

import android.content.Intent;
import android.os.Message;

import com.dangdang.execption.UnZipException;
import com.dangdang.reader.dread.util.DictManager;
import com.dangdang.zframework.network.download.IDownloadManager;

final class DictDownloadListener implements IDownloadManager.IDownloadListener {
    final DictDownloadService service;
    /** 
     * 按百分比显示下载进度 
     */
    private int lastPercent;
    
    DictDownloadListener(DictDownloadService service) {
        super();
        this.service = service;
        lastPercent = 0;
    }

    @Override
    public final void onDownloading(IDownloadManager.DownloadInfo info) {
        long p = info.progress.progress;
        long t = info.progress.total;
        // Worked example: 250 of 1000 bytes gives 25.0, so percent is 25.
        float tmp = p*100.0F/t;
        
        int percent;
        // Anything below 1% maps to 2, which is not a multiple of 5, so no update is sent for it.
        if (tmp < 1.0F) {
            percent = 2;
        }
        else {
            percent = (int)tmp;
        }

        // Reports only on multiples of 5 that differ from the last one sent, so several callbacks
        // within the same 5% step produce one message.
        if ((percent == 100 || percent%5 == 0) && (percent != lastPercent)) {
            
            if (service.isAutoMode()) {
                service.printLog(" downloading auto ");
            }
            else {
                // Message what is 1; the raw byte counts are narrowed to int for arg1 and arg2,
                // and obj carries the dictionary's index from getUrlIndex.
                Message message = service.messageHandler.obtainMessage(1);
                message.arg1 = (int)p;
                message.arg2 = (int)t;
                int dictType = service.getUrlIndex(info.url);
                message.obj = dictType;
                service.messageHandler.sendMessage(message);
            }
            
            lastPercent = percent;
        }
    }

    @Override
    public final void onPauseDownload(IDownloadManager.DownloadInfo info) {
    }

    @Override
    public final void onDownloadFinish(IDownloadManager.DownloadInfo info) {
        
        service.printLog(" onDownloadFinish " + info);
        
        boolean unZipOK = true;
        try {
            // If unzipping fails, the broken zip is deleted and unZipOK stays false, which later
            // stops deleteDictZips.
            DictManager.unDictZip(info.url, info.file);
        } catch (UnZipException e) {
            e.printStackTrace();
            DictDownloadService.deleteFile(info.file);
            unZipOK = false;
        }

        // The status is saved as 1 even when unzipping failed.
        service.dictConfig.saveDictStatus(1);

        // Counts finished files toward totalUrlCount; onDownloadFailed increments the same
        // counter.
        ++service.downloadingCount;
        boolean downloadFinish = DictManager.isDownloadFinish();
        
        // Reaching totalUrlCount alone does nothing here; the finish toast and zip cleanup need
        // DictManager.isDownloadFinish to be true.
        if (downloadFinish || service.downloadingCount >= service.totalUrlCount) {

            if (downloadFinish) {
                service.messageHandler.post(new DictDownloadFinishRunnable(this));
                
                // 删除字典文件
                if (unZipOK) {
                    service.printLog(" onDownloadFinish deleteDictZip ");
                    service.deleteDictZips();
                }
            }
        }

        // 通知阅读页设置字典文件路径
        Intent intent = new Intent();
        // Sent after every finished file, whether or not unzipping succeeded or all dictionaries
        // are done.
        intent.setAction("android.dang.action.reader.initdictpath");
        service.sendBroadcast(intent);
        // Resets progress tracking so the next file's first multiple of 5 is reported.
        lastPercent = 0;
    }
    
    @Override
    public final void onFileTotalSize(IDownloadManager.DownloadInfo info) {
        
        service.printLog(" onFileTotalSize " + info);
        
        int dictType = service.getUrlIndex(info.url);
        long total = info.progress.total;
        
        // The size is stored per URL before the user is told, so it is saved in auto mode too.
        service.dictConfig.saveFileSize(info.url, total);
        
        if (service.isAutoMode()) {
            service.printLog(" fileTotalSize auto ");
        }
        else {
            service.messageHandler.post(new DictDownloadSizeRunnable(this, dictType, total));
        }
    }

    @Override
    public final void onDownloadFailed(IDownloadManager.DownloadInfo info, IDownloadManager.DownloadExp exp) {
        
        service.printLog(" onDownloadFailed " + info);
        
        // Failure is reported to the service first; cleanup below cannot stop it.
        service.notifyDownloadFailed();
        
        lastPercent = 0;
        // 下载失败：删除文件并暂停下载所有的文件
        try
        {
            if (info.file.exists())
            {
                info.file.delete();
            }
            service.pauseAll();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // A failed file still counts toward totalUrlCount, just like a finished one.
        ++service.downloadingCount;

        service.showDownloadFailedNotify();
    }
}
