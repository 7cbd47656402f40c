/*
 * Handles clicks on the comic system-brightness button. It flips the button's selected state
 * through the owner, saves the new state to ReadConfig, then passes the click on to the owner's
 * pageModeClickListener.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class SystemLightClickListener implements View.OnClickListener {
    final ReaderLightPopup owner;

    SystemLightClickListener(ReaderLightPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.read_comics_detail_light_sys:
                owner.updateSystemLightState(!view.isSelected());
                // Read after the flip, so the saved value is the new state.
                ReadConfig.getConfig().setSystemLight(view.isSelected());
                owner.pageModeClickListener.onClick(view);
                break;
        }
    }
}
