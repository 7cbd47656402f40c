/*
 * Shows a full-screen prompt for one reward campaign, passed in the launching intent under
 * activityKey, and claims its reward through GetBellRewardRequest when the user is logged in. The
 * base activity's handler delivers the result to onSuccess or onFail. Every exit path (close
 * button, first back press, success, failure) calls ImMessageHelper.onAddActivity with the
 * campaign under a lock on this activity, then finishes. On success the next screen is chosen by
 * the campaign's grantType. Opening and closing both pass 0, 0 to overridePendingTransition, so
 * neither plays a transition animation.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.domain.PersonalGetActivity;
import com.dangdang.reader.request.GetBellRewardRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.TipUtil;

public class PersonalGetBellActivity extends BaseReaderActivity implements
        View.OnClickListener {

    private ViewGroup rootLayout;
    private TextView titleView;
    private TextView descView;
    private TextView submitView;
    private ImageView closeView;
    private ImageView getBellImageView;
    private PersonalGetActivity activity = null;
    /**
     * Extra key under which the launching intent must carry a PersonalGetActivity; onCreateImpl
     * casts that extra directly.
     */
    public static String activityKey = "activity";

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // Cancels the enter animation; finish() does the same for the exit, so the screen appears
        // and disappears without motion.
        overridePendingTransition(0, 0);
        setContentView(R.layout.personal_main_get_bell);

        Intent intent = getIntent();
        if(intent != null)
        {
            activity = (PersonalGetActivity)intent.getSerializableExtra(activityKey);
        }

        rootLayout = (ViewGroup) findViewById(R.id.root);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        submitView = (TextView) findViewById(R.id.submit);
        closeView = (ImageView) findViewById(R.id.close);
        getBellImageView = (ImageView) findViewById(R.id.get_bell_img);

        closeView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // Title and description come straight from the campaign read out of the intent above.
        titleView.setText(activity.activityName);
        descView.setText(activity.activityDesc);
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.submit:
                // A logged-out user is only sent to login and no request goes out; the user has to
                // tap submit again to claim.
                if (!accountManager.isLogin()) {
                    LaunchUtils.launchLogin(this);
                } else {
                    getData(true);
                }
                break;
            case R.id.close:
                // The same locked ImMessageHelper call runs before every finish in this class, so
                // the campaign is handed over however the screen closes.
                synchronized (this) {
                    ImMessageHelper.onAddActivity(this, activity);
                }
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(Message message) {
        synchronized (this) {
            ImMessageHelper.onAddActivity(this, activity);
        }
        TipUtil.showTip(getApplicationContext(), R.string.personal_get_bell_success);
        // The screen is finished before the follow-up screen is launched; the launch still uses
        // this activity as its context.
        finish();

        // The literal is compared against grantType, so a null grantType falls to the last branch.
        // For example "bell" opens the bell screen with argument 1, "book" opens the cloud shelf,
        // and any other value opens the event result for activityId.
        if("bell".equals(activity.grantType)) {
            LaunchUtils.launchBell(this, 1);
        }else if("book".equals(activity.grantType)){
            LaunchUtils.launchShelfCloud(this);
        }else{
            LaunchUtils.launchEventResult(this, activity.activityId);
        }

        super.onSuccess(message);
    }

    @Override
    public void onFail(Message request) {
        synchronized (this) {
            ImMessageHelper.onAddActivity(this, activity);
        }
        // The message object is cast to RequestResult and its error message is shown before
        // closing.
        RequestResult result = (RequestResult) request.obj;
        ResultExpCode expCode = result.getExpCode();
        TipUtil.showTip(getApplicationContext(), expCode.errorMessage);
        finish();
        super.onFail(request);
    }

    /**
     * When isGoneController is true a loading animation covers rootLayout. The request carries the
     * campaign id and the fixed source "personal", and answers through handler.
     */
    public void getData(boolean isGoneController) {
        if (isGoneController) {
            showGifLoadingByUi(rootLayout, -1);
        }
        GetBellRewardRequest gbrRequest = new GetBellRewardRequest(handler, activity.activityId, "personal");
        sendRequest(gbrRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held back key closes the screen; repeat events fall
            // through to the default handling.
            if (event.getRepeatCount() == 0) {
                synchronized (this) {
                    ImMessageHelper.onAddActivity(this, activity);
                }
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Suppresses the exit animation after every finish, including those from onSuccess, onFail
        // and the back key.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }
}
