/*
 * Confirms a gift of books chosen on an earlier screen. It shows their count and covers, sends the
 * gift request, and on success either hands the result back or opens the contact picker.
 * onCreateImpl reads the current IM user; without one it asks for an IM login and closes.
 * Otherwise it loads the option and book list from the intent. handlePresentClicked posts the
 * request with resultHandler as callback, and PresentResultHandler turns the returned packet id
 * into a DDBookBody. The gift-success receiver is registered in onCreateImpl and unregistered in
 * onDestroyImpl, so the two must stay paired.
 */
package com.dangdang.reader.present.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.activity.SelectContactsActivity;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.present.adapter.ShelfSelectAdapter;
import com.dangdang.reader.request.GiveMediaGiveRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 赠送活动
 */
@SuppressLint("HandlerLeak")
public class ConfirmPresentBookActivity extends BaseReaderActivity {
    private TextView numTv;
    private GridView contentGrid;
    /**
     * Package-private like the fields below so the nested handler and the package's helper classes
     * can read them.
     */
    EditText messageEt;
    Handler resultHandler;
    String pendingMessage;

    private DDRoster currentRoster;
    private View.OnClickListener clickListener = new ConfirmPresentClickListener(ConfirmPresentBookActivity.this);
    ArrayList<ShelfBook> selectedBooks = new ArrayList<ShelfBook>();
    /**
     * 0 returns the gift body to the caller via setResult; 1 opens SelectContactsActivity with
     * request code 1, whose result onActivityResult forwards.
     */
    private int option = 0;
    /** The loading indicator covers the whole content. */
    ViewGroup loadingLayout;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_present_book);
        // The window's content root, so the loading overlay covers the whole screen rather than a
        // child view.
        loadingLayout = (ViewGroup) findViewById(android.R.id.content);
        findViewById(R.id.activity_confirm_present_book_title_ll).setBackgroundColor(getResources().getColor(R.color.red_ff6655));
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.present_confirm_present);
        numTv = (TextView) findViewById(R.id.activity_confirm_present_num_tv);
        contentGrid = (GridView) findViewById(R.id.activity_confirm_present_content_gv);
        contentGrid.setNumColumns(3);
        contentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        contentGrid.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        contentGrid.setHorizontalFadingEdgeEnabled(false);
        contentGrid.setVerticalFadingEdgeEnabled(false);
        messageEt = (EditText) findViewById(R.id.activity_confirm_present_message_et);
        messageEt.addTextChangedListener(new ConfirmPresentTextWatcher(ConfirmPresentBookActivity.this));
        ((Button) findViewById(R.id.activity_confirm_present_present_btn)).setOnClickListener(clickListener);

        // The handler holds only a weak reference, so a reply arriving after the activity is gone
        // is dropped.
        resultHandler = new PresentResultHandler(this);

        // IM
        currentRoster = IMSessionManager.getInstance().getCurrentUser(this);
        // Gifting needs the IM identity, because the DDBookBody later built from it carries the
        // sender's id, picture and nickname.
        if (currentRoster == null) {
            UiUtil.showToast(this, getString(R.string.huanxin_login_error));
            sendBroadcast(new Intent("ACTION_LOGIN_IM"));
            // finish() does not stop the rest of onCreateImpl, so the receiver below is still
            // registered in this branch.
            finish();
        } else {
            // 获取赠书信息
            option = getIntent().getIntExtra("intent_key_option", 0);
            @SuppressWarnings("unchecked")
            List<ShelfBook> bookList = (List<ShelfBook>) getIntent().getSerializableExtra("intent_key_present_books");
            // The intent must carry a list under this key; addAll with null would throw.
            selectedBooks.addAll(bookList);
            int num = selectedBooks.size();
            numTv.setText(String.format(getString(R.string.present_book_present_num_tips), num));
            SpannableString spanStr = new SpannableString(String.format(getString(R.string.present_book_present_num_tips), num));
            // The span covers index 2 up to 2 plus the digit count, so the number must start at
            // index 2 of the formatted text. For 12 books it enlarges and colours indices 2 and 3.
            spanStr.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(context, 16)), 2, String.valueOf(num).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff523f)), 2, String.valueOf(num).length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            numTv.setText(spanStr);
            ShelfSelectAdapter adapter = new ShelfSelectAdapter(context, selectedBooks, logTag);
            // Read-only display: books are listed without selection controls.
            adapter.setIsSelectMode(false);
            contentGrid.setAdapter(adapter);
        }
        // Registered in both branches of the check above, so onDestroyImpl's unconditional
        // unregister always has a matching registration.
        IntentFilter paramsFileter = new IntentFilter();
        paramsFileter.addAction("action_present_book_success");
        registerReceiver(successReceiver, paramsFileter);
    }

    /**
     * Set at construction, before onCreateImpl runs, so it is never null when registered or
     * unregistered.
     */
    private BroadcastReceiver successReceiver = new ConfirmFinishReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contact picker started for option 1; its success closes this
        // screen too and passes RESULT_OK upward.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.red_ff6655;
    }

    private static final class PresentResultHandler extends Handler {
        private final WeakReference<ConfirmPresentBookActivity> activityRef;

        PresentResultHandler(ConfirmPresentBookActivity activity) {
            activityRef = new WeakReference<ConfirmPresentBookActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final ConfirmPresentBookActivity activity = activityRef.get();
            if (activity == null)
                return;

            // Hides the overlay shown by handlePresentClicked before branching, so it goes away on
            // success, failure and unknown messages alike.
            activity.hideGifLoadingByUi(activity.loadingLayout);

            RequestResult rs = (RequestResult) msg.obj;
            try {
                switch (msg.what) {
                    case MSG_REQUEST_SUCCESS:
                        // On success the request result is the packet id string that identifies
                        // the gift.
                        String packetId = (String) rs.getResult();

                        DDBookBody ddBookBody = new DDBookBody(activity.currentRoster.getUserId(), activity.currentRoster.getUserPic(),
                                activity.currentRoster.getNickName(), ImMessageHelper.getCurrentUserChannelOwner(), ImMessageHelper.getCurrentUserBarLevel());
                        ddBookBody.setId(packetId);
                        ddBookBody.setNum("" + activity.selectedBooks.size());
                        // Needs at least one book. With an empty list get(0) throws, the catch
                        // below prints it, and neither option branch runs.
                        ddBookBody.setCoverUrl(activity.selectedBooks.get(0).getCoverPic());
                        String tipInfo = activity.messageEt.getText().toString().trim();
                        // Uses the same trim-and-default rule as handlePresentClicked, so the note
                        // in the body matches the one that was sent.
                        ddBookBody.setMessage(TextUtils.isEmpty(tipInfo) ? activity.getString(R.string.present_book_default_tips) : tipInfo);
                        // Two separate ifs: any option other than 0 or 1 builds the body but
                        // neither returns it nor opens the picker.
                        if (activity.option == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("intent_key_ddbook_body", ddBookBody);
                            intent.putExtra("intent_key_present_books", activity.selectedBooks);
                            activity.setResult(RESULT_OK, intent);
                            activity.finish();
                        }
                        if (activity.option == 1) {
                            Intent intent = new Intent(activity.context, SelectContactsActivity.class);
                            intent.putExtra("intent_key_option", 1);
                            intent.putExtra("intent_key_ddbook_body", ddBookBody);
                            intent.putExtra("intent_key_present_books", activity.selectedBooks);
                            activity.startActivityForResult(intent, 1);
                        }
                        break;
                    case MSG_REQUEST_FAIL:
                        ResultExpCode exp = rs.getExpCode();
                        // Shows the server's error text; the screen stays open so the user can
                        // retry.
                        UiUtil.showToast(activity, exp.getErrorMessage());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the gift of the selected books (their media ids comma-joined) with the typed note, or
     * the default note when none was typed; the reply comes to resultHandler.
     */
    final void handlePresentClicked() {
        // Joins ids with commas and no trailing separator. For ids a, b, c the result is "a,b,c".
        StringBuilder mediaIds = new StringBuilder();
        for (ShelfBook book : selectedBooks) {
            if (mediaIds.length() > 0) {
                mediaIds.append(",");
            }
            mediaIds.append(book.getMediaId());
        }
        String tipInfo = messageEt.getText().toString().trim();
        // The overlay stays up until PresentResultHandler handles the reply.
        showGifLoadingByUi(loadingLayout, -1);
        sendRequest(new GiveMediaGiveRequest(resultHandler,
                TextUtils.isEmpty(tipInfo) ? getString(R.string.present_book_default_tips) : tipInfo, mediaIds.toString()));
    }

    @Override
    protected void onDestroyImpl() {
        if (selectedBooks != null)
            selectedBooks.clear();
        // Always true, because the field is set at construction.
        if (successReceiver != null)
            unregisterReceiver(successReceiver);
    }

}
