/*
 * Lets the signed-in user apply to become an admin of one bar, named by the barId extra that
 * launch puts on the intent. onCreateImpl shows the current user's name and gives the back and
 * submit buttons one shared click listener. submitApply reads the reason field and either sends a
 * BarMemberRequest with the base class's handler or shows a toast. onSuccess then reports
 * RESULT_OK and closes the screen, while onFail hides the loading indicator and shows a fixed
 * toast.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.BarMemberRequest;
import com.dangdang.zframework.utils.UiUtil;

public class ApplyForBarAdminActivity extends BaseReaderActivity
{
    /**
     * Read from the intent in onCreateImpl; submitApply passes it to the request, so it has to be
     * set before any submit.
     */
    String barId;
    private TextView nameView;
    EditText reasonEditText;
    private Button submitButton;
    private View.OnClickListener clickListener = new ApplyForBarAdminClickListener(this);

    // Sends the application when the reason is between 10 and 100 characters long.
    static void submitApply(ApplyForBarAdminActivity activity)
    {
        String reason = activity.reasonEditText.getText().toString();
        // Length counts the raw characters with no trimming, so spaces count too: a 9-character
        // reason only shows the toast, while 10 or 100 characters send the request.
        if (reason.length() >= 10 && reason.length() <= 100)
        {
            // The 3 goes to BarMemberRequest as-is, along with the bar id, the reason and the
            // activity's handler.
            activity.sendRequest(new BarMemberRequest(activity.barId, 3, reason, activity.handler));
        }
        else
        {
            UiUtil.showToast(activity, R.string.apply_desc_toast);
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_apply_for_admin);
        barId = getIntent().getStringExtra("barId");
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        findViewById(R.id.common_back).setOnClickListener(this.clickListener);
        ((TextView)findViewById(R.id.common_title)).setText(R.string.apply_for_admin_title);
        this.nameView = ((TextView)findViewById(R.id.apply_for_admin_name_tv2));
        // The name label is filled from whichever user ShelfManager reports as current.
        DangUserInfo user = ShelfManager.getInstance(this).getCurrentUser();
        this.nameView.setText(user.name);
        this.reasonEditText = ((EditText)findViewById(R.id.apply_for_admin_reason_et));
        this.submitButton = ((Button)findViewById(R.id.apply_for_admin_submit_btn));
        this.submitButton.setOnClickListener(this.clickListener);
    }

    @Override
    public void onSuccess(Message msg)
    {
        showToast(R.string.apply_success);
        // A caller that started this screen for a result will receive RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(Message msg)
    {
        hideGifLoadingByUi();
        // Unlike onSuccess, this keeps the screen open, so the reason can be edited and sent
        // again.
        showToast("请认真填写申请理由");
    }

    @Override
    protected void onDestroyImpl()
    {
    }

    public static void launch(Activity activity, String barId, int requestCode)
    {
        // A null activity or a null or empty barId makes launch return without doing anything and
        // without an error.
        if ((activity != null) && (!TextUtils.isEmpty(barId)))
        {
            Intent intent = new Intent(activity, ApplyForBarAdminActivity.class);
            intent.putExtra("barId", barId);
            // A requestCode of 0 or less starts the screen without asking for a result, so the
            // caller never sees the RESULT_OK set in onSuccess.
            if (requestCode > 0)
            {
                activity.startActivityForResult(intent, requestCode);
            }
            else
            {
                activity.startActivity(intent);
            }
        }
    }
}
