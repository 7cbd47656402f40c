/*
 * An ImageView whose drawn image is clipped to the alpha of a bitmap from createMask. onDraw draws
 * the image into an offscreen layer, then draws the mask over it with DST_IN, so only pixels under
 * opaque parts of the mask remain. The mask is built lazily on the first draw and dropped in
 * onSizeChanged, so the next draw rebuilds it at the new size.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dangdang.zframework.log.LogM;

/**
 * 按 createMask 给出的形状（只看透明度）裁剪显示的图片
 */
public abstract class MaskedImage extends ImageView {

	/**
	 * DST_IN keeps the image already drawn and scales each of its pixels by the mask's alpha,
	 * ignoring the mask's colour.
	 */
	private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private Bitmap mMask;
	private Paint mPaint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 与视图同样大小的遮罩 */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMask != null) {
			// The old mask is freed here rather than rebuilt; onDraw creates a new one when it
			// finds mMask null.
			mMask.recycle();
			mMask = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Nothing is drawn without a drawable or before the view has a positive size, so
		// createMask is only called for a real size.
		if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		try {
			if (mPaint == null) {
				mPaint = new Paint();
				mPaint.setFilterBitmap(false);
				mPaint.setXfermode(MASK_XFERMODE);
			}
			// The layer confines DST_IN to the image drawn inside it; without it the mask would
			// also cut away whatever was drawn under this view.
			int layer = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null);
			super.onDraw(canvas);
			// A recycled mask is rebuilt as well as a missing one.
			if (mMask == null || mMask.isRecycled()) {
				mMask = createMask();
			}
			canvas.drawBitmap(mMask, 0.0f, 0.0f, mPaint);
			canvas.restoreToCount(layer);
		} catch (Exception e) {
			LogM.e("MaskedImage", e.toString());
		}
	}
}
