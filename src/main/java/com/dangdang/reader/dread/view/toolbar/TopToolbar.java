/*
 * Sets one internal click listener on every view of the bar that has an id, and keeps the reader's
 * listeners for it: the button listener, the bookmark listener and the follow listener. The follow
 * button is shown only when a follow listener is set. Its selected state comes first from the read
 * info. For a logged-in user it then comes from a subscription request sent with a listener that
 * holds this bar and the book info.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.PubReadActivity;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.request.GetCustomerIsSubscripedRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.plugin.AppUtil;

/**
 * The reader's top bar: back, buy, comments, search, speech, share and more go to the reader's
 * button listener; the bookmark and the follow buttons first add or remove the mark or the follow.
 */
public class TopToolbar extends LinearLayout {

    /** Follows the book read (a serial book) or stops following it. */
    public interface BookFollowListener {
        void follow();

        void unFlollow();
    }

    PubReadActivity.MarkListener mBookmarkListener;
    BookFollowListener mBookFollowListener;
    View.OnClickListener mReaderListener;
    View mFollow;
    private View mMark;
    private final View.OnClickListener mListener = new TopToolbarClickListener(this);

    public TopToolbar(Context context) {
        super(context);
    }

    public TopToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFollow = findViewById(R.id.read_top_follow);
        mMark = findViewById(R.id.read_top_mark_setting);
        setChildListener(this);
    }

    private void setChildListener(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // As in BottomMorePopView, a view with an id is a button and its children are skipped;
            // groups without an id are searched further.
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(mListener);
            } else if (child instanceof ViewGroup) {
                setChildListener((ViewGroup) child);
            }
        }
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mReaderListener = listener;
    }

    public void setBookmarkListener(PubReadActivity.MarkListener listener) {
        mBookmarkListener = listener;
    }

    public void setBookFollowListener(BookFollowListener listener) {
        mBookFollowListener = listener;
        // Setting null hides the follow button, so there is nothing to tap without a listener.
        if (mFollow != null) {
            mFollow.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows whether the page shown has a bookmark. */
    public void setMarkSelected(boolean marked) {
        if (mMark != null) {
            mMark.setSelected(marked);
        }
    }

    /** A serial book: shows whether it is followed, asking the server when the user is logged in. */
    public void initFollow(BookInfo2 bookData) {
        // Does nothing for books whose info is not a PartReadInfo, nor when the layout has no
        // follow button.
        if (mFollow == null || !(bookData instanceof PartReadInfo)) {
            return;
        }
        // The local state is shown at once; the server's answer, if any, comes later.
        mFollow.setSelected(((PartReadInfo) bookData).isFollow());
        if (new AccountManager(getContext()).isLogin()) {
            // The request is tagged with its class's simple name and asks about bookData's
            // getDefaultPid().
            AppUtil.getInstance(getContext()).getRequestQueueManager().sendRequest(
                    new GetCustomerIsSubscripedRequest(bookData.getDefaultPid(), new SubscriptionRequestListener(this, bookData)),
                    GetCustomerIsSubscripedRequest.class.getSimpleName());
        }
    }

    /** The server says the book is followed: the read info keeps it. */
    final void setCashData(BookInfo2 bookData) {
        // Only ever sets follow to true; a not-followed answer is not written here.
        if (bookData instanceof PartReadInfo) {
            ((PartReadInfo) bookData).setIsFollow(true);
        }
    }
}
