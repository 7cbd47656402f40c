/*
 * Relays app lifecycle changes to the event bus: on each return to the foreground it posts a
 * sticky OnAppBecomeForegroundEvent, so subscribers that register later still receive it. Moves to
 * the background do nothing.
 */
package com.dangdang.reader;

import com.dangdang.reader.invitefriend.model.bean.OnAppBecomeForegroundEvent;
import com.dangdang.reader.utils.AppLifecycleMonitor;

import org.greenrobot.eventbus.EventBus;

final class AppForegroundListener implements AppLifecycleMonitor.AppForegroundObserver {
    final DDApplication application;
    AppForegroundListener(DDApplication application) {
        this.application = application;
    }
    @Override
    public final void onBecameForeground() {
        EventBus.getDefault().postSticky(new OnAppBecomeForegroundEvent());
    }
    @Override
    public final void onBecameBackground() {
    }
}
