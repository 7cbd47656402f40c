/*
 * Copies the trimmed phone field into the electronic invoice after every edit, so eInvoice holds
 * the latest number without being read again at submit time. The other two callbacks are empty.
 */
package com.dangdang.reader.store;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号码编辑框文本变化监听
 */
final class InvoiceTelWatcher implements TextWatcher {
    private final StoreChooseInvoiceTypeActivity activity;

    InvoiceTelWatcher(StoreChooseInvoiceTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.eInvoice.setInvoice_tel(activity.phoneEdit.getText().toString().trim());
    }
}
