/*
 * Shows a row of page images side by side, each one window wide, and lets the user page through
 * them, zoom, pan and rotate the current page, or drag it down to dismiss. Horizontal paging moves
 * the view's scroll offset through a Scroller and snapToPage, while onLayout keeps only the page
 * under that offset and its two neighbours, pooling the rest. The zoom of the current page is held
 * in scale, translateX/Y and rotation and applied as a matrix in dispatchDraw. When a gesture
 * ends, applyScaleMode picks target values and a TweenAnimator eases toward them through the
 * ClockCallback methods. setGalleryData and setGallerySize must run before startFirstResume and
 * before any layout with pages, since galleryWidth is used as a divisor and galleryData is read
 * directly.
 */
package com.dangdang.reader.dread.core.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.dangdang.ddim.ui.FlowIndicator;
import com.dangdang.reader.dread.data.GalleryData;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ClockCallback;
import com.dangdang.reader.view.TweenAnimator;

import java.util.LinkedList;

public class GestrueControlGalleryView extends ViewGroup implements ClockCallback
{
    /**
     * Page that receives the zoom transform in dispatchDraw; it changes only through snapToPage
     * and scrollToPage.
     */
    private int currentPageIndex       = 0;
    /**
     * Cached horizontal scroll offset; snapToPage starts its scroll from here, and onLayout
     * positions pages against it.
     */
    private int lastScrollX            = 0;
    private int touchSlop              = 0;
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLLING = 1;
    private final static int TOUCH_STATE_DELAY = 2;
    private final static int TOUCH_STATE_ZOOMING = 3;
    private final static int TOUCH_STATE_PINCH = 4;
    /**
     * Gesture state: SCROLLING pages horizontally, DELAY pans a zoomed page, ZOOMING shrinks on a
     * vertical drag, PINCH is two-finger zoom and rotate. Tween and fling handlers reset it to
     * REST.
     */
    private int touchState = TOUCH_STATE_REST;

    /**
     * Page views taken out of layout with their bitmaps released; ensurePageAt hands the first one
     * back to the adapter for reuse.
     */
    private LinkedList<View> recycledViews;
    private GalleryAdapter adapter;
    private Scroller scroller;

    private GestrueControlGalleryView.GalleryPageChangeListener pageChangeListener;
    private FlowIndicator flowIndicator;
    private VelocityTracker	velocityTracker;
    private GalleryData galleryData;

    private View.OnClickListener clickListener;

    private int galleryId;

    public GestrueControlGalleryView(Context context)
    {
        super(context);
        init(context);
    }

    public GestrueControlGalleryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        this.scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        recycledViews = new LinkedList<View>();
        // Overscroll allowance past the first and last page, converted from dp to pixels.
        edgeDistance = Utils.dip2px(getContext(), EDTE_EDGE_DISTANCE);
    }

    /**
     * 图片数据
     * @param galleryData
     */
    public void setGalleryData(GalleryData galleryData)
    {
        this.galleryData = galleryData;
        Rect rect = this.galleryData.getImageRect();
        // The window size is taken from the image rect, e.g. rect (10,20,310,220) gives 300 by
        // 200, until setGallerySize is called again with other values.
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        setGallerySize(width, height);
        if(null != flowIndicator)
        {
            flowIndicator.setCount(this.galleryData.getCount());
        }
    }

    /**
     * 设置图片窗口的宽高，相当于窗口大小。
     * @param galleryWidth
     * @param galleryHeight
     */
    public void setGallerySize(int galleryWidth, int galleryHeight)
    {
        this.galleryWidth = galleryWidth;
        this.galleryHeight = galleryHeight;
        // Both points start at the window centre: pivot is where a pinch began, and focus is the
        // current midpoint that dispatchDraw rotates around.
        pivot.x = galleryWidth / 2;
        pivot.y = galleryHeight / 2;
        focus.x = pivot.x;
        focus.y = pivot.y;
    }

    public void setGalleryId(int id)
    {
        this.galleryId = id;
    }

    public int getGalleryId()
    {
        return this.galleryId;
    }

    public GalleryData getGalleryData()
    {
        return this.galleryData;
    }

    /**
     * 加载图片的Adapter, 每次设置新的以前原先的会被清除。
     *
     * @param adapter
     */
    public void setAdapter(EpubImageAdapter adapter)
    {
        setGalleryAdapter(adapter);
    }

    protected void setGalleryAdapter(GalleryAdapter adapter)
    {
        if(null != this.adapter)
        {
            // The old adapter is cleared before it is dropped, and requestLayout rebuilds the
            // pages from the new one.
            this.adapter.clear();
        }
        this.adapter = adapter;
        requestLayout();
    }

    public EpubImageAdapter getAdapter()
    {
        return (EpubImageAdapter) this.adapter;
    }

    /**
     * 设置flowIndicator,可以跟着滚动变化。
     * @param flowIndicator
     */
    public void setFlowIndicator(FlowIndicator flowIndicator)
    {
        this.flowIndicator = flowIndicator;
    }

    /**
     * 设置图片滚动变化监听
     * @param listener
     */
    public void setGalleryPageChangeListener(GestrueControlGalleryView.GalleryPageChangeListener listener)
    {
        this.pageChangeListener = listener;
    }

    public void setOnScaleModeChangeListener(ScaleModeChangeListener scaleModeChangeListener)
    {
        this.scaleModeListener = scaleModeChangeListener;
    }

    /**
     * 设置窗口点击监听
     * @param listener
     */
    public void setOnGalleryClickListener(View.OnClickListener listener)
    {
        this.clickListener = listener;
        // Also registered as the view's own click listener, so a tap that leaves the state at REST
        // reaches it through super.onTouchEvent.
        setOnClickListener(this.clickListener);
    }

    public int getCurrentPageIndex()
    {
        return currentPageIndex;
    }

    private boolean firstResume = true;
    public boolean isFirstResume()
    {
        return this.firstResume;
    }

    public void startFirstResume()
    {
        // Runs once. It places the current page exactly over the image rect and then tweens it out
        // to full window width.
        if(firstResume)
        {
            firstResume = false;
            Rect rect = galleryData.getImageRect();
            // fitScale is the scale at which the page matches the rect. For example, with
            // galleryWidth 1000 and rect 100..400, fitScale is 0.3, and translateX is
            // (100+400-1000)/2 = -250. Scaling about the centre spans 350..650, and the shift then
            // moves that to 100..400.
            scale = fitScale = rect.width() * 1.0f / galleryWidth;
            initialOffsetX = translateX = (rect.left + rect.right - galleryWidth) / 2.0f;
            initialOffsetY = translateY = (rect.top + rect.bottom - galleryHeight) / 2.0f;
            rotation = 0;

            setScaleMode(SCALEMODE_FIX_WIDTH);
            applyScaleMode();
            startTween();
        }
    }

    private boolean exiting = false;
    public void startExit()
    {
        // Acts only when no fling is running and the integer page under the scroll offset equals
        // currentPageIndex.
        if(scroller.isFinished())
        {
            lastScrollX = getScrollX();
            if(Math.abs(lastScrollX / galleryWidth) == currentPageIndex)
            {
                // A zoomed-in page first returns to full width; only the next call starts the
                // exit.
                if(scaleMode == SCALEMODE_FREE_SCROLL)
                {
                    setScaleMode(SCALEMODE_FIX_WIDTH);
                    applyScaleMode();
                    startTween();
                }
                else if(!exiting)
                {
                    // Once exiting is set, onTouchEvent and onInterceptTouchEvent consume every
                    // event, and onTweenFinished finishes the Activity.
                    exiting = true;
                    if(!exitsToImageRect())
                    {
                        initialOffsetX = 0;
                        initialOffsetY = 0;
                    }
                    setScaleMode(SCALEMODE_FIT_FIX);

                    // The pivot is reset so that the exit shrinks the page about the window
                    // centre, whatever point the last pinch used.
                    pivot.x = galleryWidth / 2;
                    pivot.y = galleryHeight / 2;

                    applyScaleMode();
                    startTween();
                }
            }
        }
    }

    private int backgroundAlpha = 0;
    /**
     * Dims the backdrop from clear at fitScale to opaque black at scale 1. For example, with
     * fitScale 0.5 and scale 0.75, alpha is 255*0.25/0.5 = 127. The division only runs when
     * fitScale is at most scale and scale is below 1, so its denominator is never zero.
     */
    private void updateBackgroundAlpha()
    {
        if(this.scale < fitScale)
        {
            backgroundAlpha = 0x00;
        }
        else if(this.scale >= 1)
        {
            backgroundAlpha = 0xff;
        }
        else
        {
            backgroundAlpha = (int) (0xff * (scale - fitScale) / (1 - fitScale));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        canvas.drawARGB(backgroundAlpha, 0, 0, 0);
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            View view = getChildAt(i);
            // Each child's tag must be its Integer page index.
            int pageIndex = (Integer) view.getTag();
            canvas.save();

            // setMatrix replaces the canvas matrix rather than adding to it. Pages other than the
            // current one are drawn with this reset, identity matrix.
            this.transformMatrix.reset();
            if(pageIndex == currentPageIndex)
            {
                // The order is scale about the window centre, then shift, then rotate about focus.
                // Changing the order changes where the page lands.
                this.transformMatrix.postScale(scale, scale, galleryWidth / 2, galleryHeight / 2);
                this.transformMatrix.postTranslate(translateX, translateY);
                this.transformMatrix.postRotate(rotation, focus.x, focus.y);
            }

            canvas.setMatrix(this.transformMatrix);
            drawChild(canvas, view, getDrawingTime());
            canvas.restore();
        }
    }

    // View variables
    private int galleryWidth;
    private int galleryHeight;

    // touch point variables
    private float downX;
    private float downY;

    // rotation and translate.
    private float rotation      = 0;
    private float scale         = 1;
    /**
     * Scale at which the page covers the image rect; set in startFirstResume.
     */
    private float fitScale;
    /**
     * Shift that, together with fitScale, places the page on the image rect; startExit zeroes it
     * when exitsToImageRect returns false.
     */
    private float initialOffsetX;
    private float translateX    = 0;
    private float initialOffsetY;
    private float translateY    = 0;

    // temp variables
    private float tweenEndX, tweenEndY, tweenEndRotation, tweenEndScale;
    /**
     * Tween start values, captured from the live transform in onTweenStarted.
     */
    private float tweenStartX, tweenStartY, tweenStartRotation, tweenStartScale;
    private TweenAnimator tweener;
    private Matrix transformMatrix = new Matrix();
    PointF pivot          = new PointF();
    PointF focus          = new PointF();

    private ScaleModeChangeListener scaleModeListener;
    /**
     * FIT_FIX shrinks the page onto the image rect, which is the exit state. FIX_WIDTH shows it at
     * scale 1. FREE_SCROLL keeps a larger scale and allows panning.
     */
    private final static int SCALEMODE_FIT_FIX = 0;
    private final static int SCALEMODE_FIX_WIDTH = 1;
    private final static int SCALEMODE_FREE_SCROLL = 2;

    private int scaleMode = SCALEMODE_FIT_FIX;

    /**
     * Baselines captured when a pinch starts; PINCH moves compare the current distance, angle and
     * midpoint against them.
     */
    private float startPinchDistance = 1;
    private float pinchDistance = 1;
    private float startPinchAngle = 0;
    private float startPinchScale = 1;
    private float startTranslateY = 0;
    private float startTranslateX = 0;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Once a gesture is classified, or a pinch or exit is under way, every event is taken from
        // the children.
        if((ev.getAction() == MotionEvent.ACTION_MOVE
                && touchState != TOUCH_STATE_REST) || touchState == TOUCH_STATE_PINCH || exiting)
        {
            return true;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        boolean xMoved = false;
        boolean yMoved = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger at rest starts a pinch and records the scale, shift, distance,
                // angle and midpoint it will be measured from.
                if(touchState == TOUCH_STATE_REST)
                {
                    touchState = TOUCH_STATE_PINCH;
                    startPinchScale = this.scale;
                    startTranslateY = this.translateY;
                    startTranslateX = this.translateX;
                    startPinchDistance = pinchDistance(ev);
                    startPinchAngle = pinchAngle(ev);
                    midpoint(this.pivot, ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement is checked first, so a diagonal drag beyond the slop on both
                // axes becomes paging.
                xMoved = (int) Math.abs(x - downX) > touchSlop ? true : false;
                yMoved = (int) Math.abs(y - downY) > touchSlop ? true : false;
                // While a tween runs, movement is not classified, so the state stays REST and
                // events keep going to the children.
                if(!isAnimating()) // 放大又平移的时候, 不触发动画。
                {
                    if(xMoved && scaleMode != SCALEMODE_FREE_SCROLL)
                    {
                        touchState = TOUCH_STATE_SCROLLING;
                    }
                    else if(yMoved && scaleMode != SCALEMODE_FREE_SCROLL)
                    {
                        touchState = TOUCH_STATE_ZOOMING;
                    }
                    else if((xMoved || yMoved) && scaleMode == SCALEMODE_FREE_SCROLL)
                    {
                        touchState = TOUCH_STATE_DELAY;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch records its origin and the current shift, which later pans and
                // pinches are measured from.
                requestLayout();
                downX = x;
                downY = y;
                startTranslateY = this.translateY;
                startTranslateX = this.translateX;
                touchState = TOUCH_STATE_REST;
                break;
        }

        if(touchState == TOUCH_STATE_REST)
        {
            return super.onInterceptTouchEvent(ev);
        }
        // Here touchState is not REST, so this always returns true.
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(exiting)
        {
            return true;
        }
        if (velocityTracker == null)
        {
            // Created lazily and recycled when a paging gesture ends.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);


        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        int xMoved;
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch can start only with exactly two pointers and never in the middle of
                // paging or panning.
                if(touchState != TOUCH_STATE_SCROLLING && touchState != TOUCH_STATE_DELAY
                        && event.getPointerCount() == 2)
                {
                    if(!exiting)
                    {
                        if(!isAnimating())
                        {//保证不干扰动画
                            startPinchDistance = pinchDistance(event);
                        }
                        // If onInterceptTouchEvent already started the pinch, its baselines are
                        // kept and only the start distance is refreshed.
                        if(touchState != TOUCH_STATE_PINCH)
                        {
                            touchState = TOUCH_STATE_PINCH;
                            startPinchScale = this.scale;
                            startTranslateY = this.translateY;
                            startTranslateX = this.translateX;
                            midpoint(this.pivot, event);
                            startPinchAngle = pinchAngle(event);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_DOWN:
                requestLayout();
                downX = x;
                startTranslateY = this.translateY;
                startTranslateX = this.translateX;
                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages.
                xMoved = (int) (downX - x);
                boolean xxScrolling = Math.abs(xMoved) > touchSlop ? true : false;

                int yMoved = (int) (downY - y);
                boolean yyScrolling = Math.abs(yMoved) > touchSlop ? true : false;

                if(touchState == TOUCH_STATE_REST)
                {
                    if((xxScrolling || yyScrolling))
                    {
                        // A new drag stops any fling still running.
                        if (!this.scroller.isFinished())
			            {
				            this.scroller.abortAnimation();
		              	}
                        if(touchState != TOUCH_STATE_PINCH && !isAnimating()) // 放大又平移的时候, 不触发动画。
                        {
                            if(scaleMode == SCALEMODE_FREE_SCROLL)
                            {
                                touchState = TOUCH_STATE_DELAY;
                            }
                            else if(xxScrolling)
                            {
                                touchState = TOUCH_STATE_SCROLLING;
                            }
                            else
                            {
                                touchState = TOUCH_STATE_ZOOMING;
                                // Before a vertical shrink starts, the pages snap to the current
                                // page so that it is drawn aligned.
                                scrollTo(currentPageIndex * galleryWidth, 0);
                                requestLayout();
                            }
                        }
                    }
                }

                if(touchState == TOUCH_STATE_SCROLLING)
                {
                    // downX is reset on each move, so xMoved is the step since the last event
                    // rather than the total drag.
                    downX = x;
                    if(xMoved < 0)
                    {//向右边的边缘action
                        // Dragging right stops at edgeDistance before the first page. For example,
                        // with edgeDistance 160 and lastScrollX -100, a step of -100 is cut to
                        // max(-60, -100) = -60.
                        if(lastScrollX > -edgeDistance)
                        {
                            scrollBy(Math.max(-edgeDistance - lastScrollX, xMoved), 0);
                            requestLayout();
                        }
                    }
                    else if(xMoved > 0)
                    {//向左边的边缘action
                        // Room left before the scroll passes the last page's start by
                        // edgeDistance. For example, 3 pages of 1000 with edge 160 at scroll 2100
                        // leave 2000-2100+160 = 60 pixels.
                        int offset = (adapter.getCount() - 1) * galleryWidth - lastScrollX + edgeDistance;
                        if(offset > 0)
                        {
                            scrollBy(Math.min(offset, xMoved), 0);
                            requestLayout();
                        }
                    }
                    lastScrollX = getScrollX();
                    return true;
                }
                else if(touchState == TOUCH_STATE_ZOOMING)
                {// 上下拖动时缩放。
                    // Scale falls linearly with vertical drag and reaches zero at half the window
                    // height. For example, with height 800 and a drag of 200, scale is 1 - 200/400
                    // = 0.5. It is floored at half of fitScale.
                    scale = 1 - Math.abs(yMoved) * 1.0f / (galleryHeight / 2);
                    scale = Math.max(fitScale * 0.5f, scale);
                    translateY = -yMoved;
                    //阿尔法逐渐加深。
                    updateBackgroundAlpha();
                    invalidate();
                    return true;
                }
                else if(touchState == TOUCH_STATE_DELAY)
                {
                    // Panning uses the total movement since the touch began, added to the shift
                    // recorded at ACTION_DOWN.
                    translateX = startTranslateX - xMoved;
                    translateY = startTranslateY - yMoved;
                    invalidate();
                    return true;
                }
                else if(touchState == TOUCH_STATE_PINCH && event.getPointerCount() == 2)
                {
                    if(isAnimating())
                    {
                        this.tweener.stop();
                    }
                    //计算角度变化量
                    this.rotation = pinchAngle(event) - startPinchAngle;
                    //计算缩放比例
                    this.pinchDistance = pinchDistance(event);
                    // Scale follows the ratio of finger spread; a zero ratio is replaced by 1, and
                    // the result is floored at 0.1.
                    this.scale = startPinchScale * (this.pinchDistance / startPinchDistance == 0 ? 1 : this.pinchDistance / startPinchDistance);
                    this.scale = Math.max(this.scale, 0.1f);
                    //设置阿尔法
                    updateBackgroundAlpha();

                    this.midpoint(this.focus, event);

                    // 放大之前也是移动成功, 保留放大之前的位移。
                    if(scaleMode == SCALEMODE_FREE_SCROLL)
                    {
                        // The shift follows the movement of the finger midpoint from where the
                        // pinch started, on top of any earlier pan.
                        this.translateX = startTranslateX + (this.focus.x - this.pivot.x);
                        this.translateY = startTranslateY + (this.focus.y - this.pivot.y);
                    }
                    else
                    {// 放大之前是左右滑动页面成功，或者适合窗口的情况。 放大的时候直接从以新的旋转中点为中心缩放。
                        this.translateX = this.focus.x - this.pivot.x;
                        this.translateY = this.focus.y - this.pivot.y;
                    }

                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING)
	            {
		            int velocityX = 0;
		            // Velocity is in pixels per second. A positive value means the finger moved
		            // right, which goes to the previous page.
		            velocityTracker.computeCurrentVelocity(1000);
		            velocityX = (int) velocityTracker.getXVelocity();
		            if (velocityX > SNAP_VELOCITY && currentPageIndex - 1 >= 0)
		            {
			            snapToPage(currentPageIndex - 1);
		            }
		            else if (velocityX < -SNAP_VELOCITY && currentPageIndex + 1 < adapter.getCount())
		            {
			            snapToPage(currentPageIndex + 1);
		            }
		            else
                    {
                        int width = galleryWidth;
                        // Without a fast enough fling, it rounds to the nearest page. For example,
                        // with width 1000 and scroll 1600, (1600+500)/1000 gives page 2.
                        snapToPage((lastScrollX + width / 2) / width);
                    }

		            if (velocityTracker != null)
		            {
			            velocityTracker.recycle();
			            velocityTracker = null;
		            }

		            lastScrollX = getScrollX();
                    touchState = TOUCH_STATE_REST;
                    return true;
                }
                else if(touchState == TOUCH_STATE_DELAY)
                {//动画填充, 缩放到越界位置。
                    // In free scroll this clamps the shift back inside the image bounds and eases
                    // there. The state stays DELAY until onTweenFinished sets REST.
                    applyScaleMode();
                    startTween();
                    return true;
                }
                else if(touchState == TOUCH_STATE_PINCH || touchState == TOUCH_STATE_ZOOMING)
                {//动画填充。手势放大或者手势缩小、上边位移。
                    boolean needResize = this.scale != 1 || this.translateX != 0 || this.tweenStartY != 0
                            || this.rotation != 0;
                    if(needResize)
                    {
                         //这里需要重新设置缩放状态。
                        if(this.scale >= this.fitScale && this.scale <= 1)
                        {
                            setScaleMode(SCALEMODE_FIX_WIDTH);
                        }
                        else if(this.scale < this.fitScale)
                        {//手势缩小退出
                            setScaleMode(SCALEMODE_FIT_FIX);
                        }
                        else
                        {
                            setScaleMode(scaleMode == SCALEMODE_FIT_FIX ? SCALEMODE_FIX_WIDTH : SCALEMODE_FREE_SCROLL);
                        }
                        applyScaleMode();
                        startTween();
                        return true;
                    }
                    touchState = TOUCH_STATE_REST;
                    return true;
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    private void setScaleMode(int scaleMode)
    {
        // The listener is notified on every call, even when the mode does not change, and receives
        // the raw int mode.
        this.scaleMode = scaleMode;
        if(null != scaleModeListener)
        {
            scaleModeListener.onScaleModeChange(this.scaleMode);
        }
    }

    private void applyScaleMode()
    {
        switch (scaleMode)
        {
            case SCALEMODE_FIT_FIX:
            {//窗口大小
                tweenEndRotation = 0;
                tweenEndScale = this.fitScale;
                tweenEndX = initialOffsetX;
                tweenEndY = initialOffsetY;
                // 行为记录
                if(galleryId >= 0)
                {
                    // Each shrink to the rect broadcasts the page index and gallery id within this
                    // app's package; a negative galleryId skips it.
                    Intent exitIntent = new Intent(ACTION_SCROLL_GALLERY);
                    exitIntent.putExtra(KEY_PAGE_INDEX, currentPageIndex);
                    exitIntent.putExtra(KEY_GALLERY_ID, galleryId);
                    exitIntent.setPackage(getContext().getPackageName());
                    getContext().sendBroadcast(exitIntent);
                }
                break;
            }
            case SCALEMODE_FIX_WIDTH:
            {//恢复到原大小
                tweenEndRotation = 0;
                tweenEndScale = 1.0f;
                tweenEndX = 0;
                tweenEndY = 0;
                break;
            }
            case SCALEMODE_FREE_SCROLL:
            {//自由缩放模式。
                tweenEndRotation = 0;
                tweenEndScale = scale;
                // A page scaled about the centre extends (galleryWidth/2)*(scale-1) beyond each
                // side, so the shift is clamped to plus or minus that. For example, width 1000 at
                // scale 2 allows plus or minus 500.
                float widthMaxOffset = (galleryWidth / 2) * (scale - 1);
                if(translateX > widthMaxOffset)
                {
                    tweenEndX = widthMaxOffset;
                }
                else if(-translateX > widthMaxOffset)
                {
                    tweenEndX = -widthMaxOffset;
                }
                else
                {
                    tweenEndX = translateX;
                }

                // Drawn image height: the rect height is scaled to the window width and then by
                // the zoom. For example, a 300x600 rect in width 1000 at scale 1.5 gives 3000.
                // With height 1600 the limit is plus or minus (3000-1600)/2 = 700. An image that
                // fits is centred at 0.
                float picScaleHeight = (this.galleryData.getImageRect().height() * (galleryWidth * 1.0f / this.galleryData.getImageRect().width())) * scale;
                if(picScaleHeight <= galleryHeight)
                {
                    tweenEndY = 0;
                }
                else
                {
                    float heightMaxOffset = (picScaleHeight - galleryHeight) / 2;
                    if(translateY > heightMaxOffset)
                    {
                        tweenEndY = heightMaxOffset;
                    }
                    else if(-translateY > heightMaxOffset)
                    {
                        tweenEndY = -heightMaxOffset;
                    }
                    else
                    {
                        tweenEndY = translateY;
                    }
                }
                break;
            }
            default:break;
        }
    }

    private boolean isAnimating()
    {
        return this.tweener != null && this.tweener.isRunning();
    }

    private int edgeDistance;
    /**
     * In dp; converted to edgeDistance in init.
     */
    private static final float EDTE_EDGE_DISTANCE = 80;
    /**
     * Pixels per second, matching computeCurrentVelocity(1000).
     */
    private static final int SNAP_VELOCITY = 1000;

  	public void snapToPage(int whichPage)
	{
		int maxPage = adapter.getCount();

		// The page is floored at 0 and capped at the adapter count.
		whichPage = whichPage < 0 ? 0 : whichPage;
		whichPage = whichPage < maxPage ? whichPage : maxPage;

		// The listener is called before currentPageIndex changes, because statPageIndexChange
		// compares against the old value.
		statPageIndexChange(whichPage);

		// Constrain which page we can go to
		currentPageIndex = whichPage < 0 ? 0 : whichPage;
		currentPageIndex = currentPageIndex < maxPage ? currentPageIndex : maxPage;

		if(null != flowIndicator)
		{
			flowIndicator.setSeletion(currentPageIndex);
		}

		// The Scroller runs from lastScrollX by this distance, taking half a millisecond per
		// pixel. For example, moving from 1400 to page 1 at width 1000 is -400 over 200 ms.
		// computeScroll applies each step.
		int newX = currentPageIndex * galleryWidth - lastScrollX;
		int duration = Math.abs(newX) / 2;

		scroller.startScroll(lastScrollX, 0, newX, 0, duration);
		invalidate();
	}

  	public void scrollToPage(int pageIndex)
  	{
  		// Jumps without animation. An index out of range or equal to the current page is ignored,
  		// so the listener does not fire.
  		if(pageIndex >= 0 && pageIndex < adapter.getCount() && pageIndex != currentPageIndex)
  		{
  			currentPageIndex = pageIndex;
  			scrollTo(currentPageIndex * galleryWidth, 0);
  			if(null != pageChangeListener)
  			{
  				pageChangeListener.onPageChange(galleryData, galleryId, currentPageIndex);
  			}
  			requestLayout();
  		}
  	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (adapter == null || adapter.getCount() <= 0)
		{
			return;
		}
        //删除掉不需要的view
        this.lastScrollX = getScrollX();
        // Math.abs folds the small negative offsets of left overscroll, such as -80/1000 = 0, onto
        // page 0.
        int pageId = Math.abs(lastScrollX / galleryWidth);
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            // Children must be BitmapImageView instances, since they are cast here to release
            // their bitmaps.
            BitmapImageView view = (BitmapImageView) getChildAt(i);
            if(null != view)
            {
                int pageIndex = (Integer) view.getTag();
                // Only the page under the scroll offset and its two neighbours stay attached; the
                // others are removed, their bitmaps released, and their views pooled.
                if(pageIndex != pageId && pageIndex != pageId - 1 && pageIndex != pageId + 1)
                {
                    removeViewInLayout(view);
                    view.releaseBitmap();
                    recycledViews.add(view);
                }
            }
        }

        int pageIndex = Math.abs(lastScrollX / galleryWidth);
		ensurePageAt(pageIndex);
		if (pageIndex - 1 >= 0)
		{
			ensurePageAt(pageIndex - 1);
		}
		if (pageIndex + 1 < adapter.getCount())
		{
			ensurePageAt(pageIndex + 1);
		}

		final int childCount2 = getChildCount();
		for (int i = 0; i < childCount2; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != View.GONE)
			{
                int index = (Integer) child.getTag();
                // Each page is placed one window width apart, shifted by the scroll offset.
                int childLeft = index * galleryWidth - lastScrollX;
                int childRight = index * galleryWidth - lastScrollX + galleryWidth;
				child.layout(childLeft, 0, childRight, galleryHeight);
			}
		}
	}

	private void ensurePageAt(int whichPage)
	{
		final int childCount = getChildCount();
		ImageView targetImage = null;
		for(int i=0; i<childCount; i++)
		{
			final ImageView child = (ImageView)getChildAt(i);
			if (child == null)
			{
				continue;
		    }
		    if((Integer)child.getTag() == whichPage)
		    {
		    	targetImage = child;
				break;
		    }
		}
	    // If the page wasn't found, make it.
	    if (targetImage == null)
	    {
	    	// The adapter receives the first pooled view to reuse, or null when the pool is empty.
	    	targetImage = (ImageView)adapter.getView(whichPage, recycledViews == null || recycledViews.size() == 0 ?
                    null : recycledViews.removeFirst(), this);
	        // The view is added without requesting another layout, because this runs during
	        // onLayout. For the same reason it is measured here, after onMeasure has already run.
	        addViewInLayout(targetImage, 0, new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

            targetImage.measure(
                MeasureSpec.makeMeasureSpec(galleryWidth, MeasureSpec.EXACTLY),  // Width
                MeasureSpec.makeMeasureSpec(galleryHeight, MeasureSpec.EXACTLY));
	    }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = 0;

		// Calculate the width
        switch (widthMode)
        {
            case MeasureSpec.UNSPECIFIED:
                // With no parent limit, the size falls back to the gallery window size.
                widthSize = galleryWidth;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
            default:
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = 0;

        // Calculate the height
        switch (heightMode)
        {
            case MeasureSpec.UNSPECIFIED:
                heightSize = galleryHeight;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
            default:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }

        // Store the measured dimensions for this view
        setMeasuredDimension(widthSize, heightSize);
        // Children are as wide and as tall as the gallery
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
        	View child = getChildAt(i);
            // Every page is measured to exactly the window size, whatever space the parent gives.
            child.measure(MeasureSpec.makeMeasureSpec(galleryWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(galleryHeight, MeasureSpec.EXACTLY));
        }
	}

	@Override
	public void computeScroll()
	{
		// Each fling frame moves the scroll and relayouts, so pages near the new offset are loaded
		// while moving.
		if (scroller.computeScrollOffset())
		{
			lastScrollX = scroller.getCurrX();
			scrollTo(lastScrollX, 0);
			requestLayout();
			postInvalidate();
		}
	}

    public void reset()
    {
        adapter.clear();
        recycledViews.clear();

        int childCount2 = getChildCount();
        for (int i = 0; i < childCount2; i++) {
            // Always takes index 0, because each removal shifts the next child down; the count was
            // read before the loop started.
            View child = getChildAt(0);
            if (child != null) {
                removeViewInLayout(child);
                ((BitmapImageView)child).releaseBitmap();
            }
        }
    }

    private void startTween()
    {
        if (this.tweener == null)
        {
            this.tweener = new TweenAnimator(300, this);
        }
        // Stopping first makes a running tween restart, so onTweenStarted captures the current
        // transform as the new start.
        this.tweener.stop();
        this.tweener.start();
    }

    /**
     * Distance between the first two pointers, or 0 with fewer than two.
     */
    private static float pinchDistance(MotionEvent event)
    {
        float distance = 0;
        if(event.getPointerCount() >= 2)
        {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        }

        return distance;
    }

    /**
     * Angle of the line from the second pointer to the first, in degrees from atan2, or 0 with
     * fewer than two pointers.
     */
    private static float pinchAngle(MotionEvent event)
    {
        float degrees = 0;
        if(event.getPointerCount() >= 2)
        {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            degrees = (float) Math.toDegrees(Math.atan2(y, x));
        }

        return degrees;
    }

    private static void midpoint(PointF point, MotionEvent event)
    {
        // With fewer than two pointers, the point keeps its old value.
        if(event.getPointerCount() >= 2)
        {
            point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }
    }

    @Override
    public void onTweenValueChanged(float value)
    {
        // Linear easing from start to end: a value of 0 gives the start values and 1 gives the end
        // values.
        value = 1 - value;
        translateX = tweenEndX + (tweenStartX - tweenEndX) * value;
        translateY = tweenEndY + (tweenStartY - tweenEndY) * value;
        // Focus moves with the shift, so rotation stays centred on the moved page.
        focus.x = translateX + pivot.x;
        focus.y = translateY + pivot.y;

        rotation = tweenEndRotation + (tweenStartRotation - tweenEndRotation) * value;
        scale = tweenEndScale + (tweenStartScale - tweenEndScale) * value;
        updateBackgroundAlpha();
        postInvalidate();
    }

    @Override
    public void onTweenStarted()
    {
        tweenStartScale = scale;
        // Rotation is folded to within 360, and values below -180 are lifted by a full turn; for
        // example, -270 becomes 90.
        tweenStartRotation = rotation % 360;
        tweenStartX = translateX;
        tweenStartY = translateY;
        if (tweenStartRotation < -180)
        {
            tweenStartRotation += 360;
        }
    }

    @Override
    public void onTweenFinished()
    {
        //重置
        tweenEndX = tweenEndY = tweenEndRotation = 0;
        tweenEndScale = 1;
        touchState = TOUCH_STATE_REST;
        // Shrinking to the rect ends the screen, so the context must be an Activity.
        if(this.exiting || scaleMode == SCALEMODE_FIT_FIX)
        {
            ((Activity)getContext()).finish();
        }
    }

    /**
     * Whether the exit closes into the image rect of the gallery data; otherwise into the window
     * centre.
     */
    protected boolean exitsToImageRect()
    {
        // Overridable; returning false makes startExit zero the rect offsets, so the page shrinks
        // toward the window centre instead.
        return true;
    }

    private void statPageIndexChange(int pageIndex)
    {
        // Fires only when the page actually changes.
        if(currentPageIndex != pageIndex)
        {
            if(null != pageChangeListener)
            {
                pageChangeListener.onPageChange(this.galleryData, this.galleryId, pageIndex);
            }
        }
    }

    /**
     * Broadcast action and extra keys sent by applyScaleMode when the page shrinks onto the image
     * rect.
     */
    private static final String ACTION_SCROLL_GALLERY = "com.dangdang.reader.scrollgallery";
    private static final String KEY_PAGE_INDEX       = "keyGalleryPageIndex";
    private static final String KEY_GALLERY_ID       = "keyGalleryId";
    public interface GalleryPageChangeListener
    {
        /**
         * Called from snapToPage and scrollToPage with the new page index.
         */
        void onPageChange(GalleryData galleryData, int galleryId, int pageIndex);
    }

    public interface ScaleModeChangeListener
    {
        /**
         * Receives one of the private mode values: 0 for fit to rect, 1 for full width, 2 for free
         * scroll.
         */
        void onScaleModeChange(int scaleMode);
    }
}
