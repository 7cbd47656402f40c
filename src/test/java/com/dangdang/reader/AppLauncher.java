package com.dangdang.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The start: runs the app under Robolectric, its host here, and prints what the screen
 * shows. Not a test (surefire's default pattern skips it); run it with
 * {@code mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}, and
 * optionally {@code -Dactivity=<class> -Dextras="key=value;key:int=1;key:bool=true"}.
 * It starts the API server stand-in on a free port and points the app's host setting at it
 * (unless -Ddangdang.host names one), starts the manifest's launcher activity (or the one
 * named), follows the activities that each one starts, and prints the visible texts and the
 * views by id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		if (System.getProperty("dangdang.host") == null) {
			TestServer.get();
		}
		HostSupport.prepareForActivityGroups();
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity");
		Intent intent = name == null || name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		putExtras(intent, System.getProperty("extras", ""));
		Activity activity = null;
		for (int hop = 0; intent != null && hop < 5; hop++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("== started " + type.getName());
			intent = null;
			// The screens work on threads too: the looper is driven for up to five seconds.
			for (int i = 0; i < 50 && intent == null; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				intent = Shadows.shadowOf(activity).getNextStartedActivity();
				if (intent == null) {
					Thread.sleep(100);
				}
			}
		}
		if (activity != null) {
			System.out.println("== screen of " + activity.getClass().getName());
			print(activity.getWindow().getDecorView(), activity.getResources(), "");
		}
	}

	private static void putExtras(Intent intent, String extras) {
		for (String pair : extras.split(";")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1);
			if (key.endsWith(":int")) {
				intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":bool")) {
				intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
	}

	private static void print(View view, Resources res, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(res.getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), res, indent + "  ");
			}
		}
	}
}
