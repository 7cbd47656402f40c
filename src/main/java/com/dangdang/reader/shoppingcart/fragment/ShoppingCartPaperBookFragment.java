/*
 * Shows the paper book cart in a list and keeps a bottom bar of total, select-all, settle and
 * delete in step with it. Loading and balancing the cart go through the inherited handler and come
 * back in onSuccess or onFail, told apart by action. Check, count and delete requests go through
 * cartHandler, whose successes also call showCart. The domains list is handed to the adapter once
 * and afterwards only cleared and refilled. isEditing, selectCount and editSelectCount live here
 * and are read by updateBottomView, so each change of them is followed by a bottom bar refresh.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.request.BalanceCartRequest;
import com.dangdang.reader.request.GetCartRequest;
import com.dangdang.reader.request.MultiDeleteCartRequest;
import com.dangdang.reader.request.MultiUpdateCartRequest;
import com.dangdang.reader.request.MutilCheckOrUncheckItemCartRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shoppingcart.adapter.PaperBookCartAdapter;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartHolder;
import com.dangdang.reader.shoppingcart.domain.ShoppingCartDataChangedEvent;
import com.dangdang.reader.store.StoreOrderSettleAccountsActivity;
import com.dangdang.reader.store.view.PresaleSettleDialog;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车 实体书: the paper book cart. Every cart request answers with the whole cart, which
 * replaces the list. Outside edit mode a row's check box and count go to the server at once; in
 * edit mode the counts are kept locally (editItemCount) and sent when editing ends, and the
 * selected rows (isEditSelect) can be deleted. Items go by their product id ("productId.count"
 * where a count is sent).
 */
public class ShoppingCartPaperBookFragment extends BaseReaderFragment {

    /**
     * The what codes that CartHandler switches on, one pair per action: success first, then
     * failure.
     */
    private static final int MSG_DELETE_SUCCESS = 103;
    private static final int MSG_DELETE_FAIL = 104;
    private static final int MSG_UPDATE_SUCCESS = 105;
    private static final int MSG_UPDATE_FAIL = 106;
    private static final int MSG_CHECK_SUCCESS = 107;
    private static final int MSG_CHECK_FAIL = 108;
    /**
     * Request code of the settle screen; its result, whatever it is, reloads the cart.
     */
    private static final int REQUEST_SETTLE = 101;

    private RelativeLayout rootLayout;
    private ListView listView;
    private TextView selectAllTv;
    private TextView totalTv;
    private TextView settleTv;
    private TextView deleteTv;

    private PaperBookCartAdapter adapter;
    /**
     * Final and only cleared and refilled, so the list object handed to the adapter in
     * onCreateViewImpl stays the one this class changes.
     */
    private final List<PaperBookShoppingCartDomain> domains = new ArrayList<PaperBookShoppingCartDomain>();
    /**
     * Built on the main looper, so cart replies are handled on the UI thread.
     */
    private final Handler cartHandler = new CartHandler(this);
    private final View.OnClickListener clickListener = new BottomClickListener(this);

    /**
     * isEditing picks the mode. selectCount counts checked valid rows, and editSelectCount counts
     * rows marked for delete in edit mode; both decide the select-all state.
     */
    private boolean isEditing;
    private int selectCount;
    private int editSelectCount;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shopping_cart_paper_book_fragment, container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
        listView = (ListView) rootView.findViewById(R.id.listview);
        selectAllTv = (TextView) rootView.findViewById(R.id.select_all_tv);
        totalTv = (TextView) rootView.findViewById(R.id.total_tv);
        settleTv = (TextView) rootView.findViewById(R.id.tv_settle_and_count);
        deleteTv = (TextView) rootView.findViewById(R.id.delete_tv);
        selectAllTv.setOnClickListener(clickListener);
        settleTv.setOnClickListener(clickListener);
        deleteTv.setOnClickListener(clickListener);

        adapter = new PaperBookCartAdapter(getActivity(), this, logTag);
        // The list is still empty here; the first cart reply fills it.
        adapter.setData(domains);
        listView.setAdapter(adapter);

        // The first load shows the loading view, and the list stays empty until the reply reaches
        // onSuccess.
        getPaperBookShoppingCart(true);
        return rootView;
    }

    @Override
    public void onDestroyImpl() {
        // Drops pending cart replies so none reach showCart after the fragment is destroyed.
        cartHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads the cart; the loading view shows while it loads when showLoading is true.
     */
    public void getPaperBookShoppingCart(boolean showLoading) {
        // Before the view exists there is nowhere to show loading or results, so the call does
        // nothing.
        if (rootLayout == null) {
            return;
        }
        if (showLoading) {
            showGifLoadingByUi(rootLayout, -1);
        }
        // Given the inherited handler, so the reply arrives in onSuccess or onFail rather than in
        // CartHandler.
        sendRequest(new GetCartRequest(handler));
    }

    @Override
    public void onRetryClick() {
        hideErrorView(rootLayout);
        getPaperBookShoppingCart(true);
    }

    @Override
    public void onSuccess(Message msg) {
        hideGifLoadingByUi(rootLayout);
        RequestResult result = (RequestResult) msg.obj;
        // Only the balance reply opens the settle screen; any other success here is taken as a
        // cart to show.
        if (BalanceCartRequest.ACTION_BALANCE_CART.equals(result.getAction())) {
            startActivityForResult(new Intent(getActivity(), StoreOrderSettleAccountsActivity.class), REQUEST_SETTLE);
        } else {
            showCart((PaperBookShoppingCartHolder) result.getResult());
        }
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi(rootLayout);
        RequestResult result = (RequestResult) msg.obj;
        // A failed load replaces the content with the error view, whose retry calls onRetryClick;
        // other failures only show a toast.
        if (GetCartRequest.ACTION_GET_CART.equals(result.getAction())) {
            showErrorView(rootLayout, result);
        } else {
            showFailToast(result);
        }
    }

    final void showFailToast(RequestResult result) {
        // Falls back to the generic server error when the result, its exception code or its
        // message is missing.
        if (result != null && result.getExpCode() != null && result.getExpCode().errorMessage != null) {
            UiUtil.showToast(getActivity(), result.getExpCode().errorMessage);
        } else {
            UiUtil.showToast(getActivity(), R.string.error_server);
        }
    }

    /**
     * Shows the cart the server answered with; a null cart (a failed action) reloads it.
     */
    final void showCart(PaperBookShoppingCartHolder holder) {
        if (holder == null) {
            getPaperBookShoppingCart(false);
            return;
        }
        // Counts typed in edit mode but not yet sent are remembered by product id, because the
        // rows are about to be replaced by those of the reply. Example: while editing, row A holds
        // 2 with 5 typed; a check reply arrives, and A's replacement row gets 5 back.
        Map<String, Integer> editCounts = new HashMap<String, Integer>();
        for (PaperBookShoppingCartDomain domain : domains) {
            if (isEditing && domain.getEditItemCount() != domain.getItemCount()) {
                editCounts.put(domain.getProductId(), domain.getEditItemCount());
            }
        }
        domains.clear();
        // A reply without a product list is shown as an empty cart.
        if (holder.getProducts() != null) {
            domains.addAll(holder.getProducts());
        }
        // Both counters are rebuilt from the new rows, and the edit selection restarts at zero.
        selectCount = 0;
        editSelectCount = 0;
        for (PaperBookShoppingCartDomain domain : domains) {
            Integer editCount = editCounts.get(domain.getProductId());
            domain.setEditItemCount(editCount != null ? editCount : domain.getItemCount());
            // Only rows that are both checked and valid count, matching the total and
            // getValidCount.
            if (domain.isChecked() && domain.isValid()) {
                selectCount++;
            }
        }
        if (domains.isEmpty()) {
            // An empty cart leaves edit mode, since there is nothing left to edit or delete.
            isEditing = false;
            showEmptyView(rootLayout, R.drawable.icon_empty_car, R.string.shopping_cart_empty, 0);
        } else {
            hideEmptyView(rootLayout);
        }
        adapter.notifyDataSetChanged();
        updateBottomView();
        // Posted after every cart shown, so other screens can refresh their counts.
        EventBus.getDefault().post(new ShoppingCartDataChangedEvent());
    }

    /**
     * The total of the checked valid items, and the settle or delete button of the mode.
     */
    final void updateBottomView() {
        // Example: a checked valid row of 2 copies at 12.5 and one of 1 copy at 3 give a total of
        // 28, shown as 28.00, and a settle count of 3. Unchecked or invalid rows add nothing. The
        // server counts are used here, not the edit counts.
        float total = 0;
        int checkedCount = 0;
        for (PaperBookShoppingCartDomain domain : domains) {
            if (domain.isChecked() && domain.isValid()) {
                total += domain.getMinPrice() * domain.getItemCount();
                checkedCount += domain.getItemCount();
            }
        }
        totalTv.setText(getString(R.string.shopping_cart_total, new DecimalFormat("#0.00").format(total)));
        settleTv.setText(getString(R.string.shopping_cart_settle, checkedCount));
        // INVISIBLE keeps the total's space in edit mode, while settle and delete swap places with
        // GONE.
        totalTv.setVisibility(isEditing ? View.INVISIBLE : View.VISIBLE);
        settleTv.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        deleteTv.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        // Select-all is shown selected only when every row is edit-selected in edit mode, or every
        // valid row is checked otherwise; an empty list is never selected. Example: 3 rows, 1 of
        // them invalid, 2 checked, gives selected outside edit mode.
        selectAllTv.setSelected(isEditing ? editSelectCount > 0 && editSelectCount == domains.size()
                : selectCount > 0 && selectCount == getValidCount());
    }

    /**
     * Counts the rows the server marks valid; only these count toward selectCount and the total.
     */
    private int getValidCount() {
        int count = 0;
        for (PaperBookShoppingCartDomain domain : domains) {
            if (domain.isValid()) {
                count++;
            }
        }
        return count;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Starts or ends edit mode; ending it sends the counts that were changed.
     */
    public void setIsEditing(boolean isEditing) {
        // Repeating the current mode does nothing, so leaving edit mode twice sends no second
        // update.
        if (this.isEditing == isEditing) {
            return;
        }
        this.isEditing = isEditing;
        if (isEditing) {
            // Entering edit mode clears every delete mark and starts each edit count at the server
            // count.
            editSelectCount = 0;
            for (PaperBookShoppingCartDomain domain : domains) {
                domain.setIsEditSelect(false);
                domain.setEditItemCount(domain.getItemCount());
            }
        } else {
            StringBuilder itemIds = new StringBuilder();
            for (PaperBookShoppingCartDomain domain : domains) {
                // Leaving sends only valid rows whose edit count is above zero and differs from
                // the server count. Example: product A holds 1 with 3 typed and B is unchanged,
                // which gives "A.3"; with no changes no request is sent.
                if (domain.isValid() && domain.getEditItemCount() > 0 && domain.getEditItemCount() != domain.getItemCount()) {
                    if (itemIds.length() > 0) {
                        itemIds.append(",");
                    }
                    itemIds.append(domain.getProductId()).append(".").append(domain.getEditItemCount());
                }
            }
            if (itemIds.length() > 0) {
                showGifLoadingByUi(rootLayout, -1);
                // isEditing is already false here, so the cart in the reply replaces the edit
                // counts instead of keeping them.
                sendRequest(new MultiUpdateCartRequest(itemIds.toString(), "", cartHandler));
            }
        }
        adapter.notifyDataSetChanged();
        updateBottomView();
    }

    public boolean isHasData() {
        return !domains.isEmpty();
    }

    /**
     * The number of copies in the cart.
     */
    public int getPaperBookCount() {
        // Sums the server counts of all rows, whether valid or not and checked or not.
        int count = 0;
        for (PaperBookShoppingCartDomain domain : domains) {
            count += domain.getItemCount();
        }
        return count;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        // Each setter refreshes the bottom bar at once, so the select-all state follows the new
        // count.
        this.selectCount = selectCount;
        updateBottomView();
    }

    public int getEditSelectCount() {
        return editSelectCount;
    }

    public void setEditSelectCount(int editSelectCount) {
        this.editSelectCount = editSelectCount;
        updateBottomView();
    }

    /**
     * Checks or unchecks the row at the server; the cart it answers with is shown.
     */
    public void dealCheckOrUnCheck(int position, boolean isCheck) {
        // A position outside the list is ignored rather than failing.
        if (position < 0 || position >= domains.size()) {
            return;
        }
        showGifLoadingByUi(rootLayout, -1);
        // Nothing changes locally; the row's check mark changes only when showCart displays the
        // reply.
        sendRequest(new MutilCheckOrUncheckItemCartRequest(domains.get(position).getProductId(), "", isCheck, cartHandler));
    }

    /**
     * A count typed in edit mode; it is sent when editing ends.
     */
    public void dealInputItemCount(int position, int count) {
        if (position < 0 || position >= domains.size()) {
            return;
        }
        // Unlike the add and reduce path, this has no lower bound and no redraw. A count below 1
        // stays local and is skipped when editing ends.
        domains.get(position).setEditItemCount(count);
    }

    /**
     * A count from the add/reduce buttons or the count dialog: kept in edit mode, else sent.
     */
    public void dealItemCountAddOrReduceOne(int position, int count) {
        if (position < 0 || position >= domains.size()) {
            return;
        }
        // A count below 1 is refused with a toast in either mode, so add and reduce cannot take a
        // row to zero.
        if (count < 1) {
            UiUtil.showToast(getActivity(), R.string.shopping_cart_item_count_can_not_reduce);
            return;
        }
        PaperBookShoppingCartDomain domain = domains.get(position);
        if (isEditing) {
            domain.setEditItemCount(count);
            // Local only; setIsEditing(false) sends the count later.
            adapter.notifyDataSetChanged();
        } else {
            showGifLoadingByUi(rootLayout, -1);
            // A single item in the "productId.count" form; for example, product 42 with count 3
            // becomes "42.3".
            sendRequest(new MultiUpdateCartRequest(domain.getProductId() + "." + count, "", cartHandler));
        }
    }

    /**
     * Settles the checked items: the cart is balanced, then the settle screen opens.
     */
    public void dealBalanceCart() {
        showGifLoadingByUi(rootLayout, -1);
        // The reply reaches onSuccess, which opens the settle screen under REQUEST_SETTLE.
        sendRequest(new BalanceCartRequest(handler));
    }

    /**
     * Unchecks the checked pre-sale items, which cannot be settled with other books.
     */
    public void uncheckPresaleItem() {
        StringBuilder itemIds = new StringBuilder();
        for (PaperBookShoppingCartDomain domain : domains) {
            // Every checked pre-sale row is unchecked, valid or not; the reply then shows the new
            // cart.
            if (domain.isChecked() && domain.isPreSale()) {
                if (itemIds.length() > 0) {
                    itemIds.append(",");
                }
                itemIds.append(domain.getProductId());
            }
        }
        if (itemIds.length() > 0) {
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new MutilCheckOrUncheckItemCartRequest(itemIds.toString(), "", false, cartHandler));
        }
    }

    final void onSettleClick() {
        boolean hasPresale = false;
        boolean hasOther = false;
        for (PaperBookShoppingCartDomain domain : domains) {
            // Only checked valid rows are sorted into pre-sale and other.
            if (domain.isChecked() && domain.isValid()) {
                if (domain.isPreSale()) {
                    hasPresale = true;
                } else {
                    hasOther = true;
                }
            }
        }
        // If nothing is checked, a toast asks the user to select; a mix of both kinds asks through
        // PresaleSettleDialog; a single kind balances directly.
        if (!hasPresale && !hasOther) {
            UiUtil.showToast(getActivity(), R.string.shopping_cart_no_select);
        } else if (hasPresale && hasOther) {
            new PresaleSettleDialog(getActivity(), this).show();
        } else {
            dealBalanceCart();
        }
    }

    final void onSelectAllClick() {
        if (isEditing) {
            // In edit mode the toggle is local. If not every row is marked, all become marked;
            // otherwise all are cleared. The counter is then set to match.
            boolean select = editSelectCount != domains.size();
            for (PaperBookShoppingCartDomain domain : domains) {
                domain.setIsEditSelect(select);
            }
            editSelectCount = select ? domains.size() : 0;
            adapter.notifyDataSetChanged();
            updateBottomView();
        } else {
            // Outside edit mode the target is to check all valid rows, unless they are already all
            // checked. Example: 3 valid rows with 1 checked gives check true and sends only the 2
            // unchecked ids. If all 3 were checked, all 3 are sent to be unchecked.
            boolean check = selectCount != getValidCount();
            StringBuilder itemIds = new StringBuilder();
            for (PaperBookShoppingCartDomain domain : domains) {
                if (domain.isValid() && domain.isChecked() != check) {
                    if (itemIds.length() > 0) {
                        itemIds.append(",");
                    }
                    itemIds.append(domain.getProductId());
                }
            }
            if (itemIds.length() > 0) {
                showGifLoadingByUi(rootLayout, -1);
                sendRequest(new MutilCheckOrUncheckItemCartRequest(itemIds.toString(), "", check, cartHandler));
            }
        }
    }

    final void onDeleteClick() {
        StringBuilder itemIds = new StringBuilder();
        for (PaperBookShoppingCartDomain domain : domains) {
            // Rows marked in edit mode are deleted whether they are valid or not.
            if (domain.isEditSelect()) {
                if (itemIds.length() > 0) {
                    itemIds.append(",");
                }
                itemIds.append(domain.getProductId());
            }
        }
        if (itemIds.length() == 0) {
            UiUtil.showToast(getActivity(), R.string.shopping_cart_no_select);
            return;
        }
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new MultiDeleteCartRequest(itemIds.toString(), "", cartHandler));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cart is reloaded after the settle screen whatever its result code, so the list
        // matches the server after settling.
        if (requestCode == REQUEST_SETTLE) {
            getPaperBookShoppingCart(false);
        }
    }

    /**
     * Static, and holds the fragment explicitly. One instance serves the three bottom views and
     * picks the action by view id.
     */
    private static final class BottomClickListener implements View.OnClickListener {
        private final ShoppingCartPaperBookFragment fragment;

        BottomClickListener(ShoppingCartPaperBookFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Taps that come too close together are dropped, so one action is not sent twice.
            if (ClickUtil.checkFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.select_all_tv:
                    fragment.onSelectAllClick();
                    break;
                case R.id.tv_settle_and_count:
                    fragment.onSettleClick();
                    break;
                case R.id.delete_tv:
                    fragment.onDeleteClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The replies of the cart actions (delete 103/104, update 105/106, check 107/108); each
     * success carries the whole cart.
     */
    private static final class CartHandler extends Handler {
        /**
         * Weak, so a pending reply does not keep a destroyed fragment in memory.
         */
        private final WeakReference<ShoppingCartPaperBookFragment> mFragment;

        CartHandler(ShoppingCartPaperBookFragment fragment) {
            super(Looper.getMainLooper());
            mFragment = new WeakReference<ShoppingCartPaperBookFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ShoppingCartPaperBookFragment fragment = mFragment.get();
            // Replies for a fragment that is gone, or detached from its activity, are ignored.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            try {
                // Loading is hidden before the switch, so it goes away on every reply code.
                fragment.hideGifLoadingByUi(fragment.rootLayout);
                RequestResult result = (RequestResult) msg.obj;
                switch (msg.what) {
                    case MSG_DELETE_SUCCESS:
                    case MSG_UPDATE_SUCCESS:
                    case MSG_CHECK_SUCCESS:
                        fragment.showCart((PaperBookShoppingCartHolder) result.getResult());
                        break;
                    case MSG_DELETE_FAIL:
                    case MSG_UPDATE_FAIL:
                    case MSG_CHECK_FAIL:
                        fragment.showFailToast(result);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a reply is logged and the reply is dropped, so it
                // does not reach the UI thread's looper.
                LogM.e(fragment.logTag, e.toString());
            }
        }
    }
}
