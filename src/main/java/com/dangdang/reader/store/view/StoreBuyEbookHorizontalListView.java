/*
 * Renders a list of e-books as one block in the settlement product layout: setData stores the
 * list, then initUi inflates the shared product-list layout and fills it either with one detailed
 * book or with up to four cover thumbnails. launchProductList turns the same list into Product
 * entries and opens StoreBuyProductListActivity, so setData must have supplied a non-null list
 * before it runs.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.StoreBuyProductListActivity;
import com.dangdang.reader.store.domain.Product;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.ArrayList;

public class StoreBuyEbookHorizontalListView extends LinearLayout {

    ArrayList<StoreEBook> books;
    Context context;

    // Opens the full list of the books being bought
    static void launchProductList(StoreBuyEbookHorizontalListView view) {
        // Each book maps to a Product with count 1 and type 0; the price is divided by 100, so a
        // stored 1990 becomes 19.9.
        ArrayList<Product> list = new ArrayList<>();
        for (StoreEBook book : view.books) {
            Product product = new Product();
            product.setId(book.getMediaId());
            product.setImg(book.getCoverPic());
            product.setName(book.getTitle());
            product.setPrice(book.getPrice() / 100.0F);
            product.setCount(1);
            product.setType(0);
            list.add(product);
        }
        StoreBuyProductListActivity.launch(view.context, list);
    }

    public StoreBuyEbookHorizontalListView(Context context) {
        super(context);
        this.context = context;
    }

    public StoreBuyEbookHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(ArrayList<StoreEBook> books) {
        this.books = books;
    }

    public void initUi() {
        // With no books the method returns before removeAllViews, so whatever was shown before
        // stays on screen.
        if (books == null || books.size() == 0) return;
        // Clearing first keeps repeated initUi calls from stacking copies of the layout.
        removeAllViews();
        View productListView = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_product_list, null);
        StoreEBook book;
        if (books.size() == 1) { // 一本的情况
            book = books.get(0);
            productListView.findViewById(R.id.single_product_rl).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE hides the arrow while keeping its space in the layout.
            productListView.findViewById(R.id.arrow_iv).setVisibility(View.INVISIBLE);

            ImageView coverImageView = (ImageView)productListView.findViewById(R.id.book_cover_iv);
            String coverUrl = ImageConfig.getBookCoverBySize(book.getCoverPic(), "98X140");
            ImageManager.getInstance().dislayImage(coverUrl, coverImageView, R.drawable.default_cover_small);

            TextView nameTextView = (TextView)productListView.findViewById(R.id.book_name_tv);
            nameTextView.setText(book.getTitle());

            TextView authorTextView = (TextView)productListView.findViewById(R.id.author_tv);
            // The author line disappears entirely when the pen name is null or empty.
            if (TextUtils.isEmpty(book.getAuthorPenname())) {
                authorTextView.setVisibility(View.GONE);
            } else {
                authorTextView.setVisibility(View.VISIBLE);
                authorTextView.setText(book.getAuthorPenname());
            }

            TextView priceTextView = (TextView)productListView.findViewById(R.id.price_tv);
            // The price goes through Utils.getNewNumber with false and gets the 铃铛 suffix; the
            // count line is fixed at x1, matching the count of 1 that launchProductList assigns.
            priceTextView.setText(Utils.getNewNumber(book.getPrice(), false) + "铃铛");

            TextView countTextView = (TextView)productListView.findViewById(R.id.count_tv);
            countTextView.setText("x" + 1);

            ImageView tagImageView = (ImageView)productListView.findViewById(R.id.book_tag_iv);
            tagImageView.setVisibility(View.GONE);
        } else {
            addProductThumbnails(productListView);
        }
        addView(productListView);
    }

    private void addProductThumbnails(View productListView) {
        // Reached for two or more books: the arrow and products_ll become visible, and products_ll
        // gets a BuyEbookMoreClickListener holding this view.
        productListView.findViewById(R.id.arrow_iv).setVisibility(View.VISIBLE);

        View moreView = productListView.findViewById(R.id.products_ll);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(new BuyEbookMoreClickListener(this));

        TextView countTextView = (TextView) productListView.findViewById(R.id.product_count_tv);
        // The label counts every book while the loop below draws at most maxProductThumbCount
        // covers: 6 books read 共6本 but show 4 thumbnails.
        countTextView.setText("共" + books.size() + "本");

        LinearLayout contentLayout = (LinearLayout) productListView.findViewById(R.id.products_list);
        StoreEBook book = null;
        int maxProductThumbCount = 4;
        int count = books.size();
        // Each thumbnail is a freshly inflated item view added to products_list, with its tag icon
        // hidden as in the single-book case.
        for (int i = 0; i < count; i++) {
            if (i >= maxProductThumbCount) {
                break;
            }
            book = books.get(i);
            View productView = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_product_list_item, null);
            ImageView coverImageView = (ImageView)productView.findViewById(R.id.book_cover_iv);
            String coverUrl = ImageConfig.getBookCoverBySize(book.getCoverPic(), "98X140");
            ImageManager.getInstance().dislayImage(coverUrl, coverImageView, R.drawable.default_cover_small);
            ImageView tagImageView = (ImageView)productView.findViewById(R.id.book_tag_iv);
            tagImageView.setVisibility(View.GONE);
            contentLayout.addView(productView);
        }
    }
}
