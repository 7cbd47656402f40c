/*
 * Shows the gift list of one paper book cart item and sends the swap or remove request the user
 * picks. The item arrives as a serializable extra, and its gift list feeds the adapter.
 * dealExchangeGiftCart is public and takes a list position, while the menu calls
 * dealRemoveGiftCart. Both requests answer through the shared handler: any success ends the
 * screen, and a failure shows a message and keeps it open.
 */
package com.dangdang.reader.shoppingcart;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.ExchangeGiftCartRequest;
import com.dangdang.reader.request.RemoveGiftCartRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shoppingcart.adapter.ShoppingCartChangeBuyAdapter;
import com.dangdang.reader.shoppingcart.domain.Gift;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;

import java.util.ArrayList;

/**
 * 换购: the gifts a paper book cart item can be swapped for (extra "data", the item). Choosing
 * one swaps it in at the server, the menu takes a chosen one off; the screen then closes with
 * RESULT_OK so the cart reloads.
 */
public class ShoppingCartChangeBuyActivity extends BaseReaderActivity {

    private PaperBookShoppingCartDomain domain;
    private ArrayList<Gift> gifts;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.shopping_cart_change_buy_activity);
        // With no item there is nothing to show; the return keeps the code below from reading a
        // null item.
        domain = (PaperBookShoppingCartDomain) getIntent().getSerializableExtra("data");
        if (domain == null) {
            finish();
            return;
        }
        // May be null; dealExchangeGiftCart checks for that before indexing.
        gifts = domain.getChangeGiftList();

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.shopping_cart_change_buy);
        findViewById(R.id.common_back).setOnClickListener(new BackClickListener(this));
        // With a gift chosen, the menu takes it off the item again.
        if (domain.getSelectedGift() != null) {
            View menuView = findViewById(R.id.common_menu_tv);
            menuView.setVisibility(View.VISIBLE);
            menuView.setOnClickListener(new GiftRemoveClickListener(this));
        }

        ShoppingCartChangeBuyAdapter adapter = new ShoppingCartChangeBuyAdapter(this, logTag);
        adapter.setData(gifts);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
    }

    /**
     * Swaps the gift at position in for the item.
     */
    public void dealExchangeGiftCart(int position) {
        // Ignores out-of-range positions, e.g. position 3 when there are three gifts.
        if (gifts == null || position < 0 || position >= gifts.size()) {
            return;
        }
        Gift gift = gifts.get(position);
        showGifLoadingByUi();
        sendRequest(new ExchangeGiftCartRequest(domain.getProductId(), gift.getPromotionId(), gift.getExchangeId(), handler));
    }

    /**
     * Takes the chosen gift off the item.
     */
    void dealRemoveGiftCart() {
        // Also guards a call made when no gift is chosen, since the menu is only shown when one
        // is.
        if (domain.getSelectedGift() == null) {
            return;
        }
        showGifLoadingByUi();
        sendRequest(new RemoveGiftCartRequest(domain.getSelectedGift().getItemGiftId(), handler));
    }

    @Override
    public void onSuccess(Message msg) {
        // One handler serves both the swap request and the remove request, so either success
        // closes the screen with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        // Uses the server's own error message when the result carries one, or else the generic
        // server error text.
        if (result != null && result.getExpCode() != null && result.getExpCode().errorMessage != null) {
            showToast(result.getExpCode().errorMessage);
        } else {
            showToast(R.string.error_server);
        }
    }

    @Override
    protected void onDestroyImpl() {
    }
}
