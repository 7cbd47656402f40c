/*
 * Handles touch on the PDF reader view and routes page bitmaps between the controller and the
 * child page views. When the mode is Viewing and no pinch is under way, a tap either goes to the
 * listener as a main-area tap or turns the page, with the regions set by the display mode. Scrolls
 * and flings reach the base view only in Viewing mode. Whole-page and patch bitmaps are requested
 * through the controller and delivered to the child view at that page index.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

/**
 * PDF滚动或分页处理类
 */
public class PdfReaderView extends BasePdfReaderView implements PdfPageView {
    private Context context;
    /**
     * Any mode other than Viewing swallows scrolls and flings and skips tap handling.
     */
    private Mode mode = Mode.Viewing;
    /**
     * True from the start of a pinch until the next finger-down; while it is set, taps are not
     * acted on and scrolls do not notify the tap listener.
     */
    private boolean scaling = false;

    public PdfReaderView(Context context) {
        super(context);
        this.context = context;
    }

    public PdfReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PdfReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void showAutoOpenTip() {
        UiUtil.showToast(context.getApplicationContext(), R.string.auto_open_tip);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mode == Mode.Viewing && !scaling) {
            int x = (int) e.getX();
            int y = (int) e.getY();

            // Decides whether the tap lands in the central area instead of a page-turn area.
            boolean consider_cross_page = false;
            // layoutMode 1: page layout, tap area is the centre third of the view
            if (currentDisplayMode == 1) {
                // On a 1080x1920 screen, the box is 360x640 centred on (540, 960); because the
                // bounds are strict, it spans x 361..719 and y 641..1279.
                int cross_page_width = this.screenWidth / 3;
                int cross_page_height = this.screenHeight / 3;

                int view_center_x = this.screenWidth / 2;
                int view_center_y = this.screenHeight / 2;

                int cross_page_left_bound = view_center_x - cross_page_width / 2;
                int cross_page_right_bound = view_center_x + cross_page_width / 2;
                int cross_page_top_bound = view_center_y - cross_page_height / 2;
                int cross_page_bottom_bound = view_center_y + cross_page_height / 2;

                if (x > cross_page_left_bound && x < cross_page_right_bound && y > cross_page_top_bound
                        && y < cross_page_bottom_bound) {
                    consider_cross_page = true;
                }
            } else {
                // In other modes only the vertical band counts: on a screen 1920 pixels high, y
                // must be strictly between 480 and 1440, whatever x is.
                if (y > this.screenHeight / 4 && y < this.screenHeight / 4 * 3) {
                    consider_cross_page = true;
                }
            }

            if (consider_cross_page) {
                // A central tap is passed to the listener and turns no page.
                tapListener.onTapMainDocArea();
            } else {
                // While the main menu is showing, an edge tap is consumed here without moving and
                // never reaches the base handler.
                if (tapListener.isMainMenuShow()) {
                    return true;
                }

                if (currentDisplayMode == 1) {
                    // In page layout the left half moves backwards and the right half forwards; at
                    // page 0 a left tap shows the tip instead of moving.
                    if (x < this.screenWidth / 2) {
                        if (currentPage <= 0) {
                            showAutoOpenTip();
                        } else {
                            super.smartMoveBackwards();
                        }
                    } else {
                        if (currentPage >= getController().getPageCount() - 1) {
                            showAutoOpenTip();
                        }
                        super.smartMoveForwards();
                    }
                } else {
                    // In scroll layout the top quarter calls smartMoveForwards and the bottom
                    // quarter calls smartMoveBackwards, unless the view being checked already sits
                    // flush with that screen edge, in which case the tip is shown.
                    if (y < this.screenHeight / 4) {
                        if (currentPage <= 0) {
                            // At the first page, the tip appears only when the current view's top
                            // is exactly 0; otherwise the move goes ahead.
                            View view0 = getCurrentView();
                            if (view0 != null && view0.getTop() == 0) {
                                showAutoOpenTip();
                            } else
                                super.smartMoveForwards();
                        } else if (getController().getPageCount() > 0) {
                            View view0 = childViews.get(0);
                            if (view0 != null && view0.getTop() == 0) {
                                showAutoOpenTip();
                            } else {
                                super.smartMoveForwards();
                            }
                        } else {
                            super.smartMoveForwards();
                        }
                    } else if (y > this.screenHeight / 4 * 3) {
                        // Mirrors the top case: at the last page, the tip appears only when the
                        // current view's bottom equals the screen height.
                        if (currentPage >= getController().getPageCount() - 1) {
                            View view0 = getCurrentView();
                            if (view0 != null && view0.getBottom() == this.screenHeight) {
                                showAutoOpenTip();
                            } else
                                super.smartMoveBackwards();
                        } else {
                            View view0 = childViews.get(getController().getPageCount() - 1);
                            if (view0 != null && view0.getBottom() == this.screenHeight) {
                                showAutoOpenTip();
                            } else {
                                super.smartMoveBackwards();
                            }
                        }
                    }

                }
            }
        }
        // The base handler sees every tap except an edge tap consumed while the menu is showing.
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (mode) {
            case Viewing:
                // Each Viewing-mode scroll tells the listener that the document is moving, unless
                // a pinch is under way.
                if (!scaling && PdfReaderView.this.tapListener != null) {
                    PdfReaderView.this.tapListener.onDocMotion();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            default:
                return true;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        switch (mode) {
            case Viewing:
                return super.onFling(e1, e2, velocityX, velocityY);
            default:
                return true;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        // The flag is set before the base view handles the pinch, and only the next ACTION_DOWN
        // clears it.
        scaling = true;
        return super.onScaleBegin(d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch sequence clears the pinch flag before the base view handles the
                // event.
                scaling = false;
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setTextWord(Object key) {

    }

    @Override
    public void getPagePatchBitmap(int pageIndex, PdfDocument.PageRect pageRect) {
        printLog("pdfgppb getPagePatchBitmap " + pageIndex + ", pageRect = " + pageRect);
        getController().getPageBitmap(false, pageIndex, pageRect);
    }

    public void getPageBitmap(int pageIndex, PdfDocument.PageSize pageSize) {
        getController().getPageBitmap(pageIndex, pageSize);
    }

    @Override
    public void preSetPageBitmap(int pageIndex) {
        // Uses the currently shown view whatever pageIndex is; that view must be a PdfPageView2,
        // or the cast throws.
        View currentView = this.getCurrentView();
        ((PdfPageView2) currentView).prepareSetPageBitmap(pageIndex);
    }

    @Override
    public void setPageBitmap(int pageIndex, Bitmap bitmap) {
        // Child views are looked up by page index; a page with no child view gets no bitmap.
        PdfPageView2 pageView = (PdfPageView2) childViews.get(pageIndex);
        if (pageView != null) {
            pageView.setPageBitmap(pageIndex, bitmap);
        }
    }

    @Override
    public void setPagePatchBitmap(int pageIndex, Bitmap patch) {
        // Patches that arrive while a scroll is still moving are dropped, so only a view that has
        // stopped receives them.
        if (isScrollFinished()) {
            PdfPageView2 pageView = (PdfPageView2) childViews.get(pageIndex);
            printLog("pdfgppb setPagePatchBitmap pageView = " + pageView + ", pageIndex = " + pageIndex + ", currIndex = "
                    + getCurrentPageIndex());
            if (pageView != null) {
                pageView.setPagePatchBitmap(pageIndex, patch);
            }
        }
    }

    @Override
    public void setSourceScale(float sourceScale) {

    }

    @Override
    protected final void addHqView(View pageView, boolean isLayoutPage, float sourceScale, int readerViewWidth,
            int readerViewHeight) {
        ((BasePdfPageView) pageView).addHq(false, isLayoutPage, sourceScale, readerViewWidth, readerViewHeight);
    }

    @Override
    protected final void removeHqView(View pageView) {
        ((BasePdfPageView) pageView).removeHq();
    }

    @Override
    protected final void releaseView(View pageView) {
        ((PdfPageView2) pageView).releaseResources();
    }

    public PdfDocument.PageSize getPageSize(int pageIndex, PdfDocument.PageCallback cb) {
        return getController().getPageSize(pageIndex, cb);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Rereads the clip setting from the app's read info on every call, so the stored field follows
     * the latest value.
     */
    public boolean isClip() {
        this.clip = PdfApp.getPdfApp().getReadInfo().isClip();
        return this.clip;
    }
  
}
