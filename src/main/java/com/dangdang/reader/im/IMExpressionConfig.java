/*
 * Registers a fixed table of twenty bracketed text codes, each mapped to a name string, with
 * SmileUtils along with a grid size. A static flag makes only the first successful call to init do
 * the work.
 */
package com.dangdang.reader.im;

import com.dangdang.ddim.convert.SmileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * config expression
 */
public final class IMExpressionConfig
{
    /**
     * The grid size is read only inside init, so changing rows or columns after the first call has
     * no effect.
     */
    public static int expressionRows = 5;
    public static int expressionColumns = 10;

    /**
     * Set only after registration returns, so if initExpression throws the flag stays false and a
     * later call tries again.
     */
    private static boolean initialized = false;

    public static void init()
    {
        // initialize expressions
        if (!initialized)
        {
            Map<String, String> expressionMap = new HashMap<>();
            expressionMap.put("[):]", "ee_01");
            expressionMap.put("[:D]", "ee_02");
            expressionMap.put("[;)]", "ee_03");
            expressionMap.put("[:-o]", "ee_04");
            expressionMap.put("[:p]", "ee_05");
            expressionMap.put("[(H)]", "ee_06");
            expressionMap.put("[:@]", "ee_07");
            expressionMap.put("[:s]", "ee_08");
            expressionMap.put("[:$]", "ee_09");
            expressionMap.put("[:(]", "ee_10");
            expressionMap.put("[:'(]", "ee_11");
            expressionMap.put("[:|]", "ee_12");
            expressionMap.put("[(a)]", "ee_13");
            expressionMap.put("[8o|]", "ee_14");
            expressionMap.put("[8-|]", "ee_15");
            expressionMap.put("[+o(]", "ee_16");
            expressionMap.put("[<o)]", "ee_17");
            expressionMap.put("[|-)]", "ee_18");
            expressionMap.put("[*-)]", "ee_19");
            expressionMap.put("[:-#]", "ee_20");

            // Columns are passed before rows here, which with the defaults means 10 and then 5.
            SmileUtils.initExpression(expressionColumns, expressionRows, expressionMap);

            initialized = true;
        }
    }
}
