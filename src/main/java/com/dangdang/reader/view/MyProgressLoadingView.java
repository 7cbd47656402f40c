/*
 * Builds a full-screen loading overlay: a transparent, clickable RelativeLayout that centers a
 * rounded panel holding a spinning partial ring and a hidden message TextView. init fills the
 * inherited mLoadingView and mMessageTV fields, builds the ring and starts a looping rotation on
 * it, and reset stops that rotation. The rotation object is created once by getAnimation and
 * reused on later starts.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.ProgressLoadingView;

public class MyProgressLoadingView extends ProgressLoadingView
{
    /**
     * Its progress stays fixed at 90 after init; the spinning comes from rotating the view, not
     * from changing its progress.
     */
    private RoundProgressBar progressBar;
    /**
     * Created lazily by getAnimation and then kept, so every start reuses one instance.
     */
    private RotateAnimation rotateAnimation;

    public MyProgressLoadingView(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context)
    {
        // Every child view is built with the application context, so none of them holds the
        // caller's context.
        mLoadingView = new RelativeLayout(context.getApplicationContext());

        LinearLayout view = new LinearLayout(context.getApplicationContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.corner_loading);
        // 20dp of padding on each side of the panel; the same variable is reused below for the
        // 30dp ring size.
        int size = UiUtil.dip2px(context.getApplicationContext(), 20);
        view.setPadding(size, size, size, size);

        progressBar = new RoundProgressBar(context.getApplicationContext());
        progressBar.setCricleProgressColor(0xffaaaeb6);
        progressBar.setCricleColor(Color.TRANSPARENT);
        progressBar.setShowText(false);
        progressBar.setStartDegree(60);
        progressBar.setRoundWidth(UiUtil.dip2px(context.getApplicationContext(), 1.5f));
        // The ring is only partly drawn and its base circle was made transparent above, so only an
        // arc shows and the rotation is visible.
        progressBar.setProgress(90, true);

        size = UiUtil.dip2px(context.getApplicationContext(), 30);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(size, size);
        view.addView(progressBar, lParams);

        // The message starts GONE, so the panel shows just the ring until something makes the text
        // visible.
        mMessageTV = new TextView(context.getApplicationContext());
        mMessageTV.setVisibility(View.GONE);
        view.addView(mMessageTV);

        RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup)mLoadingView).addView(view, lParams2);

        // Stretch the loading view over the whole screen
        ViewGroup.LayoutParams params = mLoadingView.getLayoutParams();
        // Runs only when layout params already exist; display metrics are in pixels, e.g. a
        // 1080x1920 screen sets width 1080 and height 1920.
        if (null != params)
        {
            DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            mLoadingView.setLayoutParams(params);
        }

        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        // A clickable view consumes touches, so taps on the overlay do not reach the views beneath
        // it.
        mLoadingView.setClickable(true);

        // A hardware layer lets each rotation frame reuse the drawn ring instead of redrawing it.
        progressBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progressBar.startAnimation(getAnimation());
    }

    @Override
    public void reset()
    {
        // Only stops the spin; the animation object stays cached in rotateAnimation.
        progressBar.clearAnimation();
    }

    private RotateAnimation getAnimation()
    {
        if (null == rotateAnimation)
        {
            // Pivot at 50% of the view's own width and height, so the ring turns around its own
            // center.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lirInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(lirInterpolator);
            // One full turn per 500 ms with a linear interpolator gives a constant 720 degrees per
            // second, repeated without end.
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
        return rotateAnimation;
    }
}
