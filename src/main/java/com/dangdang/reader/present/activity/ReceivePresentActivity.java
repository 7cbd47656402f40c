/*
 * Shows a full-screen notice that gifts were received, using the sender's picture and name and the
 * gift count from the ReturnGiveVo in the intent. Tapping the backdrop or the close button
 * dismisses it. Tapping receive forwards the same intent, with its extras, to
 * SelectPresentBookActivity. It fades in on open and fades out in finish.
 */
package com.dangdang.reader.present.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.ReturnGiveVo;
import com.dangdang.zframework.network.image.ImageManager;

/**
 * 提示收到赠书活动
 */
public class ReceivePresentActivity extends BaseReaderActivity implements View.OnClickListener {

    private View rootView;
    private View contentView;
    private ImageView portraitIv;
    private TextView titleTv;
    private TextView numTv;
    private TextView receiveTv;
    private ImageButton closeBtn;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_present);
        // Replaces the default enter transition with a fade for the new screen.
        overridePendingTransition(R.anim.reader_fade_in, 0);
        rootView = findViewById(R.id.activity_receive_present_root_rl);
        rootView.setOnClickListener(this);
        contentView = findViewById(R.id.activity_receive_present_content_ll);
        // A null listener still makes the view clickable, so taps on the card are consumed and
        // never reach the backdrop's close handler.
        contentView.setOnClickListener(null);
        portraitIv = (ImageView) findViewById(R.id.activity_receive_present_protrait_iv);
        titleTv = (TextView) findViewById(R.id.activity_receive_present_title_tv);
        numTv = (TextView) findViewById(R.id.activity_receive_present_num_tv);
        receiveTv = (TextView) findViewById(R.id.activity_receive_present_receive_tv);
        receiveTv.setOnClickListener(this);
        closeBtn = (ImageButton) findViewById(R.id.activity_receive_present_close_ib);
        closeBtn.setOnClickListener(this);
        // The extra must be present; a missing one makes the next lines throw and the screen fail
        // to open.
        ReturnGiveVo returnGiveVo = (ReturnGiveVo) getIntent().getSerializableExtra("intent_key_returngivevo");
        ImageManager.getInstance().dislayImage(returnGiveVo.getCustImg(), portraitIv, R.drawable.user_default_circle);
        titleTv.setText(String.format(getString(R.string.receive_present_title), returnGiveVo.getNickName()));
        numTv.setText(String.format(getString(R.string.receive_present_num), returnGiveVo.getTotal()));
    }

    protected final boolean isTitleBarVisible() {
        // Shows no title bar, so the layout fills the screen like an overlay.
        return false;
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.transparent;
    }

    @Override
    public boolean isSwipeBack() {
        // Swipe-back is turned off; only the clicks below close the screen.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_receive_present_root_rl:
            finish();
            break;
        case R.id.activity_receive_present_receive_tv:
            // Reuses the incoming intent so the ReturnGiveVo extra travels on without being
            // copied.
            Intent intent = getIntent();
            intent.setClass(ReceivePresentActivity.this, SelectPresentBookActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.activity_receive_present_close_ib:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, so each exit path fades out.
        overridePendingTransition(0, R.anim.reader_fade_out);
    }
}
