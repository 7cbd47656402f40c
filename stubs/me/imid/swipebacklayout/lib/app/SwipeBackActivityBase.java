// Stand-in for the SwipeBackLayout library's SwipeBackActivityBase (me.imid.swipebacklayout, not
// served by Maven Central).
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
