/*
 * Keeps PaperBookCountDialog's count field in step with its edit box. After each edit it strips a
 * leading zero, parses the text into counter.count and clamps it to counter.type, which acts as
 * the upper limit.
 */
package com.dangdang.reader.store.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.UiUtil;

final class CartCountWatcher implements TextWatcher {
    final PaperBookCountDialog counter;

    CartCountWatcher(final PaperBookCountDialog dialog) {
        this.counter = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = this.counter.countEdit.getText().toString().trim();
        // strip a leading zero; the resulting text change triggers this watcher again. A lone "0"
        // is kept when the limit is zero.
        if(!TextUtils.isEmpty(s) && s.startsWith("0") && !(this.counter.type == 0 && "0".equals(s))) {
            String s1 = s.substring(1, s.length());
            this.counter.countEdit.setText(s1);
        } else {
            // Empty text skips the zero check and is parsed with 1 passed as the fallback; a value
            // within the limit is stored without touching the text.
            this.counter.count = StringParseUtil.parseInt(s, 1);
            // Example: with type 5, typing "8" shows the toast, sets count to 5 and rewrites the
            // text to "5". That setText fires this watcher again, which finds 5 within the limit
            // and stops.
            if(this.counter.count > this.counter.type) {
                UiUtil.showToast(this.counter.context, R.string.shopping_cart_add_too_more);
                this.counter.count = this.counter.type;
                this.counter.countEdit.setText((new StringBuilder()).append(this.counter.count).toString());
                // Puts the cursor at the end of the rewritten text, e.g. position 1 for "5".
                this.counter.countEdit.setSelection((new StringBuilder()).append(this.counter.count).toString().length());
            }
        }
    }
}
