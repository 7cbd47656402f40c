/*
 * Static helpers that turn a list of store e-books into request strings and wrap one DrmWarp call.
 * getProductArray builds a JSON-style array of productId, saleId and cId objects, and
 * getProductIds joins the media ids with commas. Both return an empty string for a null list.
 */
package com.dangdang.reader.pay;

import android.text.TextUtils;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.dread.jni.DrmWarp;
import com.dangdang.reader.store.domain.StoreEBook;

import java.util.List;

public final class PayProductUtils {
    /**
     * For example, books with media ids a and b give
     * [{"productId":"a","saleId":…,"cId":""},{"productId":"b",…}], and an empty list gives [].
     */
    public static String getProductArray(List<StoreEBook> productList/*產品*/) {
        String str;
        if (productList/*產品*/ == null) {
            str = "";
        } else {
            StringBuilder builder = new StringBuilder();//新的字符串構建器
            builder.append("[");//構建器添加[
            // The loop has no exit test of its own; it returns from inside once i reaches the list
            // size.
            for (int i = 0; ; i++) {
                if (i >= productList/*產品*/.size()) {
                    builder.append("]");//構建器添加]
                    return builder.toString();//返回字符串
                }
                // Only the first object is written without a leading comma, which keeps the
                // separators between objects correct.
                if (i == 0) {
                    builder.append("{");
                    builder.append("\"productId\":\"" + productList/*產品*/.get(i)
                            .getMediaId() + "\"");
                    builder.append(",\"saleId\":\"" + productList/*產品*/.get(i)
                            .getSaleId() + "\"");
                    String str1 = productList/*產品*/.get(i).getcId();//獲取cId
                    // A cId that is null, empty, or the text null in any letter case is sent as an
                    // empty string.
                    if ((TextUtils.isEmpty(str1/*cId*/))
                            || ("null".equalsIgnoreCase(str1/*cId*/))) {
                        str1/*cId*/ = "";
                    }
                    builder.append(",\"cId\":\"" + str1/*cId*/ + "\"");
                    builder.append("}");
                } else {
                    builder.append(",{");
                    builder.append("\"productId\":\"" + productList/*產品*/.get(i)
                            .getMediaId() + "\"");
                    builder.append(",\"saleId\":\"" + productList/*產品*/.get(i)
                            .getSaleId() + "\"");
                    String str2 = productList/*產品*/.get(i).getcId();//獲取cId
                    if ((TextUtils.isEmpty(str2/*cId*/))
                            || ("null".equalsIgnoreCase(str2/*cId*/))) {
                        str2/*cId*/ = "";
                    }
                    builder.append(",\"cId\":\"" + str2/*cId*/ + "\"");
                    builder.append("}");
                }
            }
        }
        return str;
    }

    /**
     * For example, media ids 11 and 22 give "11,22", a single item gives its id alone, and an
     * empty list gives an empty string.
     */
    public static String getProductIds(List<StoreEBook> productList/*產品*/) {
        String str;
        if (productList/*產品*/ == null) {
            str = "";
        } else {
            StringBuilder builder = new StringBuilder();//新的字符串構建器
            for (int i = 0; ; i++) {
                if (i >= productList/*產品*/.size()) {
                    return builder.toString();//返回產品ID字符串
                }
                if (i == 0) {
                    builder.append(productList/*產品*/.get(i)
                            .getMediaId());//添加MediaId
                } else {
                    builder.append("," + productList/*產品*/.get(i)
                            .getMediaId());//以逗號分隔添加MediaId
                }
            }
        }
        return str;
    }

    /**
     * The third argument is built as prefix, then middle, then suffix; the app's package name goes
     * first, with content and flag passed through unchanged.
     */
    public static String handleDrm(String content, String middle, String prefix, String suffix, Integer flag) {
        return new DrmWarp()
                .safe(DDApplication.getApplication().getPackageName(),
                        content, prefix + middle + suffix,
                        flag);//返回DrmWarp處理結果
    }
}
