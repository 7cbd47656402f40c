/*
 * Adapts a mixed feed of digest entries into six kinds of community rows. getItemViewType maps
 * each digest's type and card type to a row kind, getItemLayoutId picks that kind's layout, and
 * getView inflates the layout once, caches its child views in a holder stored as the row tag, then
 * binds author header, channel label, like and reply counters and the kind-specific content. All
 * taps go to the one listener given to the constructor; the views carry tags (row position, the
 * entry, the like count and the paired like view) so that listener can tell which row and control
 * was hit.
 */
package com.dangdang.reader.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.home.domain.HomeDigestListHolder;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity.ChannelEntity;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity.DigestEntity;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public final class CommunityDigestAdapter extends ShelfBaseAdapter{
	/**
	 * View type values must stay in 0..getViewTypeCount()-1, so the six constants run 0 to 5.
	 */
	private static final int TYPE_ARTICLE = 0;
	private static final int TYPE_VOTE_PIC = 1;
	private static final int TYPE_VOTE_TXT = 2;
	private static final int TYPE_COMMENT = 3;
	private static final int TYPE_ARTICLE_LEFTIMG = 4;
	private static final int TYPE_REDACTIVITY = 5;
	private View.OnClickListener clickListener;
	/**
	 * Held by reference; null counts as an empty feed, but getItem and getView index it directly.
	 */
	private List<HomeDigestListHolder.DigestListEntity> entries;
	private LinearLayout.LayoutParams imageParamsWithMargin;
	private LayoutInflater inflater2;
	private LinearLayout.LayoutParams imageParams;

	public CommunityDigestAdapter(final Context context,
			final List<HomeDigestListHolder.DigestListEntity> digestList,
			final View.OnClickListener listener, final Object logTag) {
		super(context, logTag);
		this.entries = digestList;
		// Image side is a third of the display width after 40dp is taken off; for example, on a
		// 1080px screen where 40dp is 120px, each image is (1080 - 120) / 3 = 320px square.
		final int imgW = (DeviceUtil.getInstance(this.context).getDisplayWidth() - UiUtil.dip2px(this.context, 40)) / 3;
		this.imageParams = new LinearLayout.LayoutParams(imgW, imgW);
		this.imageParamsWithMargin = new LinearLayout.LayoutParams(imgW, imgW);
		// Same size as imageParams plus a 10dp left margin, for images that follow another in a
		// row.
		this.imageParamsWithMargin.leftMargin = UiUtil.dip2px(this.context, 10);
		this.clickListener = listener;
		this.inflater2 = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return entries == null ? 0 :  this.entries.size();
	}
	
	@Override
	public final Object getItem(final int position) {
		return this.entries.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/**
	 * Must match the number of distinct values getItemViewType can return, six here.
	 */
	@Override
	public final int getViewTypeCount() {
		return 6;
	}
	
	@Override
	public final int getItemViewType(final int position) {
		// Each entry must have a digest, since it is dereferenced without a null check.
		DigestEntity digest = entries.get(position).getDigest();
		if (digest.getType() == 31) {
			return TYPE_VOTE_PIC; // 图片投票
		} else if (digest.getType() == 32) {
			return TYPE_VOTE_TXT; // 文字投票
		} else if (digest.getType() == 3) { // 文章
			return TYPE_ARTICLE;
		} else if (digest.getType() == 5) { // 攻略
			return TYPE_ARTICLE_LEFTIMG;
		} else if (digest.getType() == 60) { // 读书活动
			return TYPE_REDACTIVITY;
		} else  if (digest.getType() == 4) { // 帖子
			return TYPE_COMMENT;
		} else if (digest.getType() == 1) {
			if (digest.getCardType() == 0 || digest.getCardType() == 3) { // 3张小图
				return TYPE_COMMENT;
			} else if (digest.getCardType() == 1) {
				return TYPE_ARTICLE_LEFTIMG;
			} else if (digest.getCardType() == 2) {
				return TYPE_ARTICLE;
			}
		} 
		// Every other digest type also lands here and uses the big-image article layout.
		return TYPE_ARTICLE;
	}
	
	/**
	 * Maps a view type to its row layout; TYPE_ARTICLE and any value not listed get
	 * item_community_bigimg.
	 */
	public final int getItemLayoutId(final int viewType) {
		if (viewType == TYPE_VOTE_PIC) { // 图片投票
			return R.layout.community_vote_pic_item;
		} else if (viewType == TYPE_VOTE_TXT) { // 文字投票
			return R.layout.community_vote_text_item;
		} else if (viewType == TYPE_COMMENT) {
			return R.layout.item_community_smallimg;
		} else if (viewType == TYPE_ARTICLE_LEFTIMG) {
			return R.layout.item_community_leftimg;
		} else if (viewType == TYPE_REDACTIVITY) {
			return R.layout.item_community_readactivity;
		} else {
			return R.layout.item_community_bigimg;
		}
	}
	
	@Override
	protected final View getView(final int position, View convertView) {
		CommunityViewHolder viewHolder = null;
		// The type is computed first so a new row is inflated from the matching layout and only
		// that type's holder fields are looked up.
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(this.getItemLayoutId(type), null);
			viewHolder = new CommunityViewHolder();
			// Header and footer parts are looked up for every type, so each row layout is expected
			// to provide them.
			viewHolder.commonView = convertView.findViewById(R.id.item_community_common);
			viewHolder.footerView = convertView.findViewById(R.id.item_community_footer);
			viewHolder.headerView = (HeaderView) convertView.findViewById(R.id.img);
			viewHolder.headerView = (HeaderView) convertView.findViewById(R.id.img);
			viewHolder.headerView = (HeaderView) convertView.findViewById(R.id.img);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.channelOwnView = (TextView) convertView.findViewById(R.id.channel_is_own);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.type);
			viewHolder.dingView = (ImageView) convertView.findViewById(R.id.ding);
			viewHolder.jingView = (ImageView) convertView.findViewById(R.id.jing);
			viewHolder.fromView = (TextView) convertView.findViewById(R.id.from);
			
			
			viewHolder.footerView = convertView.findViewById(R.id.item_community_footer);
			viewHolder.likeView = (TextView) convertView.findViewById(R.id.article_item_like_tv);
			viewHolder.replyView = (TextView) convertView.findViewById(R.id.article_item_reply_tv);
			viewHolder.likeIconView= (ImageView) convertView.findViewById(R.id.article_item_like_iv);
			// Only the fields for this type are filled; the rest of the holder stays null, so the
			// binding below touches only the views of the same type.
			if (type == TYPE_ARTICLE) { // 默认头布局
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
				viewHolder.coverView = (ImageView) convertView.findViewById(R.id.cover);
				
			} else if (type == TYPE_REDACTIVITY) {
				viewHolder.readActivityView = (ItemReadActivityView) convertView.findViewById(R.id.readactivity_item_module_layout);
			} else if (type == TYPE_ARTICLE_LEFTIMG) {
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
				viewHolder.coverView = (ImageView) convertView.findViewById(R.id.cover);
				viewHolder.desc2View = (TextView) convertView.findViewById(R.id.desc2);
			} else if (type == TYPE_COMMENT) { // 3张小图
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
				viewHolder.smallImage1View = (ImageView) convertView.findViewById(R.id.three_image_image1);
				viewHolder.smallImage2View = (ImageView) convertView.findViewById(R.id.three_image_image2);
				viewHolder.smallImage3View = (ImageView) convertView.findViewById(R.id.three_image_image3);
				
			} else if (type == TYPE_VOTE_TXT) { // 文字投票
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
				viewHolder.voteProgress1 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text1);
				viewHolder.voteProgress2 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text2);
				viewHolder.voteProgress3 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text3);
				viewHolder.voteStateView = (TextView) convertView.findViewById(R.id.vote_state);
				viewHolder.voteCountNumView = (TextView) convertView.findViewById(R.id.vote_count_num);
				viewHolder.itemCountView = (TextView) convertView.findViewById(R.id.item_count);
				
			} else if (type == TYPE_VOTE_PIC) { // 图片投票 和aticle一样只是增加了3张vote图片控制视图
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
				viewHolder.voteImg1View = convertView.findViewById(R.id.vote_item_img1);
				// Each picture-vote block is a sub-layout with its own pic and vote_count
				// children, found inside that block rather than in the whole row.
				viewHolder.voteImage1View = (ImageView) viewHolder.voteImg1View.findViewById(R.id.pic);
				viewHolder.voteCountProgress1 = (VoteProgressView) viewHolder.voteImg1View.findViewById(R.id.vote_count);
				viewHolder.voteImg2View = convertView.findViewById(R.id.vote_item_img2);
				viewHolder.voteImage2View = (ImageView) viewHolder.voteImg2View.findViewById(R.id.pic);
				viewHolder.voteCountProgress2 = (VoteProgressView) viewHolder.voteImg2View.findViewById(R.id.vote_count);
				viewHolder.voteImg3View = convertView.findViewById(R.id.vote_item_img3);
				viewHolder.voteImage3View = (ImageView) viewHolder.voteImg3View.findViewById(R.id.pic);
				viewHolder.voteCountProgress3 = (VoteProgressView) viewHolder.voteImg3View.findViewById(R.id.vote_count);
				viewHolder.voteStateView = (TextView) convertView.findViewById(R.id.vote_state);
				viewHolder.itemCountView = (TextView) convertView.findViewById(R.id.item_count);
				viewHolder.voteCountNumView = (TextView) convertView.findViewById(R.id.vote_count_num);
			} 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommunityViewHolder) convertView.getTag();
		}
		// Binding runs for every call, new or reused row, so every shown value and visibility is
		// set again here.
		HomeDigestListHolder.DigestListEntity entry = entries.get(position);
		ChannelEntity channel = entry.getChannel();
		DigestEntity digest = entry.getDigest();
		UserBaseInfo user = entry.getUser();
		// Header and footer are shown only for entries with a user; otherwise both are hidden.
		if (user != null) {
			viewHolder.footerView.setVisibility(View.VISIBLE);
			viewHolder.commonView.setVisibility(View.VISIBLE);
			viewHolder.headerView.setHeader(user);
			// The channel_is_own label is shown only when the channel's isMine flag is 1.
			if (channel != null && channel.getIsMine() == 1) { // 是否是我的频道
				viewHolder.channelOwnView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.channelOwnView.setVisibility(View.GONE);
			}
			viewHolder.nameView.setOnClickListener(this.clickListener);
			viewHolder.headerView.setOnClickListener(this.clickListener);
			viewHolder.typeView.setOnClickListener(this.clickListener);
			viewHolder.fromView.setOnClickListener(this.clickListener);
			// These views carry the row position so the shared listener can look the entry up.
			viewHolder.headerView.setTag(Integer.valueOf(position));
			viewHolder.nameView.setTag(Integer.valueOf(position));
			viewHolder.typeView.setTag(Integer.valueOf(position));
			viewHolder.fromView.setTag(Integer.valueOf(position));
			viewHolder.nameView.setText(user.getNickName());
			viewHolder.typeView.setText(getTypeText(entry));
			viewHolder.dingView.setVisibility(View.GONE);
			viewHolder.jingView.setVisibility(View.GONE);
			
			viewHolder.replyView.setTag(entry);
			viewHolder.likeView.setText(Utils.getNewNumber(digest.getTopCnt(), true));
			viewHolder.likeIconView.setSelected(digest.getIsPraise()!=0);
			viewHolder.likeView.setTag(entry);
			// The like view carries the entry as its plain tag and the current like count under
			// tag_2.
			viewHolder.likeView.setTag(R.id.tag_2, digest.getTopCnt());
			viewHolder.replyView.setOnClickListener(this.clickListener);
			viewHolder.likeIconView.setOnClickListener(this.clickListener);
			viewHolder.likeView.setOnClickListener(this.clickListener);
			// The like icon and like text point at each other under tag_1, so a tap on either can
			// update both.
			viewHolder.likeIconView.setTag(R.id.tag_1, viewHolder.likeView);
			viewHolder.likeView.setTag(R.id.tag_1, viewHolder.likeIconView);

			viewHolder.replyView.setText(Utils.getNewNumber(digest.getReplyCnt(), true));
		} else {
			viewHolder.commonView.setVisibility(View.GONE);
			viewHolder.footerView.setVisibility(View.GONE);
		}
		
		// INVISIBLE rather than GONE keeps the label's space in the layout when there is no
		// channel.
		if (channel != null) {
			viewHolder.fromView.setVisibility(View.VISIBLE);
			viewHolder.fromView.setText(channel.getTitle());
		} else {
			viewHolder.fromView.setVisibility(View.INVISIBLE);
		}
		
		// Label background follows digest type: 3 is blue, 5 is orange and every other type green.
		if (digest.getType() == 3) {
			viewHolder.fromView.setBackgroundResource(R.drawable.corner_blue);
		} else if (digest.getType() == 5) {
			viewHolder.fromView.setBackgroundResource(R.drawable.corner_orange);
		} else {
			viewHolder.fromView.setBackgroundResource(R.drawable.corner_green);
		}
		
		// Counters, tags and listeners are bound for every row, also when the footer was hidden
		// above, so a reused row never keeps another entry's counts.
		viewHolder.replyView.setText(Utils.getNewNumber(entry.getDigest().getReplyCnt(), true));
		viewHolder.replyView.setTag(entry);
		viewHolder.likeView.setText(Utils.getNewNumber(digest.getTopCnt(), true));
		viewHolder.likeIconView.setSelected(digest.getIsPraise()!=0);
		viewHolder.likeView.setTag(entry);
		viewHolder.likeView.setTag(R.id.tag_2, digest.getTopCnt());
		viewHolder.replyView.setOnClickListener(this.clickListener);
		viewHolder.likeIconView.setOnClickListener(this.clickListener);
		viewHolder.likeView.setOnClickListener(this.clickListener);
		viewHolder.likeIconView.setTag(R.id.tag_1, viewHolder.likeView);
		viewHolder.likeView.setTag(R.id.tag_1, viewHolder.likeIconView);

		if (type == TYPE_ARTICLE) {
			bindCardText(viewHolder, entry);
			viewHolder.dingView.setVisibility(View.GONE);
			viewHolder.jingView.setVisibility(View.GONE);
			final String coverUrl = entry.getDigest().getPic1Path();
			// An empty or null cover path hides the cover, so a reused row does not keep the
			// previous entry's image; otherwise the image is loaded with default_cover750 passed
			// as the default drawable.
			if (!TextUtils.isEmpty(coverUrl)) {
				viewHolder.coverView.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(coverUrl, viewHolder.coverView, R.drawable.default_cover750);
			} else {
				viewHolder.coverView.setVisibility(View.GONE);
			}
		} else if (type == TYPE_REDACTIVITY) {
			// Reading-activity rows only pass the plan activity info to the activity view; no card
			// title or remark is bound.
			DigestEntity digestEntity = entry.getDigest();
			viewHolder.readActivityView.showDatas(digestEntity.getPlanActivityInfo());
			viewHolder.readActivityView.setMargins();
			
		} else if (type == TYPE_ARTICLE_LEFTIMG) { // 左图
			bindCardText(viewHolder, entry);
			final DigestEntity e = entry.getDigest();
			viewHolder.dingView.setVisibility(View.GONE);
			viewHolder.jingView.setVisibility(View.GONE);
			final String coverUrl = e.getPic1Path();
			if (!TextUtils.isEmpty(coverUrl)) {
				viewHolder.coverView.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(coverUrl, viewHolder.coverView, R.drawable.default_cover750);
			} else {
				viewHolder.coverView.setVisibility(View.GONE);
			}
		} else if (type == TYPE_COMMENT) { // 3张小图
			bindCardText(viewHolder, entry);
			final DigestEntity e = entry.getDigest();
			viewHolder.dingView.setVisibility(View.GONE);
			viewHolder.jingView.setVisibility(View.GONE);
			// The three small images are shown or hidden one by one; with two non-empty paths, the
			// first two show and the third is GONE.
			final String smallCoverUrl1 = e.getSmallPic1Path();
			if (!TextUtils.isEmpty(smallCoverUrl1)) {
				viewHolder.smallImage1View.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(smallCoverUrl1, viewHolder.smallImage1View, R.drawable.default_digest_pic);
			} else {
				viewHolder.smallImage1View.setVisibility(View.GONE);
			}
			final String smallCoverUrl2 = e.getSmallPic2Path();
			if (!TextUtils.isEmpty(smallCoverUrl2)) {
				viewHolder.smallImage2View.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(smallCoverUrl2, viewHolder.smallImage2View, R.drawable.default_digest_pic);
			} else {
				viewHolder.smallImage2View.setVisibility(View.GONE);
			}
			final String smallCoverUrl3 = e.getSmallPic3Path();
			if (!TextUtils.isEmpty(smallCoverUrl3)) {
				viewHolder.smallImage3View.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(smallCoverUrl3, viewHolder.smallImage3View, R.drawable.default_digest_pic);
			} else {
				viewHolder.smallImage3View.setVisibility(View.GONE);
			}
		} else if (type == TYPE_VOTE_TXT) { //  文字投票
			// Text-vote rows bind only title and description here.
			bindCardText(viewHolder, entry);
			DigestEntity e = entry.getDigest();
			viewHolder.dingView.setVisibility(View.GONE);
			viewHolder.jingView.setVisibility(View.GONE);
		} else if (type == TYPE_VOTE_PIC) { // 图片投票
			// Picture-vote rows bind only title and description here.
			bindCardText(viewHolder, entry);
		}
		return convertView;
	}

	// 根据摘要类型生成"发布了一篇…"的描述文字
	private static String getTypeText(final HomeDigestListHolder.DigestListEntity entry) {
		// A null entry or null digest gives an empty string, and so does any type other than 3, 4
		// and 5, for example a vote of type 31, so its type label shows no text.
		if (entry == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		DigestEntity digest = entry.getDigest();
		if (digest == null) {
			return "";
		}
		switch (digest.getType()) {
			case 3:
				builder.append("发布了一篇文章");
				break;
			case 4:
				builder.append("发布了一篇帖子");
				break;
			case 5:
				builder.append("发布了一篇攻略");
				break;
			default:
				break;
		}
		return builder.toString();
	}

	/**
	 * Title is capped at 2 lines and description at 3. The title is hidden only when the card
	 * title is empty and the digest is not a vote (31 or 32). Votes always show the title prefixed
	 * with 【投票】: type 32 with title "X" shows "【投票】X", and with an empty title shows just the
	 * prefix. The description is hidden when the card remark is empty. The holder must have
	 * titleView and descView, which TYPE_REDACTIVITY rows do not fill.
	 */
	private static void bindCardText(final CommunityViewHolder holder, final HomeDigestListHolder.DigestListEntity entry) {
		holder.titleView.setMaxLines(2);
		holder.descView.setMaxLines(3);
		DigestEntity entity = entry.getDigest();
		if (TextUtils.isEmpty(entity.getCardTitle())
				&& !(entity.getType() == 31 || entity.getType() == 32)) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			if (entity.getType() == 31 || entity.getType() == 32) {
					if (TextUtils.isEmpty(entity.getCardTitle())) {
						holder.titleView.setText("【投票】");
					} else {
						holder.titleView.setText("【投票】"+entity.getCardTitle());
					}
			} else {
				holder.titleView.setText(entity.getCardTitle());
			}
		}
		if (TextUtils.isEmpty(entity.getCardRemark())) {
			holder.descView.setVisibility(View.GONE);
		} else {
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(entity.getCardRemark());
		}
	}

	/**
	 * One holder per inflated row, stored as its tag; which fields are filled depends on the row's
	 * view type.
	 */
	private static final class CommunityViewHolder {
		ImageView smallImage1View;
		ImageView smallImage2View;
		VoteProgressView voteProgress1;
		ImageView voteImage1View;
		VoteProgressView voteCountProgress1;
		VoteProgressView voteProgress2;
		ImageView voteImage2View;
		VoteProgressView voteCountProgress2;
		VoteProgressView voteProgress3;
		ImageView voteImage3View;
		VoteProgressView voteCountProgress3;
		View footerView;
		TextView likeView;
		TextView replyView;
		ItemReadActivityView readActivityView;
		TextView titleView;
		TextView descView;
		TextView desc2View;
		TextView voteStateView;
		TextView voteCountNumView;
		TextView itemCountView;
		View commonView;
		HeaderView headerView;
		TextView nameView;
		TextView channelOwnView;
		TextView typeView;
		ImageView dingView;
		ImageView jingView;
		ImageView coverView;
		TextView fromView;
		ImageView smallImage3View;
		ImageView likeIconView;
		View voteImg1View;
		View voteImg2View;
		View voteImg3View;
	}
}
