/*
 * Keeps the local store of reading-plan progress in step with the server. getUserMultiReadProgress
 * fetches all progress; the reply is saved, and 500 ms later the pending local records are
 * uploaded in one batch. Single progress updates are sent as they happen, and a failed send flags
 * its record for a later upload. Every reply comes back through a ReadPlanHandler, and there is
 * one shared instance. A receiver registered on an activity fetches progress again on a login or
 * refresh-list broadcast.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.database.ReadPlanDao;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.request.GetUserMultiReadProgressRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SynBatchReadProgressRequest;
import com.dangdang.reader.request.SynReadProgressRequest;
import com.dangdang.reader.request.SynReadProgressStartRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.plugin.AppUtil;

import java.util.ArrayList;
import java.util.List;

public final class ReadPlanManager {

    /**
     * Created by the first getInstance call and then reused; the Context from that first call is
     * used for every later request and broadcast.
     */
    private static ReadPlanManager instance;
    /**
     * Holds only the latest receiver; registering again replaces this reference, and unRegister
     * then acts on the new one only.
     */
    private ReadPlanRefreshReceiver receiver;
    Context context;
    Handler handler;
    /**
     * Opened with the application context, so the store is not tied to the lifetime of an
     * activity.
     */
    ReadPlanDao planStore;

    /**
     * Collects every stored record that has isNeedUpload 1 and belongs to the current user, and
     * sends them in one batch request. Example: A (flag 1, current user), B (flag 0) and C (flag
     * 1, another user) give a batch of A only. A null or empty store, or no match, sends nothing.
     */
    static void uploadPendingReadInfo(ReadPlanManager manager) {
        List<TrainingReadInfo> trainingReadInfoList = manager.planStore.getTrainingReadInfoList();
        if (trainingReadInfoList != null && trainingReadInfoList.size() != 0) {
            List<TrainingReadInfo> pendingList = new ArrayList<>();
            for (TrainingReadInfo info : trainingReadInfoList) {
                if (info.getIsNeedUpload() == 1 && manager.isCurrentUserTraining(info)) {
                    pendingList.add(info);
                }
            }
            if (!pendingList.isEmpty()) {
                SynBatchReadProgressRequest batchRequest = new SynBatchReadProgressRequest(pendingList, manager.handler);
                AppUtil.getInstance(manager.context).getRequestQueueManager()
                        .sendRequest(batchRequest, batchRequest.getClass().getSimpleName());
            }
        }
    }

    /**
     * Handles a successful reply by its action. Each of the four known actions ends with a
     * shelf-refresh broadcast, and an unknown action returns before that broadcast.
     */
    static void dealRequestSuccess(ReadPlanManager manager, RequestResult result) {
        String action = result.getAction();
        if ("getUserMultiReadProgress".equals(action)) {
            ArrayList readList = (ArrayList) result.getResult();
            // A null or empty list skips the save, but the pending upload below is still
            // scheduled.
            if (readList != null && readList.size() != 0) {
                manager.planStore.savePlanReadList(readList);
            }
            // Half a second later, message 1 runs uploadPendingReadInfo, so local changes are
            // pushed after the server state has been saved.
            manager.handler.sendEmptyMessageDelayed(1, 500L);
        } else if ("synReadProgress".equals(action)) {
            manager.handleSynResult(result);
        } else if ("synReadProgressStart".equals(action)) {
            manager.handleSynResult(result);
        } else {
            if (!"synReadProgressMulti".equals(action)) {
                return;
            }
            // The batch reply lists the training ids that were handled. Each matching local record
            // that is still flagged is cleared and saved, so the next cycle does not send it
            // again.
            for (String trainingId : (List<String>) result.getResult()) {
                TrainingReadInfo trainingReadInfo = manager.getTrainingReadInfoByTrainingId(trainingId);
                if (trainingReadInfo != null && trainingReadInfo.getIsNeedUpload() == 1) {
                    trainingReadInfo.setIsNeedUpload(0);
                    manager.planStore.saveTrainingReadInfo(trainingReadInfo, true);
                }
            }
        }
        manager.sendRefreshShelfBroadcast();
    }

    /**
     * A failed fetch goes straight on to uploading pending records. A failed single sync flags its
     * record and refreshes the shelf. Other actions, including a failed batch upload, leave the
     * records flagged as they were, so they are retried on the next cycle.
     */
    static void dealRequestFailed(ReadPlanManager manager, RequestResult result) {
        String action = result.getAction();
        if ("getUserMultiReadProgress".equals(action)) {
            manager.handler.sendEmptyMessage(1);
        } else if ("synReadProgress".equals(action)) {
            manager.markNeedUpload(result);
            manager.sendRefreshShelfBroadcast();
        } else if ("synReadProgressStart".equals(action)) {
            manager.markNeedUpload(result);
            manager.sendRefreshShelfBroadcast();
        }
    }

    private ReadPlanManager(Context context1) {
        // The Handler binds to the Looper of the thread that makes the first getInstance call.
        handler = new ReadPlanHandler(this);
        context = context1;
        planStore = ReadPlanDao.getInstance(context.getApplicationContext());
    }

    /**
     * Lazy creation: the Context passed on later calls is ignored.
     */
    public static ReadPlanManager getInstance(Context context1) {
        if (instance == null) {
            instance = new ReadPlanManager(context1);
        }
        return instance;
    }

    public final void init() {
        getUserMultiReadProgress();
    }

    /**
     * Returns null, not an empty list, when no user is logged in, so callers must check for null.
     */
    public final List<ReaderPlan> getShelfPlanList() {
        if (!isLoggedIn())
            return null;
        else
            return planStore.getShelfReaderPlanList();
    }

    /**
     * Like getShelfPlanList, it gives null when logged out, but it reads the customer plan list
     * instead of the shelf list.
     */
    public final List<ReaderPlan> getAllPlanList() {
        if (!isLoggedIn())
            return null;
        else
            return planStore.getCustReaderPlanList();
    }

    /**
     * Sends one progress sync unless the stored record with the same media id has trainingStatus
     * 2. A record missing from the store does not block the send, and a null argument does
     * nothing.
     */
    public final void updatePlanReadInfo(TrainingReadInfo trainingreadinfo) {
        if (trainingreadinfo != null) {
            TrainingReadInfo trainingreadinfo1 = planStore
                    .getTrainingReadInfoByMediaId(trainingreadinfo.getMediaId());
            if (trainingreadinfo1 == null
                    || trainingreadinfo1.getTrainingStatus() != 2) {
                if (trainingreadinfo != null) {
                    SynReadProgressRequest synreadprogressrequest = new SynReadProgressRequest(
                            trainingreadinfo, handler);
                    AppUtil.getInstance(context).getRequestQueueManager()
                            .sendRequest(synreadprogressrequest,
                                    synreadprogressrequest.getClass()
                                            .getSimpleName());
                }
            }
        }
    }

    /**
     * Like updatePlanReadInfo, but it first force-writes the record locally, so the start is
     * stored before the request and stays stored even if the request fails.
     */
    public final void updatePlanReadStart(TrainingReadInfo trainingreadinfo) {
        if (trainingreadinfo != null) {
            TrainingReadInfo trainingreadinfo1 = planStore
                    .getTrainingReadInfoByMediaId(trainingreadinfo.getMediaId());
            if (trainingreadinfo1 == null
                    || trainingreadinfo1.getTrainingStatus() != 2) {
                planStore.forceUpdateTrainingReadInfo(trainingreadinfo);
                if (trainingreadinfo != null) {
                    SynReadProgressStartRequest synreadprogressstartrequest = new SynReadProgressStartRequest(
                            trainingreadinfo, handler);
                    AppUtil.getInstance(context)
                            .getRequestQueueManager()
                            .sendRequest(synreadprogressstartrequest,
                                    synreadprogressstartrequest.getClass()
                                            .getSimpleName());
                }
            }
        }
    }

    public final TrainingReadInfo getTrainingReadInfo(String s) {
        return planStore.getTrainingReadInfoByMediaId(s);
    }

    public final TrainingReadInfo getTrainingReadInfoByTrainingId(String s) {
        return planStore.getTrainingReadInfoByTrainingId(s);
    }

    public final void getUserMultiReadProgress() {
        if (isLoggedIn()) {
            GetUserMultiReadProgressRequest getusermultireadprogressrequest = new GetUserMultiReadProgressRequest(
                    handler);
            AppUtil.getInstance(context).getRequestQueueManager()
                    .sendRequest(getusermultireadprogressrequest, getusermultireadprogressrequest
                            .getClass().getSimpleName());
        }
    }

    /**
     * True only when a user is current and the record's custId equals that user's id; a null user,
     * record or custId gives false.
     */
    public final boolean isCurrentUserTraining(TrainingReadInfo trainingreadinfo) {
        DangUserInfo dangUserInfo = ShelfManager.getInstance(context).getCurrentUser();
        return dangUserInfo != null
                && trainingreadinfo != null
                && trainingreadinfo.getCustId() != null
                && trainingreadinfo.getCustId().equals(dangUserInfo.id);
    }

    /**
     * Applies the same owner test as isCurrentUserTraining and also requires getIsOwnerUnQuit() to
     * be 1.
     */
    public final boolean isCurrentUserUnQuitTraining(TrainingReadInfo trainingreadinfo) {
        DangUserInfo dangUserInfo = ShelfManager.getInstance(context).getCurrentUser();
        return dangUserInfo != null
                && trainingreadinfo != null
                && trainingreadinfo.getCustId() != null
                && trainingreadinfo.getCustId().equals(dangUserInfo.id)
                && trainingreadinfo.getIsOwnerUnQuit() == 1;
    }

    /**
     * The failed request's result carries the record it was sending. Setting the flag to 1 lets
     * uploadPendingReadInfo pick the record up on the next cycle, and a record that is already
     * flagged is not saved again.
     */
    final void markNeedUpload(RequestResult requestresult) {
        TrainingReadInfo trainingreadinfo = (TrainingReadInfo) requestresult
                .getResult();
        if (trainingreadinfo.getIsNeedUpload() != 1) {
            trainingreadinfo.setIsNeedUpload(1);
            planStore.saveTrainingReadInfo(trainingreadinfo, false);
        }
    }

    /**
     * Stores the record the server returned. The local title and cover are copied onto it in two
     * cases: the server reports status 2 while the local record did not, or today's rate has just
     * reached the daily target. Example of the second case: target 100, local today 80, server
     * today 100.
     */
    final void handleSynResult(RequestResult requestresult) {
        TrainingReadInfo trainingreadinfo = (TrainingReadInfo) requestresult
                .getResult();
        TrainingReadInfo trainingreadinfo1 = planStore
                .getTrainingReadInfoByMediaId(trainingreadinfo.getMediaId());
        if (trainingreadinfo.getTrainingStatus() == 2
                && trainingreadinfo1 != null
                && trainingreadinfo1.getTrainingStatus() != 2) {
            trainingreadinfo.setTitle(trainingreadinfo1.getTitle());
            trainingreadinfo.setCoverPic(trainingreadinfo1.getCoverPic());
        } else if (trainingreadinfo.getTrainingStatus() != 2
                && trainingreadinfo.getTodayFinishRate() >= trainingreadinfo
                        .getDailyTargetFinishRate()
                && trainingreadinfo1 != null
                && trainingreadinfo1.getTodayFinishRate() < trainingreadinfo
                        .getDailyTargetFinishRate()) {
            trainingreadinfo.setDailyReadTime(trainingreadinfo
                    .getDailyReadTime());
            trainingreadinfo.setTitle(trainingreadinfo1.getTitle());
            trainingreadinfo.setCoverPic(trainingreadinfo1.getCoverPic());
        }
        planStore.saveTrainingReadInfo(trainingreadinfo, true);
        // Every handled sync is announced with a broadcast, whichever branch above ran.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.dangdang.reader.action.syn.read.progress.success");
            context.sendBroadcast(intent);
        }
        // A record that needs no upload leads to message 2 a second later, which fetches all
        // progress again.
        if (trainingreadinfo.getIsNeedUpload() != 1) {
            handler.sendEmptyMessageDelayed(2, 1000L);
        }
    }

    /**
     * Builds a new AccountManager on every call, so the login state is read fresh each time.
     */
    private boolean isLoggedIn() {
        return new AccountManager(context).isLogin();
    }

    public final void registerBroadcastReceiver(Activity activity) {
        if (activity != null) {
            receiver = new ReadPlanRefreshReceiver();
            receiver.init(activity);
        }
    }

    /**
     * Exceptions are caught and printed, such as the one unregisterReceiver throws for a receiver
     * that was never registered on this activity.
     */
    public final void unRegisterBroadcastReceiver(Activity activity) {
        try {
            if (activity != null && receiver != null)
                activity.unregisterReceiver(receiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Tells listeners that the shelf's plan list changed; this manager's own receiver does not
     * listen for this action.
     */
    final void sendRefreshShelfBroadcast() {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.dangdang.reader.action.refresh.shelf.readplan.list");
            context.sendBroadcast(intent);
        }
    }

    /**
     * This action is one the manager's receiver listens for, so sending it makes a registered
     * manager fetch progress again.
     */
    public static void sendRefreshReadPlanListBroadcast(Context context1) {
        if (context1 != null) {
            Intent intent = new Intent();
            intent.setAction("com.dangdang.reader.action.refresh.readplan.list");
            context1.sendBroadcast(intent);
        }
    }

    /**
     * An inner class, so onReceive can call the outer instance's getUserMultiReadProgress.
     */
    final class ReadPlanRefreshReceiver extends BroadcastReceiver {

        /**
         * Registration errors are caught and printed; in that case the receiver simply never
         * fires.
         */
        public final void init(Activity activity) {
            try {
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction("com.dangdang.reader.action.login.success");
                intentfilter.addAction("com.dangdang.reader.action.logout.success");
                intentfilter.addAction("com.dangdang.reader.action.refresh.readplan.list");
                activity.registerReceiver(this, intentfilter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * A login or a refresh-list broadcast both lead to a full progress fetch, which returns
         * nothing while logged out.
         */
        public final void onReceive(Context context1, Intent intent) {
            if ("com.dangdang.reader.action.login.success".equals(intent.getAction()))
                getUserMultiReadProgress();
            else if ("com.dangdang.reader.action.logout.success".equals(intent.getAction()))
                ; // nothing to do
            else if ("com.dangdang.reader.action.refresh.readplan.list".equals(intent.getAction()))
                getUserMultiReadProgress();
        }

    }
}
