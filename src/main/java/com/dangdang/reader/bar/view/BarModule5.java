/*
 * Shows a module as one featured bar followed by a list of the rest. The first content item fills
 * the large image and name. Items from index 1 onward each get an inflated row with an icon, a
 * name and a description. The featured image, the "more" link and the rows all share the listener
 * passed to setData. Each reads an id from tag_1 and a name from tag_2.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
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

public class BarModule5 extends LinearLayout {

    private TextView titleView;
    private TextView moreView;

    private TextView barNameView;
    private ImageView barImageView;

    public BarModule5(Context context) {
        super(context);
    }

    public BarModule5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarModule5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.bar_module_title);
        moreView = (TextView) findViewById(R.id.bar_module_more);

        barNameView = (TextView) findViewById(R.id.bar_module_bar_name);
        barImageView = (ImageView) findViewById(R.id.bar_module_bar_img);
    }

    public void setData(BarModuleData data, View.OnClickListener onClickListener) {

        titleView.setText(data.getModule().getModuleName());
        moreView.setTag(R.id.tag_1, data.getModule().getBarModuleId());
        moreView.setTag(R.id.tag_2, data.getModule().getModuleName());
        moreView.setOnClickListener(onClickListener);

        // An empty content array leaves the featured views untouched, and the loop below adds no
        // rows.
        if (data.getBarContent().length > 0) {
            BarListItem item = data.getBarContent()[0];

            // The tags and listener go on the image, not on this layout, so only a tap on the
            // picture selects the featured bar.
            barImageView.setTag(R.id.tag_1, item.getBarId());
            barImageView.setTag(R.id.tag_2, item.getBarName());
            barImageView.setOnClickListener(onClickListener);

            barNameView.setText(item.getBarName());
            if (item.getIsActivity() == 0) {
                barNameView.setCompoundDrawables(null, null, null, null);
            }
            ImageManager.getInstance().dislayImage(item.getBarImgUrl(), barImageView, 0);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The loop starts at 1 because index 0 is already the featured bar. For example, with 3
        // items, rows are added for indices 1 and 2.
        for (int i = 1; i < data.getBarContent().length; ++i) {
            BarListItem item = data.getBarContent()[i];

            // Rows are appended to existing children, so each call to setData adds another set.
            View v = inflater.inflate(R.layout.view_bar_module_list_item, null);

            v.setTag(R.id.tag_1, item.getBarId());
            v.setTag(R.id.tag_2, item.getBarName());
            v.setOnClickListener(onClickListener);

            ImageView icon = (ImageView) v.findViewById(R.id.item_bar_icon);
            ImageManager.getInstance().dislayImage(item.getBarImgUrl(), icon, 0);

            TextView name = (TextView) v.findViewById(R.id.item_bar_name);
            name.setText(item.getBarName());

            TextView desc = (TextView) v.findViewById(R.id.item_bar_desc);
            desc.setText(item.getBarDesc());

            if (item.getIsActivity() == 0) {
                name.setCompoundDrawables(null, null, null, null);
            }

            if (v != null) {
                addView(v);
            }
        }
    }
}
