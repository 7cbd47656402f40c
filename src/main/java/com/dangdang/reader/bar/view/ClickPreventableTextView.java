/*
 * Routes every view click through its own onClick by installing itself as the real listener and
 * keeping the caller's listener aside. A span click calls preventNextClick, which sets a one-shot
 * flag; the next onClick clears the flag instead of forwarding. performLongClick raises
 * ignoreSpannableClick only for the duration of the long-press handling, so span code can check it
 * during that window.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dangdang.zframework.view.DDTextView;

/**
 * A text view whose clickable spans can stop the view's own click: a span click marks the next
 * view click as prevented, and that click is then dropped instead of reaching the view's listener.
 */
public class ClickPreventableTextView extends DDTextView implements View.OnClickListener {

    /**
     * One-shot: set by preventNextClick and cleared by the very next onClick, so it swallows
     * exactly one click whether or not a listener is set.
     */
    private boolean preventClick;
    /**
     * The caller's listener; the view's own listener slot always holds this object once
     * setOnClickListener has been called.
     */
    private View.OnClickListener clickListener;
    private boolean ignoreSpannableClick;

    public ClickPreventableTextView(Context context) {
        super(context);
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True while a long press is handled, so the span under the finger does not fire as well.
     */
    public boolean ignoreSpannableClick() {
        return ignoreSpannableClick;
    }

    public void preventNextClick() {
        preventClick = true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // Registering this object with the superclass is what makes each click pass through
        // onClick, where the prevent flag is checked.
        super.setOnClickListener(this);
    }

    @Override
    public boolean performLongClick() {
        // The flag is true only while super.performLongClick runs, so span handlers called from
        // inside that call see it and later clicks do not.
        ignoreSpannableClick = true;
        boolean handled = super.performLongClick();
        ignoreSpannableClick = false;
        return handled;
    }

    @Override
    public void onClick(View v) {
        // A prevented click is consumed and the flag is reset, so the following click reaches the
        // listener again.
        if (preventClick) {
            preventClick = false;
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
