/*
 * Maps a URL or book path to a file in the APK download directory, named "tts" plus the string's
 * hash code. The name has no extension while the file downloads and ends in ".apk" once finished;
 * setFinishFileName performs that rename. getTtsDir creates the directory on each call if it is
 * missing.
 */
package com.dangdang.reader.dread.util;

import android.app.NotificationManager;
import android.content.Context;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.CoverUrlUtil;

import java.io.File;

/**
 * TTS 文件类
 * */
public final class TtsFiles {
    public static File getTtsFile(String bookFilePath) {
        return new File(getTtsDir(), getIndentid(bookFilePath));
    }

    /**
     * 取得当前下载文件的大小
     */
    public static long getFileSize(String url) {
        return getTtsFile(url).length();
    }

    /**
     * 以Id唯一标记当前TTS
     */
    public static String getIndentid(String url) {
        // Different strings can share a hash code and so get the same name; a negative hash keeps
        // its minus sign.
        return "tts" + String.valueOf(url.hashCode());
    }

    /**
     * 下载完成后的 apk 文件，url 为空时返回 null
     */
    public static File getFinishTtsFile(String url) {
        return url == null ? null : new File(getTtsDir(), getIndentid(url) + ".apk");
    }

    public static File setFinishFileName(String url) {
        String fileName = getIndentid(url);
        File file = new File(getTtsDir(), fileName);
        // Returns null when no file exists under the name without an extension.
        if (file.isFile() && file.exists()) {
            file.renameTo(getFinishTtsFile(url));
            return file;
        }
        return null;
    }

    /**
     * 获取TTS下载目录路径，并创建目录
     */
    public static String getTtsDir() {
        String baseDir = CoverUrlUtil.getApkDir();
        File file = new File(baseDir);
        if (!file.exists())
            file.mkdirs();

        return baseDir;
    }
    
    public static void cancelNofition(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is identified by the icon resource id.
        nm.cancel(R.drawable.icon);
    }
}
