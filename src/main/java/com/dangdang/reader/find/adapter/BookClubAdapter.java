/*
 * Adapts a list of BookClubInfo feed entries into list rows built from six layouts.
 * getItemViewType reduces each entry's type, postType, cardType and image count to a code from 0
 * to 5. getItemLayoutId turns that code into a layout, and getView inflates it once and caches its
 * child views in a ViewHolder. getView then binds the author header, counters and source tag that
 * every row shares before filling the parts only that layout has. The one click listener passed in
 * is attached to many child views, each tagged with its row's BookClubInfo so the listener can
 * tell which entry was tapped.
 */
package com.dangdang.reader.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.find.domain.BookClubInfo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public final class BookClubAdapter extends ShelfBaseAdapter {
	/**
	 * Shared by every row. It receives taps on the header, name, type text, source tag, reply
	 * count and like views, and finds the entry through their tags.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Computed once in the constructor and shared by every row of layout 3: full for the first
	 * thumbnail, side for the second and third.
	 */
	private LinearLayout.LayoutParams fullImageParams,sideImageParams;
	/**
	 * Null until setData is called; getCount reports zero rows until then.
	 */
	private List<BookClubInfo> bookClubInfos;
	public BookClubAdapter(Context context, Object key,View.OnClickListener clickListener) {
		super(context, key);
		this.clickListener = clickListener;
		
		// Three equal squares from the display width minus 20dp. For example, a 1080px display at
		// 3px per dp gives (1080 - 60) / 3 = 340px, and with the 30px left margin on the two side
		// images the row adds up to 340 + 30 + 340 + 30 + 340 = 1080px.
		int width = (DeviceUtil.getInstance(this.context).getDisplayWidth() - UiUtil.dip2px(this.context, 20))/3;
		fullImageParams = new LinearLayout.LayoutParams(width,width);
		sideImageParams = new LinearLayout.LayoutParams(width,width);
		sideImageParams.leftMargin = UiUtil.dip2px(this.context, 10);
	}

	/**
	 * Replaces the list by reference and does not notify observers here, so the caller has to
	 * trigger the refresh.
	 */
	public final void setData(List<BookClubInfo> bookClubInfos) {
		this.bookClubInfos = bookClubInfos;
	}

	@Override
	public final int getCount() {
		return bookClubInfos == null ? 0 : bookClubInfos.size();
	}

	@Override
	public final Object getItem(int position) {
		// Positions outside 0..size-1 give null rather than throwing.
		return position >= 0 && position < bookClubInfos.size() ? bookClubInfos.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView) {
		ViewHolder holder;
		// The type code decides both which layout is inflated and which holder fields are looked
		// up. A recycled convertView comes from the same code because ListView keeps one recycle
		// bin per view type.
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = inflater.inflate(getItemLayoutId(type), null);
			holder = new ViewHolder();
			holder.header = (HeaderView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.typeText = (TextView) convertView.findViewById(R.id.type);
			holder.topIcon = (ImageView) convertView.findViewById(R.id.ding);
			holder.wonderfulIcon = (ImageView) convertView.findViewById(R.id.jing);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.likeCount = (TextView) convertView.findViewById(R.id.article_item_like_tv);
			holder.replyCount = (TextView) convertView.findViewById(R.id.article_item_reply_tv);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.article_item_like_iv);
			holder.browseCount = (TextView) convertView.findViewById(R.id.article_item_browse_tv);
			// Only the fields of the chosen layout are looked up and the rest stay null, so each
			// binding branch below must touch only the fields its own code filled.
			if (type == 0) {
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			}else if(type == 4){
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.cover = (ImageView) convertView.findViewById(R.id.cover);
				holder.desc2 = (TextView) convertView.findViewById(R.id.desc2);
			}else if(type == 3){
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.image1 = (ImageView) convertView.findViewById(R.id.three_image_image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.three_image_image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.three_image_image3);
			}else if(type == 2){
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.voteText1 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text1);
				holder.voteText2 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text2);
				holder.voteText3 = (VoteProgressView) convertView.findViewById(R.id.vote_item_text3);
				holder.voteState = (TextView) convertView.findViewById(R.id.vote_state);
				holder.itemCount = (TextView) convertView.findViewById(R.id.item_count);
				holder.voteCountNum = (TextView) convertView.findViewById(R.id.vote_count_num);
			}else if(type == 1){
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				// Each picture-vote option is a sub-view with its own pic and vote_count children,
				// so those are searched inside that option view rather than in the whole row.
				holder.voteImgItem1 = convertView.findViewById(R.id.vote_item_img1);
				holder.votePic1 = (ImageView) holder.voteImgItem1.findViewById(R.id.pic);
				holder.votePicProgress1 = (VoteProgressView) holder.voteImgItem1.findViewById(R.id.vote_count);
				holder.voteImgItem2 = convertView.findViewById(R.id.vote_item_img2);
				holder.votePic2 = (ImageView) holder.voteImgItem2.findViewById(R.id.pic);
				holder.votePicProgress2 = (VoteProgressView) holder.voteImgItem2.findViewById(R.id.vote_count);
				holder.voteImgItem3 = convertView.findViewById(R.id.vote_item_img3);
				holder.votePic3 = (ImageView) holder.voteImgItem3.findViewById(R.id.pic);
				holder.votePicProgress3 = (VoteProgressView) holder.voteImgItem3.findViewById(R.id.vote_count);
				holder.voteState = (TextView) convertView.findViewById(R.id.vote_state);
				holder.itemCount = (TextView) convertView.findViewById(R.id.item_count);
				holder.voteCountNum = (TextView) convertView.findViewById(R.id.vote_count_num);
			}else if(type == 5){
				holder.readActivityView = (ItemReadActivityView)convertView.findViewById(R.id.readactivity_item_module_layout);
			}
			
			// These four listeners are set once per inflated view; the reply and like listeners
			// below are set again on every bind.
			holder.header.setOnClickListener(clickListener);
			holder.name.setOnClickListener(clickListener);
			holder.typeText.setOnClickListener(clickListener);
			holder.from.setOnClickListener(clickListener);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BookClubInfo bookClubInfo = (BookClubInfo) getItem(position);
		// Stored on the row itself under tag_1 so code holding only the row view can get its
		// entry.
		convertView.setTag(R.id.tag_1, bookClubInfo);
		
		// A fresh UserBaseInfo carrying only the owner flag and avatar is what HeaderView is given
		// to draw the author.
		UserBaseInfo userBaseInfo = new UserBaseInfo();
		userBaseInfo.setChannelOwner(bookClubInfo.getChannelOwner());
		userBaseInfo.setCustImg(bookClubInfo.getCustImg());
		holder.header.setHeader(userBaseInfo);
		holder.name.setText(bookClubInfo.getCustNickName());
		
		// Entry types 3, 4 and 5 get an action line. Any other type leaves the builder empty, so a
		// recycled row's old text is replaced by an empty string.
		StringBuilder builder = new StringBuilder();
		switch (bookClubInfo.getType()) {
		case 3://文章
			builder.append("发布了一篇文章");
			break;
		case 4://帖子
			builder.append("发布了一篇帖子");
			break;
		case 5://攻略
			builder.append("发布了一篇攻略");
			break;
		}
		holder.typeText.setText(builder.toString());
		holder.header.setTag(bookClubInfo);
		holder.name.setTag(bookClubInfo);
		holder.typeText.setTag(bookClubInfo);
		
		holder.replyCount.setText(Utils.getNewNumber(bookClubInfo.getCommentCount(), true));
		holder.replyCount.setTag(bookClubInfo);
		holder.likeCount.setText(Utils.getNewNumber(bookClubInfo.getPraiseCount(), true));
		// Any nonzero isPraise marks the like icon as selected.
		holder.likeIcon.setSelected(bookClubInfo.getIsPraise() != 0);
		holder.likeCount.setTag(bookClubInfo);
		// tag_2 keeps the raw praise count beside the formatted text, so the listener has the
		// number without parsing what is displayed.
		holder.likeCount.setTag(R.id.tag_2, bookClubInfo.getPraiseCount());
		holder.browseCount.setText(Utils.getNewNumber(bookClubInfo.getBrowseCount(), true));

		holder.replyCount.setOnClickListener(clickListener);
		holder.likeIcon.setOnClickListener(clickListener);
		holder.likeCount.setOnClickListener(clickListener);
		
		
		// The like icon and count are tagged with each other under tag_1, so a tap on either lets
		// the listener reach both views.
		holder.likeIcon.setTag(R.id.tag_1, holder.likeCount);
		holder.likeCount.setTag(R.id.tag_1, holder.likeIcon);
		
		// getTagText gives a channel title for entry types 1, 2, 3 and 5, the bar name for type 4,
		// and an empty string otherwise, which hides the tag. The background follows the entry
		// type: blue for 1, 2 and 3, orange for 5, and green for the rest, which here means type
		// 4.
		if (!StringUtil.isEmpty(getTagText(bookClubInfo))) {
			holder.from.setVisibility(View.VISIBLE);
			holder.from.setText(getTagText(bookClubInfo));
			holder.from.setTag(bookClubInfo);
			if(bookClubInfo.getType() == 3 || bookClubInfo.getType() == 1 || bookClubInfo.getType() == 2){
				holder.from.setBackgroundResource(R.drawable.corner_blue);
			}else if(bookClubInfo.getType() == 5){
				holder.from.setBackgroundResource(R.drawable.corner_orange);
			}else {
				holder.from.setBackgroundResource(R.drawable.corner_green);
			}
		}else{
			holder.from.setVisibility(View.GONE);
		}

		// Visibility is set in both directions in every branch because a recycled holder may still
		// show a previous row's cover, icons or options.
		if(type == 0){
			bindTitleAndRemark(holder,bookClubInfo);
			if(!TextUtils.isEmpty(bookClubInfo.getPic1Path())){
				holder.cover.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(bookClubInfo.getPic1Path(), holder.cover, R.drawable.default_cover750);
			}else{
				holder.cover.setVisibility(View.GONE);
			}
			
		}
		else if(type == 4)
		{
			bindTitleAndRemark(holder,bookClubInfo);
			if (bookClubInfo.getIsTop() == 1) {
				holder.topIcon.setVisibility(View.VISIBLE);
			} else {
				holder.topIcon.setVisibility(View.GONE);
			}

			if (bookClubInfo.getIsWonderful() == 1) {
				holder.wonderfulIcon.setVisibility(View.VISIBLE);
			} else {
				holder.wonderfulIcon.setVisibility(View.GONE);
			}
			// Besides type 4 posts, only entry type 5 and type 1 with card type 1 map to layout 4.
			// A type 4 post gets this layout only when imgList holds one or two images, so get(0)
			// in the else branch always has an element.
			if ((bookClubInfo.getType() == 5) || bookClubInfo.getType() == 3 || bookClubInfo.getType() == 1 ||  bookClubInfo.getType() == 2) {
				ImageManager.getInstance().dislayImage(bookClubInfo.getPic1Path(), holder.cover, R.drawable.default_digest_pic);
			} else {
				ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(bookClubInfo.getImgList().get(0)), holder.cover, R.drawable.default_digest_pic);
			}
			// desc2 exists only in this layout and is always hidden here.
			holder.desc2.setVisibility(View.GONE);
			
		}else if(type == 3){
			
			bindTitleAndRemark(holder,bookClubInfo);
			
			if (bookClubInfo.getIsTop() == 1) {
				holder.topIcon.setVisibility(View.VISIBLE);
			} else {
				holder.topIcon.setVisibility(View.GONE);
			}
			if (bookClubInfo.getIsWonderful() == 1) {
				holder.wonderfulIcon.setVisibility(View.VISIBLE);
			} else {
				holder.wonderfulIcon.setVisibility(View.GONE);
			}
			
			// Entry type 1 carries up to three fixed small-picture paths, while other entries take
			// thumbnails from imgList. A type 4 post with no images also lands in this layout, and
			// all three images are then hidden.
			if(bookClubInfo.getType() == 1){
					
					if(!TextUtils.isEmpty(bookClubInfo.getSmallPic1Path())){
						holder.image1.setVisibility(View.VISIBLE);
						// Layout params are reapplied on every bind. The first image has no left
						// margin, and the next two get the 10dp gap from sideImageParams.
						holder.image1.setLayoutParams(fullImageParams); 
						ImageManager.getInstance().dislayImage(bookClubInfo.getSmallPic1Path(), holder.image1, R.drawable.default_digest_pic);
					}else{
						holder.image1.setVisibility(View.GONE);
					}
					
					if(!TextUtils.isEmpty(bookClubInfo.getSmallPic2Path())){
						holder.image2.setVisibility(View.VISIBLE);
						holder.image2.setLayoutParams(sideImageParams); 
						ImageManager.getInstance().dislayImage(bookClubInfo.getSmallPic2Path(), holder.image2, R.drawable.default_digest_pic);
					}else{
						holder.image2.setVisibility(View.GONE);
					}
					
					if(!TextUtils.isEmpty(bookClubInfo.getSmallPic3Path())){
						holder.image3.setVisibility(View.VISIBLE);
						holder.image3.setLayoutParams(sideImageParams); 
						ImageManager.getInstance().dislayImage(bookClubInfo.getSmallPic3Path(), holder.image3, R.drawable.default_digest_pic);
					}else{
						holder.image3.setVisibility(View.GONE);
					}
			}else{
				if (bookClubInfo.getImgList().size() > 0) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image1.setLayoutParams(fullImageParams); 
					ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(bookClubInfo.getImgList().get(0)), holder.image1, R.drawable.default_digest_pic);
				} else {
					holder.image1.setVisibility(View.GONE);
				}

				if (bookClubInfo.getImgList().size() > 1) {
					holder.image2.setVisibility(View.VISIBLE);
					holder.image2.setLayoutParams(sideImageParams); 
					ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(bookClubInfo.getImgList().get(1)), holder.image2, R.drawable.default_digest_pic);
				} else {
					holder.image2.setVisibility(View.GONE);
				}

				if (bookClubInfo.getImgList().size() > 2) {
					holder.image3.setVisibility(View.VISIBLE);
					holder.image3.setLayoutParams(sideImageParams); 
					ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(bookClubInfo.getImgList().get(2)), holder.image3, R.drawable.default_digest_pic);
				} else {
					holder.image3.setVisibility(View.GONE);
				}
			}
			
		}
		else if(type == 2){
			bindTitleAndRemark(holder, bookClubInfo);
			if (bookClubInfo.getIsTop() == 1) {
				holder.topIcon.setVisibility(View.VISIBLE);
			} else {
				holder.topIcon.setVisibility(View.GONE);
			}

			if (bookClubInfo.getIsWonderful() == 1) {
				holder.wonderfulIcon.setVisibility(View.VISIBLE);
			} else {
				holder.wonderfulIcon.setVisibility(View.GONE);
			}
			
			
			VoteInfo voteInfo = bookClubInfo.getVoteInfo();
			List<VoteInfo.VoteItem>  voteItems = voteInfo.getItems();//选项
			
			
			
			// A deadline strictly after the server time means the vote is still open; equal times
			// count as ended.
			if (bookClubInfo.getDeadline() - Utils.getServerTime() > 0) {
				holder.voteState.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
				holder.voteState.setText("（进行中）");
			} else {
				holder.voteState.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
				holder.voteState.setText("（已结束）");
			}
			
			
			String vcount;
			
			// The option count comes from the entry itself, while the bars below show at most the
			// first three items of the list.
			vcount = String.format("共%d个选项", bookClubInfo.getVoteItemCount());
			holder.itemCount.setText(vcount);
			
			vcount = String.format("共%d票", voteInfo.getVoteCount());
			holder.voteCountNum.setText(vcount);
			
			// Each bar is scaled against the total vote count. With 10 votes split 5, 3 and 2, the
			// bars fill to 5/10, 3/10 and 2/10.
			if(voteItems.size() > 0){
				holder.voteText1.setVisibility(View.VISIBLE);
				
				holder.voteText1.setMax(voteInfo.getVoteCount());
				holder.voteText1.setProgress(voteItems.get(0).getVoteCount());
				holder.voteText1.setText(voteItems.get(0).getItemDesc());
			}else{
				holder.voteText1.setVisibility(View.GONE);
			}
			
			if(voteItems.size()>1){
				holder.voteText2.setVisibility(View.VISIBLE);
				
				holder.voteText2.setMax(voteInfo.getVoteCount());
				holder.voteText2.setProgress(voteItems.get(1).getVoteCount());
				holder.voteText2.setText(voteItems.get(1).getItemDesc());
			}else{
				holder.voteText2.setVisibility(View.GONE);
			}
			
			if(voteItems.size()>2){
				holder.voteText3.setVisibility(View.VISIBLE);
				
				holder.voteText3.setMax(voteInfo.getVoteCount());
				holder.voteText3.setProgress(voteItems.get(2).getVoteCount());
				holder.voteText3.setText(voteItems.get(2).getItemDesc());
			}else{
				holder.voteText3.setVisibility(View.GONE);
			}
			
		}else if(type == 1){
			bindTitleAndRemark(holder, bookClubInfo);
			
			
			if (bookClubInfo.getIsTop() == 1) {
				holder.topIcon.setVisibility(View.VISIBLE);
			} else {
				holder.topIcon.setVisibility(View.GONE);
			}

			if (bookClubInfo.getIsWonderful() == 1) {
				holder.wonderfulIcon.setVisibility(View.VISIBLE);
			} else {
				holder.wonderfulIcon.setVisibility(View.GONE);
			}
			
			VoteInfo voteInfo = bookClubInfo.getVoteInfo();
			List<VoteInfo.VoteItem>  voteItems = voteInfo.getItems();//选项
			
			if (bookClubInfo.getDeadline() - Utils.getServerTime() > 0) {
				holder.voteState.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
				holder.voteState.setText("（进行中）");
			} else {
				holder.voteState.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
				holder.voteState.setText("（已结束）");
			}
			
			String vcount;
			
			vcount = String.format("共%d个选项", bookClubInfo.getVoteItemCount());
			holder.itemCount.setText(vcount);
			
			vcount = String.format("共%d票", voteInfo.getVoteCount());
			holder.voteCountNum.setText(vcount);
			
			
			// Same scaling as the text vote, with each option also loading its image as a bar
			// thumbnail.
			if(voteItems.size() > 0){
				holder.voteImgItem1.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(0).getImageUrl()),holder.votePic1, R.drawable.default_digest_pic);
				
				holder.votePicProgress1.setMax(voteInfo.getVoteCount());
				holder.votePicProgress1.setProgress(voteItems.get(0).getVoteCount());
				holder.votePicProgress1.setText(voteItems.get(0).getItemDesc());
			}else{
				holder.voteImgItem1.setVisibility(View.GONE);
			}
			
			if(voteItems.size()>1){
				holder.voteImgItem2.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(1).getImageUrl()),holder.votePic2, R.drawable.default_digest_pic);
				
				holder.votePicProgress2.setMax(voteInfo.getVoteCount());
				holder.votePicProgress2.setProgress(voteItems.get(1).getVoteCount());
				holder.votePicProgress2.setText(voteItems.get(1).getItemDesc());
			}else{
				holder.voteImgItem2.setVisibility(View.GONE);
			}
			
			if(voteItems.size()>2){
				holder.voteImgItem3.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(2).getImageUrl()),holder.votePic3, R.drawable.default_digest_pic);
				
				holder.votePicProgress3.setMax(voteInfo.getVoteCount());
				holder.votePicProgress3.setProgress(voteItems.get(2).getVoteCount());
				holder.votePicProgress3.setText(voteItems.get(2).getItemDesc());
			}else{
				holder.voteImgItem3.setVisibility(View.GONE);
			}
			
			
		}
		else if(type == 5){
			// Read-activity rows hand all their content to ItemReadActivityView; the title, cover
			// and vote fields are not used for them.
			holder.readActivityView.showDatas(bookClubInfo.getPlanActivityInfo());
			holder.readActivityView.setMargins();
		}
		

		return convertView;
	}
	
	/**
	 * Post types 31 and 32 are votes and get the 【投票】 prefix. A vote with no title still shows the
	 * bare prefix, while a non-vote with no title hides the title view. An empty remark hides the
	 * description.
	 */
	private static void bindTitleAndRemark(ViewHolder hodler,BookClubInfo info){
		
		if(TextUtils.isEmpty(info.getTitle())){
			if(info.getPostType() == 31 || info.getPostType() == 32){
				hodler.title.setVisibility(View.VISIBLE);
				hodler.title.setText("【投票】");
			}else{
				hodler.title.setVisibility(View.GONE);
			}
		}else if(info.getPostType() == 31 || info.getPostType() == 32){
			hodler.title.setVisibility(View.VISIBLE);
			hodler.title.setText("【投票】"+info.getTitle());
		}else{
			hodler.title.setVisibility(View.VISIBLE);
			hodler.title.setText(info.getTitle());
		}
		
		
		if(TextUtils.isEmpty(info.getRemark())){
			hodler.desc.setVisibility(View.GONE);
		}else{
			hodler.desc.setVisibility(View.VISIBLE);
			hodler.desc.setText(info.getRemark());
		}
	}
	private static String getTagText(BookClubInfo bookClubInfo) {
		if (bookClubInfo.getType() == 3 || bookClubInfo.getType() == 5 || bookClubInfo.getType() == 1 ||  bookClubInfo.getType() == 2) {
			return bookClubInfo.getChannelTitle();
		} else if (bookClubInfo.getType() == 4) {
			return bookClubInfo.getBarName();
		}
		return "";
	}

	// 根据不同的情况, 设置不同的文章类型
	@Override
	public final int getViewTypeCount() {
		// Must stay one more than the largest code from getItemViewType (0 to 5), since ListView
		// uses these codes as indexes into its recycle bins.
		return 6 ;
	}

	@Override
	public final int getItemViewType(int position) {
		// Entry type 4 splits by post type: 31 goes to the picture vote (1), 32 to the text vote
		// (2) and 60 to the read activity (5). Other type 4 posts go to 3 for three or more
		// images, to 4 for one or two, and back to 3 for none. Type 5 goes to 4 and type 3 to 0.
		// Type 1 follows cardType: 3 goes to 3, 1 to 4, and 0 or 2 to 0. Any other value keeps 0.
		BookClubInfo info = (BookClubInfo) getItem(position);

		int type = 0;
		if(info.getType() == 4){
			if(info.getPostType() == 31){
				type = 1;
			}else if(info.getPostType() == 32){
				type = 2;
			}else if(info.getPostType() == 60){
				type = 5;
			}else{
				if (info.getImgList().size() >= 3) {
					type = 3;
				}else if(info.getImgList().size() < 3 && info.getImgList().size() > 0){
					type = 4;
				}else{
					type = 3;
				}
			}
		}else if(info.getType() == 5){
			type = 4;
		}else if(info.getType() == 3){
			type = 0;
		}
		else if(info.getType() == 1){
			if(info.getCardType() == 3){
				type = 3;
			}else if(info.getCardType() == 1){
				type = 4;
			}else if(info.getCardType() == 0 || info.getCardType() == 2){
				type = 0;
			}
		}
		
		
		return type;
	}

	public final int getItemLayoutId(int type) {
		// Codes 1 to 5 each have their own layout; 0 and any other value fall through to
		// item_community_bigimg.
		return type == 1 ? R.layout.community_vote_pic_item : type == 2 ? R.layout.community_vote_text_item : type == 3 ? R.layout.item_community_smallimg : type == 4 ? R.layout.item_community_leftimg : type == 5 ? R.layout.item_community_readactivity : R.layout.item_community_bigimg;
	}

	/**
	 * Holds the child views looked up once per inflated row. Which fields are set depends on the
	 * layout code, and the rest stay null.
	 */
	static final class ViewHolder {
		TextView title;
		TextView desc;
		HeaderView header;
		TextView name;
		TextView typeText;
		ImageView topIcon;
		ImageView wonderfulIcon;
		TextView from;
		TextView replyCount;
		TextView likeCount;
		TextView browseCount;
		ImageView cover;
		ImageView likeIcon;
		TextView desc2;
		ImageView image1,image2,image3;
		View voteImgItem1,voteImgItem2,voteImgItem3;
		TextView voteState;
		TextView itemCount;
		TextView voteCountNum;
		ImageView votePic1,votePic2,votePic3;
		VoteProgressView voteText1,voteText2,voteText3;
		VoteProgressView votePicProgress1,votePicProgress2,votePicProgress3;
		ItemReadActivityView readActivityView;
	}
	
}
