/*
 * Tests the notifications that DeliveryCompleted_Service posts and the driver-assigned screen.
 * Tests change request state through the backend (a status, an assigned driver), then run the
 * service by hand and read what it posted from the shadow NotificationManager. Robolectric does
 * not run a started service by itself, so dashboard() only checks that Dashboard started the
 * service, and runTheService builds and runs it.
 */
package com.zalvarel.prompto_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Backend;

public class NotificationsTest extends AppTest {

	/** Runs DeliveryCompleted_Service as Dashboard starts it, on the service's own thread. */
	void runTheService() {
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(DeliveryCompleted_Service.class, new Intent()).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// An IntentService does its work on a HandlerThread whose name starts with
			// "IntentService". Idling that looper runs the work, and settle then runs what it
			// posted to the main thread.
			if (looper.getThread().getName().startsWith("IntentService")) {
				shadowOf(looper).idle();
			}
		}
		settle();
	}

	NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Dashboard as Booking_cab's menu opens it; it schedules and starts the service. */
	Dashboard dashboard() {
		// Dashbaord is the menu id as spelled in the app's resources.
		shadowOf(home()).clickMenuItem(R.id.Dashbaord);
		Dashboard dashboard = opened(Dashboard.class);
		waitUntil(() -> dashboard.Refresh != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DeliveryCompleted_Service.class.getName(), started.getComponent().getClassName());
		return dashboard;
	}

	/** Job 19: a delivery becomes a notification that opens Notification_message; each only once. */
	@Test
	public void aDeliveryIsNotified() {
		dashboard();
		// The request is booked before the service runs, so the service finds it as delivered.
		String ref = book("Package", "0");
		backend.setStatus(ref, "Delivered");
		runTheService();
		Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
		String message = "Your request " + ref + " has been delivered.";
		assertEquals(message, shadowOf(posted).getContentText());
		// The screen is opened from the last saved intent, the one the notification's
		// PendingIntent would show.
		Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
		Notification_message screen = Robolectric.buildActivity(Notification_message.class, opens[opens.length - 1]).setup().get();
		assertEquals(message, text(screen, R.id.tvNotificationMessage));
		click(screen, R.id.btnNotificationOk);
		// OK on the message leads to Dashboard for the same customer who booked.
		assertEquals(customerId, opened(Dashboard.class).system_user_id);

		// After the posted notifications are cancelled, a second run posts nothing, so a delivery
		// is notified only once.
		notifications().cancelAll();
		runTheService();
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void anEmptyAnswerNotifiesNothing() throws IOException {
		// An empty answer must post nothing and must not fail the service.
		backendAnswers("");
		runTheService();
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	/** Job 20: a driver assigned while the dashboard is open shows the driver; OK marks it read. */
	@Test
	public void driverAssigned() {
		dashboard();
		String ref = book("Passenger", "1");
		backend.assignDriver(ref, "Dan Ruiz", "5551112222");
		runTheService();
		DriverAssignNotification_Activity driver = opened(DriverAssignNotification_Activity.class);
		assertEquals("Dan Ruiz", text(driver, R.id.mTvCapital));
		assertEquals("Your driver Dan Ruiz has been assigned to request " + ref + ".", text(driver, R.id.mTvCapital1));
		// The driver's photo is fetched on another thread, so the test polls the backend's request
		// log for its path.
		waitUntil(() -> backend.paths().contains(Backend.PHOTO_PATH + "driver" + ref + ".png"));
		assertTrue(backend.paths().contains(Backend.PHOTO_PATH + "driver" + ref + ".png"));

		// The assignment stays unread until OK is pressed.
		assertEquals(1, backend.unreadDriverNotifications(customerId));
		click(driver, R.id.btnnotifydriver_ok);
		assertEquals(0, backend.unreadDriverNotifications(customerId));
		opened(Dashboard.class);
	}

	@Test
	public void okAfterASignOutLeadsToTheLogin() {
		// After signing out, a driver screen opened from these extras leads to the login instead
		// of the dashboard.
		shadowOf(dashboard()).clickMenuItem(R.id.dSign_out);
		lastStarted();
		DriverAssignNotification_Activity driver = open(DriverAssignNotification_Activity.class, new Intent()
				.putExtra("Name", "Dan Ruiz").putExtra("Message", "assigned").putExtra("Url", "http://203.0.113.10" + Backend.PHOTO_PATH + "x.png"));
		click(driver, R.id.btnnotifydriver_ok);
		opened(Customer_login.class);
	}
}
