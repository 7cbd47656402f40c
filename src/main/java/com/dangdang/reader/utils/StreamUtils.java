/*
 * Stream and string helpers: reading a whole InputStream into a byte array, closing streams
 * without throwing, lenient integer parsing, and splitting a string on one separator. None of them
 * throws; failures are printed and turned into null, 0 or dropped pieces.
 */
package com.dangdang.reader.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 流处理工具.<br>
 * 
 */
public final class StreamUtils {

    /**
     * 获取输入流中的byte数据<br>
     * @param inputStream
     * @return
     */
    public static byte[] getBytesFromStream(InputStream inputStream) {
        return getBytesFromStream(inputStream, 2048);
    }

    /**
     * 获取输入流中的byte数据<br>
     * @param inputStream
     * @param unitLen
     * @return
     */
    public static byte[] getBytesFromStream(InputStream inputStream, final int unitLen) {
        // Returns null when the stream is null or a read fails; an empty stream gives an empty
        // array.
        byte[] result = null;
        if (inputStream != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // unitLen is only the size of each read, not a limit on the total; it must be
            // positive.
            byte[] buffer = new byte[unitLen];
            int len;
            try {
                // read returns -1 only at end of stream, which ends the loop.
                while ((len = inputStream.read(buffer)) >= 0) {
                    os.write(buffer, 0, len);
                }
                result = os.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The caller's input stream is closed here as well, so it cannot be reused after
                // this call.
                closeStream(inputStream);
                closeStream(os);
            }
        }

        return result;
    }

    /**
     * 关闭流
     * 
     * @param closeable 流对象
     */
    public static void closeStream(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将字符串转换为整数
     * 
     * @param tempString
     * @return
     */
    public static int stringToInt(String tempString) {
        // Yields 0 for null or text that is not a whole int: " 42 " gives 42, "4.2" gives 0.
        int result = 0;
        if (null != tempString) {
            String tString = tempString.trim();
            try {
                result = Integer.valueOf(tString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将字符串转换为字符串数组, 根据分隔符进行 分割为数组
     * 
     * @param selectInfor
     * @param charspot
     * @return
     */
    public static String[] convertStringToArray(String selectInfor, char charspot) {
        // A null string gives an empty array.
        if (selectInfor == null)
            return new String[] {};
        ArrayList<String> result = new ArrayList<String>();
        int curChar = 0;
        int size = selectInfor.length();
        StringBuffer sb = new StringBuffer();
        while (curChar < size) {
            char spot = selectInfor.charAt(curChar);
            // Each piece is trimmed and empty ones are dropped: "a, b,,c " split on ',' gives "a",
            // "b" and "c".
            if (charspot == spot) {
                String tempText = sb.toString().trim();
                if (tempText.length() > 0) {
                    result.add(tempText);
                }
                sb.delete(0, sb.length());
            } else {
                sb.append(spot);
            }
            curChar++;
        }
        // The text after the last separator counts as a piece too.
        String tempText = sb.toString().trim();
        if (tempText.length() > 0) {
            result.add(tempText);
        }
        String[] infor = new String[result.size()];
        result.toArray(infor);
        return infor;
    }
}
