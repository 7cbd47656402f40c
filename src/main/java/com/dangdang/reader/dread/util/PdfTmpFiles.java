/*
 * Builds temporary-directory paths for PDF books under the "pdftmp" folder in the app root, and
 * creates or deletes those directories. The public getters create any missing directories and
 * return paths that end in a separator. The delete methods reuse the private builders, and
 * deleting all removes every child of the root while keeping the root itself.
 */
package com.dangdang.reader.dread.util;

import android.content.Context;

import com.dangdang.reader.utils.DangdangFileManager;

import java.io.File;

/**
 * pdf书籍临时存放文件.
 * 1.文件结构
 * RootPath/pdftmp/xxx/
 * RootPath/pdftmp/yyy/
 */
public final class PdfTmpFiles {

    /** 获得指定pdf临时文件根目录 */
    public static String getPdfTmpPath(Context context, String name) {
        String path = buildPdfTmpPath(context, name);

        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is not checked, so the path is returned even if creation failed.
            file.mkdirs();
        }

        return path;
    }

    private static String buildPdfTmpPath(Context context, String name) {
        // This goes through the public root getter, so even deletePdfTmpFile creates the root
        // folder if it is missing; for name "a" the result is root + "pdftmp/a/".
        return getPdfRootTmpDir(context) + name + File.separator;
    }

    /** 获得pdf总临时文件根目录 */
    public static String getPdfRootTmpDir(Context context) {
        String path = buildPdfRootTmpPath(context);

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    private static String buildPdfRootTmpPath(Context context) {
        return DangdangFileManager.getRootPath(context) + "pdftmp" + File.separator;
    }

    /** 删除指定的pdf书籍临时文件 */
    public static void deletePdfTmpFile(Context context, String bookName) {
        String buildPdfTmpPath = buildPdfTmpPath(context, bookName);
        File pdfTmpPathFile = new File(buildPdfTmpPath);
        DangdangFileManager.deleteCurrFile(pdfTmpPathFile);
    }

    /** 删除所有的pdf书籍临时文件 */
    public static void deleteAllPdfTmp(Context context) {
        String buildPdfRootTmpPath = buildPdfRootTmpPath(context);
        File pdfRootTmpPath = new File(buildPdfRootTmpPath);
        // With no root folder there is nothing to delete, so nothing is created here.
        if (!pdfRootTmpPath.exists()) {
            return;
        }

        File[] files = pdfRootTmpPath.listFiles();
        for (File file : files) {
            DangdangFileManager.deleteCurrFile(file);
        }
    }
}
