package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.view.SlipPButton;

final class RegistMailPasswordSwitchListener implements SlipPButton.OnChangedListener {
    final RegistMailFragment fragment;

    RegistMailPasswordSwitchListener(RegistMailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void OnChanged(SlipPButton slipPButton, boolean isOpen) {
        if (isOpen) {
            // 129 is Android's text password type, which masks input; 144 is its visible-password
            // type.
            fragment.passwordEdit.setInputType(129);
            return;
        }
        fragment.passwordEdit.setInputType(144);
    }
}
