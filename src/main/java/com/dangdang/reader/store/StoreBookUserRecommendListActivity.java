/*
 * Lists user recommendations for one book, identified by mediaId or productId, in pages of ten
 * loaded through GetMediaRecmdWordsRequest. loadRecommendList picks the start offset from
 * firstPage and nextOffset. RecommendListHandler appends each returned page to recommendData,
 * advances the offset, and sets noMoreData when a page is short or empty. The pull-to-refresh list
 * and its adapter are set up on the first non-empty page and only refreshed after that. Failures
 * show the error view, and its retry reloads from the current offset.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetMediaRecmdWordsRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.adapter.BookUserRecommendAdapter;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.reader.view.MyPullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StoreBookUserRecommendListActivity extends BaseReaderActivity {

    private Handler handler;

    private RelativeLayout rootLayout;
    private String mediaId;
    private String productId;
    private ListView listView;
    private BookUserRecommendAdapter recommendAdapter;
    MyPullToRefreshListView pullListView;
    /**
     * Offset of the next page to request. It stays 0 until the first non-empty page arrives and
     * then grows by 10 per page.
     */
    private int nextOffset;
    /**
     * Set once a page returns fewer than 10 items. Nothing in this class resets it.
     */
    boolean noMoreData;
    /**
     * The list handed to the adapter when it is created. Later pages are appended here and the
     * adapter is then notified.
     */
    private ArrayList<BookUserRecommendData> recommendData = new ArrayList<BookUserRecommendData>();
    /**
     * While this is true, requests start at 0 and a non-empty response replaces recommendData
     * instead of appending to it.
     */
    boolean firstPage = true;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_book_user_recommend_list_activity);
        Intent intent = getIntent();
        if (intent != null) {
            mediaId = intent.getStringExtra("extra_media_id");
            productId = intent.getStringExtra("extra_product_id");
            // The request needs at least one id, so with both empty the screen closes.
            if (TextUtils.isEmpty(mediaId) && TextUtils.isEmpty(productId)) {
                finish();
            }
        }

        handler = new RecommendListHandler(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        pullListView = (MyPullToRefreshListView) findViewById(R.id.pullListView);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        ((TextView) findViewById(R.id.common_title)).setText("大咖推荐");
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        loadRecommendList(true);
    }

    void loadRecommendList(boolean loadGif) {
        if (loadGif) {
            showGifLoadingByUi(rootLayout, -1);
        }
        // Each request asks for ten rows with an inclusive end. For example, after two pages
        // nextOffset is 20, so the range is 20 to 29.
        int index = firstPage ? 0 : nextOffset;

        sendRequest(new GetMediaRecmdWordsRequest(mediaId, productId, index, index + 10 - 1, handler));
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // Reloads from the current paging state, so a failed later page is requested again at the
        // same offset.
        loadRecommendList(true);
    }

    @Override
    protected void onDestroyImpl() {
    }

    private View.OnClickListener clickListener = new UserRecommendBackListener(this);

    /**
     * The WeakReference keeps late responses from holding the destroyed screen in memory; such
     * messages are dropped.
     */
    private static final class RecommendListHandler extends Handler {
        private final WeakReference<StoreBookUserRecommendListActivity> activityRef;

        RecommendListHandler(StoreBookUserRecommendListActivity activity) {
            activityRef = new WeakReference<StoreBookUserRecommendListActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            StoreBookUserRecommendListActivity activity = activityRef.get();
            if (activity != null) {
                // Every message hides the loading view before it is handled.
                activity.hideGifLoadingByUi(activity.rootView);

                switch (msg.what) {

                    case MSG_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult rResult = (RequestResult) msg.obj;
                            if (rResult != null && "getMediaRecmdWords".equals(rResult.getAction())) {
                                activity.hideErrorView(activity.rootLayout);
                                activity.pullListView.onRefreshComplete();
                                // 是否可以加载更多
                                ArrayList<BookUserRecommendData> pageData = (ArrayList<BookUserRecommendData>) rResult.getResult();
                                if (pageData == null || pageData.size() == 0) {
                                    activity.noMoreData = true;
                                    activity.pullListView.showFinish();
                                    // An empty first page clears firstPage but leaves nextOffset
                                    // at 0, so a further load still starts at 0.
                                    if (activity.firstPage) {
                                        activity.firstPage = false;
                                    }
                                } else {
                                    // A page of exactly 10 items keeps loading open, and anything
                                    // shorter is treated as the end.
                                    if (pageData.size() < 10) {
                                        activity.noMoreData = true;
                                        activity.pullListView.showFinish();
                                    } else {
                                        activity.pullListView.hideFinish();
                                    }

                                    if (activity.firstPage) {
                                        activity.firstPage = false;
                                        activity.recommendData.clear();
                                        // The first page sets the offset to 10 directly rather
                                        // than adding to it, because that page started at 0.
                                        activity.nextOffset = 10;
                                    } else {
                                        activity.nextOffset += 10;
                                    }

                                    activity.recommendData.addAll(pageData);

                                    // The list views and the adapter are set up only once, on the
                                    // first non-empty page. Refresh mode 3 and the refresh
                                    // listener are passed to the pull list here.
                                    if (activity.recommendAdapter == null) {
                                        activity.pullListView.setVisibility(View.VISIBLE);
                                        activity.pullListView.setRefreshMode(3);
                                        activity.pullListView.init(new UserRecommendRefreshListener(activity));
                                        if (activity.listView == null) {
                                            activity.listView = activity.pullListView.getRefreshableView();
                                            activity.listView.setVerticalFadingEdgeEnabled(false);
                                            activity.listView.setVerticalScrollBarEnabled(false);
                                            activity.listView.setHorizontalScrollBarEnabled(false);
                                        }
                                        if (activity.recommendAdapter == null) {
                                            activity.recommendAdapter = new BookUserRecommendAdapter(activity, activity.logTag);
                                            activity.recommendAdapter.setData(activity.recommendData);
                                        }
                                        activity.listView.setVisibility(View.VISIBLE);
                                        activity.listView.setAdapter(activity.recommendAdapter);
                                    } else {
                                        activity.recommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                    case MSG_REQUEST_FAIL:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult rResult = (RequestResult) msg.obj;
                            if (rResult != null && "getMediaRecmdWords".equals(rResult.getAction())) {
                                // Stops the pull-to-refresh spinner before the error view covers
                                // the list.
                                activity.pullListView.onRefreshComplete();
                                activity.showErrorView(activity.rootLayout, rResult);
                            }
                        }
                        break;

                    default:
                        break;
                }

            }
        }
    }

    /**
     * Unlike onCreateImpl, launch accepts empty ids, and the new screen then closes itself. A
     * positive requestCode starts the screen for a result.
     */
    public static void launch(Activity activity, String mediaId, String productId, int requestCode)
    {
        if (activity != null) {
            Intent intent = new Intent(activity, StoreBookUserRecommendListActivity.class);
            intent.putExtra("extra_media_id", mediaId);
            intent.putExtra("extra_product_id", productId);
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

}
