/*
 * Keeps up to six recent search words in one static list shared by all callers. The words persist
 * in the historywords preferences under keys "0", "1" and so on, in list order. loadData fills the
 * list, addHistoryList appends and trims it, and saveAndClose writes it back.
 */
package com.dangdang.reader.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dangdang.reader.DDApplication;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistory {
    protected static List<String> historyList;
    protected static int maxSize = 6;

    public static void loadData(Context context) {
        historyList = new ArrayList<String>();
        SharedPreferences sp = context.getSharedPreferences("historywords", Context.MODE_PRIVATE);
        // Reads keys "0" to size-1, treating the number of stored entries as the list length.
        int size = sp.getAll().size();
        if (size != 0) {
            for (int i = 0; i < size; ++i) {
                String tempStr = sp.getString(Integer.toString(i), null);
                historyList.add(tempStr);
            }
        }
    }

    public static void saveAndClose(Context context) {
        SharedPreferences sp = context.getSharedPreferences("historywords", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first drops keys left over from a longer list. Afterwards the list is emptied
        // but stays non-null, so addHistoryList won't reload it.
        editor.clear();
        for (int i = 0; i < historyList.size(); ++i) {
            String tempStr = historyList.get(i);
            editor.putString(Integer.toString(i), tempStr);
        }
        editor.commit();
        historyList.clear();
    }

    public static void clearHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("historywords", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only the stored preferences are cleared; the in-memory list keeps its words.
        editor.clear();
        editor.commit();
    }

    public static List<String> getHistoryList() {
        return historyList;
    }

    /**
     * Returns the first case-insensitive match index, or -1 for no match or for an unloaded or
     * empty list.
     */
    public static int checkRepeat(String testWord) {
        if (historyList == null || historyList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < historyList.size(); ++i) {
            if (historyList.get(i).equalsIgnoreCase(testWord)) {
                return i;
            }
        }
        return -1;
    }

    public static void addHistoryList(String findWord) {
        if (historyList == null)
            loadData(DDApplication.getApplication());
        int index = checkRepeat(findWord);

        // A duplicate leaves the list unchanged and unreordered. A new seventh word pushes out
        // index 0, the oldest.
        if (index == -1) {
            historyList.add(findWord);
            while (historyList.size() > maxSize) {
                historyList.remove(0);
            }
        }
    }
}
