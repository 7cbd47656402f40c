/*
 * Handles the result of an invite activity-info request. When the activity's status is 1, it opens
 * a prize-claiming dialog that carries the activity and the inviter ID. Any other status shows a
 * one-button notice that the activity has ended. Errors only produce a toast with the text from
 * DangApiManager.getErrorString, and completion does nothing.
 */
package com.dangdang.reader;

import android.os.Bundle;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.TakePrizeDialog;
import com.dangdang.reader.invitefriend.model.GetActivityInfoResult;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.utils.AppLifecycleMonitor;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

final class ActivityInfoSubscriber extends Subscriber<RequestResult>
{
    final MainActivity activity;
    /**
     * Public ID of the inviter, passed unchanged into the prize dialog's arguments under
     * "inviter_pub_id".
     */
    final String inviterPubId;

    ActivityInfoSubscriber(MainActivity activity,String inviterPubId)
    {
        this.activity = activity;
        this.inviterPubId=inviterPubId;
    }

    public final void onCompleted()
    {
    }

    public final void onError(Throwable t)
    {
        UiUtil.showToast(activity, "获取活动信息失败:"+DangApiManager.getErrorString(t));
    }

    public final void onNext(RequestResult requestResult)
    {
        // Precondition: requestResult.data must be a GetActivityInfoResult; any other type throws
        // ClassCastException at this cast.
        GetActivityInfoResult activityInfoResult = (GetActivityInfoResult)requestResult.data;
        // Only status 1 counts as running; every other value takes the activity-ended branch.
        if(activityInfoResult.getActivity().getActivityStatus() == 1)
        {
            TakePrizeDialog dialog = new TakePrizeDialog();
            Bundle buddle = new Bundle();
            buddle.putSerializable("activity_info",activityInfoResult.getActivity());
            buddle.putString("inviter_pub_id",inviterPubId);
            dialog.setArguments(buddle);

            //如果当前界面为登录界面，先关闭它再显示领奖dialog
            if(AppLifecycleMonitor.getInstance().getTopActivity() instanceof DangLoginActivity)
            {
                // The login screen is finished without a transition animation and then popped from
                // the monitor's stack. The later getTopActivity() call then resolves to the screen
                // beneath it, so the prize dialog is attached there.
                AppLifecycleMonitor.getInstance().getTopActivity().finish();
                AppLifecycleMonitor.getInstance().getTopActivity().overridePendingTransition(0, 0);
                AppLifecycleMonitor.getInstance().popTopActivity();
            }

            // The dialog is shown on whatever activity the monitor reports as top, not necessarily
            // MainActivity, with an empty fragment tag.
            dialog.show(AppLifecycleMonitor.getInstance().getTopActivity().getFragmentManager(),"");
        }
        else
        {
            // The right button is hidden, so the left button, wired to ActivityEndDismissListener,
            // is the only way to close it.
            ConfirmDialog dialog = new ConfirmDialog(activity,R.style.dialog_commonbg);
            dialog.setTitleInfo("活动已结束");
            dialog.setInfo("来晚啦，活动已经结束啦！");
            dialog.hideRightButton();
            dialog.setLeftButtonText("我知道啦");
            dialog.setOnLeftClickListener(new ActivityEndDismissListener(this,dialog));
            dialog.show();
        }
    }
}
