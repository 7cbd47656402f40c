/*
 * Chat adapter that renders a conversation as a list of DDMessage items. Each message is classed
 * by body type (Text, Book, Share, Notify or anything else) and by direction, giving ten view
 * types with a layout each. A message counts as received when its "to" equals the IM id from the
 * IM library's model. getView inflates the layout and fills a MessageViewHolder once per new view.
 * Then, on every bind, it fills the avatar, a time header, send status for outgoing messages and
 * the content for that type.
 */
package com.dangdang.reader.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dangdang.ddim.IMManager;
import com.dangdang.ddim.convert.SmileUtils;
import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.DDNotifyBody;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddim.domain.DDTextBody;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.reader.R;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.network.image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class MessageAdapter extends ShelfBaseAdapter
{
    private List<DDMessage> messages;
    private DDRoster currentRoster;
    private View.OnClickListener clickListener;
    /**
     * Attached to the avatar of every sent, non-notify message.
     */
    private View.OnClickListener retryListener = new MessageRetryClickListener(MessageAdapter.this);

    public MessageAdapter(Context context, List<DDMessage> messages, View.OnClickListener clickListener, DDRoster currentRoster)
    {
        super(context, "MessageAdapter");

        this.messages = messages;
        this.clickListener = clickListener;
        this.currentRoster = currentRoster;
    }

    @Override
    public int getCount()
    {
        return messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * The ten type constants use the values 0 to 9; Android requires view types to lie below
     * getViewTypeCount, so any new type must raise that count.
     */
    private static final int TYPE_RECV_FAKE_SUPPORT_TEXT_MSG = 8;
    private static final int TYPE_SEND_FAKE_SUPPORT_TEXT_MSG = 9;
    private static final int TYPE_RECV_TEXT_MSG = 0;
    private static final int TYPE_SEND_TEXT_MSG = 1;
    private static final int TYPE_SEND_BOOK_MSG = 3;
    private static final int TYPE_RECV_BOOK_MSG = 2;
    private static final int TYPE_SEND_SHARE_MSG = 4;
    private static final int TYPE_RECV_SHARE_MSG = 5;



    private static final int TYPE_SEND_NOTIFY_MSG = 6;
    private static final int TYPE_RECV_NOTIFY_MSG = 7;


    @Override
    public int getViewTypeCount()
    {
        return 10;
    }

    @Override
    public int getItemViewType(int position)
    {
        DDMessage message = messages.get(position);

        String to = message.getTo();

        // Every message is expected to carry a body, since its type is read without a null check.
        String msgType = message.getMsgBody().getType();

        if ("Text".equals(msgType))
        {
            return IMManager.getInstance().getDDIMModel().getIMId().equals(to) ? TYPE_RECV_TEXT_MSG : TYPE_SEND_TEXT_MSG;
        } else if ("Book".equals(msgType))
        {
            return IMManager.getInstance().getDDIMModel().getIMId().equals(to) ? TYPE_RECV_BOOK_MSG : TYPE_SEND_BOOK_MSG;
        }else if ("Share".equals(msgType))
        {
            return IMManager.getInstance().getDDIMModel().getIMId().equals(to) ? TYPE_RECV_SHARE_MSG : TYPE_SEND_SHARE_MSG;
        } else if ("Notify".equals(msgType))
        {
            // notify message
            return IMManager.getInstance().getDDIMModel().getIMId().equals(to) ? TYPE_RECV_NOTIFY_MSG : TYPE_SEND_NOTIFY_MSG;
        }

        // Any type string not matched above, including null, gets the fallback "unsupport"
        // layouts.
        return IMManager.getInstance().getDDIMModel().getIMId().equals(to) ? TYPE_RECV_FAKE_SUPPORT_TEXT_MSG : TYPE_SEND_FAKE_SUPPORT_TEXT_MSG;
    }

    @Override
    public View getView(final int position, View view)
    {
        int viewType = getItemViewType(position);

        DDMessage message = messages.get(position);
        // Uses the same rule as getItemViewType, so the holder fields found below always match the
        // layout that was inflated.
        boolean isRecvMsg = IMManager.getInstance().getDDIMModel().getIMId().equals(message.getTo());
        String msgType = message.getMsgBody().getType();

        // view holder
        MessageViewHolder holder;

        if (view == null)
        {
            // Stays -1 only if a view type outside the ten cases appeared, which getItemViewType
            // never returns.
            int res = -1;
            switch (viewType){
                case TYPE_RECV_TEXT_MSG:
                    res = (R.layout.item_message_recv_text);
                    break;
                case TYPE_SEND_TEXT_MSG:
                    res = (R.layout.item_message_send_text);
                    break;
                case TYPE_RECV_BOOK_MSG:
                    res = (R.layout.item_message_recv_book);
                    break;
                case TYPE_SEND_BOOK_MSG:
                    res = (R.layout.item_message_send_book);
                    break;
                case TYPE_RECV_SHARE_MSG:
                    res = (R.layout.item_message_recv_share);
                    break;
                case TYPE_SEND_SHARE_MSG:
                    res = (R.layout.item_message_send_share);
                    break;
                case TYPE_RECV_FAKE_SUPPORT_TEXT_MSG:
                    res = R.layout.item_message_recv_unsupport;
                    break;
                case TYPE_SEND_FAKE_SUPPORT_TEXT_MSG:
                    res = R.layout.item_message_send_unsupport;
                    break;
                case TYPE_SEND_NOTIFY_MSG:
                    res = R.layout.item_message_send_notify;
                    break;
                case TYPE_RECV_NOTIFY_MSG:
                    res = R.layout.item_message_recv_notify;
                    break;
            }
            view = View.inflate(this.context, res, null);
            holder = new MessageViewHolder();

            holder.portraitView = (ImageView) view.findViewById(R.id.item_message_portrait_iv);
            holder.timeView = (TextView) view.findViewById(R.id.item_message_time_tv);
            holder.contentView = (TextView) view.findViewById(R.id.item_message_content_tv);

            // init message view
            if (!"Text".equals(msgType))
            {
                // Cover and title are looked up only for Book, Share and Notify layouts; for Text
                // and fallback layouts they stay null, and only the matching content branch below
                // uses them.
                if ("Book".equals(msgType))
                {
                    holder.coverView = (ImageView) view.findViewById(R.id.item_message_cover_iv);
                    holder.titleView = (TextView) view.findViewById(R.id.item_message_title_tv);
                } else if ("Share".equals(msgType))
                {
                    holder.coverView = (ImageView) view.findViewById(R.id.item_message_cover_iv);
                    holder.titleView = (TextView) view.findViewById(R.id.item_message_title_tv);
                } else if ("Notify".equals(msgType))
                {
                    holder.coverView = (ImageView) view.findViewById(R.id.item_message_cover_iv);
                    holder.titleView = (TextView) view.findViewById(R.id.item_message_title_tv);
                }
            }

            // Only sent layouts are given a loading bar and a failed icon, so status updates below
            // run only for sent messages.
            if (!isRecvMsg) // send message
            {
                holder.loadingBar = (ProgressBar) view.findViewById(R.id.item_message_loading_pb);
                holder.failedView = (ImageView) view.findViewById(R.id.item_message_failed_iv);

                // Notify rows get no avatar listener in either direction.
                if (!"Notify".equals(msgType))
                {
                    holder.portraitView.setOnClickListener(this.retryListener);
                }
            } else
            {
                if (!"Notify".equals(msgType))
                {
                    holder.portraitView.setOnClickListener(this.clickListener);
                }
            }

            view.setTag(holder);
        } else
        {
            holder = (MessageViewHolder) view.getTag();
        }

        // fill header picture
        if (!"Notify".equals(msgType))
        {
            // A received message shows the partner's picture from the roster passed in; a sent one
            // shows the user's own picture from IMSessionManager.
            String url = isRecvMsg ? (currentRoster.getUserPic()) : (IMSessionManager.getInstance().getCurrentUser(context).getUserPic());
            this.displayCover(holder.portraitView, url, R.drawable.user_default_circle, "");
        }

        // fill message time
        if (position == 0 || !ImMessageHelper.isCloseEnough(message.getTime(), messages.get(position - 1).getTime()))
        {
            // A time header appears on the first item, or when ImMessageHelper.isCloseEnough says
            // this message is not close enough to the one before, so a run of close messages
            // shares one header.
            holder.timeView.setText(StringParseUtil.getFormatIMTime(message.getTime()));
            holder.timeView.setVisibility(View.VISIBLE);
        } else
        {
            // Hiding is explicit because a recycled view may have shown a header for another
            // message.
            holder.timeView.setVisibility(View.GONE);
        }

        // send message
        if (!isRecvMsg)
        {
            DDMessage.Status status = message.getStatus();
            if (DDMessage.Status.Failed == status) // failed
            {
                // The position tag lets the shared click listener find which failed message was
                // tapped.
                holder.failedView.setTag(position);
                holder.failedView.setOnClickListener(clickListener);
                holder.failedView.setVisibility(View.VISIBLE);
                holder.loadingBar.setVisibility(View.GONE);
            } else if (DDMessage.Status.Loading == status) // sending..
            {
                holder.failedView.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.VISIBLE);
            } else // succ
            {
                holder.failedView.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
            }
        }
        // fill message content
        if ("Text".equals(msgType))
        {
            // This is the same message and the same direction as already computed above; the
            // type-specific body is read by casting.
            DDMessage textMessage = messages.get(position);
            DDTextBody textMsgBody = (DDTextBody) textMessage.getMsgBody();

            boolean isRecvMsg1 = IMManager.getInstance().getDDIMModel().getIMId().equals(textMessage.getTo());

            // expression
            String content = textMsgBody.getContent();
            // When SmileUtils.containsKey matches the text, the bubble background is removed so
            // the expression shows without one; otherwise the background follows the direction.
            if (SmileUtils.containsKey(content))
            {
                holder.contentView.setBackgroundResource(0);
            } else if (isRecvMsg1)
            {
                holder.contentView.setBackgroundResource(R.drawable.bg_item_message_rev_text);
            } else
            {
                holder.contentView.setBackgroundResource(R.drawable.bg_item_message_send_text);
            }

            // Text goes through SmileUtils so any registered expression codes are shown as
            // expressions.
            holder.contentView.setText(SmileUtils.getExpressiondText(this.context, content));
        } else if ("Book".equals(msgType))
        {
            DDMessage bookMessage = messages.get(position);
            DDBookBody bookMsgBody = (DDBookBody) bookMessage.getMsgBody();

            ImageManager.getInstance().dislayImage(bookMsgBody.getCoverUrl(), holder.coverView, R.drawable.default_cover);

            holder.titleView.setText(bookMsgBody.getMessage());
        }  else if ("Share".equals(msgType))
        {
            DDMessage shareMessage = messages.get(position);
            DDShareBody shareMsgBody = (DDShareBody) shareMessage.getMsgBody();
            String imageUrl = shareMsgBody.getImageUrl();
            if(TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")){
                imageUrl = "http://img63.ddimg.cn/ddreader/images/icon.png";
            }
            // A new CoverLoadingListener per bind picks the scale type from the loaded bitmap's
            // shape.
            ImageLoader.getInstance().displayImage(imageUrl, holder.coverView, new CoverLoadingListener(this));
            holder.titleView.setText(shareMsgBody.getTitle());
            holder.contentView.setText(shareMsgBody.getShareContent());
            // The share text is limited to three lines.
            holder.contentView.setMaxLines(3);
        } else if ("Notify".equals(msgType))
        {
            DDMessage notifyMessage = messages.get(position);
            DDNotifyBody notifyMsgBody = (DDNotifyBody) notifyMessage.getMsgBody();

            // Notify type 1 shows a cover and a title built from the partner's nickname; any other
            // type hides the cover and shows a fixed "unsupported notification" title.
            if (1 == notifyMsgBody.getNotifyType())
            {
                // Visibility is set in both branches because a recycled view may carry the other
                // state.
                holder.coverView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);

                ImageManager.getInstance().dislayImage(notifyMsgBody.getImageUrl(), holder.coverView, R.drawable.default_cover);

                CharSequence msg = ImMessageHelper.getChatPresentNotifyTitle(notifyMessage, currentRoster.getNickName());
                holder.titleView.setText(msg);
            } else
            {
                holder.coverView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText("不支持的通知");
            }
        } else
        {
            DDMessage other = messages.get(position);
            DDBaseBody baseBody = other.getMsgBody();
            // The fallback branch shows the body's plain content, still passed through expression
            // conversion.
            holder.contentView.setText(SmileUtils.getExpressiondText(this.context, baseBody.getContent()));
        }

        return view;
    }

    // ViewHolder
    private static final class MessageViewHolder
    {
        ImageView portraitView;

        TextView timeView;

        TextView contentView;

        /**
         * Set only for Book, Share and Notify layouts; null in every other holder.
         */
        ImageView coverView;

        TextView titleView;

        /**
         * Set only for sent layouts, together with failedView.
         */
        ProgressBar loadingBar;

        ImageView failedView;
    }
}
