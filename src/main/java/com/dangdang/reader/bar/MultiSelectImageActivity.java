/*
 * Activity that only inflates the multi-select image layout; it adds no logic of its own and
 * releases nothing on destroy.
 */
package com.dangdang.reader.bar;

import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;

/**
 * 多图片选择画廊
 */
public class MultiSelectImageActivity extends BaseReaderActivity {

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multi_select_image);
    }

    @Override
    protected void onDestroyImpl() {

    }
}
