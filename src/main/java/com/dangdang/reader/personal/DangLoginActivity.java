/*
 * Runs the reader's sign-in screen: an account and password form, an optional panel where the user
 * picks up to four of twelve server-supplied code cells, and QQ, Alipay, Weibo and WeChat logins.
 * Account logins and code fetches share one lazily created LoginManager whose callbacks come back
 * to this activity. QQ, Alipay and Weibo results return through onActivityResult, and WeChat
 * returns through a broadcast that carries a code. Every success path ends in handleLoginSuccess,
 * which stores and announces the user, then sends a binding check that LoginHandler answers by
 * finishing or opening LoginSuccessActivity.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;
import com.dangdang.login.LoginManager;
import com.dangdang.login.WeChatLogin;
import com.dangdang.login.activity.AlipayLoginActivity;
import com.dangdang.login.activity.QQLoginActivity;
import com.dangdang.login.activity.SinaLoginActivity;
import com.dangdang.pay.wxpay.WxPayManager;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.dread.jni.DrmWarp;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.invitefriend.model.bean.OnLoginSuccessEvent;
import com.dangdang.reader.personal.domain.AuthBindingBean;
import com.dangdang.reader.personal.event.LoginStateEvent;
import com.dangdang.reader.request.AlreadyBindingPhoneAndEmailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DangLoginActivity extends BaseReaderActivity implements
        View.OnClickListener, PopupWindow.OnDismissListener, LoginManager.LoginListener,
        LoginManager.RandomListener {
    /**
     * A read-only display of the selected cells' text in tap order. It is made non-focusable in
     * onCreateImpl, so tapping cells is the only way to fill it.
     */
    EditText codeEdit;
    /**
     * Twelve code cells: indices 0 to 5 come from the code0 layout and 6 to 11 from code1.
     * codeBackgrounds[i] and codeTexts[i] always describe the same cell.
     */
    ImageView[] codeBackgrounds = new ImageView[12];
    TextView[] codeTexts = new TextView[12];
    /**
     * selectedCodes answers membership checks, and selectedOrder keeps tap order for building the
     * code string. onCodeClick and clearCodeInput keep both holding the same indices.
     */
    HashSet<Integer> selectedCodes = new HashSet<Integer>();
    ArrayList<Integer> selectedOrder = new ArrayList<Integer>();
    private ImageView randomImage;
    private EditText passwordEdit;
    private AutoCompleteTextView nameEdit;
    private ImageView passwordToggle;
    private ImageView moreArrow;
    private ViewGroup rootView;
    /**
     * Set from DrmWarp in onCreateImpl only when getPublicKeyN does not return -1, and sent with
     * every account and third-party login. sEmpty is static, so it is already set when this
     * instance field is initialised.
     */
    private String publicKey = sEmpty;
    private View codesLayout;
    private boolean showPassword = false;
    /**
     * Created on the first tap of the more button and then reused. It receives handler, so a
     * chosen account comes back as message 4.
     */
    private AccountPopupMenu accountMenu;
    private Handler handler;
    /**
     * Created lazily by requestRandomCode or by the login button, and shared by both. The matching
     * listener is set again before each call.
     */
    private LoginManager loginManager;
    private static String sEmpty = "";

    private WeChatLogin wxLogin;

    /**
     * Clears the selection and the code field but keeps the cell texts, whereas the refresh path
     * also blanks them.
     */
    static void resetCodeSelection(DangLoginActivity activity) {
        activity.clearCodeInput(false);
    }

    // Toggles one code cell; at most four cells can be selected, in click order
    static void onCodeClick(DangLoginActivity activity, int index) {
        // Example: tapping cells 3, 7 and 1 makes selectedOrder [3, 7, 1] and fills codeEdit with
        // those three cell texts joined in that order. Tapping 7 again leaves [3, 1]. A fifth
        // distinct tap while four cells are selected returns before anything changes.
        UiUtil.hideInput(activity);
        if (activity.selectedCodes.contains(index)) {
            activity.selectedCodes.remove(index);
            // Integer.valueOf makes List.remove delete by value. A raw int would remove by
            // position instead, and the list would no longer match the set.
            activity.selectedOrder.remove(Integer.valueOf(index));
            activity.codeBackgrounds[index].setImageResource(R.drawable.code_bg);
        } else {
            if (activity.selectedCodes.size() >= 4) {
                return;
            }
            activity.selectedOrder.add(Integer.valueOf(index));
            activity.selectedCodes.add(index);
            activity.codeBackgrounds[index].setImageResource(R.drawable.code_select_bg);
        }
        // The code string is rebuilt from scratch after every toggle, so codeEdit always equals
        // the selected texts in tap order.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < activity.selectedOrder.size(); i++) {
            buffer.append(activity.codeTexts[activity.selectedOrder.get(i).intValue()].getText());
        }
        String code = buffer.toString();
        activity.codeEdit.setText(code);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dang_login);
        // The handler holds this activity weakly. It handles account picks from the popup menu and
        // the reply to the binding check.
        handler = new LoginHandler(this);

        codesLayout = findViewById(R.id.codes);

        rootView = (ViewGroup) findViewById(R.id.root);
        findViewById(R.id.get_pass).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);

        randomImage = (ImageView) findViewById(R.id.random_img);
        nameEdit = (AutoCompleteTextView) findViewById(R.id.name_edit);
        // All saved accounts are copied into results, but only the first one is used, to prefill
        // the name field.
        List<DangUserInfo> dangUserInfoList = ShelfBookDao2.getInstance(this).getUserInfoList();
        String[] results = new String[dangUserInfoList.size()];
        for (int i = 0; i < dangUserInfoList.size(); i++) {
            results[i] = dangUserInfoList.get(i).ddAccount;
        }
        passwordEdit = (EditText) findViewById(R.id.passwd_edit);
        View passwd_clean = findViewById(R.id.passwd_clean);
        // The password and name fields pass false for isRefresh, and only the code field passes
        // true.
        bindClearButton(passwordEdit, passwd_clean, false);

        View name_clean = findViewById(R.id.name_clean);
        bindClearButton(nameEdit, name_clean, false);

        // With no saved account, the name field stays empty and onResume leaves focus where it is.
        if (results.length > 0)
            nameEdit.setText(results[0]);

        passwordToggle = (ImageView) findViewById(R.id.save);
        passwordToggle.setOnClickListener(this);

        moreArrow = (ImageView) findViewById(R.id.more);

        codeEdit = (EditText) findViewById(R.id.common_edit);
        codeEdit.setFocusable(false);
        codeEdit.setOnClickListener(this);
        codeEdit.setHint(R.string.input_random);
        codeEdit.setTextColor(Color.WHITE);
        codeEdit.setHintTextColor(Color.WHITE);
        View common_clean = findViewById(R.id.common_clean);
        bindClearButton(codeEdit, common_clean, true);

        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.regist).setOnClickListener(this);

        View code0Layout = findViewById(R.id.code0);
        codeBackgrounds[0] = (ImageView) code0Layout.findViewById(R.id.img0);
        codeBackgrounds[1] = (ImageView) code0Layout.findViewById(R.id.img1);
        codeBackgrounds[2] = (ImageView) code0Layout.findViewById(R.id.img2);
        codeBackgrounds[3] = (ImageView) code0Layout.findViewById(R.id.img3);
        codeBackgrounds[4] = (ImageView) code0Layout.findViewById(R.id.img4);
        codeBackgrounds[5] = (ImageView) code0Layout.findViewById(R.id.img5);
        codeTexts[0] = (TextView) code0Layout.findViewById(R.id.tv0);
        codeTexts[1] = (TextView) code0Layout.findViewById(R.id.tv1);
        codeTexts[2] = (TextView) code0Layout.findViewById(R.id.tv2);
        codeTexts[3] = (TextView) code0Layout.findViewById(R.id.tv3);
        codeTexts[4] = (TextView) code0Layout.findViewById(R.id.tv4);
        codeTexts[5] = (TextView) code0Layout.findViewById(R.id.tv5);

        View code1Layout = findViewById(R.id.code1);
        codeBackgrounds[6] = (ImageView) code1Layout.findViewById(R.id.img0);
        codeBackgrounds[7] = (ImageView) code1Layout.findViewById(R.id.img1);
        codeBackgrounds[8] = (ImageView) code1Layout.findViewById(R.id.img2);
        codeBackgrounds[9] = (ImageView) code1Layout.findViewById(R.id.img3);
        codeBackgrounds[10] = (ImageView) code1Layout.findViewById(R.id.img4);
        codeBackgrounds[11] = (ImageView) code1Layout.findViewById(R.id.img5);
        codeTexts[6] = (TextView) code1Layout.findViewById(R.id.tv0);
        codeTexts[7] = (TextView) code1Layout.findViewById(R.id.tv1);
        codeTexts[8] = (TextView) code1Layout.findViewById(R.id.tv2);
        codeTexts[9] = (TextView) code1Layout.findViewById(R.id.tv3);
        codeTexts[10] = (TextView) code1Layout.findViewById(R.id.tv4);
        codeTexts[11] = (TextView) code1Layout.findViewById(R.id.tv5);

        for (int i = 0; i < codeTexts.length; i++) {
            // Each cell's text view gets its own DangLoginClickListener, built with this activity
            // and that cell's index i.
            DangLoginClickListener listener = new DangLoginClickListener(this, i);
            codeTexts[i].setOnClickListener(listener);
        }
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.zhifubao).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        // Registered here and unregistered in onDestroyImpl. WeChat login depends on it because
        // the WeChat code arrives as a broadcast.
        weixinReceiver = new WeixinCodeReceiver();
        weixinReceiver.init(this);

        DrmWarp mDrmWarp = DrmWarp.getInstance();
        // When getPublicKeyN returns -1, publicKey keeps its initial value.
        int pk = mDrmWarp.getPublicKeyN();
        if (pk != -1)
            publicKey = mDrmWarp.getPublicKey();
    }

    protected final boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        View topLayout = findViewById(R.id.top_ll);
        // Pads the top bar by the status bar height when the system bar is transparent.
        if (isTransparentSystemBar()) {
            topLayout.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
        }

        View wxView = findViewById(R.id.wx);
        // This check runs on every resume, so the WeChat button follows the current WeChat
        // support. Its click listener is attached only while the button is visible.
        if (WxPayManager.isWXPaySupport(this)) {
            wxView.setVisibility(View.VISIBLE);
            wxView.setOnClickListener(this);
        } else {
            wxView.setVisibility(View.GONE);
        }
        // When a name is already present, focus moves straight to the password field.
        if (nameEdit.getText().toString().length() > 0)
            passwordEdit.requestFocus();
    }

    private void bindClearButton(final EditText et, View clear,
                                 final boolean isRefresh) {
        // The clear view gets a watcher built with it, plus a click listener built with the field
        // and the isRefresh flag.
        et.addTextChangedListener(new ClearVisibilityWatcher(this, clear));
        final View.OnClickListener listener = new ClearTextClickListener(this, et, isRefresh);
        clear.setOnClickListener(listener);
    }

    private void clearCodeInput(boolean isInput) {
        // Does nothing while the code panel is hidden. When isInput is true, it also blanks the
        // texts of the selected cells only, not all twelve. The loop must run before selectedOrder
        // is cleared, because it reads the indices from that list.
        if (codesLayout.getVisibility() == View.VISIBLE) {
            selectedCodes.clear();
            for (int i = 0; i < selectedOrder.size(); i++) {
                codeBackgrounds[selectedOrder.get(i)].setImageResource(R.drawable.code_bg);
                if (isInput)
                    codeTexts[selectedOrder.get(i)].setText(sEmpty);
            }
            selectedOrder.clear();
            codeEdit.setText(sEmpty);
        }
    }

    private void requestRandomCode() {
        // Skipped while the code panel is hidden. The loading indicator shown here is hidden again
        // by onGetRandomSuccess or onGetRandomFail.
        if (codesLayout.getVisibility() == View.VISIBLE) {
            showGifLoadingByUi(rootView, -1);
            if (loginManager == null)
                loginManager = new LoginManager(this);
            loginManager.setRandomListener(this);
            loginManager.getRandom(DangdangConfig.SERVER_MEDIA_API2_URL);
        }
    }

    @Override
    protected void onDestroyImpl() {
        try {
            // Setting the field to null after unregistering prevents a second unregister call. Any
            // exception is logged rather than thrown.
            if (weixinReceiver != null) {
                unregisterReceiver(weixinReceiver);
                weixinReceiver = null;
            }
        } catch (Exception e) {
            LogM.e(logTag, e.toString());
        }

    }

    private boolean checkNetwork() {
        boolean connected;
        // Shows the no-network toast itself, so callers only need to stop when this returns false.
        if (!NetUtil.isNetworkConnected(this)) {
            UiUtil.showToast(this, R.string.no_net_login_tip);
            connected = false;
        } else {
            connected = true;
        }
        return connected;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the startActivityForResult calls in onClick: 0 is RegistActivity, 1
        // is Weibo, 2 is QQ and 3 is Alipay.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Registration returns the new credentials in the usr and pwd extras. They are
                // only filled into the form, not submitted.
                String usr = data.getStringExtra("usr");
                String pwd = data.getStringExtra("pwd");
                nameEdit.setText(usr);
                passwordEdit.setText(pwd);
            }
            // The code cells are cleared and fetched again after registration, whether or not it
            // succeeded.
            clearCodeInput(true);
            requestRandomCode();
        } else if (requestCode == 1) {
            // The loading indicator was shown before the login activity was launched, so it is
            // hidden for any result.
            hideGifLoadingByUi(rootView);
            if (resultCode == RESULT_OK) {
                // The returned user goes through the same success path as an account login.
                DangUserInfo user = (DangUserInfo) data
                        .getSerializableExtra("user");
                UiUtil.showToast(getApplicationContext(), "微博登录成功");
                handleLoginSuccess(user);
            } else {
                UiUtil.showToast(getApplicationContext(), "微博登录失败");
            }
        } else if (requestCode == 2) {
            hideGifLoadingByUi(rootView);
            if (resultCode == RESULT_OK) {
                DangUserInfo user = (DangUserInfo) data
                        .getSerializableExtra("user");
                UiUtil.showToast(getApplicationContext(), "QQ登录成功");
                handleLoginSuccess(user);
            } else {
                UiUtil.showToast(getApplicationContext(), "QQ登录失败");
            }
        } else if (requestCode == 3) {
            hideGifLoadingByUi(rootView);
            if (resultCode == RESULT_OK) {
                DangUserInfo user = (DangUserInfo) data
                        .getSerializableExtra("user");
                UiUtil.showToast(getApplicationContext(), "支付宝登录成功");
                handleLoginSuccess(user);
            } else {
                UiUtil.showToast(getApplicationContext(), "支付宝登录失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                UiUtil.hideInput(this);
                finish();
                break;
            case R.id.regist:
                // Registration is started for a result with code 0, so the new credentials come
                // back to onActivityResult.
                if (checkNetwork())
                    startActivityForResult(new Intent(this, RegistActivity.class), 0);
                break;
            case R.id.more:
                if (accountMenu == null) {
                    accountMenu = new AccountPopupMenu(this, this, handler);
                }
                // showOrHideMenu reports whether the menu is now shown. The arrow points up while
                // the menu is open, and onDismiss puts it back down.
                boolean isAdd = accountMenu.showOrHideMenu(nameEdit);
                if (isAdd)
                    moreArrow.setImageResource(R.drawable.spread_up);
                else
                    moreArrow.setImageResource(R.drawable.spread);
                break;
            case R.id.save:
                // Example: the first tap sets showPassword to true and switches to a
                // visible-password input type. The next tap restores the text type with the
                // password variation.
                showPassword = !showPassword;
                if (!showPassword) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    passwordToggle.setImageResource(R.drawable.dlzc_13);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.dlzc_10);
                }
                try {
                    // Moves the caret to the end of the text after the input type changes. Any
                    // failure is only printed.
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.get_pass:
                if (checkNetwork())
                    startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            case R.id.refresh:
                clearCodeInput(true);
                requestRandomCode();
                break;
            case R.id.login:
                UiUtil.hideInput(this);
                // A visible loading indicator means a request is already running, so repeated taps
                // are ignored.
                if (isShowGifLoadingByUi(rootView))
                    break;

                if (!checkNetwork())
                    break;

                // Checks run in the order network, name, password, then code, and the first
                // failure shows its toast and stops. Values are trimmed, so whitespace-only input
                // counts as empty.
                String name = nameEdit.getText().toString().trim();
                if (name.equals(sEmpty)) {
                    UiUtil.showToast(getApplicationContext(), "请输入用户名");
                    break;
                }
                String pass = passwordEdit.getText().toString().trim();
                if (pass.equals(sEmpty)) {
                    UiUtil.showToast(getApplicationContext(), "请输入密码");
                    break;
                }

                String code = sEmpty;
                // A code is required only while the code panel is visible. Otherwise code keeps
                // its initial sEmpty value.
                if (codesLayout.getVisibility() == View.VISIBLE) {
                    code = codeEdit.getText().toString().trim();
                    if (code.equals(sEmpty)) {
                        UiUtil.showToast(getApplicationContext(), "请输入验证码");
                        break;
                    }
                }

                showGifLoadingByUi(rootView, -1);
                if (loginManager == null)
                    loginManager = new LoginManager(this);
                loginManager.setLoginListener(this);
                // The listener set above receives the outcome in onLoginSuccess or onLoginFail.
                // Only onLoginFail hides the loading indicator.
                loginManager.login(name, pass, code, publicKey, DangdangConfig.SERVER_MEDIA_API2_URL,
                        LoginClient.DDREADER);
                break;
            case R.id.qq:
                if (!checkNetwork())
                    break;

                showGifLoadingByUi(rootView, -1);
                Intent qqLoginIntent = new Intent(this, QQLoginActivity.class);
                qqLoginIntent.putExtra("url", DangdangConfig.SERVER_MEDIA_API2_URL);
                qqLoginIntent.putExtra("key", publicKey);
                // QQ and Alipay get the same server URL and public key as account login, with the
                // client passed as its enum ordinal.
                qqLoginIntent.putExtra("client", LoginClient.DDREADER.ordinal());
                startActivityForResult(qqLoginIntent, 2);
                break;
            case R.id.zhifubao:
                if (!checkNetwork())
                    break;

                showGifLoadingByUi(rootView, -1);
                Intent alipayLoginIntent = new Intent(this,
                        AlipayLoginActivity.class);
                alipayLoginIntent.putExtra("url", DangdangConfig.SERVER_MEDIA_API2_URL);
                alipayLoginIntent.putExtra("key", publicKey);
                alipayLoginIntent.putExtra("client",
                        LoginClient.DDREADER.ordinal());
                startActivityForResult(alipayLoginIntent, 3);
                break;
            case R.id.weibo:
                if (!checkNetwork())
                    break;

                showGifLoadingByUi(rootView, -1);
                Intent sinaLoginIntent = new Intent(this, SinaLoginActivity.class);
                sinaLoginIntent.putExtra("key", publicKey);
                sinaLoginIntent.putExtra("url", DangdangConfig.SERVER_MEDIA_API2_URL);
                // Unlike the QQ and Alipay intents, the Weibo intent carries no client extra.
                startActivityForResult(sinaLoginIntent, 1);
                break;

            case R.id.wx:
                if (!checkNetwork())
                    break;
                // The WeChat helper is built once and reused. No loading indicator is shown here;
                // it appears when WeixinCodeReceiver gets the code broadcast.
                if (wxLogin == null) {
                    wxLogin = new WeChatLogin(this, publicKey,
                            DangdangConfig.SERVER_MEDIA_API2_URL, LoginClient.DDREADER);
                }
                wxLogin.setWXLoginListener(this);
                wxLogin.dealWeiXinLogin(true);
                break;
            case R.id.common_edit:
                // Tapping the non-focusable code field only dismisses the keyboard.
                UiUtil.hideInput(this);
                break;
        }
    }

    /**
     * Shared by account, QQ, Alipay, Weibo and WeChat success. Persisting happens first: token
     * preference, database, login ID and application token. isBind is set to true before the
     * binding check is sent, and LoginHandler may set it back to false when the reply arrives.
     */
    private void handleLoginSuccess(DangUserInfo userInfo) {
        // 保存userinfo到数据库和preference
        PreferenceUtils.putString(this, "token", userInfo.token);
        ShelfBookDao2.getInstance(this).saveUserInfo(userInfo);
        new AccountManager(this).saveLoginID(userInfo);

        ((DDApplication) this.getApplication()).updateToken(userInfo.token);

        // 2.广播用户登录信息
        Intent intent = new Intent("com.dangdang.reader.action.login.success");
        // setPackage limits the login broadcast to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("info", userInfo);
        sendBroadcast(intent);
        // 3.post event
        OnLoginSuccessEvent loginEvent = new OnLoginSuccessEvent();
        loginEvent.setDangUserInfo(userInfo);
        EventBus.getDefault().post(loginEvent);
        // 4.登录IM
        ImMessageHelper.onLoginSuccess(this);
        PreferenceUtils.putBoolean(this, "isBind", true);
        // The request is given handler, so its reply is handled by LoginHandler.
        sendRequest(new AlreadyBindingPhoneAndEmailRequest(handler, userInfo.token));
    }

    @Override
    public void onGetRandomFail(OnCommandListener.NetResult result) {
        hideGifLoadingByUi(rootView);
        UiUtil.showToast(getApplicationContext(), R.string.get_random_fail);
    }

    @Override
    public void onGetRandomSuccess(HashMap<String, Object> result) {
        hideGifLoadingByUi(rootView);
        // Each code is written to the text of the cell at the same index and set as the content
        // description of that cell's background.
        String[] codes = (String[]) result.get("codes");
        Bitmap bitmap = (Bitmap) result.get("bitmap");
        randomImage.setImageBitmap(bitmap);
        for (int i = 0; i < codes.length; i++) {
            codeTexts[i].setText(codes[i]);
            codeBackgrounds[i].setContentDescription(codes[i]);
        }
    }

    @Override
    public void onLoginFail(String errinfo, String status) {
        hideGifLoadingByUi(rootView);
        // An empty error text falls back to the generic login_error string.
        UiUtil.showToast(
                getApplicationContext(),
                TextUtils.isEmpty(errinfo) ? getString(R.string.login_error)
                        : errinfo);
        // Status 60007 reveals the random view and the code panel, so the next login must include
        // a code. Any other status clears the password and leaves the panel as it was.
        if ("60007".equals(status)) {
            findViewById(R.id.random).setVisibility(View.VISIBLE);
            codesLayout.setVisibility(View.VISIBLE);
        } else {
            passwordEdit.setText(sEmpty);
        }
        // Any old selection is cleared and new codes are requested. Both calls do nothing if the
        // panel is still hidden.
        clearCodeInput(true);
        requestRandomCode();
    }

    @Override
    public void onLoginSuccess(DangUserInfo ui) {
        // ddAccount is overwritten with the trimmed name the user typed before the user is saved.
        String name = nameEdit.getText().toString().trim();
        ui.ddAccount = name;
        UiUtil.showToast(getApplicationContext(), "登录成功");
        handleLoginSuccess(ui);
    }

    /**
     * Opens the login screen without waiting for a result.
     */
    public static void gotoLogin(Context ctx) {
        Intent it = new Intent(ctx, DangLoginActivity.class);
        ctx.startActivity(it);
    }

    /**
     * Opens the login screen for a result, using the caller's request code.
     */
    public static void gotoLogin(Activity act, int requestCode) {
        Intent it = new Intent(act, DangLoginActivity.class);
        act.startActivityForResult(it, requestCode);
    }

    @Override
    public void onDismiss() {
        // Returns the arrow to its down state whenever the account popup closes.
        moreArrow.setImageResource(R.drawable.spread);
    }

    // 监听微信登录返回结果
    private WeixinCodeReceiver weixinReceiver;

    /**
     * Reacts only to the WeChat code success action. init must be called once with a context, and
     * onDestroyImpl unregisters the receiver.
     */
    final class WeixinCodeReceiver extends BroadcastReceiver {

        public final void init(Context mContext) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dangdang.reader.broadcast.get.weixincode.success");
            mContext.registerReceiver(this, filter);
        }

        @Override
        public final void onReceive(Context mContext, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.dangdang.reader.broadcast.get.weixincode.success".equals(action)) {
                    showGifLoadingByUi(rootView, -1);
                    // The code from the broadcast is exchanged through wxLogin, which onClick
                    // created with this activity as its listener. Any error is logged.
                    String code = intent.getStringExtra("code");
                    wxLogin.getAccessToken(code);
                }
            } catch (Exception e) {
                LogM.e(logTag, e.toString());
            }
        }
    }

    private static final class LoginHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued.
         * handleMessage then returns without doing anything.
         */
        private final WeakReference<DangLoginActivity> activityRef;

        LoginHandler(DangLoginActivity activity) {
            activityRef = new WeakReference<DangLoginActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            DangLoginActivity activity = activityRef.get();
            if (activity == null)
                return;
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // an account was picked from the account list
                    case 4:
                        DangUserInfo userInfo = (DangUserInfo) msg.obj;
                        // A trailing space is added and the cursor is placed before it. Example:
                        // account alice becomes the text "alice " with the cursor at position 5.
                        activity.nameEdit.setText(userInfo.ddAccount + " ");
                        activity.nameEdit.setSelection(userInfo.ddAccount.length());
                        break;
                    case MSG_REQUEST_SUCCESS:
                        // Posts a logged-in event, marks the account as bound and closes the
                        // screen.
                        LoginStateEvent loginStateEvent = new LoginStateEvent();
                        loginStateEvent.loggedIn = true;
                        EventBus.getDefault().post(loginStateEvent);
                        PreferenceUtils.putBoolean(activity, "isBind", true);
                        activity.finish();
                        break;
                    // result of the phone/email binding check
                    case 113:
                        // isBind is reset to false first and set back to true only when the reply
                        // code equals 28011, in which case the screen just closes. Any other code
                        // opens LoginSuccessActivity with the bean. Both branches finish this
                        // activity.
                        PreferenceUtils.putBoolean(activity, "isBind", false);
                        AuthBindingBean authBindingBean = (AuthBindingBean) ((RequestResult) msg.obj).getResult();
                        if (authBindingBean.code.equals("28011")) {
                            PreferenceUtils.putBoolean(activity, "isBind", true);
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity, LoginSuccessActivity.class);
                            intent.putExtra("data", authBindingBean);
                            activity.startActivity(intent);
                            activity.finish();

                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a message, including a failed cast of msg.obj, is
                // logged rather than thrown.
                LogM.e(activity.logTag, e.toString());
            }
        }
    }

}
