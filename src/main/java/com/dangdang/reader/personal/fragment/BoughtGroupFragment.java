/*
 * Shows the bought books of one category as a three-column pull-to-refresh grid, with the category
 * title in a read-only field at the top. setCategory must run before the view is built, because
 * onCreateViewImpl copies categoryTitle into the title field only at that point. Building the view
 * starts a load thread and shows a loading indicator. The loaded list comes back through
 * BoughtGroupHandler as message 1 and goes to showBooks. The first onResume plays a slide-in
 * animation once, then posts message 0 to clear it when it ends.
 */
package com.dangdang.reader.personal.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfListAdapter2;
import com.dangdang.reader.view.PullToRefreshShelfGridView;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BoughtGroupFragment extends BoughtFragment {
    private View rootView;
    private EditText categoryEdit;

    String category;
    private String categoryTitle;

    /**
     * Stores the category key and the header title. Call this before the view is created, since
     * the title is read only in onCreateViewImpl.
     */
    public void setCategory(final String category, final String categoryTitle) {
        this.category = category;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_group, null);
        handler = new BoughtGroupHandler(this);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
        categoryEdit = (EditText) rootView.findViewById(R.id.edit);
        // Not focusable, so the title field acts as a label and never brings up the keyboard.
        categoryEdit.setFocusable(false);
        categoryEdit.setText(categoryTitle);

        // The grid fills the space between the views with ids line1 and bottom, so it sits below
        // the header and above the bottom bar.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, R.id.line1);
        contentParams.addRule(RelativeLayout.ABOVE, R.id.bottom);

        refreshView = new PullToRefreshShelfGridView(getActivity());
        refreshView.changeMode(2);
        refreshView.setOnRefreshListener(new BoughtGroupPullRefreshListener(this));
        rootLayout.addView(refreshView, contentParams);
        gridView = (GridView) refreshView.getRefreshableView();
        gridView.setNumColumns(3);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        // A transparent selector removes the default highlight drawn on tapped cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // gridView and bookAdapter are inherited fields. The adapter wraps the shared books list,
        // so filling that list and notifying the adapter refreshes the grid.
        bookAdapter = new ShelfListAdapter2(getActivity(), books, logTag);
        gridView.setAdapter(bookAdapter);
        gridView.setOnItemClickListener(new BoughtGroupItemClickListener(this));
        initController(gridView);

        View backIcon = rootView.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new BoughtGroupBackClickListener(this));
        // Starts the first load at once, so the grid begins to fill as soon as the view exists.
        updateEmptyView();
        return rootView;
    }

    /**
     * Starts true so the slide-in plays only on the first resume; every later resume skips it.
     */
    private AtomicBoolean animationPending = new AtomicBoolean(true);

    @Override
    public void onResume() {
        super.onResume();
        if (animationPending.get()) {
            animationPending.set(false);
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.push_bottom_in);
            animation.setDuration(400);
            rootView.setAnimation(animation);
            // 动画结束后清除动画
            handler.sendEmptyMessageDelayed(0, animation.getDuration());
        }
    }

    /**
     * Covers rootLayout with the loading indicator, then starts a background load. Each call
     * replaces loadThread with a new thread.
     */
    protected final void updateEmptyView() {
        showGifLoadingByUi(rootLayout, -1);
        loadThread = new BoughtGroupLoadThread(this);
        loadThread.start();
    }

    /**
     * Holds the fragment weakly so pending messages, such as the delayed message 0, do not keep a
     * destroyed fragment alive. Once the fragment is collected, incoming messages are dropped.
     */
    private static final class BoughtGroupHandler extends Handler {
        private final WeakReference<BoughtGroupFragment> fragmentRef;

        BoughtGroupHandler(BoughtGroupFragment fragment) {
            fragmentRef = new WeakReference<BoughtGroupFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            final BoughtGroupFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                try {
                    // Message 0 clears the slide-in animation. Message 1 carries the loaded list
                    // in obj for showBooks. Other codes are ignored.
                    switch (msg.what) {
                        case 0:
                            fragment.rootView.clearAnimation();
                            fragment.rootView.invalidate();
                            break;
                        case 1:
                            List list2 = (List) msg.obj;
                            fragment.showBooks(list2);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    // Any exception while updating views is logged under logTag instead of being
                    // thrown on the main thread.
                    LogM.e(fragment.logTag, e.toString());
                }
            }
        }
    }
}
