/*
 * Base for personal screens: creation and teardown do nothing here, and subclasses call
 * initTitleBar once their layout is set, which puts the note-detail title in the bar and attaches
 * a listener built with this activity to the back button.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;

public class BasePersonalActivity extends BaseStatisActivity {

    protected TextView titleView;
    protected View contentHeader;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

    }

    /**
     * The layout must already contain common_title and common_back, or findViewById returns null
     * and this throws.
     */
    protected final void initTitleBar() {
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText(R.string.personal_note_detail_title);
        findViewById(R.id.common_back).setOnClickListener(new BasePersonalFinishListener(this));
    }

    @Override
    protected void onDestroyImpl() {
        
    }
}
