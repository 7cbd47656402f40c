/*
 * Clickable span that sends a tap either to reading a shelf book or to a store detail page. The
 * commodity type and the shape of the media id decide which. Type 5 reads the book straight from
 * the shelf. Every other type first tags the purchase statistics with a "history" show type, then
 * picks the e-book or the paper-book detail screen.
 */
package com.dangdang.reader.personal.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 图书详情
 */
public final class BookDetailSpan extends StringUtil.CommonClickableSpan
{
    private String mediaId;
    private String externalId;
    private int commodityType;
    private Context context;

    public BookDetailSpan(String mediaId, String externalId, int commodityType,
            Context context)
    {
        this.mediaId = mediaId;
        this.externalId = externalId;
        this.commodityType = commodityType;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // 类型5直接打开书架中的书阅读
        if (commodityType == 5)
        {
            // Looks up the shelf entry by media id; the empty string and the context are passed on
            // to the shelf manager's read launch.
            ShelfBook shelfBookById = ShelfBookDao2.getInstance(context).getShelfBookById(mediaId);
            // The context is cast to Activity here and for the paper-book screen, so a span built
            // with a non-Activity context throws ClassCastException on tap.
            ShelfManager.getInstance(context).startReadActivity(shelfBookById, "", (Activity) context);
        }
        else
        {
            // The show type "history" and an empty type id are set before either detail screen is
            // launched.
            BuyBookStatisticsUtil.getInstance().setShowType("history");
            BuyBookStatisticsUtil.getInstance().setShowTypeId("");
            // A 10-character id starting with "19" takes the e-book path: "1900012345" opens the
            // e-book screen, while "123456" or "19001" open the paper-book screen.
            if (mediaId.length() == 10 && mediaId.startsWith("19"))
            {
                // Without an external id, the media id fills both id arguments; otherwise the
                // external id goes first and the media id second.
                if (externalId == null)
                {
                    StoreEBookDetailActivity.launch(context, mediaId, mediaId, "");
                }
                else
                {
                    StoreEBookDetailActivity.launch(context, externalId, mediaId, "");
                }
            }
            else
            {
                StorePaperBookDetailActivity.launch((Activity) context, mediaId);
            }
        }
    }
}
