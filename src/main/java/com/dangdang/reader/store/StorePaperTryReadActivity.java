/*
 * Shows a paper book's excerpt. launch puts the StorePaperBook into the intent, and onCreateImpl
 * reads it back. If the book is missing, the page finishes before any view is filled; otherwise it
 * sets the title, the author pen name and the excerpt rendered from HTML.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.store.domain.StorePaperBook;

/**
 * 纸书试读
 */
public class StorePaperTryReadActivity extends BaseReaderActivity {
    private StorePaperBook book;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_paper_try_read_activity);

        // The key must match the one launch writes; a missing extra ends the page before any view
        // is touched.
        book = (StorePaperBook) getIntent().getSerializableExtra("extra_paper_book");
        if (book == null) {
            finish();
            return;
        }

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.store_book_detail_try_read);
        // 返回按钮
        findViewById(R.id.common_back).setOnClickListener(backClickListener);

        ((TextView) findViewById(R.id.book_name_tv)).setText(book.getTitle());
        ((TextView) findViewById(R.id.author_tv)).setText(book.getAuthorPenname());
        ((TextView) findViewById(R.id.content_tv)).setText(Html.fromHtml(book.getExtract()));
    }

    @Override
    protected void onDestroyImpl() {
    }

    /**
     * Initialised with the other fields before onCreateImpl runs, so it is ready when attached to
     * the back button.
     */
    final View.OnClickListener backClickListener = new PaperTryReadClickListener(this);

    /**
     * Does nothing if either argument is null, and always uses startActivity rather than starting
     * for a result.
     */
    public static void launch(final Activity activity, final StorePaperBook book) {
        if (activity != null && book != null) {
            Intent intent = new Intent(activity, StorePaperTryReadActivity.class);
            intent.putExtra("extra_paper_book", book);
            activity.startActivity(intent);
        }
    }

}
