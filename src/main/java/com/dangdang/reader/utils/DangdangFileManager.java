/*
 * Maps every kind of app file to a path under one external-storage root, and copies, writes, reads
 * and deletes those files. Most getters create their folder through ensureDir before returning the
 * path, so callers can write at once. Plain Java streams go through writeStringToFile, which
 * always closes both ends. Assets are copied out by walking the asset tree recursively. Plugin
 * apks live in internal storage, and loadPluginApk picks the first one the package manager can
 * parse.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.dangdang.reader.domain.PluginItem;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files. Everything is under one root folder on the external storage
 * ("ddReader/"): books, covers, the preset read files (fonts, dictionary), downloaded apks,
 * caches and screenshots. Plugins are kept in the app's own files folder.
 */
public class DangdangFileManager {

    private static final String TAG = "DangdangFileManager";
    /**
     * Every public path is built from the external storage directory plus this folder name and a
     * separator, so each ends in "/" unless it names a file.
     */
    private static final String ROOT_DIR_NAME = "ddReader";
    /** Marks a book imported from a local file: its id starts with this. */
    private static final String IMPORT_BOOK_PREFIX = "import_";

    /** File endings of the books that can be imported: text, pdf, epub. */
    public static final String[] PRE_IMPORT_BOOKS = {".txt", ".pdf", ".epub"};
    /** Folder (under the storage root) for books put where the user chose. */
    public static final String USER_UNDEFINE_DIR = ROOT_DIR_NAME + File.separator + "userbooks" + File.separator;
    /** The start page picture last downloaded. */
    public static final String APP_START_IMG_PATH = getRootDir() + "startimg" + File.separator + "start.jpg";

    private static DangdangFileManager instance;

    public static synchronized DangdangFileManager getFileManagerInstance() {
        if (instance == null) {
            instance = new DangdangFileManager();
        }
        return instance;
    }

    public static String getSdcardPath() {
        // Ends with a separator, so callers append names directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Ignores the context and returns the same path as getSdcardPath.
     */
    public static String getExternalRootPath(Context context) {
        return getSdcardPath();
    }

    /**
     * Only builds the path; the public getters wrap it in ensureDir when the folder must exist.
     */
    private static String getRootDir() {
        return getSdcardPath() + ROOT_DIR_NAME + File.separator;
    }

    /**
     * The mkdirs result is ignored and the path is returned unchanged, so a folder that could not
     * be created only shows up when a write fails.
     */
    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getRootPath(Context context) {
        return ensureDir(getRootDir());
    }

    /**
     * Not created here; copyAssetDir creates the folders as it copies.
     */
    public static String getPreSetReadDir() {
        return getRootDir() + "read" + File.separator;
    }

    public static String getPreSetTTF() {
        return getPreSetReadDir() + "font" + File.separator + "preset.ttf";
    }

    public static String getReadDictDir() {
        return ensureDir(getPreSetReadDir() + "dict" + File.separator);
    }

    /**
     * The preset font file serves as the marker that the read files were copied out.
     */
    public static boolean isReadExists() {
        return new File(getPreSetTTF()).exists();
    }

    /**
     * Copies the read files shipped in the assets ("read/...") to the preset read folder. True when
     * all were copied.
     */
    public static boolean moveReadFile(Context context) {
        try {
            copyAssetDir(context, "read", new File(getPreSetReadDir()));
            return true;
        } catch (IOException e) {
            LogM.e(TAG, "moveReadFile " + e);
            return false;
        }
    }

    /**
     * An asset path with no children is treated as a file and streamed to dest; otherwise dest is
     * created and each child is copied recursively. For example, "read" lists "font", and
     * "read/font" lists "preset.ttf", which lands at getPreSetTTF. An empty asset folder also
     * lists nothing, so opening it as a file throws.
     */
    private static void copyAssetDir(Context context, String assetPath, File dest) throws IOException {
        String[] names = context.getAssets().list(assetPath);
        if (names == null || names.length == 0) {
            InputStream in = context.getAssets().open(assetPath);
            writeStringToFile(in, dest);
            return;
        }
        dest.mkdirs();
        for (String name : names) {
            copyAssetDir(context, assetPath + "/" + name, new File(dest, name));
        }
    }

    public static String getApkDir() {
        return ensureDir(getRootDir() + "apk" + File.separator);
    }

    public static String getImageCacheDir() {
        return ensureDir(getRootDir() + "imagecache" + File.separator);
    }

    public static String getWifiFilePath() {
        return ensureDir(getRootDir() + "wifi" + File.separator);
    }

    public static String getFindDetailPrintscreenPath() {
        return ensureDir(getRootDir() + "printscreen" + File.separator) + "find_detail.jpg";
    }

    public static String getPersonalHistoryPrintscreenPath() {
        return ensureDir(getRootDir() + "printscreen" + File.separator) + "personal_history.jpg";
    }

    public static String getUserHeadPortraitsTakePhotoPath(Context context) {
        return ensureDir(getRootDir() + "head" + File.separator) + "take_photo.jpg";
    }

    public static String getPdfResourceRootPath(Context context) {
        return ensureDir(getRootDir() + "pdfres" + File.separator);
    }

    public static String getPartBookDir(String mediaId) {
        // One folder per media id; the id is used as given in the path.
        return ensureDir(getRootDir() + "partbook" + File.separator + mediaId + File.separator);
    }

    /**
     * The file of a book: in bookDir when given, else in the book folder of its kind, named by the
     * media id.
     */
    public static File getBookDest(String bookDir, String mediaId, ShelfBook.BookType bookType) {
        // A null or empty bookDir uses the default folder. With mediaId "123", the result is
        // root/book/<bookType>/123/123.epub, where the type is written through its toString. The
        // file always ends in ".epub", whatever the book's format.
        String dir = bookDir;
        if (dir == null || dir.length() == 0) {
            dir = getRootDir() + "book" + File.separator + bookType + File.separator + mediaId;
        }
        ensureDir(dir);
        return new File(dir, mediaId + ".epub");
    }

    /**
     * Cover file of a book kept beside it.
     */
    public static String getCoverPath(String bookId, String bookDir) {
        // Only a null bookDir falls back to the shared cover folder; no folder is created here.
        String dir = bookDir != null ? bookDir : getRootDir() + "cover";
        return dir + File.separator + bookId + "_cover.jpg";
    }

    /**
     * Cover used for imported text books.
     */
    public static String initTxtCoverPath() {
        return ensureDir(getRootDir() + "cover" + File.separator) + "txt_cover.png";
    }

    /**
     * Start of the id given to an imported file: the prefix and its file ending (".txt" etc.),
     * the file's MD5 follows.
     */
    public static String getImportBooksPreIndex(String path) {
        // Matching ignores case: "/sdcard/Book.PDF" gives "import_pdf_", and a path with none of
        // the endings gives just "import_".
        String lower = path == null ? "" : path.toLowerCase();
        for (String end : PRE_IMPORT_BOOKS) {
            if (lower.endsWith(end)) {
                return IMPORT_BOOK_PREFIX + end.substring(1) + "_";
            }
        }
        return IMPORT_BOOK_PREFIX;
    }

    public static boolean isImportBook(String bookId) {
        // Any id built by getImportBooksPreIndex passes this test, because each such id starts
        // with the prefix.
        return bookId != null && bookId.startsWith(IMPORT_BOOK_PREFIX);
    }

    public static boolean isImportBookEndsWith(File file) {
        String name = file.getName().toLowerCase();
        for (String end : PRE_IMPORT_BOOKS) {
            if (name.endsWith(end)) {
                return true;
            }
        }
        return false;
    }

    public static Drawable getStartPageDrawable(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Returns null when the file is missing; otherwise decoding is left to the platform.
        return BitmapDrawable.createFromPath(path);
    }

    public static boolean saveFile(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // Always JPEG at full quality, whatever the file's extension; the result is compress's
            // own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogM.e(TAG, "saveFile " + e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Writes the stream (closed afterwards) to the file.
     */
    public static boolean writeStringToFile(InputStream in, File file) {
        OutputStream out = null;
        try {
            // A bare file name has no parent, so the parent folders are created only when there is
            // one.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until the end of the stream; the whole stream is never held in
            // memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogM.e(TAG, "writeStringToFile " + e);
            return false;
        } finally {
            // Both streams are closed on success and on failure. The caller's stream is closed
            // too, so it cannot be reused.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies src to dest; with deleteSrc the source is removed after.
     */
    public static boolean copyFile(File src, File dest, boolean deleteSrc) {
        try {
            // A missing src makes the FileInputStream constructor throw, which returns false. The
            // source is deleted only after the copy succeeded.
            boolean ok = writeStringToFile(new FileInputStream(src), dest);
            if (ok && deleteSrc) {
                src.delete();
            }
            return ok;
        } catch (IOException e) {
            LogM.e(TAG, "copyFile " + e);
            return false;
        }
    }

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Children are deleted depth first; the result reports only whether dir itself was
        // removed, which fails when any child remained.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteBook(File file) {
        return file.isDirectory() ? deleteDir(file) : file.delete();
    }

    public static boolean deleteCurrFile(File file) {
        return deleteBook(file);
    }

    private static File getShelfCacheFile(String name) {
        // Text caches live in root/cache, which is created on every access.
        return new File(ensureDir(getRootDir() + "cache" + File.separator), name);
    }

    public static void writeShelfRecommandDataToFile(String data, String name) {
        try {
            // The text is stored as UTF-8 bytes, and a failure is only logged.
            writeStringToFile(new java.io.ByteArrayInputStream(data.getBytes("UTF-8")), getShelfCacheFile(name));
        } catch (IOException e) {
            LogM.e(TAG, "writeShelfRecommandDataToFile " + e);
        }
    }

    /**
     * The text kept under name, or null when there is none.
     */
    public static String readShelfRecommandDataFromFile(String name) {
        File file = getShelfCacheFile(name);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is read into memory and decoded as UTF-8, matching the writer.
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogM.e(TAG, "readShelfRecommandDataFromFile " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static String getPluginDir(Context context) {
        // Inside the app's internal files folder, not on external storage, so it needs no storage
        // permission.
        return ensureDir(context.getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator);
    }

    /**
     * Copies the plugin apks shipped in the assets ("plugin/") to the plugin folder.
     */
    public static void writePluginApk(Context context) {
        try {
            String[] names = context.getAssets().list("plugin");
            if (names == null) {
                return;
            }
            for (String name : names) {
                if (name.endsWith(".apk")) {
                    // Each bundled apk overwrites any file of the same name on every call.
                    writeStringToFile(context.getAssets().open("plugin/" + name), new File(getPluginDir(context), name));
                }
            }
        } catch (IOException e) {
            LogM.e(TAG, "writePluginApk " + e);
        }
    }

    /**
     * The first plugin apk in the plugin folder, with its package and its first activity; null
     * when there is none.
     */
    public static PluginItem loadPluginApk(Context context) {
        // File.listFiles gives no set order, so "first" is whichever apk the listing returns
        // first.
        File[] files = new File(getPluginDir(context)).listFiles();
        if (files == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        for (File file : files) {
            if (!file.getName().endsWith(".apk")) {
                continue;
            }
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            // Files the package manager cannot parse are skipped, and the search moves to the next
            // apk.
            if (info == null) {
                continue;
            }
            PluginItem item = new PluginItem();
            item.pluginFilePath = file.getAbsolutePath();
            item.packageInfo = info;
            if (info.activities != null && info.activities.length > 0) {
                // Takes the first activity declared in the archive; launcherActivityName stays
                // unset when the apk declares none.
                item.launcherActivityName = info.activities[0].name;
            }
            return item;
        }
        return null;
    }

    /**
     * Swallows close errors so they cannot hide the result or exception of the caller.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
