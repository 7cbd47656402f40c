/*
 * Switches the password field's input type from the slip button. When open, it sets a masked text
 * password. When closed, it sets the visible-password variation on its own, without
 * TYPE_CLASS_TEXT.
 */
package com.dangdang.reader.personal.fragment;

import android.text.InputType;

import com.dangdang.reader.view.SlipPButton;

final class RegistMailPasswordSwitchListener implements SlipPButton.OnChangedListener {
    final RegistMailFragment fragment;

    RegistMailPasswordSwitchListener(RegistMailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void OnChanged(SlipPButton slipPButton, boolean isOpen) {
        if (isOpen) {
            fragment.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            return;
        }
        fragment.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }
}
