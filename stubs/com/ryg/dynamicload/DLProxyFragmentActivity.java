// Stand-in for the dynamic-load plugin library's DLProxyFragmentActivity (com.ryg.dynamicload, not
// served by Maven Central): the host activity that a plugin activity runs in. It creates the
// plugin activity named in its intent and hands it its lifecycle.
package com.ryg.dynamicload;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

public class DLProxyFragmentActivity extends FragmentActivity {
    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_CLASS = "extra.class";

    private DLBasePluginFragmentActivity pluginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLPluginPackage pluginPackage = DLPluginManager.getInstance(this).getPackage(getIntent().getStringExtra(EXTRA_PACKAGE));
        try {
            pluginActivity = (DLBasePluginFragmentActivity) Class.forName(getIntent().getStringExtra(EXTRA_CLASS), true,
                    pluginPackage.classLoader).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        pluginActivity.attach(this);
        pluginActivity.onCreate(savedInstanceState);
    }

    public DLBasePluginFragmentActivity getPluginActivity() {
        return pluginActivity;
    }

    /**
     * Only create, resume, pause and destroy reach the plugin activity here; the library's proxy
     * also forwards start, stop, activity results, back presses and key and touch events to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pluginActivity != null)
            pluginActivity.onResume();
    }

    @Override
    protected void onPause() {
        if (pluginActivity != null)
            pluginActivity.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (pluginActivity != null)
            pluginActivity.onDestroy();
        super.onDestroy();
    }
}
