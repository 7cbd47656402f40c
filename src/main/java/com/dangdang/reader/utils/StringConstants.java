package com.dangdang.reader.utils;

/**
 * Mutable static fields shared process-wide; every caller sees and can overwrite the same values.
 */
public final class StringConstants {
    public static String firstText = "";
    public static String secondText = "";
    public static String thirdText = "";
    /** What the page on screen gives to share: text, picture and link. */
    public static String shareDesc;
    public static String sharePicUrl;
    public static String shareTargetUrl;

}
