/*
 * Lets the user pick tags for one channel and saves them. On create it reads the ChannelInfo
 * passed in the intent, shows a loading indicator and requests the tag categories. TagHandler
 * receives the reply, marks the channel's current tags as selected, collects names found in no
 * category into an extra group, and builds one flow layout of tags per group. Submitting joins
 * selectedTags with commas and sends RelateTagRequest; on success the updated ChannelInfo goes
 * back to the caller and the screen closes. selectedTags is the shared list that the OK button
 * colour, the submitted string and the returned channel all read.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.view.BarTagsFlowLayout;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.LabelDomain;
import com.dangdang.reader.request.GetDomainAndTagRequest;
import com.dangdang.reader.request.RelateTagRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.ChannelTagCategory;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChannelTagActivity extends BaseReaderActivity {

    /**
     * Refers to this activity; used for statistics calls and the failure toast in TagHandler.
     */
    private Context                       context = this;
    private ScrollView scrollView;
    private LinearLayout tagCategoryLayout;
    RelativeLayout rootLayout;
    Handler handler;

    ChannelInfo channelInfo;
    private ArrayList<ChannelTagCategory> categories;
    private ArrayList<LabelDomain> otherTags;
    /**
     * Starts empty and is filled in TagHandler from the channel's existing tag names; its size
     * decides the OK button colour and its names form the submitted string.
     */
    ArrayList<LabelDomain> selectedTags = new ArrayList<LabelDomain>();

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.channel_tag_activity);

        handler = new TagHandler(this);

        channelInfo = (ChannelInfo) getIntent().getSerializableExtra("channel_info");
        // RelateTagRequest needs the channel id, so without a channel the screen closes before any
        // view is bound or request sent.
        if (channelInfo == null) {
            finish();
            return;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tagCategoryLayout = (LinearLayout) findViewById(R.id.tag_category_ll);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        TextView titleTv = (TextView) findViewById(R.id.common_title);
        titleTv.setText("频道标签");
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        // First fetch of categories; onRetryClick repeats it after a failed load has shown the
        // error view.
        loadTags();
    }

    private void populateCategories() {
        scrollView.setVisibility(View.VISIBLE);

        // Cleared first so a repeated call does not stack duplicate category rows.
        tagCategoryLayout.removeAllViews();
        for (ChannelTagCategory category : categories) {
            tagCategoryLayout.addView(createCategoryView(category.getDomainName(), category.getTagInfoList()));
        }

        // The extra group appears only when the channel has tags absent from every category;
        // otherTags stays null when the channel has no tag names at all.
        if (otherTags != null && otherTags.size() > 0) {
            tagCategoryLayout.addView(createCategoryView("其他", otherTags));
        }

        // Refreshed after the rows are built so the button colour matches the tags preselected in
        // TagHandler.
        updateOkButton();
    }

    private View createCategoryView(String categoryName, ArrayList<LabelDomain> tags) {
        View categoryView = LayoutInflater.from(this).inflate(R.layout.channel_tag_category_item, null);
        TextView categoryNameTv = (TextView) categoryView.findViewById(R.id.channel_tag_category_tv);
        categoryNameTv.setText(categoryName + ":");
        BarTagsFlowLayout tagLayout = (BarTagsFlowLayout) categoryView.findViewById(R.id.channel_tag_layout);
        // Sizes go through UiUtil.dip2px so tag text and spacing scale with screen density.
        tagLayout.setTextView(
                UiUtil.dip2px(this, 12),
                UiUtil.dip2px(this, 30),
                0,
                0,
                Color.BLACK);
        tagLayout.setBackgroundRes(R.drawable.bar_recommend_tag_bg);
        tagLayout.setTextViewPadding(UiUtil.dip2px(this, 15), 0, UiUtil.dip2px(this, 15), 0);
        int margin = UiUtil.dip2px(this, 15);
        tagLayout.setMargin(margin, margin, 0, 0);
        // Each category row gets its own click listener bound to this activity; the LabelDomain
        // objects passed in already carry the selection flags set in TagHandler.
        tagLayout.setRecommendWords(tags, new ChannelTagItemClickListener(this));
        return categoryView;
    }

    private View.OnClickListener clickListener = new ChannelTagToolbarClickListener(this);

    /**
     * Reattaches the shared toolbar listener each time and paints the button gray when nothing is
     * selected, red otherwise.
     */
    final void updateOkButton() {
        TextView tv = (TextView) findViewById(R.id.ok_tv);
        tv.setOnClickListener(clickListener);
        if (selectedTags.size() == 0) {
            tv.setBackgroundResource(R.drawable.round_rect_grayc3c3c3_radius_20);
        } else {
            tv.setBackgroundResource(R.drawable.round_rect_redff4e4e_radius_20);
        }
    }

    /**
     * A comma is added only once the builder already holds text; for tags A and B the result is
     * "A,B", and with no tags the early return gives an empty string.
     */
    final String buildSelectedTagNames() {
        String tagNames = "";
        if (selectedTags.size() == 0) {
            return tagNames;
        }
        StringBuilder builder = new StringBuilder();
        for (LabelDomain tag : selectedTags) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append(",");
            }
            builder.append(tag.getTagName());
        }
        return builder.toString();
    }

    // Sends the selected tags for this channel; at least one tag is required.
    final void submitSelectedTags() {
        String tagNames = buildSelectedTagNames();
        if (TextUtils.isEmpty(tagNames)) {
            showToast("至少选择一个标签");
        } else {
            // The loading view stays until TagHandler hides it when the reply arrives.
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new RelateTagRequest(channelInfo.getChannelId(), tagNames, handler));
        }
    }

    private void loadTags() {
        showGifLoadingByUi(rootLayout, -1);
        GetDomainAndTagRequest barRequest = new GetDomainAndTagRequest(handler);
        sendRequest(barRequest);
    }

    @Override
    protected void onRetryClick() {
        loadTags();
    }

    @Override
    protected void onStatisticsResume() {
        StatisticsAgent.onResume(context);
    }

    @Override
    protected void onStatisticsPause() {
        StatisticsAgent.onPause(context);
    }

    @Override
    protected void onDestroyImpl() {

    }

    /**
     * Holds the activity weakly so a queued reply does not keep a closed screen in memory; replies
     * arriving after it is collected are dropped.
     */
    private static final class TagHandler extends Handler {

        private final WeakReference<ChannelTagActivity> activityRef;

        TagHandler(ChannelTagActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ChannelTagActivity activity = activityRef.get();
            if (activity != null) {
                // Loading is hidden for every reply, success or failure, before the action is
                // examined.
                activity.hideGifLoadingByUi(activity.rootLayout);
                switch (msg.what) {
                    case MSG_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult requestResult = (RequestResult) msg.obj;
                            if (requestResult != null) {
                                activity.hideErrorView(activity.rootLayout);
                                String action = requestResult.getAction();
                                if ("getDomainAndTag".equals(action)) {
                                    activity.categories = (ArrayList<ChannelTagCategory>) requestResult.getResult();
                                    if (!TextUtils.isEmpty(activity.channelInfo.getTagNames())) {
                                        // Each existing name becomes a new selected LabelDomain;
                                        // these objects are separate from the ones inside the
                                        // categories.
                                        String[] tagNames = activity.channelInfo.getTagNames().split(",");
                                        for (String tagName : tagNames) {
                                            LabelDomain tag = new LabelDomain();
                                            tag.setTagName(tagName);
                                            tag.setIsSelect(true);
                                            activity.selectedTags.add(tag);
                                        }

                                        activity.otherTags = new ArrayList<LabelDomain>();
                                        // Marks every category tag whose name matches a selected
                                        // name, including matches in several categories since
                                        // break leaves only the inner loop; names found nowhere go
                                        // to otherTags. For names "A,B" with only A in a category,
                                        // A is marked there and B is shown under the extra group.
                                        for (LabelDomain tag : activity.selectedTags) {
                                            boolean isOtherTag = true;
                                            for (ChannelTagCategory category : activity.categories) {
                                                for (LabelDomain t : category.getTagInfoList()) {
                                                    if (tag.getTagName().equals(t.getTagName())) {
                                                        isOtherTag = false;
                                                        t.setIsSelect(true);
                                                        break;
                                                    }
                                                }
                                            }

                                            if (isOtherTag) {
                                                activity.otherTags.add(tag);
                                            }
                                        }
                                    }
                                    activity.populateCategories();
                                } else if ("relateTag".equals(action)) {
                                    // The returned ChannelInfo carries the submitted names rebuilt
                                    // from selectedTags, so the caller sees the new tags without
                                    // fetching again.
                                    activity.channelInfo.setTagNames(activity.buildSelectedTagNames());
                                    Intent intent = new Intent();
                                    intent.putExtra("result", activity.channelInfo);
                                    activity.setResult(RESULT_OK, intent);
                                    activity.finish();
                                }
                            }
                        }
                        break;
                    case MSG_REQUEST_FAIL:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult requestResult = (RequestResult) msg.obj;
                            if (requestResult != null) {
                                String action = requestResult.getAction();
                                // A failed category load replaces the content with the error view,
                                // whose retry calls loadTags.
                                if ("getDomainAndTag".equals(action)) {
                                    activity.showErrorView(activity.rootLayout, requestResult);
                                } else if ("relateTag".equals(action)) {
                                    ResultExpCode expCode = requestResult.getExpCode();
                                    // Uses the server's message when present, else a fixed
                                    // fallback; the screen stays open so the user can submit
                                    // again.
                                    String errorMsg = (expCode != null && !TextUtils.isEmpty(expCode.errorMessage))
                                            ? expCode.errorMessage : "修改标签失败";
                                    UiUtil.showToast(activity.context, errorMsg);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Does nothing if either argument is null; a negative requestCode starts the screen without
     * expecting a result, otherwise the caller later receives RESULT_OK with the updated channel
     * under "result".
     */
    public static void launch(final Activity activity, final ChannelInfo channelInfo, int requestCode) {
        if (activity == null || channelInfo == null) {
            return;
        }
        Intent i = new Intent(activity, ChannelTagActivity.class);
        i.putExtra("channel_info", channelInfo);
        if (requestCode >= 0) {
            activity.startActivityForResult(i, requestCode);
        } else {
            activity.startActivity(i);
        }
    }
}
