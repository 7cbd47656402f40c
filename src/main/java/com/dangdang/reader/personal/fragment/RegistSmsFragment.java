/*
 * Asks the server to send a verification code to a phone number or email address, shows the masked
 * destination, runs a resend countdown and submits the code the user types in. init must be called
 * before the view is built, because onCreateViewImpl switches on checkType and requests the first
 * code straight away. Every request posts its outcome to RegistSmsHandler, which branches on the
 * result's action name. Send results start or reset the countdown, and check results pass the
 * server's result string to the hosting RegistActivity or ResetPwdActivity. The countdown runs on
 * delayed SMS_TICK messages to that same handler, with the countdown field as the shared state.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.RegistActivity;
import com.dangdang.reader.personal.ResetPwdActivity;
import com.dangdang.reader.personal.ResetPwdOtherActivity;
import com.dangdang.reader.request.BaseStringRequest;
import com.dangdang.reader.request.CheckEmailCodeRequest;
import com.dangdang.reader.request.CheckSmsCodeRequest;
import com.dangdang.reader.request.GetEmailCodeRequest;
import com.dangdang.reader.request.GetSmsCodeRequest;
import com.dangdang.reader.request.GetSmsCodeRequest.VerifyType;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;

public class RegistSmsFragment extends BaseReaderFragment implements View.OnClickListener
{
    /**
     * Chooses which get and check request classes and which VerifyType are used; the two RESET
     * types also show the "other" option.
     */
    public enum CheckType
    {
        REGIST_PHONE, RESET_PHONE, RESET_EMAIL
    }

    private CheckType checkType;
    private String account;
    /**
     * Passed unchanged into every get-code and check-code request.
     */
    private String verifyKey;
    private TextView tipView;
    private TextView timeButton;
    private EditText codeInput;
    private Handler handler;
    private ViewGroup loadingContainer;
    View clearButton;
    private TextWatcher codeWatcher = new RegistSmsTextWatcher(this);
    /**
     * Seconds left before resend is allowed. tickCountdown lowers it once per tick and puts it
     * back to 120 when a cycle ends.
     */
    private int countdown = 120;

    /**
     * Must run before onCreateViewImpl; a null checkType would make its switch throw.
     */
    public void init(String account, String verifyKey, CheckType checkType)
    {
        this.account = account;
        this.verifyKey = verifyKey;
        this.checkType = checkType;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_regist_sms, null);
        // Created before requestVerifyCode runs, because the requests deliver their results to
        // this handler.
        handler = new RegistSmsHandler(this);
        // For any other host activity loadingContainer stays null.
        if (getActivity() instanceof RegistActivity)
            loadingContainer = ((RegistActivity) getActivity()).getViewGroup();
        else if (getActivity() instanceof ResetPwdActivity)
            loadingContainer = ((ResetPwdActivity) getActivity()).getViewGroup();

        timeButton = (TextView) view.findViewById(R.id.time);
        // The resend button stays disabled until tickCountdown reaches zero, and it has no click
        // listener until then.
        timeButton.setEnabled(false);
        timeButton.setTextColor(0xffc9d0d3);
        tipView = (TextView) view.findViewById(R.id.tip);

        clearButton = view.findViewById(R.id.clear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this);
        codeInput = (EditText) view.findViewById(R.id.code);
        codeInput.addTextChangedListener(codeWatcher);
        view.findViewById(R.id.login).setOnClickListener(this);
        // Only the reset flows show the "other" entry, which opens ResetPwdOtherActivity.
        switch (checkType)
        {
        case RESET_EMAIL:
        case RESET_PHONE:
            View otherView = view.findViewById(R.id.other);
            otherView.setVisibility(View.VISIBLE);
            otherView.setBackgroundResource(R.drawable.item_click_bg);
            otherView.setOnClickListener(this);
            break;
        }

        // The first code is sent as soon as the view exists, with no tap needed.
        requestVerifyCode();
        return view;
    }

    @Override
    public void onDestroyImpl()
    {
        codeInput.removeTextChangedListener(codeWatcher);
    }

    /**
     * Shows the loading indicator and a sending tip. The outcome comes back through the handler as
     * MSG_SUCCESS or MSG_FAILED with action "sendSmsVcode" or "sendEmailVcode".
     */
    private void requestVerifyCode()
    {
        showGifLoadingByUi(loadingContainer, -1);
        tipView.setText("发送验证码...");

        BaseStringRequest request = null;
        switch (checkType)
        {
        case RESET_EMAIL:
            request = new GetEmailCodeRequest(handler, account, verifyKey, VerifyType.FORGET_PWD);
            break;
        case RESET_PHONE:
            request = new GetSmsCodeRequest(handler, account, verifyKey, VerifyType.FORGET_PWD);
            break;
        case REGIST_PHONE:
            request = new GetSmsCodeRequest(handler, account, verifyKey, VerifyType.USR_REGIST);
            break;
        }
        
        // request stays null only when checkType matches no case.
        if(request != null)
            sendRequest(request);
    }

    /**
     * Static, and holds the fragment weakly, so queued and delayed messages do not keep the
     * fragment alive. Messages that arrive after the fragment is collected are ignored.
     */
    private static final class RegistSmsHandler extends Handler
    {
        private final WeakReference<RegistSmsFragment> fragmentRef;

        RegistSmsHandler(RegistSmsFragment fragment)
        {
            this.fragmentRef = new WeakReference<RegistSmsFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            RegistSmsFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                super.handleMessage(msg);
                try
                {
                    switch (msg.what)
                    {
                    case MSG_SUCCESS:
                    {
                        RequestResult requestResult = (RequestResult) msg.obj;
                        if (requestResult.getAction().equals("sendSmsVcode")
                                || requestResult.getAction().equals("sendEmailVcode"))
                        {
                            fragment.hideGifLoadingByUi(fragment.loadingContainer);
                            switch (fragment.checkType)
                            {
                            case RESET_PHONE:
                            case REGIST_PHONE:
                                // Keeps the first 3 and last 4 characters and puts length - 7
                                // stars between them. Example: "12345678901" (11 chars) gives
                                // "123" + "****" + "8901".
                                int length = fragment.account.length();
                                StringBuffer sb = new StringBuffer();
                                String first = fragment.account.substring(0, 3);
                                String last = fragment.account.substring(length - 4, length);
                                sb.append(first);
                                for (int i = 0; i < length - 7; i++)
                                    sb.append("*");
                                sb.append(last);

                                fragment.tipView.setText("已发送验证码到" + sb.toString());
                                break;
                            case RESET_EMAIL:
                                String someStr[] = fragment.account.split("@");
                                int num = someStr[0].length();
                                StringBuffer sb2 = new StringBuffer();
                                if (num < 3)
                                {
                                    sb2.append(someStr[0].substring(0, 1));
                                    sb2.append("***@" + someStr[1]);
                                }
                                else if (num >= 3 && num <= 5)
                                {
                                    sb2.append(someStr[0].substring(0, 3));
                                    sb2.append("***@" + someStr[1]);
                                }

                                else
                                {
                                    String one = someStr[0].substring(0, 3);
                                    String two = someStr[0].substring(num - 2, num);
                                    sb2.append(one);
                                    sb2.append("***" + two + "@" + someStr[1]);
                                }

                                fragment.tipView.setText("已发送验证码到" + sb2.toString());
                                break;
                            }

                            // Puts the button into its disabled countdown state and shows the
                            // current value. That value is normally 120, because tickCountdown
                            // restores it when a cycle ends. The first tick is then scheduled.
                            fragment.timeButton.setEnabled(false);
                            fragment.timeButton.setTextColor(0xffc9d0d3);
                            fragment.timeButton.setBackgroundResource(R.drawable.sms_code_bg);
                            fragment.timeButton.setText("剩余" + fragment.countdown + "秒");
                            fragment.scheduleTick();
                        }
                        else if (requestResult.getAction().equals("checkSmsVcode"))
                        {
                            // The register flow hands the check result string to
                            // RegistActivity.getPwd; the reset flow hides loading and calls
                            // ResetPwdActivity.resetPwd.
                            if (fragment.getActivity() instanceof RegistActivity)
                                ((RegistActivity) fragment.getActivity()).getPwd(requestResult.getResult().toString());
                            else if (fragment.getActivity() instanceof ResetPwdActivity)
                            {
                                fragment.hideGifLoadingByUi(fragment.loadingContainer);
                                ((ResetPwdActivity) fragment.getActivity()).resetPwd(requestResult.getResult()
                                        .toString());
                            }
                        }
                        else if (requestResult.getAction().equals("checkEmailVcode"))
                        {
                            fragment.hideGifLoadingByUi(fragment.loadingContainer);
                            if (fragment.getActivity() instanceof ResetPwdActivity)
                            {
                                ((ResetPwdActivity) fragment.getActivity()).resetPwd(requestResult.getResult()
                                        .toString());
                            }
                        }
                        break;
                    }
                    case MSG_FAILED:
                    {
                        RequestResult requestResult = (RequestResult) msg.obj;
                        if (requestResult.getAction().equals("sendSmsVcode")
                                || requestResult.getAction().equals("sendEmailVcode"))
                        {
                            fragment.hideGifLoadingByUi(fragment.loadingContainer);
                            String expError = requestResult.getExpCode().errorMessage;
                            fragment.showToast(TextUtils.isEmpty(expError) ? "获取验证码失败，请稍后重试" : expError);
                            // Setting 0 and ticking once drops countdown to -1, so tickCountdown
                            // takes its reset branch at once and resend is enabled without
                            // waiting.
                            fragment.countdown = 0;
                            fragment.tickCountdown();
                        }
                        else if (requestResult.getAction().equals("checkSmsVcode")
                                || requestResult.getAction().equals("checkEmailVcode"))
                        {
                            fragment.hideGifLoadingByUi(fragment.loadingContainer);
                            String expError = requestResult.getExpCode().errorMessage;
                            fragment.showToast(TextUtils.isEmpty(expError) ? "验证码验证失败" : expError);
                        }
                        break;
                    }
                    case SMS_TICK:
                        fragment.tickCountdown();
                        break;
                    }
                }
                catch (Exception e)
                {
                    // Any exception thrown while handling a message is logged under the fragment's
                    // log tag, and the message is dropped.
                    LogM.e(fragment.logTag, e.toString());
                }
            }
        }
    }

    /**
     * MSG_SUCCESS and MSG_FAILED are the what values the handler treats as request outcomes.
     * SMS_TICK is posted only by scheduleTick.
     */
    private static final int SMS_TICK = 0;
    private static final int MSG_SUCCESS = 101;
    private static final int MSG_FAILED = 102;

    private void scheduleTick()
    {
        // Each tick is one second later, so a full cycle from 120 takes about two minutes.
        handler.sendEmptyMessageDelayed(SMS_TICK, 1000);
    }

    /**
     * Example: from 120 the first tick shows 119 and schedules another. When the count reaches 0
     * it resets to 120, enables the button and attaches the click listener that calls
     * requestVerifyCode.
     */
    private void tickCountdown()
    {
        --countdown;
        if (countdown <= 0)
        {
            countdown = 120;
            tipView.setText("点击重新获取验证码");
            timeButton.setEnabled(true);
            timeButton.setText("获取验证码");
            timeButton.setBackgroundResource(R.drawable.sms_code_red_bg);
            timeButton.setTextColor(0xffffffff);
            timeButton.setOnClickListener(this);
        }
        else
        {
            timeButton.setText("剩余" + countdown + "秒");
            scheduleTick();
        }
    }

    @Override
    public void onReady()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.login:
        {
            UiUtil.hideInput(getActivity());
            // Trimmed input; a blank code shows a toast and sends nothing.
            String vcode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(vcode))
            {
                showToast("请输入验证码");
                return;
            }
            showGifLoadingByUi(loadingContainer, -1);
            BaseStringRequest request = null;

            switch (checkType)
            {
            case RESET_EMAIL:
                request = new CheckEmailCodeRequest(handler, account, vcode, verifyKey, VerifyType.FORGET_PWD);
                break;
            case RESET_PHONE:
                request = new CheckSmsCodeRequest(handler, account, vcode, verifyKey, VerifyType.FORGET_PWD);
                break;
            case REGIST_PHONE:
                request = new CheckSmsCodeRequest(handler, account, vcode, verifyKey, VerifyType.USR_REGIST);
                break;
            }

            // The result comes back with action "checkSmsVcode" or "checkEmailVcode".
            sendRequest(request);
        }
            break;
        case R.id.clear:
            codeInput.setText("");
            break;
        case R.id.time:
            requestVerifyCode();
            break;
        case R.id.other:
        {
            // Opened with request code 0 and the account under "name". onActivityResult finishes
            // the host activity when that screen returns RESULT_OK.
            Intent intent = new Intent(getActivity(), ResetPwdOtherActivity.class);
            intent.putExtra("name", account);
            startActivityForResult(intent, 0);
        }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the ResetPwdOtherActivity launch, is handled here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK)
        {
            getActivity().finish();
        }
    }
}
