/*
 * Places children left to right and starts a new row when the next child would pass the available
 * width. onMeasure sizes the layout to the widest row and the sum of the row heights. onLayout
 * repeats the same wrapping, records each row's views and height, and then positions the children
 * row by row. Every child must carry MarginLayoutParams, since both passes cast to that type.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFlowLayout extends ViewGroup {

    /**
     * Subclasses copy these margins into the params of the children they add; the layout passes
     * read margins only from each child's params.
     */
    protected int topMargin;
    protected int bottomMargin;
    protected int leftMargin;
    protected int rightMargin;

    protected int textSize;
    protected int minHeight;
    protected int textPaddingLeft;
    protected int textPaddingTop;
    protected int textColor;

    //装载每行View的集合
    private List<List<View>> rows = new ArrayList<List<View>>();
    //保存每行高度的集合
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public BaseFlowLayout(Context context) {
        super(context);
    }

    public BaseFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(int textSize, int minHeight, int pL, int pT, int color) {
        this.textSize = textSize;
        this.minHeight = minHeight;
        textPaddingLeft = pL;
        textPaddingTop = pT;
        textColor = color;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        leftMargin = left;
        topMargin = top;
        rightMargin = right;
        bottomMargin = bottom;
    }

    /**
     * For example, with 100 pixels available and children 40, 40 and 30 wide including margins,
     * the first two fill a row of 80. The third would make 110, so it starts a second row. The
     * result is a width of 80 and a height equal to both row heights added.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //可用宽度
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        //FlowLayout自身的宽，由FlowLayout中的子View决定
        int width = 0;
        //FlowLayout自身的高，由FlowLayout中的子View决定
        int height = 0;
        //记录每一行的宽度，width不断取最大宽度
        int lineWidth = 0;
        //每一行的高度，累加至height
        int lineHeight = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // measureChild passes the parent spec minus this layout's padding and makes no
            // allowance for the child's margins.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            //获取子View所占的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            //获取子View所占的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            //如果加入该child后，当前行最大宽度>父布局宽度，则该child另起一行
            if (lineWidth + childWidth > parentWidth) {
                //更新宽度
                width = Math.max(width, lineWidth);
                //更新高度，累加
                height += lineHeight;
                //新的一行从该child开始
                lineWidth = childWidth;
                lineHeight = childHeight;

            } else {
                //行高度取最大高度
                lineHeight = Math.max(lineHeight, childHeight);
                //更新当前行宽度
                lineWidth += childWidth;
            }
            //若是最后一个View，累计加上当前行高度
            if (i == childCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }

        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Rows are rebuilt on every layout pass from the current measured sizes.
        rows.clear();
        rowHeights.clear();
        //获取自身宽度，超过时换行
        int parentWidth = getWidth();

        //获取单行view宽高累计值，方便当累计值超过parentWidth时换行
        int lineWidth = 0;
        int lineHeight = 0;
        //子View装载至集合，方便二次遍历修改其left、top、right、bottom属性
        List<View> lineViews = new ArrayList<View>();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            //获取子View所占的宽度和高度
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //如果加入该child后，当前行最大宽度>父布局宽度，则该child另起一行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > parentWidth) {
                //每行高度装载rowHeights
                rowHeights.add(lineHeight);
                rows.add(lineViews);

                lineWidth = 0;
                // The new row starts with this child's full height, and lineWidth restarts at 0
                // because the child's width is added just below.
                lineHeight = lp.topMargin + childHeight + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }

            //更新宽度
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            //更新高度，取一行中最大高度
            lineHeight = Math.max(lineHeight, lp.topMargin + childHeight + lp.bottomMargin);
            //给每一行，装入子View
            lineViews.add(child);

        }
        //处理最后一行
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        int top = 0;

        //得到总行数
        int rowCount = rows.size();

        for (int i = 0; i < rowCount; i++) {

            //每一行
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            //每行Top
            int cl = 0;
            int ct = top;
            //遍历每一行，按margin摆放childView
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children still count toward row width when rows are split, but they are not
                // placed.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                //计算childView的left, top, right, bottom
                int lc = cl + lp.leftMargin;
                int tc = ct + lp.topMargin;

                // Children keep their measured size. Each row starts at x 0, and this layout's
                // padding is not added to the positions.
                child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());

                cl += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            }
            // Each row starts below the previous row's tallest child, including that child's
            // vertical margins.
            top += lineHeight;

        }

    }

    /**
     * Gives children declared in XML MarginLayoutParams, which the casts in both passes need.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

}
