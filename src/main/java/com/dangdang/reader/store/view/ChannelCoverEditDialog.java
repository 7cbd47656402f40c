/*
 * Full-screen dialog offering cover sources: gallery, camera and, when showDefault is set, a
 * default option, all routed to the caller's pickListener. Tapping add_empty closes it through
 * ChannelCoverEditDialogClickListener. Every show() sets the window size, wires the buttons and
 * restarts the add_bottom animation; dismiss() clears that animation first.
 */
package com.dangdang.reader.store.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.dangdang.reader.R;

public final class ChannelCoverEditDialog extends Dialog {
    private View.OnClickListener pickListener;
    private View.OnClickListener  closeListener = new ChannelCoverEditDialogClickListener(this);
    private boolean showDefault;

    public ChannelCoverEditDialog(Context context, View.OnClickListener pickListener, boolean showDefault) {
        super(context, R.style.dialog_transbg);
        this.pickListener = pickListener;
        this.showDefault = showDefault;
        setContentView(R.layout.channel_cover_edit_dialog);
    }

    @Override
    public final void show() {
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.style_popup_alpha_anim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Listeners are attached in show() rather than the constructor; calling show() again just
        // reassigns them.
        findViewById(R.id.add_empty).setOnClickListener(closeListener);
        findViewById(R.id.from_gallery_btn).setOnClickListener(pickListener);
        findViewById(R.id.take_photo_btn).setOnClickListener(pickListener);
        if(showDefault) {
            findViewById(R.id.from_default_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.from_default_btn).setOnClickListener(pickListener);
        } else {
            // The default option is hidden with GONE and given no listener.
            findViewById(R.id.from_default_btn).setVisibility(View.GONE);
        }
        findViewById(R.id.add_bottom).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_trans_in_b2t_300));
        super.show();
    }

    @Override
    public final void dismiss() {
        // Stops any animation still running on the panel from show() before the dialog goes away.
        findViewById(R.id.add_bottom).clearAnimation();
        super.dismiss();
    }
}
