/*
 * Handles row clicks in a single-type search result list. Here the fragment's searchType picks the
 * branch instead of the view id, and each row carries its data object under the tag_1 key. The
 * hosting SearchActivity saves the keyword before anything else. Store media rows record purchase
 * statistics and open e-book or paper-book pages, while channel, digest and bar rows open their
 * screens. Type 100 rows open local or bought books in the reader, or pass them to the fragment's
 * downloadEBook.
 */
package com.dangdang.reader.search.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.search.SearchActivity;
import com.dangdang.reader.search.SearchMoreActivity;
import com.dangdang.reader.search.domain.SearchBar;
import com.dangdang.reader.search.domain.SearchChannel;
import com.dangdang.reader.search.domain.SearchDigest;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.zframework.utils.StringUtil;

final class SearchResultSubItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultSubChildFragment resultSubFragment;

    SearchResultSubItemClickListener(SearchResultSubChildFragment searchResultSubChildFragment) {
        this.resultSubFragment = searchResultSubChildFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ((SearchActivity) this.resultSubFragment.getActivity()).saveKeyWord();
        // Types 1, 5 and 6 share the store-media path, 2 expects a SearchChannel, 3 a
        // SearchDigest, 4 a SearchBar and 100 an owned SearchMedia. Any other value ends the
        // click.
        switch (this.resultSubFragment.searchType) {
            case 1:
            case 5:
            case 6:
                SearchMedia media = (SearchMedia) v.getTag(R.id.tag_1);
                // A null media tag makes the click do nothing. The channel, digest, bar and
                // type-100 branches use their tag with no null check.
                if (media != null) {
                    // An empty paper-book id selects the e-book store page, and otherwise the
                    // paper-book page opens without recording statistics.
                    if (StringUtil.isEmpty(media.getPaperBookId())) {
                        // For medType 2 with no media id, the sale id stands in for the media id.
                        // Sale id S then launches with (S, S) instead of (S, M).
                        if (media.getMedType() == 2 && TextUtils.isEmpty(media.getMediaId())) {
                            // Both e-book branches set the same four values on the shared
                            // BuyBookStatisticsUtil instance before launching: way, show type,
                            // current keyword and row position.
                            BuyBookStatisticsUtil.getInstance().setWay("search");
                            BuyBookStatisticsUtil.getInstance().setShowType("ebookSearch");
                            BuyBookStatisticsUtil.getInstance().setShowTypeId(((SearchActivity) this.resultSubFragment.getActivity()).getKeyword());
                            // The position is the raw value passed to onItemClick, which for a
                            // ListView counts any header rows.
                            BuyBookStatisticsUtil.getInstance().setRowNum(position);
                            StoreEBookDetailActivity.launch(this.resultSubFragment.getActivity(), media.getSaleId(), media.getSaleId(), "search");

                        } else {
                            BuyBookStatisticsUtil.getInstance().setWay("search");
                            BuyBookStatisticsUtil.getInstance().setShowType("ebookSearch");
                            BuyBookStatisticsUtil.getInstance().setShowTypeId(((SearchActivity) this.resultSubFragment.getActivity()).getKeyword());
                            BuyBookStatisticsUtil.getInstance().setRowNum(position);
                            StoreEBookDetailActivity.launch(this.resultSubFragment.getActivity(), media.getSaleId(), media.getMediaId(), "search");
                        }
                    } else {
                        StorePaperBookDetailActivity.launch(this.resultSubFragment.getActivity(), media.getPaperBookId());
                    }
                }
                return;
            case 2:
                SearchChannel channel = (SearchChannel) v.getTag(R.id.tag_1);
                // The channel tag is used directly, so a channel row must carry a SearchChannel
                // under tag_1.
                ChannelDetailActivity.launcherChannelDetailActivity(this.resultSubFragment.getActivity(), channel.getChannelId(), "store");
                return;
            case 3:
                SearchDigest digest = (SearchDigest) v.getTag(R.id.tag_1);
                // The digest types map the same way as on the combined result page. Types 1, 2, 3
                // and 5 go to the plugin detail with different fixed third arguments, type 4 opens
                // an article, and other types are ignored.
                switch (digest.getDigestType()) {
                    case 1:
                        FindPluginUtils.JumpToPluginDetail(this.resultSubFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 2000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    case 2:
                        FindPluginUtils.JumpToPluginDetail(this.resultSubFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 3000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    case 3:
                        FindPluginUtils.JumpToPluginDetail(this.resultSubFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 4000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    case 4:
                        ViewArticleActivity.launch(this.resultSubFragment.getActivity(), digest.getDigestId(), digest.getDigestTitle(), -1, null);
                        return;
                    case 5:
                        FindPluginUtils.JumpToPluginDetail(this.resultSubFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 7000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    default:
                        return;
                }
            case 4:
                // The bar row's tag is cast and used in one step, so it must be a SearchBar.
                BarArticleListActivity.launch(this.resultSubFragment.getActivity(),
                        ((SearchBar) v.getTag(R.id.tag_1)).getBarId(), null, false);
                return;
            case 100:
                SearchMedia searchMedia = (SearchMedia) v.getTag(R.id.tag_1);
                // Local is checked before bought. A media that is neither leaves the click with no
                // action.
                if (searchMedia.isLocalBook()) {
                    ShelfBook shelfBook = ShelfManager.getInstance(this.resultSubFragment.getActivity()).getShelfBookFromList(searchMedia.getMediaId());
                    searchMedia.setShelfBook(shelfBook);
                    // Local books name SearchMoreActivity as the reader source, while bought books
                    // use the fragment's readFrom.
                    ShelfManager.getInstance(this.resultSubFragment.getActivity()).startReadActivity(shelfBook, SearchMoreActivity.class.getName(), this.resultSubFragment.getActivity());
                } else if (searchMedia.isBuyBook()) {
                    ShelfBook book = searchMedia.getShelfBook();
                    // An empty book directory means the bought book is not yet on the device. Once
                    // the download receiver fills the directory and marks the media local, the
                    // next click takes the local branch.
                    if (TextUtils.isEmpty(book.getBookDir())) {
                        ImageView btn = (ImageView) v.findViewById(R.id.search_media_status);
                        // Only BOOK_TYPE_NOT_NOVEL books show the downloading icon and toast.
                        // Other book types just hide the status icon, and both kinds are then
                        // passed to downloadEBook.
                        if (book.getBookType() == ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL) {
                            btn.setImageResource(R.drawable.search_media_downloading);
                            this.resultSubFragment.showToast(R.string.downloadstatus_downloading);
                        } else {
                            btn.setVisibility(View.GONE);
                        }
                        this.resultSubFragment.downloadEBook(book);
                    } else {
                        // With a directory present, the bought book opens straight in the reader.
                        ShelfManager.getInstance(this.resultSubFragment.getActivity()).startReadActivity
                                (book, this.resultSubFragment.readFrom, this.resultSubFragment.getActivity());
                    }
                }
                return;
            default:
                return;
        }
    }
}
