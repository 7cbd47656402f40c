/*
 * Binds community digest entries to list rows through the two-argument getView it overrides from
 * ShelfBaseAdapter, choosing one of three row layouts per item. getItemViewType maps each digest's
 * type and card type to a layout index. getView inflates the matching layout, caches its views in
 * a holder, then fills in author, channel, counters and either a cover or three small images.
 * Every clickable view shares the one listener passed to the constructor, and the row position,
 * the entity or related views are stored as tags on those views so a click handler can tell which
 * row and which element was hit. Small-image sizes are computed once in the constructor.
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
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity.ChannelEntity;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity.DigestEntity;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public final class DigestAdapter extends ShelfBaseAdapter {
    /**
     * Caller's list, held by reference; getCount reports 0 when it is null, while the other
     * methods index it directly.
     */
    private List<DigestListEntity> digestList;
    private View.OnClickListener     clickListener;
    private LayoutInflater           inflater3;
    /**
     * Size for the first of three small images; the second and third use smallImageMarginParams,
     * which has the same size plus a left margin, giving three equal squares with two gaps.
     */
    LinearLayout.LayoutParams        smallImageParams;
    LinearLayout.LayoutParams        smallImageMarginParams;

    /**
     * Only the views used by the inflated layout type are filled in: desc2View only for type 1 and
     * the three small images only for type 2, so these stay null for other types.
     */
    private static final class DigestViewHolder {
        ImageView coverImage;
        TextView  titleView;
        TextView  descView;
        TextView  desc2View;

        HeaderView headerView;
        TextView nameView;
        TextView typeView;
        TextView fromView;

        ImageView dingIcon;
        ImageView jingIcon;
        TextView replyTextView;
        TextView likeTextView;
        ImageView likeIcon;

        TextView browseTextView;

        ImageView smallImage1;
        ImageView smallImage2;
        ImageView smallImage3;

        TextView channelOwnView;
    }

    public DigestAdapter(Context context, List<DigestListEntity> list, View.OnClickListener listener, Object obj){
        super(context, obj);
        this.digestList = list;
        this.clickListener = listener;
        this.inflater3 = LayoutInflater.from(context);

        int screenWidth = DeviceUtil.getInstance(context).getDisplayWidth();
        // Each small image is a third of the display width minus UiUtil.dip2px(context, 40); e.g.
        // 1080 with a dip2px result of 120 gives (1080 - 120) / 3 = 320.
        int smallImageSize = (screenWidth - UiUtil.dip2px(context,40))/3;
        smallImageParams = new LinearLayout.LayoutParams(smallImageSize, smallImageSize);
        smallImageMarginParams = new LinearLayout.LayoutParams(smallImageSize, smallImageSize);
        smallImageMarginParams.leftMargin = UiUtil.dip2px(context,10);
    }

    @Override
    public int getCount() {
        return digestList == null ? 0 : digestList.size();
    }

    @Override
    public Object getItem(int position) {
        return digestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with getItemViewType, which returns only 0, 1 or 2; the list recycles
        // views per type, so a convertView handed back always has the layout of the requested
        // type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Digest type 5 maps to 1 (left image) and type 3 to 0 (big image). Type 1 goes by card
        // type: 0 or 3 give 2 (small images), 1 gives 1 and 2 gives 0. Any other combination falls
        // back to 0.
        DigestEntity digestEntity = digestList.get(position).getDigest();
        if (digestEntity.getType() == 5) {
            return 1;
        } else if (digestEntity.getType() == 3) {
            return 0;
        } else if (digestEntity.getType() == 1) {
            if(digestEntity.getCardType() == 0 ||
               digestEntity.getCardType() == 3) {
                return 2;
            } else if (digestEntity.getCardType() == 1) {
            	return 1;
            } else if (digestEntity.getCardType() == 2) {
            	return 0;
            }
        }
        return 0;
    }

    @Override
    protected View getView(int position, View convertView) {
        int type = getItemViewType(position);
        DigestViewHolder holder = null;
        // View type 1 inflates item_community_leftimg and type 2 inflates item_community_smallimg;
        // anything else inflates item_community_bigimg.
        if (convertView == null) {
        	int resId;
            switch (type) {
                case 1:
                	resId = R.layout.item_community_leftimg;
                    break;
                case 2:
                	resId = R.layout.item_community_smallimg;
                    break;
                default:
                	resId = R.layout.item_community_bigimg;
                    break;
            }
            convertView = inflater3.inflate(resId, null);
            holder = new DigestViewHolder();

            holder.headerView = (HeaderView) convertView.findViewById(R.id.img);
            holder.channelOwnView = (TextView) convertView.findViewById(R.id.channel_is_own);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.typeView = (TextView)convertView.findViewById(R.id.type);
            holder.dingIcon = (ImageView)convertView.findViewById(R.id.ding);
            holder.jingIcon = (ImageView)convertView.findViewById(R.id.jing);
            holder.fromView = (TextView)convertView.findViewById(R.id.from);

            holder.coverImage = (ImageView)convertView.findViewById(R.id.cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            if (type == 1) {
                holder.descView = (TextView)convertView.findViewById(R.id.desc);
                holder.desc2View = (TextView)convertView.findViewById(R.id.desc2);
            } else {
                holder.descView = (TextView)convertView.findViewById(R.id.desc);
            }

            holder.likeTextView =  ((TextView) convertView.findViewById(R.id.article_item_like_tv));
            holder.replyTextView = ((TextView) convertView.findViewById(R.id.article_item_reply_tv));
            holder.likeIcon = ((ImageView) convertView.findViewById(R.id.article_item_like_iv));

            holder.browseTextView = ((TextView) convertView.findViewById(R.id.article_item_browse_tv));

            if (type == 2) {
                holder.smallImage1 = ((ImageView) convertView.findViewById(R.id.three_image_image1));
                holder.smallImage2 = ((ImageView) convertView.findViewById(R.id.three_image_image2));
                holder.smallImage3 = ((ImageView) convertView.findViewById(R.id.three_image_image3));
            }

            convertView.setTag(holder);
        } else {
            holder = (DigestViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind, fresh or recycled; all of them are the same
        // clickListener, which can only tell clicks apart by the view and its tags.
        holder.nameView.setOnClickListener(clickListener);
        holder.headerView.setOnClickListener(clickListener);
        holder.typeView.setOnClickListener(clickListener);
        holder.fromView.setOnClickListener(clickListener);

        DigestListEntity entity = digestList.get(position);
        ChannelEntity channelEntity = entity.getChannel();
        DigestEntity digestEntity = entity.getDigest();
        UserBaseInfo user = entity.getUser();
        if(user != null) {
	        holder.headerView.setHeader(user);
	        // The own-channel badge is read from channelEntity and is updated only when the entry
	        // has a user.
	        if(channelEntity.getIsMine() == 1){
	        	holder.channelOwnView.setVisibility(View.VISIBLE);
	        }else{
	        	holder.channelOwnView.setVisibility(View.GONE);
	        }
	        holder.nameView.setText(user.getNickName());
        }
        // This is empty for digest types other than 3 and 5, as convertEditText returns.
        holder.typeView.setText(convertEditText(entity));
        holder.fromView.setText(channelEntity.getTitle());
        
        // Type 3 digests get the blue corner background on the channel label; every other type
        // gets orange.
        if(digestEntity.getType() == 3) {
            holder.fromView.setBackgroundResource(R.drawable.corner_blue);
        } else {
            holder.fromView.setBackgroundResource(R.drawable.corner_orange);
        }

        ///set tags
        holder.headerView.setTag(position);
        // These four views carry the row position as their plain tag, rewritten on every bind so a
        // recycled row reports its current position.
        holder.nameView.setTag(position);
        holder.typeView.setTag(position);
        holder.fromView.setTag(position);

        // The ding and jing markers are hidden on every row.
        holder.dingIcon.setVisibility(View.GONE);
        holder.jingIcon.setVisibility(View.GONE);
        holder.replyTextView.setText(Utils.getNewNumber(digestEntity.getReplyCnt(), true));
        // The reply and like views carry the whole entity as their plain tag, and likeTextView
        // also keeps the current top count under tag_2.
        holder.replyTextView.setTag(entity);
        holder.browseTextView.setText(Utils.getNewNumber(digestEntity.getClickCnt(), true));
        holder.likeTextView.setText(Utils.getNewNumber(digestEntity.getTopCnt(), true));
        holder.likeIcon.setSelected(digestEntity.getIsPraise() != 0);
        holder.likeTextView.setTag(entity);
        holder.likeTextView.setTag(R.id.tag_2, digestEntity.getTopCnt());
        holder.replyTextView.setOnClickListener(clickListener);
        holder.likeIcon.setOnClickListener(clickListener);
        holder.likeTextView.setOnClickListener(clickListener);
        // The like icon and like text point at each other under tag_1, so whichever of the two is
        // clicked, a handler reading the tag can reach its partner.
        holder.likeIcon.setTag(R.id.tag_1, holder.likeTextView);
        holder.likeTextView.setTag(R.id.tag_1, holder.likeIcon);

        holder.titleView.setText(digestEntity.getCardTitle());
        holder.descView.setText(digestEntity.getCardRemark());


        /// 适配图片的设置(一张封面 + 三张小图)
        if(type == 2) {
            // Type 2 rows show up to three small images. Each one with an empty path is set to
            // GONE instead of being loaded, and its layout params are reapplied on every bind.
            String smallImagePath1 = digestEntity.getSmallPic1Path();
            holder.smallImage1.setLayoutParams(smallImageParams);
            if(!TextUtils.isEmpty(smallImagePath1)) {
                holder.smallImage1.setVisibility(View.VISIBLE);
                ImageManager.getInstance().dislayImage(smallImagePath1, holder.smallImage1, R.drawable.default_cover360);
            } else {
                holder.smallImage1.setVisibility(View.GONE);
            }

            String smallImagePath2 = digestEntity.getSmallPic2Path();
            holder.smallImage2.setLayoutParams(smallImageMarginParams);
            if(!TextUtils.isEmpty(smallImagePath2)) {
                holder.smallImage2.setVisibility(View.VISIBLE);
                ImageManager.getInstance().dislayImage(smallImagePath2, holder.smallImage2, R.drawable.default_cover360);
            } else {
                holder.smallImage2.setVisibility(View.GONE);
            }

            String smallImagePath3 = digestEntity.getSmallPic3Path();
            holder.smallImage3.setLayoutParams(smallImageMarginParams);
            if(!TextUtils.isEmpty(smallImagePath3)) {
                holder.smallImage3.setVisibility(View.VISIBLE);
                ImageManager.getInstance().dislayImage(smallImagePath3, holder.smallImage3, R.drawable.default_cover360);
            } else {
                holder.smallImage3.setVisibility(View.GONE);
            }
        } else {
            // The other view types use the single cover, which is hidden when pic1's path is empty
            // and otherwise loaded with the 750 placeholder.
            String coverPath = digestEntity.getPic1Path();
            if (!TextUtils.isEmpty(coverPath)) {
                holder.coverImage.setVisibility(View.VISIBLE);
                ImageManager.getInstance().dislayImage(coverPath, holder.coverImage, R.drawable.default_cover750);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private String convertEditText(DigestListEntity entity) {
         // Returns empty for a null entity, a null digest or any type other than 3 and 5. Type 3
         // gives the published-an-article label, and type 5 gives the published-a-guide label.
         if(entity == null) return "";
         StringBuilder sb = new StringBuilder();
         DigestEntity tempEntity = entity.getDigest();  
         if(tempEntity == null)return "";
         switch (tempEntity.getType()) {
             case 3:  
                 sb.append("发布了一篇文章");
                 break;
             case 5:  
                 sb.append("发布了一篇攻略");
                 break;  
         }  
         return sb.toString();  
     }  
}
