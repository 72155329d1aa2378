/*
 * Tests the dashboard and the screens its rows lead to: cancel, call, pay, track, history and
 * rating. Requests are made directly at the backend with book(), and their status, driver or
 * position are set there too, before a screen is opened. Rows are checked by asking the list's
 * adapter for each row view and matching its reference number. Dashboard's Refresh is set by its
 * timer's first poll, so every opening waits for it. Some tests then run Refresh by hand instead
 * of waiting for the timer.
 */
package com.zalvarel.prompto_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestsTest extends AppTest {
	/** Dashboard, as Booking_cab's menu opens it. */
	Dashboard dashboard(Booking_cab home) {
		shadowOf(home).clickMenuItem(R.id.Dashbaord);
		return dashboardOpened();
	}

	Dashboard dashboardOpened() {
		Dashboard dashboard = opened(Dashboard.class);
		// The adapter is filled only after the first poll sets Refresh.
		waitUntil(() -> dashboard.Refresh != null);
		return dashboard;
	}

	/** The dashboard row of a request, or null when it isn't listed. */
	View row(Dashboard dashboard, String referenceNo) {
		// Builds each row anew through getView(i, null, list) and matches on the reference number
		// text. With no adapter or no match, it returns null.
		ListView list = (ListView) dashboard.findViewById(R.id.Listview_dashboard);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tvBookingNumbertwo)).getText().toString().equals(referenceNo)) {
				return row;
			}
		}
		return null;
	}

	/** Job 12: the current requests, Book now, View history, Refresh. */
	@Test
	public void theDashboard() {
		Booking_cab home = home();
		String parcel = book("Package", "2");
		// Two requests of different types, to compare how a package row and a ride row show.
		String ride = book("Passenger", "1");
		Dashboard dashboard = dashboard(home);
		assertEquals(2, ((ListView) dashboard.findViewById(R.id.Listview_dashboard)).getAdapter().getCount());
		View row = row(dashboard, parcel);
		assertEquals(BookingTest.STATION, ((TextView) row.findViewById(R.id.edtPickUpLocation)).getText().toString());
		assertEquals("Cal Moss", ((TextView) row.findViewById(R.id.edtDeliverTOtwo)).getText().toString());
		// A ride row hides the deliver-to field.
		assertEquals(View.GONE, row(dashboard, ride).findViewById(R.id.edtDeliverTOtwo).getVisibility());

		// The refresh menu item restarts Dashboard, so the new instance is the one waited for.
		shadowOf(dashboard).clickMenuItem(R.id.DRefresh);
		dashboard = dashboardOpened();
		click(dashboard, R.id.btnViewHistory);
		opened(View_History.class).onBackPressed();
		// btnRefresh leads back to Booking_cab.
		click(dashboardOpened(), R.id.btnRefresh);
		opened(Booking_cab.class);
	}

	/** DashBoard_Adapter's buttons by request type, status and invoice. */
	@Test
	public void buttonsFollowTheStatus() {
		Booking_cab home = home();
		// Each row gives the type, payment option and status, then one code per button: "1"
		// enabled, "0" disabled, "-" hidden. For example, a package in "Booking Received" has
		// track disabled, cancel and pay enabled, and call disabled.
		String[][] cases = {
			// type, payment option, status: track, cancel, pay, call enabled ("-" hidden)
			{"Package", "2", "Booking Received", "0", "1", "1", "0"},
			{"Package", "0", "Request Confirmed", "1", "1", "0", "1"},
			{"Package", "2", "Pick Up Completed", "1", "0", "1", "1"},
			{"Passenger", "1", "Driver Assigned", "-", "1", "-", "0"},
			{"Passenger", "1", "Arrived at Location", "-", "0", "-", "1"},
		};
		String[] refs = new String[cases.length];
		for (int i = 0; i < cases.length; i++) {
			refs[i] = book(cases[i][0], cases[i][1]);
			backend.setStatus(refs[i], cases[i][2]);
		}
		Dashboard dashboard = dashboard(home);
		int[] buttons = {R.id.ngONEsubmit, R.id.btnBo, R.id.btnBookingONEsubmit, R.id.btndasboardCallrider};
		for (int i = 0; i < cases.length; i++) {
			View row = row(dashboard, refs[i]);
			for (int b = 0; b < buttons.length; b++) {
				View button = row.findViewById(buttons[b]);
				// A hidden button reads "-" whatever its enabled state.
				String seen = button.getVisibility() == View.GONE ? "-" : button.isEnabled() ? "1" : "0";
				// The message names the status and the button index, so a failure shows which cell
				// differs.
				assertEquals(cases[i][2] + " button " + b, cases[i][3 + b], seen);
			}
		}
	}

	/** Job 13: cancel; the request leaves the dashboard. Once picked up, the backend refuses. */
	@Test
	public void cancelARequest() {
		Booking_cab home = home();
		String kept = book("Package", "0");
		String cancelled = book("Package", "0");
		Dashboard dashboard = dashboard(home);
		// The status changes after the row was drawn, so cancel is still offered, and it is the
		// backend that refuses.
		backend.setStatus(kept, "Pick Up Completed");
		row(dashboard, kept).findViewById(R.id.btnBo).performClick();
		settle();
		assertEquals("Request can not be cancelled once the package is picked up.", toast());

		row(dashboard, cancelled).findViewById(R.id.btnBo).performClick();
		settle();
		assertEquals("Request Cancelled Successfully.", toast());
		// Reopened, the dashboard no longer lists the cancelled request.
		dashboard = dashboardOpened();
		assertEquals(null, row(dashboard, cancelled));
		// The refused cancel left the other request's status unchanged.
		assertEquals("Pick Up Completed", backend.status(kept));
	}

	/** Job 14: a confirmed request's driver is called. */
	@Test
	public void callTheDriver() {
		Booking_cab home = home();
		String ref = book("Passenger", "1");
		backend.assignDriver(ref, "Dan Ruiz", "5551112222");
		backend.setStatus(ref, "Request Confirmed");
		row(dashboard(home), ref).findViewById(R.id.btndasboardCallrider).performClick();
		Intent call = lastStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes straight to the assigned driver's number.
		assertEquals("tel:5551112222", call.getDataString());
	}

	/** Job 15: pay an unpaid online invoice; billing answers unpaid unless the test says it paid. */
	@Test
	public void payAnInvoice() {
		Booking_cab home = home();
		String ref = book("Package", "2");
		row(dashboard(home), ref).findViewById(R.id.btnBookingONEsubmit).performClick();
		MakePayment pay = opened(MakePayment.class);
		// 12.50 is the estimation_cost that book() sends.
		assertEquals("Amount: 12.50", text(pay, R.id.tvPayAmount));
		click(pay, R.id.btnPay);
		assertEquals("Payment declined by the billing service. The invoice is still unpaid.", text(pay, R.id.tvPayMessage));
		// A declined payment leaves the invoice unpaid.
		assertEquals("Unpaid", backend.invoiceStatus(ref));

		backend.setBillingAnswersPaid(true);
		click(pay, R.id.btnPay);
		assertEquals("Payment successful.", text(pay, R.id.tvPayMessage));
		pay.onBackPressed();
		// Once paid, the row's pay button is disabled.
		assertFalse(row(dashboardOpened(), ref).findViewById(R.id.btnBookingONEsubmit).isEnabled());
	}

	/** Job 16: the map shows the package where the driver is, and follows the driver. */
	@Test
	public void trackAPackage() {
		Booking_cab home = home();
		String ref = book("Package", "0");
		backend.setStatus(ref, "Request Confirmed");
		backend.setDriverPosition(ref, 39.79, -89.64);
		row(dashboard(home), ref).findViewById(R.id.ngONEsubmit).performClick();
		Track_My_Package track = opened(Track_My_Package.class);
		waitUntil(() -> track.Refresh != null);
		GoogleMap map = ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		// The package marker is the last one added, placed at the driver's position.
		assertEquals("Your Package", markers.get(markers.size() - 1).getTitle());
		assertEquals(39.79, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);

		backend.setDriverPosition(ref, 39.80, -89.65);
		// Refresh is run by hand instead of waiting for the timer.
		track.Refresh.run();
		settle();
		// Still one marker, so each refresh replaces the marker instead of adding one.
		assertEquals(1, markers.size());
		assertEquals(-89.65, markers.get(markers.size() - 1).getPosition().longitude, 1e-9);
		// The camera moves to the new position.
		assertEquals(39.80, map.getCameraPosition().target.latitude, 1e-9);
		track.onBackPressed();
		opened(Dashboard.class);

		// Destroying the screen cancels its Timer. A cancelled java.util.Timer throws
		// IllegalStateException on schedule.
		Track_My_Package left = Robolectric.buildActivity(Track_My_Package.class, track.getIntent()).setup().destroy().get();
		assertThrows(IllegalStateException.class, () -> left.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	/** A dashboard opened with no requests lists the ones made after, at its next refresh. */
	@Test
	public void anEmptyDashboardFollowsNewRequests() {
		Booking_cab home = home();
		Dashboard dashboard = dashboard(home);
		String ref = book("Package", "0");
		// The request made after opening appears only once Refresh runs again.
		dashboard.Refresh.run();
		settle();
		assertEquals(1, ((ListView) dashboard.findViewById(R.id.Listview_dashboard)).getAdapter().getCount());
		assertNotNull(row(dashboard, ref));
	}

	/** Jobs 17 and 18: history, a request's details, a rating that hides "Rate us". */
	@Test
	public void historyAndRating() {
		Booking_cab home = home();
		String ref = book("Package", "0");
		backend.setStatus(ref, "Delivered");
		click(dashboard(home), R.id.btnViewHistory);
		View_History history = opened(View_History.class);
		ListView list = (ListView) history.findViewById(R.id.Listview_ViewHistory);
		// Clicking a history row's reference number opens that request's details.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tvBookingNumbertwo1).performClick();
		View_history_showdetails details = opened(View_history_showdetails.class);
		View shown = detailsRow(details);
		assertEquals(ref, ((TextView) shown.findViewById(R.id.tvBookingNumbertwo2)).getText().toString());

		shown.findViewById(R.id.btnRateus).performClick();
		Rating_Screen rating = opened(Rating_Screen.class);
		((RadioGroup) rating.findViewById(R.id.rgfeedback)).check(R.id.four);
		// Choosing four stars shows the comment fields.
		assertEquals(View.VISIBLE, rating.findViewById(R.id.llfeedback).getVisibility());
		type(rating, R.id.edfeed1, "On time");
		click(rating, R.id.btnFeedback);
		// A four-star rating needs both comments, so one alone is refused.
		assertEquals("Please Enter Valid Data", toast());
		type(rating, R.id.edfeed2, "Friendly driver");
		click(rating, R.id.btnFeedback);
		assertEquals("Thank you for rating our service.", toast());
		// Once rated, the request leaves the current dashboard.
		assertEquals("Rated", backend.status(ref));
		assertEquals(null, row(dashboardOpened(), ref));

		details = open(View_history_showdetails.class, new Intent().putExtra("Refrence_no", ref));
		// Details for a rated request hide "Rate us".
		assertEquals(View.GONE, detailsRow(details).findViewById(R.id.btnRateus).getVisibility());
	}

	View detailsRow(Activity details) {
		ListView list = (ListView) details.findViewById(R.id.Listview_ViewHistory_showdetails);
		// Details list exactly one row.
		assertEquals(1, list.getAdapter().getCount());
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void aLowRatingNeedsNoComment() {
		Booking_cab home = home();
		String ref = book("Passenger", "1");
		backend.setStatus(ref, "Delivered");
		Rating_Screen rating = open(Rating_Screen.class, new Intent().putExtra("Refrence_no", ref));
		((RadioGroup) rating.findViewById(R.id.rgfeedback)).check(R.id.two);
		click(rating, R.id.btnFeedback);
		// Two stars are accepted without any comment.
		assertEquals("Rated", backend.status(ref));
		// The screen that follows the rating carries the customer's id.
		assertEquals(home.system_user_id, lastStarted().getStringExtra("system_user_id"));
	}

	/** A rating that gets no usable answer says so and stays, to be sent again. */
	@Test
	public void aRatingWithoutAnAnswerStays() throws IOException {
		home();
		String ref = book("Passenger", "1");
		backend.setStatus(ref, "Delivered");
		Rating_Screen rating = open(Rating_Screen.class, new Intent().putExtra("Refrence_no", ref));
		((RadioGroup) rating.findViewById(R.id.rgfeedback)).check(R.id.two);
		backendAnswers("");
		click(rating, R.id.btnFeedback);
		// An empty answer reads as no connection. A non-JSON body gives the rating error instead.
		assertEquals("No Internet Connection", toast());
		backendAnswers("Service Unavailable");
		click(rating, R.id.btnFeedback);
		assertEquals("Error !! Occured While Rating\nTry Again", toast());
		assertEquals(null, lastStarted());
		// Neither failed attempt changed the request.
		assertEquals("Delivered", backend.status(ref));
	}

	@Test
	public void anEmptyHistorySaysSo() {
		home();
		open(View_History.class, new Intent().putExtra("system_user_id", customerId));
		// The toast text begins with a space.
		assertTrue(toast().startsWith(" Oops!!!"));
	}
}
