/*
 * Base for popups shown as a Dialog docked to a screen edge. The constructors build the dialog
 * from a content view, and subclasses bind their controls in setListener. By default the popup
 * sits full width at the bottom. It closes on an outside tap and reports dismissal to an optional
 * callback through PopupDismissListener. show, dismiss and isShow do nothing, or return false,
 * when no dialog was built.
 */
package com.dangdang.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.epub.PopupWindow2;

public abstract class BasePopupDialog {

    protected Dialog dialog;

    private int animStyle;

    /**
     * Leaves dialog null; a subclass using this constructor must call setupDialog itself before
     * show has any effect.
     */
    public BasePopupDialog() {
    }

    public BasePopupDialog(Context context, View popupView) {
        setupDialog(context, popupView, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        setListener(popupView);
    }
    
    public BasePopupDialog(Context context, View popupView, int gravity, int width) {
        setupDialog(context, popupView, gravity, width);
        setListener(popupView);
    }

    protected final void setupDialog(Context context, View popupView, int gravity, int width) {
        // With a null context or view no dialog is created, so the popup stays inert.
        if (context == null || popupView == null) {
            return;
        }
        animStyle = R.style.popwindow_anim_style;
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        // The content view fills the width and wraps its height inside the dialog.
        dialog.setContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(animStyle);
        window.setGravity(gravity);
        // Offsets are zeroed so the window sits flush at the requested gravity, and only the width
        // is caller-chosen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes back so the new width, height and offsets take effect.
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new PopupDismissListener(this));

        // With a non-null context and view, setListener runs here and again in the two- and
        // four-argument constructors, so subclasses see it called twice.
        setListener(popupView);
    }

    /**
     * Called from the base constructor, which in Java runs before the subclass's own field
     * initializers.
     */
    protected abstract void setListener(View rootView);

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Read by PopupDismissListener when the dialog closes, so it can be set or replaced at any
     * time.
     */
    protected PopupWindow2.DismissCallback dismissCallback;

    public void setOnDismissListener(PopupWindow2.DismissCallback callback) {
        dismissCallback = callback;
    }
}
