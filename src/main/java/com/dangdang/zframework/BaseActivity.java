/*
 * Base activity that wires each screen to a shared request queue, per-container loading overlays,
 * analytics paging, fragment transactions and an optional horizontal swipe gesture. onCreate runs
 * parentInit before the subclass's onCreateImpl, so the queue manager exists before any request is
 * sent. Requests default to the class name as tag, and onDestroy cancels that tag. Overlays live
 * in a map keyed by their parent view: GIF overlays are started and stopped on resume and pause,
 * and all are detached on destroy before onDestroyImpl runs.
 */
package com.dangdang.zframework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.Request;
import com.dangdang.zframework.network.command.RequestQueueManager;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.view.DDLoadingView;
import com.dangdang.zframework.view.GifLoadingView;
import com.dangdang.zframework.view.LoadingView;
import com.dangdang.zframework.view.ProgressLoadingView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 提供了基础的功能
 */
public abstract class BaseActivity extends FragmentActivity {
    public enum LoadingViewType{
        GIF, DDMonkey, ProgressBar
    }

    protected RequestQueueManager mRequestQueueManager;
    /**
     * Holds at most one overlay per parent container; it prevents a second overlay on the same
     * parent and drives cleanup in onDestroy.
     */
    private HashMap<ViewGroup, LoadingView> mLoadingMap = new HashMap<ViewGroup, LoadingView>();
    /**
     * Read when each overlay is created and by onResume/onPause to decide whether stored overlays
     * get GIF start and stop calls.
     */
    private LoadingViewType mLoadingViewType = LoadingViewType.GIF;
    /**
     * mStartX is the x position at ACTION_DOWN; mDistanceX is the signed horizontal offset from
     * it, reset to 0 on each down.
     */
    private float mStartX, mDistanceX;
    /**
     * When false, dispatchTouchEvent passes every event straight to the superclass.
     */
    private boolean mIsNeedGestureListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede onCreateImpl so subclasses can call sendRequest from it.
        parentInit();
        onCreateImpl(savedInstanceState);
    }

    /**
     * 父类做一些初始化的工作
     */
    protected void parentInit(){
        mRequestQueueManager = AppUtil.getInstance(this).getRequestQueueManager();
    }

    /**
     * 设置加载动画的类型
     */
    protected void setLoadingViewType(LoadingViewType loadingViewType){
        mLoadingViewType = loadingViewType;
    }

    public void sendRequest(Request<?> request){
        // The class name becomes the default tag, which is what cancelAllRequest() and onDestroy
        // cancel.
        sendRequest(request, getClass().getName());
    }

    public void sendRequest(Request<?> request, Object tag){
        // Relies on mRequestQueueManager having been set by parentInit during onCreate.
        mRequestQueueManager.sendRequest(request, tag);
    }

    protected abstract void onCreateImpl(Bundle savedInstanceState);
    protected abstract void onDestroyImpl();

    /**
     * 取消所有的网络请求
     */
    protected void cancelAllRequest(){
        cancelAllRequest(getClass().getName());
    }

    /**
     * 取消所有的网络请求
     */
    protected void cancelAllRequest(Object tag){
        mRequestQueueManager.cancelAll(tag);
    }

    /**
     * 取消网络请求
     */
    protected void cancelRequest(Request<?> request){
        mRequestQueueManager.cancel(request);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Only GIF overlays animate; each stored overlay is cast to GifLoadingView, and a failed
        // cast is caught and printed.
        if(mLoadingViewType == LoadingViewType.GIF){
            try {
                for (LoadingView loadingView : mLoadingMap.values()) {
                    ((GifLoadingView) loadingView).startGif();
                }
            }catch(Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
            }
        }
        // Analytics page tracking runs after the loading animations are handled.
        onStatisticsResume();
    }

    /**
     * 统计
     */
    protected void onStatisticsResume(){
        StatisticsAgent.onPageStart(getClass().getSimpleName());
        StatisticsAgent.onResume(this);
    }

    /**
     * 统计
     */
    protected void onStatisticsPause(){
        StatisticsAgent.onPageEnd(getClass().getSimpleName());
        StatisticsAgent.onPause(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(mLoadingViewType == LoadingViewType.GIF){
            try {
                for (LoadingView loadingView : mLoadingMap.values()) {
                    ((GifLoadingView) loadingView).stopGif();
                }
            }catch(Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
            }
        }
        onStatisticsPause();
    }

    @Override
    protected void onDestroy(){
        try {
            // The super call and request cancellation share one try, so if super.onDestroy throws,
            // the requests are not cancelled.
            super.onDestroy();
            cancelAllRequest();
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // Every overlay is reset and detached from its parent, then the map is emptied.
            Iterator<Entry<ViewGroup, LoadingView>> iterator = mLoadingMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<ViewGroup, LoadingView> loading = iterator.next();

                ViewGroup parentView = loading.getKey();
                LoadingView loadingView = loading.getValue();

                loadingView.reset();
                parentView.removeView(loadingView.getLoadingView());
            }
            mLoadingMap.clear();
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // In its own try so a failure in the cleanup above never stops the subclass teardown.
            onDestroyImpl();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     *
     * @description fragment的一些操作
     */
    public void addFragment(Fragment fragment, int viewID) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add( viewID, fragment);
        // Permits committing after onSaveInstanceState; the change may then be lost if the
        // activity is recreated.
        ft.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, int viewID, String StackName) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add( viewID, fragment);
        // Pressing back pops this entry and undoes the add.
        ft.addToBackStack(StackName);
        ft.commitAllowingStateLoss();
    }

    public void removeChildFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(f);
        ft.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, int viewID) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(viewID, fragment);
        ft.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, int viewID,String stackName) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // stackName serves both as the fragment tag and as the back stack entry name.
        ft.replace(viewID, fragment, stackName);
        ft.addToBackStack(stackName);
        ft.commitAllowingStateLoss();
    }

    public void replaceFragmentAnim(Fragment fragment, int viewID, int in,
                                    int out, int popin, int popout) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Animations apply only to operations added after this call, so it must come before
        // replace.
        ft.setCustomAnimations(in, out, popin, popout);
        ft.replace(viewID, fragment);
        ft.commitAllowingStateLoss();
    }

    public void replaceFragmentAnim(Fragment fragment, int viewID,
                                    String Tag, int in, int out, int popin, int popout) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(in, out, popin, popout);
        ft.replace(viewID, fragment);
        // A null Tag adds no back stack entry, so back does not undo the replace.
        if (Tag != null) {
            ft.addToBackStack(Tag);
        }
        ft.commitAllowingStateLoss();
    }

    public boolean backForFragment() {
        boolean isPop;
        FragmentManager fm = getSupportFragmentManager();
        // The bottom entry is never popped: with one or zero entries nothing happens and false is
        // returned.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
            isPop = true;
        } else {
            isPop = false;
        }
        return isPop;
    }

    public boolean backOfInclusive(String name) {
        boolean isPop;
        FragmentManager fm = getSupportFragmentManager();
        // The count check ignores name: with stack A,B,C, backOfInclusive("B") leaves only A,
        // while backOfNoInclusive("B") leaves A,B.
        if (fm != null && fm.getBackStackEntryCount() > 1) {
            fm.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            isPop = true;
        } else {
            isPop = false;
        }
        return isPop;
    }

    public boolean backOfNoInclusive(String name) {
        boolean isPop;
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 1) {
            fm.popBackStack(name, 0);
            isPop = true;
        } else {
            isPop = false;
        }
        return isPop;
    }

    public void backOfFinish() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops while more than one entry remains, otherwise closes the activity.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    protected GifLoadingView getGifLoadingView(int messageId){
        // A new overlay instance is built on each call.
        GifLoadingView gifLoadingView = new GifLoadingView(this);
        gifLoadingView.setMessage(messageId);
        gifLoadingView.setGifViewSrc(R.drawable.common_loading_gif);
        return gifLoadingView;
    }


    private DDLoadingView getDDLoadingView(int messageId){
        DDLoadingView gifLoadingView = new DDLoadingView(this);
        gifLoadingView.setMessage(messageId);;
        return gifLoadingView;
    }

    protected ProgressLoadingView getProgressLoadingView(int message){
        ProgressLoadingView gifLoadingView = new ProgressLoadingView(this);
        gifLoadingView.setMessage(message);
        return gifLoadingView;
    }

    public void showGifLoadingByUi(ViewGroup parentView, int messageId) {
        // A null parent is only logged; execution still continues into the try block.
        if(parentView == null){
            LogM.e("showLoading view==null");
        }
        try {

        LoadingView loadingView = mLoadingMap.get(parentView);
        // An overlay already on this parent is reused, with only its message updated, so repeated
        // calls never stack overlays.
        if (null != loadingView) {
            if (messageId != loadingView.getMessageId()) {
                loadingView.setMessage(messageId);
            }
            // 有遮罩不用再添加
            return;
        }

            if(mLoadingViewType == LoadingViewType.GIF){
                loadingView = getGifLoadingView(messageId);
            }else if(mLoadingViewType == LoadingViewType.DDMonkey ){
                loadingView = getDDLoadingView(messageId);
            }else if(mLoadingViewType == LoadingViewType.ProgressBar){
                loadingView = getProgressLoadingView(messageId);
            }else{
                return;
            }

            // The map entry is recorded before the view is attached to the parent.
            mLoadingMap.put(parentView, loadingView);

            // The overlay fills the parent so it covers the parent's content.
            parentView.addView(loadingView.getLoadingView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public void hideGifLoadingByUi(ViewGroup parentView) {
        if(parentView == null){
            LogM.e("hidGifLoading view==null");
        }

        try {
            LoadingView loadingView = mLoadingMap.get(parentView);
            // Hiding a parent with no overlay is a no-op.
            if (loadingView == null) {
                return;
            }

            mLoadingMap.remove(parentView);
            // The entry is removed first, then the overlay is reset and detached.
            loadingView.reset();
            parentView.removeView(loadingView.getLoadingView());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isShowGifLoadingByUi(ViewGroup parentView) {
        // True exactly while showGifLoadingByUi's overlay for this parent has not been hidden or
        // cleared by onDestroy.
        return mLoadingMap == null ? false : mLoadingMap.containsKey(parentView);
    }


    public void setIsNeedGestureListener(boolean isNeednestureListener) {
        mIsNeedGestureListener = isNeednestureListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bool = false;
        if (!this.mIsNeedGestureListener)
            bool = super.dispatchTouchEvent(ev);
        else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.mStartX = ev.getX();
                    this.mDistanceX = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Overwritten on every move, so the last move before ACTION_UP decides the
                    // swipe.
                    this.mDistanceX = (ev.getX() - this.mStartX);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: down at x=50, last move at x=200 gives 150 > 100, so backToPre runs
                    // and the ACTION_UP is consumed without reaching the superclass. mDistanceX is
                    // not cleared here; it keeps its value until the next ACTION_DOWN.
                    if ((this.mDistanceX > 100.0F) || (this.mDistanceX < -100.0F)) {
                        dealBaseOnTouchEvent();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            bool = super.dispatchTouchEvent(ev);
        }
        return bool;
    }

    private void dealBaseOnTouchEvent(){
        // A positive offset (a rightward swipe) goes back, and a negative one moves forward.
        if(this.mDistanceX > 100){
            this.backToPre();
        }
        if(mDistanceX < -100){
            this.jumpToNext();
        }
    }

    /**
     * Empty hooks; subclasses override them to react to swipes when setIsNeedGestureListener(true)
     * is set.
     */
    protected void backToPre() {
    }

    protected void jumpToNext() {
    }
}
