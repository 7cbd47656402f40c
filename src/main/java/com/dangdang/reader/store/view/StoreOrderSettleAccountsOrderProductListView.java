/*
 * Shows the products of one settlement order as either a single detailed row or a strip of up to
 * four cover thumbnails, and can open the full list in StoreBuyProductListActivity.
 * StoreOrderSettleAccountsOrderListView calls setData and then initUi for each order; initUi
 * caches the order's product list in products, which addProductThumbnails then reads.
 * launchProductList reads the order's list directly and needs setData to have been called with a
 * non-null order.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.StoreBuyProductListActivity;
import com.dangdang.reader.store.domain.Product;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.store.domain.SettleAccountsOrderPackageProduct;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.zframework.network.image.ImageManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StoreOrderSettleAccountsOrderProductListView extends LinearLayout {

    SettleAccountsOrder order;
    private List<SettleAccountsOrderPackageProduct> products;
    Context context;

    // Opens the full list of the order's products
    static void launchProductList(StoreOrderSettleAccountsOrderProductListView view) {
        ArrayList<Product> list = new ArrayList<>();
        for (SettleAccountsOrderPackageProduct orderProduct : view.order.getOrderProductList()) {
            Product product = new Product();
            product.setId(orderProduct.getProductId());
            product.setImg(orderProduct.getImgUrl());
            product.setName(orderProduct.getProductName());
            // The VIP price wins only when it is positive and below the sale price: sale 30 with
            // VIP 25 gives 25, while VIP 0 or 35 keeps 30.
            float price = orderProduct.getSalePrice();
            if (orderProduct.getVipPrice() > 0.0F && orderProduct.getVipPrice() < orderProduct.getSalePrice()) {
                price = orderProduct.getVipPrice();
            }
            product.setPrice(price);
            product.setCount(orderProduct.getProductCount());
            // Type starts at 0, becomes 2 for an exchange product, and medium 0 sets it to 1 last,
            // so a medium-0 exchange product ends up as 1.
            int type = 0;
            if (orderProduct.isExchangeProduct()) {
                type = 2;
            }
            if (orderProduct.getMedium() == 0) {
                type = 1;
            }
            product.setType(type);
            list.add(product);
        }
        StoreBuyProductListActivity.launch(view.context, list);
    }

    public StoreOrderSettleAccountsOrderProductListView(Context context) {
        super(context);
        this.context = context;
    }

    public StoreOrderSettleAccountsOrderProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(SettleAccountsOrder order) {
        this.order = order;
    }

    public void initUi() {
        // Nothing is drawn, and earlier children stay, when the context, the order or its product
        // list is missing or the list is empty.
        if (context == null || order == null || order.getOrderProductList() == null
                || order.getOrderProductList().size() == 0) return;
        // Cached here because addProductThumbnails reads products rather than the order.
        products = order.getOrderProductList();
        removeAllViews();
        View productListView = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_product_list, null);
        SettleAccountsOrderPackageProduct product;
        if (products.size() == 1) { // 一本的情况
            product = products.get(0);
            productListView.findViewById(R.id.arrow_iv).setVisibility(View.INVISIBLE);
            productListView.findViewById(R.id.single_product_rl).setVisibility(View.VISIBLE);

            ImageView coverImageView = (ImageView)productListView.findViewById(R.id.book_cover_iv);
            // E-book products use the book cover size 98X140 and everything else the paper-book
            // cover size 200X200; the thumbnails below pick sizes the same way.
            String coverUrl = product.isEbookProduct() ?
                    ImageConfig.getBookCoverBySize(product.getImgUrl(), "98X140")
                    : ImageConfig.getPaperBookCoverBySize(product.getImgUrl(), "200X200");
            ImageManager.getInstance().dislayImage(coverUrl, coverImageView, R.drawable.default_cover_small);

            ImageView tagImageView = (ImageView)productListView.findViewById(R.id.book_tag_iv);
            // Unlike the e-book list view, the tag is always visible: exchange products get the
            // change-buy icon and all others the paper-book tag.
            tagImageView.setVisibility(View.VISIBLE);
            if (product.isExchangeProduct()) {
                tagImageView.setImageResource(R.drawable.icon_shopping_cart_change_buy);
            } else {
                tagImageView.setImageResource(R.drawable.icon_paper_book_tag);
            }

            TextView nameTextView = (TextView)productListView.findViewById(R.id.book_name_tv);
            nameTextView.setText(product.getProductName());

            TextView authorTextView = (TextView)productListView.findViewById(R.id.author_tv);
            // The author line is always hidden for settlement products.
            authorTextView.setVisibility(View.GONE);

            TextView priceTextView = (TextView)productListView.findViewById(R.id.price_tv);
            float price = product.getSalePrice();
            if (product.getVipPrice() > 0 && product.getVipPrice() < product.getSalePrice()) {
                price = product.getVipPrice(); // 如果有会员价的话优先使用会员价
            }
            // The pattern #0.00 forces two decimals and at least one integer digit: 25 prints as
            // ￥25.00 and 0.5 as ￥0.50.
            priceTextView.setText("￥" + new DecimalFormat("#0.00").format(price));

            TextView countTextView = (TextView)productListView.findViewById(R.id.count_tv);
            // The count line shows the product's quantity, e.g. x2 for two copies.
            countTextView.setText("x" + product.getProductCount());
        } else { // 多本的情况
            addProductThumbnails(productListView);
        }
        addView(productListView);
    }

    private void addProductThumbnails(View productListView) {
        // Reached for two or more products: the arrow and products_ll become visible, and
        // products_ll gets a SettleProductClickListener holding this view.
        productListView.findViewById(R.id.arrow_iv).setVisibility(View.VISIBLE);

        View moreView = productListView.findViewById(R.id.products_ll);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(new SettleProductClickListener(this));

        TextView countTextView = (TextView) productListView.findViewById(R.id.product_count_tv);
        // The label uses 件 and counts every product while the loop draws at most four: 7 products
        // read 共7件 with 4 thumbnails.
        countTextView.setText("共" + products.size() + "件");

        LinearLayout contentLayout = (LinearLayout) productListView.findViewById(R.id.products_list);
        SettleAccountsOrderPackageProduct product = null;
        int maxProductThumbCount = 4;
        int count = products.size();
        for (int i = 0; i < count; i++) {
            if (i >= maxProductThumbCount) {
                break;
            }
            product = products.get(i);
            View productView = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_product_list_item, null);

            String coverUrl = product.isEbookProduct() ?
                    ImageConfig.getBookCoverBySize(product.getImgUrl(), "98X140")
                    : ImageConfig.getPaperBookCoverBySize(product.getImgUrl(), "200X200");
            ImageView coverImageView = (ImageView)productView.findViewById(R.id.book_cover_iv);
            ImageManager.getInstance().dislayImage(coverUrl, coverImageView, R.drawable.default_cover_small);

            // Each thumbnail's tag follows the same exchange-versus-paper-book rule as the single
            // row.
            ImageView tagImageView = (ImageView)productView.findViewById(R.id.book_tag_iv);
            tagImageView.setVisibility(View.VISIBLE);
            if (product.isExchangeProduct()) {
                tagImageView.setImageResource(R.drawable.icon_shopping_cart_change_buy);
            } else {
                tagImageView.setImageResource(R.drawable.icon_paper_book_tag);
            }

            contentLayout.addView(productView);
        }
    }

}
