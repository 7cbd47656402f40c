/*
 * Walks the reading-plan screens in one test against TestServer. It logs in, builds MainActivity
 * and opens the personal plans screen, and each later screen is obtained with next from the one
 * whose tap opened it. Between steps it waits with idleUntil for server-fed text, and it idles
 * before taps that would come within half a second of the last one. Helpers find a book's row in
 * the plan detail by climbing from its title to the first ancestor that also shows "人在读". They
 * read the server's record of plan 301 over HTTP to confirm what the reader reported. ReadActivity
 * is reached through ScreenSteps.forgetStarted and started, not through next.
 */
package com.dangdang.reader.readerplan;

import static com.dangdang.reader.ScreenSteps.field;
import static com.dangdang.reader.ScreenSteps.find;
import static com.dangdang.reader.ScreenSteps.next;
import static com.dangdang.reader.ScreenSteps.tap;
import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.dread.ReadActivity;
import com.dangdang.reader.personal.PersonalPlanActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeMoneyActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.view.pulltozoom.PullToZoomBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A user picks an interest and a free plan and joins it (the running plan shows its days left and
 * its date bar), reads one of its two books to the end from its 阅读 (the plan hears of the reading
 * as it starts and as it is left: the book's row reads 总进度100%, the plan half read on its detail
 * and among the user's plans), finds it among their plans, quits it with a typed reason, and opens the paid
 * plan's purchase, which goes on to choosing a recharge (the user has no balance).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPlanJobTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Called before any screen is built, so the server is up when the first request is made.
		TestServer.get();
	}

	/** The stand-in's record of the logged-in user's reading of the book in plan 301, to see what the app sent it. */
	private static JSONObject serverProgress(String mediaId) {
		// The request carries the logged-in user's current token, so it returns this user's
		// progress. The plan id is fixed at 301.
		try (InputStream in = new URL(TestServer.get().url() + "/media/api2.go?action=readPlanDetail&planId=301&token="
				+ new AccountManager(RuntimeEnvironment.getApplication()).getToken()).openStream()) {
			JSONObject plan = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data")
					.getJSONObject("planDetail");
			for (int i = 0; i < plan.getJSONArray("trainingReadProgress").size(); i++) {
				// The first entry whose mediaId matches is returned.
				if (mediaId.equals(plan.getJSONArray("trainingReadProgress").getJSONObject(i).getString("mediaId"))) {
					return plan.getJSONArray("trainingReadProgress").getJSONObject(i);
				}
			}
			// A missing book and a failed read both fail the test; the message carries the whole
			// planDetail to show what came back.
			throw new AssertionError("no " + mediaId + " in " + plan);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The row of the plan detail's books that shows the title, down to its count of readers; null while none does. */
	private static View bookRow(Activity detail, String title) {
		// Climbing parents until a view also shows "人在读" gives the whole row, with its 阅读 button
		// and progress text. The result is null while the title is not shown.
		View row = find(screen(detail), title);
		while (row != null && !shows(row, "人在读")) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** The read button of the plan detail's book that shows the title; null while none shows. */
	private static View readButton(Activity detail, String title) {
		View row = bookRow(detail, title);
		// The text must equal "阅读" exactly. Callers look the button up again after each wait,
		// since the row may be rebuilt.
		return row == null ? null : Screens.first(row, TextView.class, t -> t.getText().toString().equals("阅读"));
	}

	/** A finger's tap on the screen at x, y. */
	private static void touch(View view, int x, int y) throws Exception {
		// Down and up are sent at the same point 50 ms apart. The idle afterwards lets the screen
		// react before the next step.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(10);
	}

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void joinFindQuitAndBuyPlans() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000231:secret1");
		// the main screen is up, as it is when its personal tab opens the plans
		HostSupport.prepareForActivityGroups();
		Robolectric.buildActivity(MainActivity.class).setup();

		PersonalPlanActivity plans = Robolectric.buildActivity(PersonalPlanActivity.class).setup().get();
		plans.findViewById(R.id.add_tv).performClick();
		ChooseInterestActivity interests = next(plans, ChooseInterestActivity.class);
		View tags = interests.findViewById(R.id.gridView);
		// The wait also requires a nonzero height, so the tag is laid out before tap looks for it.
		assertTrue(idleUntil(100, () -> shows(tags, "History") && find(tags, "History").getHeight() > 0));
		assertTrue(tap(tags, "History"));
		interests.findViewById(R.id.next_tv).performClick();

		ChoosePlanActivity choose = next(interests, ChoosePlanActivity.class);
		assertTrue(idleUntil(100, () -> shows(screen(choose), "Two weeks of essays") && shows(screen(choose), "Night sky month")));
		assertTrue(shows(choose.findViewById(R.id.interest_tv), "History"));
		((ViewGroup) choose.findViewById(R.id.plan_list_rl)).getChildAt(0).performClick();
		// The button reads "免费参与" only after the first plan is selected, which shows that the free
		// plan was picked.
		assertTrue(idleUntil(10, () -> shows(choose.findViewById(R.id.buy_plan_tv), "免费参与")));
		// a tap within half a second of the last one counts as a double tap and is dropped
		idle(6);
		choose.findViewById(R.id.buy_plan_tv).performClick();
		PlanDetailActivity detail = next(choose, PlanDetailActivity.class);
		assertTrue(idleUntil(50, () -> shows(screen(detail), "Two weeks of essays")));
		// the running plan: its days left, and the date bar from today
		assertTrue(idleUntil(50, () -> shows(detail.findViewById(R.id.remaining_days_tv), "还剩14天")));
		assertTrue(shows(detail.findViewById(R.id.header_boottom_root_rl), "今天"));
		// reading a book of the plan moves the plan: Notes on Tea (TXT, 2 pages), downloaded by its 阅读, then read to its end
		ListView planList = (ListView) ((PullToZoomBase) detail.findViewById(R.id.pullToZoomListView)).getPullRootView();
		// Scrolls so the book's row exists as a view; find and bookRow only see rows that are laid
		// out.
		assertTrue(scrollTo(planList, planList, "Notes on Tea"));
		idle(6);
		// The first tap downloads the book. The wait ends when 1002 is on the shelf and the button
		// can be found again.
		readButton(detail, "Notes on Tea").performClick();
		assertTrue(idleUntil(300, () -> ShelfManager.getInstance(detail).getShelfBookFromList("1002") != null
				&& readButton(detail, "Notes on Tea") != null));
		idle(6);
		// Clears the record of started screens, so started(100) returns the ReadActivity opened by
		// the next tap rather than an earlier screen.
		ScreenSteps.forgetStarted();
		readButton(detail, "Notes on Tea").performClick();
		ReadActivity reader = (ReadActivity) ScreenSteps.started(100);
		// The plan is known to have heard of the reading once the server's entry has lastSynTime.
		assertTrue(idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().length() > 0));
		// the plan hears of the reading as it starts
		assertTrue(idleUntil(100, () -> serverProgress("1002").containsKey("lastSynTime")));
		View page = screen(reader);
		// A tap near the right edge turns the page. The book has two pages, so "Chapter 2" is its
		// last page and the book is read through.
		touch(page, page.getWidth() - 10, page.getHeight() / 2);
		assertTrue(idleUntil(20, () -> reader.getReadWidget().getPageText().startsWith("Chapter 2")));
		touch(page, page.getWidth() / 2, page.getHeight() / 2);
		reader.findViewById(R.id.read_top_back).performClick();
		// and when it is left: the book read whole, half the plan
		assertTrue(idleUntil(100, () -> bookRow(detail, "Notes on Tea") != null && shows(bookRow(detail, "Notes on Tea"), "总进度100%")));
		// One book read whole gives 1.0, within 0.001.
		assertEquals(1f, serverProgress("1002").getFloatValue("totalFinishRate"), 0.001f);
		// the plan's reading activity (catalogue.json: "Essay fortnight" on plan 301)
		assertTrue(idleUntil(50, () -> planList.getCount() > 1) && scrollTo(planList, planList, "Essay fortnight"));

		// A new plans screen, so the list is loaded again from the server.
		PersonalPlanActivity mine = Robolectric.buildActivity(PersonalPlanActivity.class).setup().get();
		assertTrue(idleUntil(50, () -> shows(screen(mine), "Two weeks of essays")));
		// One of the plan's two books is read, so the plan shows 50, matched as exact text.
		assertTrue(Screens.first(screen(mine), TextView.class, t -> t.getText().toString().equals("50")) != null);

		// The menu button opens a popup window. Its content view is searched for the quit word
		// through the application shadow.
		detail.findViewById(R.id.title_layout_common_menu_btn).performClick();
		// Any activity can supply these strings; the interests screen is simply still at hand.
		String quitWord = interests.getString(R.string.rp_quit_btn);
		assertTrue(tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), quitWord));
		// The quit dialog is the latest dialog, and its decor view is searched for the reason and
		// the hint field.
		View quit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(quit, interests.getString(R.string.rp_quit_reason2)).performClick();
		field(quit, interests.getString(R.string.rp_quit_reason_hint)).setText("Moving house");
		// The same quit word confirms inside the dialog.
		assertTrue(tap(quit, quitWord));
		// The detail screen closes once the quit succeeds, and a toast confirms it.
		assertTrue(idleUntil(50, detail::isFinishing));
		assertEquals("已退出此计划", ShadowToast.getTextOfLatestToast());

		// Opens the unjoined plan 302 directly by its id, without going through the choosing
		// screens.
		UnJoinPlanDetailActivity paid = Robolectric.buildActivity(UnJoinPlanDetailActivity.class,
				new Intent().putExtra("extra_plan_id", "302")).setup().get();
		assertTrue(idleUntil(50, () -> shows(paid.findViewById(R.id.buy_plan_tv), "购买计划")));
		assertTrue(shows(screen(paid), "Night sky month"));
		// Idles so the buy tap is not dropped as following an earlier tap too closely.
		idle(10);
		paid.findViewById(R.id.buy_plan_tv).performClick();
		PlanChooseSmallBellRechargeTypeActivity recharge = next(paid, PlanChooseSmallBellRechargeTypeActivity.class);
		assertTrue(shows(screen(recharge), "选择充值方式"));
		// the paid plan's price is recharged first; the pay stand-in answers unpaid
		ListView ways = (ListView) recharge.findViewById(R.id.recharge_type_list);
		// Waits for more than two rows, then clicks position 1, passing the adapter's id for that
		// position.
		assertTrue(idleUntil(50, () -> ways.getCount() > 2));
		idle(6);
		ways.performItemClick(ways.getChildAt(1), 1, ways.getItemIdAtPosition(1));
		StoreChooseSmallBellRechargeMoneyActivity money = next(recharge, StoreChooseSmallBellRechargeMoneyActivity.class);
		idle(10);
		// The amount is tapped after an idle. The payment fails only after the app has moved from
		// recharge type to amount.
		money.findViewById(R.id.recharge_money_tv).performClick();
		// the first way is WeChat, whose stand-in has no client: nothing is paid
		assertTrue(idleUntil(100, () -> "未安装支持支付的微信".equals(ShadowToast.getTextOfLatestToast())));
	}
}
