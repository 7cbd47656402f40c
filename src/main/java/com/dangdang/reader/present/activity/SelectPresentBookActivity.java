/*
 * Shows the books of one gift to the current IM user in a three-column grid and lets the user pick
 * unreceived ones to claim. On create it reads the gift and sender contact from the intent and
 * requests each book's status; each response replaces allBooks and clears the selection. A claim
 * sends the selected media ids. On success each selected book gets status 1, or 2 if it is in the
 * returned list. A notification broadcast then goes to the contact, and ReceiveMediaGiveTask
 * imports the books and shows the result dialog. Status 0 counts as unreceived. The helper
 * listener classes read and change this activity's package-private fields directly.
 */
package com.dangdang.reader.present.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dangdang.ddim.domain.DDNotifyBody;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.GetMediaGiveHolder;
import com.dangdang.reader.domain.ReturnGiveDetailVo;
import com.dangdang.reader.domain.ReturnGiveVo;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.present.PresentDialogHelper;
import com.dangdang.reader.present.adapter.SelectPresentAdapter;
import com.dangdang.reader.present.dialog.PresentDialog;
import com.dangdang.reader.request.GetMediaGiveStatusOfReceiverRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.view.MyPullToRefreshGridViewWithFooter;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择送出的电子书（兼查看）
 *
 */
public class SelectPresentBookActivity extends BaseReaderActivity implements
        PullToRefreshBase.OnRefreshListener {

    /**
     * Gift read from the intent; its give id keys both the status request and the claim request.
     */
    ReturnGiveVo giveVo;
    /**
     * Logged-in IM user. A null value finishes the screen at creation; otherwise it supplies the
     * sender identity of the claim notification.
     */
    DDRoster currentUser;
    /**
     * Contact read from the intent; it is only passed on inside the notification broadcast.
     */
    private DDReaderRoster contact;
    /**
     * Books of the gift as last reported by the status request. The adapter holds this same list,
     * so it is cleared and refilled in place rather than reassigned.
     */
    List<ReturnGiveDetailVo> allBooks = new ArrayList<ReturnGiveDetailVo>();
    SelectPresentAdapter bookAdapter;
    /**
     * Books picked for claiming, also held by the adapter. Books are added only by tapping one
     * whose status is neither 1 nor 2, and tapping again removes them.
     */
    List<ReturnGiveDetailVo> selectedBooks = new ArrayList<ReturnGiveDetailVo>();
    private TextView titleView;
    private MyPullToRefreshGridViewWithFooter refreshGridView;
    private GridView gridView;
    private Button presentButton;
    /**
     * Created lazily by getReceiveDialog and dismissed and dropped in onDestroyImpl.
     */
    private PresentDialogHelper receiveDialog;

    private View.OnClickListener clickListener = new SelectPresentClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new SelectPresentItemClickListener(this);

    PresentDialog.ClickListener dialogListener = new PresentDialogClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_present_book);

        findViewById(R.id.activity_present_book_title_ll).setBackgroundColor(getResources().getColor(R.color.red_ff6655));
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText(R.string.present_select_present);

        refreshGridView = (MyPullToRefreshGridViewWithFooter) findViewById(R.id.activity_present_book_content_prgv);
        refreshGridView.setOnRefreshListener(this);
        refreshGridView.changeMode(1);
        gridView = (GridView) refreshGridView.getRefreshableView();
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        bookAdapter = new SelectPresentAdapter(this, allBooks, selectedBooks);
        gridView.setAdapter(bookAdapter);

        presentButton = (Button) findViewById(R.id.activity_present_book_present_btn);
        presentButton.setOnClickListener(clickListener);

        // A null user finishes the screen before the intent is read or any request is sent. The
        // user is dereferenced later when the notification is built.
        currentUser = IMSessionManager.getInstance().getCurrentUser(this);
        if (currentUser == null) {
            finish();
        } else {
            giveVo = (ReturnGiveVo) getIntent().getSerializableExtra("intent_key_returngivevo");
            contact = (DDReaderRoster) getIntent().getSerializableExtra("intent_key_contact");
            // This loader is hidden again in onSuccess or onFail once the status reply arrives.
            showGifLoadingByUi();
            requestReceiverStatus();
        }
    }

    /**
     * Joins the selected books' media ids with commas in selection order, so ids A, B, C give
     * "A,B,C". SelectPresentClickListener calls it only with a non-empty selection.
     */
    final String getSelectedMediaIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(selectedBooks.get(i).getMediaId());
        }
        return builder.toString();
    }

    @Override
    protected void onDestroyImpl() {
        if (receiveDialog != null) {
            receiveDialog.dismiss();
            receiveDialog = null;
        }
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.red_ff6655;
    }

    /**
     * Creates the dialog helper on first use and then returns the same instance, so every dialog
     * in this screen shares one helper.
     */
    final PresentDialogHelper getReceiveDialog() {
        if (null == receiveDialog) {
            receiveDialog = new PresentDialogHelper(this);
        }
        return receiveDialog;
    }

    /**
     * The reply comes back through the handler as action "getMediaGiveStatusOfReceive" and is
     * handled in onSuccess or onFail.
     */
    private void requestReceiverStatus() {
        sendRequest(new GetMediaGiveStatusOfReceiverRequest(handler, giveVo.getGiveId()));
    }

    @Override
    public void onPullDownRefresh() {
        requestReceiverStatus();
        refreshGridView.setRefreshing();
    }

    @Override
    public void onPullUpRefresh() {

    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        RequestResult requestResult = (RequestResult) msg.obj;
        String action = requestResult.getAction();
        if ("getMediaGiveStatusOfReceive".equals(action)) {
            // Both the pull indicator and the full-screen loader are stopped, since either one may
            // have started this request.
            refreshGridView.onRefreshComplete();
            hideGifLoadingByUi();
            List<ReturnGiveDetailVo> presentBook = (List<ReturnGiveDetailVo>) requestResult.getResult();
            // The selection is dropped together with the old list because its entries are objects
            // from that list. A null or empty reply leaves allBooks empty.
            allBooks.clear();
            selectedBooks.clear();
            if (presentBook != null && presentBook.size() > 0) {
                allBooks.addAll(presentBook);
                bookAdapter.notifyDataSetChanged();
            }
            // The button is relabelled after every refill, because the label depends on whether
            // any book still has status 0.
            updateButtonText();
        }
        if ("getMediaGive".equals(action)) {
            // count starts as the amount in the reply but becomes the size of the returned book
            // list when that list is non-empty. For example, amount 3 with a 2-book list gives 2.
            GetMediaGiveHolder holder = (GetMediaGiveHolder) requestResult.getResult();
            int count = holder.getAmount();
            List<StoreEBook> list = holder.getList();
            if (list != null && list.size() > 0) {
                count = list.size();
            }
            // Every selected book is marked 1, then raised to 2 if its media id appears in the
            // returned list. With A and B selected and only A returned, A becomes 2 and B becomes
            // 1. Either way, hasUnreceivedBook and the item click no longer treat them as
            // claimable.
            for (int i = 0; i < selectedBooks.size(); i++) {
                ReturnGiveDetailVo b = selectedBooks.get(i);
                b.setStatus(1);
                if (list != null && list.size() > 0) {
                    for (int k = 0; k < list.size(); k++) {
                        StoreEBook ss = list.get(k);
                        if (b.getMediaId().equals(ss.getMediaId())) {
                            b.setStatus(2);
                            break;
                        }
                    }
                }
            }
            // When zero books were received, the failure dialog is shown directly. The selection
            // is kept and no import runs.
            if (count == 0) {
                hideGifLoadingByUi();
                getReceiveDialog().showReceiveFailed(this, getActionTextRes(), dialogListener);
            } else {
                // The notification carries the current user's identity, the received count and the
                // first selected book's cover. It relies on the selection still holding at least
                // one book.
                DDNotifyBody notifyBody = new DDNotifyBody(currentUser.getUserId(), currentUser.getUserPic(), currentUser.getNickName(),
                        ImMessageHelper.getCurrentUserChannelOwner(),
                        ImMessageHelper.getCurrentUserBarLevel());
                notifyBody.setNotifyType(1);
                notifyBody.setNumber(count);
                notifyBody.setImageUrl(selectedBooks.get(0).getCoverPic());
                // The contact and notification body travel as intent extras on this broadcast
                // action.
                Intent intent = new Intent("ACTION_SEND_NOTIFICATION");
                intent.putExtra("intent_key_contact", contact);
                intent.putExtra("intent_key_notifybody", notifyBody);
                sendBroadcast(intent);
                // The books in the reply are imported as GIFT_FULL. count is passed so the task
                // can choose between the partial and full success dialogs.
                ReceiveMediaGiveTask task = new ReceiveMediaGiveTask(this, this, holder.getList(), ShelfBook.TryOrFull.GIFT_FULL, count);
                task.execute();
            }
        }
    }

    /**
     * Relabels the button as a side effect, then returns the dialog action text. It gives
     * present_show_result once no book has status 0, and present_current_local otherwise.
     */
    final int getActionTextRes() {
        updateButtonText();
        if (!hasUnreceivedBook()) {
            return R.string.present_show_result;
        } else {
            return R.string.present_current_local;
        }
    }

    private void updateButtonText() {
        if (hasUnreceivedBook()) {
            presentButton.setText(R.string.present_receive_book);
        } else {
            presentButton.setText(R.string.present_show_result);
        }
    }

    /**
     * The loader is hidden for either action. A failed status load toasts the server message and
     * closes the screen. A failed claim only toasts, keeping the screen and the selection.
     */
    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        hideGifLoadingByUi();
        RequestResult requestResult = (RequestResult) msg.obj;
        String action = requestResult.getAction();
        if ("getMediaGiveStatusOfReceive".equals(action)) {
            refreshGridView.onRefreshComplete();
            showToast(requestResult.getExpCode().errorMessage);
            finish();
        }
        if ("getMediaGive".equals(action)) {
            String string = requestResult.getExpCode().errorMessage;
            // An empty server message is replaced by a fixed fallback text, so the toast is never
            // blank.
            if (TextUtils.isEmpty(string)) {
                string = "领取失败";
            }
            showToast(string);
        }
    }

    /**
     * Returns true as soon as any book in allBooks has status 0. An empty list returns false, so
     * an empty gift counts as fully received.
     */
    final boolean hasUnreceivedBook() {
        boolean receive = false;
        for (int i = 0; i < allBooks.size(); i++) {
            if (allBooks.get(i).getStatus() == 0) {
                receive = true;
                break;
            }
        }
        return receive;
    }

}
