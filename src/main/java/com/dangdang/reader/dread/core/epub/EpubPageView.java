/*
 * Draws one reading page in layers: onDraw paints the background colour, the engine's bitmap, the
 * grey header, red note underlines, a bookmark ribbon, the selection or read-aloud shadow and a
 * play sign, each over the ones before. Every setter only stores its value and invalidates, so the
 * state shows on the next drawing pass. Video is a child VideoView placed by margins at the
 * video's rect; playVideo adds it, changeVideoOrientation resizes it and the reset methods remove
 * it.
 */
package com.dangdang.reader.dread.core.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.BasePageView;
import com.dangdang.reader.dread.core.base.EpubDrawer;
import com.dangdang.reader.dread.core.base.IEpubPageView;
import com.dangdang.reader.dread.core.base.RenderTargets.RenderTarget;

import java.io.File;
import java.util.List;

/**
 * One page of the EPUB/TXT reader: the page as the engine drew it, the chapter's name over it, and
 * what the reader draws on top (a selection shadow, an underline, the paragraph read aloud). A
 * video of the page plays in a VideoView laid over its rect.
 */
public class EpubPageView extends BasePageView implements IEpubPageView, EpubDrawer {

	/** Shows, magnified, the page under the finger while text is selected. */
	public interface MagnifierListener {
		void updateMagnif(Bitmap relativeDrawableBitmap, int x, int y);
	}

	/**
	 * Alpha of the selection and read-aloud shadows: blue 0xFF0000FF becomes 0x550000FF, about a
	 * third opaque, so the text stays readable under it.
	 */
	private static final int SHADOW_ALPHA = 0x55;

	private Bitmap bitmap;
	private String headerName;
	/**
	 * Set together by doDrawing and read only in onDraw; nothing is drawn over the text unless
	 * both the type and the rects are set.
	 */
	private DrawingType drawingType;
	private Rect[] drawingRects;
	private int drawingColor;
	private boolean marked;
	private List<Rect> noteLines;
	/**
	 * One paint serves every layer, so each layer in onDraw sets its own style and colour before
	 * drawing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private VideoView videoView;
	private Rect videoRect;
	private boolean videoShow;
	private boolean videoLandscape;
	/**
	 * The play sign is drawn only while a video rect is known and no video is showing.
	 */
	private boolean showPlayIcon;

	public EpubPageView(Context context) {
		super(context);
		// The view holds the VideoView as a child, and such group views skip onDraw unless this
		// flag is cleared.
		setWillNotDraw(false);
	}

	/** The page as drawn by the engine; null shows an empty page until it is drawn. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
		invalidate();
	}

	/** Whether a bookmark lies on the page: it is marked in the top right corner. */
	public void setMarked(boolean marked) {
		this.marked = marked;
		invalidate();
	}

	/** The lines of the notes on the page, underlined. */
	public void setNoteLines(List<Rect> noteLines) {
		this.noteLines = noteLines;
		invalidate();
	}

	@Override
	public void doDrawing(DrawingType drawingType, RenderTarget first, RenderTarget second, RenderTarget third,
			Rect[] rects, int color) {
		this.drawingType = drawingType;
		this.drawingRects = rects;
		this.drawingColor = color;
		invalidate();
	}

	/** The selection ends where the finger left it; what is drawn stays until cleared. */
	public void drawFinish(DrawingType drawingType, RenderTarget target) {
		this.drawingType = drawingType;
		invalidate();
	}

	/** Takes away what the reader drew over the text. */
	public void clearDrawing() {
		drawingType = null;
		drawingRects = null;
		invalidate();
	}

	/** Forgets the page's bookmark and notes, before it is drawn again. */
	public void clearMarksAndNotes() {
		marked = false;
		noteLines = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(ReadConfig.getConfig().getReaderBgColor());
		// A recycled bitmap can't be drawn, so the page shows only the background until a fresh
		// one is set.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		if (!TextUtils.isEmpty(headerName)) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.GRAY);
			// Text size follows the reading font: a font size of 30 gives 19; the baseline sits 10
			// px below that size so the letters stay inside the view.
			paint.setTextSize(ReadConfig.getConfig().getFontSize() * 0.6f + 1);
			canvas.drawText(headerName, getPaddingLeft() + 20, paint.getTextSize() + 10, paint);
		}
		if (noteLines != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.RED);
			for (Rect r : noteLines) {
				canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
			}
		}
		if (marked) {
			float density = getResources().getDisplayMetrics().density;
			// The ribbon is 16 dp wide, 20 dp from the right edge and 30 dp tall, with a notch up
			// to 22 dp; at density 2 that is 32 px wide with its tips at 60 px and the notch at 44
			// px.
			float w = 16 * density;
			float right = getWidth() - 20 * density;
			Path ribbon = new Path();
			ribbon.moveTo(right - w, 0);
			ribbon.lineTo(right, 0);
			ribbon.lineTo(right, 30 * density);
			ribbon.lineTo(right - w / 2, 22 * density);
			ribbon.lineTo(right - w, 30 * density);
			ribbon.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			canvas.drawPath(ribbon, paint);
		}
		if (drawingType != null && drawingRects != null) {
			for (Rect r : drawingRects) {
				// Rects in the array may be null and are skipped.
				if (r == null) {
					continue;
				}
				if (drawingType == DrawingType.Line) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(2);
					// Colour 0 means the default red; any other colour is made fully opaque, so
					// 0x3366CC draws as 0xFF3366CC.
					paint.setColor(drawingColor == 0 ? Color.RED : drawingColor | 0xFF000000);
					canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
				} else {
					paint.setStyle(Paint.Style.FILL);
					// Read-aloud text is shaded green, every other non-line type blue.
					int color = drawingType == DrawingType.ShadowTTS ? Color.GREEN : Color.BLUE;
					paint.setColor((color & 0x00FFFFFF) | (SHADOW_ALPHA << 24));
					canvas.drawRect(r, paint);
				}
			}
		}
		if (showPlayIcon && videoRect != null && !videoShow) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xAA000000);
			int cx = videoRect.centerX();
			int cy = videoRect.centerY();
			// The triangle's half size is a sixth of the rect's shorter side but at least 10 px:
			// 300 by 180 gives 30, 40 by 40 gives 10.
			int half = Math.max(10, Math.min(videoRect.width(), videoRect.height()) / 6);
			Path play = new Path();
			play.moveTo(cx - half, cy - half);
			play.lineTo(cx + half, cy);
			play.lineTo(cx - half, cy + half);
			play.close();
			canvas.drawPath(play, paint);
		}
	}

	/** Plays the page's video over its rect, from the local copy when there is one. */
	public void playVideo(Rect imgRect, String netUrl, String localUrl, int eBookType, boolean isHttp) {
		// Any video already playing is stopped and removed first, so there is at most one
		// VideoView child.
		resetVedioViewWithOutOrientation();
		videoRect = imgRect == null ? null : new Rect(imgRect);
		// The local copy is used only when its path is non-empty and the file exists; otherwise
		// the net address is played.
		String path = !TextUtils.isEmpty(localUrl) && new File(localUrl).exists() ? localUrl : netUrl;
		// Without a rect or a path nothing plays, and the old video is already gone.
		if (videoRect == null || TextUtils.isEmpty(path)) {
			return;
		}
		videoView = new VideoView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoRect.width(), videoRect.height());
		lp.leftMargin = videoRect.left;
		lp.topMargin = videoRect.top;
		addView(videoView, lp);
		videoView.setVideoPath(path);
		videoView.start();
		videoShow = true;
		showPlayIcon = false;
	}

	/** Turns the playing video between its place on the page and the whole screen. */
	public boolean changeVideoOrientation() {
		if (!videoShow || videoView == null) {
			return false;
		}
		// videoRect is set whenever videoShow is true, so the portrait branch can size from it;
		// the landscape branch makes the video fill the page view.
		videoLandscape = !videoLandscape;
		FrameLayout.LayoutParams lp;
		if (videoLandscape) {
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		} else {
			lp = new FrameLayout.LayoutParams(videoRect.width(), videoRect.height());
			lp.leftMargin = videoRect.left;
			lp.topMargin = videoRect.top;
		}
		videoView.setLayoutParams(lp);
		return true;
	}

	public void resetVedioView() {
		resetVedioViewWithOutOrientation();
		// Unlike the method it calls, this also returns the orientation to portrait for the next
		// video.
		videoLandscape = false;
	}

	/** Stops and takes away the video, keeping the orientation it was shown in. */
	public void resetVedioViewWithOutOrientation() {
		if (videoView != null) {
			videoView.stopPlayback();
			removeView(videoView);
			videoView = null;
		}
		videoShow = false;
	}

	/** Marks the video's rect with a play sign, to be tapped again. */
	public void showPlayIcon() {
		showPlayIcon = true;
		invalidate();
	}

	public boolean isVideoShow() {
		return videoShow;
	}

	public boolean isVideoLandscape() {
		return videoLandscape;
	}
}
