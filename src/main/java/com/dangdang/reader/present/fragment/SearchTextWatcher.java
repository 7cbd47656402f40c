/*
 * Filters the book picker as the user types. Each text change replaces the fragment's book list
 * with either every stored bought book or a BuyBookManager keyword search, and sets isSearchMode
 * to match. The queries run on the UI thread inside the callback, and the adapter's selections are
 * left unchanged.
 */
package com.dangdang.reader.present.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.database.BuyBookManager;

import java.util.List;

final class SearchTextWatcher implements TextWatcher {

    final BookListFragment fragment;

    SearchTextWatcher(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or empty text ends search mode, hides the clear icon and restores the full local
        // list.
        if (s == null || s.length() == 0) {
            fragment.clearSearchView.setVisibility(View.INVISIBLE);
            List<ShelfBook> bookList = BuyBookManager.getInstance(fragment.getActivity()).getAllBuyBookList();
            fragment.bookList.clear();
            fragment.isSearchMode = false;
            fragment.bookList.addAll(bookList);
            fragment.presentAdapter.notifyDataSetChanged();
        } else {
            fragment.clearSearchView.setVisibility(View.VISIBLE);

            // Reads the trimmed box text, so input of only spaces still enters search mode with an
            // empty keyword.
            String keyword = fragment.searchEditText.getText().toString().trim();
            List<ShelfBook> bookList = BuyBookManager.getInstance(fragment.getActivity()).searchBuyBookByKeyword(keyword);
            fragment.bookList.clear();
            fragment.isSearchMode = true;
            fragment.bookList.addAll(bookList);
            fragment.presentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) { }
}
