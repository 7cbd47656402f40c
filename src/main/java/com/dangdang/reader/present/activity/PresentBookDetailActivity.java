/*
 * Shows one gift's detail: a header with the sender's picture, name and note above a list of the
 * gifted books. Both come from a single status request keyed by the packet id passed in the
 * intent. onCreateImpl builds the pull-to-refresh list and header, reads the extras, then calls
 * requestStatus with the full-screen loading overlay. A pull-down repeats the request without the
 * overlay. DetailResultHandler ends both the overlay and the pull state for every reply, then
 * refills the shared mediaList that the adapter displays. The menu button opens
 * MyPresentBookActivity.
 */
package com.dangdang.reader.present.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.PresentDetaiSenderlHolder;
import com.dangdang.reader.domain.PresentDetailSenderVo;
import com.dangdang.reader.present.adapter.PresentDetailAdapter;
import com.dangdang.reader.request.GetMediaGiveStatusOfSenderRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.view.CircularImage;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 赠书历史详情
 */
@SuppressLint("HandlerLeak")
public class PresentBookDetailActivity extends BaseReaderActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private ImageView senderPortraitIv;
    private TextView senderTitleTv;
    private TextView senderContentTv;
    private MyPullToRefreshListView refreshListView;

    private PresentDetailAdapter adapter;
    private Handler resultHandler;

    private boolean isSender;
    private String packetId;
    /**
     * Owned here and handed to the adapter, so it is changed in place and the adapter notified
     * rather than replaced.
     */
    private List<PresentDetailSenderVo> mediaList = new ArrayList<PresentDetailSenderVo>();

    @Override
    public void onPullDownRefresh() {
        // false skips the overlay because the pull-to-refresh header already shows progress.
        requestStatus(false);
    }

    @Override
    public void onPullUpRefresh() {
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_present_book_detail);
        findViewById(R.id.activity_present_book_detail_title_ll).setBackgroundColor(getResources().getColor(R.color.red_ff6655));
        findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.present_present_detail);
        ((TextView) findViewById(R.id.common_menu_tv)).setText(R.string.present_present_history);
        findViewById(R.id.common_menu).setOnClickListener(this);
        refreshListView = (MyPullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        refreshListView.init(this);
        refreshListView.setBackgroundColor(getResources().getColor(R.color.red_ff6655));
        ListView listView = refreshListView.getRefreshableView();
        listView.setScrollingCacheEnabled(false);
        // 0 is a fully transparent cache hint, so scrolling does not flash a solid background over
        // the white list.
        listView.setCacheColorHint(0);
        listView.setSelector(R.color.transparent);
        listView.setBackgroundColor(getResources().getColor(R.color.white) );
        listView.setDivider(null);
        // head
        View headView = LayoutInflater.from(this).inflate(R.layout.present_comment_head, null);
        // The layout's view is a CircularImage, held through its ImageView type.
        senderPortraitIv = (CircularImage) headView.findViewById(R.id.present_common_head_portrait_iv);
        senderTitleTv = (TextView) headView.findViewById(R.id.present_common_head_title_tv);
        senderContentTv = (TextView) headView.findViewById(R.id.present_common_head_content_tv);
        // Added before setAdapter below; on older Android versions adding a header after the
        // adapter throws.
        listView.addHeaderView(headView);

        adapter = new PresentDetailAdapter(this, mediaList, logTag);
        listView.setAdapter(adapter);

        resultHandler = new DetailResultHandler(PresentBookDetailActivity.this);

        Intent intent = getIntent();
        isSender = intent.getBooleanExtra("EXTRA_BOOLEAN_IS_SENDER", false);
        // May be null if the extra is absent; it is passed to the request unchanged.
        packetId = intent.getStringExtra("EXTRA_PACKET_ID");

        requestStatus(true);
    }

    private void requestStatus(boolean showLoading) {
        if (showLoading)
            showGifLoadingByUi((ViewGroup) getWindow().getDecorView(), -1);
        sendRequest(new GetMediaGiveStatusOfSenderRequest(resultHandler, packetId));
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.red_ff6655;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            onBackPressed();
            break;
        case R.id.common_menu:
            startActivity(new Intent(context, MyPresentBookActivity.class));
            break;
        default:
            break;
        }

    }

    @Override
    protected void onDestroyImpl() {
        if (mediaList != null)
            mediaList.clear();
    }

    private static final class DetailResultHandler extends Handler {
        private final WeakReference<PresentBookDetailActivity> activityRef;

        DetailResultHandler(PresentBookDetailActivity activity) {
            activityRef = new WeakReference<PresentBookDetailActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final PresentBookDetailActivity activity = activityRef.get();
            if (activity == null)
                return;

            // Runs for every reply, even after a pull-down that showed no overlay, so both refresh
            // paths end their progress here.
            activity.hideGifLoadingByUi((ViewGroup) activity.getWindow().getDecorView());
            activity.refreshListView.onRefreshComplete();

            RequestResult rs = (RequestResult) msg.obj;
            try {
                switch (msg.what) {
                case MSG_REQUEST_SUCCESS:
                    PresentDetaiSenderlHolder data = (PresentDetaiSenderlHolder) rs.getResult();
                    // A null holder or media list leaves the list and header unchanged.
                    if (data != null && data.getMediaList() != null) {
                        // Cleared then refilled, so a refresh replaces rows instead of appending
                        // duplicates.
                        activity.mediaList.clear();
                        activity.mediaList.addAll(data.getMediaList());
                        activity.adapter.notifyDataSetChanged();

                        ImageManager.getInstance().dislayImage(data.getCustImg(), activity.senderPortraitIv, R.drawable.user_default);
                        activity.senderTitleTv.setText(String.format(activity.getString(R.string.receive_present_title), data.getNickName()));
                        activity.senderContentTv.setText(data.getAdvice());
                    }
                    break;
                case MSG_REQUEST_FAIL:
                    // Failures show nothing; the list keeps its previous rows.
                    @SuppressWarnings("unused")
                    ResultExpCode exp = rs.getExpCode();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
