/*
 * Drives an email sign-up screen: the user types an address and password, then builds a captcha
 * answer by tapping up to four of twelve character cells shown beside a captcha image.
 * loadRandomCode asks a shared LoginManager for a new captcha, and onGetRandomSuccess fills in the
 * image and the cell labels. toggleCode keeps selectedSet and selectedList in step and writes the
 * picked characters into randomEdit in tap order. The login button validates the fields and calls
 * regist on the same LoginManager. Its success callback hands the credentials back to the calling
 * activity, and its failure callback clears the cells and fetches a fresh captcha.
 */
package com.dangdang.reader.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.login.LoginManager;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.view.SlipPButton;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * 邮箱注册
 */
public class RegistMailFragment extends BaseReaderFragment
        implements View.OnClickListener, LoginManager.RandomListener, LoginManager.RegistListener {
    private ViewGroup rootLayout;
    private EditText usrEdit;
    EditText passwordEdit;
    private ImageView randomImage;
    EditText randomEdit;
    ImageView[] codeImages = new ImageView[12];
    TextView[] codeTexts = new TextView[12];
    /**
     * Holds the selected cell indices for the quick contains check and the four-cell cap; it must
     * always hold the same indices as selectedList.
     */
    HashSet<Integer> selectedSet = new HashSet<Integer>();
    /**
     * Holds the selected cell indices in tap order, which decides the order of characters in the
     * captcha answer.
     */
    ArrayList<Integer> selectedList = new ArrayList<Integer>();

    /**
     * Created lazily on first use, then reused for both captcha requests and the registration
     * call.
     */
    private LoginManager registHelper;

    // Selects or deselects a code cell (at most 4 selected) and rebuilds the entered code
    static void toggleCode(RegistMailFragment fragment, int index) {
        UiUtil.hideInput(fragment.getActivity());
        // Example: tapping cells 3, 7 and 0 gives selectedList [3, 7, 0], and randomEdit gets the
        // labels of cells 3, 7 and 0 joined in that order; tapping 7 again leaves [3, 0].
        if (fragment.selectedSet.contains(index)) {
            fragment.selectedSet.remove(index);
            // The index is boxed so that remove(Object) drops the entry holding this cell index,
            // rather than the element at position index.
            fragment.selectedList.remove(Integer.valueOf(index));
            fragment.codeImages[index].setImageResource(R.drawable.code_bg);
            fragment.codeTexts[index].setTextColor(Color.parseColor("#969696"));
        } else {
            // A tap on an unselected cell while four are already chosen returns before any state
            // or view changes, so the current answer stays as it is.
            if (fragment.selectedSet.size() >= 4) {
                return;
            }
            fragment.selectedList.add(Integer.valueOf(index));
            fragment.selectedSet.add(index);
            fragment.codeImages[index].setImageResource(R.drawable.code_select_bg);
            fragment.codeTexts[index].setTextColor(Color.WHITE);
        }
        // The answer is rebuilt from scratch on every toggle, so randomEdit always mirrors the
        // current selection and its order.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < fragment.selectedList.size(); i++) {
            buffer.append(fragment.codeTexts[fragment.selectedList.get(i).intValue()].getText());
        }
        String code = buffer.toString();
        fragment.randomEdit.setText(code);
    }

    /**
     * Clears the selection and the answer but keeps the cell labels, whereas the refresh path
     * passes true and also blanks the labels of the selected cells.
     */
    static void resetCodes(RegistMailFragment fragment) {
        fragment.clearSelection(false);
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_regist_mail, null);
        rootLayout = (ViewGroup) root.findViewById(R.id.root);

        randomImage = (ImageView) root.findViewById(R.id.random_img);

        root.findViewById(R.id.refresh).setOnClickListener(this);
        root.findViewById(R.id.get_pass).setVisibility(View.GONE);

        View usrLayout = root.findViewById(R.id.usr_layout);
        usrEdit = (EditText) usrLayout.findViewById(R.id.common_edit);
        usrEdit.setHint(R.string.usr_tip);
        // Caps the address at 50 characters while typing.
        usrEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        View usrCleanView = usrLayout.findViewById(R.id.common_clean);
        setupClearableEdit(usrEdit, usrCleanView, false);

        passwordEdit = (EditText) root.findViewById(R.id.passwd_edit);
        passwordEdit.setHint(R.string.pwd_tip);
        View passwordCleanView = root.findViewById(R.id.passwd_clean);
        setupClearableEdit(passwordEdit, passwordCleanView, false);

        SlipPButton savePwdBtn = (SlipPButton) root.findViewById(R.id.save);
        savePwdBtn.SetOnChangedListener(new RegistMailPasswordSwitchListener(this));
        savePwdBtn.setChecked(true);

        View randomEditLayout = root.findViewById(R.id.random_edit_layout);
        randomEdit = (EditText) randomEditLayout.findViewById(R.id.common_edit);
        randomEdit.setOnClickListener(this);
        // The captcha field is not focusable, so the user cannot type into it and the answer comes
        // from the cells; tapping it only hides the soft keyboard in onClick.
        randomEdit.setFocusable(false);
        randomEdit.setBackgroundResource(R.drawable.login_edit_bg);
        randomEdit.setHint(R.string.input_random);
        randomEdit.setTextColor(Color.parseColor("#969696"));
        randomEdit.setTextColor(Color.parseColor("#323232"));
        View randomCleanView = randomEditLayout.findViewById(R.id.common_clean);
        setupClearableEdit(randomEdit, randomCleanView, true);

        root.findViewById(R.id.login).setOnClickListener(this);
        // The cells come from two rows that reuse the same child ids img0..img5 and tv0..tv5, so
        // each lookup goes through its row view; row code0 maps to indices 0-5 and row code1 to
        // 6-11.
        View code0 = root.findViewById(R.id.code0);
        codeImages[0] = (ImageView) code0.findViewById(R.id.img0);
        codeImages[1] = (ImageView) code0.findViewById(R.id.img1);
        codeImages[2] = (ImageView) code0.findViewById(R.id.img2);
        codeImages[3] = (ImageView) code0.findViewById(R.id.img3);
        codeImages[4] = (ImageView) code0.findViewById(R.id.img4);
        codeImages[5] = (ImageView) code0.findViewById(R.id.img5);
        codeTexts[0] = (TextView) code0.findViewById(R.id.tv0);
        codeTexts[1] = (TextView) code0.findViewById(R.id.tv1);
        codeTexts[2] = (TextView) code0.findViewById(R.id.tv2);
        codeTexts[3] = (TextView) code0.findViewById(R.id.tv3);
        codeTexts[4] = (TextView) code0.findViewById(R.id.tv4);
        codeTexts[5] = (TextView) code0.findViewById(R.id.tv5);

        View code1 = root.findViewById(R.id.code1);
        codeImages[6] = (ImageView) code1.findViewById(R.id.img0);
        codeImages[7] = (ImageView) code1.findViewById(R.id.img1);
        codeImages[8] = (ImageView) code1.findViewById(R.id.img2);
        codeImages[9] = (ImageView) code1.findViewById(R.id.img3);
        codeImages[10] = (ImageView) code1.findViewById(R.id.img4);
        codeImages[11] = (ImageView) code1.findViewById(R.id.img5);
        codeTexts[6] = (TextView) code1.findViewById(R.id.tv0);
        codeTexts[7] = (TextView) code1.findViewById(R.id.tv1);
        codeTexts[8] = (TextView) code1.findViewById(R.id.tv2);
        codeTexts[9] = (TextView) code1.findViewById(R.id.tv3);
        codeTexts[10] = (TextView) code1.findViewById(R.id.tv4);
        codeTexts[11] = (TextView) code1.findViewById(R.id.tv5);

        // Each listener gets the cell's index, which is the same index toggleCode uses in both
        // arrays.
        for (int i = 0; i < codeTexts.length; i++) {
            codeTexts[i].setOnClickListener(new RegistMailClickListener(this, i));
        }

        // The first captcha is requested as soon as the views exist, and the loading indicator
        // covers rootLayout until a callback hides it.
        loadRandomCode();

        return root;
    }

    /**
     * The randomEdit flag is passed on to the clear listener so that it can tell the captcha field
     * apart from the plain text fields.
     */
    private void setupClearableEdit(EditText edit, View cleanView, boolean randomEdit) {
        edit.setBackgroundResource(R.drawable.login_edit_bg);
        edit.setTextColor(Color.parseColor("#969696"));
        edit.setTextColor(Color.parseColor("#323232"));
        edit.addTextChangedListener(new RegistMailTextWatcher(this, cleanView));
        cleanView.setOnClickListener(new RegistMailClearListener(this, edit, randomEdit));
    }

    /**
     * With clear true, the selected cells also lose their labels before a new captcha replaces
     * them. Only cells in selectedList are reset, so the list is walked before it is emptied.
     */
    private void clearSelection(boolean clear) {
        selectedSet.clear();

        randomEdit.setText("");

        for (int i = 0; i < selectedList.size(); i++) {
            codeImages[selectedList.get(i)].setImageResource(R.drawable.code_bg);
            codeTexts[selectedList.get(i)].setTextColor(Color.parseColor("#969696"));
            if (clear) {
                codeTexts[selectedList.get(i)].setText("");
            }
        }
        selectedList.clear();
    }

    void loadRandomCode() {
        showGifLoadingByUi(rootLayout, -1);
        if (registHelper == null) {
            registHelper = new LoginManager((BaseActivity) getActivity());
        }
        // The random listener is set again on every call because the same helper also carries the
        // registration listener.
        registHelper.setRandomListener(this);
        registHelper.getRandom(DangdangConfig.SERVER_MEDIA_API2_URL);
    }

    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // The selection and labels are cleared before the new request, so stale characters
                // cannot be combined with the new image.
                clearSelection(true);
                loadRandomCode();
                break;
            case R.id.common_edit:
                UiUtil.hideInput(getActivity());
                break;
            case R.id.login:
                String username = usrEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The answer is lower-cased with Locale.US so the result does not depend on the
                // device locale.
                String randomCode = randomEdit.getText().toString().trim().toLowerCase(Locale.US);

                // The checks run in a fixed order and stop at the first failure, so a single toast
                // names the first problem: empty address, non-email address, empty password,
                // password under six characters, then empty captcha.
                boolean canSubmit = true;
                if (TextUtils.isEmpty(username)) {
                    canSubmit = false;
                    showToast(R.string.input_name);
                } else if (!StringUtil.isEmail(username)) {
                    canSubmit = false;
                    showToast("用户名格式错误");
                } else if (TextUtils.isEmpty(password)) {
                    canSubmit = false;
                    showToast(R.string.input_pwd);
                } else if (password.length() < 6) {
                    canSubmit = false;
                    showToast("密码过短");
                } else if (randomCode.equals("")) {
                    canSubmit = false;
                    showToast("请输入验证码");
                }

                // A visible loading indicator also blocks submission, so a second tap cannot send
                // another registration while one is in flight.
                if (!canSubmit || isShowGifLoadingByUi(rootLayout)) {
                    break;
                }
                showGifLoadingByUi(rootLayout, -1);
                if (registHelper == null) {
                    registHelper = new LoginManager((BaseActivity) getActivity());
                }
                registHelper.setRegistListener(this);
                registHelper.regist(username, password, randomCode, DangdangConfig.SERVER_MEDIA_API2_URL);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRegistSuccess() {
        showToast("注册成功");
        hideGifLoadingByUi(rootLayout);
        Intent intent = new Intent();
        // The trimmed address and password are returned as "usr" and "pwd" in the result intent,
        // so the caller can use them after this activity finishes.
        intent.putExtra("usr", usrEdit.getText().toString().trim());
        intent.putExtra("pwd", passwordEdit.getText().toString().trim());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onRegistFail(String msg) {
        hideGifLoadingByUi(rootLayout);
        // An empty server message falls back to a generic failure text.
        showToast(TextUtils.isEmpty(msg) ? "注册失败" : msg);
        // After a failed attempt, the labels of the selected cells are blanked and a new captcha
        // is requested straight away.
        clearSelection(true);
        loadRandomCode();
    }

    @Override
    public void onGetRandomFail(OnCommandListener.NetResult netResult) {
        hideGifLoadingByUi(rootLayout);
        // The old image and cells are left as they are; the refresh button can request another
        // captcha.
        showToast(R.string.get_random_fail);
    }

    @Override
    public void onGetRandomSuccess(HashMap<String, Object> randomRes) {
        hideGifLoadingByUi(rootLayout);
        // The result map must carry a String array under "codes" and a Bitmap under "bitmap". The
        // codes fill the cells by position, so the array may hold at most 12 entries.
        String[] codes = (String[]) randomRes.get("codes");
        Bitmap bitmap = (Bitmap) randomRes.get("bitmap");
        randomImage.setImageBitmap(bitmap);
        for (int i = 0; i < codes.length; i++) {
            codeTexts[i].setText(codes[i]);
        }
    }
}
