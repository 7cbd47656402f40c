/*
 * Builds SearchMedia lists from shelf books and bought books. Two paged methods map bought books
 * one to one, either filtered by keyword or not filtered. mergeMediaList combines shelf books,
 * bought books and a page of online results into one list without media ID duplicates. It stores a
 * total count in a static field that getTotalCount returns, so that value only means something
 * after a merge and is shared by all callers.
 */
package com.dangdang.reader.search.support;

import android.content.Context;

import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 由书架书和已购书生成搜索结果列表
 */
public final class SearchMediaUtil {
    /**
     * Written only by mergeMediaList; since the field is static, the last merge from any caller
     * wins.
     */
    private static int totalCount;

    /**
     * Maps one page of bought books that match the keyword, selected by startNo and pageSize, into
     * results flagged as bought. The media type is 2 for BOOK_TYPE_NOT_NOVEL and 1 for any other
     * type.
     */
    public static ArrayList<SearchMedia> searchBoughtMediaList(Context context, String keyWord,
            int startNo, int pageSize) {
        List<ShelfBook> buyBooks = BuyBookManager.getInstance(context).searchBuyBookByKeyword(
                keyWord, startNo, pageSize);
        ArrayList<SearchMedia> mediaList = new ArrayList<SearchMedia>();
        for (ShelfBook buyBook : buyBooks) {
            SearchMedia media = new SearchMedia();
            media.setMediaId(buyBook.getMediaId());
            media.setSaleId(buyBook.getSaleId());
            media.setTitle(buyBook.getTitle());
            media.setAuthor(buyBook.getAuthorPenname());
            media.setMediaPic(buyBook.getCoverPic());
            media.setShelfBook(buyBook);
            media.setIsBuyBook(true);
            media.setLastTime(buyBook.getLastTime());
            media.setDescription(buyBook.getDescs());
            if (buyBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL)
                media.setMedType(2);
            else
                media.setMedType(1);
            mediaList.add(media);
        }
        return mediaList;
    }

    /**
     * Same mapping as searchBoughtMediaList, over one page of all bought books with no keyword
     * filter.
     */
    public static ArrayList<SearchMedia> getBoughtMediaList(Context context, int startNo,
            int pageSize) {
        List<ShelfBook> buyBooks = BuyBookManager.getInstance(context).getAllBuyBookList(startNo,
                pageSize);
        ArrayList<SearchMedia> mediaList = new ArrayList<SearchMedia>();
        for (ShelfBook buyBook : buyBooks) {
            SearchMedia media = new SearchMedia();
            media.setMediaId(buyBook.getMediaId());
            media.setSaleId(buyBook.getSaleId());
            media.setTitle(buyBook.getTitle());
            media.setAuthor(buyBook.getAuthorPenname());
            media.setMediaPic(buyBook.getCoverPic());
            media.setShelfBook(buyBook);
            media.setIsBuyBook(true);
            media.setLastTime(buyBook.getLastTime());
            media.setDescription(buyBook.getDescs());
            if (buyBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL)
                media.setMedType(2);
            else
                media.setMedType(1);
            mediaList.add(media);
        }
        return mediaList;
    }

    public static ArrayList<SearchMedia> mergeMediaList(Context context, String keyWord) {
        // With no online results and a count of 0, the stored total equals the merged list's size.
        return mergeMediaList(context, keyWord, new ArrayList<SearchMedia>(), 0);
    }

    public static ArrayList<SearchMedia> mergeMediaList(Context context, String keyWord,
            List<SearchMedia> results, int searchCount) {
        // Shelf books go in first, so a bought book or online result with the same media ID merges
        // into the shelf entry.
        ArrayList<SearchMedia> mediaList = new ArrayList<SearchMedia>();

        List<ShelfBook> locBooks = ShelfManager.getInstance(context).getShelfBooksByKeyWord(keyWord);
        List<ShelfBook> buyBooks = BuyBookManager.getInstance(context).searchBuyBookByKeyword(
                keyWord);

        // 把本地书放到返回列表中
        for (ShelfBook shelfBook : locBooks) {
            // Shelf books are added without a duplicate check. Unlike the paged methods, no last
            // time, description or media type is set here.
            SearchMedia baseMedia = new SearchMedia();
            baseMedia.setMediaId(shelfBook.getMediaId());
            baseMedia.setSaleId(shelfBook.getSaleId());
            baseMedia.setTitle(shelfBook.getTitle());
            baseMedia.setAuthor(shelfBook.getAuthorPenname());
            baseMedia.setMediaPic(shelfBook.getCoverPic());
            baseMedia.setShelfBook(shelfBook);
            baseMedia.setIsLocalBook(true);
            mediaList.add(baseMedia);
        }

        // 把已购书放到返回列表中，已在列表中的书不重复存在
        if (buyBooks != null) {
            for (ShelfBook book : buyBooks) {
                // Skips bought books already present by media ID, including repeats within the
                // bought list. A bought book with an empty ID is always added, since findByMediaId
                // never matches an empty ID.
                SearchMedia searchMedia = findByMediaId(mediaList, book.getMediaId());
                if (searchMedia == null) {
                    SearchMedia baseMedia = new SearchMedia();
                    baseMedia.setMediaId(book.getMediaId());
                    baseMedia.setSaleId(book.getSaleId());
                    baseMedia.setTitle(book.getTitle());
                    baseMedia.setAuthor(book.getAuthorPenname());
                    baseMedia.setMediaPic(book.getCoverPic());
                    baseMedia.setShelfBook(book);
                    baseMedia.setIsBuyBook(true);
                    mediaList.add(baseMedia);
                }
            }
        }

        // 合并传入的搜索结果并放到返回列表中
        for (SearchMedia resultMedia : results) {
            String mediaId = resultMedia.getMediaId();
            // A result that matches an existing entry only contributes its publisher; other
            // results are appended as they are.
            SearchMedia findMedia = findByMediaId(mediaList, mediaId);
            if (findMedia != null) {
                findMedia.setPublisher(resultMedia.getPublisher());
            } else {
                mediaList.add(resultMedia);
            }
        }

        // Example: 2 shelf books, 1 new bought book and 10 results with 1 duplicate give a list of
        // 12. With searchCount 50, the total is 12 + 50 - 10 = 52.
        totalCount = mediaList.size();
        totalCount += searchCount - results.size();

        return mediaList;
    }

    /**
     * 在列表中查询指定ID的媒体信息，若存在，返回媒体对象；否则，返回null
     * 
     * @param medias
     *            被查询的数据列表
     * @param mediaId
     *            媒体编号
     * @return 找到的媒体对象；编号为空或无法找到时返回null
     */
    private static SearchMedia findByMediaId(ArrayList<SearchMedia> medias, String mediaId) {
        // An empty ID returns null at once, so callers treat it as not found and add the entry.
        if (StringUtil.isEmpty(mediaId))
            return null;
        Iterator<SearchMedia> iterator = medias.iterator();
        while (iterator.hasNext()) {
            SearchMedia searchMedia = iterator.next();
            // Skips entries with an empty ID and keeps comparing the later entries.
            if (StringUtil.isEmpty(searchMedia.getMediaId()))
                continue;
            if (searchMedia.getMediaId().equals(mediaId))
                return searchMedia;
        }
        return null;
    }

    public static int getTotalCount() {
        return totalCount;
    }

}
