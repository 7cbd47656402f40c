// Stand-in for the dynamic-load plugin library's DLBasePluginFragmentActivity (com.ryg.dynamicload,
// not served by Maven Central). A plugin activity started as a plain activity works as itself
// ("that" is this); run inside DLProxyFragmentActivity it is attached to the proxy ("that" is the
// proxy) and its lifecycle, content, views, fragments and finish go to the proxy.
package com.ryg.dynamicload;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class DLBasePluginFragmentActivity extends FragmentActivity {
    protected FragmentActivity that = this;
    private boolean fromProxy;

    void attach(DLProxyFragmentActivity proxy) {
        that = proxy;
        fromProxy = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!fromProxy)
            super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (!fromProxy)
            super.onResume();
    }

    @Override
    public void onPause() {
        if (!fromProxy)
            super.onPause();
    }

    @Override
    public void onDestroy() {
        if (!fromProxy)
            super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (fromProxy)
            that.setContentView(layoutResID);
        else
            super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        if (fromProxy)
            that.setContentView(view);
        else
            super.setContentView(view);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return fromProxy ? that.<T>findViewById(id) : super.<T>findViewById(id);
    }

    @Override
    public Intent getIntent() {
        return fromProxy ? that.getIntent() : super.getIntent();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return fromProxy ? that.getSupportFragmentManager() : super.getSupportFragmentManager();
    }

    @Override
    public void finish() {
        if (fromProxy)
            that.finish();
        else
            super.finish();
    }
}
