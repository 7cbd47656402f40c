/*
 * Builds the dialog that offers to turn on auto-open. onCreateD inflates dialog_auto_open and
 * wires the left button to AutoOpenConfirmClickListener and the right button to
 * AutoOpenCancelClickListener. show sets the window's animation, flags and size before displaying
 * it.
 */
package com.dangdang.reader.dread.dialog;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.dangdang.reader.R;
import com.dangdang.reader.view.BaseDialog;
import com.dangdang.zframework.utils.DeviceUtil;

public final class AutoOpenDialog extends BaseDialog {
	/**
	 * Kept for the confirm listener, which saves the setting through it, and for measuring the
	 * display in show.
	 */
	Activity activity;
    public AutoOpenDialog(Activity activity) {
        super(activity, R.style.Dialog_NoBackground);
        this.activity = activity;
    }

    @Override
    public final void onCreateD() {
        setContentView(R.layout.dialog_auto_open);
        findViewById(R.id.dialog_left_button).setOnClickListener(new AutoOpenConfirmClickListener(this));
        findViewById(R.id.dialog_right_button).setOnClickListener(new AutoOpenCancelClickListener(this));
    }

    @Override
    public final void show()
    {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_popup_alpha_anim);
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible while the dialog is up.
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        WindowManager.LayoutParams layoutparams = window.getAttributes();
        // The dialog takes 80 percent of the display width; 1080 pixels gives 864. The height wraps
        // the content.
        layoutparams.width = (int)((double)DeviceUtil.getInstance(activity).getDisplayWidth() * 0.80000000000000004D);
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        super.show();
    }

}
