/*
 * Stores each bought book of the current account as a row of buybook, with a few columns for
 * filtering and sorting and the whole ShelfBook serialized to JSON in book_json. Writers delete
 * and reinsert each book inside one transaction. Readers go through one private query helper that
 * builds the SQL, adds paging arguments and rebuilds ShelfBook objects from the JSON. The user id
 * is read from AccountManager on every call, so results follow whichever account is logged in,
 * except clearData, which empties the table for all users.
 */
package com.dangdang.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.data.DatabaseManager;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The books the logged-in user bought, kept in the table buybook (one row a book, the book itself
 * as JSON), to list them by time, title or category and to search them.
 */
public class BuyBookManager {

    private static final String TAG = "BuyBookManager";
    private static BuyBookManager instance;

    private final Context context;
    private final DatabaseManager dbManager;

    public static synchronized BuyBookManager getInstance(Context context) {
        if (instance == null) {
            instance = new BuyBookManager(context.getApplicationContext());
        }
        return instance;
    }

    private BuyBookManager(Context context) {
        this.context = context;
        this.dbManager = DatabaseManager.getInstance(context);
    }

    /**
     * A new AccountManager is made on each call, so the id is the one current at the moment of the
     * query rather than one fixed when this singleton was built.
     */
    private String getUserId() {
        return new AccountManager(context).getUserId();
    }

    /**
     * Keeps the bought books of the user; a book kept already is replaced.
     */
    public synchronized void saveBuyBooks(List<ShelfBook> books) {
        if (books == null) {
            return;
        }
        SQLiteDatabase db = dbManager.getWritableDatabase();
        String userId = getUserId();
        db.beginTransaction();
        try {
            for (ShelfBook book : books) {
                // Deleting the same user and book first makes a repeated save replace the row
                // instead of adding a second one.
                db.delete("buybook", "user_id=? and book_id=?", new String[]{userId, book.getMediaId()});
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("book_id", book.getMediaId());
                values.put("book_name", book.getTitle());
                values.put("author", book.getAuthorPenname());
                values.put("category", book.getCategorys());
                // A book without a time, e.g. lastTime 0, is stamped with the current time, so it
                // sorts as newest in the buy_time desc lists.
                values.put("buy_time", book.getLastTime() > 0 ? book.getLastTime() : System.currentTimeMillis());
                // The reads rebuild ShelfBook from this column alone, so fields that have no
                // column of their own survive only here.
                values.put("book_json", JSON.toJSONString(book));
                values.put("hide", book.getHide());
                db.insert("buybook", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Keeps the books just bought in the store.
     */
    public void saveStoreEBooks(List<StoreEBook> storeEBooks) {
        List<ShelfBook> books = new ArrayList<ShelfBook>();
        for (StoreEBook ebook : storeEBooks) {
            ShelfBook book = new ShelfBook();
            book.setMediaId(ebook.getMediaId());
            book.setSaleId(ebook.getSaleId());
            book.setTitle(ebook.getTitle());
            book.setAuthorPenname(ebook.getAuthorPenname());
            book.setCoverPic(ebook.getCoverPic());
            book.setDescs(ebook.getDescs());
            book.setMediaType(ebook.getMediaType());
            book.setCategorys(ebook.getCategorys());
            book.setCategoryIds(ebook.getCategoryIds());
            // Stamping the time here gives these books a buy_time of now, so they head the
            // newest-first lists.
            book.setLastTime(System.currentTimeMillis());
            books.add(book);
        }
        saveBuyBooks(books);
    }

    /**
     * where and order are pasted into the SQL and args must hold one value for each ? in where; a
     * limit of 0 or less reads every row and ignores offset.
     */
    private List<ShelfBook> query(String where, String[] args, String order, int offset, int limit) {
        List<ShelfBook> list = new ArrayList<ShelfBook>();
        Cursor c = null;
        try {
            String sql = "select book_json, user_id from buybook where " + where + " order by " + order
                    + (limit > 0 ? " limit ? offset ?" : "");
            if (limit > 0) {
                // The array is copied with two more slots, leaving the caller's array untouched;
                // e.g. {uid} with offset 20 and limit 10 becomes {uid, "10", "20"} for "limit ?
                // offset ?".
                args = Arrays.copyOf(args, args.length + 2);
                args[args.length - 2] = String.valueOf(limit);
                args[args.length - 1] = String.valueOf(offset);
            }
            c = dbManager.getWritableDatabase().rawQuery(sql, args);
            while (c != null && c.moveToNext()) {
                // A row whose JSON parses to null is skipped; a parse exception ends the loop, and
                // the books read before it are still returned.
                ShelfBook book = JSON.parseObject(c.getString(0), ShelfBook.class);
                if (book != null) {
                    // The raw JSON and the row's user_id are set on the book from the row's
                    // columns.
                    book.setBookJson(c.getString(0));
                    book.setUserId(c.getString(1));
                    list.add(book);
                }
            }
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * A page of the bought books that are not hidden: sortType 1 by title, else newest first; with a
     * category only the books of that category.
     */
    public List<ShelfBook> getBuyBookList(int loadType, int offset, int pageSize, int sortType, String category) {
        // Any sortType other than 1, 0 included, orders newest first.
        String order = sortType == 1 ? "book_name asc" : "buy_time desc";
        if (TextUtils.isEmpty(category)) {
            // A pageSize of 0 returns every matching book, which getCategoryList relies on.
            return query("user_id=? and hide=0", new String[]{getUserId()}, order, offset, pageSize);
        }
        return query("user_id=? and category=? and hide=0", new String[]{getUserId(), category}, order, offset, pageSize);
    }

    public List<ShelfBook> getAllBuyBookList() {
        // Unlike getBuyBookList, hidden books are included here.
        return query("user_id=?", new String[]{getUserId()}, "buy_time desc", 0, 0);
    }

    public List<ShelfBook> getAllBuyBookList(int startNo, int pageSize) {
        return query("user_id=?", new String[]{getUserId()}, "buy_time desc", startNo, pageSize);
    }

    public List<ShelfBook> searchBuyBookByKeyword(String keyword) {
        return searchBuyBookByKeyword(keyword, 0, 0);
    }

    /**
     * Bought books whose title or author holds the keyword.
     */
    public List<ShelfBook> searchBuyBookByKeyword(String keyword, int startNo, int pageSize) {
        // The keyword is wrapped for a substring match on title or author; the search does not
        // filter out hidden books.
        String like = "%" + keyword + "%";
        return query("user_id=? and (book_name like ? or author like ?)", new String[]{getUserId(), like, like},
                "buy_time desc", startNo, pageSize);
    }

    /**
     * The categories of the bought books not hidden, each with its books.
     */
    public List<ShelfGroup> getCategoryList() {
        List<ShelfGroup> groups = new ArrayList<ShelfGroup>();
        Cursor c = null;
        try {
            c = dbManager.getWritableDatabase().rawQuery(
                    "select distinct category from buybook where user_id=? and hide=0 and category is not null and category != ''",
                    new String[]{getUserId()});
            // Group ids are only the 1-based position of each category in the cursor, e.g. the
            // third category gets 3, so they can change when categories come or go.
            int id = 0;
            while (c != null && c.moveToNext()) {
                String category = c.getString(0);
                GroupType type = new GroupType();
                type.setId(++id);
                type.setName(category);
                // Each category runs a second query with sortType 0 and pageSize 0 while this
                // cursor is still open, so a group holds all its non-hidden books, newest first.
                groups.add(new ShelfGroup(type, getBuyBookList(0, 0, 0, 0, category)));
            }
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return groups;
    }

    /**
     * Forgets the bought books (on logout).
     */
    public synchronized void clearData() {
        try {
            // There is no where clause, so the rows of every user are deleted, not only the
            // current one's.
            dbManager.getWritableDatabase().delete("buybook", null, null);
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        }
    }
}
