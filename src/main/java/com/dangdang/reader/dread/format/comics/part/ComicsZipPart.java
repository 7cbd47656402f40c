/*
 * Defines how comics parts handle their chapter zip files. A chapter counts as present only when
 * the file named by its path, up to the first colon, passes the inherited existence check and is a
 * zip. While a file is incomplete it carries a ".zip.tmp" name, which reNameZip strips. These
 * parts never need unzipping.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.text.TextUtils;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.ZipPart;

import java.io.File;

public final class ComicsZipPart extends ZipPart {

    public ComicsZipPart(String appPathView) {
        super(appPathView);
    }

    @Override
    public final boolean checkChapterExist(Chapter chapter) {
        if (chapter != null) {
            String path = chapter.getPath();
            if (!TextUtils.isEmpty(path)) {
                // the zip path
                String zipPath = path.split(":")[0];
                if (!checkChapterExist(zipPath, true))
                    return false;
                return isZip(zipPath);
            }
        }
        return false;
    }

    @Override
    public final boolean reNameZip(String zipName) {
        File file = new File(zipName);
        // ".tmp" is four characters, so "x.zip.tmp" becomes "x.zip". The result is whatever
        // renameTo reports. A name without the suffix returns true and leaves the file alone.
        if (zipName.endsWith(".tmp")) {
            String newPath = zipName.substring(0, zipName.length() - 4);
            return file.renameTo(new File(newPath));
        }
        return true;
    }

    @Override
    public final String getTmpZipFileName(String zipName) {
        // This pairs with reNameZip: "x.zip" becomes "x.zip.tmp" and is later renamed back. Names
        // not ending in ".zip" are returned unchanged.
        if (zipName.endsWith(".zip")) {
            return zipName + ".tmp";
        }
        return zipName;
    }

    @Override
    public final boolean isNeedUnZip(String mHtmlPath) {
        return false;
    }
}
