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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.personal.PersonalPlanActivity;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeMoneyActivity;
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

/**
 * A user picks an interest and a free plan and joins it (the running plan shows its days left and
 * its date bar), finds it among their plans, quits it with a typed reason, and opens the paid
 * plan's purchase, which goes on to choosing a recharge (the user has no balance).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPlanJobTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}


	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void joinFindQuitAndBuyPlans() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000231:secret1");

		PersonalPlanActivity plans = Robolectric.buildActivity(PersonalPlanActivity.class).setup().get();
		plans.findViewById(R.id.add_tv).performClick();
		ChooseInterestActivity interests = next(plans, ChooseInterestActivity.class);
		View tags = interests.findViewById(R.id.gridView);
		assertTrue(idleUntil(100, () -> shows(tags, "History") && find(tags, "History").getHeight() > 0));
		assertTrue(tap(tags, "History"));
		interests.findViewById(R.id.next_tv).performClick();

		ChoosePlanActivity choose = next(interests, ChoosePlanActivity.class);
		assertTrue(idleUntil(100, () -> shows(screen(choose), "Two weeks of essays") && shows(screen(choose), "Night sky month")));
		assertTrue(shows(choose.findViewById(R.id.interest_tv), "History"));
		((ViewGroup) choose.findViewById(R.id.plan_list_rl)).getChildAt(0).performClick();
		assertTrue(idleUntil(10, () -> shows(choose.findViewById(R.id.buy_plan_tv), "免费参与")));
		choose.findViewById(R.id.buy_plan_tv).performClick();
		PlanDetailActivity detail = next(choose, PlanDetailActivity.class);
		assertTrue(idleUntil(50, () -> shows(screen(detail), "Two weeks of essays")));
		// the running plan: its days left, and the date bar from today
		assertTrue(idleUntil(50, () -> shows(detail.findViewById(R.id.remaining_days_tv), "还剩14天")));
		assertTrue(shows(detail.findViewById(R.id.header_boottom_root_rl), "今天"));
		// the plan's reading activity (catalogue.json: "Essay fortnight" on plan 301)
		ListView planList = (ListView) ((PullToZoomBase) detail.findViewById(R.id.pullToZoomListView)).getPullRootView();
		assertTrue(idleUntil(50, () -> planList.getCount() > 1) && scrollTo(planList, planList, "Essay fortnight"));

		PersonalPlanActivity mine = Robolectric.buildActivity(PersonalPlanActivity.class).setup().get();
		assertTrue(idleUntil(50, () -> shows(screen(mine), "Two weeks of essays")));

		detail.findViewById(R.id.title_layout_common_menu_btn).performClick();
		String quitWord = interests.getString(R.string.rp_quit_btn);
		assertTrue(tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), quitWord));
		View quit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(quit, interests.getString(R.string.rp_quit_reason2)).performClick();
		field(quit, interests.getString(R.string.rp_quit_reason_hint)).setText("Moving house");
		assertTrue(tap(quit, quitWord));
		assertTrue(idleUntil(50, detail::isFinishing));
		assertEquals("已退出此计划", ShadowToast.getTextOfLatestToast());

		UnJoinPlanDetailActivity paid = Robolectric.buildActivity(UnJoinPlanDetailActivity.class,
				new Intent().putExtra("extra_plan_id", "302")).setup().get();
		assertTrue(idleUntil(50, () -> shows(paid.findViewById(R.id.buy_plan_tv), "购买计划")));
		assertTrue(shows(screen(paid), "Night sky month"));
		idle(10);
		paid.findViewById(R.id.buy_plan_tv).performClick();
		PlanChooseSmallBellRechargeTypeActivity recharge = next(paid, PlanChooseSmallBellRechargeTypeActivity.class);
		assertTrue(shows(screen(recharge), "选择充值方式"));
		// the paid plan's price is recharged first; the pay stand-in answers unpaid
		ListView ways = (ListView) recharge.findViewById(R.id.recharge_type_list);
		assertTrue(idleUntil(50, () -> ways.getCount() > 2));
		idle(6);
		ways.performItemClick(ways.getChildAt(1), 1, ways.getItemIdAtPosition(1));
		StoreChooseSmallBellRechargeMoneyActivity money = next(recharge, StoreChooseSmallBellRechargeMoneyActivity.class);
		idle(10);
		money.findViewById(R.id.recharge_money_tv).performClick();
		// the first way is WeChat, whose stand-in has no client: nothing is paid
		assertTrue(idleUntil(100, () -> "未安装支持支付的微信".equals(ShadowToast.getTextOfLatestToast())));
	}
}
