/*
 * Base activity that adds a left-edge swipe-to-finish gesture, a translucent status bar tinted
 * with the title colour, statistics hooks on pause and resume, and a progress-bar loading view.
 * onCreate builds the SwipeBackActivityHelper before anything calls getSwipeBackLayout, and
 * setContentView and findViewById work through the inflated root and the helper. Subclasses can
 * turn features off by overriding isTransparentSystemBar or isSwipeBack.
 */
package com.dangdang.reader.detail.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.view.MyProgressLoadingView;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.utils.SystemBarTintManager;
import com.dangdang.zframework.view.ProgressLoadingView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public abstract class LightReadingBaseActivity extends BaseActivity implements SwipeBackActivityBase {
    /**
     * Edge width in dp; onCreate converts it to pixels and rounds it, so a density of 3.0 gives
     * 10*3+0.5 = 30.5, which is cast to 30 px.
     */
    final int edgeSize = 10;
    protected ViewGroup rootView;
    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
    
    public boolean isTransparentSystemBar(){
    	return true;
    }

    @Override
    protected ProgressLoadingView getProgressLoadingView(int resId) {
        MyProgressLoadingView progressLoadingView = new MyProgressLoadingView(this);
        progressLoadingView.setMessage(resId);
        return progressLoadingView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingViewType(LoadingViewType.ProgressBar);
        // The helper must exist and run onActivityCreate before getSwipeBackLayout is called,
        // since that method reads it; onPostCreate runs only after the layout has been configured.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        final float density = getResources().getDisplayMetrics().density;
        getSwipeBackLayout().setEdgeSize((int)(edgeSize * density + 0.5f));
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        setSwipeBackEnable(isSwipeBack());
        swipeBackHelper.onPostCreate();
        if(isTransparentSystemBar()){
        	// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older systems keep an opaque
        	// bar but still get the tint manager.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        		 Window window = getWindow();
        		 WindowManager.LayoutParams winParams = window.getAttributes();
        		 final int bit = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        		 winParams.flags |= bit;
        		 window.setAttributes(winParams);
        	}
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bg);
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	StatisticsAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	StatisticsAgent.onResume(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent so the root can be flagged before it is set; fitsSystemWindows
        // pads the content below the translucent status bar.
        rootView = (ViewGroup)LayoutInflater.from(this).inflate(layoutResID, null);
        if(isTransparentSystemBar()){
        	rootView.setFitsSystemWindows(true);
        }
        super.setContentView(rootView);
    }

    @Override
    public View findViewById(int id) {
        // Views not found in the content are looked up through the swipe-back helper instead.
        View v = super.findViewById(id);
        if (v == null)
            return swipeBackHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
    
    /**
     * Both hooks return true here, which enables the swipe gesture and the translucent bar unless
     * a subclass overrides them.
     */
    public boolean isSwipeBack(){
    	return true;
    }

}
