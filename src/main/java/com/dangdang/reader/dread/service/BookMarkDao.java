/*
 * Stores and reads page bookmarks in the pdfmarks SQLite table, keyed by pid and page index. Every
 * public data method is synchronized on the DAO. Each one opens a database from the inherited
 * dbHelper and closes it, along with any cursor, in a finally block, so callers need no open or
 * close order. Deletes and updates set a shared changed flag, and the two list readers clear it
 * after a full read, so isChange reports whether a delete or update ran since the last read.
 * Errors are printed and swallowed: writers report them as false, and readers return whatever was
 * collected.
 */
package com.dangdang.reader.dread.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dangdang.reader.dread.data.BookMark2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BookMarkDao extends BaseDbHelper
{
    /**
     * Atomic because isChange reads it without holding the DAO lock that the writers and readers
     * hold.
     */
    private AtomicBoolean changed = new AtomicBoolean(false); // 标记是否改变

    public BookMarkDao(Context context) {
        super(context);
    }

    /**
     * Inserts a row with the current time in milliseconds as marktime and expcolumn1 set to "1",
     * binding the page index as a string. There is no return value, so a failed insert is visible
     * only in the printed stack trace.
     */
    public final synchronized void saveBookMark(String pid, int pageIndex,String marktext,String chaptername) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(
                    "INSERT INTO pdfmarks (pid, pageindex, expcolumn1, marktime, marktext, chaptername)" +
                            " values (?,?,?,?,?,?)",
                    new Object[] {pid,String.valueOf(pageIndex),"1",System.currentTimeMillis(),marktext,chaptername});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSqliteDb(db);
        }
    }

    public final synchronized boolean deleteBookMark(String pid, int pageIndex) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean result = true;
        try {
            // Removes every row for this pid and page, whatever its expcolumn1 value.
            db.execSQL(" DELETE FROM pdfmarks where pid = ? and pageindex = ?",
                    new Object[] { pid, String.valueOf(pageIndex) });
            // Reached only when the delete did not throw, so the flag is set only on success.
            markChanged();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeSqliteDb(db);
        }
        return result;
    }

    public final synchronized boolean updateBookMark(String pid,int pageIndex,String chaptername) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean result = true;
        try {
            // Rewrites chaptername on all matching rows. It returns true even when no row matched,
            // since execSQL reports no affected-row count.
            db.execSQL("update pdfmarks set chaptername =? where pid = ? and pageindex = ?",
                    new Object[] { chaptername,pid, String.valueOf(pageIndex) });
            markChanged();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeSqliteDb(db);
        }
        return result;
    }

    /**
     * 查找该页书签是否存在（expcolumn1 不为 3）
     */
    public final synchronized boolean checkExist(String pid, int pageIndex) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean result = false;
        try {
            cursor = db.rawQuery(
                    "SELECT * FROM pdfmarks WHERE pid = ? AND expcolumn1 != ? AND pageindex = ?",
                    new String[] { pid, "3",String.valueOf(pageIndex)});
            if (cursor != null) {
                // Counts only rows whose expcolumn1 is not "3". If the query throws, result keeps
                // its initial false.
                result = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeSqliteDb(db);
        }
        return result;
    }

    public final synchronized ArrayList<BookMark2> getBookMarkList(String pid) {
        ArrayList<BookMark2> result = new ArrayList<BookMark2>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Skips rows with expcolumn1 "3" and sorts by page ascending, so marks on pages 7, 2
            // and 5 come back as 2, 5, 7.
            cursor = db.rawQuery("SELECT * FROM pdfmarks WHERE pid = ?  AND expcolumn1!= ? ORDER BY pageindex ASC",
                    new String[] { pid, "3" });
            while (cursor.moveToNext()) {
                BookMark2 bm = new BookMark2();
                bm.id = cursor.getInt(cursor.getColumnIndex("_id"));
                bm.pid = cursor.getString(cursor.getColumnIndex("pid"));
                bm.isBought = cursor.getInt(cursor.getColumnIndex("isbought"));
                bm.bookPath = cursor.getString(cursor.getColumnIndex("bookpath"));
                bm.chapterIndex = cursor.getInt(cursor.getColumnIndex("chapterindex"));
                bm.elementIndex = cursor.getInt(cursor.getColumnIndex("elementindex"));
                bm.markText = cursor.getString(cursor.getColumnIndex("marktext"));
                bm.markTime = cursor.getLong(cursor.getColumnIndex("marktime"));
                bm.chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
                bm.expColumn1 = cursor.getString(cursor.getColumnIndex("expcolumn1"));
                bm.expColumn2 = cursor.getString(cursor.getColumnIndex("expcolumn2"));
                bm.expColumn3 = cursor.getString(cursor.getColumnIndex("expcolumn3"));
                bm.pageIndex = cursor.getInt(cursor.getColumnIndex("pageindex"));
                bm.rearrangement = cursor.getInt(cursor.getColumnIndex("rearrangement"));
                result.add(bm);
            }
            // Cleared only after every row was read without an exception, so a failed read leaves
            // a pending change flagged.
            clearChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeSqliteDb(db);
        }
        return result;
    }

    /**
     * Returns the page index of every row for the pid, with no expcolumn1 condition. The set
     * collapses duplicates, so two rows on page 5 yield just {5}.
     */
    public final synchronized HashSet<Integer> getBookMarkSet(String pid) {
        HashSet<Integer> result = new HashSet<Integer>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT pageindex FROM pdfmarks WHERE pid = ?", new String[] { pid });
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(cursor.getColumnIndex("pageindex")));
            }
            clearChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeSqliteDb(db);
        }
        return result;
    }

    private void markChanged()
    {
        changed.set(true);
    }

    private void clearChanged()
    {
        changed.set(false);
    }

    public final boolean isChange()
    {
        return changed.get();
    }
}
