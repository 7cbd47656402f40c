/*
 * Shows the feedback screen: a text box capped at maxLength characters with a live counter, a
 * contact field that must hold an email or mobile number, hotline and QQ details and links to two
 * bars. onCreateImpl first fills the views from values cached in PersonalConfigStore, then sends a
 * "get" GetSuggetionRequest for fresh contact details. Replies reach getDataSuccess or
 * getDataFailed through the handler; a ResultExpCode payload means a submitted feedback was
 * accepted, while a ContactInfo payload updates the bar links, phone numbers and QQ and writes
 * them back to the store. The submitting flag covers both the first fetch and a submit, so no
 * feedback can be sent until the fetch replies.
 */
package com.dangdang.reader.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.personal.actions.PersonalConfigStore;
import com.dangdang.reader.personal.domain.Airline;
import com.dangdang.reader.personal.domain.ContactInfo;
import com.dangdang.reader.personal.domain.PersonalUser;
import com.dangdang.reader.request.GetSuggetionRequest;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.ConfigManager;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDButton;

public class PersonalFeedbackActivity extends BaseStatisActivity implements TextWatcher, View.OnClickListener
{

    private TextView titleView;

    private TextView menuView;

    private EditText feedbackInput;

    /** 电话 */
    private DDButton callButton;

    /** 座机 */
    private DDButton telButton;

    private TextView qqView;

    private TextView countView;

    /**
     * Used by the counter, the cut in afterTextChanged and the length check before submitting.
     */
    private int maxLength = 500;

    EditText emailInput;

    Button saveButton;

    private PersonalUser user;

    /**
     * Receives the replies of both the "get" and the "save" requests.
     */
    private Handler handler = new FeedbackHandler(this);

    private ViewGroup decorView;

    private String askBarName;

    private String askBarId;

    private String errorBarName;

    private String errorBarId;

    private TextView barTitleView;

    private TextView askTextView;

    private TextView errorTextView;

    private View errorContainer;

    private View postAskView;

    private View barContainer;

    private Drawable icon;

    /**
     * Contact text applied to the email field when the save button is pressed; null means there is
     * nothing to apply.
     */
    CharSequence lastText;

    /**
     * Captured in beforeTextChanged so afterTextChanged can test the length against maxLength.
     */
    private CharSequence sourceText;

    private int selectionStart;

    private int selectionEnd;

    private AccountManager accountManager;

    private PersonalConfigStore feedbackData;

    private Airline airline;

    /**
     * True from sending a request until getDataSuccess or getDataFailed clears it; while true,
     * rightIconOnClick sends nothing.
     */
    private boolean submitting;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.personal_feedback);
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));

        this.feedbackData = new PersonalConfigStore(this);
        accountManager = new AccountManager(this);

        this.titleView = (TextView) findViewById(R.id.common_title);
        this.menuView = (TextView) findViewById(R.id.common_menu_tv);
        this.menuView.setVisibility(View.VISIBLE);
        this.menuView.setOnClickListener(this);
        this.menuView.setText(R.string.personal_save);

        this.titleView.setText(R.string.feedback);

        findViewById(R.id.common_back).setOnClickListener(this);

        this.feedbackInput = (EditText) findViewById(R.id.personal_feedback_et);
        this.callButton = (DDButton) findViewById(R.id.personal_feedback_tv_call);
        this.telButton = (DDButton) findViewById(R.id.personal_feedback_tv_tel);
        this.qqView = (TextView) findViewById(R.id.personal_feedback_tvqq);
        this.countView = (TextView) findViewById(R.id.personal_feedback_count);

        this.emailInput = (EditText) findViewById(R.id.personal_feedback_email);
        this.saveButton = (Button) findViewById(R.id.personal_feedback_save);

        // Cached values from earlier visits fill the screen at once, before the fetch returns.
        this.airline = feedbackData.getAirlines();
        askBarId = this.feedbackData.getString("personal_bar_ask_id");
        askBarName = this.feedbackData.getString("personal_bar_ask_name");
        errorBarId = this.feedbackData.getString("personal_bar_error_id");
        errorBarName = this.feedbackData.getString("personal_bar_error_name");
        decorView = (ViewGroup) getWindow().getDecorView();

        if (airline != null)
        {
            this.telButton.setText(airline.getAirline_phone());
            this.callButton.setText(airline.getAirline_call());
            this.qqView.setText(getString(R.string.personal_feedback_tv_qq) + airline.getAirline_qq());
        }

        // A saved contact wins; otherwise a user of login type "dd" gets their phone, or their
        // email when the phone is empty.
        if (!"".equals(feedbackData.getFeedbackEmailOrPhone()))
        {
            this.emailInput.setText(this.feedbackData.getFeedbackEmailOrPhone());
        }
        else if (user != null && "dd".equals(user.getLoginType()))
        {
            String mobile = user.getPhone();
            String email = StringUtil.isEmpty(mobile) ? user.getEmail() : mobile;
            this.emailInput.setText(email);
        }

        // The counter starts at "0/500" for the default limit.
        countView.setText("0" + "/" + maxLength);
        countView.setTextColor(0xff999999);

        // Drawable loading is wrapped so an OutOfMemoryError is printed instead of ending
        // onCreateImpl.
        try
        {
            barContainer = findViewById(R.id.bar);
            barTitleView = (TextView) barContainer.findViewById(R.id.text);
            barTitleView.setText(R.string.personal_feedback_bar_title);
            // setIconDrawable overwrites the shared icon field, so each result is applied before
            // the next call.
            setIconDrawable(R.drawable.personal_feed_back);
            barTitleView.setCompoundDrawables(icon, null, null, null);

            errorContainer = findViewById(R.id.post_error);
            errorContainer.setBackgroundResource(R.drawable.item_home_bg);
            errorContainer.setOnClickListener(this);
            errorTextView = (TextView) errorContainer.findViewById(R.id.text);
            errorTextView.setTextColor(Utils.getColorResource(context, R.color.blue_2390ec));
            setIconDrawable(R.drawable.icon);
            errorTextView.setCompoundDrawables(icon, null, null, null);

            postAskView = findViewById(R.id.post_ask);
            postAskView.setBackgroundResource(R.drawable.item_home_bg);
            postAskView.setOnClickListener(this);
            askTextView = (TextView) postAskView.findViewById(R.id.text);
            askTextView.setTextColor(Utils.getColorResource(context, R.color.blue_2390ec));
            setIconDrawable(R.drawable.icon);
            askTextView.setCompoundDrawables(icon, null, null, null);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        refreshBarEntries();

        this.callButton.setOnClickListener(this);
        this.telButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);

        this.emailInput.setOnFocusChangeListener(new FeedbackFocusListener(this));
        this.emailInput.addTextChangedListener(new FeedbackTextWatcher(this));

        this.feedbackInput.addTextChangedListener(this);

        // The window fills the width at the bottom left, the keyboard starts hidden and the layout
        // resizes when it opens.
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        win.setAttributes(params);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // submitting is still false here, so the fetch is always sent, and it stays true until the
        // reply.
        if (!submitting)
        {
            submitting = true;
            showGifLoadingByUi(decorView, 0);
            GetSuggetionRequest request = new GetSuggetionRequest("get", handler);
            sendRequest(request);
        }
    }

    /**
     * Bounds are set to the drawable's own size because setCompoundDrawables uses them as given.
     */
    private void setIconDrawable(int resId)
    {
        icon = getResources().getDrawable(resId);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        sourceText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Counter shows the current length, for example "37/500".
        countView.setText(s.length() + "/" + maxLength);
        selectionStart = feedbackInput.getSelectionStart();
        selectionEnd = feedbackInput.getSelectionEnd();
        // cut the feedback back to maxLength characters
        if (sourceText.length() > maxLength)
        {
            s.delete(maxLength, s.length());
            feedbackInput.setText(s);
            feedbackInput.setSelection(feedbackInput.getText().toString().length());
        }
    }

    /**
     * An empty number does nothing; ACTION_DIAL opens the dialer with the number filled in, and a
     * device with no dialer gets a toast.
     */
    private void dialPhone(String phone)
    {
        if (!StringUtil.isEmpty(phone))
        {
            try
            {
                String uri = "tel:" + phone;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                LogM.e(logTag, e.toString());
                showToast(R.string.no_phone_func);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (!ClickUtil.checkFastClick())
        {
            switch (v.getId())
            {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_menu_tv:
                rightIconOnClick();
                break;
            case R.id.post_error:
                openBarArticles(errorBarId);
                break;
            case R.id.post_ask:
                openBarArticles(askBarId);
                break;
            // Moves the cursor to the end of lastText in the contact field.
            case R.id.personal_feedback_email:
                emailInput.setFocusable(true);
                emailInput.requestFocus();
                emailInput.setFocusableInTouchMode(true);
                emailInput.setSelection(lastText.length());
                break;
            case R.id.personal_feedback_tv_call:
                dialPhone(callButton.getText().toString());
                break;
            case R.id.personal_feedback_tv_tel:
                dialPhone(telButton.getText().toString());
                break;
            // Pushes lastText into the contact field, stores it as the saved contact for later
            // visits and hides the save button.
            case R.id.personal_feedback_save:
                feedbackInput.setFocusable(true);
                feedbackInput.requestFocus();
                feedbackInput.setFocusableInTouchMode(true);
                if (lastText != null)
                {
                    emailInput.setText(lastText.toString());
                    feedbackData.saveFeedbackEmailOrPhone(emailInput.getText().toString());
                }
                saveButton.setVisibility(View.GONE);

                break;
            }
        }
    }

    private void openBarArticles(String barId)
    {
        // An empty bar id, such as when no bar names have been cached or fetched, opens nothing.
        if (!Utils.isStringEmpty(barId))
        {
            BarArticleListActivity.launch(this, barId, "", false);
        }
    }

    public void rightIconOnClick()
    {
        if (ClickUtil.checkFastClick())
        {
            return;
        }
        // Needs non-empty feedback and no request in flight.
        if (!StringUtil.isEmpty(feedbackInput.getText().toString()) && !submitting)
        {
            // The trimmed text must be at most maxLength characters.
            if (feedbackInput.getText().toString().trim().length() > maxLength)
            {
                showToast("昵称不能超过12个字符");
            }
            else if (!(StringUtil.isEmail(emailInput.getText().toString()) || StringUtil.isMobileNO(emailInput
                    .getText().toString())))
            {
                showToast("请输入正确的邮箱或手机");
            }
            else
            {
                // Sent as a POST carrying the contact, the OS version and the feedback text.
                submitting = true;
                showGifLoadingByUi(decorView, -1);
                GetSuggetionRequest sugRequest = new GetSuggetionRequest("save", handler);
                sugRequest.setmContactway(emailInput.getText().toString(), new ConfigManager(this).getOSVersion());
                sugRequest.setHttpMode(RequestConstant.HttpMode.POST);
                sugRequest.setPost(feedbackInput.getText().toString());
                sendRequest(sugRequest);
            }
        }
    }

    public void getDataFailed(Message msg)
    {
        hideGifLoadingByUi(decorView);
        submitting = false;
        if (msg != null && msg.obj instanceof ResultExpCode)
        {
            ResultExpCode resultExp = (ResultExpCode) msg.obj;
            // Error code "10006" and "9998" each get their own message; any other code gets the
            // server-error message, and a payload that is not a ResultExpCode shows nothing.
            if ("10006".equals(resultExp.errorCode))
            {
                showToast(R.string.personal_feedback_null);
            }
            else if ("9998".equals(resultExp.errorCode))
            {
                showToast(R.string.error_no_net);
            }
            else
            {
                showToast(R.string.error_server);
            }
        }
    }

    public void getDataSuccess(Message msg)
    {
        hideGifLoadingByUi(decorView);
        submitting = false;
        // Only a submit reply carries a ResultExpCode, so this path thanks the user, hides the
        // keyboard and closes the screen.
        if (msg.obj instanceof ResultExpCode)
        {
            showToast("感谢您的反馈！");
            UiUtil.hideInput(this);
            finish();
        }
        else
        {
            ContactInfo contactInfo = (ContactInfo) msg.obj;
            if (contactInfo != null)
            {
                ContactInfo.FeedBack feedback = contactInfo.feedback;
                if(feedback != null)
                {
                    // Saved under the same keys onCreateImpl reads, so the next visit shows these
                    // bars before its fetch returns.
                    errorBarId = feedback.error_correction_bar_id;
                    errorBarName = feedback.error_correction_bar_name;
                    askBarId = feedback.qa_bar_id;
                    askBarName = feedback.qa_bar_name;
                    feedbackData.saveString("personal_bar_error_id", errorBarId);
                    feedbackData.saveString("personal_bar_error_name", errorBarName);
                    feedbackData.saveString("personal_bar_ask_id", askBarId);
                    feedbackData.saveString("personal_bar_ask_name", askBarName);
                    refreshBarEntries();
                }
                // The hotline holds two numbers joined by ';'. With no ';' in it, the second
                // number is left empty.
                String[] hotLines = contactInfo.getHotLine().split(";");
                String airline_call = hotLines[0];
                String airline_phone = hotLines.length > 1 ? hotLines[1] : "";
                String airline_qq;
                // Empty parts are shown with fixed default numbers, but the stored airline gets
                // the raw hotline parts while the QQ value stored includes its default.
                callButton.setText(StringUtil.isEmpty(airline_call) ? "400-000-0000" : airline_call);
                telButton.setText(StringUtil.isEmpty(airline_phone) ? "010-00000000" : airline_phone);
                airline_qq = StringUtil.isEmpty(contactInfo.getQq()) ? "100000000" : contactInfo.getQq();
                this.qqView.setText(getString(R.string.personal_feedback_tv_qq) + airline_qq);

                // Needs the airline loaded in onCreateImpl to be non-null.
                airline.setAirline_phone(airline_phone);
                airline.setAirline_call(airline_call);
                airline.setAirline_qq(airline_qq);
                feedbackData.saveAirlines(airline);
            }
        }
    }

    private void refreshBarEntries()
    {
        // Each entry appears only when its name is non-empty; the bar section appears if either
        // does, and nothing is hidden when a name is empty.
        if (!Utils.isStringEmpty(errorBarName))
        {
            barContainer.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.VISIBLE);
            errorTextView.setText(errorBarName);
        }
        if (!Utils.isStringEmpty(askBarName))
        {
            barContainer.setVisibility(View.VISIBLE);
            postAskView.setVisibility(View.VISIBLE);
            askTextView.setText(askBarName);
        }
    }
}
