/*
 * Lays out page views from an adapter around the current page, and moves them in response to
 * drags, flings, pinch and double-tap zoom, and stepwise paging calls. Gestures, the scroller and
 * zoom steps only change scale and the pending offsets and then request a layout. onLayout applies
 * those offsets to the current page, moves currentPage when the page has slid past the centre,
 * recycles views that are far away, and then places the neighbours next to it. Zoom animations
 * arrive as 10 ms handler messages. Reaching the edge of the loaded part asks the
 * PartComicsController to load the adjacent chapter.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.Toast;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.format.pdf.BasePdfPageView;
import com.dangdang.reader.dread.format.pdf.PdfPageView;
import com.dangdang.reader.dread.format.pdf.PdfViewController;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageRect;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Adapter pages are laid out around currentPage in one of two modes: mode 0 is a vertical strip
 * with up to four pages on each side, and mode 1 is side by side with one page on each side. The
 * adapter's start and end page indexes bound every page index used here (a PartComicsAdapter's
 * part, or all pages of another adapter, as the PDF and comics readers give). run() is posted to
 * itself to step the scroller one frame at a time.
 */
public abstract class BasePartComicsReaderView extends AdapterView<Adapter>
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, PdfPageView, Runnable
{
    /**
     * Kept for the Activity cast in setOrientation and for the edge-of-book toasts.
     */
    private Context context;

    /**
     * Index of the page that onLayout places first; every other page is positioned relative to it.
     * advancePage and setCurrentPage change it and tell the controller.
     */
    protected int currentPage;
    /**
     * User zoom that measureChild multiplies into the fitted page size, so 1.0 means the page fits
     * the view. onScale keeps it within 0.7 to 7.5, and onScaleEnd animates it back into 1 to 5.
     */
    float scale;
    /**
     * With value 1, measureChild fits page width in both modes; with any other value, side-by-side
     * mode fits height instead. setOrientation stores it.
     */
    int orientation;
    /**
     * Screen size is used instead of the view size for the vertical centre test and anchoring;
     * setOrientation refreshes it from the window metrics.
     */
    protected int screenWidth;
    protected int screenHeight;
    
    /**
     * Screen point that each handler zoom step holds still; setScale fills it in before scheduling
     * the steps.
     */
    private Point scaleFocus;

    /**
     * Space between neighbouring pages, used both when stacking and when placing pages side by
     * side; being static, it is shared by every instance.
     */
    private static int pageGap = 0;

    /**
     * Delivers the timed zoom steps that setScale queues.
     */
    private Handler handler;

    private Adapter adapter;
    /**
     * Displacement gathered since the last layout from onScroll, run, onScale and the zoom
     * handler. onLayout adds it to the current page's position and then resets it to zero.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Scroller position at the previous frame, so run adds only the change since that frame. It is
     * zeroed before each startScroll or fling, because those start from (0,0).
     */
    private int lastScrollY;
    private int lastScrollX;
    /**
     * Live page views, keyed by page index rather than child order.
     */
    protected SparseArray<View> childViews;

    /**
     * Views taken out of the layout; getOrCreateChild hands the oldest one back to the adapter as
     * the view to reuse.
     */
    private LinkedList<View> recycleViews;
    /**
     * Reused by the vertical centre test so that onLayout does not allocate a Rect on every pass.
     */
    private Rect hitRect;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private Scroller scroller;

    /**
     * True from onScaleBegin until a pinch ends inside 1 to 5, or until the last animated zoom
     * step. While it is set, onTouchEvent passes only ACTION_UP to the gesture detector, and
     * double taps are ignored.
     */
    protected boolean scaling;
    /**
     * True while setScale's stepped animation runs; onTouchEvent then ignores everything except
     * ACTION_UP.
     */
    protected boolean animatingScale;
    /**
     * While set, and the page is no wider than the view, onLayout centres the page horizontally.
     * Only the last animated zoom step clears it.
     */
    private boolean pinchActive;
    protected boolean loaded;

    /**
     * Set when a touch stops a running scroll. The next vertical smartMove call clears it instead
     * of scrolling.
     */
    private boolean flingInterrupted;

    /**
     * True from ACTION_DOWN until snapToPage. While it is set, onLayout corrects only the cross
     * axis, and a finished scroller does not trigger page alignment in run.
     */
    private boolean touchDown;

    /**
     * Changed only through changeDisplayMode, which also replaces the scroller.
     */
    protected int currentDisplayMode;
    /**
     * Number of earlier neighbours placed in the last layout pass; reset at the start of each
     * pass.
     */
    private int extraLayoutCount = 0;

    /**
     * When set, the next onLayout discards every child view and rebuilds around currentPage from
     * zero offsets. gotoPage and resetLayout set it.
     */
    private boolean relayoutPending;
    /**
     * One-shot flag set when switching to vertical mode; the next layout puts the current page's
     * top at y = 0.
     */
    private boolean alignTopOnLayout = false;
    
    /**
     * True while a double-tap zoom is animating, so snapToPage waits for the final step.
     */
    boolean zooming = false;

    /**
     * Receives page-change notices and is asked whether the menu is open. notifyMoveToChild calls
     * it without a null check, so it must be set before pages change.
     */
    protected ReaderViewTapListener tapListener;
    
    /**
     * Receives the scale callbacks and the bitmap requests. The chapter methods cast it to
     * PartComicsController.
     */
    protected PdfViewController controller;
    
    /**
     * Used to record double-tap zooms.
     */
    private DDStatisticsService statisticsService;


    /**
     * Every constructor starts at unit zoom, orientation 1 and display mode 0 before initView
     * creates the helpers.
     */
    public BasePartComicsReaderView(Context context)
    {
        super(context);
        this.scale = 1.0f;
        this.orientation = 1;
        currentDisplayMode = 0;
        initView(context);
    }

    public BasePartComicsReaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.scale = 1.0f;
        this.orientation = 1;
        currentDisplayMode = 0;
        initView(context);
    }

    public BasePartComicsReaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.scale = 1.0f;
        this.orientation = 1;
        currentDisplayMode = 0;
        initView(context);
    }

    /**
     * Creates the detectors and the scroller from the application context. It reads the screen
     * size from DRUiUtility; setOrientation later replaces that size with the window metrics.
     */
    private void initView(Context context)
    {
        this.context = context;
        Context appContext = context.getApplicationContext();

        childViews = new SparseArray<View>(5);
        recycleViews = new LinkedList<View>();

        gestureDetector = new GestureDetector(appContext, this);
        // Double-tap events go to this view as well, through onDoubleTap.
        gestureDetector.setOnDoubleTapListener(this);
        scaleDetector = new ScaleGestureDetector(appContext, this);
        // This accelerate-interpolated scroller serves vertical mode; changeDisplayMode builds a
        // new one for each mode switch.
        scroller = new Scroller(appContext, new AccelerateInterpolator());

        // The handler holds the view weakly, so queued zoom steps do not keep it reachable, and
        // steps that arrive after it is collected are dropped.
        this.handler = new ReaderHandler(this);

        float density = DRUiUtility.getDensity();
        if (density > 0)
        {
            pageGap = (int) (0.0f * density);
        }
        screenWidth = DRUiUtility.getScreenWith();
        screenHeight = DRUiUtility.getScreenHeight();
        
        hitRect = new Rect();
        statisticsService = DDStatisticsService.getDDStatisticsService(getContext().getApplicationContext());
    }

    /** Set once the view has left its window; late page bitmaps are then dropped. */
    protected boolean destroyed;

    /**
     * Sets destroyed so subclasses can discard late page results, and releases both gesture
     * detectors.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        destroyed = true;
        this.gestureDetector = null;
        this.scaleDetector = null;
    }

    /**
     * Skipped during a double-tap zoom or while scale is outside 1 to 5; in both cases the running
     * zoom animation calls this again on its last step. Otherwise it unlocks dragging, ends the
     * touch and, if no scroll is running, starts a snap that brings the current page's edges back
     * into bounds, then posts page alignment.
     */
    private void snapToPage()
    {
        if (!this.zooming && !(this.scale > 5.0F) && !(this.scale < 1.0F))
        {
            this.scrollLocked = false;
            this.touchDown = false;
            View child = this.childViews.get(this.currentPage);
            if (child != null && this.scroller.isFinished())
            {
                startSnapScroll(child);
                postAlignPage(child);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The 0xFF mask is MotionEvent.ACTION_MASK. It strips the pointer index, so a second
        // finger's down or up is not mistaken for another action code.
        int action = 0xFF & event.getAction();
        if (this.animatingScale)
        {
            // During an animated zoom, only the lift reaches the gesture detector, so drags and
            // flings cannot move the pages mid-animation.
            if (action == MotionEvent.ACTION_UP)
            {
                this.gestureDetector.onTouchEvent(event);
            }
        }
        else
        {
            // The scale detector only sees events while two or more fingers are down.
            if (event.getPointerCount() > 1)
            {
                this.scaleDetector.onTouchEvent(event);
            }
            // While pinching, scroll and fling events are held back; ACTION_UP still goes through
            // so the gesture detector can finish its sequence.
            if (!this.scaling || action == MotionEvent.ACTION_UP)
            {
                this.gestureDetector.onTouchEvent(event);
            }

            if (action == MotionEvent.ACTION_DOWN)
            {
                this.touchDown = true;
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                // A lift may leave the page partly off screen; snapToPage pulls it back unless a
                // zoom is in progress.
                snapToPage();
            }
            // Relayout after every event, so offsets that onScroll added show at once.
            requestLayout();
        }
        return true;
    }

    /**
     * Re-measures each child through measureChild so that its size follows the current view size
     * and scale.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            measureChild(child);
        }
    }

    private void measureChild(View child)
    {
        // Two zero specs are UNSPECIFIED on both axes, which gives the page's natural size for
        // computing the fit factor.
        child.measure(0, 0);
        
         // 根据适应策略，决定根据宽度还是高度缩放
        float scaleFactor = (float)getWidth() / child.getMeasuredWidth();
        // Orientation 1 always fits width; otherwise side-by-side mode fits height and vertical
        // mode fits width. Example: view 1080 wide, natural page 540x800, scale 1.5 gives factor
        // 2.0 and a child of 1620x2400.
        if (orientation != 1)
        {
            if (currentDisplayMode == 1)
            {
                scaleFactor = getHeight() / (float) child.getMeasuredHeight();
            }
            else
            {
                scaleFactor = (float) getWidth() / (float) child.getMeasuredWidth();
            }
        }

        int childWidth = (int) (child.getMeasuredWidth() * scaleFactor * this.scale);
        int childHeight = (int) (child.getMeasuredHeight() * scaleFactor * this.scale);
        // 0x40000000 is MeasureSpec.EXACTLY, so the child is forced to exactly the scaled size;
        // that size must fit below the mode bits.
        child.measure(0x40000000 | childWidth, 0x40000000 | childHeight);
    }

    /**
     * Margin that centres the child on each axis, or 0 on an axis where the child fills the view.
     * Example: view 1080x1920 and child 900x2000 give (90, 0).
     */
    private Point getCenteredOffset(View child)
    {
        int x = Math.max((getWidth() - child.getMeasuredWidth()) / 2, 0);
        int y = Math.max((getHeight() - child.getMeasuredHeight()) / 2, 0);
        return new Point(x, y);
    }

    /**
     * Returns 1 for a leftward fling, 2 for rightward, 3 for upward and 4 for downward, judged by
     * the larger velocity component. Equal magnitudes, including no velocity at all, give 0.
     */
    private static int getFlingDirection(float velocityX, float velocityY)
    {
        float absX = Math.abs(velocityX);
        float absY = Math.abs(velocityY);
        if (absX > absY)
        {
            return velocityX > 0f ? 2 : 1;
        }
        if (absY > absX)
        {
            return velocityY > 0f ? 4 : 3;
        }
        return 0;
    }
    
    
    /**
     * Set by onScaleBegin so drags and flings are ignored during a pinch or an animated zoom;
     * snapToPage clears it.
     */
    private boolean scrollLocked;
    
    /**
     * Returns the cached view for the page index, or has the adapter build one, reusing the oldest
     * recycled view. The new view is inserted at the given child position without requesting a
     * layout, recorded under its page index, and measured at once so the current layout pass can
     * use its size.
     */
    public View getOrCreateChild(int index, int requestPosition)
    {
        View child = this.childViews.get(index);
        if (child == null)
        {
            View newView = this.adapter.getView(index, this.recycleViews.size() == 0 ? null : this.recycleViews.removeFirst(), this);

            LayoutParams params = newView.getLayoutParams();
             if (params == null)
             {
                 // The adapter may return a view without params; wrap-content is enough because
                 // measureChild sets the real size.
                 params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                         LayoutParams.WRAP_CONTENT);
             }
             
             addViewInLayout(newView, requestPosition, params, true);
             this.childViews.append(index, newView);
             
             measureChild(newView);
             
             Float.valueOf(this.scale);
             
             child = newView;
        }
        return child;
    }

    /**
     * Requires tapListener to be set.
     */
    private void notifyMoveToChild(int currentPage)
    {
        tapListener.onMoveToChild(currentPage);
    }


    /**
     * Posting delays ClearPagesRunnable until after the current layout pass.
     */
    private void postAlignPage(View view)
    {
        post(new ClearPagesRunnable(this, view));
    }

    /**
     * Posts RemoveHqRunnable for the page being left, to run after this layout pass.
     */
    private void postPrepareChild(View view)
    {
        post(new RemoveHqRunnable(this, view));
    }

    /**
     * Returns the range of horizontal and vertical shifts that keep the rectangle covering the
     * view: left and right bound the x shift, top and bottom the y shift. When the rectangle is
     * smaller than the view on an axis, both bounds are the centring shift. Example: view width
     * 1080, rect from 100 to 900 gives dx 180 and maxDx -100, so both bounds are 40, leaving 140
     * px on each side.
     */
    private Rect clampRect(int left, int top, int right, int bottom)
    {
        int dx = getWidth() - right;
        int maxDx = -left;
        
        int dy = getHeight() - bottom;
        int maxDy = -top;
        
        int dx1, dx2;
        if (dx > maxDx)
        {
            dx1 = (dx + maxDx) / 2;
            dx2 = dx1;
        }
        else
        {
            dx1 = dx;
            dx2 = maxDx;
        }
        
        int dy1, dy2;
        if (dy > maxDy)
        {
            dy1 = (dy + maxDy) / 2;
            dy2 = dy1;
        }
        else
        {
            dy1 = dy;
            dy2 = maxDy;
        }
        
        return new Rect(dx1, dy1, dx2, dy2);
    }

    /**
     * The child's laid-out bounds plus the pending drag, converted into the shift range by
     * clampRect.
     */
    private Rect getViewRect(View child)
    {
        int left = child.getLeft() + this.offsetX;
        int top = child.getTop() + this.offsetY;
        int right = child.getLeft() + child.getMeasuredWidth() + this.offsetX;
        int bottom = child.getTop() + child.getMeasuredHeight() + this.offsetY;

        return clampRect(left, top, right, bottom);
    }

    /**
     * Picks the shift within the range that is closest to zero, which is the smallest move that
     * brings the page back into bounds. Examples: a range of -820..100 gives 0 (no move), 40..40
     * gives 40, and -300..-50 gives -50.
     */
    private static Point clampPoint(Rect rect)
    {
        return new Point(Math.min(Math.max(0, rect.left), rect.right), Math.min(Math.max(0, rect.top), rect.bottom));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Reused as a yes/no flag in two separate checks below.
        int browseIndex = 0;

        View view = childViews.get(currentPage);
        
        // Normal pass: first decide whether the drag has moved the current page far enough to
        // change currentPage.
        if (!relayoutPending)
        {
            if (view != null)
            {
                Point offset = getCenteredOffset(view);
                if (currentDisplayMode == 1)
                {
                    // Side view
                    browseIndex = (view.getLeft() + view.getMeasuredWidth() + offset.x + pageGap / 2 + offsetX) < this
                            .getWidth() / 2 ? 1 : 0;
                    // Forward check: the page's right edge, with its centring margin, half the gap
                    // and the drag, has moved left of the view centre. Example: width 1080, page
                    // at 0..1080, no margin, offsetX -600 gives 480 < 540, so the view moves to
                    // the next page unless this is the part's last page.
                    if (browseIndex != 0 && currentPage + 1 <= endPageIndex())
                    {
                        postPrepareChild(view);
                        // Reposting run keeps a scroll going across the page change, and once the
                        // scroller is idle it aligns the new current page.
                        post(this);
                        advancePage();
                        notifyMoveToChild(currentPage);
                    }
                    // Backward check: the page's left edge, less its margin and half the gap, has
                    // been pushed to or right of the view centre.
                    browseIndex = (view.getLeft() - offset.x - pageGap / 2 + offsetX) >= this.getWidth() / 2 ? 1 : 0;
                    if (browseIndex != 0 && currentPage > startPageIndex())
                    {
                        postPrepareChild(view);
                        post(this);
                        setCurrentPage(currentPage - 1);
                        // Keeps currentPage from dropping below the part's first page.
                        currentPage = currentPage < startPageIndex() ? startPageIndex() : currentPage;
                        notifyMoveToChild(currentPage);
                    }
                }
                else
                {
                    // vertical mode: track the page under the screen centre
                    view.getHitRect(hitRect);
                    // The pending drag is applied, and the bottom is extended by the gap so that a
                    // centre falling in the gap counts for the page above.
                    hitRect.top += offsetY;
                    hitRect.bottom += pageGap + offsetY;
                    // The test point is the screen centre, not the view centre.
                    if (!hitRect.contains(screenWidth / 2, screenHeight / 2))
                    {
                        // The whole current page lies above the centre, so later pages are
                        // scanned.
                        if (hitRect.bottom <= screenHeight / 2)
                        {
                            // forward a page
                            for (int childIndex = currentPage + 1; childIndex <= currentPage + childViews.size(); childIndex++)
                            {
                                // Advances once for each cached page scanned, stopping at the page
                                // that holds the centre; advancePage stops at the part's end.
                                View child = childViews.get(childIndex);
                                if (child != null)
                                {
                                    child.getHitRect(hitRect);
                                    hitRect.top += offsetY;
                                    hitRect.bottom += pageGap + offsetY;
                                    boolean contain = hitRect.contains(screenWidth / 2, screenHeight / 2);
                                    advancePage();
                                    if (contain) break;
                                }
                            }
                        }
                        else
                        {
                            // backward a page
                            if (currentPage > startPageIndex())
                            {
                                // Mirror of the forward scan, moving backwards, and only when an
                                // earlier page exists in the part.
                                for (int childIndex = currentPage - 1; childIndex >= currentPage - childViews.size(); childIndex--)
                                {
                                    View child = childViews.get(childIndex);
                                    if (child != null)
                                    {
                                        child.getHitRect(hitRect);
                                        hitRect.top += offsetY;
                                        hitRect.bottom += pageGap + offsetY;
                                        boolean contain = hitRect.contains(screenWidth / 2, screenHeight / 2);
                                        // Jumps straight to the scanned index and then clamps it
                                        // to the part's first page.
                                        setCurrentPage(childIndex);
                                        currentPage = currentPage < startPageIndex() ? startPageIndex() : currentPage;
                                        if (contain) break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // remove not displayed views
            int[] indexes = new int[childViews.size()];
            // Keys are copied first, because removing entries while walking the SparseArray by
            // position would shift the positions.
            for (int i = 0; i < indexes.length; i++)
            {
                indexes[i] = childViews.keyAt(i);
            }
            // Pages kept: 4 on each side in vertical mode and 1 in side-by-side mode. For example,
            // current page 10 in vertical mode keeps 6 to 14; every other view is released,
            // recycled and removed.
            int indexTemp = currentDisplayMode == 0 ? 4 : 1;
            for (int i = 0; i < indexes.length; i++)
            {
                int index = indexes[i];
                if (!(index >= currentPage - indexTemp && index <= currentPage + indexTemp))
                {
                    View staleView = childViews.get(index);
                    onViewDetached(staleView);
                    recycleViews.add(staleView);
                    removeViewInLayout(staleView);
                    childViews.remove(index);
                }
            }
        }
        else
        {
            // Rebuild pass: offsets are dropped and every view is detached and recycled. The map
            // is cleared only after the loop so the positional walk stays valid, and run is posted
            // to resume any scroll.
            relayoutPending = false;
            offsetX = 0;
            offsetY = 0;
            for (int i = 0; i < childViews.size(); i++)
            {
                view = childViews.valueAt(i);
                onViewDetached(view);
                recycleViews.add(view);
                removeViewInLayout(view);
            }
            this.childViews.clear();
            post(this);
        }

        // The flag now means the current page had no view, so a freshly created page is centred
        // instead of continuing from an earlier position.
        browseIndex = childViews.get(currentPage) == null ? 1 : 0;
        extraLayoutCount = 0;
        // center child view
        view = getOrCreateChild(currentPage, 0);
        Point cur_po = getCenteredOffset(view);
        int left = 0;
        int top = 0;
        if (browseIndex != 0)
        {
            left = cur_po.x;
            top = cur_po.y;
        }
        else
        {
            // An existing page keeps its last position, moved by the pending drag.
            left = view.getLeft() + offsetX;
            top = view.getTop() + offsetY;
        }

        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        // While a finger is down or the scroller runs, only the cross axis is corrected, and only
        // for a page no taller than the view. That leaves the reading axis free for dragging into
        // neighbours.
        if (touchDown || !this.scroller.isFinished())
        {
            if (view.getMeasuredHeight() <= getHeight())
            {
                Point cou = clampPoint(getViewRect(view));
                if (currentDisplayMode == 1)
                {
                    top += cou.y;
                    bottom += cou.y;
                }
                else
                {
                    left += cou.x;
                    right += cou.x;
                }
            }
        }
        else
        {
            // At rest, x is always pulled into range, but y only in side-by-side mode; in vertical
            // mode y is left to the anchoring below.
            Point cot = clampPoint(clampRect(left, top, right, bottom));
            left += cot.x;
            right += cot.x;
            if (currentDisplayMode == 1)
            {
                top += cot.y;
                bottom += cot.y;
            }
        }
        
        if (currentDisplayMode == 0)
        {
            // Moves the page so its top is at 0, keeping its height.
            if (alignTopOnLayout)
            {
                alignTopOnLayout = false;
                bottom -= top;
                top = 0;
                bottom += 0;
            }
            
            // Adds up the heights of the pages below, using the current page's height for any page
            // not yet created, and stops once the screen is filled. If the part ends before that,
            // the current page is pushed down so the last page ends at the screen bottom. Example:
            // screen 1920, bottom 600, one 800 px page after it: the total is 1400, so the bottom
            // becomes 1120.
            int height = bottom;
            // forward anchor
            for (int i = currentPage + 1; i <= endPageIndex(); i++)
            {
                View child = childViews.get(i);
                if (child == null)
                {
                    child = view;
                }
                height += child.getMeasuredHeight() + pageGap;
                if (height >= screenHeight) break;
            }
            if (height < screenHeight)
            {
                bottom = screenHeight - (height - bottom);
                top = bottom - view.getMeasuredHeight();
            }

            // backward anchor
            int remainTop = top;
            // Subtracts the earlier pages' heights from the current top. Space left over means the
            // part's start was reached with a gap above it, so the page moves up by that amount.
            // Example: top 500 and one earlier 300 px page leave 200, so the top becomes 300 and
            // the first page sits at 0.
            for (int i = currentPage - 1; i >= startPageIndex(); i--)
            {
                View child = childViews.get(i);
                if (child == null)
                {
                    child = view;
                }
                remainTop -= child.getMeasuredHeight() + pageGap;
                if (remainTop <= 0) break;
            }
            if (remainTop > 0)
            {
                top -= remainTop;
                bottom = top + view.getMeasuredHeight();
            }

            // A left edge inside the screen is pinned to 0, then a right edge inside the screen is
            // pushed to the screen's right edge. For a page narrower than the screen, the second
            // shift wins.
            if (left > 0)
            {
                right -= left;
                left = 0;
                right += 0;
            }
            
            if (right < screenWidth)
            {
                left += screenWidth - right;
                right += screenWidth - right;
            }
        }

        // Below unit zoom, or while zooming a page that fits the width, horizontal centring
        // overrides the placement above.
        if (this.scale < 1.0f || (this.pinchActive && getWidth() >= view.getMeasuredWidth()))
        {
            left = (getWidth() - view.getMeasuredWidth()) / 2;
            right = left + view.getMeasuredWidth();
        }
        // The drag is now part of the current page's position.
        this.offsetY = 0;
        this.offsetX = 0;
        view.layout(left, top, right, bottom);

        // The current page's top and bottom are kept so side-by-side neighbours can be centred on
        // it vertically.
        int currentBottom = bottom;
        int currentTop = top;
        int height = currentTop;
        if (currentPage > startPageIndex())
        {
            if (currentDisplayMode == 1)
            {
                extraLayoutCount++;
                // The previous page goes first in child order and sits left of the current page,
                // separated by the gap and both pages' centring margins, and centred on it
                // vertically.
                View prevView = getOrCreateChild(currentPage - 1, 0);
                Point point = getCenteredOffset(prevView);
                int dx = (point.x + pageGap + cur_po.x);
                prevView.layout(left - prevView.getMeasuredWidth() - dx, (currentBottom + currentTop - prevView.getMeasuredHeight()) / 2,
                        left - dx, (currentBottom + currentTop + prevView.getMeasuredHeight()) / 2);
            }
            else
            {
                // Stacks up to four earlier pages upward, each ending one gap above the top of the
                // page below it, and stops at the part's first page.
                View prevView = view;
                for (int i = 1; prevView != null && i <= 4; i++)
                {
                    if (currentPage - i >= startPageIndex())
                    {
                        extraLayoutCount++;
                        height = prevView.getTop(); // 当前张的上边
                        prevView = getOrCreateChild(currentPage - i, 0);
                        prevView.layout(left, height - pageGap - prevView.getMeasuredHeight(), left + prevView.getMeasuredWidth(), height
                                - pageGap);
                    }
                    else
                    {
                        prevView = null;
                    }
                }
            }
        }

        // The variable now holds the next page index.
        height = currentPage + 1;

        if (height <= endPageIndex())
        {
            if (currentDisplayMode == 1)
            {
                int dx = cur_po.x + pageGap;
                // The next page is appended at the end of child order and placed right of the
                // current page with matching margins and vertical centring.
                view = getOrCreateChild(currentPage + 1, getChildCount()); // 下一张
                Point point = getCenteredOffset(view);
                dx = dx + point.x;
                view.layout(right + dx, (currentBottom + currentTop - view.getMeasuredHeight()) / 2, right
                        + view.getMeasuredWidth() + dx, (currentTop + currentBottom + view
                        .getMeasuredHeight()) / 2);
            }
            else
            {
                // Stacks up to four later pages downward from the previous page's bottom, stopping
                // at the part's last page.
                for (int i = 1; view != null && i <= 4; i++)
                {
                    if (currentPage + i <= endPageIndex())
                    {
                        height = view.getBottom();
                        view = getOrCreateChild(currentPage + i, 0);
                        view.layout(left, height + pageGap, left + view.getMeasuredWidth(), height + pageGap + view.getMeasuredHeight());
                    }
                    else
                    {
                        view = null;
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * A touch during a running scroll stops it where it is and records that, so the next vertical
     * smartMove call is swallowed.
     */
    public boolean onDown(MotionEvent e)
    {
        if (!this.scroller.isFinished())
        {
            this.flingInterrupted = true;
            this.scroller.forceFinished(true);
        }
        return true;
    }

    public void onShowPress(MotionEvent e)
    {
    }

    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    /**
     * The distances are the previous position minus the new one, so subtracting moves the content
     * with the finger. The int casts drop fractions of a pixel.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if(!this.scrollLocked)
        {
            this.offsetX = (int) (this.offsetX - distanceX);
            this.offsetY = (int) (this.offsetY - distanceY);
            requestLayout();
        }
        return true;
    }

    public void onLongPress(MotionEvent e)
    {
    }

    /**
     * Depending on direction and mode, a fling either snaps to a neighbour, asks for an adjacent
     * chapter, or hands the velocity to the scroller within the page's allowed shift range. run
     * then applies the scroller's motion.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if(!this.scrollLocked)
        {
            View v = this.childViews.get(this.currentPage);
            if (v != null)
            {
                Rect viewRect = getViewRect(v);
                int fling = getFlingDirection(velocityX, velocityY);
                switch (fling)
                {
                    case 1:
                        // In side-by-side mode, a leftward fling on the part's last page may load
                        // the next chapter.
                        if (currentDisplayMode == 1) checkLoadNextChapter();

                        // A non-negative minimum shift means the page's right edge is already at
                        // or left of the view's right edge, so the next page, if cached, is
                        // snapped into place.
                        if (viewRect.left >= 0)
                        {
                            View newView = this.childViews.get(this.currentPage + 1);
                            if (newView != null)
                            {
                                startSnapScroll(newView);
                                return true;
                            }
                        }
                        break;
                    case 2:
                        if (currentDisplayMode == 1) checkLoadPrevChapter();

                        // A maximum shift of zero or less means the page's left edge is visible,
                        // so the previous page is snapped in instead.
                        if (viewRect.right <= 0)
                        {
                            View newView = this.childViews.get(this.currentPage - 1);
                            if (newView != null)
                            {
                                startSnapScroll(newView);
                                return true;
                            }
                        }
                        break;
                    case 3:
                        // In vertical mode, only up and down flings check the chapter edges.
                        if (currentDisplayMode == 0) checkLoadNextChapter();
                        break;
                    case 4:
                        if (currentDisplayMode == 0) checkLoadPrevChapter();
                        break;
                }
                this.lastScrollX = 0;
                this.lastScrollY = 0;

                // The shift range is widened by 100 px on every side, so a fling starts only when
                // the page is near its allowed range.
                Rect r = new Rect(viewRect);
                r.inset(-100, -100);

                // Side-by-side mode: the fling is bounded by the allowed shift range, so the page
                // cannot fly past its edges.
                if (currentDisplayMode == 1)
                {
                    boolean condition;
                    switch (fling)
                    {
                        case 0:
                            condition = viewRect.contains(0, 0);
                            break;
                        case 1:
                            condition = viewRect.left <= 0;
                            break;
                        case 2:
                            condition = viewRect.right >= 0;
                            break;
                        case 3:
                            condition = viewRect.top <= 0;
                            break;
                        case 4:
                            condition = viewRect.bottom >= 0;
                            break;
                        default:
                            // getFlingDirection returns only 0 to 4, so this default never runs.
                            throw new NoSuchElementException();
                    }
                    if (condition && r.contains(0, 0))
                    {
                        this.scroller.fling(0, 0, (int) velocityX, (int) velocityY,
                                viewRect.left, viewRect.right, viewRect.top, viewRect.bottom);
                        post(this);
                    }
                }
                else
                {
                    // Vertical mode: motion is on Y only, at 1.2 times the velocity. The limits
                    // assume every page has the current page's height plus the gap, over all
                    // adapter pages.
                    int totalHeight = -((adapter.getCount() - 1) * v.getMeasuredHeight() + (adapter.getCount() - 1) * pageGap);
                    this.scroller.fling(0, 0, 0, (int) (1.2f * velocityY), 0, 0, totalHeight,
                            (adapter.getCount() - 1) * v.getMeasuredHeight() + (adapter.getCount() - 1) * pageGap);
                    post(this);
                }
            }
        }
        return true;
    }

    /**
     * Animates the smallest shift that brings the view into bounds over 400 ms. Nothing starts
     * when no shift is needed, and in vertical mode it starts no scroll at all.
     */
    private void startSnapScroll(View newView)
    {
        Point snapPoint = clampPoint(getViewRect(newView));
        if (snapPoint.x != 0 || snapPoint.y != 0)
        {
            this.lastScrollY = 0;
            this.lastScrollX = 0;
            if (currentDisplayMode == 1)
            {
                this.scroller.startScroll(0, 0, snapPoint.x, snapPoint.y, 400);
                post(this);
            }
        }
    }

    public Adapter getAdapter() 
    {
        return adapter;
    }

    /**
     * A PartComicsAdapter gives its part's bounds; any other adapter gives 0 to count - 1.
     */
    private int startPageIndex()
    {
        return adapter instanceof PartComicsAdapter ? ((PartComicsAdapter) adapter).getStartPageIndex() : 0;
    }

    private int endPageIndex()
    {
        return adapter instanceof PartComicsAdapter ? ((PartComicsAdapter) adapter).getEndPageIndex() : adapter.getCount() - 1;
    }

    /**
     * Views dropped here do not pass through onViewDetached or the recycle list.
     */
    public void setAdapter(Adapter adapter)
    {
        this.adapter = adapter;
        this.childViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * Selection is not tracked, so there is never a selected view.
     */
    public View getSelectedView() 
    {
        return null;
    }

    public void setSelection(int position) 
    {
    }

    /**
     * One scroller frame per call: the change since the last frame goes into the offsets, a layout
     * is requested and the call reposts itself. Once the scroller is done and no finger is down,
     * it aligns the current page and calls onPageReady.
     */
    public void run() 
    {
        if (!this.scroller.isFinished())
        {
            this.scroller.computeScrollOffset();
            int oldX = this.scroller.getCurrX();
            int oldY = this.scroller.getCurrY();
            this.offsetX += oldX - this.lastScrollX;
            this.offsetY += oldY - this.lastScrollY;
            this.lastScrollX = oldX;
            this.lastScrollY = oldY;
            requestLayout();
            post(this);
        }
        else if (!this.touchDown)
        {
            View view = this.childViews.get(this.currentPage);
            if (view != null)
            {
                postAlignPage(view);
                onPageReady();
            }
        }
    }

    /**
     * Keeps the point under the fingers still: with ratio r between the new and old scale, the
     * offset grows by ix minus ix times r. Example: focus 300 px right of the page's left edge and
     * scale 1.0 to 1.2 give offsetX -60. Below unit zoom, offsetX is halved because layout centres
     * such pages anyway.
     */
    public boolean onScale(ScaleGestureDetector detector)
    {
        controller.onScale(detector, getCurrentPageIndex());
        
        float scale = Math.min(Math.max(this.scale * detector.getScaleFactor(), 0.7F), 7.5F);
        if(this.scale != scale)
        {
            float old_scale = this.scale;
            this.scale = scale;
            scale = this.scale / old_scale;
            View currentView = this.childViews.get(this.currentPage);
            if (currentView != null)
            {
                int ix = (int) detector.getFocusX() - currentView.getLeft();
                int iy = (int) detector.getFocusY() - currentView.getTop();

                this.offsetX = (int) (ix - ix * scale + this.offsetX);
                this.offsetY = (int) (iy - iy * scale + this.offsetY);
                if (this.scale < 1.0f) this.offsetX /= 2;
                
                requestLayout();
            }
        }
        return true;

    }

    /**
     * Returning false while the page is loading makes the detector drop this pinch. setScale also
     * calls this with a null detector, which is passed on to the controller.
     */
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        if (isCurrentViewLoading())
        {
            logMessage("luxu onScaleBegin() loading");
            return false;
        }
        
        controller.onScaleBegin(detector, getCurrentPageIndex());
        
        this.scaling = true;
        this.pinchActive = true;
        // Offsets are zeroed so onScale can measure the focus from the page's laid-out position.
        this.offsetY = 0;
        this.offsetX = 0;
        this.scrollLocked = true;
        return true;
    }

    /**
     * Overshoot past 5 or under 1 is animated back over 300 ms around the fingers' focus. The last
     * handler step calls this with null when scale already equals its target within 1 to 5, so
     * only the final branch runs then.
     */
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        controller.onScaleEnd(detector, getCurrentPageIndex());
        
        if ((this.scale > 5.0F))
        {
            setScale(5.0F, new Point((int) detector.getFocusX(), (int) detector.getFocusY()), 300);
        }
        else if ((this.scale < 1.0F))
        {
            setScale(1.0F, new Point((int) detector.getFocusX(), (int) detector.getFocusY()), 300);
        }
        else
            this.scaling = false;
    }

    public int getCurrentPageIndex()
    {
        return currentPage;
    }

    /**
     * Indexes outside the part are ignored; the next layout rebuilds every view around the new
     * page.
     */
    public void gotoPage(int startPageIndex)
    {
        if ((startPageIndex() <= startPageIndex) && (startPageIndex <= endPageIndex()))
        {
            setCurrentPage(startPageIndex);
            notifyMoveToChild(startPageIndex);
            relayoutPending = true;
            requestLayout();
        }
    }

    /**
     * Assumes the adapter's views are BasePdfPageView instances; a missing current view counts as
     * not loading.
     */
    public boolean isCurrentViewLoading()
    {
        boolean isLoading = false;
        BasePdfPageView currentView = (BasePdfPageView) getCurrentView();
        if (currentView != null)
        {
            isLoading = currentView.isLoading();
        }
        return isLoading;
    }

    public View getCurrentView()
    {
        return childViews.get(currentPage);
    }

    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }
    
    /**
     * Toggles zoom: a scale above 1 returns to 1, otherwise it goes to 2, since min(2, 5) is 2.
     * Nothing happens while the main menu is open, and a loading page still consumes the tap.
     */
    public boolean onDoubleTap(MotionEvent e)
    {
        if (!this.scaling)
        {
            if (isCurrentViewLoading())
            {
                logMessage("luxu onScaleBegin() loading");
                return true;
            }

            this.zooming = true;
            float scale = this.scale > 1.0F ? 1.0F : Math.min(2.0F, 5.0F);
            if(tapListener != null && tapListener.isMainMenuShow())
            {
                this.zooming = false;
            }
            else
            {
                setScale(scale, new Point((int) e.getX(), (int) e.getY()), 300);
                // Records the current time under the double-tap statistic.
                statisticsService.addData("doubleClickPdf", "operateTime", String.valueOf(System.currentTimeMillis()));
            }
        }
        return true;
    }

    /**
     * No-op when the scale is already the target. Otherwise it enters the same locked state as a
     * pinch and queues duration/10 messages 10 ms apart, each carrying a linearly interpolated
     * scale; only the last is marked final. Example: 1 to 2 over 300 ms gives 30 steps, with step
     * i at 10i ms carrying 1 + i/30.
     */
    public void setScale(float scale, Point focus, int duration)
    {
        if(this.scale != scale)
        {
            this.pinchActive = true;
            this.animatingScale = true;
            onScaleBegin(null);
            if(scaleFocus == null)
                scaleFocus = new Point();
            scaleFocus.x = focus.x;
            scaleFocus.y = focus.y;
            // Durations under 10 ms send one final message straight away.
            if(duration / 10 == 0)
            {
                Message msg = this.handler.obtainMessage(0);
                msg.arg1 = 1;
                msg.obj = Float.valueOf(scale);
                this.handler.sendMessage(msg);
            }
            else
            {
                float start_scale = this.scale;
                float scale_gap = (scale - start_scale) / (duration / 10);
                for (int i = 1; i <= duration / 10; i++)
                {
                    Message msg = this.handler.obtainMessage(0);
                    msg.obj = Float.valueOf(scale_gap * i + start_scale);
                    if(i == duration / 10)
                    {
                        msg.arg1 = 1;
                    }
                    else
                    {
                        msg.arg1 = 0;
                    }
                    this.handler.sendMessageDelayed(msg, i * 10);
                }
            }
        }
    }
    
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        return false;
    }
    
    /**
     * Hook for subclasses; empty here.
     */
    protected void onViewAttached(View view)
    {
    }

    /**
     * Runs for each view taken out of the layout; by default it hands the view to releaseView.
     */
    protected void onViewDetached(View view)
    {
        releaseView(view);
    }

    public float getCurrentScale()
    {
        return this.scale;
    }

    public int getCurrentDisplayMode()
    {
        return currentDisplayMode;
    }
    
    /**
     * Hook that run calls once a scroll has settled with no finger down.
     */
    protected void onPageReady()
    {
    }

    /**
     * Of these callbacks, this class calls only onMoveToChild and isMainMenuShow.
     */
    public static interface ReaderViewTapListener
    {
        public void onDocMotion();

        public void onHit(Hit hit);

        public boolean isMainMenuShow();

        public void onMoveToChild(int pageIndex);

        public void onTapMainDocArea();

        public void onTapMarkArea(int pageIndex);

        public void onGetView(int page);
    }

    public enum Mode
    {
        Viewing, Selecting, Drawing;
        
        private Mode()
        {
        }
    }

    public enum Hit
    {
        Nothing, Widget, Annotation;
        
        private Hit()
        {
        }
    }

    /**
     * The listener must be set before any page change, because notifyMoveToChild does not check
     * for null.
     */
    public void setmReaderViewTapListener(ReaderViewTapListener listner)
    {
        this.tapListener = listner;
    }

    /**
     * Applies one zoom step per message, keeping scaleFocus still on screen.
     */
    private static final class ReaderHandler extends Handler
    {
        private final WeakReference<BasePartComicsReaderView> viewRef;

        ReaderHandler(BasePartComicsReaderView readerView)
        {
            super();
            viewRef = new WeakReference<BasePartComicsReaderView>(readerView);
        }

        public final void handleMessage(Message msg)
        {
            // The view has been collected, so the step is dropped.
            BasePartComicsReaderView refView = viewRef.get();
            if (refView == null)
            {
                return;
            }
            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                    case 0:
                        float old_scale = refView.scale;
                        // Each step's scale is capped at 7.5. The focus is measured from the
                        // page's position plus pending offsets, because several steps may run
                        // between layouts.
                        refView.scale = Math.min((Float) msg.obj, 7.5F);
                        float scale_rate = refView.scale / old_scale;
                        View currentView = refView.childViews.get(refView.currentPage);
                        if (currentView != null)
                        {
                            int ix = refView.scaleFocus.x - (currentView.getLeft() + refView.offsetX);
                            int iy = refView.scaleFocus.y - (currentView.getTop() + refView.offsetY);
                            refView.offsetX = (int) (ix - ix * scale_rate + refView.offsetX);
                            refView.offsetY = (int) (iy - iy * scale_rate + refView.offsetY);
                            refView.requestLayout();
                        }
                        // The final step ends the zoom, then snaps and clears the animation flags,
                        // which lets touches through again.
                        if (msg.arg1 == 1)
                        {
                            refView.onScaleEnd(null);
                            refView.zooming = false;
                            refView.snapToPage();
                            refView.animatingScale = false;
                            refView.pinchActive = false;
                        }
                        break;
                }
            }
            catch (Exception e)
            {
                // Any exception in a step is logged instead of escaping the handler.
                refView.logMessage(e.toString());
            }
        }
    }

    /** Frees what a page view holds once it has left the layout. */
    protected void releaseView(View view)
    {
    }

    /** Drops the high-quality layer of a page view that is no longer the one read. */
    protected void removeHqView(View view)
    {
    }

    /** Lets go of pages that lie outside the window kept after the page was aligned. */
    protected void clearPages()
    {
    }

    /**
     * The tag is the runtime subclass's simple name.
     */
    protected final void logMessage(String msg)
    {
        LogM.i(getClass().getSimpleName(), msg);
    }

    /**
     * In vertical mode, it starts a 400 ms scroll that lowers offsetY by one screen height, unless
     * a touch has just interrupted a scroll. In side-by-side mode, it works out where the current
     * page will sit once the running scroll ends, then scrolls either one view width, one screen
     * of the page, or onto the previous page with that page centred or edge-aligned.
     */
    public void smartMoveBackwards()
    {
        View v = childViews.get(currentPage);
        if (v != null)
        {
            if (0 == currentDisplayMode)
            {
                if (!flingInterrupted)
                {
                    lastScrollX = 0;
                    lastScrollY = 0;
                    scroller.startScroll(0, 0, 0, -screenHeight, 400);
                    post(this);
                }
                else
                {
                    flingInterrupted = false;
                }
            }
            else
            {
                int pageWidth = getWidth();
                int pageHeight = getHeight();
                
                // The distance still left in the running scroll is counted, so the new target is
                // relative to where that scroll would end.
                int dx = scroller.getFinalX() - scroller.getCurrX();
                int dy = scroller.getFinalY() - scroller.getCurrY();
                
                int x = -(v.getLeft() + offsetX + dx);
                int y = -(v.getTop() + offsetY + dy);
                int viewHeight = v.getMeasuredHeight();
                int xStep;
                int yStep;
                // The page's top is reached, so the move goes sideways or onto the previous page
                // rather than up.
                if(y <= 0)
                {
                    if(x < pageWidth)
                    {
                        View view = childViews.get(currentPage - 1);
                        if(view == null)
                            return;
                        int prevWidth = view.getMeasuredWidth();
                        int prevHeight = view.getMeasuredHeight();
                        int step1;
                        if(prevHeight < pageHeight)
                            step1 = prevHeight - pageHeight >> 1;
                        else
                            step1 = 0;
                        int prevLeft = -(view.getLeft() + offsetX + dx);
                        int prevTop = -(view.getTop() + offsetY + dy);
                        int step2;
                        if(prevWidth < pageWidth)
                        {
                            step2 = prevWidth - pageWidth >> 1;
                        }
                        else
                        {
                            step2 = 0;
                            if(x > 0)
                                step2 = x % pageWidth;
                            if(step2 + pageWidth > prevWidth)
                                step2 = prevWidth - pageWidth;
                            // The column is moved right one view width at a time until less than
                            // two widths of the page remain to its right.
                            for(; pageWidth * 2 + step2 < prevWidth; step2 += pageWidth);
                        }
                        xStep = step2 - prevLeft;
                        yStep = step1 - (prevTop - prevHeight + pageHeight);
                    }
                    else
                    {
                        xStep = -pageWidth;
                        yStep = y + (viewHeight - pageHeight);
                    }
                }
                else
                {
                    // The page's top is still above the view, so it steps up by computePageStep of
                    // the hidden part.
                    yStep = -computePageStep(pageHeight, y);
                    xStep = 0;
                }
                    
                lastScrollX = 0;
                lastScrollY = 0;
                
                // Subtracting from the remaining distance turns the target into the scroller delta
                // that run adds to the offsets.
                xStep = dx - xStep;
                yStep = dy - yStep;
                
                scroller.startScroll(0, 0, xStep, yStep, 400);
                logMessage(" Backwards startScroll dx = " + xStep + ", dy = " + yStep);
                post(this);
            }
        }
    }
    
    /**
     * Mirror of smartMoveBackwards. In vertical mode it raises offsetY by one screen height; in
     * side-by-side mode it steps down through the page, then sideways, then onto the next page.
     */
    public void smartMoveForwards()
    {
        
        View v = childViews.get(currentPage);
        if (v != null)
        {
            if (0 == currentDisplayMode)
            {
                if (!flingInterrupted)
                {
                    lastScrollX = 0;
                    lastScrollY = 0;
                    scroller.startScroll(0, 0, 0, screenHeight, 400);
                    post(this);
                }
                else
                {
                    flingInterrupted = false;
                }
            }
            else
            {
                int pageWidth = getWidth();
                int pageHeight = getHeight();
                
                int dx = scroller.getFinalX() - scroller.getCurrX();
                int dy = scroller.getFinalY() - scroller.getCurrY();
                
                int y = -(v.getTop() + offsetY + dy);
                int x = pageWidth - (v.getLeft() + offsetX + dx);
                
                // Position in page coordinates of the view's bottom edge once the running scroll
                // ends.
                int visibleBottom = y + pageHeight;
                int viewWidth = v.getMeasuredWidth();
                int viewHeight = v.getMeasuredHeight();
                int xStep = pageWidth;
                int yStep;
                if(visibleBottom >= viewHeight)
                {
                    if(x + pageWidth > viewWidth)
                    {
                        View view = childViews.get(currentPage + 1);
                        if(view == null)
                            return;
                        int nextTop = -(view.getTop() + offsetY + dy);
                        int nextLeft = -(view.getLeft() + offsetX + dx);
                        int nextWidth = view.getMeasuredWidth();
                        int nextHeight = view.getMeasuredHeight();
                        int step1;
                        if(nextHeight < pageHeight)
                            step1 = nextHeight - pageHeight >> 1;
                        else
                            step1 = 0;
                        int step2;
                        if(nextWidth < pageWidth)
                        {
                            step2 = nextWidth - pageWidth >> 1;
                        }
                        else
                        {
                            step2 = x % pageWidth;
                            if(step2 + pageWidth > nextWidth)
                                step2 = nextWidth - pageWidth;
                        }
                        xStep = step2 - nextLeft;
                        yStep = step1 - nextTop;
                    }
                    else
                    {
                        // The page's bottom is reached but more columns remain, so it shifts one
                        // width, plus whatever aligns the bottom.
                        yStep = pageHeight - visibleBottom;
                    }
                }
                else
                {
                    // Part of the page lies below the view, so it steps down by computePageStep of
                    // that hidden part.
                    yStep = computePageStep(pageHeight, viewHeight - visibleBottom);
                    xStep = 0;
                }
                lastScrollX = 0;
                lastScrollY = 0;
                xStep = dx - xStep;
                yStep = dy - yStep;
                scroller.startScroll(0, 0, xStep, yStep, 400);
                logMessage(" Forwards startScroll dx = " + xStep + ", dy = " + yStep);
                post(this);
            }
        }
    }

    /**
     * Step length for moving through offLine hidden pixels. The base step is 90% of the view
     * height, rounded; the step grows to share a small remainder across the steps, or shrinks so
     * the last step fills exactly, and never exceeds offLine. Example: height 1000 and offLine
     * 2750 give step 900, remainder 50 over 3 steps, and a result of 917.
     */
    private static int computePageStep(int pageHeight, int offLine)
    {
        int step = (int) (pageHeight * 0.9D + 0.5D);
        int mod = offLine % step;
        int page_count = offLine / step;
        if (mod != 0)
        {
            int last_page_offline = step - mod;
            // When offLine is shorter than one step, page_count is 0 and both float ratios are
            // infinite, so neither adjustment applies and offLine itself is returned.
            if (mod != 0 && (float) mod / (float) page_count <= pageHeight * 0.05D)
            {
                step += (int) ((float) mod / (float) page_count + 0.5D);
            }
            else if ((float) last_page_offline / (float) page_count <= pageHeight * 0.1D)
            {
                step -= (int) ((float) last_page_offline / (float) page_count + 0.5D);
            }
        }

        int move_offline = step > offLine ? offLine : step;
        return move_offline;
    }
    
    
    public PdfViewController getController()
    {
        return controller;
    }

    public void setController(PdfViewController controller)
    {
        this.controller = controller;
    }
    
    /**
     * Replacing the scroller drops any running scroll: vertical mode uses the accelerate
     * interpolator and side-by-side mode the default one. Switching to vertical mode also aligns
     * the current page to the top on the next layout.
     */
    public void changeDisplayMode(int currentDisplayMode)
    {
        if(currentDisplayMode == 0)
        {
            this.currentDisplayMode = 0;
            scroller = new Scroller(getContext(), new AccelerateInterpolator());
            alignTopOnLayout = true;
            resetOnModeChange();
        }
        else
        {
            this.currentDisplayMode = 1;
            scroller = new Scroller(getContext());
            resetOnModeChange();
        }
        requestLayout();
    }

    /**
     * Only orientations other than 1 discard the pages, because only they measure differently in
     * the two modes.
     */
    private void resetOnModeChange()
    {
        if(orientation != 1)
            clipReset();
    }

    public boolean isScrollFinished()
    {
        return scroller.isFinished();
    }

    /**
     * After abortAnimation the scroller reports finished, so run applies no remaining delta.
     */
    public void abortScroller()
    {
        if(!isScrollFinished())
        {
            scroller.abortAnimation();
        }
    }

    /**
     * Returns to unit zoom and discards every page view, including the recycle list, so the next
     * layout builds fresh views.
     */
    public void clipReset()
    {
        scale = 1.0f;
        int size = childViews.size();
        for(int i = 0; i < size; i++)
        {
            View child = childViews.valueAt(i);
            onViewDetached(child);
        }

        recycleViews.clear();
        childViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * The context must be an Activity, and the view must already have layout params. The real
     * window size goes to the controller and to this view's params before the pages are reset.
     */
    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        controller.init(screenWidth, screenHeight);
        LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        setLayoutParams(layoutParams);

        clipReset();
    }

    public int getOrientation()
    {
        return orientation;
    }

    /**
     * Forwards the request to the controller with false as its first argument.
     */
    public void getPagePatchBitmap(int index, PageRect pageRect)
    {
        logMessage("luxugppb getPagePatchBitmap " + index + ", pageRect = " + pageRect);
        getController().getPageBitmap(false, index, pageRect);
    }
    
    private int[] childViewMinAndMaxIndex = new int[2];
    
    /**
     * Finds the cached page with the smallest top among those no more than half hidden above the
     * view's top, and stores its index in slot 0. Example: tops of -600 (height 1000), 400 and
     * 1400 pick the first page. Slot 1 is not written here.
     */
    public void updateChildViewMinAndMaxIndex()
    {
        if(childViews != null)
        {
            int index = -1;
            int top = -1;
            for(int i = 0; i < childViews.size(); i++)
            {
                int key = childViews.keyAt(i);
                View view = childViews.get(key);
                if(view.getTop() >= -view.getHeight() / 2 && (view.getTop() < top || index == -1))
                {
                    top = view.getTop();
                    index = key;
                }
            }
            
            if(index >= 0)
                childViewMinAndMaxIndex[0] = index;
        }
    }
    
    public int[] getChildViewMinAndMaxIndex()
    {
        return childViewMinAndMaxIndex;
    }

    /**
     * Vertical mode: the part's last page is on screen with its bottom exactly at the screen
     * bottom, which is where onLayout's anchoring puts the end of the strip. Side-by-side mode:
     * the current page is the part's last page.
     */
    public boolean NeedLoadNextChapter()
    {
        if(currentDisplayMode == 0)
        {
            View currentView = childViews.get(((PartComicsController)controller).getEndPageIndex());
            if(currentView != null && currentView.getBottom() == screenHeight)
                return true;
        }else
        {
            if(currentPage == ((PartComicsController)controller).getEndPageIndex())
                return true;
        }
        return false;
    }

    /**
     * Mirror for the part's first page, using a top edge at 0.
     */
    public boolean NeedLoadPrevChapter()
    {
        if(currentDisplayMode == 0)
        {
            View view = childViews.get(((PartComicsController)controller).getStartPageIndex());
            if(view != null && view.getTop() == 0)
                return true;
        }else
        {
            if(currentPage == ((PartComicsController)controller).getStartPageIndex())
                return true;
        }
        return false;
    }

    /**
     * At the part's end, it loads the following chapter, or shows the last-page toast when the
     * controller has none.
     */
    public void checkLoadNextChapter()
    {
        if(NeedLoadNextChapter())
        {
            PartChapter currentChapter = ((PartComicsController)controller).getChapterByPageIndex(((PartComicsController)controller).getEndPageIndex());
            Chapter nextChapter = ((PartComicsController)controller).getPrevOrNextChapter(IReaderController.DPageIndex.Next, currentChapter);
            if(nextChapter == null)
            {
                Toast.makeText(context, R.string.reader_lastpage, Toast.LENGTH_SHORT).show();
            }
            else
            {
                //auto next
                ((PartComicsController)controller).loadChapter(nextChapter, IReaderController.DChapterIndex.Next, false);
            }
        }
    }

    /**
     * At the part's start, it loads the preceding chapter, or shows the first-page toast when
     * there is none.
     */
    public void checkLoadPrevChapter()
    {
        if(NeedLoadPrevChapter())
        {
            PartChapter currentChapter = ((PartComicsController)controller).getChapterByPageIndex(((PartComicsController)controller).getStartPageIndex());
            Chapter prevChapter = ((PartComicsController)controller).getPrevOrNextChapter(IReaderController.DPageIndex.Previous, currentChapter);
            if(prevChapter == null)
            {
                Toast.makeText(context, R.string.reader_firstpage, Toast.LENGTH_SHORT).show();
            }
            else
            {
                ((PartComicsController)controller).loadChapter(prevChapter, IReaderController.DChapterIndex.Previous, false);
            }
        }
    }

    /**
     * Stops at the part's last page but notifies the controller even when the index did not
     * change.
     */
    private void advancePage()
    {
        currentPage++ ;
        currentPage = currentPage > endPageIndex() ? endPageIndex() : currentPage;
        notifyPageChanged();
    }
    
    /**
     * No bounds check here; the onLayout callers clamp to the part's first page after the call.
     */
    private void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
        notifyPageChanged();
    }
    
    /**
     * Lets the controller switch its current chapter to the one holding currentPage.
     */
    protected void notifyPageChanged()
    {
        ((PartComicsController) controller).checkUpdateCurrentChapter(currentPage);
    }
    
    /**
     * 被动重新计算一次布局
     */
    public void resetLayout()
    {
        // The next onLayout drops every page view and rebuilds around currentPage with zero
        // offsets.
        this.relayoutPending = true;
        requestLayout();
    }

}
