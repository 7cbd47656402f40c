/*
 * Renders a bar module as a header, which holds the module name and a "more" link, followed by one
 * inflated row per bar in the module's content. The module's templateNo decides which detail text
 * each row shows. One click listener serves the link and every row. Each clicked view carries an
 * id in tag_1 and a name in tag_2. setData relies on onFinishInflate having already looked up the
 * header views.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.bar.domain.BarModuleData;
import com.dangdang.zframework.network.image.ImageManager;

public class BarModule123 extends LinearLayout {

    private TextView titleView;
    private TextView moreView;

    private int templateNo;

    public BarModule123(Context context) {
        super(context);
    }

    public BarModule123(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarModule123(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.bar_module_title);
        moreView = (TextView) findViewById(R.id.bar_module_more);
    }

    /**
     * Rows are appended to any children already present; nothing is removed first.
     */
    public void setData(BarModuleData data, View.OnClickListener onClickListener) {

        titleView.setText(data.getModule().getModuleName());
        moreView.setTag(R.id.tag_1, data.getModule().getBarModuleId());
        moreView.setTag(R.id.tag_2, data.getModule().getModuleName());
        moreView.setOnClickListener(onClickListener);
        templateNo = data.getModule().getTemplateNo();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        Resources resources = getResources();
        String personStr = resources.getString(R.string.person);
        String articleStr = resources.getString(R.string.article);

        for (BarListItem item: data.getBarContent()) {
            // The row is inflated with a null parent, so addView gives it this layout's default
            // parameters.
            View v = inflater.inflate(R.layout.view_bar_module_list_item, null);

            v.setTag(R.id.tag_1, item.getBarId());
            v.setTag(R.id.tag_2, item.getBarName());
            v.setOnClickListener(onClickListener);

            ImageView icon = (ImageView) v.findViewById(R.id.item_bar_icon);
            ImageManager.getInstance().dislayImage(item.getBarImgUrl(), icon, R.drawable.icon_bar_default);

            TextView name = (TextView) v.findViewById(R.id.item_bar_name);
            name.setText(item.getBarName());

            TextView count = (TextView) v.findViewById(R.id.item_bar_member_count);
            TextView desc = (TextView) v.findViewById(R.id.item_bar_desc);
            // Template 1 shows only the recommend reason. Template 2 shows the description plus
            // the member count, e.g. memberNum 25 gives 25 followed by the person string. Template
            // 3 shows the description plus the article count. Any other value leaves both texts as
            // inflated.
            switch (templateNo) {
                case 1:
                    desc.setText(item.getRecommendReason());
                    break;
                case 2:
                    desc.setText(item.getBarDesc());
                    count.setText(item.getMemberNum() + personStr);
                    break;
                case 3:
                    desc.setText(item.getBarDesc());
                    count.setText(item.getArticleNum() + articleStr);
                    break;
            }

            // An isActivity of 0 strips every compound drawable from the name. Only rows with a
            // nonzero flag keep the drawables the row layout defines.
            if (item.getIsActivity() == 0) {
                name.setCompoundDrawables(null, null, null, null);
            }

            if (v != null) {
                addView(v);
            }
        }
    }
}
