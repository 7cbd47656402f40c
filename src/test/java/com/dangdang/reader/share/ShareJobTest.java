package com.dangdang.reader.share;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.dangdang.ddsharesdk.sinaapi.WeiboShareActivity;
import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.im.activity.AddRosterActivity;
import com.dangdang.reader.im.activity.DDShareActivity;
import com.dangdang.reader.im.activity.NewMessageActivity;
import com.dangdang.reader.im.activity.SelectContactsActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;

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
 * From a book's detail the share menu opens, and each share goes as far as its platform's stand-in
 * lets it: no WeChat client, QQ and Qzone report success, Weibo's share screen sends the share and
 * closes, a chat share goes to the reader followed and picked on the readers screen, who then finds
 * it on the message list, the sharer among the recent contacts and, with the gender she set, among
 * the followers a new message lists, and "other" hands the text to the system's chooser, except
 * from the invite's menu, where "other" is off.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

	private StoreEBookDetailActivity detail;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	/** Opens the share menu at a user's pace, taps the platform and answers what the screen started. */
	private Intent share(int platform) throws InterruptedException {
		idle(10);
		ShadowToast.reset();
		detail.findViewById(R.id.share_ll).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		int toasts = ShadowToast.shownToastCount();
		menu.findViewById(platform).performClick();
		// a platform either opens a screen or tells its outcome in a toast
		idleUntil(20, () -> Shadows.shadowOf(detail).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return Shadows.shadowOf(detail).getNextStartedActivity();
	}

	private static boolean toasted(String text) throws InterruptedException {
		return idleUntil(50, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void shareABookFromItsDetail() throws Exception {
		String friend = "13900000252";
		Context app = RuntimeEnvironment.getApplication();
		AppLauncher.register(app, friend, "secret2");
		AppLauncher.logIn(app, "13900000251:secret1");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the sharer sets her gender on her profile, opened by her picture on the personal tab
		main.findViewById(R.id.tab_personal).performClick();
		idle(10);
		ScreenSteps.forgetStarted();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.head).performClick();
		Activity profile = ScreenSteps.started(50);
		idle(10);
		profile.findViewById(R.id.sex_layout).performClick();
		assertTrue(ScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女"));
		assertTrue(toasted(app.getString(R.string.personal_user_gender_update_success)));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Intent intent = new Intent(app, StoreEBookDetailActivity.class);
		intent.putExtra("sale_id", "1001");
		intent.putExtra("media_id", "1001");
		detail = Robolectric.buildActivity(StoreEBookDetailActivity.class, intent).setup().get();
		assertTrue(idleUntil(50, () -> shows(detail.getWindow().getDecorView(), "The River Town")));

		share(R.id.share_to_wx_friends);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("您还没有安装微信"));
		share(R.id.share_to_qq);
		assertTrue(toasted("分享成功!"));
		share(R.id.share_to_qzone);
		assertTrue(toasted("分享成功!"));
		Intent weibo = share(R.id.share_to_sina);
		assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
		Activity weiboScreen = Robolectric.buildActivity(WeiboShareActivity.class, weibo).setup().get();
		assertTrue(idleUntil(50, weiboScreen::isFinishing));
		assertTrue(toasted("分享成功!"));

		Intent im = share(R.id.share_to_im);
		assertEquals(SelectContactsActivity.class.getName(), im.getComponent().getClassName());
		Activity select = Robolectric.buildActivity(SelectContactsActivity.class, im).setup().get();
		idle(10);
		select.findViewById(R.id.activity_select_contacts_search_ll).performClick();
		AddRosterActivity readers = ScreenSteps.next(select, AddRosterActivity.class);
		assertTrue(idleUntil(50, () -> shows(screen(readers), friend)));
		idle(10);
		readers.findViewById(R.id.item_contacts_attention_ll).performClick();
		assertTrue(toasted("添加关注成功"));
		assertTrue(ScreenSteps.tap(screen(readers), friend));
		DDShareActivity card = ScreenSteps.next(readers, DDShareActivity.class);
		assertTrue(shows(screen(card), "The River Town"));
		idle(10);
		card.findViewById(R.id.activity_ddshare_send_tv).performClick();
		assertTrue(toasted("分享成功!"));
		assertTrue(idleUntil(50, readers::isFinishing));

		assertEquals(Intent.ACTION_CHOOSER, share(R.id.share_to_other).getAction());

		AppLauncher.logIn(app, friend + ":secret2");
		main.findViewById(R.id.tab_personal).performClick();
		idle(10);
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(screen(main.getLocalActivityManager().getCurrentActivity()), app.getString(R.string.home_notify_list)));
		Activity messages = ScreenSteps.started(50);
		assertTrue(idleUntil(50, () -> shows(screen(messages), "13900000251") && shows(screen(messages), "The River Town")));
		Activity recent = Robolectric.buildActivity(SelectContactsActivity.class, share(R.id.share_to_im)).setup().get();
		assertTrue(idleUntil(50, () -> shows(screen(recent), "13900000251")));
		// there a new message lists the friend's followers, the sharer with her gender
		idle(10);
		assertTrue(ScreenSteps.tap(screen(recent), app.getString(R.string.im_choose_friends)));
		Activity pick = ScreenSteps.next(recent, NewMessageActivity.class);
		assertTrue(idleUntil(50, () -> Screens.first(screen(pick), ImageView.class, v -> "性别:女".equals(v.getContentDescription())) != null));

		// the personal tab's invite word opens the invite screen, whose button, by its word, opens the share menu
		ScreenSteps.forgetStarted();
		idle(10);
		assertTrue(ScreenSteps.tap(screen(main.getLocalActivityManager().getCurrentActivity()), app.getString(R.string.invite_friends)));
		Activity invite = ScreenSteps.started(50);
		Dialog before = ShadowDialog.getLatestDialog();
		idle(10);
		assertTrue(ScreenSteps.tap(screen(invite), app.getString(R.string.invite_friends)));
		assertTrue(idleUntil(50, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.share_to_qq) != null));
		// there the "other" share shows off, and a tap on it starts nothing
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shows(menu, app.getString(R.string.share_menu_other)));
		ScreenSteps.tap(menu, app.getString(R.string.share_menu_other));
		idle(10);
		assertNull(Shadows.shadowOf(invite).getNextStartedActivity());
	}
}
