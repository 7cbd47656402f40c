/*
 * Base for personal-center fragments. It holds optional title and back views, which are
 * null-checked before use, and a reload flag that reloadIfNeed turns into a call to the
 * overridable reload hook.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.zframework.view.DDTextView;

public abstract class BasePersonalFragment extends BaseReaderFragment {

    protected boolean loaded = false;
    protected boolean needReload;
    protected DDTextView titleView;
    protected View backView;
    protected View rightView;
    /**
     * Built during construction with this fragment, so it exists before any view is created.
     */
    protected View.OnClickListener backClickListener = new RefreshClickListener(this);

    public void setTitleName(final int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void showBackView() {
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBackView() {
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    protected void refreshPage() {}

    public void setNeedReload(final boolean needReload) {
        this.needReload = needReload;
    }

    public void reload() {}

    /**
     * needReload is not cleared here, so each call reloads again while the flag stays true; the
     * base reload does nothing.
     */
    public void reloadIfNeed() {
        if (needReload) {
            reload();
        }
    }

}
