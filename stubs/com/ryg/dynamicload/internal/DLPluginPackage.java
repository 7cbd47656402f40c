// Stand-in for the dynamic-load plugin library's DLPluginPackage (com.ryg.dynamicload, not served
// by Maven Central): a loaded plugin APK, its package info and the class loader of its classes.
package com.ryg.dynamicload.internal;

import android.content.pm.PackageInfo;

public class DLPluginPackage {
    public final String packageName;
    public final PackageInfo packageInfo;
    public final ClassLoader classLoader;

    DLPluginPackage(PackageInfo packageInfo, ClassLoader classLoader) {
        this.packageName = packageInfo.packageName;
        this.packageInfo = packageInfo;
        this.classLoader = classLoader;
    }
}
