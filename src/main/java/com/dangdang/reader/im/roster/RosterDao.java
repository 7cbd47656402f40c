/*
 * Reads and writes the friend rows of the current IM account in a per-account SQLite database
 * owned by RosterDbHelper. One shared DAO is kept per logged-in IM id, and getInstance rebuilds it
 * when the session's id changes. Every public method is synchronized, opens the database, works
 * through raw queries or upsertRoster, and closes it before returning. Writes match rows by IM id
 * plus user id. Rows are converted with cursorToRoster and toContentValues, and lists come back
 * newest first by the time column.
 */
package com.dangdang.reader.im.roster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.IMSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表Dao
 */
public final class RosterDao {

    private RosterDbHelper dbHelper;

    private static RosterDao instance;

    /**
     * Captured once at construction. getInstance compares it with the session's current id to
     * decide whether this DAO still belongs to the logged-in account.
     */
    private final String imId = IMSessionManager.getInstance().getIMId();

    private RosterDao(Context context) {
        dbHelper = new RosterDbHelper(context);
    }

    /**
     * Uses the application context so the singleton does not hold an Activity alive. A new IM id
     * (another account logged in) gets a fresh instance on that account's database.
     */
    public static synchronized RosterDao getInstance(Context context) {
        // Example: while account A's DAO exists, the session switches to B; the ids differ, so a
        // new DAO and a new helper on B's database file replace it.
        if (instance == null || !instance.imId.equals(IMSessionManager.getInstance().getIMId())) {
            instance = new RosterDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Clears the shared instance so the next getInstance call builds a new DAO, and drops this
     * object's helper reference as well.
     */
    public synchronized void release() {
        instance = null;
        dbHelper = null;
    }

    /**
     * 获得所有的好友
     * 
     * @return 所有的好友
     */
    public synchronized List<DDReaderRoster> getAllRosters() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder builder = new StringBuilder();
        // Only rows whose type is Attention, Both or Fans are returned, so rows of any other type
        // stay stored but are hidden here.
        builder.append("select * from ").append(RosterDbHelper.T_DDROSTER)
                .append(" where ").append(RosterDbHelper.COL_TYPE)
                .append(" in ('Attention','Both','Fans')")
                .append(" order by ").append(RosterDbHelper.COL_TIME)
                .append(" DESC");

        Cursor cursor = db.rawQuery(builder.toString(), null);

        List<DDReaderRoster> items = new ArrayList<DDReaderRoster>();
        while (cursor.moveToNext()) {
            DDReaderRoster reRoster = cursorToRoster(cursor);
            items.add(reRoster);
        }
        cursor.close();
        // Closing here closes the helper's shared connection, so every call reopens it; the
        // DAO's methods are synchronized so one call cannot close the database under another.
        db.close();
        return items;
    }

    /**
     * Same ordering as getAllRosters but without the type filter, so every stored row is returned.
     */
    public synchronized List<DDReaderRoster> getAllLocalRosters() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(RosterDbHelper.T_DDROSTER)
                .append(" order by ").append(RosterDbHelper.COL_TIME)
                .append(" DESC");
        Cursor cursor = db.rawQuery(builder.toString(), null);
        List<DDReaderRoster> items = new ArrayList<DDReaderRoster>();
        while (cursor.moveToNext()) {
            DDReaderRoster reRoster = cursorToRoster(cursor);
            items.add(reRoster);
        }
        cursor.close();
        db.close();
        return items;
    }

    public synchronized List<DDReaderRoster> getAllFans() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder builder = new StringBuilder();
        // Narrower than getAllRosters: Attention rows are left out, keeping only Both and Fans.
        builder.append("select * from ").append(RosterDbHelper.T_DDROSTER)
                .append(" where ").append(RosterDbHelper.COL_TYPE)
                .append(" in ('Both','Fans')").append(" order by ")
                .append(RosterDbHelper.COL_TIME).append(" DESC");

        Cursor cursor = db.rawQuery(builder.toString(), null);

        List<DDReaderRoster> items = new ArrayList<DDReaderRoster>();
        while (cursor.moveToNext()) {
            DDReaderRoster reRoster = cursorToRoster(cursor);
            items.add(reRoster);
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * 添加或更新多个roster to db
     * 
     */
    public synchronized void addOrUpdateRoster(List<DDReaderRoster> rosters) {
        // getReadableDatabase returns a writable database when it can be opened for writing, which
        // the inserts and updates below need. The whole list shares one open and close, but each
        // entry is still matched and written separately with full values.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        for (int i = 0; i < rosters.size(); i++) {
            upsertRoster(db, rosters.get(i), false);
        }
        db.close();
    }

    /**
     * 添加或更新单个roster to db
     * 
     * @return true已存在并更新，false加入到roster表中
     */
    public synchronized boolean addOrUpdateRoster(DDReaderRoster roster, boolean isLocal) {
        // Returns whether a matching row already existed. With isLocal true, an existing row only
        // gets its nickname and picture replaced.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean updateSuccess = upsertRoster(db, roster, isLocal);
        db.close();
        return updateSuccess;
    }

    /**
     * 更新数据库中的roster
     * 
     * @return true已存在并更新，false加入到roster表中
     */
    private static boolean upsertRoster(SQLiteDatabase db, DDReaderRoster roster, boolean isLocal) {
        // A row matches only when both its IM id and user id equal the roster's. If either value
        // is null, the bound argument is rejected and the query throws.
        Cursor cursor = db.query(RosterDbHelper.T_DDROSTER, null,
                RosterDbHelper.COL_IMID + "=? and " + RosterDbHelper.COL_USERID + "=?",
                new String[] { roster.getIMId(), roster.getUserId() },
                null, null, null, null);
        boolean updateSuccess = false;
        if (cursor.moveToNext()) {
            updateSuccess = true;
            ContentValues cv;
            // Local edits touch only display fields, so type, level, time and the other columns
            // keep their stored values.
            if (isLocal) {
                cv = new ContentValues();
                cv.put(RosterDbHelper.COL_NICKNAME, roster.getNickName());
                cv.put(RosterDbHelper.COL_USERPIC, roster.getUserPic());
            } else {
                // Full overwrite, except that time is left as stored when the roster carries none
                // (see toContentValues).
                cv = toContentValues(roster);
            }
            db.update(RosterDbHelper.T_DDROSTER,
                    cv,
                    RosterDbHelper.COL_IMID + "=? and " + RosterDbHelper.COL_USERID + "=?",
                    new String[] { roster.getIMId(), roster.getUserId() });
        } else {
            ContentValues cv = toContentValues(roster);
            // Passing _id as the null column hack lets an insert with empty values still produce a
            // row.
            db.insert(RosterDbHelper.T_DDROSTER, BaseColumns._ID, cv);
        }
        cursor.close();
        return updateSuccess;
    }

    /**
     * Looks up by IM id alone and returns the first matching row, or null when none exists.
     */
    public synchronized DDReaderRoster getDDReaderRoster(String imId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(RosterDbHelper.T_DDROSTER, null,
                RosterDbHelper.COL_IMID + "=?",
                new String[] { imId },
                null, null, null, null);
        DDReaderRoster roster = null;
        if (cursor.moveToNext()) {
            roster = cursorToRoster(cursor);
        }
        cursor.close();
        db.close();
        return roster;
    }

    /**
     * Relies on the cursor holding every column read here, which the select * queries and the null
     * projections provide.
     */
    private static DDReaderRoster cursorToRoster(Cursor cursor) {
        DDReaderRoster roster = new DDReaderRoster();
        roster.setIMId(cursor.getString(cursor.getColumnIndex(RosterDbHelper.COL_IMID)));
        roster.setNickName(cursor.getString(cursor.getColumnIndex(RosterDbHelper.COL_NICKNAME)));
        roster.setUserId(cursor.getString(cursor.getColumnIndex(RosterDbHelper.COL_USERID)));
        roster.setUserPic(cursor.getString(cursor.getColumnIndex(RosterDbHelper.COL_USERPIC)));
        roster.setType(cursor.getString(cursor.getColumnIndex(RosterDbHelper.COL_TYPE)));
        roster.setLevel(cursor.getInt(cursor.getColumnIndex(RosterDbHelper.COL_LEVEL)));
        roster.setSex(cursor.getInt(cursor.getColumnIndex(RosterDbHelper.COL_SEX)));
        roster.setDynamic(cursor.getString(cursor.getColumnIndex(RosterDbHelper.COL_DYNAMIC)));
        roster.setTime(cursor.getString(cursor.getColumnIndex(RosterDbHelper.COL_TIME)));
        // The two extend columns carry the channel-owner flag and the bar owner level.
        roster.setChannelOwner(cursor.getInt(cursor.getColumnIndex(RosterDbHelper.COL_EXTEND1)));
        roster.setBarOwnerLevel(cursor.getInt(cursor.getColumnIndex(RosterDbHelper.COL_EXTEND2)));
        return roster;
    }

    private static ContentValues toContentValues(DDReaderRoster roster) {
        ContentValues cv = new ContentValues();
        cv.put(RosterDbHelper.COL_IMID, roster.getIMId());
        cv.put(RosterDbHelper.COL_NICKNAME, roster.getNickName());
        cv.put(RosterDbHelper.COL_USERID, roster.getUserId());
        cv.put(RosterDbHelper.COL_USERPIC, roster.getUserPic());
        cv.put(RosterDbHelper.COL_TYPE, roster.getType());
        cv.put(RosterDbHelper.COL_LEVEL, roster.getLevel());
        cv.put(RosterDbHelper.COL_SEX, roster.getSex());
        cv.put(RosterDbHelper.COL_DYNAMIC, roster.getDynamic());
        cv.put(RosterDbHelper.COL_EXTEND1, roster.getChannelOwner());
        cv.put(RosterDbHelper.COL_EXTEND2, roster.getBarOwnerLevel());
        // An empty time is skipped, so an update keeps the stored time and an insert leaves it
        // null. For example, a stored time of 100 survives an update whose roster time is empty.
        if (!TextUtils.isEmpty(roster.getTime()))
            cv.put(RosterDbHelper.COL_TIME, roster.getTime());
        return cv;
    }
}
