/*
 * Drives the paper-book order screens under Robolectric, reusing EBookBuyTest's next, clickable
 * and rowShowing to build each started screen. A screen started for a result is closed with
 * returnTo, which waits for it to finish and hands its result code and intent back to the caller
 * by hand. Its result therefore has to be set before returnTo reads it. pause() spaces taps that
 * the screens would otherwise drop as following too closely. Each test logs in its own account,
 * apart from the area test, which needs no login.
 */
package com.dangdang.reader.store;

import static com.dangdang.reader.store.EBookBuyTest.clickable;
import static com.dangdang.reader.store.EBookBuyTest.next;
import static com.dangdang.reader.store.EBookBuyTest.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.shoppingcart.ShoppingCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A paper book bought at once from its detail: the settle screen, a new receiving address (its
 * province, city and district chosen on the area screen) that the settle screen then shows, a paper
 * invoice, the submitted order's pay screen, and the pay stand-in's unpaid answer.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PaperOrderTest {

	@Test
	public void aPaperBookGoesThroughAddressInvoiceAndSettleToAnUnpaidPay() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000022:secret22");
		// The detail reads its product from the product_id extra.
		Intent intent = new Intent(context, StorePaperBookDetailActivity.class).putExtra("product_id", "1001");
		Activity detail = Robolectric.buildActivity(StorePaperBookDetailActivity.class, intent).setup().get();
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(detail.getWindow().getDecorView(), "The River Town")));
		detail.findViewById(R.id.buy_ll).performClick();

		Activity settle = next(detail, StoreOrderSettleAccountsActivity.class);
		// The settle screen shows ￥3.00 for book 1001.
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(settle.getWindow().getDecorView(), "￥3.00")));
		settle.findViewById(R.id.address_rl).performClick();
		Activity addresses = next(settle, StoreChooseReceivingAddressActivity.class);
		addresses.findViewById(R.id.add_address_rl).performClick();
		Activity address = next(addresses, StoreReceivingAddressDetailActivity.class);
		((TextView) address.findViewById(R.id.consignee_et)).setText("Wang Wu");
		address.findViewById(R.id.province_rl).performClick();
		Activity area = next(address, StoreChooseAreaActivity.class);
		// Province, city and district are each waited for, tapped through their clickable
		// ancestor, and followed by idles, because each level appears only after the one before is
		// chosen.
		for (String region : new String[]{"北京", "北京市", "东城区"}) {
			assertTrue(region, Screens.idleUntil(50, () -> Screens.find(area.getWindow().getDecorView(), region) != null));
			clickable(Screens.find(area.getWindow().getDecorView(), region)).performClick();
			Screens.idle(20);
		}
		// Once the area screen has finished, its result is delivered, and the address screen's
		// province row must show the province chosen.
		returnTo(address, area);
		assertTrue(Screens.shows(address.findViewById(R.id.province_rl), "北京"));
		((TextView) address.findViewById(R.id.address_detail_et)).setText("1 Long Street");
		((TextView) address.findViewById(R.id.postcode_et)).setText("100000");
		((TextView) address.findViewById(R.id.mobile_phone_et)).setText("13900000022");
		// common_menu_tv saves the address; the address list then shows the new district.
		address.findViewById(R.id.common_menu_tv).performClick();
		returnTo(addresses, address);
		assertTrue(Screens.idleUntil(50, () -> Screens.shows(addresses.getWindow().getDecorView(), "东城区")));
		// Tapping the new address by its consignee picks it and closes the list.
		clickable(Screens.find(addresses.getWindow().getDecorView(), "Wang Wu")).performClick();
		returnTo(settle, addresses);
		assertTrue(Screens.idleUntil(50, () -> Screens.shows(settle.getWindow().getDecorView(), "免运费")));
		assertTrue(Screens.shows(settle.findViewById(R.id.address_rl), "Wang Wu"));
		// District and street are joined by two spaces in the address row.
		assertTrue(Screens.shows(settle.findViewById(R.id.address_rl), "东城区  1 Long Street"));

		settle.findViewById(R.id.invoice_rl).performClick();
		Activity invoice = next(settle, StoreChooseInvoiceTypeActivity.class);
		// The invoice choices are used only once content_layout is visible.
		assertTrue(Screens.idleUntil(50, () -> invoice.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE));
		assertTrue(ScreenSteps.tap(invoice.getWindow().getDecorView(), "纸质发票"));
		assertTrue(Screens.idleUntil(20, () -> Screens.shows(invoice.getWindow().getDecorView(), "图书")));
		// Pauses around the content tap, so neither that tap nor the save after it is ignored as
		// following too closely.
		pause();
		assertTrue(ScreenSteps.tap(invoice.getWindow().getDecorView(), "图书"));
		pause();
		invoice.findViewById(R.id.common_menu_tv).performClick();
		returnTo(settle, invoice);
		// The settle screen shows the invoice type and its content joined by a hyphen.
		assertTrue(Screens.idleUntil(50, () -> Screens.shows(settle.getWindow().getDecorView(), "纸质发票-图书")));

		settle.findViewById(R.id.submit_order_tv).performClick();
		Activity pay = next(settle, StorePaperPayActivity.class);
		assertTrue(Screens.idleUntil(50, () -> pay.findViewById(R.id.ali_pay_rl).getVisibility() == View.VISIBLE));
		// The pay screen writes the amount with one decimal, "￥3.0", unlike the settle screen's
		// "￥3.00".
		assertTrue(Screens.shows(pay.getWindow().getDecorView(), "￥3.0"));
		pay.findViewById(R.id.ali_pay_rl).performClick();
		assertTrue(Screens.idleUntil(100, () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
		// The cancelled payment leaves the pay screen open.
		assertTrue(!pay.isFinishing());
	}

	@Test
	public void theAreaScreenOffersQuartersAndClearsTheCityOfAnotherProvince() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		Activity address = Robolectric.buildActivity(StoreReceivingAddressDetailActivity.class,
				new Intent(context, StoreReceivingAddressDetailActivity.class)).setup().get();
		address.findViewById(R.id.province_rl).performClick();
		Activity area = next(address, StoreChooseAreaActivity.class);
		// A fourth level follows this district, and street_rl then shows it.
		for (String region : new String[]{"北京", "北京市", "海淀区", "中关村"}) {
			assertTrue(region, Screens.idleUntil(50, () -> Screens.find(area.getWindow().getDecorView(), region) != null));
			// The area screen must still be open before each level is tapped, so it does not
			// finish early.
			assertTrue(region, !area.isFinishing());
			clickable(Screens.find(area.getWindow().getDecorView(), region)).performClick();
			Screens.idle(20);
		}
		returnTo(address, area);
		assertTrue(Screens.shows(address.findViewById(R.id.street_rl), "中关村"));

		address.findViewById(R.id.province_rl).performClick();
		Activity other = next(address, StoreChooseAreaActivity.class);
		assertTrue(Screens.idleUntil(50, () -> Screens.find(other.getWindow().getDecorView(), "澳门") != null));
		// A single tap on 澳门 closes the area screen, and city_rl then shows 澳门 in place of the
		// city chosen before.
		clickable(Screens.find(other.getWindow().getDecorView(), "澳门")).performClick();
		returnTo(address, other);
		assertTrue(Screens.shows(address.findViewById(R.id.city_rl), "澳门"));
	}

	@Test
	public void aCountOfTenLoweredInTheCartsEditModeShowsNine() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000023:secret23");
		Activity cart = openCart(addToCart(context, "1001", "The River Town", "10"));
		ListView list = cart.findViewById(R.id.listview);
		// common_menu_tv switches the cart into edit mode, where rows show count buttons.
		cart.findViewById(R.id.common_menu_tv).performClick();
		Screens.idle(5);
		rowShowing(list, "The River Town").findViewById(R.id.reduce_btn).performClick();
		Screens.idle(5);
		// The row is found again after the idles, so the count is read from the rebound row: 10
		// lowered once gives 9.
		assertEquals("9", ((TextView) rowShowing(list, "The River Town").findViewById(R.id.count_et)).getText().toString());
	}

	@Test
	public void aCountRaisedInEditModeIsSentAfterAnotherBookIsDeleted() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000024:secret24");
		addToCart(context, "1001", "The River Town", "1");
		Activity cart = openCart(addToCart(context, "1002", "Notes on Tea", "1"));
		ListView list = cart.findViewById(R.id.listview);
		cart.findViewById(R.id.common_menu_tv).performClick();
		Screens.idle(5);
		// The River Town's count is raised from 1 to 2 in edit mode, and then Notes on Tea is
		// selected and deleted.
		rowShowing(list, "The River Town").findViewById(R.id.add_btn).performClick();
		Screens.idle(5);
		rowShowing(list, "Notes on Tea").findViewById(R.id.select_iv).performClick();
		pause();
		cart.findViewById(R.id.delete_tv).performClick();
		assertTrue(Screens.idleUntil(50, () -> !Screens.shows(list, "Notes on Tea")));
		pause();
		cart.findViewById(R.id.common_menu_tv).performClick();
		// Leaving edit mode makes the paper count read "(2)", the raised count of the remaining
		// book.
		assertTrue(Screens.idleUntil(50, () -> Screens.shows(cart.findViewById(R.id.paper_book_count_tv), "(2)")));
	}

	/** On the paper book's detail, its cart button and, in the count dialog, the count typed and confirmed; answers the detail. */
	private static Activity addToCart(Context context, String productId, String title, String count) throws Exception {
		Intent intent = new Intent(context, StorePaperBookDetailActivity.class).putExtra("product_id", productId);
		Activity detail = Robolectric.buildActivity(StorePaperBookDetailActivity.class, intent).setup().get();
		View add = detail.findViewById(R.id.add_shopping_cart_btn);
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(detail.getWindow().getDecorView(), title) && add.hasOnClickListeners()));
		add.performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((TextView) dialog.findViewById(R.id.count_et)).setText(count);
		pause();
		// The toast count is taken before confirming, so the wait needs a new toast and not an
		// earlier toast with the same text, such as one from a previous addToCart.
		int toasts = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.right_btn).performClick();
		assertTrue(Screens.idleUntil(50, () -> ShadowToast.shownToastCount() > toasts && "商品已加入购物车".equals(ShadowToast.getTextOfLatestToast())));
		return detail;
	}

	/** The cart button of the detail: the cart's paper book tab once it shows the cart. */
	private static Activity openCart(Activity detail) throws InterruptedException {
		detail.findViewById(R.id.common_menu_btn).performClick();
		Activity cart = next(detail, ShoppingCartActivity.class);
		// The cart is answered only once its paper list has rows.
		assertTrue(Screens.idleUntil(50, () -> ((ListView) cart.findViewById(R.id.listview)).getChildCount() > 0));
		return cart;
	}

	/** A user's pause between two taps (the screen ignores a tap that follows another too closely). */
	private static void pause() throws InterruptedException {
		Screens.idle(10);
	}

	/** The screen finished: its result goes back to the one that started it, as the system does. */
	private static void returnTo(Activity caller, Activity finished) throws InterruptedException {
		// The finished screen's class and the latest toast make up the failure message, which
		// tells why the screen stayed open.
		assertTrue(finished.getClass().getSimpleName() + " " + ShadowToast.getTextOfLatestToast(), Screens.idleUntil(50, finished::isFinishing));
		// The caller's request intent is taken from its shadow, and receiveResult delivers the
		// finished screen's result code and intent to the caller, as the system would on return.
		Intent request = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
		Screens.idle(30);
	}
}
