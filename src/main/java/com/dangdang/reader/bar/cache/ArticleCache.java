package com.dangdang.reader.bar.cache;

import android.os.Environment;

import com.dangdang.reader.bar.domain.NewArticleBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the draft of a new article (title, content, image paths) in one file on external storage.
 */
public final class ArticleCache {
    private static final String cachePath = Environment.getExternalStorageDirectory() + "/ddXingkong/ArticleCache";

    public static void saveNewArticle(String title, String content, ArrayList<String> list) {
        FileOutputStream fileStream = null;
        ObjectOutputStream objectStream = null;
        NewArticleBundle bundle = new NewArticleBundle(title, content, list);
        File file = new File(cachePath);
        if (file.exists())
            file.delete();
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            fileStream = new FileOutputStream(file);
            objectStream = new ObjectOutputStream(fileStream);
            objectStream.writeObject(bundle);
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

    public static void clearNewArticle() {
        File file = new File(cachePath);
        if (file.exists())
            file.delete();
    }

    public static NewArticleBundle load() {
        FileInputStream fileStream = null;
        ObjectInputStream objectStream = null;
        File file = new File(cachePath);
        if (!file.exists())
            return null;
        try {
            fileStream = new FileInputStream(file);
            objectStream = new ObjectInputStream(fileStream);
            return (NewArticleBundle) objectStream.readObject();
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
