/*
 * Patches Robolectric's process state so that an activity group can host child activities. It
 * points ActivityThread's system context at the application, wraps the package manager's binder
 * interface in a Proxy, and registers lifecycle callbacks that copy each child's parent into its
 * shadow. Call prepareForActivityGroups after the test's application exists and before any group
 * activity is built, once in every test method.
 */
package com.dangdang.reader;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * What Robolectric, the app's host here, lacks for the main screen, which runs its tabs as
 * activities of its own (LocalActivityManager): the activity thread gets the app's context as
 * its system context, and the package manager answers the SDK-sandbox question that Android 15
 * asks when an activity is launched in place.
 */
public final class HostSupport {

	private HostSupport() {
	}

	public static void prepareForActivityGroups() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
		PackageManager pm = app.getPackageManager();
		final Object original = ReflectionHelpers.getField(pm, "mPM");
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		// Every call other than the sandbox question goes to the wrapped original. Unwrapping
		// InvocationTargetException rethrows the original's own exception, so callers see what it
		// threw.
		Object answering = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("getSdkSandboxPackageName")) {
				return "com.android.sdksandbox";
			}
			try {
				return method.invoke(original, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
		ReflectionHelpers.setField(pm, "mPM", answering);
		// One keeper per application. A second call in the same test does not add a second keeper,
		// while a new test's application gets its own.
		if (parentsKeptIn != app) {
			parentsKeptIn = app;
			app.registerActivityLifecycleCallbacks(new ParentKeeper());
		}
	}

	/** The application that keeps the parents: each test method has an application of its own. */
	private static Application parentsKeptIn;

	/**
	 * Robolectric answers an activity's getParent from its shadow, which the activity group's
	 * LocalActivityManager never sets: each activity started inside a group gets the parent it was
	 * attached to, as on a device.
	 */
	private static final class ParentKeeper implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity activity, android.os.Bundle state) {
			// mParent is the field that attach fills when LocalActivityManager starts a child;
			// top-level activities have null there and are left alone. Pre-create runs before
			// onCreate, so the parent is in place before the activity asks for it.
			Activity parent = ReflectionHelpers.getField(activity, "mParent");
			if (parent != null) {
				Shadows.shadowOf(activity).setParent(parent);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, android.os.Bundle state) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
