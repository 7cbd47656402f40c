/*
 * Walks the e-book store screens under Robolectric with Conscrypt turned off, each test logging in
 * its own account before opening a book's detail. A screen reached by a tap is built by next(),
 * which takes the intent the screen started, checks its class and sets that activity up. Dialogs
 * are read from ShadowDialog.getLatestDialog() and polled until they show an expected text. next,
 * clickable and rowShowing are package-visible because PaperOrderTest reuses them.
 */
package com.dangdang.reader.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.base.BaseReaderHtmlFragment;
import com.dangdang.reader.shoppingcart.ShoppingCartActivity;
import com.dangdang.reader.strategy.CreateStrategyActivity;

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
 * Buying an e-book from its detail: the pay dialog (its data from the server's https service)
 * shows the price and, with no bells in the account, offers to recharge; the recharge goes to its
 * ways to pay and its money screen, and the pay stand-in answers unpaid: the app says the payment
 * was cancelled and the book stays unbought; the dialog's other button puts it into the cart, which the detail's cart button
 * and badge then show, and a book deleted in the cart leaves the badge. The detail's paper edition row opens the paper
 * edition, which goes into the paper cart's tab and from there to its order; a book of a topic in the e-book cart shows the
 * topic's promotion, which its settling takes off and which opens the topic's page with its own books. A special-price book's
 * pay dialog offers its special price in gold bells or the full price; a free book taken is offered to a strategy from the shelf.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EBookBuyTest {

	@Test
	public void buyingFromTheDetailReachesThePayDialogAndEndsUnpaid() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000021:secret21");
		StoreEBookDetailActivity detail = openDetail();
		// a paid book's button says what it does: it buys the full book, through the pay dialog
		String buyText = context.getString(R.string.store_book_detail_download_full);
		// The bottom bar is searched for the buy text, so the assertion also checks what the paid
		// book's button says.
		assertTrue(ScreenSteps.tap(detail.findViewById(R.id.bottom_bar_ll), buyText));
		String rechargeAndBuy = context.getString(R.string.str_recharge_and_buy);
		// Waits for the pay dialog that offers recharge-and-buy, and checks that it shows 500.
		View dialog = dialogShowing(100, rechargeAndBuy);
		assertTrue(Screens.shows(dialog, "500"));
		clickable(Screens.find(dialog, rechargeAndBuy)).performClick();

		Activity money = rechargeMoney(detail);
		// The money screen reached through the first way to pay shows ￥5.00.
		assertTrue(Screens.shows(money.getWindow().getDecorView(), "￥5.00"));
		money.findViewById(R.id.recharge_money_tv).performClick();
		assertTrue(Screens.idleUntil(100, () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));

		// A detail opened afresh still offers the full-book download, so the book stayed unbought.
		StoreEBookDetailActivity again = openDetail();
		assertEquals(buyText, ((TextView) again.findViewById(R.id.buy_btn)).getText().toString());
	}

	@Test
	public void thePayDialogsAddToCartAndACartDeleteShowOnTheDetailsBadge() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000026:secret26");
		StoreEBookDetailActivity detail = openDetail();
		// its pay dialog's second button puts the one book into the cart, and the detail says so
		assertTrue(ScreenSteps.tap(detail.findViewById(R.id.bottom_bar_ll), context.getString(R.string.store_book_detail_download_full)));
		String add = context.getString(R.string.append_shopping_cart);
		// The dialog's add-to-cart label is found, and its clickable ancestor is tapped.
		clickable(Screens.find(dialogShowing(100, add), add)).performClick();
		assertTrue(Screens.idleUntil(100, () -> "商品已加入购物车".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Screens.idleUntil(50, () -> Screens.shows(detail.findViewById(R.id.shopping_cart_ll), "已加入购物车")));
		// The badge counts the one book just added.
		assertEquals("1", ((TextView) detail.findViewById(R.id.shopping_cart_count_tv)).getText().toString());

		// a second book from its detail makes two; one deleted in the cart's edit mode leaves one
		StoreEBookDetailActivity other = openDetail("1001", "The River Town");
		// On the second book's detail the cart row adds the book directly, without a pay dialog,
		// and the badge reaches 2.
		other.findViewById(R.id.shopping_cart_ll).performClick();
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(other.findViewById(R.id.shopping_cart_count_tv), "2")));
		other.findViewById(R.id.common_menu_btn).performClick();
		Activity cart = next(other, ShoppingCartActivity.class);
		View list = cart.findViewById(R.id.expandable_list);
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(cart.findViewById(R.id.ebook_count_tv), "2")
				&& Screens.shows(list, "The River Town")));
		// The cart's title bar switches it into edit mode, where rows show checkboxes.
		assertTrue(ScreenSteps.tap(cart.findViewById(R.id.title_layout), context.getString(R.string.shopping_cart_edit)));
		// The checkbox of The River Town's row is the first CheckBox under the title's
		// grandparent; the predicate accepts any checkbox.
		Screens.first((View) Screens.find(list, "The River Town").getParent().getParent(), CheckBox.class, c -> true).performClick();
		assertTrue(ScreenSteps.tap(cart.getWindow().getDecorView(), "删除"));
		// The delete confirmation is found by its text, and its "确定" button is tapped through its
		// clickable ancestor.
		clickable(Screens.first(dialogShowing(50, "确定删除"), TextView.class,
				t -> "确定".equals(t.getText().toString()))).performClick();
		assertTrue(Screens.idleUntil(100, () -> !Screens.shows(list, "The River Town")));
		StoreEBookDetailActivity third = openDetail("1005", "A Week of Soups");
		// A third detail reads the cart count anew: two books less the deleted one leaves 1.
		assertEquals("1", ((TextView) third.findViewById(R.id.shopping_cart_count_tv)).getText().toString());
	}

	@Test
	public void theDetailsPaperRowLeadsToThePaperEditionInThePaperCart() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000024:secret24");
		StoreEBookDetailActivity detail = openDetail();
		assertTrue(ScreenSteps.tap(detail.findViewById(R.id.paper_book_msg_rl), "纸书"));

		Activity paper = next(detail, StorePaperBookDetailActivity.class);
		View add = paper.findViewById(R.id.add_shopping_cart_btn);
		// The add button is tapped only once it is enabled and the title has loaded.
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(paper.getWindow().getDecorView(), "Stars Over the Desert") && add.isEnabled()));
		add.performClick();
		assertTrue(Screens.idleUntil(50, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		// a tap within half a second of the last one counts as a double tap and is dropped
		Screens.idle(6);
		assertTrue(ScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(paper.findViewById(R.id.shopping_cart_count_tv), "1")));
		paper.findViewById(R.id.common_menu_btn).performClick();

		Activity cart = next(paper, ShoppingCartActivity.class);
		View list = cart.findViewById(R.id.listview);
		assertTrue(Screens.idleUntil(100, () -> list != null && Screens.shows(list, "Stars Over the Desert")));
		// The same wait as before the dialog's confirm, so the settle tap is not dropped as a
		// double tap.
		Screens.idle(6);
		cart.findViewById(R.id.tv_settle_and_count).performClick();
		Activity settle = next(cart, StoreOrderSettleAccountsActivity.class);
		// The settle screen shows ￥5.00 for the paper edition.
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(settle.getWindow().getDecorView(), "￥5.00")));
	}

	@Test
	public void theCartsPromotionOpensItsTopicWithTheTopicsBooks() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000025:secret25");
		StoreEBookDetailActivity detail = openDetail("1001", "The River Town");
		detail.findViewById(R.id.shopping_cart_ll).performClick();
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(detail.findViewById(R.id.shopping_cart_ll), "已加入购物车")));
		detail.findViewById(R.id.common_menu_btn).performClick();

		Activity cart = next(detail, ShoppingCartActivity.class);
		View list = cart.findViewById(R.id.expandable_list);
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(list, "The River Town")));
		// Selecting everything in the cart makes the topic's promotion row show "已优惠", and tapping
		// that row opens the topic.
		cart.findViewById(R.id.cb_selectall).performClick();
		assertTrue(Screens.idleUntil(50, () -> Screens.shows(list, "已优惠")));
		assertTrue(ScreenSteps.tap(list, "已优惠"));

		Activity topic = next(cart, StoreDissertationActivity.class);
		assertTrue(Screens.shows(topic.findViewById(R.id.common_title), "Long evening reads"));
		// The topic's page is the fragment in content_fl; its web view is filled through
		// loadDataWithBaseURL, read back from the shadow.
		BaseReaderHtmlFragment page = (BaseReaderHtmlFragment) ((FragmentActivity) topic).getSupportFragmentManager()
				.findFragmentById(R.id.content_fl);
		assertTrue(Screens.idleUntil(100, () -> page.webView != null
				&& Shadows.shadowOf(page.webView).getLastLoadDataWithBaseURL() != null));
		String shown = Shadows.shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
		// The HTML is the assertion message, so a failure prints what the page got; it must list
		// the topic's book and not a book outside it.
		assertTrue(shown, shown.contains("A Week of Soups") && !shown.contains("Stars Over the Desert"));

		// back in the cart, settling asks the price less the promotion: 300 less 100
		cart.findViewById(R.id.tv_settle_and_count).performClick();
		// The settle dialog is found by "100 off" and must show 200.
		assertTrue(Screens.shows(dialogShowing(100, "100 off"), "200"));
	}

	@Test
	public void aSpecialPriceBooksPayDialogAsksItsSpecialPriceInGoldBells() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000027:secret27");
		StoreEBookDetailActivity detail = openDetail("1005", "A Week of Soups");
		assertTrue(ScreenSteps.tap(detail.findViewById(R.id.bottom_bar_ll), context.getString(R.string.store_book_detail_download_full)));
		// the promotion's pay dialog: the special price (100) to attend, or the full price (200)
		String attend = context.getString(R.string.store_choose_pay_promotion);
		String full = context.getString(R.string.store_choose_pay_full_price);
		View dialog = dialogShowing(100, attend);
		// Each option's price is shown beside its label, so the label's parent is searched.
		assertTrue(Screens.shows((View) Screens.find(dialog, attend).getParent(), "100"));
		assertTrue(Screens.shows((View) Screens.find(dialog, full).getParent(), "200"));
		// Tapping the full price and then the promotion leaves the promotion chosen.
		assertTrue(ScreenSteps.tap(dialog, full));
		assertTrue(ScreenSteps.tap(dialog, attend));
		// attending, the top-up asks the special price in gold bells
		assertTrue(ScreenSteps.tap(dialog, context.getString(R.string.str_recharge_and_buy)));
		Activity money = rechargeMoney(detail);
		// The special price gives ￥1.00 on the money screen, against ￥5.00 for the full price of
		// the book in the first test.
		assertTrue(Screens.shows(money.getWindow().getDecorView(), "￥1.00"));
	}

	@Test
	public void aFreeBookTakenIsOfferedToAStrategyFromTheShelf() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(context, "13900000028:secret28");
		assertTrue(ScreenSteps.takeFreeBook("1002"));
		Activity create = Robolectric.buildActivity(CreateStrategyActivity.class).setup().get();
		create.findViewById(R.id.add_btn).performClick();
		ScreenSteps.forgetStarted();
		// The popup opened by add_btn is read from the application's shadow, and its
		// add-from-shelf item is tapped.
		assertTrue(ScreenSteps.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				context.getString(R.string.add_book_from_shelf)));
		View shelf = ScreenSteps.started(50).getWindow().getDecorView();
		// The shelf picker must list the free book taken at the start of this test.
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(shelf, "Notes on Tea")));
	}

	private static StoreEBookDetailActivity openDetail() throws InterruptedException {
		return openDetail("1003", "Stars Over the Desert");
	}

	private static StoreEBookDetailActivity openDetail(String id, String title) throws InterruptedException {
		StoreEBookDetailActivity detail = ScreenSteps.openStoreDetail(id);
		// Polls the detail's window until the title shows, so callers get a detail whose data has
		// loaded.
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(detail.getWindow().getDecorView(), title)));
		return detail;
	}

	/** The recharge that the pay dialog started: its first way to pay (最高送) taken, its money screen. */
	private static Activity rechargeMoney(Activity detail) throws InterruptedException {
		// The ways to pay are started by the pay dialog's recharge; the row showing "最高送" is
		// tapped once the list has filled.
		Activity ways = next(detail, StoreChooseSmallBellRechargeActivity.class);
		ListView list = (ListView) ways.findViewById(R.id.recharge_type_list);
		assertTrue(Screens.idleUntil(100, () -> Screens.shows(list, "最高送")));
		View alipay = rowShowing(list, "最高送");
		// The row's position comes from getPositionForView, so the item listener gets the position
		// a real tap would give.
		list.performItemClick(alipay, list.getPositionForView(alipay), 0);
		return next(ways, StoreChooseSmallBellRechargeMoneyActivity.class);
	}

	/** The latest dialog's window, once it shows the text. */
	private static View dialogShowing(int tenths, String text) throws InterruptedException {
		// Waits until a dialog exists and its window shows the text, then answers the latest
		// dialog's window.
		assertTrue(Screens.idleUntil(tenths, () -> ShadowDialog.getLatestDialog() != null
				&& Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)));
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The activity that the screen started, started as the system would. */
	static Activity next(Activity from, Class<? extends Activity> expected) throws InterruptedException {
		// A one-element array, because the lambda may set an element but not a local variable; the
		// short circuit keeps the first intent found, so later polls take no further intent off
		// the queue.
		Intent[] started = new Intent[1];
		Screens.idleUntil(100, () -> started[0] != null || (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		// setup() runs the activity through its start-up callbacks, and the 30 idles let its first
		// loads finish before the caller looks at it.
		Activity activity = Robolectric.buildActivity(expected, started[0]).setup().get();
		Screens.idle(30);
		return activity;
	}

	/** The view or its nearest parent that takes a tap. */
	static View clickable(View view) {
		// Climbs until a clickable view is found; at the top getParent yields no view, and the
		// assertion fails.
		while (view != null && !view.isClickable()) {
			view = (View) view.getParent();
		}
		assertNotNull(view);
		return view;
	}

	static View rowShowing(ListView list, String text) {
		// Searches only the list's current child views, so the row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
