/*
 * Application that creates the AppUtil instance from the application context at startup, before
 * plugin activities ask it for their request queue.
 */
package com.dangdang.zframework.plugin;

import android.app.Application;

public class BasePluginApplication extends Application {
    protected boolean isBDService = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.getInstance(this.getApplicationContext());
    }

}
