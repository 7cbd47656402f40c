package com.dangdang.reader.integralshop.widget;

import android.view.View;

/**
 * 条目点击监听器
 */

public interface ItemClickListener {
    /**
     * 点击
     * @param itemView 条目View
     * @param position 位置
     */
    void onItemClick(View itemView, int position);

    /**
     * 长按
     * @param itemView 条目View
     * @param position 位置
     */
    void onItemLongClick(View itemView, int position);
}
