/*
 * Public fields with no logic, holding the file path, the platform PackageInfo and the name of the
 * activity to launch.
 */
package com.dangdang.reader.domain;

import android.content.pm.PackageInfo;

/**
 * A plugin apk found in the plugin folder: its file, its package and the activity that starts it.
 */
public class PluginItem {
    public String pluginFilePath;
    public PackageInfo packageInfo;
    public String launcherActivityName;
}
