package com.dangdang.reader.utils;

import android.graphics.PointF;

/**
 *	Point工具类
 * 
 */
public final class PointMath { 
	/**
	 * 
	 * 
	 * @Title:       两点间距离
	 * @param @param p1
	 * @param @param p2
	 * @param @return         
	 * @return float      
	 */
	public static float getDistanceBetween2Points(PointF p1, PointF p2) {
		// Squares are taken in double precision and only the square root is narrowed to float.
		return (float) Math.sqrt(Math.pow(p1.y - p2.y, 2)
				+ Math.pow(p1.x - p2.x, 2));
	} 
	
    /**
     * 
     * 
     * @Title:       获取某个百分比之间的点
     * @param @param startValue
     * @param @param endValue
     * @param @param fraction
     * @param @return         
     * @return PointF      
     */
    public static PointF getPointByPercent(PointF startValue, PointF endValue,float fraction) { 
        return new PointF(evaluateValue(fraction, startValue.x, endValue.x), 
                evaluateValue(fraction, startValue.y, endValue.y));
    }

    /**
     * 
     * 
     * @Title:       evaluateValue
     * @param @param fraction
     * @param @param startValue
     * @param @param endValue
     * @param @return         
     * @return float      
     */
    public static float evaluateValue(float fraction, Number startValue, Number endValue) {
        // Linear interpolation: fraction 0 gives the start value, 1 gives the end value, and
        // values outside 0..1 extrapolate. For example, 0.25 between 10 and 30 gives 15.
        return startValue.floatValue()
                + (fraction * (endValue.floatValue() - startValue.floatValue()));
    }
    
    /**
     * 计算圆与直线的交点
     * @param p   圆心
     * @param r   半径
     * @param k   直线的斜率 
     * @return 两个交点
     */
	public static PointF[] getIntersectionPoints(PointF p, float r, Double k) {
		float x0, y0, h, c;// 相较原点交点,原点至交点线段x分量,y分量
		if (k != null) {
			// The angle is in radians. Sine goes to x and cosine to y, so the offset is
			// perpendicular to slope k, not along it.
			float angle = (float) Math.atan(k);
			x0 = (float) (Math.sin(angle) * r);
			y0 = (float) (Math.cos(angle) * r);
		} else {
			// A null slope gives a purely horizontal offset of r.
			x0 = r;
			y0 = 0;
		}
		h = p.y;
		c = p.x;

		// The two points are symmetric about the centre p, each at distance r from it.
		PointF p1 = new PointF(c + x0, h - y0);
		PointF p2 = new PointF(c - x0, h + y0);
		return new PointF[] { p1, p2 };
	}
}
