/*
 * Binds a list of ArticleListItem posts to ListView rows using two row layouts: a full card, and,
 * when the list style is 1, a compact row for pinned posts. getView inflates a layout only when no
 * view is recycled and caches its child views in an ArticleViewHolder stored as the row's plain
 * tag. It then rebinds every field on each call, setting visibility in both branches, because a
 * recycled row keeps whatever state its previous post left. setData supplies the list and one
 * click listener shared by all clickable children. The listener finds the post, image list or
 * partner view through the tag_1 and tag_2 tags set during binding.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public final class ArticleListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, held by reference; null until setData is called, and getCount then reports
     * zero rows.
     */
    private ArrayList<ArticleListItem> articles;
    /**
     * One listener serves every clickable child, but it is attached only when a row is inflated,
     * so rows created before a later setData keep the earlier listener.
     */
    private View.OnClickListener clickListener;
    /**
     * Layout mode fixed at construction; only the value 1 turns on the separate pinned-post layout
     * in getItemViewType.
     */
    private int listStyle;
    public ArticleListAdapter(Context context, int listStyle) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listStyle = listStyle;
    }

    /**
     * Only swaps references and does not call notifyDataSetChanged, so the list redraws only when
     * the caller notifies the adapter.
     */
    public void setData(ArrayList<ArticleListItem> articles, View.OnClickListener listener) {
        this.articles = articles;
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.size();
    }

    /**
     * Returns 1 only when listStyle is 1 and the post is pinned, otherwise 0; e.g. style 1 with
     * isTop() true gives 1, while style 0 gives 0 even for a pinned post. Results must stay within
     * 0..getViewTypeCount()-1, or ListView recycling breaks.
     */
    @Override
    public int getItemViewType(int position) {
        //列表样式为1时，置顶帖使用单独布局
        return listStyle == 1 ? articles.get(position).isTop() ? 1 : 0 : 0;
    }

    /**
     * Two types, 0 and 1; the ListView keeps a recycle pool per type, so a convertView handed back
     * always matches the type of its position.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null instead of throwing.
        return position >= 0 && position < articles.size() ? articles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed first because it picks the layout to inflate and decides which
        // holder fields exist; a type-1 holder has only the pinned-row fields, so the full-card
        // binding must never run on it.
        int type = getItemViewType(position);
        ArticleViewHolder holder;
        if (convertView == null) {
            holder = new ArticleViewHolder();
            switch (type){
                case 0:
                    //动态贴
                    convertView = inflater.inflate(R.layout.item_article_list, null);
                    //头像
                    holder.avatar = (HeaderView) convertView.findViewById(R.id.article_item_user_avatar);
                    holder.userName = (BarHostNameView) convertView.findViewById(R.id.article_item_user_name);
                    // Avatar and name use the shared listener; their plain tag is set to the post
                    // at bind time, so the listener can tell which post was tapped.
                    holder.avatar.setOnClickListener(clickListener);
                    holder.userName.setOnClickListener(clickListener);
                    holder.timeText = (TextView) convertView.findViewById(R.id.article_item_time);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_item_title);
                    holder.titleLayout = convertView.findViewById(R.id.title_ll);

                    holder.contentLayout = convertView.findViewById(R.id.content_ll);
                    holder.contentText = (EllipsisTextView) convertView.findViewById(R.id.article_item_content);
                    holder.resolvedIcon = (ImageView) convertView.findViewById(R.id.article_item_resolved);
                    //分享图片
                    holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.article_item_image_layout);
                    holder.image1 = (ImageView) convertView.findViewById(R.id.article_item_image1);
                    holder.image2 = (ImageView) convertView.findViewById(R.id.article_item_image2);
                    holder.image3 = (ImageView) convertView.findViewById(R.id.article_item_image3);
                    // Each thumbnail carries the whole image array in tag_1 and its own URL in
                    // tag_2, both filled during binding.
                    holder.image1.setOnClickListener(clickListener);
                    holder.image2.setOnClickListener(clickListener);
                    holder.image3.setOnClickListener(clickListener);
                    holder.likeIcon = (ImageView) convertView.findViewById(R.id.article_item_like_iv);
                    holder.likeText = (TextView) convertView.findViewById(R.id.article_item_like_tv);
                    holder.replyText = (TextView) convertView.findViewById(R.id.article_item_reply_tv);
                    holder.topIcon = (ImageView) convertView.findViewById(R.id.article_item_top);
                    holder.wonderfulIcon = (ImageView) convertView.findViewById(R.id.article_item_wonderful);
                    holder.browseText = (TextView) convertView.findViewById(R.id.article_item_browse_tv);
                    holder.likeIcon.setOnClickListener(clickListener);
                    holder.likeText.setOnClickListener(clickListener);
                    // Like icon and like count point to each other through tag_1, so a tap on
                    // either can reach its partner; likeText's plain tag holds the post.
                    holder.likeIcon.setTag(R.id.tag_1, holder.likeText);
                    holder.likeText.setTag(R.id.tag_1, holder.likeIcon);
                    
                    //投票
                    holder.voteImgLayout = convertView.findViewById(R.id.vote_item_img_layout);
                    // The three image-vote cells share one sub-layout, so the picture and count
                    // are looked up by the same ids pic and vote_count inside each cell's own
                    // container.
                    holder.voteImg1Layout =  holder.voteImgLayout.findViewById(R.id.vote_item_img1);
                    holder.voteImage1 = (ImageView)holder.voteImg1Layout.findViewById(R.id.pic);
                    holder.voteCount1 = (TextView) holder.voteImg1Layout.findViewById(R.id.vote_count);
                    holder.voteImg1Layout.setOnClickListener(clickListener);
                    
                    holder.voteImg2Layout =  holder.voteImgLayout.findViewById(R.id.vote_item_img2);
                    holder.voteImage2 = (ImageView)holder.voteImg2Layout.findViewById(R.id.pic);
                    holder.voteCount2 = (TextView) holder.voteImg2Layout.findViewById(R.id.vote_count);
                    holder.voteImg2Layout.setOnClickListener(clickListener);
                    
                    holder.voteImg3Layout =  holder.voteImgLayout.findViewById(R.id.vote_item_img3);
                    holder.voteImage3 = (ImageView)holder.voteImg3Layout.findViewById(R.id.pic);
                    holder.voteCount3 = (TextView) holder.voteImg3Layout.findViewById(R.id.vote_count);
                    holder.voteImg3Layout.setOnClickListener(clickListener);
                    
                    holder.voteTextLayout = convertView.findViewById(R.id.vote_item_text_layout);
                    // Text votes use three progress-bar views instead of the image cells; both
                    // groups live in every full card and are toggled per post.
                    holder.voteText1 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text1);
                    holder.voteText2 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text2);
                    holder.voteText3 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text3);
                    
                    holder.itemCountText = (TextView)convertView.findViewById(R.id.item_count);
                    holder.voteStateText = (TextView)convertView.findViewById(R.id.vote_state);
                    holder.voteIcon = (ImageView)convertView.findViewById(R.id.vote_icon);
                    
                  //活动
                    holder.activityModule = (ItemReadActivityView)convertView.findViewById(R.id.readactivity_item_module_layout);
                    break;
                // Pinned-row layout: only badges, title and two alternative separator lines, so
                // the other holder fields stay null for this type.
                case 1:
                    convertView = inflater.inflate(R.layout.item_article_list_top, null);
                    holder.topIcon = (ImageView) convertView.findViewById(R.id.article_item_top);
                    holder.wonderfulIcon = (ImageView) convertView.findViewById(R.id.article_item_wonderful);
                    holder.voteIcon = (ImageView) convertView.findViewById(R.id.article_item_vote);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_item_title);
                    //底部分割线
                    holder.line1 = convertView.findViewById(R.id.article_item_line_1);
                    holder.line2 = convertView.findViewById(R.id.article_item_line_2);
                    break;
            }
            // The holder goes in the plain tag; keyed tags such as tag_1 are stored separately and
            // do not overwrite it.
            convertView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }

        ArticleListItem item = (ArticleListItem) getItem(position);
        // Refreshed on every bind so a recycled row never reports the post it showed before.
        convertView.setTag(R.id.tag_1, item);

        if (type == 0) {
            // With null user info the avatar and name keep the previous post's header; only their
            // tags are always updated.
            if (item.getUserBaseInfo() != null) {
                holder.avatar.setHeader(item.getUserBaseInfo());
                holder.userName.setText(item.getUserBaseInfo());
            }
            holder.avatar.setTag(item);
            holder.userName.setTag(item);
            //时间
            holder.timeText.setText(StringParseUtil.getFormatTime(item.getLastModifiedDateMsec()));
            //标题
            if(TextUtils.isEmpty(item.getTitle())
                    && item.getType() != 31 && item.getType() != 32) {
                
                // Reached only for an empty title on a type other than 31 or 32; those two types
                // always show a title, using the vote prefix alone when the title is empty.
                holder.titleText.setVisibility(View.GONE);
                holder.voteIcon.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setMaxLines(2);
                // Vote types get the vote prefix before the title and show the vote icon; other
                // types show the bare title and hide the icon.
                if(item.getType() == 31 || item.getType() == 32) {
                    holder.voteIcon.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(item.getTitle())) {
                        holder.titleText.setText("【投票】");
                    } else {
                        holder.titleText.setText("【投票】" + item.getTitle());
                    }
                } else {
                    holder.voteIcon.setVisibility(View.GONE);
                    holder.titleText.setText(item.getTitle());
                }
                
                
            }
            //内容
            if (StringUtil.isEmpty(item.getContent())) {
                // Hiding the content also hides the resolved icon, so a resolved post without text
                // shows neither.
                holder.contentText.setVisibility(View.GONE);
                holder.resolvedIcon.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setMaxLines(4);
                // A resolved post (isResolve 1) gets two full-width spaces before its text and
                // shows the resolved icon together with it.
                if (item.getIsResolve() == 1) {
                    holder.contentText.setText(new StringBuilder("　　").append(item.getContent() == null ? "" : item.getContent()).toString());
                    holder.resolvedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.contentText.setText(item.getContent());
                    holder.resolvedIcon.setVisibility(View.GONE);
                }
            }
            // Type 60 hides the title and content containers and the browse count. This runs after
            // the title and content branches, so it overrides their containers while the inner
            // views keep the state those branches gave them.
            if(item.getType() == 60){
                holder.titleLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.browseText.setVisibility(View.GONE);
            }else {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.browseText.setVisibility(View.VISIBLE);
            }
            //赞
            holder.likeText.setText(Utils.getNewNumber(item.getPraiseNum(), true));
            //回复数
            holder.replyText.setText(Utils.getNewNumber(item.getCommentNum(), true));
            //是否已经赞过
            holder.likeIcon.setSelected(item.isPraise());
            holder.likeText.setTag(item);
            //浏览数
            holder.browseText.setText(Utils.getNewNumber(item.getBrowseCount(), true));
            //置顶
            if (item.isTop()) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }
            //精华
            if (item.isWonderful()) {
                holder.wonderfulIcon.setVisibility(View.VISIBLE);
            } else {
                holder.wonderfulIcon.setVisibility(View.GONE);
            }
            
            
            DeviceUtil deviceUtil = DeviceUtil.getInstance(context);
            // Thumbnails are square, a third of the screen width minus 40 dp; e.g. a 1080 px
            // screen at density 3 gives (1080 - 120) / 3 = 320 px, and with the 10 dp (30 px) left
            // margin on cells 2 and 3 the row takes 3*320 + 2*30 = 1020 px.
            int imageSize = (deviceUtil.getDisplayWidth() - UiUtil.dip2px(context, 40)) / 3;
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            // A second params object is needed because only cells after the first carry the left
            // margin.
            LinearLayout.LayoutParams imageParams2 = new LinearLayout.LayoutParams(imageSize, imageSize);
            imageParams2.leftMargin = UiUtil.dip2px(context, 10);

            // A null or empty array hides the whole strip; otherwise each of up to three cells is
            // shown or hidden by array length, and images past the third are reachable only
            // through the array in tag_1.
            if (item.getImgList() == null || item.getImgList().length == 0) {
                holder.imageLayout.setVisibility(View.GONE);
            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                //图片
                if (item.getImgList().length > 0) {
                    holder.image1.setVisibility(View.VISIBLE);
                    // The URL passes through StringParseUtil.getBarThumbUrl, and the default
                    // picture shows until the image loads.
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(item.getImgList()[0]), holder.image1, R.drawable.default_digest_pic);
                    holder.image1.setLayoutParams(imageParams);
                    holder.image1.setTag(R.id.tag_1, item.getImgList());
                    holder.image1.setTag(R.id.tag_2, item.getImgList()[0]);
                } else {
                    holder.image1.setVisibility(View.GONE);
                }
                if (item.getImgList().length > 1) {
                    holder.image2.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(item.getImgList()[1]), holder.image2, R.drawable.default_digest_pic);
                    holder.image2.setLayoutParams(imageParams2);
                    holder.image2.setTag(R.id.tag_1, item.getImgList());
                    holder.image2.setTag(R.id.tag_2, item.getImgList()[1]);
                } else {
                    holder.image2.setVisibility(View.GONE);
                }
                if (item.getImgList().length > 2) {
                    holder.image3.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(item.getImgList()[2]), holder.image3, R.drawable.default_digest_pic);
                    holder.image3.setLayoutParams(imageParams2);
                    holder.image3.setTag(R.id.tag_1, item.getImgList());
                    holder.image3.setTag(R.id.tag_2, item.getImgList()[2]);
                } else {
                    holder.image3.setVisibility(View.GONE);
                }
            }
            //活动
            if(null != item.getPlanActivityInfo()){
                holder.activityModule.setVisibility(View.VISIBLE);
                holder.activityModule.setMargins();
                holder.imageLayout.setVisibility(View.GONE);
                holder.activityModule.showDatas(item.getPlanActivityInfo());
            }else{
                holder.activityModule.setVisibility(View.GONE);
            }
            
            //投票
            if(item.getVoteInfo() != null) {
                // Both labels are shown again here because the no-vote branch hides them on rows
                // that may be recycled for a vote post.
                holder.voteStateText.setVisibility(View.VISIBLE);
                holder.itemCountText.setVisibility(View.VISIBLE);
                
                VoteInfo info = item.getVoteInfo();
                List<VoteInfo.VoteItem> list = info.getItems();
                long serverTime = Utils.getServerTime();
                // The vote counts as ongoing while the deadline is after the server time; e.g.
                // deadline 1000 and server time 900 give 100 > 0, so it is in progress, while
                // equal values count as ended.
                if(item.getDeadline() - serverTime > 0) {
                    holder.voteStateText.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
                    holder.voteStateText.setText("（进行中）");
                } else {
                    holder.voteStateText.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
                    holder.voteStateText.setText("（已结束）");
                }
                // The option count comes from getArticleItemsCount, not from the size of the item
                // list, and it is not capped at the three options displayed.
                holder.itemCountText.setText(String.format("共%d个选项", item.getArticleItemsCount()));
                
                // Type 31 uses the image cells, type 32 the progress bars; each branch hides the
                // other group.
                if(item.getType() == 31) {
                    holder.voteTextLayout.setVisibility(View.GONE);
                    holder.voteImgLayout.setVisibility(View.VISIBLE);
                    
                    // Every option's image URL goes into one array, shared as tag_1 by each
                    // visible cell, so a tap can reach all options while only the first three are
                    // displayed.
                    int itemCount = list.size();
                    String[] imgUrls = new String[itemCount];
                    for(int i = 0; i < list.size(); i++) {
                        imgUrls[i] = list.get(i).getImageUrl();
                    }
                    if(itemCount > 0) {

                        holder.voteImg1Layout.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(list.get(0).getImageUrl()), holder.voteImage1, R.drawable.default_digest_pic);
                        // Each vote count is formatted with getNewNumber(..., false) and turned
                        // into a string by concatenation with an empty string.
                        holder.voteCount1.setText("" + Utils.getNewNumber(list.get(0).getVoteCount(), false));
                        
                        holder.voteImg1Layout.setTag(R.id.tag_1, imgUrls);
                        holder.voteImg1Layout.setTag(R.id.tag_2, list.get(0).getImageUrl());
                        // The image cells reuse the thumbnail sizes, so the first cell has no
                        // margin and the others have 10 dp.
                        holder.voteImg1Layout.setLayoutParams(imageParams);
                    } else {
                        holder.voteImg1Layout.setVisibility(View.GONE);
                    }
                    if(itemCount > 1) {
                        holder.voteImg2Layout.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(list.get(1).getImageUrl()), holder.voteImage2, R.drawable.default_digest_pic);
                        holder.voteCount2.setText("" + Utils.getNewNumber(list.get(1).getVoteCount(), false));
                        holder.voteImg2Layout.setTag(R.id.tag_1, imgUrls);
                        holder.voteImg2Layout.setTag(R.id.tag_2, list.get(1).getImageUrl());
                        holder.voteImg2Layout.setLayoutParams(imageParams2);
                    } else {
                        holder.voteImg2Layout.setVisibility(View.GONE);
                    }
                    if(itemCount > 2) {
                        holder.voteImg3Layout.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(list.get(2).getImageUrl()), holder.voteImage3, R.drawable.default_digest_pic);
                        holder.voteCount3.setText("" + Utils.getNewNumber(list.get(2).getVoteCount(), false));
                        holder.voteImg3Layout.setTag(R.id.tag_1, imgUrls);
                        holder.voteImg3Layout.setTag(R.id.tag_2, list.get(2).getImageUrl());
                        holder.voteImg3Layout.setLayoutParams(imageParams2);
                    } else {
                        holder.voteImg3Layout.setVisibility(View.GONE);
                    }
                    
                } else if(item.getType() == 32) {
                    holder.voteTextLayout.setVisibility(View.VISIBLE);
                    holder.voteImgLayout.setVisibility(View.GONE);
                    
                    if(list.size() > 0) {
                        holder.voteText1.setVisibility(View.VISIBLE);
                        // Each bar uses the total vote count as its maximum and the option's own
                        // votes as progress; e.g. 10 votes in total with 4 for this option gives
                        // progress 4 of 10.
                        holder.voteText1.setMax(info.getVoteCount());
                        holder.voteText1.setProgress(list.get(0).getVoteCount());
                        holder.voteText1.setText(list.get(0).getItemDesc());
                    } else {
                        holder.voteText1.setVisibility(View.GONE);
                    }
                    if(list.size() > 1) {
                        holder.voteText2.setVisibility(View.VISIBLE);
                        holder.voteText2.setMax(info.getVoteCount());
                        holder.voteText2.setProgress(list.get(1).getVoteCount());
                        holder.voteText2.setText(list.get(1).getItemDesc());
                    } else {
                        holder.voteText2.setVisibility(View.GONE);
                    }
                    if(list.size() > 2) {
                        holder.voteText3.setVisibility(View.VISIBLE);
                        holder.voteText3.setMax(info.getVoteCount());
                        holder.voteText3.setProgress(list.get(2).getVoteCount());
                        holder.voteText3.setText(list.get(2).getItemDesc());
                    } else {
                        holder.voteText3.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without vote info every vote view is hidden, including for types 31 and 32,
                // which then show only their title prefix and icon.
                holder.voteTextLayout.setVisibility(View.GONE);
                holder.voteImgLayout.setVisibility(View.GONE);
                holder.voteStateText.setVisibility(View.GONE);
                holder.itemCountText.setVisibility(View.GONE);
            }
            
        } else if (type == 1){
            //置顶
            if (item.isTop()) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }
            //精华
            if (item.isWonderful()) {
                holder.wonderfulIcon.setVisibility(View.VISIBLE);
            } else {
                holder.wonderfulIcon.setVisibility(View.GONE);
            }
            if(item.getType() == 31 || item.getType() == 32) {
                holder.voteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.voteIcon.setVisibility(View.GONE);
            }
            if(item.getType() == 31 || item.getType() == 32) {
                if(!StringUtil.isEmpty(item.getTitle())) {
                    holder.titleText.setText("【投票】" + item.getTitle());
                } else {
                    holder.titleText.setText("【投票】");
                }
            } else {
                // Non-vote pinned rows fall back from title to content and then to a fixed
                // placeholder label, so the title line is never left empty.
                if(!StringUtil.isEmpty(item.getTitle())) {
                    holder.titleText.setText(item.getTitle());
                } else if(!StringUtil.isEmpty(item.getContent())) {
                    holder.titleText.setText(item.getContent());
                } else {
                    holder.titleText.setText("图片帖子");
                }
            }
            //非最后一项时，按下一项的类型切换分隔线
            if(position < getCount() - 1) {
                // The next row's type picks the separator: line2 when a full card follows, line1
                // when another pinned row follows; the last row leaves both lines as its view
                // already had them.
                if (getItemViewType(position + 1) == 0) {
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.VISIBLE);
                } else {
                    holder.line2.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; which fields are filled depends on the row type,
     * and fields the chosen layout lacks stay null.
     */
    private static final class ArticleViewHolder {
        private HeaderView avatar;
        private TextView timeText;
        private TextView titleText;
        private View titleLayout;
        private View contentLayout;
        private BarHostNameView userName;
        private EllipsisTextView contentText;
        private LinearLayout imageLayout;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView likeIcon;
        private TextView likeText;
        private TextView replyText;
        private ImageView resolvedIcon;
        private ImageView topIcon;
        private ImageView wonderfulIcon;
        private TextView browseText;
        /**
         * Exist only in the pinned layout; exactly one of the two is visible once a following row
         * is known.
         */
        private View line1;
        private View line2;
        /**
         * Filled from different ids per layout, vote_icon in the full card and article_item_vote
         * in the pinned row.
         */
        private ImageView voteIcon;
        private ItemReadActivityView activityModule;
        
        /**
         * Image-vote container and its three cells, each with a picture and a count label.
         */
        private View voteImgLayout;
        private View voteImg1Layout;
        private View voteImg2Layout;
        private View voteImg3Layout;
        private ImageView voteImage1;
        private ImageView voteImage2;
        private ImageView voteImage3;
        private TextView voteCount1;
        private TextView voteCount2;
        private TextView voteCount3;
        
        /**
         * Text-vote container, its three progress bars, and the state and option-count labels
         * shared by both vote styles.
         */
        private View voteTextLayout;
        private VoteProgressView voteText1;
        private VoteProgressView voteText2;
        private VoteProgressView voteText3;
        private TextView voteStateText;
        private TextView itemCountText;
    }
    
}
