/*
 * Reads and writes string values under a caller-chosen key in one private SharedPreferences file.
 * A read returns null for a key that was never saved, and a save uses commit, so it blocks until
 * the write finishes.
 */
package com.dangdang.reader.invitefriend;

import android.content.Context;
import android.content.SharedPreferences;

public final class PubIdPreferences {
    public static String getLocalPubId/*獲取本地PubId*/(Context context/*上下文*/, String key) {
        return context.getSharedPreferences("shared_preference_user_pubid", Context.MODE_PRIVATE) /*存儲首選項*/
                .getString(key, null);//返回字符串
    }

    public static void saveLocalPubId/*保存本地PubId*/(Context context/*上下文*/, String key, String pubId) {
        SharedPreferences preferences = context.getSharedPreferences("shared_preference_user_pubid", Context.MODE_PRIVATE);/*存儲首選項*/
        SharedPreferences.Editor editor = preferences.edit();//存儲首選項的編輯者
        editor.putString(key, pubId);//寫入字符串
        editor.commit();//提交
    }
}
