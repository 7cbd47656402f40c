// Part of the stand-in for the app's HTTP API server (see StubApiServer): what the app asks at its
// start (the upgrade check, operation logs, push bindings, the activities it shows on opening).
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class AppActions {

    /**
     * deviceType -> the newest version of the app that the server offers when neither the setting
     * (-Ddangdang.stubserver.appVersion) nor the catalogue ("appVersions": {deviceType: version})
     * names one.
     */
    private static final Map<String, String> VERSIONS = Map.of("xk_Android", "1.0");

    private AppActions() {
    }

    static void register(Map<String, StubApiServer.Action> actions) {
        actions.put("update", AppActions::update);
        actions.put("submitOperationLog", AppActions::submitLog);
        actions.put("getUpdateNotification", AppActions::bindPush);
        actions.put("getActivitys", AppActions::activities);
        actions.put("getActivityByActivitycode", AppActions::activityByCode);
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); a part that is not a number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * update deviceType, clientVersionNo: isNew 1 with the server's version when it is newer than
     * the client's, described by the catalogue's "appVersionDesc"; isCompatible 1 while the
     * client's major number is the server's.
     */
    private static Object update(Call call) {
        String device = call.need("deviceType");
        String client = call.need("clientVersionNo");
        String newest = newestVersion(call, device);
        if (newest == null) {
            throw ApiError.badParam("deviceType");
        }
        boolean isNew = compareVersions(newest, client) > 0;
        JSONObject data = new JSONObject(true);
        data.put("isNew", isNew ? 1 : 0);
        data.put("isCompatible", part(client.split("\\."), 0) == part(newest.split("\\."), 0) ? 1 : 0);
        if (isNew) {
            JSONObject version = new JSONObject(true);
            version.put("no", newest);
            version.put("name", "reader " + newest);
            version.put("desc", call.state.catalogue.root.getString("appVersionDesc"));
            version.put("url", call.baseUrl + "/media/h5/apk/" + device + "-" + newest + ".apk");
            version.put("fileSize", 0);
            data.put("version", version);
        }
        return data;
    }

    /** The version the server offers to a device type: the setting, the catalogue's, or the default. */
    private static String newestVersion(Call call, String device) {
        JSONObject versions = call.state.catalogue.root.getJSONObject("appVersions");
        if (versions != null && versions.getString(device) != null) {
            return System.getProperty("dangdang.stubserver.appVersion", versions.getString(device));
        }
        return VERSIONS.containsKey(device) ? System.getProperty("dangdang.stubserver.appVersion", VERSIONS.get(device)) : null;
    }

    /** submitOperationLog operationLog=[{..},..]: keeps the entries; answers how many came. */
    private static Object submitLog(Call call) {
        JSONArray entries;
        try {
            entries = JSON.parseArray(call.need("operationLog"));
        } catch (RuntimeException e) {
            throw ApiError.badParam("operationLog");
        }
        State.User u = call.user();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = new JSONObject(true);
            entry.put("entry", entries.get(i));
            entry.put("deviceSerialNo", call.get("deviceSerialNo", ""));
            entry.put("custId", u == null ? null : u.custId);
            entry.put("receivedDate", System.currentTimeMillis());
            call.state.operationLogs.add(entry);
        }
        JSONObject data = new JSONObject();
        data.put("count", entries.size());
        return data;
    }

    /**
     * getUpdateNotification appId, extUserId, extChannelId, deviceTypeNo: binds the device's push
     * ids (and the logged-in user, if any) for notifications.
     */
    private static Object bindPush(Call call) {
        String userId = call.need("extUserId");
        String channelId = call.need("extChannelId");
        State.User u = call.user();
        JSONObject binding = new JSONObject(true);
        binding.put("appId", call.get("appId", ""));
        binding.put("extUserId", userId);
        binding.put("extChannelId", channelId);
        binding.put("deviceTypeNo", call.getInt("deviceTypeNo", 0));
        binding.put("custId", u == null ? null : u.custId);
        binding.put("lastModifiedDate", System.currentTimeMillis());
        call.state.pushBindings.put(userId + ":" + channelId, binding);
        return binding;
    }

    /** Whether the catalogue's activity runs now (endDate 0: no end). */
    private static boolean running(JSONObject a) {
        long now = System.currentTimeMillis();
        return a.getLongValue("startDate") <= now && (a.getLongValue("endDate") == 0 || now < a.getLongValue("endDate"));
    }

    /**
     * getActivitys referTeype: the running activities of the catalogue ("activities") that name
     * that place (referType) to be shown in.
     */
    private static Object activities(Call call) {
        String refer = call.need("referTeype");
        JSONArray list = new JSONArray();
        for (JSONObject a : Catalogue.objects(call.state.catalogue.root.getJSONArray("activities"))) {
            if (refer.equals(a.getString("referType")) && running(a)) {
                JSONObject out = a.clone();
                out.remove("referType");
                list.add(out);
            }
        }
        JSONObject data = new JSONObject();
        data.put("activitys", list);
        return data;
    }

    /**
     * getActivityByActivitycode activityCode: the catalogue's activity (DangActivity) under
     * "activity", activityStatus 1 while it runs, 0 once it is over.
     */
    private static Object activityByCode(Call call) {
        String code = call.need("activityCode");
        for (JSONObject a : Catalogue.objects(call.state.catalogue.root.getJSONArray("activities"))) {
            if (code.equals(a.getString("activityCode"))) {
                JSONObject activity = new JSONObject(true);
                activity.put("activityCode", code);
                activity.put("attachAccountActivityId", a.getIntValue("attachAccountActivityId"));
                activity.put("activityStatus", running(a) ? 1 : 0);
                activity.put("prizeInfo", a.getString("prizeInfo"));
                activity.put("prizeInfoForOldUser", a.getString("prizeInfoForOldUser"));
                JSONObject data = new JSONObject();
                data.put("activity", activity);
                return data;
            }
        }
        throw new ApiError("10032", "no such activity: " + code);
    }
}
