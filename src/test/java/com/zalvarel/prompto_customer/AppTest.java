package com.zalvarel.prompto_customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Starts the backend stand-in for each test and drives the screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Backend backend;
	HttpServer other;
	String customerId;
	final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void startBackend() throws IOException {
		backend = Backend.start().useAsProxy();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void stopBackend() {
		executor.shutdownNow();
		backend.stop();
		if (other != null) {
			other.stop(0);
		}
	}

	/** Points the app at another server, one that answers every request with this body: a backend gone wrong. */
	void backendAnswers(String body) throws IOException {
		if (other != null) {
			other.stop(0);
		}
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
		System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
	}

	/** Runs what the screens started: their requests, then what they do with the answers. */
	void settle() {
		for (int i = 0; i < 4; i++) {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for what another thread does (a timer's first poll, a filter), running what it posts. */
	void waitUntil(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			settle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		settle();
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	void returnResult(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen started last, opened as Android would open it. */
	<T extends Activity> T opened(Class<T> type) {
		Intent intent = lastStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return screen;
	}

	Intent lastStarted() {
		Intent last = null;
		for (Intent next; (next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent.setClassName("com.zalvarel.prompto_customer", type.getName())).setup().get();
		settle();
		return screen;
	}

	static String find(String pattern, String text) {
		Matcher m = Pattern.compile(pattern).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/** Fills in Register_User and presses its button; returns the screen. */
	Register_User submitSignUp(String email, String phone) {
		Register_User register = open(Register_User.class, new Intent());
		type(register, R.id.editTextname, "Ann");
		type(register, R.id.editTextlname, "Lee");
		type(register, R.id.editTextphone, phone);
		type(register, R.id.editTextemail_id, email);
		click(register, R.id.newregistrationbtn);
		return register;
	}

	/** Signs up on Register_User; returns One_time_password as sign-up opens it. */
	One_time_password signUp(String email, String phone) {
		submitSignUp(email, phone);
		return opened(One_time_password.class);
	}

	/** A customer with a verified mobile number; returns the password that sign-up mailed. */
	String customer(String email, String phone) {
		One_time_password otp = signUp(email, phone);
		type(otp, R.id.edtOtpCode, find("OTP is (\\d+)", backend.lastSentTo(phone)));
		click(otp, R.id.btnVerifyOtp);
		lastStarted();
		return find("password is (\\w+)", backend.lastSentTo(email));
	}

	Customer_login typeLogin(String email, String password) {
		Customer_login login = open(Customer_login.class, new Intent());
		type(login, R.id.edtLoginEmail, email);
		type(login, R.id.edtLoginPassword, password);
		click(login, R.id.btnLogin);
		return login;
	}

	/** A signed-up customer logged in: Booking_cab as the login opens it. */
	Booking_cab home() {
		typeLogin("ann@example.com", customer("ann@example.com", "5550001111"));
		Booking_cab home = opened(Booking_cab.class);
		customerId = home.system_user_id;
		return home;
	}

	/** Books a request the way Booking_cab sends it; returns its reference number. */
	String book(String requestType, String paymentOption) {
		java.util.Map<String, String> q = new java.util.HashMap<String, String>();
		String[] fields = {"system_user_id", customerId, "city", "Springfield", "request_type", requestType,
			"location", BookingTest.STATION, "deivery_address", BookingTest.HOSPITAL,
			"first_name", requestType.equals("Package") ? "Cal" : "", "last_name", requestType.equals("Package") ? "Moss" : "",
			"contact_no", "5559876543", "pickup_date", "15/1/2027", "pickup_time", "3 : 30 PM",
			"payment_option", paymentOption, "estimation_cost", "12.50"};
		for (int i = 0; i < fields.length; i += 2) {
			q.put(fields[i], fields[i + 1]);
		}
		return find("\"pickup_id\":\"(\\d+)\"", backend.answer("PickupRequestServ", q));
	}

}
