/*
 * Base activity for plugin screens that wraps lifecycle setup, network requests, fragment
 * transactions and loading overlays. onCreate runs the superclass, fetches the shared
 * RequestQueueManager and then calls the subclass hook onCreateImpl. Requests are tagged with the
 * class name by default so that onDestroy can cancel them together. Loading overlays live in a map
 * from parent ViewGroup to LoadingView, one per parent, of the kind chosen by setLoadingViewType.
 * GIF overlays are started and stopped with resume and pause, and all overlays are detached before
 * onDestroyImpl runs.
 */
package com.dangdang.zframework.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.dangdang.zframework.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.Request;
import com.dangdang.zframework.network.command.RequestQueueManager;
import com.dangdang.zframework.view.DDLoadingView;
import com.dangdang.zframework.view.GifLoadingView;
import com.dangdang.zframework.view.LoadingView;
import com.dangdang.zframework.view.ProgressLoadingView;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BasePluginActivity extends DLBasePluginFragmentActivity {
    protected String TAG;
    protected RequestQueueManager mRequestQueueManager;
    /**
     * Holds one overlay per parent container; an entry exists from showGifLoadingByUi until
     * hideGifLoadingByUi or onDestroy removes it.
     */
    private HashMap<ViewGroup, LoadingView> mLoadingMap = new HashMap<ViewGroup, LoadingView>();
    /**
     * Decides which LoadingView subclass showGifLoadingByUi creates and whether onResume and
     * onPause start and stop GIF animation.
     */
    private LoadingViewType mLoadingViewType = LoadingViewType.ProgressBar;

    public enum LoadingViewType {
        GIF, DDMonkey, ProgressBar
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any Throwable here, including one from onCreateImpl, is printed and the activity is
        // finished.
        try {
            super.onCreate(savedInstanceState);
            TAG = this.getClass().getName();
            // parentInit runs before onCreateImpl so that subclasses can already send requests
            // while they are being created.
            parentInit();
            onCreateImpl(savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    private void parentInit() {
        mRequestQueueManager = AppUtil.getInstance(that).getRequestQueueManager();
    }

    /**
     * 设置Loading View的类型，在不手动设置的情况下，默认为ProgressBar，建议在onCreateImpl里手动指定。
     *
     * @param loadingViewType
     */
    protected void setLoadingViewType(LoadingViewType loadingViewType) {
        mLoadingViewType = loadingViewType;
    }



    /**
     * 发送请求
     *
     * @param request 请求命令
     */
    public void sendRequest(Request<?> request) {
        // The runtime class name is the same tag that cancelAllRequest() and onDestroy use, so
        // these requests are cancelled when the activity is destroyed.
        String tag = this.getClass().getName();
        sendRequest(request, tag);
    }

    /**
     * Requests sent with any other tag are not covered by cancelAllRequest(); they must be
     * cancelled with their own tag.
     */
    protected void sendRequest(Request<?> request, Object tag) {
        mRequestQueueManager.sendRequest(request, tag);
    }

    /**
     * 取消全部请求
     */
    protected void cancelAllRequest() {
        String tag = this.getClass().getName();
        cancelAllRequest(tag);
    }

    protected void cancelAllRequest(Object tag) {
        mRequestQueueManager.cancelAll(tag);
    }

    /**
     * 取消某一个请求
     *
     * @param request
     */
    protected void cancelRequest(Request<?> request) {
        mRequestQueueManager.cancel(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Failures while starting the animation, including OutOfMemoryError, are swallowed so that
        // resume still completes.
        try {
            if (mLoadingViewType == LoadingViewType.GIF) {
                // The cast to GifLoadingView relies on each overlay having been created while the
                // type was GIF.
                Iterator<LoadingView> it = mLoadingMap.values().iterator();
                while (it.hasNext()) {
                    GifLoadingView gifLoadingView = (GifLoadingView) it.next();
                    gifLoadingView.startGif();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError memoryError) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Mirrors onResume: the animation of each GIF overlay is stopped while the activity is
            // paused.
            if (mLoadingViewType == LoadingViewType.GIF) {
                Iterator<LoadingView> it = mLoadingMap.values().iterator();
                while (it.hasNext()) {
                    GifLoadingView gifLoadingView = (GifLoadingView) it.next();
                    gifLoadingView.stopGif();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError memoryError) {
        }
    }

    @Override
    public void onDestroy() {
        // There are three separate try blocks, so a failure in cancelling requests or in overlay
        // cleanup still lets the next step and onDestroyImpl run.
        try {
            super.onDestroy();
            cancelAllRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Map.Entry<ViewGroup, LoadingView> entry : mLoadingMap.entrySet()) {
                ViewGroup parent = entry.getKey();
                LoadingView loadingView = entry.getValue();
                // Each overlay is reset, then its view is detached from the parent container it
                // was added to.
                loadingView.reset();
                parent.removeView(loadingView.getLoadingView());
            }
            // The map is cleared after the loop, because removing entries inside the for-each
            // would throw ConcurrentModificationException.
            mLoadingMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            onDestroyImpl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化，这个在onCreate里面被调用.
     */
    protected abstract void onCreateImpl(Bundle savedInstanceState);

    /**
     * 在onDestroy里面被调用.
     */
    protected abstract void onDestroyImpl();


    /**
     * 添加Fragment
     */
    public void addFragment(Fragment fragment, int container) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(container, fragment);
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // accepting that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, int container, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(container, fragment);
        // Unlike the two-argument form, this adds a back stack entry named tag, but the fragment
        // itself gets no tag.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void removeChildFragment(Fragment fragment) {
        // Gets the fragment manager through that, unlike the other transaction methods.
        FragmentManager manager = that.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换Fragment，如果为了保证按返回键是正常的回退栈,在fragment显示告知Activity一下Fragment的tag
     */
    public void replaceFragment(Fragment fragment, int container) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(container, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, int container, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Here tag names both the fragment and the back stack entry, so backOfInclusive and
        // backOfNoInclusive can pop to it.
        transaction.replace(container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void replaceFragmentAnim(Fragment fragment, int container, int enter, int exit, int popEnter,
                                    int popExit) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        transaction.replace(container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 动画切换Fragment
     *
     * @param fragment
     * @param container
     * @param tag
     * @param enter
     * @param exit
     * @param popEnter
     * @param popExit
     */
    public void replaceFragmentAnim(Fragment fragment, int container, String tag, int enter, int exit, int popEnter,
                                    int popExit) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        // The fragment itself gets no tag; tag only names the back stack entry, and a null tag
        // skips the back stack so that this replace cannot be popped.
        transaction.replace(container, fragment);
        if (tag != null) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }




    /**
     * 在Fragment的中点击返回按钮,然后点击物理返回按钮，会进入activity
     *
     * @return
     */
    public boolean backForFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // More than one entry is required, so the bottom entry is never popped here. With 2
        // entries it pops to 1 and returns true; with 1 entry it returns false and leaves the back
        // press to the caller.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public boolean backOfInclusive(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {

            // Pops down to and including the entry named tag. The true result depends only on the
            // entry count, not on whether tag matched an entry.
            fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }

    public boolean backOfNoInclusive(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {

            // Flags of 0 pop only the entries above the one named tag, leaving it on top.
            fragmentManager.popBackStack(tag, 0);
            return true;
        }
        return false;
    }

    /**
     * 在Fragment的中点击返回按钮,然后点击物理返回按钮，会进入activity
     */
    public void backOfFinish() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With one entry or none, the activity finishes instead of popping the last fragment.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * GIF勾版LoadingView
     *
     * @return
     */
    protected GifLoadingView getGifLoadingView(int resId) {
        GifLoadingView loadingView = new GifLoadingView(that);
        loadingView.setMessage(resId);
        //如果需要，在子类重写这个方法后,自行设置GIF
        loadingView.setGifViewSrc(R.drawable.common_loading_gif);
        return loadingView;
    }

    /**
     * 蓝色猴子LoadingView
     *
     * @param resId
     * @return
     */
    protected DDLoadingView getDDLoadingView(int resId) {
        DDLoadingView loadingView = new DDLoadingView(that);
        loadingView.setMessage(resId);
        return loadingView;
    }

    /**
     * Progress样式的LoadingView
     *
     * @return
     */
    protected ProgressLoadingView getProgressLoadingView(int resId) {
        ProgressLoadingView loadingView = new ProgressLoadingView(that);
        loadingView.setMessage(resId);
        return loadingView;
    }

    public void showGifLoadingByUi(ViewGroup view, int messageResId) {
        // A null view is only logged; execution still continues into the guarded block.
        if (null == view) {
            LogM.e("showLoading view==null");
        }
        try {
            LoadingView loadingView = mLoadingMap.get(view);
            // A repeated call for the same parent reuses its overlay and changes the message only
            // when the resource id differs.
            if (null != loadingView) {
                if (messageResId != loadingView.getMessageId()) {
                    loadingView.setMessage(messageResId);
                }
            } else {
                if (mLoadingViewType == LoadingViewType.GIF) {
                    loadingView = getGifLoadingView(messageResId);
                } else if (mLoadingViewType == LoadingViewType.DDMonkey) {
                    loadingView = getDDLoadingView(messageResId);
                } else if (mLoadingViewType == LoadingViewType.ProgressBar) {
                    loadingView = getProgressLoadingView(messageResId);
                } else {
                    // Reached only when the type is null; nothing is created or added.
                    return;
                }
                // The overlay is registered before it is attached, and it fills its parent in both
                // directions.
                mLoadingMap.put(view, loadingView);
                view.addView(loadingView.getLoadingView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideGifLoadingByUi(ViewGroup view) {
        if (null == view) {
            LogM.e("hidGifLoading view==null");
        }
        try {
            LoadingView loadingView = mLoadingMap.get(view);
            if (loadingView != null) {
                // The map entry is removed first, so isShowGifLoadingByUi returns false even if
                // detaching the view throws.
                mLoadingMap.remove(view);
                loadingView.reset();
                view.removeView(loadingView.getLoadingView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前GifLoading是否已经显示
     *
     * @return
     */
    public boolean isShowGifLoadingByUi(ViewGroup view) {
        // True while an overlay added by showGifLoadingByUi for this parent has not yet been
        // hidden or destroyed.
        if (mLoadingMap == null)
            return false;
        else
            return mLoadingMap.containsKey(view);
    }


}
