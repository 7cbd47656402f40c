// Stand-in for the dynamic-load plugin library's DLPluginManager (com.ryg.dynamicload, not served
// by Maven Central). A small working replacement: loadApk reads a plugin APK's package info; the
// plugin's classes are taken from the host's class loader (no dex is loaded at run time).
// startPluginActivity starts DLProxyFragmentActivity, which runs the plugin activity inside it.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ryg.dynamicload.DLBasePluginFragmentActivity;
import com.ryg.dynamicload.DLProxyFragmentActivity;

import java.util.HashMap;

public class DLPluginManager {
    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_TYPE_ERROR = 3;

    private static DLPluginManager instance;

    private final Context context;
    private final HashMap<String, DLPluginPackage> packages = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null)
            instance = new DLPluginManager(context);
        return instance;
    }

    /**
     * Null when the file is no readable APK.
     */
    public synchronized DLPluginPackage loadApk(String dexPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(dexPath, PackageManager.GET_ACTIVITIES);
        if (info == null)
            return null;
        DLPluginPackage pluginPackage = packages.get(info.packageName);
        if (pluginPackage == null) {
            pluginPackage = new DLPluginPackage(info, context.getClassLoader());
            packages.put(info.packageName, pluginPackage);
        }
        return pluginPackage;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    /**
     * Starts the plugin activity that the intent names in DLProxyFragmentActivity; returns one of
     * the START_RESULT_ codes.
     */
    public int startPluginActivity(Context context, DLIntent dlIntent) {
        DLPluginPackage pluginPackage = getPackage(dlIntent.getPluginPackage());
        if (pluginPackage == null)
            return START_RESULT_NO_PKG;
        Class<?> clazz;
        try {
            clazz = Class.forName(dlIntent.getPluginClass(), false, pluginPackage.classLoader);
        } catch (ClassNotFoundException e) {
            return START_RESULT_NO_CLASS;
        }
        if (!DLBasePluginFragmentActivity.class.isAssignableFrom(clazz))
            return START_RESULT_TYPE_ERROR;
        Intent intent = new Intent(dlIntent);
        intent.setClass(context, DLProxyFragmentActivity.class);
        intent.putExtra(DLProxyFragmentActivity.EXTRA_PACKAGE, dlIntent.getPluginPackage());
        intent.putExtra(DLProxyFragmentActivity.EXTRA_CLASS, dlIntent.getPluginClass());
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return START_RESULT_SUCCESS;
    }
}
