/*
 * Handles clicks from the reader's bottom menu buttons. Each of four known ids records a
 * statistics entry under "upperMenu" with its own action name and the current time in
 * milliseconds. It then stores a code from 0 to 3 in readerLayout.hideMenuAction, and after the
 * switch the menu is hidden.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;

final class ReaderBottomMenuClickListener implements View.OnClickListener {
    final ReaderLayout readerLayout;

    ReaderBottomMenuClickListener(ReaderLayout readerLayout) {
        this.readerLayout = readerLayout;			
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.read_bottom_hide_exit: {
                DDStatisticsService ddStatisticsService = DDStatisticsService.getDDStatisticsService(readerLayout.getContext());//阅读行为统计
                ddStatisticsService.addData("upperMenu", "upperMenu", "shelf", "operateTime", System.currentTimeMillis()+"");
                // Codes follow the cases in order: 0 with "shelf", 1 with "comment", 2 with
                // "shareBook", 3 with "detail".
                readerLayout.hideMenuAction = 0;
                break;
            }
            case R.id.read_bottom_hide_review: {
                DDStatisticsService ddStatisticsService = DDStatisticsService.getDDStatisticsService(readerLayout.getContext());//阅读行为统计
                ddStatisticsService.addData("upperMenu", "upperMenu", "comment", "operateTime", System.currentTimeMillis()+"");
                readerLayout.hideMenuAction = 1;
                break;
            }
            case R.id.read_bottom_hide_share: {
                DDStatisticsService ddStatisticsService = DDStatisticsService.getDDStatisticsService(readerLayout.getContext());//阅读行为统计
                ddStatisticsService.addData("upperMenu", "upperMenu", "shareBook", "operateTime", System.currentTimeMillis()+"");
                readerLayout.hideMenuAction = 2;
                break;
            }
            case R.id.read_bottom_hide_book_detail:{
                DDStatisticsService ddStatisticsService = DDStatisticsService.getDDStatisticsService(readerLayout.getContext());//阅读行为统计
                ddStatisticsService.addData("upperMenu", "upperMenu", "detail", "operateTime", System.currentTimeMillis()+"");
                readerLayout.hideMenuAction = 3;
                break;
            }
        }
        // Runs for every click, including ids that match no case; those leave hideMenuAction as it
        // was.
        readerLayout.hideMenu();
    }
}
