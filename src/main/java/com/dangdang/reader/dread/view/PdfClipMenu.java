/*
 * Shows a full-screen popup in which the user selects the crop area of a PDF page, and stores the
 * chosen area in the shared PDF read info. The popup and its clip view are built on the first show
 * and reused later. Each show resets the clip view to the given size, clears auto-fit and restores
 * the symmetry toggle from the read info. remenberClipData turns the selection into a page
 * rectangle, taken either from the auto-fit rectangle or from the dragged points, and saves it
 * together with the symmetry and auto-fit state. Moving the selection clears auto-fit through
 * PdfClipMoveListener.
 */
package com.dangdang.reader.dread.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.pdf.PdfApp;
import com.dangdang.reader.dread.format.pdf.PdfPageView2;
import com.dangdang.reader.dread.format.pdf.PdfReadInfo;
import com.dangdang.reader.dread.format.pdf.PdfViewController;
import com.dangdang.reader.dread.format.pdf.clip.PdfClipAdapter;
import com.dangdang.reader.dread.format.pdf.clip.PdfClipController;
import com.dangdang.reader.dread.format.pdf.clip.PdfClipOperateParentView;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageRect;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.utils.TipUtil;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.utils.DRUiUtility;

public final class PdfClipMenu {
    private PopupWindow popupWindow;
    private Context context;
    private View.OnClickListener clickListener;
    private ViewGroup contentView;
    ImageView autoFitView;
    private ImageView symmetryView;
    private Point startPoint;
    private Point endPoint;
    private PdfClipOperateParentView clipOperateView;
    private PdfClipAdapter clipAdapter;

    public PdfClipMenu(Context context2) {
        context = context2;
        startPoint = new Point();
        endPoint = new Point();
    }

    public final void show(View parentView, int width, int height) {
        // Built once, so the buttons keep the listener that was passed to setOnClickListener
        // before the first show.
        if (contentView == null) {
            contentView = (ViewGroup) View.inflate(context, R.layout.read_pdf_clip_operate_window, null);
            clipOperateView = new PdfClipOperateParentView(context);
            PdfClipController clipController = new PdfClipController(context, clipOperateView, PdfApp.getPdfApp().getBookManager());
            // The controller is sized to the whole screen, not to the width and height passed to
            // show.
            clipController.init(DRUiUtility.getScreenWith(), DRUiUtility.getScreenHeight());
            clipOperateView.setController(clipController);
            clipAdapter = new PdfClipAdapter(context, 1);
            clipOperateView.setAdapter(clipAdapter);
            // Index 0 puts the clip view beneath the buttons already in the inflated layout.
            contentView.addView(clipOperateView, 0);
            contentView.findViewById(R.id.reader_pdf_clip_cancel_iv).setOnClickListener(clickListener);
            contentView.findViewById(R.id.reader_pdf_clip_iv).setOnClickListener(clickListener);
            autoFitView = (ImageView) contentView.findViewById(R.id.reader_pdf_clip_auto_fit_iv);
            autoFitView.setOnClickListener(clickListener);
            symmetryView = (ImageView) contentView.findViewById(R.id.reader_pdf_clip_symmetry_iv);
            symmetryView.setOnClickListener(clickListener);
            clipOperateView.setOnTouchMoveListener(new PdfClipMoveListener(this));
            popupWindow = new SafePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        clipOperateView.reset(width, height);
        autoFitView.setSelected(false);
        // Any symmetry type other than 0 counts as on.
        symmetryView.setSelected(PdfApp.getPdfApp().getReadInfo().getSymmetryType() != 0);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A second show while the popup is visible only resets the view and toggles.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    public final void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final boolean remenberClipData() {
        // Starts as an error, so a missing page view, a view that is not a PdfPageView2, or a page
        // still loading leaves the read info untouched and returns false.
        boolean isError = true;
        View currentView = clipOperateView.getCurrentView();
        if (currentView != null && (currentView instanceof PdfPageView2)) {
            isError = ((PdfPageView2) currentView).isLoading();
        }
        PdfClipController clipController = (PdfClipController) clipOperateView.getController();
        if (!isError) {
            float scale = clipOperateView.getScale();
            float sourceScale = clipController.getSourceScale();
            clipOperateView.getViewData(startPoint, endPoint);
            PageRect clipPageRect = clipController.getClipInitPageRect();
            // without an auto-fit rect the manually selected area is used
            BaseJniWarp.ERect clipERect = autoFitView.isSelected()
                    ? clipController.getClipERectSize(clipOperateView.getCurrentIndex()) : null;
            // An auto-fit rectangle is used as is, with width and height taken from its edges; for
            // example left 10 and right 110 give patchX 10 and patchWidth 100.
            if (clipERect != null) {
                clipPageRect.patchX = (int) clipERect.left;
                clipPageRect.patchY = (int) clipERect.top;
                clipPageRect.patchWidth = (int) ((clipERect.right - clipERect.left));
                clipPageRect.patchHeight = (int) ((clipERect.bottom - clipERect.top));
            } else {
                // Dragged points are in view pixels, so each is divided by the view scale and then
                // by the source scale; for example startPoint.x 300 with scale 1.5 and sourceScale
                // 2 gives patchX 100. endPoint is divided the same way and stored as patchWidth
                // and patchHeight.
                clipPageRect.patchX = (int) (((float) startPoint.x) / scale / sourceScale);
                clipPageRect.patchY = (int) (((float) startPoint.y) / scale / sourceScale);
                clipPageRect.patchWidth = (int) (((float) endPoint.x) / scale / sourceScale);
                clipPageRect.patchHeight = (int) (((float) endPoint.y) / scale / sourceScale);
            }
            PdfReadInfo readInfo = PdfApp.getPdfApp().getReadInfo();
            readInfo.setClip(true);
            readInfo.setPageRect(clipPageRect.pageWidth, clipPageRect.pageHeight, clipPageRect.patchX, clipPageRect.patchY,
                    clipPageRect.patchWidth, clipPageRect.patchHeight);
            if (symmetryView.isSelected()) {
                // With symmetry on, an even page index stores type 1 and an odd index type 2; for
                // example index 4 gives 1 and index 5 gives 2.
                readInfo.setSymmetryType(clipOperateView.getCurrentIndex() % 2 == 0 ? 1 : 2);
            } else {
                readInfo.setSymmetryType(0);
            }
            // Stored as 1 or 0.
            readInfo.setAutoFitStatus(autoFitView.isSelected() ? 1 : 0);
        }
        // True only when a loaded page let the data be saved.
        return !isError;
    }

    public final void setIPdfController(PdfViewController controller) {
    }

    public final boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public final void performAutoFit() {
        View currentView = clipOperateView.getCurrentView();
        // Auto-fit runs only on a loaded PdfPageView2; otherwise the call does nothing and no tip
        // is shown.
        boolean isLoaded = currentView != null && (currentView instanceof PdfPageView2) ? !((PdfPageView2) currentView).isLoading() : false;
        if (isLoaded) {
            autoFitView.setSelected(true);
            clipOperateView.performAutoFit();
            TipUtil.showTip(context, R.string.reader_pdf_autofit_success);
        }
    }
}
