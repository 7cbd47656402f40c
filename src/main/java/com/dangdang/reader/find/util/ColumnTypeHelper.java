/*
 * Maps an item's targetType to a column layout code: 0 gives 1; 2, 3 and 4 give 2; 1 and any
 * unknown value give -1.
 */
package com.dangdang.reader.find.util;

public final class ColumnTypeHelper {

    /**
     * 通过不同的targetType获得不同的横竖布局类型
     * @param targetType
     * @return
     */
    public static int getColumnTypeByTargetType(int targetType){
        switch(targetType){
            case 0://单图
                return 1;
            case 1://多图---乱序
                return -1;
            case 2://多图
                return 2;
            case 3://广告
                return 2;
            case 4://无图
                return 2;
            default:
                return -1;
        }
    }
}
