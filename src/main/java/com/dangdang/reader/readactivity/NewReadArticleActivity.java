/*
 * Builds and publishes a reading-activity post to a bar, which must carry a reading plan, a title
 * and a description, and may carry up to 10 images from the camera or a picker. The chosen plan is
 * bound into its card and triggers a reward request, whose reply fills the reward text and the end
 * date sent with the post. Publishing runs in two stages when images exist: UploadImagesTask
 * compresses the images (or keeps the originals) off the UI thread and uploads them, and onSuccess
 * then calls publishArticle with the returned paths. A successful publish sends a bar message, may
 * open the article list and finishes the activity; onFail shows the error and can highlight words
 * returned by the server.
 */
package com.dangdang.reader.readactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.multiimageselector.MultiImageSelectorActivity;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.adapter.ImageGalleryAdapter;
import com.dangdang.reader.bar.cache.ImageUtils;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.fragment.AddImageDialogFragment;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.view.ProgressBarRing;
import com.dangdang.reader.request.GetReadActivityRewardRequest;
import com.dangdang.reader.request.PublishArticleRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 新建阅读帖子的Activity */
public class NewReadArticleActivity extends BaseReaderActivity {
    private boolean isNewArticle;

    private boolean uploadOriginal; // 是否原图上传

    /**
     * Holds the local image paths picked so far; its list drives the "n/10" counter, the 10-image
     * cap, the exit check and the upload loop.
     */
    ImageGalleryAdapter imageAdapter;
    protected String takePhotoPath;
    /**
     * Suffix for the next camera file name; it is saved and restored with the instance state, but
     * starts again at 0 in a fresh activity.
     */
    int takePhotoCount = 0;

    /**
     * Base folder under external storage; camera files go in it as takePhotoN.jpg, and compressed
     * copies are named from RESIZE_PHOTO_DIR.
     */
    public static final File IMAGE_DIR = new File(Environment.getExternalStorageDirectory() + "/ddXingkong/Image");
    static final String TAKE_PHOTO_PREFIX = IMAGE_DIR + File.separator + "takePhoto";
    public static final String RESIZE_PHOTO_DIR = IMAGE_DIR + File.separator + "resizePhoto";

    private TextView imageCountText;
    private TextView awardText;

    /**
     * Required by launch, which starts nothing when it is empty; sent with the post and used to
     * build the bar message and the article list screen.
     */
    String barId;
    private BarInfo barInfo;
    ReaderPlan readPlan;
    EditText titleEdit;
    String titleText;        // the last accepted title; SearchTextLimitWatcher restores it
    private EditText contentEdit;

    private LinearLayout imageLayout;
    private TextView addReadPlanText;
    private View readPlanView;
    private TextView planNameText, planTimeText, priceText, bookNameText;
    private ProgressBarRing progressBar;
    private ImageView coverImage;

    /**
     * Stays null until a reward response arrives, and is passed unchanged to
     * PublishArticleRequest.
     */
    private String endDate; // 从服务器获取的发贴截止日期

    ViewPager imageGrid;
    AddImageDialogFragment imageDialog;

    boolean isFromBar;

    /**
     * Reads the bar id, bar info, optional plan and IS_FROM_BAR flag from the intent, then
     * restores the pending camera path and counter, wires every view to the shared clickListener
     * and sets the default dates. The clickListener and dateSetListener fields are set by field
     * initializers, which run before this method, so they are not null here.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bar_new_read_article);

        Intent intent = getIntent();
        this.barId = intent.getStringExtra("EXTRA_BAR_ID");
        this.barInfo = (BarInfo) intent.getSerializableExtra("EXTRA_BAR_INFO");
        this.readPlan = (ReaderPlan) intent.getSerializableExtra("EXTRA_READ_PLAN_INFO");
        this.isFromBar = intent.getBooleanExtra("IS_FROM_BAR", false);
        this.isNewArticle = true;// 新Article

        // A saved state exists when the activity was recreated, for example while the camera app
        // was in front; without this the photo result in onActivityResult would not know which
        // file to add.
        if (savedInstanceState != null) {
            this.takePhotoPath = savedInstanceState.getString("TakePhotoPath");
            this.takePhotoCount = savedInstanceState.getInt("mTakePhotoCount");
        }

        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        // The decor view is kept as the parent of the loading overlay shown while uploading and
        // publishing.
        rootView = (ViewGroup) getWindow().getDecorView();
        TextView titleTextView = ((TextView) findViewById(R.id.common_title));
        titleTextView.setText(R.string.new_read_article_title);

        findViewById(R.id.common_back).setOnClickListener(clickListener);

        /* 发布 */
        TextView titleEdit = (TextView) findViewById(R.id.common_menu_tv);
        // The local titleEdit shadows the field and is the publish menu text; the field itself is
        // set two lines below through this.titleEdit.
        titleEdit.setText(R.string.new_article_publish);
        titleEdit.setOnClickListener(clickListener);

        imageCountText = (TextView) findViewById(R.id.new_article_img_count);
        this.titleEdit = (EditText) findViewById(R.id.new_article_title_et);
        this.contentEdit = (EditText) findViewById(R.id.new_article_content_et);

        ArrayList<String> dataList = new ArrayList<>();
        imageGrid = (ViewPager) findViewById(R.id.new_article_img_grid);
        imageAdapter = new ImageGalleryAdapter(this, dataList, clickListener);
        imageGrid.setAdapter(imageAdapter);
        // The adapter list starts empty, so the counter first reads "0/10".
        refreshImages(false);

        /* 标题限制 */
        this.titleEdit.addTextChangedListener(new SearchTextLimitWatcher(this));
        /* 内容编辑 */
        this.contentEdit.addTextChangedListener(new CommentLengthWatcher(this));
        imageLayout = ((LinearLayout) findViewById(R.id.new_article_image_ll));

        addReadPlanText = (TextView) findViewById(R.id.add_read_plan_tv);
        addReadPlanText.setOnClickListener(clickListener);
        readPlanView = findViewById(R.id.read_plan_view);
        readPlanView.setOnClickListener(clickListener);
        planNameText = (TextView) findViewById(R.id.name_tv);
        planTimeText = (TextView) findViewById(R.id.plan_time_tv);
        bookNameText = (TextView) findViewById(R.id.book_name_tv);
        priceText = (TextView) findViewById(R.id.price_tv);
        progressBar = (ProgressBarRing) findViewById(R.id.progress_bar);
        coverImage = (ImageView) findViewById(R.id.cover_iv);
        awardText = (TextView) findViewById(R.id.complete_award_tv);

        setNumText = (TextView) findViewById(R.id.set_num_tv);
        setNumText.setOnClickListener(clickListener);
        findViewById(R.id.set_num_rl).setOnClickListener(clickListener);
        calendar = Calendar.getInstance(Locale.CHINA);
        minDateCalendar = Calendar.getInstance(Locale.CHINA);
        // Tomorrow is now plus 86,400,000 ms, so it keeps the current time of day; it also becomes
        // the date picker's minimum.
        tomorrow = new Date(calendar.getTime().getTime() + 24 * 60 * 60 * 1000); // 明天
        minDateCalendar.setTime(tomorrow);

        startDate = Utils.dateFormatYMD(tomorrow.getTime()); // 默认明天开始

        startTimeText = (TextView) findViewById(R.id.set_start_time_tv);
        startTimeText.setText(startDate);
        startTimeText.setOnClickListener(clickListener);
        findViewById(R.id.set_start_time_rl).setOnClickListener(clickListener);

        endTimeText = (TextView) findViewById(R.id.set_end_time_tv);
        // The end date shows the start date until a reward response replaces it with the server's
        // end time.
        endTimeText.setText(startDate);
        endTimeText.setOnClickListener(clickListener);
        findViewById(R.id.set_end_time_rl).setOnClickListener(clickListener);

        // A plan passed in shows its card at once and requests rewards; without one, the add-plan
        // text and a default award hint are shown.
        if (readPlan != null) {
            addReadPlanText.setVisibility(View.GONE);
            readPlanView.setVisibility(View.VISIBLE);
            bindReadPlan(readPlan);
        } else {
            addReadPlanText.setVisibility(View.VISIBLE);
            readPlanView.setVisibility(View.GONE);

            awardText.setText("参加活动的目标人数越多，获得推荐的几率越高；完成计划的人越多，获得的奖励越多!");
        }
    }

    /**
     * Fills the plan card and ends by requesting rewards for that plan. A null plan leaves the
     * card as it was.
     */
    void bindReadPlan(ReaderPlan readerPlan) {
        if (readerPlan != null) {
            planNameText.setText(readerPlan.getName());
            planTimeText.setText(getString(R.string.read_time_pretend, readerPlan.getTotalFinishTime()));
            if (readerPlan.getIsFree() == 1) {
                priceText.setText("免费");
            } else {
                priceText.setText("￥" + Utils.getFormatPrice(readerPlan.getPlanPrice()));
            }

            StringBuilder builder = new StringBuilder();
            ArrayList<Training> trainings = readerPlan.getTrainings();
            if (trainings != null && trainings.size() > 0) {
                for (int i = 0; i < trainings.size(); i++) {
                    // Each training title is wrapped in 《》 and joined with no separator, e.g.
                    // titles A and B give 《A》《B》.
                    builder.append("《").append(trainings.get(i).getTitle()).append("》");
                }
                bookNameText.setVisibility(View.VISIBLE);
                bookNameText.setText(builder.toString());
            } else {
                bookNameText.setVisibility(View.GONE);
            }

            // Fractions become whole percents by truncation: a finish rate of 0.357 and a daily
            // target of 0.1 give setProgress(35, 45, true) and a percent label of 35.
            int finishReadRate = (int) (readerPlan.getFinishReadRate() * 100);
            int planDaliyTargetFinishRate = (int) (readerPlan.getPlanDaliyTargetFinishRate() * 100);
            progressBar.setProgress(finishReadRate, finishReadRate + planDaliyTargetFinishRate, true);
            ((TextView) findViewById(R.id.percent_tv)).setText(""
                    + (int) (readerPlan.getFinishReadRate() * 100));
            ((TextView) findViewById(R.id.remaining_days_tv)).setText("还剩" + readerPlan.getPlanRemainDay()
                    + "天");
            // The cover is read from the readPlan field, not the parameter; every call in this
            // class passes that same field.
            String imageUrl = this.readPlan.getImgUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                coverImage.setImageResource(R.drawable.bg_rp_plan_detail);
            }
            else {
                ImageManager.getInstance().dislayImage(imageUrl, coverImage, R.drawable.bg_rp_plan_detail);
            }

            requestReward();
        }
    }

    /**
     * Asks the server for rewards for the current plan id and start date; the reply is handled
     * under "readingActivityRewards" in onSuccess. readPlan must not be null here.
     */
    final void requestReward() {
        sendRequest(new GetReadActivityRewardRequest(handler, readPlan.getPlanId(), startDate));
    }

    /**
     * Validates the form, shows the loading overlay and sends the publish request; resultList
     * holds the uploaded image paths, or is null when there are none.
     */
    private void publishArticle(ArrayList<String> resultList) {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        boolean empty1 = TextUtils.isEmpty(title);
        boolean empty2 = TextUtils.isEmpty(content);
        // Checks run in order: no plan and no text gives the all-empty tip, then a missing plan,
        // then an empty title, then an empty description. Text is not trimmed here, so a title of
        // spaces passes.
        if (readPlan == null && empty1 && empty2) {
            UiUtil.showToast(this, getString(R.string.tip_plan_all_empty));
            return;
        } else if (readPlan == null) {
            UiUtil.showToast(this, getString(R.string.tip_plan_empty));
            return;
        } else if (empty1) {
            UiUtil.showToast(this, getString(R.string.tip_plan_title_empty));
            return;
        } else if (empty2) {
            UiUtil.showToast(this, getString(R.string.tip_plan_desc_empty));
            return;
        }

        // The overlay stays up until onSuccess or onFail hides it.
        showGifLoadingByUi(rootView, -1);

        String imageStr = "";
        if (resultList != null && resultList.size() > 0) {
            for (String str : resultList) {
                // Paths are joined with semicolons and the last one is cut off, e.g. [a, b] gives
                // "a;b;" and then "a;b".
                imageStr += str + ";";
            }
            imageStr = imageStr.substring(0, imageStr.length() - 1);
        }

        // The two requests differ only in the sixth argument: 0 when the image string is empty, 1
        // when it holds paths.
        if (StringUtil.isEmpty(imageStr)) {
            sendRequest(new PublishArticleRequest(barId, title, content, imageStr, 1, 0, 60, startDate, endDate, peopleNum, readPlan.getPlanId(),
                    handler));
        } else {
            sendRequest(new PublishArticleRequest(barId, title, content, imageStr, 1, 1, 60, startDate, endDate, peopleNum, readPlan.getPlanId(),
                    handler));
        }
    }

    /**
     * Receives the chosen start date from showDatePicker's dialog.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new PlanDateSetListener(this);

    Dialog setNumDialog;

    DatePickerDialog datePickerDialog;
    Calendar calendar, minDateCalendar;
    int pickYear, pickMonth, pickDay;
    TextView setNumText, startTimeText;
    private TextView endTimeText;
    /**
     * Target number of people sent with the post; 20 unless changed through the number dialog.
     */
    int peopleNum = 20;
    String startDate;
    private String extraText = "";
    Date tomorrow;

    /**
     * One listener object serves the back and publish buttons, the plan views, the number and date
     * rows, the image gallery and the add-image dialog.
     */
    View.OnClickListener clickListener = new ArticleMenuClickListener(this);

    /**
     * Handles three request codes: 0 for the camera, 1 for the picker, 2 for plan selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // 拍照
                if (RESULT_CANCELED != resultCode) {
                    if (!IMAGE_DIR.exists()) {
                        IMAGE_DIR.mkdirs();
                    }

                    printLog("TakePhotoPath: " + takePhotoPath);

                    // A path already in the list is not added twice. The disk cache is cleared
                    // because a takePhotoN.jpg name can be reused by a fresh activity and then
                    // hold a new picture.
                    if (!imageAdapter.getImageList().contains(takePhotoPath)) {
                        ImageLoader.getInstance().clearDiskCache();
                        imageAdapter.addImageView(takePhotoPath);
                        refreshImages(true);
                    }
                }
                break;
            case 1:
                // 选择图片
                if (Activity.RESULT_OK == resultCode) {
                    // Picked paths already in the list are skipped; the original-upload flag from
                    // the picker replaces the earlier value and later decides whether
                    // UploadImagesTask compresses.
                    List<String> resultList = data.getStringArrayListExtra("select_result");
                    uploadOriginal = data.getBooleanExtra("upload_orig", false);
                    for (String path : resultList) {
                        if (!imageAdapter.getImageList().contains(path)) {
                            imageAdapter.addImageView(path);
                        }
                    }
                    refreshImages(true);
                }
                break;
            case 2:
                // 选择计划
                if (Activity.RESULT_OK == resultCode) {
                    // The new plan replaces any old one, and binding it sends a new reward
                    // request.
                    readPlan = (ReaderPlan) data.getSerializableExtra("ReaderPlan");

                    readPlanView.setVisibility(View.VISIBLE);
                    addReadPlanText.setVisibility(View.GONE);
                    bindReadPlan(readPlan);
                }
            default:
                break;
        }
    }

    /**
     * Redraws the gallery and the counter; with needToLastCard the pager is moved to the last
     * image after layout, through post.
     */
    private void refreshImages(boolean needToLastCard) {
        imageAdapter.notifyDataSetChanged();
        if (needToLastCard) {
            imageGrid.post(new ScrollToLastImageRunnable(this));
        }
        imageCountText.setText(imageAdapter.getImageList().size() + "/" + 10);
    }

    /**
     * Drives the publish chain by action name: an image upload result leads into publishArticle, a
     * publish result closes the screen, and a reward result fills the reward text and end date.
     */
    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("uploadImageToCdn")) {
            // The uploaded paths keep the order of the upload infos and are handed straight to
            // publishArticle, which shows the overlay again.
            ArrayList<UploadInfo> uploadInfos = (ArrayList<UploadInfo>) result.getResult();
            hideGifLoadingByUi(rootView);
            ArrayList<String> pathArr = new ArrayList<>();
            for (UploadInfo info : uploadInfos) {
                pathArr.add(info.getPath());
                // The field name of each upload is taken as a local file to delete once the upload
                // is done; only compressed copies are deleted, never the user's original images.
                if (!uploadOriginal) {
                    ImageUtils.deleteFile(info.getFieldName());
                }
            }
            publishArticle(pathArr);
        } else if (result.getAction().equals("publishArticle")) {
            // The bell value is read but not used; a toast is shown only when integral plus
            // experience is not zero.
            Bundle bundle = (Bundle) result.getResult();
            int experience = bundle.getInt("experience");
            bundle.getInt("getBell");
            int getIntegral = bundle.getInt("integral");
            hideGifLoadingByUi(rootView);
            if (getIntegral + experience != 0) {
                String message = getString(R.string.new_article_success, getIntegral, experience);
                showToast(message);
            }
            isNewArticle = false;
            // --修改过帖子,返回阅读圈 要刷新
            DDApplication.getApplication().setRefreshMain(true);
            // The new BarInfo here is a local that shadows the field; the message goes out only
            // when a BarInfo came in the intent.
            BarInfo barInfo = new BarInfo();
            barInfo.setBarId(barId);
            String barMsg = "";
            // The bar message is the title, else the first 20 characters of the content (a
            // 30-character text is cut to 20), else a fixed default.
            if (!StringUtil.isEmpty(titleEdit.getText().toString())) {
                barMsg = titleEdit.getText().toString();
            } else {
                if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
                    barMsg = contentEdit.getText().toString();
                    if (barMsg.length() > 20) {
                        barMsg = barMsg.substring(0, 20);
                    }
                } else {
                    barMsg = "读书活动";
                }
            }
            if (this.barInfo != null) {
                ImMessageHelper.onBarMessage(this, this.barInfo, barMsg);// 发帖通知
            }

            // When the screen was not opened from the bar, the bar's article list is opened before
            // this activity finishes.
            if (!isFromBar) {
                BarArticleListActivity.launch(this, barId, null, false);
            }

            finish();
        } else if (result.getAction().equals("readingActivityRewards")) {
            // The end time from the server is kept in endDate for the next publish and also shown
            // in the end date row.
            Bundle bundle = (Bundle) result.getResult();
            String reward = bundle.getString("rewards");
            endDate = bundle.getString("endTime");

            awardText.setText(reward);
            endTimeText.setText(endDate);
        }
    }

    /**
     * Turns red every match of each semicolon-separated word in the given text box. A null string
     * leaves the box untouched.
     */
    private static void highlightKeywords(String strings, EditText editText) {
        if (strings == null) {
            return;
        }
        String[] keywords = strings.split(";");
        SpannableString spannableString = new SpannableString(editText.getText().toString());
        for (String str : keywords) {
            // Each word is compiled as a regular expression, and all its matches in the current
            // text are colored.
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Setting the text replaces the box's content with the colored copy of the same text.
        editText.setText(spannableString);
    }

    /**
     * Hides the overlay and shows the error for the failed action; upload failures show the error
     * code, the others show the server message.
     */
    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi();

        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("uploadImageToCdn")) {
            String error = "上传图片错误" + result.getExpCode().getErrorCode();
            showToast(error);
        } else if (result.getAction().equals("publishArticle")) {
            // A 25038 status highlights the returned words in the title and a 25039 status does so
            // in the content, before the message is shown.
            if ("25038".equals(result.getExpCode().getStatusCode())) {
                String strings = (String) result.getResult();
                highlightKeywords(strings, titleEdit);
            }
            if ("25039".equals(result.getExpCode().getStatusCode())) {
                String strings = (String) result.getResult();
                highlightKeywords(strings, contentEdit);
            }
            showToast(result.getExpCode().getErrorMessage());
        } else if (result.getAction().equals("readingActivityRewards")) {
            showToast(result.getExpCode().getErrorMessage());
        }
    }

    @Override
    protected void onDestroyImpl() {
    }

    /**
     * Builds the list of files to upload off the UI thread and then sends the CDN upload request
     * from the UI thread; its result is handled under "uploadImageToCdn" in onSuccess.
     */
    final class UploadImagesTask extends AsyncTask {

        @Override
        protected final Object doInBackground(final Object... unused) {
            return buildCompressedPaths();
        }

        @Override
        protected final void onPostExecute(final Object inObj) {
            // The upload request gets the list built in the background, which can be shorter than
            // the selection if some images failed to compress.
            ArrayList<String> paths = (ArrayList<String>) inObj;
            UploadImageToCdnRequest uploadImageToCdnRequest = new UploadImageToCdnRequest(paths, handler, "bar");
            sendRequest(uploadImageToCdnRequest);
        }

        /**
         * Returns the original paths when uploading originals, else one compressed copy per image.
         * The directory named by RESIZE_PHOTO_DIR is created if missing.
         */
        private ArrayList<String> buildCompressedPaths() {
            ArrayList<String> pictureList = new ArrayList<>();
            File file = new File(RESIZE_PHOTO_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            for (int idx = 0; idx < imageAdapter.getImageList().size(); idx++) {
                String originPath = imageAdapter.getImageList().get(idx);

                // 原图上传
                if (uploadOriginal) {
                    pictureList.add(originPath);
                } else {
                    // 图片压缩
                    try {
                        // The copy path is RESIZE_PHOTO_DIR with the index and ".jpg" appended, so
                        // index 2 gives ".../resizePhoto2.jpg".
                        String profilePath = RESIZE_PHOTO_DIR + idx + ".jpg";
                        ImageUtils.revisionImageSize(originPath, profilePath);
                        pictureList.add(profilePath);
                    } catch (IOException e) {
                        // A failed copy is only printed, and that image is left out of the upload.
                        e.printStackTrace();
                    }
                }

            }
            return pictureList;
        }

    }

    /**
     * Starts the screen with no preset plan and not from the bar.
     */
    public static void launch(Context context, BarInfo barInfo, String barId, int requestCode) {
        launch(context, barInfo, barId, null, requestCode, false);
    }

    /**
     * Does nothing when barId is empty. A requestCode above 0 casts context to Activity to start
     * for a result; 0 or less uses a plain start.
     */
    public static void launch(Context context, BarInfo barInfo, String barId, ReaderPlan readerPlan, int requestCode, boolean isFromBar) {
        if (!TextUtils.isEmpty(barId)) {
            Intent intent = new Intent(context, NewReadArticleActivity.class);
            intent.putExtra("EXTRA_BAR_ID", barId);
            intent.putExtra("EXTRA_BAR_INFO", barInfo);
            intent.putExtra("EXTRA_READ_PLAN_INFO", readerPlan);
            intent.putExtra("IS_FROM_BAR", isFromBar);

            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Saves the pending camera path and counter that onCreateImpl reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("TakePhotoPath", takePhotoPath);
        outState.putInt("mTakePhotoCount", takePhotoCount);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the image row while a hardware keyboard is open and shows it again once the keyboard
     * is hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            imageLayout.setVisibility(View.GONE);
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            imageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back is always consumed here and sent to confirmExit, so the activity never closes from back
     * without that check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes at once when nothing was entered; else asks before leaving, through a centered dialog
     * whose right button is handled by ConfirmExitClickListener.
     */
    final void confirmExit() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        boolean empty1 = TextUtils.isEmpty(title);
        boolean empty2 = TextUtils.isEmpty(content);
        // Unlike publishArticle, this check trims the text, so a title of spaces counts as empty
        // here.
        if (empty1 && empty2 && readPlan == null && imageAdapter.getImageList().size() == 0) {
            finish();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.dialog_commonbg);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(true);

            Window window = confirmDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            confirmDialog.onWindowAttributesChanged(wl);

            confirmDialog.setTitleInfo(context.getString(R.string.string_dialog_download_tip));
            confirmDialog.setInfo("确定要退出吗？");
            confirmDialog.setRightButtonText(context.getString(R.string.string_dialog_ok));
            confirmDialog.setLeftButtonText(context.getString(R.string.string_dialog_cancel));
            confirmDialog.setOnRightClickListener(new ConfirmExitClickListener(this, confirmDialog));
            confirmDialog.setOnLeftClickListener(new DialogDismissClickListener(this, confirmDialog));
            confirmDialog.show();
        }
    }

    /** 不带图片直接发布 */
    void publishWithoutImages() {
        // A null list gives an empty image string, so the post is sent with the image flag 0.
        publishArticle(null);
    }

    /** 压缩图片后上传到CDN */
    void startUploadImages() {
        // Every call makes a new task, because an AsyncTask can run only once.
        new UploadImagesTask().execute();
    }

    /**
     * Refuses once 10 images are held; else shows the add-image fragment, made once and reused.
     * commitAllowingStateLoss lets it show even after state was saved.
     */
    void showAddImageDialog() {
        if (imageAdapter.getImageList().size() >= 10) {
            showToast(getString(R.string.upload_image_max, 10));
        } else {
            if (imageDialog == null) {
                imageDialog = new AddImageDialogFragment();
                imageDialog.setOnClickListener(clickListener);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(imageDialog, "AddImageDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Redraws the gallery and counter without moving to the last image.
     */
    void refreshImageList() {
        refreshImages(false);
    }

    /** 设置目标人数的对话框，再次调用时关闭 */
    void showSetNumDialog() {
        // The dialog is built once with a number-only input; later calls reuse it. Its confirm
        // button reads the number through PeopleNumClickListener.
        if (setNumDialog == null) {
            setNumDialog = new Dialog(this, R.style.deleteDialog);
            setNumDialog.setContentView(R.layout.bookshelf_confirm_dialog);
            ((TextView) setNumDialog.findViewById(R.id.bookshelf_book_name)).setText(R.string.tip_input_num);
            setNumDialog.findViewById(R.id.describeTv).setVisibility(View.VISIBLE);
            EditText numEdit = (EditText) setNumDialog.findViewById(R.id.pdf_mark_edit);
            numEdit.setHint(R.string.tip_min_num);
            numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            ((Button) setNumDialog.findViewById(R.id.left_btn)).setOnClickListener(new DismissClickListener(this));
            Button rightButton = (Button) setNumDialog.findViewById(R.id.right_btn);
            rightButton.setText(getString(R.string.Ensure));
            rightButton.setOnClickListener(new PeopleNumClickListener(this, numEdit));
            setNumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setNumDialog.setCanceledOnTouchOutside(true);
            Window window = setNumDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The dialog is 80% of the display width and moved 50 pixels up from the center.
            attributes.width = (int) (DeviceUtil.getInstance(this).getDisplayWidth() * 0.8);
            attributes.y = -50;
            window.setAttributes(attributes);
        }
        // A call while the dialog is showing closes it; otherwise the soft keyboard is asked to
        // show with the dialog.
        if (setNumDialog.isShowing()) {
            setNumDialog.dismiss();
        } else {
            setNumDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            setNumDialog.show();
        }
    }

    /** 选择开始日期，最早为明天 */
    void showDatePicker() {
        // The picker always opens on tomorrow, not on the last chosen date, because the shared
        // calendar is reset first.
        calendar.setTime(tomorrow);
        pickYear = calendar.get(Calendar.YEAR);
        pickMonth = calendar.get(Calendar.MONTH);
        pickDay = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, pickYear, pickMonth, pickDay);
        // Dates before tomorrow cannot be picked, and blocking descendant focus keeps the picker
        // fields from taking keyboard focus.
        datePickerDialog.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }

    /**
     * Needs mounted external storage, else shows a toast. Each call makes a new file name and
     * starts the camera with request code 0.
     */
    void takePhoto() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (!IMAGE_DIR.exists()) {
                IMAGE_DIR.mkdirs();
            }
            // The counter is used and then raised, so the first photo is takePhoto0.jpg and the
            // next takePhoto1.jpg.
            takePhotoPath = TAKE_PHOTO_PREFIX + takePhotoCount + ".jpg";
            takePhotoCount++;
            File file = new File(takePhotoPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    printLog("创建文件IO异常");
                }
            }
            // The camera app is asked to write its picture into the file through the output extra.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(intent, 0);
        } else {
            showToast(R.string.no_sdcard);
        }
    }

    /**
     * Opens the multi-image picker with request code 1, a limit of 10 and the current list; a
     * missing picker only shows a toast.
     */
    void pickImages() {
        try {
            Intent intent = new Intent(context, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 10);
            intent.putExtra("select_count_mode", 1);
            // The adapter's own list is passed as the default list.
            intent.putStringArrayListExtra("default_list", imageAdapter.getImageList());
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.no_pick);
        }
    }

}
