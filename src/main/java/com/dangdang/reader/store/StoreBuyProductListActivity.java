/*
 * Shows a read-only list of several products handed over by the caller. launch packs the list into
 * the intent under "data_list", and onCreateImpl reads it back and feeds it to a
 * ProductListAdapter behind the layout's ListView. The title bar's back button is wired to a
 * BuyProductBackListener built with this activity.
 */
package com.dangdang.reader.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.store.adapter.ProductListAdapter;
import com.dangdang.reader.store.domain.Product;

import java.util.ArrayList;

/**
 * 购买多件商品的列表
 *
 */
public class StoreBuyProductListActivity extends BaseReaderActivity {
    /**
     * Kept as a field so the adapter built in onCreateImpl receives the activity as its context.
     */
    private Context context = this;
    private ArrayList<Product> products;
    private ListView listView;
    private ProductListAdapter adapter;
    private View.OnClickListener backClickListener = new BuyProductBackListener(this);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.shopping_cart_change_buy_activity);
        // The cast is unchecked because the extra comes back as a plain Serializable. It holds
        // whatever launch stored under the same key.
        products = (ArrayList<Product>) getIntent().getSerializableExtra("data_list");
        listView = (ListView) findViewById(R.id.listview);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        TextView titleTtv = (TextView) findViewById(R.id.common_title);
        titleTtv.setText(R.string.store_buy_product_list);

        // logTag comes from the base activity, so the adapter logs under this screen's tag.
        adapter = new ProductListAdapter(context, logTag);
        adapter.setData(products);
        listView.setAdapter(adapter);

        findViewById(R.id.common_back).setOnClickListener(backClickListener);
    }

    @Override
    protected void onDestroyImpl() {
    }

    // ///////////////////////////////////////////////////////////////////////////
    // public===================================================================
    // ///////////////////////////////////////////////////////////////////////////
    public static void launch(Context context, ArrayList<Product> products) {
        // Refuses a null context and a null or empty list, so this entry point never opens the
        // screen with nothing to show.
        if (context == null || products == null || products.size() == 0) return;
        Intent intent = new Intent(context, StoreBuyProductListActivity.class);
        // ArrayList is Serializable, so the list travels through the intent as one serialized
        // extra.
        intent.putExtra("data_list", products);
        context.startActivity(intent);
    }

}
