/*
 * Routes taps on items of the combined search result page to the matching screen. Every tap first
 * adds the fragment's keyword to search history. The view id then picks the item kind, and the
 * view's tag carries the data object. Channel and bar rows open their lists, and digest rows open
 * a plugin detail or an article. Media rows open the reader, begin a download or open a store
 * page. The "more" control opens SearchMoreActivity for one result type.
 */
package com.dangdang.reader.search.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.data.SearchHistory;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.search.SearchMoreActivity;
import com.dangdang.reader.search.domain.SearchBar;
import com.dangdang.reader.search.domain.SearchChannel;
import com.dangdang.reader.search.domain.SearchDigest;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.zframework.utils.StringUtil;

final class SearchResultClickListener implements View.OnClickListener {
    final SearchResultFragment resultFragment;

    SearchResultClickListener(SearchResultFragment searchResultFragment) {
        this.resultFragment = searchResultFragment;
    }

    @Override
    public final void onClick(View v) {
        // History is written before the id switch, so taps that fall through to the default branch
        // still record the keyword.
        SearchHistory.addHistoryList(this.resultFragment.keyword);
        Intent intent;
        ImageView btn;
        switch (v.getId()) {
            case R.id.search_channel_and_bar_item:
                // The shared channel-and-bar row carries either a SearchChannel or a SearchBar as
                // its tag. Any other tag, including null, makes the tap do nothing.
                if (v.getTag() instanceof SearchChannel) {
                    SearchChannel SearchChannel = (SearchChannel) v.getTag();
                    ChannelDetailActivity.launcherChannelDetailActivity(this.resultFragment.getActivity(), SearchChannel.getChannelId(), "store");
                    return;
                } else if (v.getTag() instanceof SearchBar) {
                    SearchBar searchBar = (SearchBar) v.getTag();
                    BarArticleListActivity.launch(this.resultFragment.getActivity(), searchBar.getBarId(), null, false);
                    return;
                } else {
                    return;
                }
            case R.id.search_digest_item:
                // The tag is cast without a check, so a digest row must carry a SearchDigest.
                SearchDigest digest = (SearchDigest) v.getTag();
                // Digest types 1, 2, 3 and 5 all go to the plugin detail and differ only in the
                // fixed third argument. Type 4 opens an article with -1 and null. Any other type
                // is ignored.
                switch (digest.getDigestType()) {
                    case 1:
                        FindPluginUtils.JumpToPluginDetail(this.resultFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 2000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    case 2:
                        FindPluginUtils.JumpToPluginDetail(this.resultFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 3000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    case 3:
                        FindPluginUtils.JumpToPluginDetail(this.resultFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 4000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    case 4:
                        ViewArticleActivity.launch(this.resultFragment.getActivity(), digest.getDigestId(), digest.getDigestTitle(), -1, null);
                        return;
                    case 5:
                        FindPluginUtils.JumpToPluginDetail(this.resultFragment.getActivity(), StringUtil.parseLong(digest.getDigestId()), 7000, digest.getDigestPic(), digest.getSourceId(), "search", false);
                        return;
                    default:
                        return;
                }
            case R.id.search_media_item:
                // A media row must carry a SearchMedia tag.
                SearchMedia media = (SearchMedia) v.getTag();
                // The media states are tested in order: local first, then bought, then neither,
                // and the first match wins. A book marked local by the download receiver therefore
                // takes this branch on its next tap.
                if (media.isLocalBook()) {
                    // The shelf entry is looked up again by media id and stored on the media
                    // before the reader opens. The host activity's class name is passed as the
                    // source.
                    ShelfBook shelfBook = ShelfManager.getInstance(this.resultFragment.getActivity()).getShelfBookFromList(media.getMediaId());
                    media.setShelfBook(shelfBook);
                    ShelfManager.getInstance(this.resultFragment.getActivity()).startReadActivity(shelfBook, this.resultFragment.getActivity().getClass().getName(), this.resultFragment.getActivity());
                    return;
                }
                if (media.isBuyBook()) {
                    ShelfBook book = media.getShelfBook();
                    // A bought book with an empty book directory is treated as not yet on the
                    // device. Its row icon switches to downloading, a toast is shown, and the book
                    // is handed to SearchResultFragment.access$3100.
                    if (TextUtils.isEmpty(book.getBookDir())) {
                        btn = (ImageView) v.findViewById(R.id.search_media_status);
                        btn.setImageResource(R.drawable.search_media_downloading);
                        this.resultFragment.showToast(R.string.downloadstatus_downloading);
                        SearchResultFragment.access$3100(this.resultFragment, book);
                        return;
                    }
                    // A non-empty directory means the bought book opens directly, with the
                    // fragment's readFrom value as the source instead of the activity class name.
                    ShelfManager.getInstance(this.resultFragment.getActivity()).startReadActivity(book, this.resultFragment.readFrom, this.resultFragment.getActivity());
                } else if (StringUtil.isEmpty(media.getPaperBookId())) {
                    // For medType 2 with no media id, the sale id fills both id arguments. For
                    // example, saleId S with an empty mediaId launches with (S, S), while a
                    // non-empty mediaId M gives (S, M).
                    if (media.getMedType() == 2 && TextUtils.isEmpty(media.getMediaId())) {
                        StoreEBookDetailActivity.launch(this.resultFragment.getActivity(), media.getSaleId(), media.getSaleId(), "search");
                    } else {
                        StoreEBookDetailActivity.launch(this.resultFragment.getActivity(), media.getSaleId(), media.getMediaId(), "search");
                    }
                } else {
                    StorePaperBookDetailActivity.launch(this.resultFragment.getActivity(), media.getPaperBookId());
                }
                return;
            case R.id.search_result_more:
                intent = new Intent(this.resultFragment.getActivity(), SearchMoreActivity.class);
                // The more control's tag must be an Integer result type. It is forwarded with the
                // keyword and the fragment's from value.
                intent.putExtra("searchType", ((Integer) v.getTag()).intValue());
                intent.putExtra("keyword", this.resultFragment.keyword);
                intent.putExtra("from", this.resultFragment.from);
                this.resultFragment.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
