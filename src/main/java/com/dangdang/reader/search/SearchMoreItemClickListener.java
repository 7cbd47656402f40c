/*
 * Opens the item tapped in SearchMoreActivity's result list. The destination depends on the
 * activity's searchType, and the item's data comes from the view tag R.id.tag_1. Every tap first
 * saves the current search text to history. Type 1, 4, 3 and 2 items open e-book or paper book
 * details, bar article lists, digest views and channel details. Type 100 items open a local book
 * in the reader, or download a bought book that has no book directory yet.
 */
package com.dangdang.reader.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.data.SearchHistory;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.search.domain.SearchBar;
import com.dangdang.reader.search.domain.SearchChannel;
import com.dangdang.reader.search.domain.SearchDigest;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.zframework.utils.StringUtil;

final class SearchMoreItemClickListener implements AdapterView.OnItemClickListener {
    final SearchMoreActivity activity;

    SearchMoreItemClickListener(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // History is saved before the switch, so a searchType with no case still records the text.
        SearchHistory.addHistoryList(activity.searchEdit.getText().toString());
        // Each case casts the tag to the class expected for that type, so the adapter must tag
        // views to match searchType.
        switch (activity.searchType) {
            case 1:
                SearchMedia media = (SearchMedia) view.getTag(R.id.tag_1);
                // A media with no paper book id opens the e-book detail; otherwise the paper book
                // detail opens.
                if (StringUtil.isEmpty(media.getPaperBookId())) {
                    // For medType 2 with an empty media id, the sale id is passed in both places.
                    // For example, saleId "A" with an empty mediaId sends "A" as both ids.
                    String mediaId = media.getMedType() == 2 && TextUtils.isEmpty(media.getMediaId()) ? media.getSaleId()
                            : media.getMediaId();
                    StoreEBookDetailActivity.launch(activity, media.getSaleId(), mediaId, "search");
                } else
                    StorePaperBookDetailActivity.launch(activity, media.getPaperBookId());

                break;
            case 4:
                SearchBar bar = (SearchBar) view.getTag(R.id.tag_1);
                BarArticleListActivity.launch(activity, bar.getBarId(), null, false);
                break;
            case 3:
                SearchDigest digest = (SearchDigest) view.getTag(R.id.tag_1);
                int type = digest.getDigestType();
                // Digest types 1, 2, 3 and 5 open plugin details with the codes 2000, 3000, 4000
                // and 7000, and type 4 opens the article view. Any other digest type does nothing.
                switch (type) {
                    case 1:
                        FindPluginUtils.JumpToPluginDetail(activity, StringUtil.parseLong(digest.getDigestId()), 2000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        break;
                    case 2:
                        FindPluginUtils.JumpToPluginDetail(activity, StringUtil.parseLong(digest.getDigestId()), 3000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        break;
                    case 3:
                        FindPluginUtils.JumpToPluginDetail(activity, StringUtil.parseLong(digest.getDigestId()), 4000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        break;
                    case 4:
                        ViewArticleActivity.launch(activity, digest.getDigestId(), digest.getDigestTitle(), -1, null);
                        break;
                    case 5:
                        FindPluginUtils.JumpToPluginDetail(activity, StringUtil.parseLong(digest.getDigestId()), 7000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                SearchChannel channel = (SearchChannel) view.getTag(R.id.tag_1);
                ChannelDetailActivity.launcherChannelDetailActivity(activity, channel.getChannelId(), "store");
                break;
            case 100:
                SearchMedia eleMedia = (SearchMedia) view.getTag(R.id.tag_1);
                // A media that is neither local nor bought does nothing on tap.
                if (eleMedia.isLocalBook()) {
                    ShelfBook selectedBook;
                    // The shelf book is looked up again by media id and stored back on the item
                    // before reading starts. SearchMoreActivity's class name is passed as the read
                    // source.
                    selectedBook = ShelfManager.getInstance(activity).getShelfBookFromList(eleMedia.getMediaId());
                    eleMedia.setShelfBook(selectedBook);
                    ShelfManager.getInstance(activity).startReadActivity(selectedBook, SearchMoreActivity.class.getName(), activity);
                } else if (eleMedia.isBuyBook()) {
                    ShelfBook shelfBook = eleMedia.getShelfBook();
                    // An empty book directory means the book has not been downloaded here.
                    // DownloadCompleteReceiver fills it in and flags the item local once the
                    // download succeeds.
                    if (TextUtils.isEmpty(shelfBook.getBookDir())) {
                        ImageView stateImageView = (ImageView) view.findViewById(R.id.search_media_status);
                        // Only BOOK_TYPE_NOT_NOVEL shows the downloading icon and a toast, while
                        // other types hide the status icon. Both start the download.
                        if (shelfBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL) {
                            stateImageView.setImageResource(R.drawable.search_media_downloading);
                            activity.showToast(R.string.downloadstatus_downloading);
                        } else
                            stateImageView.setVisibility(View.GONE);
                        activity.downloadEBook(shelfBook);
                    } else {
                        // A bought book that already has a directory opens straight in the reader,
                        // with the activity's readFrom as source.
                        ShelfManager.getInstance(activity).startReadActivity(shelfBook, activity.readFrom, activity);
                    }
                }
                break;
        }
    }
}
