/*
 * Runs the phone sign-up screen, whose single input field serves two modes: phone number entry or
 * password entry. In number mode the login button checks the number and sends a GetCustIdRequest,
 * whose reply arrives on FragmentHandler. Depending on the reply, the handler either shows an
 * error or asks the hosting RegistActivity to fetch a captcha for the phone. Password mode is
 * chosen with setPwd before the view is created; there the button checks the password length and
 * passes it to the activity's regist. The show toggle flips passwordVisible and reapplies the
 * input type.
 */
package com.dangdang.reader.personal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.RegistActivity;
import com.dangdang.reader.request.GetCustIdRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;

/**
 * 手机注册
 */
public class RegistPhoneFragment extends BaseReaderFragment implements View.OnClickListener {
    private ViewGroup rootLayout;
    private Button loginButton;
    private Handler handler;
    private ImageView iconView;
    private EditText inputEdit;
    View clearView;
    private ImageView showToggle;
    /**
     * Holds the number last submitted or reread from the field; the handler passes it to the
     * activity's getRandom.
     */
    private String phone;

    /**
     * Read in onCreateViewImpl, so setPwd has to be called before the view is created to change
     * the layout.
     */
    private boolean pwdMode = false;
    private boolean passwordVisible = false;
    /**
     * Kept in a field so onDestroyImpl can detach the same instance it attached.
     */
    private TextWatcher textWatcher = new RegistPhoneTextWatcher(this);

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_regist_phone, null);
        // The handler holds the fragment through a weak reference, so a late network reply does
        // not keep a destroyed fragment alive.
        handler = new FragmentHandler(this);

        rootLayout = (ViewGroup) root.findViewById(R.id.root);
        iconView = (ImageView) root.findViewById(R.id.icon);
        showToggle = (ImageView) root.findViewById(R.id.show);
        showToggle.setVisibility(View.GONE);
        showToggle.setOnClickListener(this);
        clearView = root.findViewById(R.id.clear);
        clearView.setVisibility(View.INVISIBLE);
        clearView.setOnClickListener(this);

        loginButton = (Button) root.findViewById(R.id.login);
        loginButton.setOnClickListener(this);

        inputEdit = (EditText) root.findViewById(R.id.input);
        inputEdit.addTextChangedListener(textWatcher);
        if (!pwdMode) {
            inputEdit.setHint("请输入您的手机号");
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            phone = inputEdit.getText().toString().trim();
            iconView.setImageResource(R.drawable.dlzc_09);
            showToggle.setVisibility(View.VISIBLE);
            inputEdit.setText("");
            inputEdit.setHint("密码：6-20位字母或数字");
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            // Limits password input to 20 characters, matching the 6-20 check on submit.
            inputEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20)
            });
            // Applies the current visibility flag to the freshly configured field.
            setPasswordVisible(passwordVisible);
        }
        return root;
    }

    public void setPwd(boolean pwd) {
        pwdMode = pwd;
    }

    @Override
    public void onDestroyImpl() {
        inputEdit.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onReady() {
    }

    /**
     * Hidden mode combines the text class with the password variation, while visible mode sets the
     * visible-password variation alone. The cursor is then moved to the end of the text, and any
     * exception from that is printed and ignored.
     */
    private void setPasswordVisible(boolean visible) {
        if (!visible) {
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showToggle.setImageResource(R.drawable.dlzc_13);
        } else {
            inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showToggle.setImageResource(R.drawable.dlzc_10);
        }
        try {
            inputEdit.setSelection(inputEdit.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                UiUtil.hideInput(getActivity());
                // The mode is decided by whether the show toggle is visible, and onCreateViewImpl
                // makes it visible in password mode.
                if (showToggle.getVisibility() != View.VISIBLE) {
                    String number = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(number)) {
                        UiUtil.showToast(getActivity(), "请输入手机号");
                        break;
                    }
                    if (!StringUtil.isMobileNO(number)) {
                        showToast("手机号格式不正确，请重新输入");
                        break;
                    }
                    showGifLoadingByUi(rootLayout, -1);
                    // The number is stored before sending so the handler can pass it to getRandom
                    // when the reply arrives.
                    phone = number;
                    sendRequest(new GetCustIdRequest(handler, number));
                } else {
                    String pwd = inputEdit.getText().toString().trim();
                    int length = pwd.length();
                    // Accepts 6 to 20 characters with no space; for example, "abc 1234" is
                    // rejected for its space even though its length is 8.
                    if (length < 6 || length > 20 || pwd.contains(" ")) {
                        showToast("请输入6-20位字母或数字");
                        break;
                    }
                    if (getActivity() instanceof RegistActivity) {
                        ((RegistActivity) getActivity()).regist(pwd);
                    }
                }
                break;
            case R.id.clear:
                inputEdit.setText("");
                break;
            case R.id.show:
                passwordVisible = !passwordVisible;
                setPasswordVisible(passwordVisible);
                break;
        }
    }

    /**
     * Processes the network replies on the handler's thread; if the fragment has been
     * garbage-collected, the message is dropped.
     */
    private static final class FragmentHandler extends Handler {
        private final WeakReference<RegistPhoneFragment> fragmentRef;

        FragmentHandler(RegistPhoneFragment fragment) {
            fragmentRef = new WeakReference<RegistPhoneFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {

            RegistPhoneFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
            } else {
                return;
            }

            try {
                switch (msg.what) {
                    case 101:
                        RequestResult result = (RequestResult) msg.obj;
                        fragment.hideGifLoadingByUi(fragment.rootLayout);
                        // A non-empty String result is taken as the number being already
                        // registered; any other result moves on to the captcha step.
                        if (result.getResult() instanceof String && !TextUtils.isEmpty(result.getResult().toString())) {
                            UiUtil.showToast(fragment.getActivity(), "该手机号已注册");
                            break;
                        }
                        if (fragment.getActivity() instanceof RegistActivity) {
                            ((RegistActivity) fragment.getActivity()).getRandom(fragment.phone);
                        }
                        break;
                    case 102:
                        result = (RequestResult) msg.obj;
                        fragment.hideGifLoadingByUi(fragment.rootLayout);
                        String errorCode = null;
                        try {
                            // If getExpCode or its errorCode is null, the resulting exception is
                            // caught below, and the code falls through to the error-message toast.
                            errorCode = result.getExpCode().errorCode;
                            // For error code 60059, the number is reread from the field and the
                            // flow continues to the captcha step instead of showing the error.
                            if (errorCode.equals("60059")) {
                                if (fragment.getActivity() instanceof RegistActivity) {
                                    if (fragment.getActivity() instanceof RegistActivity) {
                                        fragment.phone = fragment.inputEdit.getText().toString().trim();
                                        ((RegistActivity) fragment.getActivity()).getRandom(fragment.phone);
                                    }
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any exception here, such as a missing error object, is caught by the
                        // outer block and only logged.
                        String msgString = result.getExpCode().errorMessage;
                        UiUtil.showToast(fragment.getActivity(), msgString);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e(fragment.logTag, e.toString());
            }
        }
    }
}
