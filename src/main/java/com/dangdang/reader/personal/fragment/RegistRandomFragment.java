/*
 * Drives the captcha step of phone sign-up. It shows the phone passed to init, fetches a captcha
 * image with twelve character cells through LoginManager, and lets the user build an answer by
 * tapping up to four cells. toggleCode keeps selectedSet and selectedList in step and writes the
 * picked characters into randomEdit in tap order. The login button sends the lower-cased answer to
 * the hosting RegistActivity's getSms, and refresh clears the cells and requests a new captcha.
 */
package com.dangdang.reader.personal.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.login.LoginManager;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.RegistActivity;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * 注册随机验证码
 */
public class RegistRandomFragment extends BaseReaderFragment implements View.OnClickListener, LoginManager.RandomListener {
    private ViewGroup rootLayout;
    /**
     * Set by init, which must run before the view is created because onCreateViewImpl copies it
     * into the phone label.
     */
    private String phone;
    private ImageView randomImage;
    EditText randomEdit;
    ImageView[] codeImages = new ImageView[12];
    TextView[] codeTexts = new TextView[12];
    /**
     * Holds the selected cell indices for the contains check and the four-cell cap; it must hold
     * the same indices as selectedList.
     */
    HashSet<Integer> selectedSet = new HashSet<Integer>();
    /**
     * Holds the selected cell indices in tap order, which sets the character order of the answer.
     */
    ArrayList<Integer> selectedList = new ArrayList<Integer>();

    private LoginManager registHelper;

    /**
     * Clears the selection and answer but keeps the labels; refresh instead passes true and also
     * blanks the selected labels.
     */
    static void resetCodes(RegistRandomFragment fragment) {
        fragment.clearSelection(false);
    }

    // Selects or deselects a code cell (at most 4 selected) and rebuilds the entered code
    static void toggleCode(RegistRandomFragment fragment, int index) {
        UiUtil.hideInput(fragment.getActivity());
        // Example: tapping cells 2, 9 and 4 gives selectedList [2, 9, 4] and an answer made of
        // their labels in that order; tapping 9 again leaves [2, 4].
        if (fragment.selectedSet.contains(index)) {
            fragment.selectedSet.remove(index);
            // The index is boxed so the entry holding this value is removed, not the element at
            // position index.
            fragment.selectedList.remove(Integer.valueOf(index));
            fragment.codeImages[index].setImageResource(R.drawable.code_bg);
            fragment.codeTexts[index].setTextColor(Color.parseColor("#969696"));
        } else {
            // A tap on a fifth distinct cell returns with nothing changed.
            if (fragment.selectedSet.size() >= 4) {
                return;
            }
            fragment.selectedList.add(Integer.valueOf(index));
            fragment.selectedSet.add(index);
            fragment.codeImages[index].setImageResource(R.drawable.code_select_bg);
            fragment.codeTexts[index].setTextColor(Color.WHITE);
        }
        // The answer is rebuilt on every toggle, so the field always matches the selection.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < fragment.selectedList.size(); i++) {
            buffer.append(fragment.codeTexts[fragment.selectedList.get(i).intValue()].getText());
        }
        String code = buffer.toString();
        fragment.randomEdit.setText(code);
    }

    public void init(String phone) {
        this.phone = phone;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_regist_random, null);
        // The loading indicator is drawn over the activity's view group rather than this
        // fragment's layout; rootLayout stays null when the host is not a RegistActivity.
        if (getActivity() instanceof RegistActivity) {
            rootLayout = ((RegistActivity) getActivity()).getViewGroup();
        }
        TextView phoneText = (TextView) root.findViewById(R.id.phone);
        phoneText.setText(phone);

        root.findViewById(R.id.refresh).setOnClickListener(this);
        randomImage = (ImageView) root.findViewById(R.id.random_img);

        // The captcha field and its clear button are looked up directly on root.
        View randomEditLayout = root;
        View randomCleanView = randomEditLayout.findViewById(R.id.common_clean);
        randomEdit = (EditText) randomEditLayout.findViewById(R.id.common_edit);
        // Not focusable, so the user cannot type an answer; tapping the field just hides the
        // keyboard in onClick.
        randomEdit.setFocusable(false);
        randomEdit.setOnClickListener(this);
        randomEdit.setHint(R.string.input_random);
        randomEdit.setTextColor(Color.WHITE);
        randomEdit.setHintTextColor(Color.WHITE);
        randomEdit.addTextChangedListener(new RegistRandomTextWatcher(this, randomCleanView));
        randomCleanView.setOnClickListener(new RegistRandomClearListener(this, randomEdit));

        // The two rows reuse the same child ids, so each lookup goes through its row view; row
        // code0 gives indices 0-5 and row code1 gives 6-11.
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

        // Each listener gets the cell index that toggleCode uses in both arrays.
        for (int i = 0; i < codeTexts.length; i++) {
            codeTexts[i].setOnClickListener(new RegistRandomClickListener(this, i));
        }

        root.findViewById(R.id.login).setOnClickListener(this);

        // The first captcha is requested as soon as the views exist.
        loadRandomCode();

        return root;
    }

    /**
     * Shows the loading indicator, creates the LoginManager on first use, and then requests a
     * captcha; the reply comes back through the two callbacks below.
     */
    void loadRandomCode() {
        showGifLoadingByUi(rootLayout, -1);
        if (registHelper == null) {
            registHelper = new LoginManager((BaseActivity) getActivity());
        }
        registHelper.setRandomListener(this);
        registHelper.getRandom(DangdangConfig.SERVER_MEDIA_API2_URL);
    }

    /**
     * With clear true, the selected cells also lose their labels; the list is walked before it is
     * emptied, and the answer field is cleared last.
     */
    private void clearSelection(boolean clear) {
        selectedSet.clear();

        for (int i = 0; i < selectedList.size(); i++) {
            codeImages[selectedList.get(i)].setImageResource(R.drawable.code_bg);
            codeTexts[selectedList.get(i)].setTextColor(Color.parseColor("#969696"));
            if (clear) {
                codeTexts[selectedList.get(i)].setText("");
            }
        }
        selectedList.clear();
        randomEdit.setText("");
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
                // The selection and labels are cleared before the new request, so old characters
                // cannot be mixed with the new image.
                clearSelection(true);
                loadRandomCode();
                break;
            case R.id.common_edit:
                UiUtil.hideInput(getActivity());
                break;
            case R.id.login:
                // The answer is lower-cased with Locale.US so the result does not depend on the
                // device locale.
                String randomCode = randomEdit.getText().toString().trim().toLowerCase(Locale.US);
                // An empty answer stops here with a toast; otherwise the answer goes to the
                // activity only when it is a RegistActivity.
                if (randomCode.equals("")) {
                    showToast("请输入验证码");
                    break;
                } else if (getActivity() instanceof RegistActivity) {
                    ((RegistActivity) getActivity()).getSms(randomCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetRandomSuccess(HashMap<String, Object> randomRes) {
        hideGifLoadingByUi(rootLayout);
        // The map must hold a String array under "codes" and a Bitmap under "bitmap"; the codes
        // fill the cells by position, so there may be at most 12.
        String[] codes = (String[]) randomRes.get("codes");
        Bitmap bitmap = (Bitmap) randomRes.get("bitmap");
        randomImage.setImageBitmap(bitmap);
        for (int i = 0; i < codes.length; i++) {
            codeTexts[i].setText(codes[i]);
        }
    }

    @Override
    public void onGetRandomFail(OnCommandListener.NetResult netResult) {
        // On failure the previous image and labels remain, and refresh can request another
        // captcha.
        hideGifLoadingByUi(rootLayout);
        showToast(R.string.get_random_fail);
    }
}
