package com.talrovik.chineseemoticons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.UnpaidBillingService;
import com.talrovik.chineseemoticons.inapputility.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric, as a phone's launcher starts it (see README). The host's part:
 * the store's billing service stand-in, the launch intent from the manifest, starting each activity
 * that the app asks for, and the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		registerBillingService(app, new UnpaidBillingService());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity front = startFromIntent(launch);
		System.out.println("Started " + front.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			front = startFromIntent(next);
		}
		System.out.println("In front: " + front.getClass().getSimpleName());
	}

	/**
	 * What a phone's system does for the store: binds its billing service for this intent.
	 */
	public static void registerBillingService(Application app, IBinder service) {
		Intent bind = new Intent(IabHelper.BILLING_SERVICE_ACTION).setPackage(IabHelper.BILLING_SERVICE_PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(IabHelper.BILLING_SERVICE_PACKAGE, service.getClass().getName()), service);
	}

	@SuppressWarnings("unchecked")
	private static Activity startFromIntent(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}
}
