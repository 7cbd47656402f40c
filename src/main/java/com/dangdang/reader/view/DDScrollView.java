/*
 * List container that slides its one white ListView between closed (scroll 0) and open (scrolled
 * to −scrollDistance, which moves the content down and uncovers space above it). onListTouch is
 * the drag logic: a vertical drag past touchSlop toggles the state, and opening is allowed only
 * when the list is at its top. toggleScroll picks the target from closeRequested, sets isOpen at
 * once, and starts a 500 ms Scroller run that computeScroll applies frame by frame. A delayed
 * handler message clears animating once the run ends. pendingTouches counts gestures in progress,
 * and clickable() gives true only when that count is zero and nothing is animating.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.dangdang.reader.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class DDScrollView extends LinearLayout {
    /**
     * touchSlop is a 10 dp drag needed to toggle; topThreshold (9 dp) is how far the first row's
     * top may sit from the list's top and still count as "at top".
     */
    final int touchSlop;
    final int topThreshold;

    /**
     * isOpen is the target state, set as soon as the toggle starts rather than when the slide
     * finishes.
     */
    boolean isOpen;
    /**
     * Direction for the next toggleScroll: true closes, false opens.
     */
    boolean closeRequested;
    private int scrollDistance;

    float downY;
    float lastY;

    private Scroller scroller;
    private Handler handler;
    boolean animating = false;
    ListView listView;
    /**
     * Goes up on a down event and after a drag toggle, and down on up or cancel.
     */
    AtomicInteger pendingTouches = new AtomicInteger(0);
    View pressedView;//按下的view。

    public DDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new ScrollHandler(this);
        listView = new ListView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(listView, params);

        touchSlop = Utils.dip2px(context, 10);
        topThreshold = Utils.dip2px(context, 9);
        scrollDistance = Utils.dip2px(context, 200);

        listView.setBackgroundColor(Color.WHITE);
        listView.setOnTouchListener(touchListener);
    }
    
    public boolean clickable(){
        // A count that has dropped below zero is reset, so extra up events cannot leave it stuck.
        if(pendingTouches.get() < 0){
            pendingTouches.set(0);
        }
        return pendingTouches.get() == 0 && !animating;
    }
    
    /**直接打开
     * @param active
     */
    public void setDefaultOpen(boolean active){
        // false does nothing; true opens whatever the current state.
        if(active){
            closeRequested = false;
            toggleScroll();
        }
    }
    
    /**设置是否可滑动
     * @param scrollable
     */
    public void setScrollable(boolean scrollable){
        // The count is cleared so a gesture cut off by swapping listeners does not keep
        // clickable() false.
        pendingTouches.set(0);
        if(scrollable){
            listView.setOnTouchListener(touchListener);
        }else{
            listView.setOnTouchListener(null);
        }
    }
    
    public void close(){
        // A closed view is left as is.
        if(isOpen){
            closeRequested = true;
            toggleScroll();
        }
    }

    public ListView getGridView(){
    	return listView;
    }

    public void smoothScrollTo(int x , int y){
    	// Distances are measured from the scroller's final point, so a new slide starts where the
    	// last one was heading: final y −200 with target 0 gives dy 200.
    	animating = true; 
    	smoothScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
    }
    
    public void smoothScrollBy(int dx, int dy) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 500);
        invalidate();
        // Message 1 arrives after the same 500 ms as the slide and clears animating.
        handler.sendEmptyMessageDelayed(1, 500);
    }
    
    @Override
    public void computeScroll() {
        // Each frame scrolls to the interpolated point and schedules another redraw until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setDistance(int distance){
        this.scrollDistance = distance;
    }
    
    private final static class ScrollHandler extends Handler{
        /**
         * A weak reference so that a queued message does not keep a removed view alive.
         */
        private final WeakReference<DDScrollView> ref;
        ScrollHandler(DDScrollView activity) {
            ref = new WeakReference<DDScrollView>(activity);
        }
        @Override
        public final void handleMessage(final Message msg) {
        	DDScrollView context = ref.get();
            if (context != null) {
                super.handleMessage(msg);
                try {
                    switch(msg.what){
		                case 1: {
							context.animating = false;
		                    break;
		                }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    //列表触摸处理：滑动超过阈值时打开或关闭，返回true表示事件已消费
    static boolean onListTouch(DDScrollView view, MotionEvent event) {
        // When the point hits no row, pointToPosition returns −1 and getChildAt gives null for the
        // out-of-range index, so pressedView becomes null.
        int position = view.listView.pointToPosition((int) event.getX(), (int) event.getY()) - view.listView.getFirstVisiblePosition();
        view.pressedView = view.listView.getChildAt(position);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // During a slide every event only resets the anchors; moves and downs are swallowed, and
        // up or cancel lowers the count.
        if (view.animating) {
            view.downY = event.getRawY();
            view.lastY = view.downY;
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return true;
            }
            view.pendingTouches.decrementAndGet();
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    view.pendingTouches.addAndGet(1);
                    view.downY = event.getRawY();
                    view.lastY = view.downY;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    view.clearPressedView();
                    view.pendingTouches.decrementAndGet();
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // With && binding tighter than ||, an upward move while closed or a downward
                    // move while open only updates lastY and can never toggle.
                    if (!view.isOpen && event.getRawY() < view.lastY || view.isOpen && event.getRawY() > view.lastY) {
                        view.lastY = event.getRawY();
                        break;
                    }
                    // The latest move's direction decides the toggle: up requests closing and down
                    // requests opening.
                    if (event.getRawY() < view.lastY) {
                        view.closeRequested = true;
                    } else if (event.getRawY() > view.lastY) {
                        view.closeRequested = false;
                    }
                    view.lastY = event.getRawY();
                    // The anchor moves so that the next toggle needs another full touchSlop of
                    // travel.
                    if (Math.abs(event.getRawY() - view.downY) > view.touchSlop) {
                        view.downY = event.getRawY();
                        if (!view.isOpen) {
                            View firstChild = view.listView.getChildAt(0);
                            // Opening only happens when row 0 is visible and its top lies in [0, 9
                            // dp), so dragging down in mid-list scrolls the list normally.
                            boolean atTop = view.listView.getFirstVisiblePosition() == 0 && firstChild != null
                                    && firstChild.getTop() < view.topThreshold && firstChild.getTop() >= 0;
                            if (!atTop) {
                                return false;
                            }
                        }
                        view.toggleScroll();
                        // The count is raised before a synthetic ACTION_UP is sent to the list,
                        // which ends the list's own handling of this gesture.
                        view.pendingTouches.addAndGet(1);
                        MotionEvent upEvent = MotionEvent.obtain(event);
                        upEvent.setAction(MotionEvent.ACTION_UP);
                        view.listView.dispatchTouchEvent(upEvent);
                        upEvent.recycle();
                        return true;
                    }
                    // While open with closing requested, moves under the slop are consumed so the
                    // list does not scroll underneath.
                    if (view.isOpen && view.closeRequested) {
                        return true;
                    }
                    return false;
                default:
                    break;
            }
        }
        return false;
    }
    
    final void clearPressedView(){
    	if(pressedView != null){
    		pressedView.setPressed(false);
    		pressedView.setSelected(false);
    	}
    }
    
    final void toggleScroll(){
    	if(closeRequested){
    		smoothScrollTo(0, 0);
    	}else{
    		smoothScrollTo(0, -scrollDistance);
    	}
    	// The state flips at once; the pressed highlight is cleared so no row stays highlighted
    	// while it slides.
    	isOpen = !closeRequested;
		clearPressedView();
    }
    
    //界面滑动
    private View.OnTouchListener touchListener = new ScrollTouchListener(this);
}
