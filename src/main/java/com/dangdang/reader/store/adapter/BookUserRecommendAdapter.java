/*
 * Binds a list of BookUserRecommendData items to recycled rows, each showing the recommending
 * user's avatar and name plus the recommendation text. setData only stores the list reference, so
 * the caller must trigger a refresh itself. getCount then sizes the list, and getView reads each
 * item through getItem. Each bound child view gets a fresh listener built from this adapter and
 * that row's item. The two package-private navigation methods open either the digest detail or the
 * channel detail for an item, using the context inherited from ShelfBaseAdapter.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;

/**
 * 用户推荐
 */
public final class BookUserRecommendAdapter extends ShelfBaseAdapter {
    private ArrayList<BookUserRecommendData>data;

    /**
     * 跳转到推荐内容详情
     */
    final void jumpToDigestDetail(BookUserRecommendData userRecommend) {
        // Does nothing for a null item. Otherwise it passes the digest id, the target source
        // mapped from the digest type, the icon, the channel id, an empty string and false to
        // FindPluginUtils.JumpToPluginDetail.
        if (userRecommend != null) {
            FindPluginUtils.JumpToPluginDetail(context, userRecommend.getDigestId(),
                    FindPluginUtils.getTargetSourceFromArticleSource(userRecommend.getDigestType()), userRecommend.getDigestIcon(),
                    userRecommend.getChannelId(), "", false);
        }
    }

    /**
     * 打开频道详情
     */
    final void launchChannelDetail(BookUserRecommendData userRecommend) {
        // Precondition: userRecommend must be non-null, because its channel id is read with no
        // check; the fixed string "store" is passed along with it.
        ChannelDetailActivity.launcherChannelDetailActivity(context, userRecommend.getChannelId(), "store");
    }

    public BookUserRecommendAdapter(Context context, Object obj) {
        super(context, obj);
    }

    public final void setData(ArrayList<BookUserRecommendData> data) {
        this.data = data;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a row before
        // setData supplies data.
        return data == null ? 0 : data.size();
    }

    @Override
    public final Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView) {
        BookUserRecommendViewHolder viewHolder;
        // A new row is inflated and its four child views are cached in a holder; a recycled row
        // reuses the holder stored as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_book_user_recommend_list_item, null);
            viewHolder = new BookUserRecommendViewHolder();
            viewHolder.itemRootRl = convertView.findViewById(R.id.item_root_rl);
            viewHolder.headPortraitIv = (HeaderView) convertView.findViewById(R.id.user_head_portrait_iv);
            viewHolder.userNameTv = (BarHostNameView) convertView.findViewById(R.id.user_name_tv);
            viewHolder.recommendDetailTv = (TextView) convertView.findViewById(R.id.recommend_detail_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookUserRecommendViewHolder) convertView.getTag();
        }
        final BookUserRecommendData userRecommend = (BookUserRecommendData) getItem(position);
        final UserBaseInfo userInfo = userRecommend.getUserBaseInfo();
        // Listeners are replaced on every bind so that a recycled row never acts on the item it
        // showed before.
        viewHolder.itemRootRl.setOnClickListener(new RecommendItemClickListener(this, userRecommend));
        // Both branches set visibility explicitly, because a recycled row may still carry the
        // state of an item that had no user info.
        if (userInfo == null) {
            viewHolder.headPortraitIv.setVisibility(View.GONE);
            viewHolder.userNameTv.setVisibility(View.GONE);
        } else {
            viewHolder.headPortraitIv.setVisibility(View.VISIBLE);
            viewHolder.userNameTv.setVisibility(View.VISIBLE);
            viewHolder.headPortraitIv.setHeader(userInfo);
            viewHolder.headPortraitIv.setOnClickListener(new RecommendItemDeleteListener(this, userRecommend));
            viewHolder.userNameTv.setText(userInfo);
            viewHolder.userNameTv.setOnClickListener(new RecommendItemRemoveListener(this, userRecommend));
        }
        // Null or empty content becomes "" so the replace below cannot fail on null.
        String content = TextUtils.isEmpty(userRecommend.getContent()) ? "" : userRecommend.getContent();
        // Turns each literal backslash-r-backslash-n sequence in the text into a real CR LF line
        // break, then passes the result through StringUtil.ToDBC.
        viewHolder.recommendDetailTv.setText(StringUtil.ToDBC(content.replace("\\r\\n", "\r\n")));
        viewHolder.recommendDetailTv.setOnClickListener(new RecommendItemTapListener(this, userRecommend));
        return convertView;
    }

    /**
     * Holds the child views, which are looked up only once when the row is inflated.
     */
    final class BookUserRecommendViewHolder {
        View          itemRootRl;
        HeaderView    headPortraitIv;
        BarHostNameView userNameTv;
        TextView      recommendDetailTv;
    }
}
