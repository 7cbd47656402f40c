/*
 * Shows a centered dialog listing the cart items that SettleAccounts reports as stock-out, each
 * title in 《》, with the caller's click listener on its buttons. The dialog, list and adapter are
 * built on the first showDialog() and reused until the owner activity is missing or finishing, so
 * the item list is read only at build time. The right button is hidden when every cart item is
 * stock-out, which leaves only the left one.
 */
package com.dangdang.reader.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrderCartItem;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

public final class StockOutDialog {
    private Context context;
    private Dialog dialog;
    private ListView listView;
    private View contentView;
    private SettleAccounts settleAccounts;
    /**
     * The same listener serves both buttons, so it has to tell them apart itself, for example by
     * view id.
     */
    private View.OnClickListener clickListener;

    public StockOutDialog(Context context, SettleAccounts settleAccounts, View.OnClickListener clickListener) {
        this.context = context;
        this.settleAccounts = settleAccounts;
        this.clickListener = clickListener;
    }

    public final void showDialog() {
        // A dialog whose owner activity is missing or finishing is replaced by a newly built one.
        boolean dialogNeedInit = false;
        if(dialog == null) {
            dialogNeedInit = true;
        } else {
            if(dialog.getOwnerActivity() == null) {
                dialogNeedInit = true;
            } else if(dialog.getOwnerActivity().isFinishing()) {
                dialogNeedInit = true;
            }
        }
        if(dialogNeedInit) {
            dialog = new Dialog(context, R.style.deleteDialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.store_submit_paper_order_stock_out_dialog, null);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(true);
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = UiUtil.dip2px(context, 253);
            lp.y = -2;
            dialogWindow.setAttributes(lp);
            listView = (ListView) contentView.findViewById(R.id.listView);
            StockOutAdapter adapter = new StockOutAdapter();
            // The adapter keeps the list reference it is given; a null list shows as empty because
            // getCount returns 0.
            adapter.setData(settleAccounts.getStockOutCartItemList());
            listView.setAdapter(adapter);
            ((Button) contentView.findViewById(R.id.left_btn)).setOnClickListener(clickListener);
            Button rightBtn = (Button) contentView.findViewById(R.id.right_btn);
            // When isAllCartItemStockOut is true, the right button is hidden and gets no listener;
            // otherwise it is shown and wired.
            if(settleAccounts.isAllCartItemStockOut()) {
                rightBtn.setVisibility(View.GONE);
            } else {
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setOnClickListener(clickListener);
            }
        }
        dialog.show();
    }

    public final void hideDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public final boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Caches a row's title view so a recycled row needs no findViewById.
     */
    final class StockOutItemHolder {
        TextView titleView;

        StockOutItemHolder() {
            super();
        }
    }

    /**
     * Serves the stock-out items to the list view, using the row position as the item id.
     */
    final class StockOutAdapter extends BaseAdapter {
        private ArrayList<SettleAccountsOrderCartItem> items;

        StockOutAdapter() {
            super();
        }

        public final void setData(ArrayList<SettleAccountsOrderCartItem> list) {
            this.items = list;
        }

        @Override
        public final int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and tagged only when convertView is null; a recycled row reuses
            // the holder from its tag.
            StockOutItemHolder holder = null;
            if(convertView == null) {
                convertView = LayoutInflater.from(StockOutDialog.this.context).inflate(R.layout.store_submit_paper_order_stock_out_list_item, null);
                holder = new StockOutItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            } else {
                holder = (StockOutItemHolder) convertView.getTag();
            }
            SettleAccountsOrderCartItem orderItem = this.items.get(position);
            // The product name is wrapped in 《》, so a name "X" shows as 《X》, and a null name shows
            // as 《null》 through string concatenation.
            holder.titleView.setText("《"+orderItem.getProductName()+"》");
            return convertView;
        }
    }
}
