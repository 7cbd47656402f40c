/*
 * Handles the top bar's bookmark and follow buttons. Each view's selected state is taken as the
 * current state; the matching listener is called, and then the selection is flipped. Every click
 * reaches mReaderListener, except a follow tap that needs a login first.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.utils.AccountManager;

/**
 * 阅读器顶栏（书签、关注）的点击监听
 */
final class TopToolbarClickListener implements View.OnClickListener
{
    final TopToolbar toolbar;

    TopToolbarClickListener(TopToolbar topToolbar) {
        this.toolbar = topToolbar;
    }
    
    @Override
    public final void onClick(View v) {
        switch(v.getId()) {
            case R.id.read_top_mark_setting:
                boolean mark = v.isSelected();
                // A selected button means a mark exists, so the tap removes it and logs
                // delLableInReading. Otherwise it adds a mark and logs addLableInReading.
                if(mark){
                    DDStatisticsService.getDDStatisticsService(toolbar.getContext()).addData("delLableInReading",
                            "referType", "menu",
                            "operateTime",System.currentTimeMillis() + "");
                    
                    toolbar.mBookmarkListener.removeMark();
                } else {
                    DDStatisticsService.getDDStatisticsService(toolbar.getContext()).addData("addLableInReading",
                            "referType", "menu",
                            "operateTime",System.currentTimeMillis() + "");
                    
                    toolbar.mBookmarkListener.addMark();
                }
                
                v.setSelected(!mark);
                break;
                
            case R.id.read_top_follow:
                boolean follow = v.isSelected();
                AccountManager accountManager = new AccountManager(toolbar.getContext());
                // Without a login, the method returns after opening the login screen. The follow
                // call, the button's selection and mReaderListener are all skipped.
                if(!accountManager.isLogin()){
                    DangLoginActivity.gotoLogin(toolbar.getContext());
                    return;
                }
                
                if(follow){
                    toolbar.mBookFollowListener.unFlollow();
                } else {
                    toolbar.mBookFollowListener.follow();
                }
                
                // The selection is flipped right after the call, without waiting for any result
                // from mBookFollowListener.
                v.setSelected(!follow);
                break;
        }
        
        toolbar.mReaderListener.onClick(v);
    }
}
