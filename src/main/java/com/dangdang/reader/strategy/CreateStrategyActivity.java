/*
 * Lets the user compose a strategy from a title, a description and a list of books, then preview
 * it or publish it to the server. Book picks come back through onActivityResult under codes
 * 333–335, and are mirrored into two lists: strategyBooks, which the adapter shows, and
 * chosenBooks, the raw SearchMedia picks. Both lists are appended in the same order, so an index
 * in one matches the same book in the other. Draft text and both lists are written to
 * StrategyCache in onDestroyImpl unless shouldSaveDraft was cleared by a successful publish.
 * Publishing goes through SaveChannelStrategyRequest, whose outcome arrives in onSuccess or
 * onFail.
 */
package com.dangdang.reader.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SaveChannelStrategyRequest;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.strategy.adapter.StrategyBookAdapter;
import com.dangdang.reader.strategy.cache.StrategyCache;
import com.dangdang.reader.strategy.cache.StrategyHtml;
import com.dangdang.reader.strategy.domain.BookCoverUpload;
import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.reader.strategy.domain.StrategyBundle;
import com.dangdang.reader.strategy.view.AddBookPopupWindow;
import com.dangdang.reader.strategy.view.DeleteBookDialogFragment;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 创建攻略
 */
public class CreateStrategyActivity extends BaseReaderActivity implements View.OnClickListener {

    /**
     * Title input, taken from the list header view; read by the button-state check, by validation
     * and when building preview or publish data.
     */
    EditText titleEdit;
    private EditText contentEdit;
    String inputText;
    private ListView bookListView;
    /**
     * Same list instance handed to the adapter via setData, so any add or remove here must be
     * followed by notifyDataSetChanged to reach the screen.
     */
    private ArrayList<StrategyBook> strategyBooks;
    // 书列表的adapter
    private StrategyBookAdapter bookAdapter;

    /**
     * Publish is the text item in the common title bar; preview is a separate button below the
     * list.
     */
    private TextView publishButton, previewButton;
    // 添加书的菜单弹出框
    private AddBookPopupWindow addMenuPopup;
    /**
     * Created lazily on the first delete tap and reused for later ones, with fresh arguments each
     * time.
     */
    private DeleteBookDialogFragment deleteDialog;

    // 选中的书，用于保存草稿
    private ArrayList<Parcelable> chosenBooks;
    /**
     * Starts true; set false only after a successful publish (direct or from preview), so
     * onDestroyImpl does not write back a draft that was just cleared.
     */
    private boolean shouldSaveDraft;
    // 通过启动参数传入的书
    private SearchMedia sourceMedia;
    /**
     * Built only when the launch intent carries a "book" extra; sourceBook is the row shown in the
     * list and sourceMedia is its matching entry for chosenBooks.
     */
    private StrategyBook sourceBook;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The lists must exist before initViews, because initViews fills them from the cached
        // draft and the source book.
        setContentView(R.layout.activity_strategy_create);

        strategyBooks = new ArrayList<StrategyBook>();
        // 选中的书
        chosenBooks = new ArrayList<Parcelable>();
        shouldSaveDraft = true;
        // Only the three-argument launch puts this extra, so it is null when started through the
        // two-argument launch.
        ShelfBook book = (ShelfBook) getIntent().getSerializableExtra("book");
        if (book != null) {
            sourceBook = new StrategyBook();
            sourceBook.setMediaId(book.getMediaId());
            sourceBook.setSaleId(book.getSaleId());
            sourceBook.setAuthor(book.getAuthorPenname());
            sourceBook.setBookName(book.getTitle());
            sourceBook.setBookType(book.getMediaType());
            sourceBook.setCover(book.getCoverPic());
            sourceBook.setDescription(book.getDescs());

            // Marked as a bought book carrying its ShelfBook, in the same SearchMedia form as
            // picks returned by the add-book screen.
            sourceMedia = new SearchMedia();
            sourceMedia.setMediaId(book.getMediaId());
            sourceMedia.setSaleId(book.getSaleId());
            sourceMedia.setTitle(book.getTitle());
            sourceMedia.setAuthor(book.getAuthorPenname());
            sourceMedia.setMediaPic(book.getCoverPic());
            sourceMedia.setShelfBook(book);
            sourceMedia.setIsBuyBook(true);
            sourceMedia.setLastTime(book.getLastTime());
            sourceMedia.setDescription(book.getDescs());
            sourceMedia.setMedType(book.getMediaType());
        }

        // Runs after sourceBook is built, because initViews appends it to the restored draft.
        initViews();
    }

    private void initViews() {
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("我要建攻略");

        findViewById(R.id.common_back).setOnClickListener(this);
        publishButton = (TextView) findViewById(R.id.common_menu_tv);
        publishButton.setText("发布");
        publishButton.setOnClickListener(this);

        bookListView = (ListView) findViewById(R.id.create_strategy_book_list);

        // 标题、内容
        View header = LayoutInflater.from(this).inflate(R.layout.view_strategy_create_header, null);
        titleEdit = (EditText) header.findViewById(R.id.strategy_title_et);
        contentEdit = (EditText) header.findViewById(R.id.strategy_content_et);

        // Header is added before setAdapter, which older ListView versions require.
        bookListView.addHeaderView(header);
        // Passing this as listener makes the delete and edit taps inside each row arrive in
        // onClick with the book stored in view tags.
        bookAdapter = new StrategyBookAdapter(this, logTag);
        bookAdapter.setData(strategyBooks, this);
        bookListView.setAdapter(bookAdapter);
        // 添加书
        findViewById(R.id.add_btn).setOnClickListener(this);

        previewButton = (TextView) findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(this);

        // Restores a saved draft; its books come first, and the launch book is appended after them
        // below.
        StrategyBundle cache = StrategyCache.load();
        if (cache != null) {
            titleEdit.setText(cache.getTitle());
            contentEdit.setText(cache.getContent());
            if (cache.getStrategyBookList() != null) {
                strategyBooks.addAll(cache.getStrategyBookList());
                bookAdapter.notifyDataSetChanged();
            }
            if (cache.getChosenBook() != null) {
                chosenBooks.addAll(cache.getChosenBook());
            }
        }

        // Checked by id so that reopening from a shelf book that is already in the restored draft
        // does not add it twice.
        if (sourceBook != null) {
            boolean contains = false;
            for (StrategyBook strategyBook : strategyBooks) {
                if (strategyBook.idEquals(sourceBook)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                strategyBooks.add(sourceBook);
                chosenBooks.add(sourceMedia);
            }
        }
        // 更新发布和预览按钮状态
        updateButtonState();

        // Watchers are attached after the restored setText calls, so restoring a draft does not
        // fire them.
        titleEdit.addTextChangedListener(new CreateStrategyTitleWatcher(this));
        contentEdit.addTextChangedListener(new CreateStrategyContentWatcher(this));

        titleEdit.requestFocus();
    }

    /**
     * Example: leaving with an empty title and content and no books removes any old draft; typing
     * only a title saves a draft and shows the saved toast.
     */
    @Override
    protected void onDestroyImpl() {
        // 保存攻略草稿
        if (shouldSaveDraft) {
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();

            // 没有内容，不保存
            if (StringUtil.isEmpty(title)
                    && StringUtil.isEmpty(content)
                    && strategyBooks.isEmpty()) {
                StrategyCache.clearStrategy();
            } else {
                StrategyCache.saveStrategy(title, content, strategyBooks, chosenBooks);
                showToast(R.string.save_article_success);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first so the base class and fragments still see the result.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:   // 编辑推荐语
                if (resultCode == Activity.RESULT_OK) {
                    // Assumes data is present whenever the result is RESULT_OK.
                    StrategyBook book = (StrategyBook) data.getSerializableExtra("strategyBook");
                    // Matches the edited copy by id and copies only the three recommendation
                    // fields into the list's own object, since the returned object is a separate
                    // instance.
                    for (StrategyBook oriBook : strategyBooks) {
                        if (oriBook.idEquals(book)) {
                            oriBook.setRecommendImg(book.getRecommendImg());
                            oriBook.setRecommendTitle(book.getRecommendTitle());
                            oriBook.setRecommendContent(book.getRecommendContent());
                            break;
                        }
                    }
                    bookAdapter.notifyDataSetChanged();
                }
                break;
            case 101: // 草稿预览后的发布
                if (resultCode == Activity.RESULT_OK) {
                    // Preview screen published the strategy itself; this follows the same exit
                    // path as onSuccess.
                    String channelId = data.getStringExtra("channelId");
                    ChannelDetailActivity.launcherChannelDetailActivityForClearTop(this,
                            channelId, "strategy");
                    // Cleared before finish so onDestroyImpl does not save the draft again after
                    // the cache is wiped.
                    shouldSaveDraft = false;
                    StrategyCache.clearStrategy();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 333:   // 从商城添加
            case 334:   // 从书架添加
            case 335:   // 从收藏添加
                if (resultCode == Activity.RESULT_OK) {
                    // Same handling for store, shelf and favourites, which differ only in the
                    // request code passed at launch.
                    ArrayList<Parcelable> books = data.getParcelableArrayListExtra("chosen_book");
                    if (books != null && books.size() > 0) {
                        // Appended before the loop adds rows, in the same order, so index
                        // positions stay aligned with strategyBooks.
                        chosenBooks.addAll(books);
                        for (int i = 0; i < books.size(); i++) {
                            StrategyBook book = new StrategyBook();
                            // Cast assumes every returned Parcelable is a SearchMedia.
                            SearchMedia media = (SearchMedia) books.get(i);
                            // 类型为2且saleId为空时，用mediaId作为saleId
                            if (media.getMedType() == 2
                                    && StringUtil.isEmpty(media.getSaleId())) {
                                book.setSaleId(media.getMediaId());
                            } else {
                                book.setSaleId(media.getSaleId());
                            }
                            // For type 3 the paper book id is used as mediaId; every other type
                            // keeps mediaId.
                            if (media.getMedType() == 3) {
                                book.setMediaId(media.getPaperBookId());
                            } else {
                                book.setMediaId(media.getMediaId());
                            }
                            book.setBookName(media.getTitle());
                            book.setCover(media.getMediaPic());
                            book.setAuthor(media.getAuthor());
                            book.setDescription(media.getDescription());
                            book.setBookType(media.getMedType());
                            // No recommendation pictures yet; the recommend-words screen adds them.
                            book.setRecommendImg(new ArrayList<BookCoverUpload>());
                            strategyBooks.add(book);
                        }

                        bookAdapter.notifyDataSetChanged();
                        // Row 0 is the header, so with 3 books they sit at positions 1–3 and
                        // scrolling to size() (3) lands on the last added row.
                        bookListView.smoothScrollToPosition(strategyBooks.size());
                    }
                    // 更新发布和预览按钮状态
                    updateButtonState();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Declared once outside the switch because both the preview and the publish cases read the
        // inputs.
        String title;
        String content;
        switch (v.getId()) {
            case R.id.common_back: // 返回
                finish();
                break;
            case R.id.add_btn: // 添加书
                // Hides the keyboard so the bottom popup is not covered by it.
                UiUtil.hideSoftInput(titleEdit);
                if (addMenuPopup == null) {
                    addMenuPopup = new AddBookPopupWindow(context, this);
                }
                addMenuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.preview_btn: // 预览
                title = titleEdit.getText().toString();
                content = contentEdit.getText().toString();
                if (validateInput(title, content)) {
                    // Request code 101 routes the preview's publish result back to the matching
                    // onActivityResult case.
                    StrategyPreviewActivity.launch(this, title, ShelfManager.getInstance(this).getCurrentUser().name,
                            content, strategyBooks, 101);
                }
                break;
            case R.id.common_menu_tv: // 发布
                title = titleEdit.getText().toString();
                content = contentEdit.getText().toString();
                if (validateInput(title, content)) {
                    // Loading overlay is hidden in onFail; on success the activity finishes
                    // instead.
                    showGifLoadingByUi();
                    // Summary is capped at 200 characters: a 250-character description sends its
                    // first 200, a 150-character one is sent whole.
                    String shortContent = content.length() > 200 ? content.substring(0, 200) : content;
                    DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
                    String html = StrategyHtml.compose("", title, userInfo.name, content, strategyBooks);
                    SaveChannelStrategyRequest request = new SaveChannelStrategyRequest(title, html,
                            userInfo.name, shortContent, strategyBooks, handler);
                    sendRequest(request);
                }
                break;
            case R.id.strategy_book_del: // 删除书
                // The adapter stores the book under tag_1 and its row position under tag_2 on the
                // delete view.
                StrategyBook book = (StrategyBook) v.getTag(R.id.tag_1);
                int position = (Integer) v.getTag(R.id.tag_2);
                if (deleteDialog == null) {
                    deleteDialog = new DeleteBookDialogFragment();
                }
                // Shows the dialog only when it is not already on screen, so a double tap does not
                // add the same fragment twice.
                if (deleteDialog.getDialog() == null || !deleteDialog.getDialog().isShowing()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("strategyBook", book);
                    bundle.putInt("position", position);
                    deleteDialog.setArguments(bundle);
                    // The dialog's confirm button comes back here as confirm_tv, carrying the same
                    // two tags.
                    deleteDialog.setOnClickListener(this);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(deleteDialog, "DeleteCommentDialog");
                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.strategy_book_add: // 添加描述语
            case R.id.strategy_book_title_layout:
            case R.id.strategy_book_content:
            case R.id.strategy_book_edit:
                // Edit-area views carry the book as their plain tag rather than under tag_1.
                book = (StrategyBook) v.getTag();
                Intent intent = new Intent(this, StrategyBookRecommendWordsActivity.class);
                intent.putExtra("strategyBook", (Serializable) book);
                startActivityForResult(intent, 100);
                break;
            case R.id.confirm_tv:   // 确定删除
                StrategyBook strategyBook1 = (StrategyBook) v.getTag(R.id.tag_1);
                // Position doubles as the chosenBooks index in the step below, which relies on
                // both lists keeping the same order.
                int pos = (Integer) v.getTag(R.id.tag_2);
                // Removes by object reference or equals, not by position.
                strategyBooks.remove(strategyBook1);
                updateButtonState();
                bookAdapter.notifyDataSetChanged();
                // 按位置移除对应的选中书
                chosenBooks.remove(pos);
                break;
            // 添加书菜单的按钮
            case R.id.add_from_store_btn: // 从商城添加书
                // These buttons live inside the popup, so addMenuPopup was already created by the
                // add_btn case.
                addMenuPopup.dismiss();
                // Sends the current chosenBooks to the picker and uses request code 333, which the
                // store case in onActivityResult expects.
                StrategyAddBookActivity.launchForResult(this, 1003,
                        1000, chosenBooks, "", 333);
                break;
            case R.id.add_from_shelf_btn: // 从书架添加书
                addMenuPopup.dismiss();
                StrategyAddBookActivity.launchForResult(this, 1003,
                        1001, chosenBooks, "", 334);
                break;
            case R.id.add_from_collect_btn: // 从收藏添加书
                addMenuPopup.dismiss();
                StrategyAddBookActivity.launchForResult(this, 1003,
                        1002, chosenBooks, "", 335);
                break;
            default:
                break;
        }

    }

    /**
     * 根据标题、内容和已选书更新发布和预览按钮状态
     */
    final void updateButtonState() {
        // Only recolors the buttons and never disables them; clicks are still guarded by
        // validateInput. This check does not trim, so a title of spaces colors the buttons active
        // yet fails validation.
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (StringUtil.isEmpty(title) || StringUtil.isEmpty(content) || strategyBooks.size() == 0) {
            publishButton.setTextColor(getResources().getColor(R.color.text_gray_999999));
            previewButton.setTextColor(getResources().getColor(R.color.red_ffb7b6));
            previewButton.setBackgroundResource(R.drawable.round_rect_redffb7b6_stroke_white_solid);
        } else {
            publishButton.setTextColor(getResources().getColor(R.color.white));
            previewButton.setTextColor(getResources().getColor(R.color.red_ff4e4e));
            previewButton.setBackgroundResource(R.drawable.round_rect_redff4e4e_stroke_white_solid);
        }
    }

    /**
     * 验证输入
     */
    private boolean validateInput(String title, String content) {
        // Trims first, so whitespace-only input counts as empty here.
        if (StringUtil.isEmpty(title.trim())) {
            showToast("请填写攻略标题");
            return false;
        }

        if (StringUtil.isEmpty(content.trim())) {
            showToast("请填写攻略描述");
            return false;
        }

        if (strategyBooks.size() == 0) {
            showToast("请选择至少一本书");
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.dangdang.reader.base.BaseReaderActivity#onSuccess(android.os.Message)
     */
    @Override
    public void onSuccess(Message resultMsg) {
        // Only the saveChannelStrategy action is handled; results for other actions are ignored.
        RequestResult requestResult = (RequestResult) resultMsg.obj;
        if (requestResult.getAction().equals("saveChannelStrategy")) { // 保存攻略
            Bundle bundle = (Bundle) requestResult.getResult();
            String channelId = bundle.getString("channelId");
            // Example: experience 0 and integral 0 pick the no-experience message; any other pair
            // picks the normal one, with both numbers formatted in.
            int exp = bundle.getInt("experience");
            int jifen = bundle.getInt("integral");
            if (exp + jifen == 0) {
                showToast(getString(R.string.save_strategy_success_no_exp, exp, jifen));
            } else {
                showToast(getString(R.string.save_strategy_success, exp, jifen));
            }
            // Opens the new channel, drops the draft, reports RESULT_OK to the caller and closes
            // this screen.
            ChannelDetailActivity.launcherChannelDetailActivityForClearTop(this, channelId, "strategy");
            shouldSaveDraft = false;
            StrategyCache.clearStrategy();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.dangdang.reader.base.BaseReaderActivity#onFail(android.os.Message)
     */
    @Override
    public void onFail(Message resultMsg) {
        RequestResult requestResult = (RequestResult) resultMsg.obj;
        if (requestResult.getAction().equals("saveChannelStrategy")) { // 保存攻略
            // Hides the overlay shown when publish was tapped, leaving the inputs as they were so
            // the user can retry.
            hideGifLoadingByUi();
            showToast(requestResult.getExpCode().getErrorMessage());
        }
    }


    /**
     * 启动创建（编辑）攻略界面
     */
    public static void launch(Activity activity, int requestCode) {
        // A requestCode of zero or less starts the screen without expecting a result.
        Intent intent = new Intent(activity, CreateStrategyActivity.class);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 启动创建（编辑）攻略界面
     */
    public static void launch(Activity activity, int requestCode, ShelfBook book) {
        // Same as the other launch, but passes the shelf book that onCreateImpl turns into the
        // first picked book.
        Intent intent = new Intent(activity, CreateStrategyActivity.class);
        intent.putExtra("book", book);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
