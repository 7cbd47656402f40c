/*
 * Draws a circular magnifier over the page. updateMagnif takes a page bitmap and a touch point,
 * paints that bitmap into an oval through a shader shifted so the touched pixel sits at the oval's
 * centre, and places the oval above the finger, or below it near the top edge. onDraw then paints
 * the frame bitmap with the oval over it. Sizes come from the frame bitmap and screen density at
 * construction.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.epub.EpubPageView;
import com.dangdang.reader.dread.holder.ReadBitmapHolder;
import com.dangdang.zframework.utils.BitmapUtil;
import com.dangdang.zframework.utils.DRUiUtility;

public final class MagnifierView extends BaseView implements EpubPageView.MagnifierListener {

    private int radius = 80;//放大镜的半径
    private int offsetX = 5;
    private int offsetY = 5;
    private int bottomGap = 40;     // 放大镜相对手指上移的距离
    private int paddingLeft = 0;
    private int topLimit = 0;
    private int contentRight = 0;
    private int maxX = 0;
    private Bitmap magnifierBitmap;
    private Paint paint;
    private ShapeDrawable magnifierDrawable;
    private float drawX = 0F;
    private float drawY = 0F;
    private float density = 1.0f;
    private int screenWidth = 0;
    private Matrix shaderMatrix = new Matrix();

    public MagnifierView(Context context) {
        super(context);
        paint = new Paint();
        density = DRUiUtility.getDensity();
        screenWidth = DRUiUtility.getScreenWith();

        magnifierBitmap = ReadBitmapHolder.getMagnifClassBmp(getContext());
        offsetX = (int)(6 * density);
        offsetY = offsetX;
        // The oval's diameter is the frame width less offsetX on each side, so the frame shows as
        // a rim around it.
        radius = (magnifierBitmap.getWidth() / 2) - offsetX;
        bottomGap = (int)(40 * density);

        paddingLeft = (int)ReadConfig.getConfig().getPaddingLeft();
        contentRight = screenWidth - paddingLeft;
        topLimit = 0 + offsetX;
        maxX = screenWidth - topLimit;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until updateMagnif has built the drawable; the frame goes first so the
        // oval sits on top of it.
        if (magnifierDrawable != null) {
            canvas.drawBitmap(magnifierBitmap, drawX, drawY, paint);
            magnifierDrawable.draw(canvas);
        }
    }

    @Override
    public final void updateMagnif(Bitmap relativeDrawableBitmap, int x, int y) {
        BitmapShader shader = new BitmapShader(relativeDrawableBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        magnifierDrawable = new ShapeDrawable(new OvalShape());
        magnifierDrawable.getPaint().setShader(shader);
        // The shader is shifted by radius minus the touch point so the pixel at (x, y) lands at
        // (radius, radius), the centre of the oval's bounds.
        float translateX = radius - (x * 1.0F);
        float translateY = radius - (y * 1.0F);
        shaderMatrix.setTranslate(translateX, translateY);
        magnifierDrawable.getPaint().getShader().setLocalMatrix(shaderMatrix);

        int left = x - radius;
        int top = y - 2 * radius - bottomGap;
        // E.g. radius 100, bottomGap 80, topLimit 12, y 150: top is -130, so it becomes 212; that
        // is still above y + radius 250, so it moves to 312.
        if (top < topLimit) { //如果超出上边界，则放大镜在手指下方显示
            top = topLimit + (2 * radius);
            if (top < (y + radius)) { //如果放大镜依然在手指上
                top = top + radius;
            }
        }
        int right = left + (radius * 2);
        int bottom = top + (radius * 2);
        magnifierDrawable.setBounds(left, top, right, bottom);
        // The frame is drawn offsetX and offsetY up and left of the oval, moved right by density
        // and then back by half the density.
        drawX = left - offsetX + density;
        drawY = top - offsetY + density;

        drawX -= getHalfDensity();
    }

    private float getHalfDensity() {
        float result = 0.5F;
        try {
            result = density / 2;
            // A non-positive density falls back to 0.5.
            if (result <= 0)
                result = 0.5F;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void reset() {
    }

    public final void clear() {
        BitmapUtil.recycle(magnifierBitmap);
        magnifierBitmap = null;
        reset();
    }

}
