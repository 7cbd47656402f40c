/*
 * Builds a rectangular GradientDrawable through chained setters that each return the builder, then
 * hands the drawable out once through build(). Call the setters first and build last.
 */
package com.dangdang.reader.utils;

import android.graphics.drawable.Drawable;

/**
 * GradientDrawable构造器
 */
public final class GradientDrawableBuilder {
    private android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();

    public GradientDrawableBuilder() {
        drawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
    }

    public GradientDrawableBuilder setColor(int color) {
        drawable.setColor(color);
        return this;
    }

    /**
     * Dashed outline: each dash is dashWidth long and dashes are dashGap apart, e.g. 4 and 2 give
     * 4-pixel dashes with 2-pixel gaps.
     */
    public GradientDrawableBuilder setStroke(int width, int color, float dashWidth, float dashGap) {
        drawable.setStroke(width, color, dashWidth, dashGap);
        return this;
    }

    /**
     * Solid outline of the given width and color.
     */
    public GradientDrawableBuilder setStroke(int width, int color) {
        drawable.setStroke(width, color);
        return this;
    }

    public GradientDrawableBuilder setCornerRadii(float[] radii) {
        drawable.setCornerRadii(radii);
        return this;
    }

    public GradientDrawableBuilder setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public GradientDrawableBuilder setSize(int width, int height) {
        drawable.setSize(width, height);
        return this;
    }

    public GradientDrawableBuilder setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    /**
     * The builder can be used only once. Clearing the field means a second build() returns null
     * and any setter called afterwards throws NullPointerException.
     */
    public Drawable build() {
        Drawable result = drawable;
        drawable = null;
        return result;
    }
}
