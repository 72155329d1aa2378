/*
 * Robolectric tests that drive the account screens end to end against the backend inherited from
 * AppTest. That backend records request paths and an outbox of sent messages; the tests pull the
 * mailed password and the texted OTP out of those messages with regular expressions. Each test
 * types into fields, clicks buttons, and asserts the toast text and which activity was started.
 * Together they cover launching, sign-up, OTP verification, login, forgotten and changed
 * passwords, and sign-out.
 */
package com.zalvarel.prompto_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountsTest extends AppTest {

	/** Job 1, and the README's start command: the launcher, with its two choices. */
	@Test
	public void openTheApp() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The intent comes from the package manager, so this checks the manifest's launcher entry,
		// not just the class.
		Menu_Login_Signup menu = Robolectric.buildActivity(Menu_Login_Signup.class, launch).setup().get();
		assertEquals(Menu_Login_Signup.class.getName(), launch.getComponent().getClassName());
		assertEquals("Log in", text(menu, R.id.btnMenuLogin));
		assertEquals("Sign up", text(menu, R.id.btnMenuSignup));
		click(menu, R.id.btnMenuLogin);
		opened(Customer_login.class);
		// The menu is rebuilt because the first click finished it.
		menu = Robolectric.buildActivity(Menu_Login_Signup.class, launch).setup().get();
		click(menu, R.id.btnMenuSignup);
		opened(Register_User.class);
	}

	/** Job 2: sign-up mails a password, texts an OTP and opens the OTP screen. */
	@Test
	public void signUp() {
		One_time_password otp = signUp("bo+app@example.com", "5550002222");
		// One_time_password read this id from the extras that sign-up passed to it.
		assertNotNull(otp.system_user_id);
		assertTrue(backend.lastSentTo("bo+app@example.com").contains("Your password is"));
		assertTrue(backend.lastSentTo("5550002222").contains("Your OTP is"));
	}

	@Test
	public void aSecondSignUpWithTheSameEmailIsRefused() {
		signUp("bo@example.com", "5550002222");
		// The same email with a different phone must be refused, with Register_User as the last
		// started screen.
		submitSignUp("bo@example.com", "5550003333");
		assertEquals("Email id is already registered.", toast());
		assertEquals(Register_User.class.getName(), lastStarted().getComponent().getClassName());
	}

	/** Register_User's rules: nothing is sent without a 10-digit phone; an empty answer is told, not a crash. */
	@Test
	public void signUpRules() throws IOException {
		// Nine digits are refused before any request is made, which the empty path list confirms.
		Register_User register = submitSignUp("fay@example.com", "555000777");
		assertEquals("Phone no should have atleast 10 digits", toast());
		assertTrue(backend.paths().isEmpty());

		// An empty reply body must produce the no-connection toast and leave no dialog showing.
		backendAnswers("");
		type(register, R.id.editTextphone, "5550007777");
		click(register, R.id.newregistrationbtn);
		assertEquals("No Internet Connection", toast());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** Job 3: the texted OTP verifies the mobile number; until then login is refused. */
	@Test
	public void verifyTheMobileNumber() {
		One_time_password otp = signUp("cy@example.com", "5550004444");
		// The mailed text carries the password after "password is", matched as word characters.
		String password = find("password is (\\w+)", backend.lastSentTo("cy@example.com"));
		typeLogin("cy@example.com", password);
		// A login before the number is verified is refused with the server's message.
		assertEquals("Please verify your mobile number before you log in.", toast());

		type(otp, R.id.edtOtpCode, "0000");
		click(otp, R.id.btnVerifyOtp);
		assertEquals("Invalid OTP.", toast());
		// code() reads the OTP from the latest text sent to this phone.
		type(otp, R.id.edtOtpCode, code("5550004444"));
		click(otp, R.id.btnVerifyOtp);
		opened(Customer_login.class);
		typeLogin("cy@example.com", password);
		opened(Booking_cab.class);
	}

	/** Job 4: login keeps the customer's id, clears a sign-out and opens Booking_cab. */
	@Test
	public void logIn() {
		Booking_cab home = home();
		// The id Customer_login saved in MyPrefs must be the one Booking_cab holds.
		String id = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).getString("system_user_id", "");
		assertEquals(id, home.system_user_id);
		assertNotEquals("Logout", RuntimeEnvironment.getApplication().getSharedPreferences("MyLogout", 0).getString("Logout", ""));

		typeLogin("ann@example.com", "wrong");
		assertEquals("Invalid email id or password.", toast());
		assertNull(lastStarted());
	}

	/** Job 5: forgot password, an OTP by SMS (sent again on request), a new password, login. */
	@Test
	public void forgotPassword() {
		customer("di@example.com", "5550005555");
		ResetPassword reset = resetScreen("di@example.com");
		// A resend must add exactly one message to the outbox.
		int sent = backend.outbox().size();
		click(reset, R.id.forgetpass_resendpassword);
		assertEquals("OTP sent to your registered mobile number.", toast());
		assertEquals(sent + 1, backend.outbox().size());

		// Because code() reads the latest text, this uses the resent OTP.
		type(reset, R.id.edtotp, code("5550005555"));
		type(reset, R.id.edtnewpassword, "Secret+123");
		type(reset, R.id.edtConfirmpassword, "Secret+123");
		click(reset, R.id.btnresetpasssubmit);
		assertEquals("Password reset successfully.", toast());
		opened(Customer_login.class);
		typeLogin("di@example.com", "Secret+123");
		opened(Booking_cab.class);
	}

	@Test
	public void anUnknownEmailGetsNoOtp() {
		ForgetPassword forget = open(ForgetPassword.class, new Intent());
		type(forget, R.id.edtForgetEmail, "nobody@example.com");
		click(forget, R.id.btnForgetSubmit);
		assertEquals("Email id is not registered.", toast());
		assertNull(lastStarted());
	}

	/** ResetPassword's rules: a capital letter, a digit, a matching confirmation, the right OTP. */
	@Test
	public void resetPasswordRules() {
		customer("ed@example.com", "5550006666");
		ResetPassword reset = resetScreen("ed@example.com");
		// Each row holds the new password, the confirmation and the expected toast. The first
		// lacks a capital, the second lacks a digit, and the third has a mismatched confirmation.
		String[][] cases = {
			{"secret123", "secret123", "New Password must contain at least 8 characters And atleast 1 Number And 1 alphabet in CAPS."},
			{"SecretOne", "SecretOne", "New Password must contain at least 8 characters And atleast 1 Number And 1 alphabet in CAPS."},
			{"Secret123", "Secret124", "Please Check Confrim Password"},
		};
		type(reset, R.id.edtotp, "0000");
		int requests = backend.paths().size();
		for (String[] c : cases) {
			type(reset, R.id.edtnewpassword, c[0]);
			type(reset, R.id.edtConfirmpassword, c[1]);
			click(reset, R.id.btnresetpasssubmit);
			assertEquals(c[2], toast());
		}
		// All three cases must be refused locally: the request count is unchanged.
		assertEquals(requests, backend.paths().size());

		// With a matching strong password, the request reaches the server, which refuses the OTP
		// "0000".
		type(reset, R.id.edtConfirmpassword, "Secret123");
		click(reset, R.id.btnresetpasssubmit);
		assertEquals("Invalid OTP.", toast());
		assertNull(lastStarted());
	}

	/**
	 * Walks from login through Forgot password and submits the email, ending on ResetPassword.
	 */
	ResetPassword resetScreen(String email) {
		click(open(Customer_login.class, new Intent()), R.id.btnForgotPassword);
		ForgetPassword forget = opened(ForgetPassword.class);
		type(forget, R.id.edtForgetEmail, email);
		click(forget, R.id.btnForgetSubmit);
		return opened(ResetPassword.class);
	}

	/** Job 6: "Change password" in both menus opens Profile_setting; the old one is checked. */
	@Test
	public void changePassword() {
		Booking_cab home = home();
		String old = find("password is (\\w+)", backend.lastSentTo("ann@example.com"));
		// The menu item on Booking_cab and, below, the one on Dashboard must both open
		// Profile_setting.
		shadowOf(home).clickMenuItem(R.id.Change_password);
		Profile_setting profile = opened(Profile_setting.class);
		type(profile, R.id.edtOldPassword, "wrong");
		type(profile, R.id.edtNewPassword, "Newer123");
		type(profile, R.id.edtConfirmNewPassword, "Newer123");
		click(profile, R.id.btnChangePassword);
		// The wrong old password passes the local checks and is refused by the server.
		assertEquals("Old password is incorrect.", toast());
		type(profile, R.id.edtOldPassword, old);
		click(profile, R.id.btnChangePassword);
		assertEquals("Password changed successfully.", toast());
		Dashboard dashboard = opened(Dashboard.class);

		shadowOf(dashboard).clickMenuItem(R.id.dChange_password);
		opened(Profile_setting.class);
		typeLogin("ann@example.com", "Newer123");
		opened(Booking_cab.class);
	}

	/** Job 21: sign-out from both menus leads to the login and is remembered. */
	@Test
	public void signOut() {
		Booking_cab home = home();
		shadowOf(home).clickMenuItem(R.id.Sign_out);
		opened(Customer_login.class);
		// Sign-out leaves "Logout" in MyLogout, the value Customer_login replaces with "Login".
		assertEquals("Logout", RuntimeEnvironment.getApplication().getSharedPreferences("MyLogout", 0).getString("Logout", ""));

		typeLogin("ann@example.com", find("password is (\\w+)", backend.lastSentTo("ann@example.com")));
		shadowOf(opened(Booking_cab.class)).clickMenuItem(R.id.Dashbaord);
		Dashboard dashboard = opened(Dashboard.class);
		shadowOf(dashboard).clickMenuItem(R.id.dSign_out);
		opened(Customer_login.class);
		assertEquals("Logout", RuntimeEnvironment.getApplication().getSharedPreferences("MyLogout", 0).getString("Logout", ""));
	}

	/**
	 * This is the digits after "OTP is" in the latest text sent to the phone.
	 */
	String code(String phone) {
		return find("OTP is (\\d+)", backend.lastSentTo(phone));
	}
}
