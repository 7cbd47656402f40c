/*
 * Lets the user pick interest tags and seeds the shelf with trial books for them. Recommended tags
 * fill a grid, with built-in resource lists used if that request fails. Taps toggle tags in
 * selectedTags, a list the adapter shares, and the next button sends their ids. When the
 * tag-content reply has books, the first-select flag is cleared and LabelSubmitTask adds them as
 * trial copies; otherwise the main screen opens directly.
 */
package com.dangdang.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.LabelDomain;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetRecommendTagListRequest;
import com.dangdang.reader.request.GetTagContentListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.FirstGuideManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次进入时的标签选择页面。
 * 
 */
public class LabelActivity extends BaseReaderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Both lists are handed to LabelAdapter, so they are changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<LabelDomain> recommendTags = new ArrayList<LabelDomain>();
    private List<LabelDomain> selectedTags = new ArrayList<LabelDomain>();
    private LabelAdapter tagAdapter;
    private TextView nextButton;
    private GetTagContentListRequest.TagContentHolder tagContent;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_label);
        findViewById(R.id.activity_label_next_tv).setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.activity_label_next_tv);
        nextButton.setOnClickListener(this);
        GridView tagGridView = (GridView) findViewById(R.id.activity_label_content_gv);
        tagAdapter = new LabelAdapter(this, recommendTags, selectedTags);
        tagGridView.setAdapter(tagAdapter);
        tagGridView.setOnItemClickListener(this);
        sendRequest(new GetRecommendTagListRequest(handler));
        // Auto-hide is off, so the loading indicator stays until a reply handler hides it.
        showGifLoadingByUi();
    }

    @Override
    protected final boolean isLoadingAutoHideEnabled() {
        return false;
    }

    @Override
    protected final int getBgColorRes() {
        return R.color.transparent;
    }


    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public boolean isAutoHideLoading() {
        return false;
    }

    
    /**
     * 不支持滑动返回
     */
    @Override
    public boolean isSwipeBack() {
        return false;
    }
    
    @Override
    public void onClick(View v) {
        // Joins the selected tag ids with commas in selection order; for example tags 12 then 5
        // give "12,5".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedTags.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(selectedTags.get(i).getTagId());
        }
        GetTagContentListRequest request = new GetTagContentListRequest(handler, builder.toString());
        sendRequest(request);
        showGifLoadingByUi();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LabelDomain domain = recommendTags.get(position);
        // Selection toggles by equality with the tapped recommended item; the next button is
        // enabled only while at least one tag is selected.
        if (selectedTags.contains(domain)) {
            selectedTags.remove(domain);
        } else {
            selectedTags.add(domain);
        }
        if (selectedTags.size() == 0) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
        tagAdapter.notifyDataSetChanged();
    }

    final void goToMain() {
        Intent intent = getIntent();
        intent.setClass(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so this screen and any earlier ones are
        // removed without a finish call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
    
    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        RequestResult rqResult = (RequestResult) msg.obj;
        String actionType = rqResult.getAction();
        if ("getRecommendTags".equals(actionType)) {
            hideGifLoadingByUi();
            List<LabelDomain> labels = (List<LabelDomain>) rqResult.getResult();
            boolean isEmpty = labels == null || labels.size() <= 0;
            if (!isEmpty) {
                recommendTags.addAll(labels);
                tagAdapter.notifyDataSetChanged();
            }
        }
        if ("getTagContentList".equals(actionType)) {
            tagContent = (GetTagContentListRequest.TagContentHolder) rqResult.getResult();
            // With no books returned the first-select flag stays set, so GuideActivity opens this
            // screen again on a later launch with network.
            if (tagContent.getMediaList() != null && tagContent.getMediaList().size() > 0) {
                List<StoreEBook> ebooks = tagContent.getMediaList();
                FirstGuideManager.getInstance(this).setFirstGuide(
                        FirstGuideManager.FirstGuideTag.IS_FIRST_SELECT, false);
                // The loading indicator stays up while the submit task runs.
                showGifLoadingByUi();

                if (ebooks != null && ebooks.size() > 0) {
                    LabelSubmitTask task = new LabelSubmitTask(this, this, ebooks, ShelfBook.TryOrFull.TRY);
                    task.execute();
                } else {
                    goToMain();
                }
            } else {
                tagAdapter.notifyDataSetChanged();
                goToMain();
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        // Loading is hidden for any failed action; a failed tag-content request leaves the user
        // here to press next again.
        hideGifLoadingByUi();
        RequestResult rqResult = (RequestResult) msg.obj;
        String actionType = rqResult.getAction();
        if ("getRecommendTags".equals(actionType)) {
            printLog(rqResult.getExpCode().errorMessage);
            int[] tagIds;
            String[] tagNames;
            // Resource arrays are chosen by environment and paired by index, so the name array
            // must be at least as long as the id array.
            if (DangdangConfig.isOnLineOrStaggingEnv()) {
                 tagIds = getResources().getIntArray(com.dangdang.reader.R.array.tag_ids);
                 tagNames = getResources().getStringArray(com.dangdang.reader.R.array.tag_names);
            } else {
                 tagIds = getResources().getIntArray(com.dangdang.reader.R.array.tag_ids_test);
                 tagNames = getResources().getStringArray(com.dangdang.reader.R.array.tag_names_test);
            }
            List<LabelDomain> tagList = new ArrayList<LabelDomain>();
            for (int i = 0; i < tagIds.length; i++) {
                LabelDomain domain = new LabelDomain();
                domain.setTagId(tagIds[i]);
                domain.setTagName(tagNames[i]);
                tagList.add(domain);
            }
            recommendTags.addAll(tagList);
            tagAdapter.notifyDataSetChanged();
        }
    }

}
