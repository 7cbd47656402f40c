/*
 * Flattens the event parameters into the event id before passing it to StatisticsAgent.
 */
package com.dangdang.reader.detail.util;

import android.content.Context;

import com.dangdang.statistics.agent.StatisticsAgent;

import java.util.Map;

/**
 * Statistics of the article detail pages: an event with its parameters is handed to the app's
 * statistics agent, the parameters joined into the event id as "id?key=value&key=value".
 */
public final class StatisticsUtil {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(eventId);
        // A null or empty map leaves the id as given. Otherwise '?' opens the first pair and '&'
        // joins the rest, so "open" with {a=1, b=2} gives "open?a=1&b=2" in the map's iteration
        // order; keys and values are appended as they are.
        if (params != null && !params.isEmpty()) {
            char separator = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
                separator = '&';
            }
        }
        StatisticsAgent.onEvent(context, sb.toString());
    }
}
