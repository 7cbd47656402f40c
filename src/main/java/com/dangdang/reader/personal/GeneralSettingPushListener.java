package com.dangdang.reader.personal;

import com.baidu.android.pushservice.PushManager;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.view.SlipPButton;

final class GeneralSettingPushListener implements SlipPButton.OnChangedListener {
    final PersonalGeneralSettingActivity activity;
    GeneralSettingPushListener(PersonalGeneralSettingActivity activity) {
        this.activity = activity;
    }

    // 变化监听实现
    @Override
    public void OnChanged( SlipPButton slipBttonView, boolean checkedState) {

        // 设置点击“消息推送开关”的时间
        DDStatisticsService.getDDStatisticsService(activity).addData("messagePushInSetting", "operateTime",
                System.currentTimeMillis() + "");

        //修改消息推送开关
        activity.pushSwitch.setChecked(checkedState);
        // PushManager errors are caught and only printed, so the switch can end up out of step
        // with the push service. Both branches update accountManager.
        try {
            if (!checkedState) {
                PushManager.stopWork(activity);
                activity.accountManager.setPushStop(true);
            } else {
                PushManager.resumeWork(activity);
                //pushSwitch 打开 对应 accountManager boolean为 false
                activity.accountManager.setPushStop(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
