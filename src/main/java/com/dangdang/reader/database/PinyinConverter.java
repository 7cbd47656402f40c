/*
 * Converts Chinese text to pinyin without tones using the pinyin4j library. getStringPinYin asks
 * getCharacterPinYin for each char and keeps the char itself when it gets back no reading. Both
 * methods share this instance's formatter and its last-result array.
 */
package com.dangdang.reader.database;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音转换类
 *
 */
public final class PinyinConverter {
    private net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat formatter = null;
    private String[] pinyinArray;

    public PinyinConverter() {
        formatter = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        // Tone marks and tone digits are dropped, so each reading is plain letters.
        formatter.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        pinyinArray = null;
    }

    /**
     * 获取单个字符的拼音，如果不是汉字则返回空字符串
     *
     * @param tempChar 字符
     */
    public final String getCharacterPinYin(char tempChar) {
        try {
            pinyinArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(tempChar, formatter);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // The library returns null for a char with no Chinese reading, which becomes the empty
        // string; a character with several readings gives only the first.
        return pinyinArray == null ? "" : pinyinArray[0];
    }

    /**
     * 获取拼音，没有拼音的字符原样保留
     *
     * @param str 字符串
     */
    public final String getStringPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        String tempStr;
        for (int i = 0; i < str.length(); i++) {
            tempStr = getCharacterPinYin(str.charAt(i));
            if (tempStr == null || tempStr.length() == 0) {
                sb.append(str.charAt(i));
            } else {
                sb.append(tempStr);
            }
        }
        return sb.toString();
    }
}
