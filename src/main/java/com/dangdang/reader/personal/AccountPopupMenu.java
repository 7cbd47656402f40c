/*
 * Shows a drop-down popup listing the accounts saved in ShelfBookDao2 and lets the user pick or
 * delete one. showOrHideMenu builds the popup lazily, loading userInfoList and wiring a
 * LoginAccountAdapter, then toggles it: a call while it shows dismisses it and drops the window,
 * so the next call rebuilds it with fresh data. Row taps go through AccountPopupItemClickListener
 * to the outside handler passed to the constructor, while delete requests from the adapter arrive
 * as what code 3 on the inner AccountPopupHandler. Both paths share popupWindow, userInfoList and
 * adapter, and each sets popupWindow to null once the popup closes.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.adapter.LoginAccountAdapter;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public final class AccountPopupMenu {
    //region Fields
    PopupWindow popupWindow;
    private Context context;
    /**
     * Outside handler that receives the picked account; package-private so
     * AccountPopupItemClickListener can reach it, and may be null, in which case row taps are
     * ignored.
     */
    Handler handler;
    private PopupWindow.OnDismissListener dismissListener;
    private String className;
    /**
     * Reloaded from ShelfBookDao2 each time the popup is built; the delete path removes from it
     * and then calls notifyDataSetChanged on the adapter.
     */
    List<DangUserInfo> userInfoList;
    private LoginAccountAdapter adapter;
    //endregion

    //region Other Fields
    private Handler messageHandler;
    //endregion

    //region Handler
    private static final class AccountPopupHandler extends Handler {
        //region Final Fields
        private final WeakReference<AccountPopupMenu> owner;
        //endregion

        //region Constructors
        AccountPopupHandler(AccountPopupMenu accountPopupMenu) {
            super();
            // Holds the menu weakly so a pending message does not keep the menu alive; messages
            // arriving after it is collected are dropped in handleMessage.
            this.owner = new WeakReference<>(accountPopupMenu);
        }
        //endregion

        //region Methods
        @Override
        public final void handleMessage(Message msg) {
            AccountPopupMenu owner = this.owner.get();
            if (owner != null) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        default:
                            break;
                        case 3: // Delete user record.
                            // msg.arg1 is the row index of the account to delete; the record is
                            // read before removal so it can still be deleted from the database
                            // afterwards.
                            DangUserInfo deletedUserInfo = owner.userInfoList.get(msg.arg1);
                            owner.userInfoList.remove(msg.arg1);
                            // Removing the last account closes the popup instead of leaving an
                            // empty list on screen.
                            if (owner.userInfoList.isEmpty()) {
                                owner.popupWindow.dismiss();
                                owner.popupWindow = null;
                            }
                            else {
                                owner.adapter.notifyDataSetChanged();
                            }
                            // The database row is deleted after the in-memory list is updated; any
                            // failure here or above is only logged with the class name as tag.
                            ShelfBookDao2.getInstance(owner.context).deleteUserInfo(deletedUserInfo);
                            break;
                    }
                }
                catch (Exception ex) {
                    LogM.e(owner.className, ex.toString());
                }
            }
        }
        //endregion
    }
    //endregion

    //region Constructors
    public AccountPopupMenu(Context context, PopupWindow.OnDismissListener dismissListener, Handler handler) {
        super();

        this.context = context;
        this.className = getClass().getName();
        this.handler = handler;
        this.dismissListener = dismissListener;
        // Without a context no AccountPopupHandler is made, so the adapter is given a null
        // messageHandler.
        if (this.context != null) {
            this.messageHandler = new AccountPopupHandler(this);
        }
    }
    //endregion

    //region Public Methods
    public final boolean isShow() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public final boolean showOrHideMenu(View anchor) {
        try {
            if (this.popupWindow == null) {
                // Everything in this block runs only when no popup exists, so the account list is
                // reloaded only on the first show after a dismiss.
                View contentView = LayoutInflater.from(this.context).inflate(R.layout.login_pop, null);
                ListView listView = (ListView) contentView.findViewById(R.id.list);
                this.userInfoList = ShelfBookDao2.getInstance(this.context).getUserInfoList();
                this.adapter = new LoginAccountAdapter(this.context, this.className, this.userInfoList, this.messageHandler);
                listView.setAdapter(this.adapter);
                listView.setOnItemClickListener(new AccountPopupItemClickListener(this));
                contentView.setFocusableInTouchMode(true);

                int defWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                // Width is the screen width minus UiUtil.dip2px(context, 40); if that conversion
                // yields 120 px on a 1080 px wide screen, the popup is 960 px wide.
                int width = defWidth - UiUtil.dip2px(this.context, 40);
                this.popupWindow = new SafePopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.popupWindow.setTouchable(true);
                this.popupWindow.setFocusable(true);
                // A background drawable is set together with outside-touchable so touches outside
                // the popup dismiss it.
                this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                this.popupWindow.setOutsideTouchable(true);
                this.popupWindow.setOnDismissListener(dismissListener);
            }

            // A showing popup is closed and discarded, and false reports that it is now hidden.
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                this.popupWindow = null;
                return false;
            }
            else if (!this.userInfoList.isEmpty()) {
                // Shown below the anchor, shifted up by 1 dp converted with dip2px so it overlaps
                // the anchor's lower edge by that amount.
                this.popupWindow.showAsDropDown(anchor, 0, -UiUtil.dip2px(this.context, 1));
                return true;
            }
        }
        catch (Exception ex) {
            // Any exception while inflating, loading or showing falls through to return false.
            ex.printStackTrace();
        }

        return false;
    }
    //endregion
}
