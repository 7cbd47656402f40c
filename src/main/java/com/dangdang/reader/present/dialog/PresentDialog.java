/*
 * Builds a full-screen gift dialog with a transparent background, an optional icon, a title and up
 * to two buttons. The caller creates it, fills it with setMessage and optionally setBtnBackgroud,
 * registers callbacks with setListener, then calls show. Each button click goes through
 * LeftClickListener or RightClickListener, which dismiss the dialog before notifying the shared
 * ClickListener. The cancel area and taps outside the dialog only dismiss it.
 */
package com.dangdang.reader.present.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;

/**
 * 赠送电子书弹出对话框
 */
public final class PresentDialog extends Dialog {

    private Context context;
    private LinearLayout rootLayout;

    private ImageView iconView;
    private TextView titleView;
    private Button leftButton, rightButton;

    /**
     * Inflates the layout and looks up every view at once, so the setters can be called any time
     * after construction. No click handlers are attached until setListener runs.
     */
    public PresentDialog(Context context) {
        super(context, R.style.dialog_transbg);
        this.context = context;
        setContentView(R.layout.dialog_present);

        rootLayout = (LinearLayout) findViewById(R.id.dialog_present_root_ll);
        iconView = (ImageView) findViewById(R.id.dialog_present_icon_iv);
        titleView = (TextView) findViewById(R.id.dialog_present_title_tv);

        leftButton = (Button) findViewById(R.id.dialog_present_left_btn);
        rightButton = (Button) findViewById(R.id.dialog_present_right_btn);

        setCanceledOnTouchOutside(true);  // 设置点击Dialog外部任意区域关闭Dialog
    }

    private ClickListener clickListener;
    /**
     * Attaches handlers to the cancel area and both buttons. Both buttons share one listener,
     * which may be null, in which case they only dismiss the dialog. Calling this again replaces
     * the earlier handlers.
     */
    public final void setListener(ClickListener listener) {
        clickListener = listener;

        LinearLayout cancelLayout = (LinearLayout) findViewById(R.id.dialog_present_cancel_ll);
        cancelLayout.setOnClickListener(new CancelClickListener(this));
        leftButton.setOnClickListener(new LeftClickListener(this, listener));
        rightButton.setOnClickListener(new RightClickListener(this, listener));
    }

    /**
     * Treats a resource id of zero or below as absent and hides that view, so setMessage(icon, 0,
     * okText, 0) shows only the icon and one button. A view hidden this way is not made visible
     * again by a later call with a positive id.
     */
    public final void setMessage(int icon, int title, int left, int right) {
        if (icon > 0) {
            iconView.setImageResource(icon);
        }else {
            iconView.setVisibility(View.GONE);
        }

        if (title > 0) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (left > 0) {
            leftButton.setText(left);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (right > 0) {
            rightButton.setText(right);
        }else {
            rightButton.setVisibility(View.GONE);
        }
    }
    /**
     * Works like the id overload, except the title is a string and is hidden when null or empty.
     */
    public final void setMessage(int icon, String title, int left, int right) {
        if (icon > 0) {
            iconView.setImageResource(icon);
        }else {
            iconView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (left > 0) {
            leftButton.setText(left);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (right > 0) {
            rightButton.setText(right);
        }else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-positive id leaves that button's current background unchanged.
     */
    public final void setBtnBackgroud(int leftRes, int rightRes) {
        if (leftRes > 0) {
            leftButton.setBackgroundResource(leftRes);
        }
        if (rightRes > 0) {
            rightButton.setBackgroundResource(rightRes);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Clears any animation still running on the root layout once the dialog has closed.
        rootLayout.clearAnimation();
    }

    @Override
    public final void show() {
        try {
            // The window is set up before super.show(): fade animation, top gravity, full width
            // and height. A y of -50 places the window 50 pixels above the top edge.
            Window win= getWindow();
            win.setWindowAnimations(R.style.style_popup_alpha_anim);
            win.setGravity(Gravity.TOP);
            win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.y= -50;
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the two buttons; each one fires only after the dialog has been dismissed.
     */
    public interface ClickListener{
        void onLeftClick();
        void onRightClick();
    }
}
