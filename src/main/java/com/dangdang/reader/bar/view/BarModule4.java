/*
 * Shows a module as a single featured bar. The header gets the module name and a "more" link, and
 * the first content item fills the name, recommend reason and image. The whole layout is clickable
 * with the same listener as the link, and its own tag_1 and tag_2 hold the featured bar's id and
 * name.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.bar.domain.BarModuleData;
import com.dangdang.zframework.network.image.ImageManager;

public class BarModule4 extends LinearLayout {

    private TextView titleView;
    private TextView moreView;
    private TextView  barNameView;
    private ImageView barImageView;
    private TextView  barDescView;

    public BarModule4(Context context) {
        super(context);
    }

    public BarModule4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarModule4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.bar_module_title);
        moreView = (TextView) findViewById(R.id.bar_module_more);
        barNameView = (TextView) findViewById(R.id.bar_module_bar_name);
        barDescView = (TextView) findViewById(R.id.bar_module_bar_desc);
        barImageView = (ImageView) findViewById(R.id.bar_module_bar_img);
    }

    public void setData(BarModuleData data, View.OnClickListener onClickListener) {

        // The listener is attached even when the content is empty, and then this layout's tag_1
        // and tag_2 stay unset.
        setOnClickListener(onClickListener);
        titleView.setText(data.getModule().getModuleName());
        moreView.setTag(R.id.tag_1, data.getModule().getBarModuleId());
        moreView.setTag(R.id.tag_2, data.getModule().getModuleName());
        moreView.setOnClickListener(onClickListener);

        // Only index 0 is shown; later items are ignored.
        if (data.getBarContent().length > 0) {
            BarListItem item = data.getBarContent()[0];

            setTag(R.id.tag_1, item.getBarId());
            setTag(R.id.tag_2, item.getBarName());

            barNameView.setText(item.getBarName());
            barDescView.setText(item.getRecommendReason());
            // A placeholder resource of 0 is passed here, while the rows in BarModule123 use
            // icon_bar_default.
            ImageManager.getInstance().dislayImage(item.getBarImgUrl(), barImageView, 0);

            if (item.getIsActivity() == 0) {
                barNameView.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
