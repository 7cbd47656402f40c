package com.dangdang.reader.share;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.dangdang.ddsharesdk.sinaapi.WeiboShareActivity;
import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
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
 * lets it: no WeChat client, QQ reports success, Weibo opens its share screen, a chat share asks for
 * the contacts, and "other" hands the text to the system's chooser.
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
		detail.findViewById(R.id.share_ll).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		int toasts = ShadowToast.shownToastCount();
		menu.findViewById(platform).performClick();
		// a platform either opens a screen or tells its outcome in a toast
		idleUntil(20, () -> Shadows.shadowOf(detail).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return Shadows.shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void shareABookFromItsDetail() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000251:secret1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreEBookDetailActivity.class);
		intent.putExtra("sale_id", "1001");
		intent.putExtra("media_id", "1001");
		detail = Robolectric.buildActivity(StoreEBookDetailActivity.class, intent).setup().get();
		assertTrue(idleUntil(50, () -> shows(detail.getWindow().getDecorView(), "The River Town")));

		share(R.id.share_to_wx_friends);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("您还没有安装微信"));
		share(R.id.share_to_qq);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(WeiboShareActivity.class.getName(), share(R.id.share_to_sina).getComponent().getClassName());
		assertEquals(SelectContactsActivity.class.getName(), share(R.id.share_to_im).getComponent().getClassName());
		assertEquals(Intent.ACTION_CHOOSER, share(R.id.share_to_other).getAction());
	}
}
