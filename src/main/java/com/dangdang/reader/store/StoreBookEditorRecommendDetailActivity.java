/*
 * Shows an editor's recommendation text, passed in the intent, under a title bar with a back
 * button. launch is the entry point and does not start the screen for empty text.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.zframework.utils.StringUtil;

public class StoreBookEditorRecommendDetailActivity extends BaseReaderActivity {

    private String detailText;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_book_editor_recommend_detail_activity);
        Intent intent = getIntent();
        if (intent != null) {
            detailText = intent.getStringExtra("extra_editor_recommend_detail");
        }

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        ((TextView) findViewById(R.id.common_title)).setText("推荐详情");
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        TextView recommendTv = (TextView) findViewById(R.id.recommend_detail_tv);
        // A missing extra becomes an empty string so the replace call has text to work on. Literal
        // backslash-r-backslash-n pairs then become real line breaks before StringUtil.ToDBC runs.
        detailText = TextUtils.isEmpty(detailText) ? "" : detailText;
        recommendTv.setText(StringUtil.ToDBC(detailText.replace("\\r\\n", "\r\n")));
    }

    @Override
    protected void onDestroyImpl() {
    }

    private View.OnClickListener clickListener = new BookEditorRecommendBackListener(this);

    /**
     * Nothing starts when the activity is null or the text is empty. A positive requestCode starts
     * the screen for a result, and any other value starts it plainly.
     */
    public static void launch(Activity activity, String editorRecmdDetail, int requestCode) {
        if (activity != null && !TextUtils.isEmpty(editorRecmdDetail)) {
            Intent intent = new Intent(activity, StoreBookEditorRecommendDetailActivity.class);
            intent.putExtra("extra_editor_recommend_detail", editorRecmdDetail);
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

}
