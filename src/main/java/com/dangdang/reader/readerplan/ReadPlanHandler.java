/*
 * Runs the message loop for ReadPlanManager. what 1 uploads queued progress and 2 fetches all
 * reading progress again. 101 and 102 pass a RequestResult to the manager's success or failure
 * handling. The manager posts 1 and 2 to itself, with delays, to chain these steps.
 */
package com.dangdang.reader.readerplan;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.request.RequestResult;

final class ReadPlanHandler extends Handler {

    final ReadPlanManager manager;

    ReadPlanHandler(ReadPlanManager readplanmanager) {
        manager = readplanmanager;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            // upload locally saved progress that still waits for upload
            ReadPlanManager.uploadPendingReadInfo(manager);
            break;
        case 2:
            // The manager posts this one second after a synced record that needs no upload, so the
            // server copy is fetched again.
            manager.getUserMultiReadProgress();
            break;
        case 101:
            if (message.obj != null && message.obj instanceof RequestResult) {
                RequestResult result = (RequestResult) message.obj;
                ReadPlanManager.dealRequestSuccess(manager, result);
            }
            break;
        case 102:
            // When obj is not a RequestResult, the failure is dropped and no record gets flagged
            // for upload.
            if (message.obj != null && message.obj instanceof RequestResult) {
                RequestResult result = (RequestResult) message.obj;
                ReadPlanManager.dealRequestFailed(manager, result);
            }
            break;
        default:
            break;
        }
    }
}
