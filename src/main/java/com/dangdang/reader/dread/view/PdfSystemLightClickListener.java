/*
 * Handles clicks on the PDF system-brightness button. It flips the button's selected state through
 * the owner, saves the new state to ReadConfig, then passes the click on to the owner's
 * clickListener.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class PdfSystemLightClickListener implements View.OnClickListener {
    final PdfSecondMenuWindow owner;

    PdfSystemLightClickListener(PdfSecondMenuWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.read_pdf_detail_light_sys:
                owner.updateSystemLightState(!view.isSelected());
                // Read after the flip, so the saved value is the new state.
                ReadConfig.getConfig().setSystemLight(view.isSelected());
                owner.clickListener.onClick(view);
                break;
        }
    }
}
