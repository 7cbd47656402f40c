/*
 * Imports a local book file into the shelf and then opens it. In the background, it resolves the
 * path, validates it with ShelfBookAdder, and adds it to the shelf database when no entry with its
 * derived ID exists. It returns that shelf entry, and onPostExecute starts reading it, or shows a
 * not-standard-file toast when null comes back.
 */
package com.dangdang.reader;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.domain.FileEntry;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShelfBookAdder;
import com.dangdang.zframework.utils.MD5Util;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ImportBookTask extends AsyncTask
{
    final MainActivity activity;
    /**
     * Parsed as a Uri, so both a file URI and a bare absolute path resolve to the same file path.
     */
    final String filePath;

    ImportBookTask(MainActivity activity, String filePath)
    {
        this.activity = activity;
        this.filePath = filePath;
    }

    protected final Object doInBackground(Object[] params)
    {
        return importBook();
    }

    protected final void onPostExecute(Object onj)
    {
        // Null means the path was empty, the import check failed, or no shelf entry exists after
        // the add attempt.
        ShelfBook shelfBook = (ShelfBook)onj;
        if (shelfBook != null)
            this.activity.startReadActivity(shelfBook);
        else
            UiUtil.showToast(activity.appContext, R.string.file_is_not_standard);
    }

    private ShelfBook importBook()
    {
        if (!TextUtils.isEmpty(filePath))
        {
            Object object = Uri.parse(filePath);
            File file = new File(((Uri) (object)).getPath());
            String localFile = file.getAbsolutePath();
            List list = new ArrayList();
            list.add(new FileEntry(file, true));
            ShelfBookAdder shelfBookAdder = new ShelfBookAdder(activity.appContext, ShelfBookDao2.getInstance(activity.appContext));
            boolean result = shelfBookAdder.checkImportBook(localFile);
            if (result)
            {
                // The shelf ID is the import prefix for this file followed by the MD5 of its
                // absolute path string. Importing the same path again therefore finds the existing
                // entry and skips adding a duplicate.
                object = (new StringBuilder()).append(DangdangFileManager.getImportBooksPreIndex(localFile)).append(MD5Util.getMD5Str(localFile)).toString();
                if (ShelfBookDao2.getInstance(activity.appContext).getShelfBookById(((String) (object))) == null)
                {
                    try
                    {
                        // An exception while adding is only printed; the lookup below still
                        // decides the result, giving null when nothing was stored.
                        shelfBookAdder.addBookListToShelfBook(list);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                return ShelfBookDao2.getInstance(activity.appContext).getShelfBookById(((String) (object)));
            }
        }
        return null;
    }

}
