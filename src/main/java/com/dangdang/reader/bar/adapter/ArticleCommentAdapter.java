/*
 * Binds comment floors to list rows: each CommentFloor holds a main comment at index 0 of
 * getCommentInfos(), and any later entries are its replies. getView fills a recycled row through a
 * ViewHolder. It then stores the current CommentInfo, image URLs or floor in view tags. One shared
 * CommentClickListener and one CommentLongClickListener read those tags back and forward the event
 * to the OnReplyClickListener. Callers set the data with setDataList and can call setAllUserId and
 * setFrom to change which controls and background appear. The adapter then needs
 * notifyDataSetChanged before the change shows.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.bar.view.ClickPreventableTextView;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

public class ArticleCommentAdapter extends BaseAdapter
{
    /**
     * Inflater built from the application context, so rows are inflated without an activity theme.
     */
    private LayoutInflater          mInflater;
    private ArrayList<CommentFloor> dataList;
    /**
     * Receiver of every row action; package-visible so both listener classes can call it.
     */
    OnReplyClickListener            mReplyListener;
    Context                         mContext;
    /**
     * Localised separator placed between replier and reply target in each reply line, loaded once
     * in the constructor.
     */
    private String                  replyStr;
    /**
     * Single listener shared by every row; it tells views apart by id and reads the bound data
     * from the view's tag.
     */
    private View.OnClickListener     mOnClickListener     = new CommentClickListener(this);
    private View.OnLongClickListener mLongClickListener   = new CommentLongClickListener(this);
    /**
     * User id compared with comment authors, the article author id and the id passed to
     * setAllUserId to decide delete and moderation controls.
     */
    String                          mUserId;
    /**
     * Article author's id, set by setAllUserId; when it equals mUserId the top and wonderful
     * toggles are shown as text buttons.
     */
    private String                  articleCustId;

    /**
     * Once setAllUserId sets this to true it stays true for this adapter; it makes every comment
     * show delete and accept long-press delete.
     */
    boolean                         showAllDelete        = false;
    /**
     * Only the value 1 is checked, and it selects a white row background; any other value gives
     * the gray one.
     */
    private int                     mFrom;
    /**
     * Counts the main comment too, so a collapsed floor shows at most 8 replies.
     */
    private static final int        MAX_REPLY_COUNT      = 9;

    /**
     * Shared square sizes for the three thumbnails; the second and third share
     * thumbParamsWithMargin, which adds a left gap.
     */
    LinearLayout.LayoutParams       thumbParams;
    LinearLayout.LayoutParams       thumbParamsWithMargin;

    public ArticleCommentAdapter(Context context, OnReplyClickListener l, String userId)
    {
        LogM.d("ArticleCommentAdapter userId: " + userId);
        this.mContext = context.getApplicationContext();
        // Thumbnail side is (display width minus 75dp) / 3. For example, with a 1080px display and
        // 75dp equal to 225px, each thumbnail is 855 / 3 = 285px square.
        int screenWidth = DeviceUtil.getInstance(mContext).getDisplayWidth();
        screenWidth = screenWidth - UiUtil.dip2px(mContext, 75);
        int thumbSize = screenWidth / 3;
        thumbParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
        thumbParamsWithMargin = new LinearLayout.LayoutParams(thumbSize, thumbSize);
        thumbParamsWithMargin.leftMargin = UiUtil.dip2px(mContext, 5);
        this.mInflater = LayoutInflater.from(mContext);
        replyStr = mContext.getString(R.string.reply);
        mReplyListener = l;
        mUserId = userId;
    }

    /**
     * Sets the article author id and turns on showAllDelete when mUserId matches either argument.
     * A null mUserId leaves showAllDelete unchanged.
     */
    public void setAllUserId(String currentUserId, String userId)
    {
        articleCustId = userId;
        if (mUserId != null)
        {
            if (currentUserId != null && mUserId.equals(currentUserId))
                showAllDelete = true;
            if (userId != null && mUserId.equals(userId))
                showAllDelete = true;
        }
    }

    public void setFrom(int from)
    {
        mFrom = from;
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for an out-of-range position instead of throwing.
        return position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;

        // Listeners are attached only when a row is first inflated; later binds only replace the
        // tags the listeners read.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.view_bar_comment_list_item, null);
            vh = new ViewHolder();

            vh.itemLayout = convertView.findViewById(R.id.comment_item);

            vh.nameView = (BarHostNameView) convertView.findViewById(R.id.comment_name_tv);
            vh.nameView.setOnClickListener(mOnClickListener);

            vh.floorView = convertView.findViewById(R.id.comment_floor);
            vh.floorView.setOnClickListener(mOnClickListener);
            vh.floorView.setLongClickable(true);

            vh.contentText = (TextView) convertView.findViewById(R.id.comment_content_tv);

            vh.imagesContainer = (LinearLayout) convertView.findViewById(R.id.images_ll);
            vh.image1 = (ImageView) convertView.findViewById(R.id.image_1);
            vh.image1.setLayoutParams(thumbParams);
            vh.image2 = (ImageView) convertView.findViewById(R.id.image_2);
            vh.image2.setLayoutParams(thumbParamsWithMargin);
            vh.image3 = (ImageView) convertView.findViewById(R.id.image_3);
            vh.image3.setLayoutParams(thumbParamsWithMargin);

            vh.image1.setOnClickListener(mOnClickListener);
            vh.image2.setOnClickListener(mOnClickListener);
            vh.image3.setOnClickListener(mOnClickListener);

            vh.header = (HeaderView) convertView.findViewById(R.id.comment_head_iv);
            vh.header.setOnClickListener(mOnClickListener);

            vh.timeText = (TextView) convertView.findViewById(R.id.comment_time_tv);
            vh.replyContainer = (LinearLayout) convertView.findViewById(R.id.view_article_reply_container);

            vh.reportText = (TextView) convertView.findViewById(R.id.comment_report_tv);
            vh.reportText.setOnClickListener(mOnClickListener);

            vh.deleteText = (TextView) convertView.findViewById(R.id.comment_delete_tv);
            vh.deleteText.setOnClickListener(mOnClickListener);

            vh.topText = (TextView) convertView.findViewById(R.id.comment_top_tv);
            vh.topText.setOnClickListener(mOnClickListener);

            vh.wonderfulText = (TextView) convertView.findViewById(R.id.comment_wonderful_tv);
            vh.wonderfulText.setOnClickListener(mOnClickListener);

            vh.topIcon = (ImageView) convertView.findViewById(R.id.top_iv);
            vh.topIcon.setOnClickListener(mOnClickListener);

            vh.wonderfulIcon = (ImageView) convertView.findViewById(R.id.wonderful_iv);
            vh.wonderfulIcon.setOnClickListener(mOnClickListener);

            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        CommentFloor comment = (CommentFloor) getItem(position);
        if (mContext != null)
        {
            if (mFrom == 1)
                vh.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            else
                vh.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f5f5f5));
        }

        // The first CommentInfo is the floor's main comment, so every floor must contain at least
        // one entry.
        CommentInfo currentCommentInfo = comment.getCommentInfos().get(0);
        convertView.setTag(R.id.tag_1, currentCommentInfo);
        // Builds a fresh UserBaseInfo holding only the comment image and channel-owner flag for
        // the header.
        UserBaseInfo baseInfo = new UserBaseInfo();
        baseInfo.setCustImg(currentCommentInfo.getCommentImg());
        if (currentCommentInfo.getUserBaseInfo() != null)
            baseInfo.setChannelOwner(currentCommentInfo.getUserBaseInfo().getChannelOwner());
        vh.header.setHeader(baseInfo);
        vh.header.setTag(currentCommentInfo);
        vh.nameView.setText(currentCommentInfo.getUserBaseInfo());
        vh.contentText.setText(currentCommentInfo.getContent());
        vh.timeText.setText(StringParseUtil.getFormatTime(currentCommentInfo.getCreateDate()));

        // Each clickable view carries the current comment so the shared listener acts on this
        // row's data even after recycling.
        vh.nameView.setTag(currentCommentInfo);
        vh.floorView.setTag(currentCommentInfo);
        vh.reportText.setTag(currentCommentInfo);
        vh.deleteText.setTag(currentCommentInfo);
        vh.topText.setTag(currentCommentInfo);
        vh.topIcon.setTag(currentCommentInfo);
        vh.wonderfulIcon.setTag(currentCommentInfo);
        vh.wonderfulText.setTag(currentCommentInfo);

        // Up to three thumbnails come from a ';'-separated URL string; URLs past the third are not
        // shown.
        if (!StringUtil.isEmpty(currentCommentInfo.getImagesUrls()))
        {
            // The split can yield an empty array: ";" gives length 0 because Java drops trailing
            // empty strings, which is why the length checks hide every image.
            String[] imgs = currentCommentInfo.getImagesUrls().split(";");
            if (imgs.length > 0)
            {
                vh.image1.setVisibility(View.VISIBLE);
                // tag_1 keeps the full URL list and tag_2 the clicked URL; the click listener
                // passes both to the image viewer.
                vh.image1.setTag(R.id.tag_1, imgs);
                vh.image1.setTag(R.id.tag_2, imgs[0]);
                // Loads the thumbnail version of the URL, showing default_digest_pic until it
                // arrives.
                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(imgs[0]), vh.image1, R.drawable.default_digest_pic);
            }
            else
            {
                vh.image1.setVisibility(View.GONE);
            }
            if (imgs.length > 1)
            {
                vh.image2.setVisibility(View.VISIBLE);
                vh.image2.setTag(R.id.tag_1, imgs);
                vh.image2.setTag(R.id.tag_2, imgs[1]);
                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(imgs[1]), vh.image2, R.drawable.default_digest_pic);
            }
            else
            {
                vh.image2.setVisibility(View.GONE);
            }
            if (imgs.length > 2)
            {
                vh.image3.setVisibility(View.VISIBLE);
                vh.image3.setTag(R.id.tag_1, imgs);
                vh.image3.setTag(R.id.tag_2, imgs[2]);
                ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(imgs[2]), vh.image3, R.drawable.default_digest_pic);
            }
            else
            {
                vh.image3.setVisibility(View.GONE);
            }
        }
        else
        {
            vh.image1.setVisibility(View.GONE);
            vh.image2.setVisibility(View.GONE);
            vh.image3.setVisibility(View.GONE);
        }

        /** 显示举报或删除 */
        if (showAllDelete || (currentCommentInfo.getUserId() != null && currentCommentInfo.getUserId().equals(mUserId)))
        { // 为登录的用户或评论的创建人，显示删除
            vh.reportText.setVisibility(View.GONE);
            vh.deleteText.setVisibility(View.VISIBLE);
        }
        else
        {
            vh.reportText.setVisibility(View.VISIBLE);
            vh.deleteText.setVisibility(View.GONE);
        }

        // Only when mUserId equals the article author are top and wonderful editable, shown as
        // text whose label flips on the current flag.
        if (mUserId != null && articleCustId != null && mUserId.equals(articleCustId))
        {
            vh.topText.setVisibility(View.VISIBLE);
            vh.wonderfulText.setVisibility(View.VISIBLE);

            vh.topIcon.setVisibility(View.GONE);
            vh.wonderfulIcon.setVisibility(View.GONE);

            if (currentCommentInfo.getIsTop() == 1)
                vh.topText.setText(R.string.article_cancel_top);
            else
                vh.topText.setText(R.string.article_top);

            if (currentCommentInfo.getIsWonderful() == 1)
                vh.wonderfulText.setText(R.string.article_cancel_wonderful);
            else
                vh.wonderfulText.setText(R.string.article_wonderful);
        }
        else
        {
            // Other users get read-only icons, each visible only when its flag equals 1.
            vh.topText.setVisibility(View.GONE);
            vh.wonderfulText.setVisibility(View.GONE);

            if (currentCommentInfo.getIsTop() == 1)
                vh.topIcon.setVisibility(View.VISIBLE);
            else
                vh.topIcon.setVisibility(View.GONE);

            if (currentCommentInfo.getIsWonderful() == 1)
                vh.wonderfulIcon.setVisibility(View.VISIBLE);
            else
                vh.wonderfulIcon.setVisibility(View.GONE);
        }

        // Recycled rows still hold the previous floor's reply views, so they are cleared before
        // rebuilding.
        vh.replyContainer.removeAllViews();
        if (comment.getCommentInfos().size() == 1)
        {
            vh.replyContainer.setVisibility(View.GONE);
        }
        else
        {
            vh.replyContainer.setVisibility(View.VISIBLE);
        }

        // For example, 12 entries collapsed gives min(12, 9) = 9, so the loop shows replies 1 to
        // 8; expanded, it shows all 11 replies.
        int totalReplyCount = comment.isShowMoreReply() ? comment.getCommentInfos().size() : Math.min(
                comment.getCommentInfos().size(), MAX_REPLY_COUNT);

        // Starts at 1 because index 0 is the main comment shown above.
        for (int i = 1; i < totalReplyCount; i++)
        {
            CommentInfo replyInfo = comment.getCommentInfos().get(i);

            // Reply rows are inflated fresh on every bind rather than recycled.
            RelativeLayout replyItem = (RelativeLayout) mInflater.inflate(R.layout.view_bar_reply_list_item, null);
            ClickPreventableTextView replyText = (ClickPreventableTextView) replyItem
                    .findViewById(R.id.comment_reply_content_tv);
            replyText.setText(getReplyString(replyInfo));
            // LinkMovementMethod is what lets the NameSpan and BarOwnerLevelSpan regions in the
            // text receive taps.
            replyText.setMovementMethod(LinkMovementMethod.getInstance());
            replyText.setTag(replyInfo);
            replyText.setOnClickListener(mOnClickListener);
            replyText.setLongClickable(true);
            replyText.setOnLongClickListener(mLongClickListener);
            vh.replyContainer.addView(replyItem);
        }

        // The "more" row appears only when entries were cut off. With 12 entries collapsed it is
        // added; with exactly 9, all 8 replies already fit and none is added.
        if (!comment.isShowMoreReply() && comment.getCommentInfos().size() > MAX_REPLY_COUNT)
        {
            RelativeLayout replyMoreItem = (RelativeLayout) mInflater
                    .inflate(R.layout.view_bar_reply_list_item_more, null);
            View replyText = replyMoreItem.findViewById(R.id.comment_reply_more);
            // The tag is the whole floor, so onMoreClick can expand it.
            replyText.setTag(comment);
            replyText.setOnClickListener(mOnClickListener);
            vh.replyContainer.addView(replyMoreItem);
        }
        return convertView;
    }

    /**
     * Builds "replier[ level]{replyStr}target：content". Each name is a clickable NameSpan, and the
     * bar-owner level is shown as an icon. index tracks where the target name will start.
     */
    private SpannableStringBuilder getReplyString(CommentInfo info)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(info.getNickName1());
        int start = ssb.length();
        // The replier span covers [0, length of nickName1).
        ssb.setSpan(new NameSpan(info.getUserId(), info.getNickName1()), 0, start + 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageSpan imageSpan = null;
        int index = start + 0;
        if (info.getUserBaseInfo() != null)
        {
            imageSpan = getImageSpan(info.getUserBaseInfo());
            if (imageSpan != null)
            {
                final int level = info.getUserBaseInfo().getBarOwnerLevel();

                // Appends a space and the level text. The icon and the level-click span cover one
                // character after the space, and index advances by 2.
                ssb.append(" ").append(String.valueOf(level));
                ssb.setSpan(imageSpan, index + 1, index + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new BarOwnerLevelSpan(this, level), index + 1, index + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = index + 2;
            }
        }

        // Worked example with nickName1 "Ann", a level of 5 and a two-character replyStr. Start is
        // 3, the icon covers [4,5) and index becomes 5, then 7 after replyStr. The "Bob" span then
        // covers [7,10).
        if (!StringUtil.isEmpty(info.getNickName2()))
        {
            ssb.append(replyStr);
            index += replyStr.length();
            ssb.append(info.getNickName2());
            start = index + info.getNickName2().length();
            ssb.setSpan(new NameSpan(info.getReplyId(), info.getNickName2()), index, start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append("：");
        ssb.append(info.getContent());
        return ssb;
    }

    /**
     * Returns null when info is null or the level maps to drawable id 0, so getReplyString adds no
     * icon or level text.
     */
    private ImageSpan getImageSpan(UserBaseInfo info)
    {
        ImageSpan imageSpan = null;
        if (info != null)
        {
            int drawableId = Utils.getBarHostLevelId(info.getBarOwnerLevel());
            if (drawableId != 0)
            {
                Drawable drawable = mContext.getResources().getDrawable(drawableId);
                if (drawable != null)
                {
                    // ImageSpan draws with the drawable's bounds, so they are set to its intrinsic
                    // size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            }
        }
        return imageSpan;
    }

    /**
     * Clickable name inside a reply line that reports the stored user id and nickname through
     * onPersonClick.
     */
    private final class NameSpan extends ClickableSpan
    {
        String userId;
        String nickName;

        public NameSpan(String userId, String nickName)
        {
            this.userId = userId;
            this.nickName = nickName;
        }

        @Override
        public final void onClick(View widget)
        {
            // The reply TextView also carries the shared click listener. The span therefore checks
            // ignoreSpannableClick and calls preventNextClick on the view before it reports the
            // person.
            if (widget instanceof ClickPreventableTextView)
            {
                if (((ClickPreventableTextView) widget).ignoreSpannableClick())
                {
                    return;
                }
                else
                {
                    ((ClickPreventableTextView) widget).preventNextClick();
                }
            }
            mReplyListener.onPersonClick(userId, nickName);
        }

        @Override
        public final void updateDrawState(TextPaint ds)
        {
            // Names are drawn blue without the default link underline.
            ds.setColor(mContext.getResources().getColor(R.color.blue_2390ec));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Caches row subviews so getView avoids repeated findViewById on recycled rows.
     */
    static final class ViewHolder
    {
        TextView                   topText;
        TextView                   wonderfulText;
        ImageView                  topIcon;
        ImageView                  wonderfulIcon;

        View                       itemLayout;
        BarHostNameView            nameView;
        HeaderView                 header;
        TextView                   contentText;
        TextView                   timeText;
        LinearLayout               replyContainer;
        TextView                   reportText;

        TextView                   deleteText;
        View                       floorView;
        LinearLayout               imagesContainer;
        ImageView                  image1;
        ImageView                  image2;
        ImageView                  image3;
    }

    /**
     * Callbacks the hosting screen implements to act on comment rows.
     */
    public interface OnReplyClickListener
    {
        void onReportClick(CommentInfo commentInfo);

        void onDeleteComment(CommentInfo commentInfo);

        void onPersonClick(String personId, String nickName);

        /**
         * For a floor tap both person fields are null and both ids are the floor's comment id; for
         * a reply they carry the replier and the parent id.
         */
        void onTextClick(String personId, String nickName, String commentParentId, String commentId);

        void onMoreClick(CommentFloor comment);

        void onTopClick(CommentInfo commentInfo);

        void onWonderfulClick(CommentInfo commentInfo);
    }

    /**
     * Passes the thumbnail's on-screen rectangle to the image viewer together with all URLs and
     * the tapped one.
     */
    final void processImageClick(View view, String[] urls, String currentUrl)
    {
        Rect currentRect = new Rect();
        view.getGlobalVisibleRect(currentRect);
        LaunchUtils.launchImageSwitchActivity(mContext, urls, currentUrl, currentRect);
    }

    /**
     * Only stores the list; the caller must call notifyDataSetChanged for rows to update.
     */
    public void setDataList(ArrayList<CommentFloor> dataList)
    {
        this.dataList = dataList;
    }
}
