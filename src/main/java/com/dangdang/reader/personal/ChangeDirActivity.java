/*
 * Shows ChangeDirFragment inside the frame container, under a common title bar that displays the
 * change_location string. The back button finishes the activity, and the fragment handles all
 * other work.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.fragment.ChangeDirFragment;

public class ChangeDirActivity extends BaseReaderActivity implements View.OnClickListener {

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_location);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(R.string.change_location);
        findViewById(R.id.common_back).setOnClickListener(this);
        // This call has to follow setContentView, because frame_container only exists once that
        // layout is inflated.
        replaceFragment(new ChangeDirFragment(), R.id.frame_container);
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            finish();
            break;

        default:
            break;
        }
    }
}
