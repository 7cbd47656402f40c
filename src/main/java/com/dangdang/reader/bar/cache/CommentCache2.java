package com.dangdang.reader.bar.cache;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the draft text of a comment in one file on external storage.
 */
public final class CommentCache2 {
    private static final String cachePath = Environment.getExternalStorageDirectory() + "/ddXingkong/CommentCache2";

    public static void saveNewComment(String comment) {
        FileOutputStream fileStream = null;
        ObjectOutputStream objectStream = null;
        File file = new File(cachePath);
        if (file.exists())
            file.delete();
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            fileStream = new FileOutputStream(file);
            objectStream = new ObjectOutputStream(fileStream);
            objectStream.writeObject(comment);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (objectStream != null)
                try {
                    objectStream.close();
                } catch (IOException ignored) {
                }
            if (fileStream != null)
                try {
                    fileStream.close();
                } catch (IOException ignored) {
                }
        }
    }

    public static void clearNewComment() {
        File file = new File(cachePath);
        if (file.exists())
            file.delete();
    }

    public static String load() {
        FileInputStream fileStream = null;
        ObjectInputStream objectStream = null;
        File file = new File(cachePath);
        if (!file.exists())
            return null;
        try {
            fileStream = new FileInputStream(file);
            objectStream = new ObjectInputStream(fileStream);
            return (String) objectStream.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (objectStream != null)
                try {
                    objectStream.close();
                } catch (IOException ignored) {
                }
            if (fileStream != null)
                try {
                    fileStream.close();
                } catch (IOException ignored) {
                }
        }
        return null;
    }
}
