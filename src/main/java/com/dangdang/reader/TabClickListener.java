/*
 * Maps clicks on the navigation views to MainActivity tab indexes: home 0, store 1, shelf 2, find
 * 3, personal 4. Before each switch it records the click twice, as an operateTime entry in the
 * activity's statistics service and as a StatisticsAgent event.
 */
package com.dangdang.reader;

import android.view.View;

import com.dangdang.statistics.agent.StatisticsAgent;

/**
 * 导航条数据统计与事件响应
 */
final class TabClickListener implements View.OnClickListener {
    final MainActivity activity;
    TabClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
    @Override
    public final void onClick(View view) {
        int i;
        // Home, find and personal each have two view ids mapped to the same tab; a click on any id
        // not listed does nothing.
        switch (view.getId()) {
       
        case R.id.tab_store:// 书城
            // The time is recorded as a decimal string of epoch milliseconds.
            activity.statisticsService.addData("storeTab", "operateTime",System.currentTimeMillis() + "");
            StatisticsAgent.onEvent(activity.appContext, "storeTab");
            i = 1;
            // Every case in this listener passes false as the second argument.
            activity.changeTab(i, false);
            break;
        case R.id.tab_shelf:// 书架
            activity.statisticsService.addData("shelfTab", "operateTime",System.currentTimeMillis() + "");
            StatisticsAgent.onEvent(activity.appContext, "shelfTab");
            i = 2;
            activity.changeTab(i, false);
            break;
      
        case R.id.tab_home:// 首页
        case R.id.tab_home_ll:
            activity.statisticsService.addData("homeTab", "operateTime",System.currentTimeMillis() + "");
            StatisticsAgent.onEvent(activity.appContext, "homeTab");
            i = 0;
            activity.changeTab(i, false);
            break;
        case R.id.tab_find_rl:
        case R.id.tab_find:// 发现
        	 activity.statisticsService.addData("findTab", "operateTime",System.currentTimeMillis() + "");
             StatisticsAgent.onEvent(activity.appContext, "findTab");
    
            activity.changeTab(3, false);

            break;
        case R.id.tab_personal_rl:
        case R.id.tab_personal:// 我
            activity.statisticsService.addData("personalTab", "operateTime",System.currentTimeMillis() + "");
            StatisticsAgent.onEvent(activity.appContext, "personalTab");
            i = 4;
            activity.changeTab(i, false);
            break;
        }

    }
}
