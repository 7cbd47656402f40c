/*
 * Queues user actions as JSON rows in the ddclick table of ClickDbHelper until a send succeeds. A
 * send is a three-step cycle: getDataAndUpdateStatus(1) takes every waiting row and marks it 1,
 * then deleteUploaddata drops those rows after success, or updateStatus(0) puts them back in the
 * queue after a failure. Because rows are marked before sending, actions added during a send stay
 * at 0 and are not deleted with the sent batch. The queue methods are synchronized on the one
 * instance, so a read and its status update do not interleave with new inserts.
 */
package com.dangdang.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.data.ClickDbHelper;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.zframework.log.LogM;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the user's actions for statistics (table ddclick) until they are sent: each action is a
 * JSON object {"type": action, key: value ...} in a row whose uploadstatus is 0 while waiting and
 * 1 while being sent.
 */
public class DDStatisticsService {

    private static final String TAG = "DDStatisticsService";
    /** Names of the reading backgrounds, as the background statistics give them. */
    public static final String[] backgroundNames = {"white", "yellow", "green", "night"};

    private static DDStatisticsService instance;
    private final Context context;
    private final ClickDbHelper dbHelper;

    public static synchronized DDStatisticsService getDDStatisticsService(Context context) {
        if (instance == null) {
            instance = new DDStatisticsService(context.getApplicationContext());
        }
        return instance;
    }

    private DDStatisticsService(Context context) {
        this.context = context;
        this.dbHelper = new ClickDbHelper(context);
    }

    /**
     * Keeps an action: its type and then key, value, key, value ...
     */
    public synchronized void addData(String type, String... keyValues) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            // Values are taken in pairs; an odd last key has no value and is dropped, e.g.
            // ("page", "3", "mode") keeps only page=3.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
            insertRow(json.toString());
        } catch (Exception e) {
            LogM.e(TAG, "addData " + e);
        }
    }

    private void insertRow(String data) {
        ContentValues values = new ContentValues();
        // New rows always start at 0, waiting to be sent.
        values.put("uploadstatus", 0);
        values.put("data", data);
        dbHelper.getWritableDatabase().insert("ddclick", null, values);
    }

    /**
     * Keeps back rows of a batch that could not be sent (a JSON array of actions).
     */
    public synchronized void insertData(String jsonArray) {
        try {
            // Each array element goes back as its own row at status 0; a string that does not
            // parse as an array adds nothing, and any error stops the rest and is only logged.
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                insertRow(array.get(i).toString());
            }
        } catch (Exception e) {
            LogM.e(TAG, "insertData " + e);
        }
    }

    /**
     * The actions waiting to be sent, which are marked with the given status.
     */
    public synchronized JSONArray getDataAndUpdateStatus(int status) {
        JSONArray array = new JSONArray();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // Exceptions from the query or the update are not caught here and reach the caller;
            // the cursor is still closed.
            c = db.rawQuery("select data from ddclick where uploadstatus=0", null);
            while (c != null && c.moveToNext()) {
                try {
                    // A row whose data does not parse is left out of the result but is still
                    // marked by the update below.
                    array.put(new JSONObject(c.getString(0)));
                } catch (Exception e) {
                    LogM.e(TAG, "getDataAndUpdateStatus " + e);
                }
            }
            ContentValues values = new ContentValues();
            values.put("uploadstatus", status);
            // The update uses the same uploadstatus=0 condition as the read, so it marks the rows
            // just read.
            db.update("ddclick", values, "uploadstatus=0", null);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return array;
    }

    /**
     * The rows being sent go back to the given status (0 after a failed send).
     */
    public synchronized void updateStatus(int status) {
        ContentValues values = new ContentValues();
        values.put("uploadstatus", status);
        // Only rows at 1, the batch in flight, change; e.g. updateStatus(0) after a failed send
        // returns them to the queue.
        dbHelper.getWritableDatabase().update("ddclick", values, "uploadstatus=1", null);
    }

    /**
     * The rows that were sent go.
     */
    public synchronized void deleteUploaddata() {
        dbHelper.getWritableDatabase().delete("ddclick", "uploadstatus=1", null);
    }

    /**
     * Keeps the statistics of the share in progress until the share ends (null forgets them).
     */
    public void setStatisticsDataToSp(DDShareData.DDStatisticsData data) {
        // commit writes synchronously; putString with null removes the key, so passing null clears
        // the share data kept here.
        context.getSharedPreferences("dd_statistics", Context.MODE_PRIVATE).edit()
                .putString("share_statistics", data == null ? null : JSON.toJSONString(data)).commit();
    }
}
