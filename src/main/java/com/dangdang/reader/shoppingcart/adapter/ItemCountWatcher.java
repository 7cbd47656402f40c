/*
 * Reacts to typing in a cart row's count box while the fragment is in edit mode: it drops a
 * leading zero, clamps the number to the item's stock with a toast, and reports the result to the
 * fragment for the bound row position. Outside edit mode it ignores changes.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.UiUtil;

final class ItemCountWatcher implements TextWatcher {
    final PaperBookCartAdapter adapter;
    final PaperBookCartAdapter.ViewHolder holder;
    final PaperBookShoppingCartDomain domain;
    final int position;
    ItemCountWatcher(PaperBookCartAdapter adapter,
                     PaperBookCartAdapter.ViewHolder holder, PaperBookShoppingCartDomain domain, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.domain = domain;
        this.position = position;
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public final void afterTextChanged(Editable s) {
        if (adapter.fragment.isEditing()) {
            String countString = holder.countEdit.getText().toString().trim();
            // Text with a leading zero is stripped of one zero and set again, which fires this
            // watcher once more; for example "05" becomes "5". A lone "0" is kept when stock is zero.
            if (TextUtils.isEmpty(countString) || !countString.startsWith("0")
                    || (domain.getStock() == 0 && "0".equals(countString))) {
                // Example with stock 5: typing "8" parses to 8, shows the toast, and rewrites the
                // box as "5" with the cursor after it.
                int count = StringParseUtil.parseInt(countString, 1);
                if (count > domain.getStock()) {
                    UiUtil.showToast(adapter.context, R.string.shopping_cart_add_too_more);
                    count = domain.getStock();
                    // setText fires this watcher again; that pass sees 5, which is not above
                    // stock, and reports it before the outer pass reports it as well.
                    holder.countEdit.setText(String.valueOf(count));
                    holder.countEdit.setSelection(String.valueOf(count).length());
                }
                adapter.fragment.dealInputItemCount(position, count);

            } else {
                String realString = countString.substring(1, countString.length());
                holder.countEdit.setText(realString);
            }
        }
    }
}
