/*
 * Handles taps on ChatActivity's message list and ignores fast double clicks. A Book message
 * either opens the present-book detail page or sends a GetMediaStatusOfSendRequest whose answer
 * goes to the activity's requestHandler. A Share message is passed to
 * ImMessageHelper.onClickShare, and other message types are ignored.
 */
package com.dangdang.reader.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.request.GetMediaStatusOfSendRequest;
import com.dangdang.reader.utils.LaunchUtils;

final class ChatItemClickListener implements AdapterView.OnItemClickListener {

    final ChatActivity activity;

    ChatItemClickListener(ChatActivity chatactivity) {
        this.activity = chatactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view,
                                  int i, long l) {
        if (!ImMessageHelper.isFastDoubleClick()) {
            DDMessage msg = this.activity.messages.get(i);
            DDBaseBody body = msg.getMsgBody();
            // Both type checks run, but a body matches at most one of the two strings.
            if ("Book".equals(body.getType())) {
                String bookId = ((DDBookBody) body).getId();
                // When the message's imid equals its recipient, the book detail opens directly
                // with the flag true; otherwise the media status is requested first.
                if (msg.getImid().equals(msg.getTo())) {
                    LaunchUtils.launchPresentBookDetail(activity, bookId, true);
                } else {
                    GetMediaStatusOfSendRequest request = new GetMediaStatusOfSendRequest(activity.requestHandler, bookId);
                    activity.sendRequest(request, getClass().getSimpleName());
                    activity.showGifLoadingByUi();
                }
            }
            if ("Share".equals(body.getType())) {
                ImMessageHelper.onClickShare(this.activity, (DDShareBody) body);
            }
        }
    }
}
