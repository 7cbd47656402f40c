/*
 * Edits the logged-in user's profile: avatar, nickname, introduction and gender, starting from the
 * DangUserInfo passed under the intent extra "user". Each edit goes out as a request through
 * sendRequest with handler. onSuccess dispatches on the result's action name, updates userInfo,
 * saves it through ShelfBookDao2 and broadcasts
 * com.dangdang.reader.action.modify.user.info.success. For the avatar, a camera or gallery result
 * is cropped under request code 4. The bitmap is saved to cropPhotoPath and uploaded as Base64
 * JPEG. On success that file is reloaded, rounded, shown and put into the image loader's memory
 * and disk caches. The gender field holds the chosen value until the server confirms it.
 */
package com.dangdang.reader.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.actions.PersonalConfigStore;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.custom.AvatarPopupMenu;
import com.dangdang.reader.request.ModifyUserIfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.UploadFileRequest;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.TipUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.AddBookDialog;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.BitmapUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PersonalInfoActivity extends BaseReaderActivity implements View.OnClickListener {
    ViewGroup rootLayout;
    private AvatarPopupMenu headMenu = null;
    private AddBookDialog genderDialog;
    private PersonalConfigStore personalInfoHelper = null;
    DangUserInfo userInfo;
    private HeaderView headerView;
    /**
     * Both paths share one directory: the camera shot is read from takePhoto.jpg, and the bitmap
     * to upload is written to cropPhoto.jpg, which onSuccess and onResume reload.
     */
    private String takePhotoPath, cropPhotoPath;
    private TextView sexView, phoneView;
    EditText nicknameEdit, infoEdit;
    /**
     * Pending gender choice, set when a dialog button is tapped and copied into userInfo.sex only
     * after CHANGE_GENDER succeeds; -1, 0 and 1 are the codes the sex switch in onCreateImpl
     * displays.
     */
    private int gender = -1;
    private UserBaseInfo baseInfo;
    private ImageView headAwardView, nicknameAwardView, infoAwardView;
    TextView nicknameArrow, infoArrow;
    /**
     * Head URL the screen opened with; its cache entries are overwritten after an upload, and
     * userInfo is saved only when the new URL differs from it.
     */
    private String originalHeadUrl;
    /**
     * Set only when an upload returns a head URL different from originalHeadUrl; otherwise it
     * stays null and no second cache entry is written.
     */
    private String newHeadUrl;
    /**
     * Bounds are set once in onCreateImpl because setCompoundDrawables draws a drawable only at
     * its own bounds.
     */
    Drawable arrowDrawable;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info);
        baseInfo = new UserBaseInfo();

        // The intent must carry a DangUserInfo under "user"; every field shown below is read from
        // it.
        userInfo = (DangUserInfo) getIntent().getSerializableExtra("user");
        originalHeadUrl = userInfo.head;
        TextView common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(R.string.my_info);
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.nick_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.info_layout).setOnClickListener(this);
        findViewById(R.id.phone_layout).setOnClickListener(this);

        nicknameEdit = (EditText) findViewById(R.id.nickname);
        sexView = (TextView) findViewById(R.id.sex);
        infoEdit = (EditText) findViewById(R.id.info);
        phoneView = (TextView) findViewById(R.id.phone);
        headerView = (HeaderView) findViewById(R.id.header);
        headAwardView = (ImageView) findViewById(R.id.head_award);
        nicknameAwardView = (ImageView) findViewById(R.id.nickname_award);
        infoAwardView = (ImageView) findViewById(R.id.info_award);

        arrowDrawable = getResources().getDrawable(R.drawable.personal_arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        nicknameArrow = (TextView) findViewById(R.id.arrow1);
        infoArrow = (TextView) findViewById(R.id.arrow3);
        // Both arrows start disabled; gaining focus in the linked edit box enables them and
        // switches them to edit mode.
        infoArrow.setEnabled(false);
        nicknameArrow.setEnabled(false);

        nicknameEdit.setText(userInfo.nameAll);
        // Sex codes map to labels: -1 to "保密", 0 to "男", 1 to "女"; any other value leaves the
        // layout's default text.
        switch (userInfo.sex) {
            case -1:
                sexView.setText("保密");
                break;
            case 0:
                sexView.setText("男");
                break;
            case 1:
                sexView.setText("女");
        }
        infoEdit.setText(userInfo.info);
        phoneView.setText(userInfo.telephone);
        phoneView.setText(userInfo.telephone);
        takePhotoPath = DangdangFileManager.getUserHeadPortraitsTakePhotoPath(this) + "takePhoto.jpg";
        cropPhotoPath = DangdangFileManager.getUserHeadPortraitsTakePhotoPath(this) + "cropPhoto.jpg";
        // The decor view is used as root, so the loading overlay and the avatar popup menu attach
        // to the whole window.
        rootLayout = (ViewGroup) getWindow().getDecorView();
        Utils.handleTitleBg(rootLayout, R.id.top);
        Utils.isStringEmpty(accountManager.getHeadPortrait());
        baseInfo.setCustImg(userInfo.head);
        headerView.setHeader(baseInfo, R.drawable.user_default_circle);
        baseInfo.setChannelOwner(userInfo.channelOwner);
        headerView.setHeader(0, userInfo.channelOwner);
        // Each award icon is shown only while its reward is still open; a successful edit with a
        // reward message hides it again.
        if (userInfo.rewardHead)
            headAwardView.setVisibility(View.VISIBLE);
        if (userInfo.rewardIntroduct)
            infoAwardView.setVisibility(View.VISIBLE);
        if (userInfo.rewardNickName)
            nicknameAwardView.setVisibility(View.VISIBLE);
        bindEditArrow(nicknameArrow, nicknameEdit, ModifyUserIfoRequest.CHANGE_NICKNAME);
        bindEditArrow(infoArrow, infoEdit, ModifyUserIfoRequest.CHANGE_INTRODUCT);
    }

    /**
     * Arrow text "完成" means the field is in edit mode: a tap submits the text under changeKey
     * through PersonalInfoClickListener's checks.
     * Otherwise a tap focuses the field and puts the cursor at the trimmed length.
     */
    private void bindEditArrow(final TextView arrow, final EditText edit, final String changeKey) {
        arrow.setCompoundDrawables(null, null, arrowDrawable, null);
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = arrow.getText().toString();
                if ("完成".equals(s)) {
                    new PersonalInfoClickListener(PersonalInfoActivity.this, edit, changeKey).onClick(v);
                } else {
                    edit.requestFocus();
                    // The cursor goes to the trimmed length: for "abc  " (length 5) it lands at 3,
                    // before the trailing spaces.
                    edit.setSelection(edit.getText().toString().trim().length());
                }
            }
        });
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    arrow.setEnabled(true);
                    arrow.setText("完成");
                    arrow.setCompoundDrawables(null, null, null, null);
                } else {
                    // Losing focus restores the idle look, but the arrow stays enabled; it is
                    // disabled again only after a successful save.
                    arrow.setText("");
                    arrow.setCompoundDrawables(null, null, arrowDrawable, null);
                }
            }
        });

    }

    public void hideSoftKeyBoard() {
        UiUtil.hideInput(this);
    }

    @Override
    protected void onDestroyImpl() {
        // Closes the avatar menu if it is still open when the activity is destroyed.
        if (null != headMenu && headMenu.isShowMenu()) {
            headMenu.showOrHideMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click is printed and swallowed, so a failed click
        // leaves the screen open.
        try {
            switch (v.getId()) {
                case R.id.common_back:
                    finish();
                    hideSoftKeyBoard();
                    break;

                case R.id.head_layout:
                    // The menu is created once and then toggled, so a second tap on the head row
                    // hides it.
                    if (null == headMenu) {
                        headMenu = new AvatarPopupMenu(this, rootLayout);
                    }
                    headMenu.showOrHideMenu();
                    break;
                case R.id.sex_layout:
                    // The dialog reuses AddBookDialog with this activity as button listener, so
                    // its three buttons arrive below as to_bookstore, local_import and
                    // add_has_buy_book_btn. These map to gender 0, 1 and -1.
                    genderDialog = new AddBookDialog(this);
                    genderDialog.setOnBtnClickListener(this);
                    genderDialog.setText("男", "女", "保密");
                    genderDialog.show();
                    break;
                case R.id.to_bookstore:
                    // The label changes at once, before the server answers; gender keeps the
                    // choice until onSuccess stores it.
                    sexView.setText("男");
                    genderDialog.dismiss();
                    genderDialog = null;
                    gender = 0;
                    changeGender(gender);
                    break;
                case R.id.local_import:
                    sexView.setText("女");
                    genderDialog.dismiss();
                    genderDialog = null;
                    gender = 1;
                    changeGender(gender);
                    break;
                case R.id.add_has_buy_book_btn:
                    sexView.setText("保密");
                    genderDialog.dismiss();
                    genderDialog = null;
                    gender = -1;
                    changeGender(gender);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the gender code as a decimal string, for example -1 becomes "-1". A loading overlay
     * covers the window until the request ends.
     */
    public void changeGender(int currGender) {
        showGifLoadingByUi(rootLayout, -1);
        ModifyUserIfoRequest request = new ModifyUserIfoRequest(currGender
                + "", handler);
        request.setmAction(ModifyUserIfoRequest.CHANGE_GENDER);
        sendRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 the photo is read from takePhotoPath. On GT-I9300 devices it is
        // rotated by its stored angle, scaled and uploaded without cropping; on all other devices
        // it goes to the crop screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String name = takePhotoPath;
            if ("GT-I9300".equals(Build.MODEL)) {
                int angle = BitmapUtil.readPictureDegree(name);
                Bitmap initialBitmap = BitmapUtil.getBitmapByPathAndScale(name, 10);
                changeUserHeadPortraits(BitmapUtil.rotaingImage(angle, initialBitmap));
            } else {
                Uri uri = Uri.fromFile(new File(name));
                cropImage(uri);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // 将照片的地址抽取成Uri
            Uri uri = data.getData();
            cropImage(uri);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bmp = extras.getParcelable("data");
                    changeUserHeadPortraits(bmp);
                }
            }
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            // The nickname falls back from the third-party username to the phone number to the
            // plain username, and a null result shows as an empty string.
            String userName = !TextUtils.isEmpty(accountManager.getThreeUsername()) ? accountManager.getThreeUsername() : (!TextUtils.isEmpty(accountManager.getPhone()) ? accountManager.getPhone() : accountManager.getUsername());
            nicknameEdit.setText(userName == null ? "" : userName);
        } else if (requestCode == 15 && resultCode == RESULT_OK) {
        } else if (requestCode == 16 && resultCode == RESULT_OK) {
            // Request code 16 passes RESULT_OK back to the caller and closes this screen.
            setResult(RESULT_OK);
            finish();
        }

        // The base class sees every result, whichever branch above ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 头像上传
     */
    public void changeUserHeadPortraits(Bitmap bitmap) {
        // The bitmap is written to cropPhotoPath as JPEG at quality 80 before the null check. That
        // file is what onSuccess later shows.
        UserInfoRefresher.saveFile(bitmap, new File(cropPhotoPath), Bitmap.CompressFormat.JPEG, 80);
        if (bitmap != null) {
            showGifLoadingByUi(rootLayout, -1);
            // Encoding must happen before recycle, which frees the pixels the encoder reads.
            String b64 = bitmapToBase64(bitmap);
            bitmap.recycle();
            UploadFileRequest uploadRequest = new UploadFileRequest("takePhoto.jpg", b64, handler);
            sendRequest(uploadRequest);
        }
    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes with NO_WRAP, so the string has no line
     * breaks; a null bitmap or any exception yields "".
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                byte[] bitmapBytes = baos.toByteArray();
                baos.close();

                if (bitmapBytes != null) {
                    result = android.util.Base64.encodeToString(bitmapBytes, android.util.Base64.NO_WRAP);
                }
            } catch (Exception e) {
                LogM.e(logTag, e.toString());
            }
        }
        return result;
    }

    /**
     * 对图片进行裁剪
     */
    private void cropImage(Uri uri) {
        // Asks the system crop action for a square 1:1 crop scaled to 150 by 150, returned inline
        // with request code 4. If no activity handles the action, a no_crop toast is shown.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException anfe) {
            LogM.e(logTag, anfe.toString());
            showToast(R.string.no_crop);
        }
    }

    @Override
    public void onSuccess(Message request) {
        super.onSuccess(request);
        RequestResult result = (RequestResult) request.obj;
        if (null != result) {
            // Dispatches on the action name: head upload, nickname, introduction or gender; any
            // other action skips straight to the broadcast.
            if ("uploadHeadPhoto".equals(result.getAction())) {
                JSONObject obj = (JSONObject) result.getResult();
                String imageHead = "";
                if (null != obj) {
                    try {
                        imageHead = obj.getString("imghead");
                        String successMsg = obj.getString("successMsg");
                        // A non-empty successMsg means the edit earned the reward, so the message
                        // is shown, the award icon hidden and the reward flag cleared.
                        if (!Utils.isStringEmpty(successMsg)) {
                            TipUtil.showTip(getApplicationContext(), successMsg);
                            headAwardView.setVisibility(View.INVISIBLE);
                            userInfo.rewardHead = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(imageHead)) {
                    // The account's stored head is updated only when it changes; the success tip
                    // shows whenever a URL came back.
                    if (!imageHead.equals(accountManager.getHeadPortrait()))
                        accountManager.setHeadPortrait(imageHead);
                    TipUtil.showTip(this, R.string.personal_user_head_portraits_update_success);
                    if (!imageHead.equals(originalHeadUrl)) {
                        userInfo.head = imageHead;
                        newHeadUrl = imageHead;
                        ShelfBookDao2.getInstance(getApplicationContext()).saveUserInfo(userInfo);
                    }
                }
                // The header shows the local cropped file, rounded, rather than an image loaded
                // from the returned URL.
                Bitmap bitmap = UserInfoRefresher.getUserHeadPortraitsBitmap(cropPhotoPath);
                bitmap = UserInfoRefresher.createRoundConerImage(bitmap);
                headerView.setHeader(bitmap);

                // put the processed bitmap into the image loader caches under both head urls
                try {
                    // The target size is worked out for the header view, bounded by the screen
                    // size. Keying the memory cache by URL plus that size lets later loads of
                    // either URL find this bitmap instead of a stale one.
                    ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(headerView.getHeaderView()), new ImageSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
                    if (!TextUtils.isEmpty(originalHeadUrl)) {
                        Bitmap oldBitmap = Bitmap.createBitmap(bitmap);
                        String oKey = MemoryCacheUtils.generateKey(originalHeadUrl, targetSize);
                        ImageLoader.getInstance().getMemoryCache().put(oKey, oldBitmap);
                        ImageLoader.getInstance().getDiskCache().save(originalHeadUrl, oldBitmap);
                    }
                    if (!TextUtils.isEmpty(newHeadUrl)) {
                        Bitmap oldBitmap = Bitmap.createBitmap(bitmap);
                        String oKey = MemoryCacheUtils.generateKey(newHeadUrl, targetSize);
                        ImageLoader.getInstance().getMemoryCache().put(oKey, oldBitmap);
                        ImageLoader.getInstance().getDiskCache().save(newHeadUrl, oldBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (ModifyUserIfoRequest.CHANGE_NICKNAME.equals(result.getAction())) {
                try {
                    // If the result holds no JSON the exception is printed and the success
                    // handling below still runs.
                    JSONObject obj = (JSONObject) result.getResult();
                    String successMsg = obj.getString("successMsg");
                    if (!Utils.isStringEmpty(successMsg)) {
                        TipUtil.showTip(getApplicationContext(), successMsg);
                        nicknameAwardView.setVisibility(View.INVISIBLE);
                        userInfo.rewardNickName = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TipUtil.showTip(this, R.string.personal_user_nick_name_update_success);
                // The saved nickname is read from the edit box when the answer arrives, not from
                // the request that was sent.
                String nickname = nicknameEdit.getText().toString();
                userInfo.name = nickname;
                userInfo.nameAll = nickname;
                ShelfBookDao2.getInstance(getApplicationContext()).updateUserInfo(userInfo);
                // Returns the arrow to its idle state and drops focus, so the next tap on the
                // arrow starts editing again.
                nicknameArrow.setText("");
                nicknameArrow.setCompoundDrawables(null, null, arrowDrawable, null);
                nicknameArrow.setEnabled(false);
                nicknameEdit.clearFocus();
            } else if (ModifyUserIfoRequest.CHANGE_INTRODUCT.equals(result.getAction())) {
                try {
                    JSONObject obj = (JSONObject) result.getResult();
                    String successMsg = obj.getString("successMsg");
                    if (!Utils.isStringEmpty(successMsg)) {
                        TipUtil.showTip(getApplicationContext(), successMsg);
                        infoAwardView.setVisibility(View.INVISIBLE);
                        userInfo.rewardIntroduct = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TipUtil.showTip(this, R.string.personal_user_desc_update_success);
                // As with the nickname, the introduction saved is whatever the edit box holds when
                // the answer arrives.
                String desc = infoEdit.getText().toString();
                userInfo.info = desc;
                ShelfBookDao2.getInstance(getApplicationContext()).updateUserInfo(userInfo);
                infoArrow.setText("");
                infoArrow.setCompoundDrawables(null, null, arrowDrawable, null);
                infoArrow.setEnabled(false);
                infoEdit.clearFocus();
            } else if (ModifyUserIfoRequest.CHANGE_GENDER.equals(result.getAction())) {
                TipUtil.showTip(this, R.string.personal_user_gender_update_success);
                // Only now does the pending dialog choice become the stored sex value.
                userInfo.sex = gender;
                ShelfBookDao2.getInstance(getApplicationContext()).updateUserInfo(userInfo);
            }

            // The broadcast goes out for every non-null result; only a head upload adds the "head"
            // extra with the cropped file path.
            Intent intent = new Intent("com.dangdang.reader.action.modify.user.info.success");
            if ("uploadHeadPhoto".equals(result.getAction()))
                intent.putExtra("head", cropPhotoPath);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onFail(Message request) {
        super.onFail(request);
        RequestResult result = (RequestResult) request.obj;
        if (null != result) {
            try {
                // The server's error message is shown; a result without one is caught and printed,
                // and the overlay is hidden either way.
                ResultExpCode errorInfo = result.getExpCode();
                TipUtil.showTip(getApplicationContext(), errorInfo.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hideGifLoadingByUi(rootLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A one-shot application flag: when set, the header reloads from cropPhotoPath and the
        // flag is cleared, so later resumes skip the reload.
        if (DDApplication.getApplication().isUpdateHead()) {
            Bitmap bitmap = UserInfoRefresher.getUserHeadPortraitsBitmap(cropPhotoPath);
            headerView.setHeader(bitmap);
            DDApplication.getApplication().setIsUpdateHead(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open avatar menu takes the first back press; it is closed and the event consumed.
            if (headMenu != null && headMenu.isShowMenu()) {
                headMenu.showOrHideMenu();
                return true;
            }
            // After dealBack the event still goes to super, whose return value is passed on.
            dealBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dealBack() {
        hideSoftKeyBoard();
        finish();
        overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
    }

    /**
     * Characters with code 0 to 0xFF count 1 and any other counts 2. For example "ab中" gives 1 + 1
     * + 2 = 4.
     */
    public int getWordCount(String s) {
        int count = 0;  //统计字数
        for (int i = 0; i < s.length(); ++i) {
            int tempCode = Character.codePointAt(s, i);
            if (tempCode >= 0 && tempCode <= 0xFF) {
                ++count;
            } else {
                count += 2;
            }
        }
        return count;
    }


}
