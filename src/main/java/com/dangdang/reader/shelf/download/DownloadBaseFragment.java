/*
 * Gives a shelf fragment one ShelfDownloadController tied to its lifecycle. A subclass calls
 * initController with its list view; after that, onPause and onResume toggle the controller's
 * paused flag, and onDestroyImpl unregisters the controller and only prints any error. Each hook
 * skips a null controller, so a fragment that never calls initController is unaffected.
 */
package com.dangdang.reader.shelf.download;

import android.widget.AbsListView;

import com.dangdang.reader.base.BaseReaderFragment;

/**
 * 持有下载控制器，并随生命周期暂停、恢复和销毁
 */
public abstract class DownloadBaseFragment extends BaseReaderFragment {
    private ShelfDownloadController downloadController;

    protected final void initController(AbsListView listView) {
        this.downloadController = new ShelfDownloadController(getActivity());
        this.downloadController.init(listView, null);
    }

    @Override
    public void onDestroyImpl() {
        try {
            if (this.downloadController != null) {
                this.downloadController.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.downloadController != null) {
            this.downloadController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.downloadController != null) {
            this.downloadController.onResume();
        }
    }

}
