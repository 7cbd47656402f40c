/*
 * Contract for a popup that can be hidden, asked whether it shows, and can report its dismissal.
 */
package com.dangdang.reader.dread.core.epub;

public interface PopupWindow2 {
    void hideWindow(boolean cancelTrans);
    boolean isShowingWindow();
    
    void setOnDismissCallBack(DismissCallback dismissCallback);
    
    interface DismissCallback {
        void onDismissCallBack();
    }
}
