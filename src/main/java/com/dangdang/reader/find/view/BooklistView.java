/*
 * Renders the digest list of the community data as a list of fixed-height cards, each with a
 * cover, a title limited to two lines and a remark limited to three, plus a listener holding that
 * card's DigestEntity. Accepted data is kept in communityData. The more link is bound once in
 * onFinishInflate to a column listener on this view. Each setDatas call empties the container
 * first, so repeated calls replace the cards.
 */
package com.dangdang.reader.find.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.find.domain.CommunityBooklist;
import com.dangdang.reader.find.domain.CommunityDataData;
import com.dangdang.reader.find.domain.DigestEntity;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public class BooklistView extends LinearLayout
{
    private LinearLayout contentLayout;
    
    private TextView moreBooklistText;

    /**
     * Set only when setDatas accepts non-empty data; null before that and unchanged when later
     * data is empty.
     */
    CommunityDataData communityData;
    
    public BooklistView(Context context)
    {
        super(context);
    }

    public BooklistView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BooklistView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        moreBooklistText = (TextView) findViewById(R.id.more_booklist);
        
        moreBooklistText.setOnClickListener(new BooklistColumnClickListener(this));
    }
    
    public void setDatas(CommunityDataData datas)
    {
        // Any missing level hides the section and returns before communityData is replaced.
        if(datas == null || datas.getDigestList()==null || datas.getDigestList().size() == 0)
        {
            setVisibility(View.GONE);
            return ;
        }
        setVisibility(View.VISIBLE);
        communityData = datas;
        List<CommunityBooklist> contentList = datas.getDigestList();
        contentLayout.removeAllViews();
        
        for(int i = 0; i < contentList.size(); i++)
        {
            CommunityBooklist packInfo = contentList.get(i);
            View linearLayout = View.inflate(getContext(), R.layout.item_community_booklist_child, null);
            // Each card is 120dp tall, converted to pixels for the current density.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dip2px(getContext(), 120f));
            // The last card gets a 6dp bottom margin and the others 10dp; three cards give gaps of
            // 10, 10 and 6dp.
            if(i == (contentList.size()-1))
            {
                layoutParams.setMargins(0, 0, 0, UiUtil.dip2px(getContext(), 6f));
            }
            else
            {
                layoutParams.setMargins(0, 0, 0, UiUtil.dip2px(getContext(), 10f));
            }
            
            contentLayout.addView(linearLayout, layoutParams);
            ImageView cover = (ImageView) linearLayout.findViewById(R.id.cover);
            EllipsisTextView title = (EllipsisTextView) linearLayout.findViewById(R.id.title);
            EllipsisTextView desc1 = (EllipsisTextView) linearLayout.findViewById(R.id.desc);
            EllipsisTextView desc2 = (EllipsisTextView) linearLayout.findViewById(R.id.desc2);

            // Line limits and end ellipsis are set in code on each inflated card, so they apply
            // whatever the item layout declares.
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            desc1.setMaxLines(3);
            desc1.setEllipsize(TextUtils.TruncateAt.END);

            // Only the digest of each booklist entry is read, so getDigest must return non-null
            // for every entry.
            DigestEntity digest = packInfo.getDigest();
            ImageManager.getInstance().dislayImage(digest.getPic1Path(),
                                                   cover, R.drawable.default_cover150);
            title.setText(digest.getCardTitle());
            desc1.setText(digest.getCardRemark());
            // The second description view is hidden on every card.
            desc2.setVisibility(View.GONE);
            
            linearLayout.setOnClickListener(new DigestClickListener(this, digest));
        }
    }
}
