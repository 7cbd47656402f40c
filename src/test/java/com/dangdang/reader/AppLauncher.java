/*
 * Drives the whole app inside one Robolectric test method. launch can log a user in and run the
 * launcher screen first, then starts an activity and follows the activities each one starts. It
 * then clicks the named views and prints the last screen's view tree. Login goes through register,
 * which sends the app's own requests, and then through the login screen; every wait advances the
 * main looper while real time passes for background work. System properties are the only input and
 * standard output the only result.
 */
package com.dangdang.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.login.request.RegistRequest;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.GetSmsCodeRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.command.RequestQueueManager;
import com.dangdang.zframework.plugin.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

/**
 * The start: runs the app under Robolectric, its host here, and prints what the screen
 * shows. Not a test (surefire's default pattern skips it); run it with
 * {@code mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}, and
 * optionally {@code -Dactivity=<class> -Dextras="key=value;key:int=1;key:long=1;key:bool=true"} and
 * {@code -Dclick=<view id>,<view id>} (clicked in turn on the last screen).
 * {@code -Duser=<phone>:<password>} first registers that user on the server stand-in and logs in on the app's login screen.
 * It starts the API server stand-in on a free port and points the app's host setting at it
 * (unless -Ddangdang.host names one), starts the manifest's launcher activity (or, once that has
 * done its start-up work, the one named), follows the activities that each one starts, and prints the visible texts and the
 * views by id. The JDK's TLS stands in for the host's (ConscryptMode OFF), so that the trust store
 * that TestServer sets up for the server's https is the one the app's https client uses.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		if (System.getProperty("dangdang.host") == null) {
			TestServer.get();
		}
		HostSupport.prepareForActivityGroups();
		Context context = RuntimeEnvironment.getApplication();
		// Login happens before any screen starts, so the screens shown next see the logged-in
		// account.
		if (!System.getProperty("user", "").isEmpty()) {
			logIn(context, System.getProperty("user"));
		}
		String name = System.getProperty("activity");
		if (name != null && !name.isEmpty()) {
			// Only a named activity needs the launcher screen run first, since without a name the
			// launcher screen is the one started below anyway.
			startAsTheAppStarts();
		}
		// With no name this is the manifest's launch intent; with a name it is an explicit intent
		// for that class in the app's package.
		Intent intent = name == null || name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		putExtras(intent, System.getProperty("extras", ""));
		Activity activity = null;
		// Follows at most five activities. Each is built, created, started and resumed, then idle
		// returns the intent it started, if any. The loop ends on a screen that starts nothing, or
		// after the fifth, whose own next intent is dropped.
		for (int hop = 0; intent != null && hop < 5; hop++) {
			// Throws if the started class is missing or is not an Activity subclass.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("== started " + type.getName());
			intent = idle(activity);
		}
		// An unset property splits into one empty id, which the isEmpty check skips.
		for (String id : System.getProperty("click", "").split(",")) {
			if (activity != null && !id.isEmpty()) {
				// getIdentifier returns 0 for an id name the app lacks, which normally finds no
				// view and prints "not shown".
				View view = activity.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
				System.out.println("== click #" + id + (view == null ? ": not shown" : ""));
				if (view != null) {
					view.performClick();
					// An activity started by the click is taken off the queue by idle but not
					// followed, so the printed screen stays the last one the loop reached.
					idle(activity);
				}
			}
		}
		if (activity != null) {
			System.out.println("== screen of " + activity.getClass().getName());
			print(activity.getWindow().getDecorView(), activity.getResources(), "");
		}
	}

	/**
	 * Registers the user through the app's requests (SMS code, registration), then logs in on the
	 * app's login screen: types the name and the password and taps its login button.
	 */
	public static void logIn(final Context context, String user) throws Exception {
		// The user is split at its first colon, so the password may contain colons. A user string
		// without a colon makes substring throw.
		String name = user.substring(0, user.indexOf(':'));
		String password = user.substring(user.indexOf(':') + 1);
		register(context, name, password);
		// each login gets a new token: a user who was logged in before is replaced once it changes
		String before = new AccountManager(context).getToken();
		Activity login = Robolectric.buildActivity(DangLoginActivity.class).setup().get();
		View screen = login.getWindow().getDecorView();
		ScreenSteps.field(screen, context.getString(R.string.input_name)).setText(name);
		ScreenSteps.field(screen, context.getString(R.string.input_pwd)).setText(password);
		ScreenSteps.tap(screen, context.getString(R.string.login));
		// Both parts are needed, because isLogin alone would already be true for a user who was
		// logged in before.
		Screens.idleUntil(50, () -> new AccountManager(context).isLogin() && !before.equals(new AccountManager(context).getToken()));
		System.out.println("== logged in as " + name + ": " + new AccountManager(context).isLogin());
	}

	/** Registers the user on the server through the app's requests: an SMS code, then the registration with it. */
	public static void register(Context context, String name, String password) throws Exception {
		RequestQueueManager queue = AppUtil.getInstance(context).getRequestQueueManager();
		// each request answers the handler once, whatever its outcome
		int[] answers = new int[1];
		// Returning true marks each message as handled; the count is all the handler keeps.
		Handler handler = new Handler(Looper.getMainLooper(), message -> ++answers[0] > 0);
		queue.sendRequest(new GetSmsCodeRequest(handler, name, "", GetSmsCodeRequest.VerifyType.USR_REGIST), null);
		Screens.idleUntil(50, () -> answers[0] == 1);
		queue.sendRequest(new RegistRequest(handler, name, password, TestServer.get().smsCode(name), DangdangConfig.SERVER_MEDIA_API2_URL), null);
		// The second answer means registration is done before logIn moves on to the login screen.
		Screens.idleUntil(50, () -> answers[0] == 2);
	}

	/**
	 * The app always starts at its launcher screen (GuideActivity), whose start-up work the other
	 * screens rest on (fonts, the PDF resources): it is started first and left once it has done it,
	 * when it shows its guide pages (a first start) or starts its next screen, which is not followed.
	 */
	static void startAsTheAppStarts() throws InterruptedException {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewGroup startPage = (ViewGroup) guide.findViewById(R.id.start_page);
		// Waits until the start page has children (the guide pages on a first start) or an
		// activity has been started.
		Screens.idleUntil(600, () -> startPage.getChildCount() > 0 || Shadows.shadowOf(guide).peekNextStartedActivity() != null);
		// Taking the started intent off the queue is what keeps it from being picked up later.
		Shadows.shadowOf(guide).getNextStartedActivity();
	}

	/** The screens work on threads too: drives the looper for up to five seconds, until the activity starts another. */
	private static Intent idle(Activity activity) throws InterruptedException {
		Intent intent = null;
		// Each of up to 50 rounds advances the main looper's clock by 100 ms, runs what is due,
		// then takes the next started intent off the queue.
		for (int i = 0; i < 50 && intent == null; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				// A real sleep between rounds gives the app's own threads time to post their
				// results.
				Thread.sleep(100);
			}
		}
		// Returns null when nothing was started in time, and launch then stops following screens.
		return intent;
	}

	private static void putExtras(Intent intent, String extras) {
		// An empty string and pairs without "=" are skipped. For "page:int=3" the key becomes
		// "page" with the int 3, and "on:bool=yes" gives false because parseBoolean accepts only
		// "true" in any case. A malformed number throws NumberFormatException.
		for (String pair : extras.split(";")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			// Only the key is trimmed; spaces in the value are kept.
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1);
			if (key.endsWith(":int")) {
				intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":long")) {
				intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
			} else if (key.endsWith(":bool")) {
				intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
	}

	private static void print(View view, Resources res, String indent) {
		// A GONE or INVISIBLE view is left out together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(res.getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				// An id that has no resource entry, such as one set in code, is printed as its
				// number instead.
				line.append(" #").append(view.getId());
			}
		}
		// Empty texts are left out, so only text that shows is quoted.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are printed two spaces deeper than their parent.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), res, indent + "  ");
			}
		}
	}
}
