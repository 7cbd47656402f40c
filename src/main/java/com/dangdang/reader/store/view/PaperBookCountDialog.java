/*
 * Shows a centered dialog for picking a purchase quantity, either to change a cart line or to add
 * to the cart from the book detail page. show builds the dialog lazily and reuses it while its
 * owner activity is alive, and initCountEdit seeds the text field from count. The four buttons
 * share one CartItemClickListener and the field gets a CartCountWatcher, both holding this object;
 * the static dismiss and applyCount helpers read its count, position, context and cartFragment.
 */
package com.dangdang.reader.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.shoppingcart.fragment.ShoppingCartPaperBookFragment;
import com.dangdang.reader.store.StoreBookDetailBaseActivity;
import com.dangdang.zframework.utils.UiUtil;

public final class PaperBookCountDialog {

    Dialog dialog;
    /**
     * Starts at 1, but the constructor always overwrites it with the caller's value.
     */
    int count = 1;
    int position;
    int type;
    Context context;
    private View dialogView;
    EditText countEdit;
    ShoppingCartPaperBookFragment cartFragment;
    
    private View.OnClickListener clickListener = new CartItemClickListener(this);

    // Hides the soft keyboard and closes the dialog
    static void dismiss(PaperBookCountDialog countDialog) {
        UiUtil.hideSoftInput(countDialog.countEdit);
        // The null check skips dismissing when no dialog has been built yet.
        if (countDialog.dialog != null) {
            countDialog.dialog.dismiss();
        }
    }

    // Applies the chosen count to the cart item or to the book detail page
    static void applyCount(PaperBookCountDialog countDialog) {
        // A cart fragment takes precedence: with one, the count goes to the cart line at position;
        // without one, it goes to the detail activity's appendShoppingCart, and any other context
        // gets nothing.
        if (countDialog.cartFragment != null) {
            countDialog.cartFragment.dealItemCountAddOrReduceOne(countDialog.position, countDialog.count);
        } else if (countDialog.context instanceof StoreBookDetailBaseActivity) {
            ((StoreBookDetailBaseActivity) countDialog.context).appendShoppingCart(countDialog.count);
        }
    }

    public PaperBookCountDialog(Context context, int position, int count, int type, ShoppingCartPaperBookFragment cartFragment) {
        this.context = context;
        this.position = position;
        this.count = count;
        this.type = type;
        this.cartFragment = cartFragment;
    }
     
    public final void show() {
        // A new dialog is built when none exists, when it has no owner activity, or when that
        // activity is finishing; otherwise the old dialog is shown again with its existing views
        // and typed count.
        if (dialog == null || dialog.getOwnerActivity() == null || dialog.getOwnerActivity().isFinishing()) {
            dialog = new Dialog(context, R.style.deleteDialog);
            dialogView = LayoutInflater.from(context).inflate(R.layout.store_choose_paper_book_count_dialog, null);
            dialog.setContentView(dialogView);
            // A color of 0 is fully transparent, so only the inflated layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = UiUtil.dip2px(context, 253);
            params.y = -2;
            window.setAttributes(params);

            TextView titleView = (TextView) dialogView.findViewById(R.id.title_tv);
            if (cartFragment != null) {
                titleView.setText("修改数量");
            } else {
                titleView.setText("请选择购买数量");
            }

            initCountEdit();

            // One shared listener serves all four buttons, so it can tell them apart only through
            // the clicked view.
            dialogView.findViewById(R.id.reduce_btn).setOnClickListener(clickListener);
            dialogView.findViewById(R.id.add_btn).setOnClickListener(clickListener);

            dialogView.findViewById(R.id.left_btn).setOnClickListener(clickListener);
            dialogView.findViewById(R.id.right_btn).setOnClickListener(clickListener);
        }
        dialog.show();
    }

    final void initCountEdit() {
        countEdit = (EditText) dialogView.findViewById(R.id.count_et);
        UiUtil.showSoftInput(countEdit);
        // The text is set before the watcher is attached, so the initial value never reaches
        // CartCountWatcher; the cursor then lands after the last digit, e.g. index 2 for a count
        // of 12.
        countEdit.setText("" + count);
        countEdit.setSelection((count+"").length());

        countEdit.addTextChangedListener(new CartCountWatcher(this));
    }
}
