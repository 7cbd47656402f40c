/*
 * Fetches purchased-book data on a background thread and posts it to the handler passed in. Load
 * types 0 and 1 page through the bought list and send message 1, using the shelf entry for a book
 * unless one of three trial or not-full cases applies. Load type 2 fetches the category list and
 * sends message 2. Any other load type sends nothing, and an exception is only printed.
 */
package com.dangdang.reader.personal.fragment;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;

import java.util.List;

final class BoughtLoadThread extends Thread {
    final BoughtFragment fragment;
    final int loadType;
    /**
     * Passed to getBuyBookList. When it is 1, the shelf entry also takes the bought entry's
     * descriptions.
     */
    final int sortType;
    final Handler handler;

    BoughtLoadThread(BoughtFragment fragment, int loadType, int sort, Handler handler) {
        this.fragment = fragment;
        this.loadType = loadType;
        sortType = sort;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            if (loadType == 0 || loadType == 1) {
                int offset = 0;
                // A refresh starts again from 0. Otherwise loading continues after the books the
                // fragment already holds.
                if (fragment.isRefresh) {
                    offset = 0;
                } else {
                    offset = fragment.books.size();
                }
                // 每页27本，不足一页时补齐到27的整数倍
                int temp = offset % 27;
                // Example: an offset of 30 gives temp 3 and pageSize 24, so the load ends at 54.
                // An offset of 54 gives temp 0 and a full 27.
                int pageSize = temp == 0 ? 27 : 27 - temp;
                List<ShelfBook> buyBookList = BuyBookManager.getInstance(fragment.getActivity()).getBuyBookList(loadType, offset, pageSize, sortType, null);

                // 书架上已有该书时，除以下情况外都用书架上的书
                for (int i = 0; i < buyBookList.size(); i++) {
                    ShelfBook buyBook = buyBookList.get(i);
                    // A book that is not on the shelf keeps its bought entry unchanged.
                    if (ShelfManager.getInstance(fragment.getActivity()).hasBookOnShelf(buyBook.getMediaId())) {
                        ShelfBook onShelfBook = ShelfManager.getInstance(fragment.getActivity()).getShelfBookFromList(buyBook.getMediaId());
                        // The bought entry stays in any of three cases. First, the shelf copy is
                        // BOOK_TYPE_NOT_NOVEL and TRY or INNER_TRY. Second, the shelf copy is
                        // BOOK_TYPE_IS_FULL_NO while the bought one is BOOK_TYPE_IS_FULL_YES with
                        // authority type "1". Third, the same pair applies for the comics types.
                        if (!((onShelfBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL
                                && (onShelfBook.getTryOrFull() == ShelfBook.TryOrFull.TRY || onShelfBook.getTryOrFull() == ShelfBook.TryOrFull.INNER_TRY))
                                ||
                                (onShelfBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_FULL_NO && buyBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_FULL_YES
                                && "1".equals(buyBook.getAuthorityType()))
                            ||
                            (onShelfBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_NO && buyBook.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_YES
                                && "1".equals(buyBook.getAuthorityType())))) {
                            // 将buyType拷贝到书架的书
                            onShelfBook.setBuyType(buyBook.getBuyType());
                            // 替换描述信息
                            if (sortType == 1) {
                                onShelfBook.setDescs(buyBook.getDescs());
                            }
                            // The slot now holds onShelfBook, carrying the bought entry's buyType.
                            buyBookList.set(i, onShelfBook);
                        }
                    }
                }

                // This uses the handler given to the constructor, not fragment.handler, so the
                // caller chooses who receives the page.
                Message msg = handler.obtainMessage(1);
                msg.obj = buyBookList;
                handler.sendMessage(msg);
            } else if (loadType == 2) {
                // The category list skips the shelf merge and goes out as message 2.
                List<ShelfGroup> categoryList = BuyBookManager.getInstance(fragment.getActivity()).getCategoryList();
                Message msg = handler.obtainMessage(2);
                msg.obj = categoryList;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
