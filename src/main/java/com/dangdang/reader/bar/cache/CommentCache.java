/*
 * Keeps one comment draft in a file on external storage. saveComment stores the text and list as a
 * NewArticleBundle whose first field is empty, load reads it back, and clearComment deletes the
 * file. The package-level save, load and clear work on any path given to them.
 */
package com.dangdang.reader.bar.cache;

import android.os.Environment;

import com.dangdang.reader.bar.domain.NewArticleBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public final class CommentCache {
    /**
     * A single fixed location, so every saveComment replaces the previous draft.
     */
    private static final String cachePath = Environment.getExternalStorageDirectory() + "/ddXingkong/CommentCache";

    public static void saveComment(String s, ArrayList<String> list) {
        save(cachePath, new NewArticleBundle("", s, list));
    }

    public static void clearComment() {
        clear(cachePath);
    }

    public static NewArticleBundle load() {
        // A missing or unreadable file gives null. A file holding another type makes this cast
        // throw ClassCastException in the caller.
        return (NewArticleBundle) load(cachePath);
    }

    /**
     * Writes the value, serialized, as the only content of the file at path (the bar caches' drafts).
     */
    static void save(String path, Object value) {
        FileOutputStream fileStream = null;
        ObjectOutputStream objectStream = null;
        File file = new File(path);
        // The old file is deleted before writing, so a failed write leaves no draft at all rather
        // than the earlier one.
        if (file.exists())
            file.delete();
        try {
            // Parent folders are created on the first save. Any failure is printed and ignored, so
            // callers cannot tell a save failed.
            file.getParentFile().mkdirs();
            file.createNewFile();
            fileStream = new FileOutputStream(file);
            objectStream = new ObjectOutputStream(fileStream);
            objectStream.writeObject(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The object stream is closed before the file stream beneath it, and errors from
            // closing are ignored.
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

    static void clear(String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    /**
     * The value saved at path, or null when there is none or it can't be read.
     */
    static Object load(String path) {
        FileInputStream fileStream = null;
        ObjectInputStream objectStream = null;
        File file = new File(path);
        if (!file.exists())
            return null;
        try {
            fileStream = new FileInputStream(file);
            objectStream = new ObjectInputStream(fileStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only classes from the bar domain package, java.lang and ArrayList may be
                    // read. Any other class in the stream stops the read with
                    // InvalidClassException, which the catch below turns into null.
                    if (!name.startsWith("com.dangdang.reader.bar.domain.")
                            && !name.startsWith("java.lang.")
                            && !name.equals("java.util.ArrayList")) {
                        throw new InvalidClassException(name, "unexpected class in cache");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Returns from inside the try; the finally block still closes both streams.
            return objectStream.readObject();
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
        // Reached only after an exception, which has already been printed.
        return null;
    }
}
