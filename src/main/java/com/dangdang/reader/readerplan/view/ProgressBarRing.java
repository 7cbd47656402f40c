/*
 * Custom view that draws a circular progress indicator in three layers: a full background circle,
 * then a secondary progress arc, then the main progress arc on top. Each arc starts at startDegree
 * and sweeps clockwise in proportion to its value over max. Colours, ring width, max and draw
 * style are read from the RingProgressBar styleable. setProgress clamps values to max and requests
 * a redraw. The centre and radius come from the view width alone, so a view taller than it is wide
 * draws the ring in its upper part.
 */
package com.dangdang.reader.readerplan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

/**
 * 圆形进度条。drawStyle为0时画圆环，为1时画扇形；同时显示主进度和次要进度。
 */
public class ProgressBarRing extends View {

    private Paint paint;

    /**
     * One rectangle is reused for every arc instead of being allocated in each onDraw.
     */
    private RectF arcBounds;

    // 进度条属性，从布局属性中读取，也可通过setter修改
    private int ringProgressColor;
    private int ringBgColor;
    private int ringSecondaryProgressColor; // 第二进度
    private float ringWidth;
    private int drawStyle;

    private int max;
    private int progress;
    private int secondaryProgress;

    // 默认值
    private int defaultRingBgColor = 0xE5E5E5;
    private int defaultRingProgressColor = 0xFF6060;
    private int defaultRingSecondaryColor = 0xFF8282;
    /**
     * When the attribute is absent, getDimension returns this fallback as raw pixels. The
     * exception path instead converts 2dp.
     */
    private int defaultRingWidth = 4;

    // 圆环起始点的角度，默认从顶部开始，即-90度
    private int startDegree = -90;

    public ProgressBarRing(Context context) {
        this(context, null);
    }

    public ProgressBarRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarRing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        arcBounds = new RectF();
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        // Indexes 0 to 5 of the styleable are, in order: background colour, progress colour,
        // secondary colour, ring width, max and draw style. The defaults above apply when an
        // attribute is absent.
        TypedArray typedArray = context.getApplicationContext().obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        try {
            ringBgColor = typedArray.getColor(0, defaultRingBgColor);
            ringProgressColor = typedArray.getColor(1, defaultRingProgressColor);
            ringSecondaryProgressColor = typedArray.getColor(2,
                    defaultRingSecondaryColor);
            ringWidth = typedArray.getDimension(3, defaultRingWidth);
            max = typedArray.getInteger(4, 100);
            drawStyle = typedArray.getInt(5, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            ringBgColor = defaultRingBgColor;
            ringProgressColor = defaultRingProgressColor;
            ringSecondaryProgressColor = defaultRingSecondaryColor;
            ringWidth = UiUtil.dip2px(getContext(), 2.0F);
            drawStyle = 0;
            max = 100;
        } finally {
            // Recycled whether or not reading succeeded; the TypedArray must not be used after
            // this.
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is subtracted so the stroke stays inside the view. For example,
        // width 100 and ring width 4 give centre 50 and radius 48, so the stroke spans 46 to 50
        // from the centre.
        int center = this.getWidth() / 2;
        int radius = (int) (center - ringWidth / 2);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringBgColor);
        canvas.drawCircle(center, center, radius, paint);
        // The background circle is drawn before this check, so a max of 0 still shows it.
        if (max == 0) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringSecondaryProgressColor);
        arcBounds.set(center - radius, center - radius, center + radius, center + radius);
        // Style 0 draws an open stroked arc. Style 1 draws a filled sector that reaches the
        // centre, because useCenter is true.
        switch (drawStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Integer math, multiplied before dividing to keep precision: progress 25 of max
                // 100 gives a 90 degree sweep. A max of 0 returns before reaching here.
                canvas.drawArc(arcBounds, startDegree, 360 * secondaryProgress / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    canvas.drawArc(arcBounds, startDegree, 360 * secondaryProgress / max, true, paint);
                }
                break;

            default:
                break;
        }

        // The main progress is drawn after the secondary one, so it covers it where they overlap.
        // With progress 30 and secondary 60 of max 100, the first 108 degrees show the progress
        // colour and 108 to 216 degrees the secondary colour.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringProgressColor);
        arcBounds.set(center - radius, center - radius, center + radius, center + radius);
        switch (drawStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcBounds, startDegree, 360 * progress / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    canvas.drawArc(arcBounds, startDegree, 360 * progress / max, true, paint);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Zero is accepted here; onDraw then draws only the background ring.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Values above max are clamped, so with max 100 a progress of 150 is stored as 100. Clamping
     * uses the max current at the time of the call, so setMax should come first. Pass isUi true
     * when calling on the UI thread to use invalidate(); otherwise postInvalidate() is used.
     */
    public void setProgress(int progress, int secondaryProgress, boolean isUi) {
        if (progress < 0 || secondaryProgress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (secondaryProgress > max) {
            secondaryProgress = max;
        }
        this.progress = progress;
        this.secondaryProgress = secondaryProgress;
        if (isUi) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public int getRingBgColor() {
        return ringBgColor;
    }

    /**
     * The colour and width setters only store the value and do not redraw. The change appears on
     * the next draw, for example after setProgress.
     */
    public void setRingBgColor(int bgColor) {
        this.ringBgColor = bgColor;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public void setRingProgressColor(int color) {
        this.ringProgressColor = color;
    }

    public int getRingSecondaryProgressColor() {
        return ringSecondaryProgressColor;
    }

    public void setRingSecondaryProgressColor(int color) {
        this.ringSecondaryProgressColor = color;
    }

    public void setRingWidth(float width) {
        this.ringWidth = width;
    }

    /**
     * Degrees are measured clockwise from the right-hand side of the circle, so 0 starts the arc
     * at 3 o'clock.
     */
    public void setStartDegree(int degree) {
        this.startDegree = degree;
    }

}
