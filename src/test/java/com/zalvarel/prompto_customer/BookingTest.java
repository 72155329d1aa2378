/*
 * Tests Booking_cab's booking flows inside Robolectric. Each test signs a customer in with home(),
 * fills the form through its spinner, fields, pickers and radios, and then checks either the toast
 * or the request the backend stored, as Dashboard lists it. The device's position comes from a
 * last known GPS location set before each test. The geocoder answer comes from the static
 * DeviceGeocoder.found list, which the @Before method resets and a test may empty first. The
 * estimate, packageForm and pickTime helpers build on one another, so a test can start from a form
 * that is already complete and break one rule.
 */
package com.zalvarel.prompto_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering the shadow here makes every Geocoder the app creates in these tests answer through
 * DeviceGeocoder.getFromLocation.
 */
@Config(shadows = BookingTest.DeviceGeocoder.class)
public class BookingTest extends AppTest {
	/**
	 * Package-visible so that AppTest.book and RequestsTest reuse the same two places.
	 * addressesAreCompleted expects HOSPITAL as the first completion for "hospital".
	 */
	static final String STATION = "Central Station, Market Street, Springfield";
	static final String HOSPITAL = "City Hospital, Oak Avenue, Springfield";

	/** The device's geocoder: every Geocoder finds the addresses the test gives it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so a test can set the answer before Booking_cab creates its Geocoder. The list
		 * itself is returned, not a copy.
		 */
		static List<Address> found = new ArrayList<Address>();

		/**
		 * Ignores the coordinates and maxResults and returns whatever list the test left. An empty
		 * list sends Booking_cab down its "We're sorry" alert path.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return found;
		}
	}

	@Before
	public void deviceAtTheStation() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.8017);
		here.setLongitude(-89.6436);
		// "location" is the value of Context.LOCATION_SERVICE. The shadow's last known GPS
		// location is what the current-location radios read.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.US);
		// currentLocation expects these four parts joined by spaces: "1 Market Street Springfield
		// IL United States".
		address.setAddressLine(0, "1 Market Street");
		address.setLocality("Springfield");
		address.setAdminArea("IL");
		address.setCountryName("United States");
		// A new one-address list for each test, so a test that emptied the list, such as
		// anUnknownPositionShowsTheSorryAlert, leaves nothing behind.
		DeviceGeocoder.found = new ArrayList<Address>();
		DeviceGeocoder.found.add(address);
	}

	/**
	 * Scans every spinner entry and selects the one equal to requestType. With no match the
	 * selection stays as it was, and settle still runs.
	 */
	void select(Booking_cab home, String requestType) {
		Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(requestType)) {
				spinner.setSelection(i);
			}
		}
		settle();
	}

	/** Estimate, OK, and back to Booking_cab with the estimate. */
	Calculate_Estimate_Cost estimate(Booking_cab home) {
		// OK must be pressed before returnResult, because returnResult hands back whatever result
		// code and intent the estimate screen has set at that moment.
		click(home, R.id.Estimate);
		Calculate_Estimate_Cost estimate = opened(Calculate_Estimate_Cost.class);
		click(estimate, R.id.btnEstimateOk);
		returnResult(home, estimate);
		return estimate;
	}

	/** A package request filled in as far as Submit: pickup, delivery, city, date, time, recipient, payment. */
	Booking_cab packageForm() {
		// "Package" is selected before any field is typed, so the form is in package mode while
		// the recipient fields are filled.
		Booking_cab home = home();
		select(home, "Package");
		type(home, R.id.editlocation, STATION);
		type(home, R.id.editTextdeliveryaddressbooking, HOSPITAL);
		type(home, R.id.newcity, "Springfield");
		click(home, R.id.imgcalender);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so (2027, 0, 15) shows as "15/1/2027": the day,
		// the month plus one, then the year, as bookAPackage asserts.
		date.updateDate(2027, 0, 15);
		// Pressing the positive button fires the date listener that writes editpick_up_date.
		// updateDate alone changes only the picker.
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 24-hour input: 15:30 shows as "3 : 30 PM".
		pickTime(home, 15, 30);
		type(home, R.id.editfirstpfname, "Cal");
		type(home, R.id.editTextplastname, "Moss");
		type(home, R.id.editTextpcontact, "5559876543");
		// This choice is what bookAPackage later reads back as payment value "2".
		click(home, R.id.Pay_online);
		click(home, R.id.llmedium);
		// The estimate comes last. Once it returns, Booking_cab shows llsubmibutton and disables
		// editlocation, as bookAPackage and estimateTheCost assert.
		estimate(home);
		return home;
	}

	/**
	 * Takes a 24-hour time. packageRules shows the display: 12:05 becomes "12 : 5 PM", 0:15
	 * becomes "12 : 15 AM", and minutes are not zero-padded.
	 */
	void pickTime(Booking_cab home, int hour, int minute) {
		click(home, R.id.imgclock);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Dashboard sets Refresh on its timer's first poll, which runs on another thread, so the
	 * adapter is read only after waitUntil sees it set.
	 */
	Adapter dashboardRequests() {
		Dashboard dashboard = opened(Dashboard.class);
		waitUntil(() -> dashboard.Refresh != null);
		return ((ListView) dashboard.findViewById(R.id.Listview_dashboard)).getAdapter();
	}

	/** Job 7: a package request, with the date and time pickers, from Booking_cab to the dashboard. */
	@Test
	public void bookAPackage() {
		Booking_cab home = packageForm();
		assertEquals("15/1/2027", text(home, R.id.editpick_up_date));
		assertEquals("3 : 30 PM", text(home, R.id.editpickuptime));
		// The submit row is visible only because packageForm's estimate came back.
		assertEquals(View.VISIBLE, home.findViewById(R.id.llsubmibutton).getVisibility());
		click(home, R.id.buttonPSave);
		assertEquals("Successfully Booked Request.", toast());

		ServerBeanDriver booked = (ServerBeanDriver) dashboardRequests().getItem(0);
		assertEquals(STATION, booked.getpickUpLocation());
		assertEquals(HOSPITAL, booked.getdeliveryLocation());
		assertEquals("Cal Moss", booked.getdeliverTo());
		// "2" is the value for the Pay_online choice. A ride with no choice made reads "1" in
		// bookAPassengerRide.
		assertEquals("2", booked.getPayment_on_delivery());
		assertEquals("Booking Received", booked.getStatus());
		assertTrue(Double.parseDouble(booked.getEstimateAmount()) > 5);
	}

	/** Job 7: typed text is completed from the Places service. */
	@Test
	public void addressesAreCompleted() {
		Booking_cab home = home();
		AutoCompleteTextView pickup = (AutoCompleteTextView) home.findViewById(R.id.editlocation);
		// No completions before any text is typed.
		assertEquals(0, pickup.getAdapter().getCount());
		pickup.setText("hospital");
		// Completion runs through a filter on another thread, so the test polls until the adapter
		// fills.
		waitUntil(() -> pickup.getAdapter().getCount() > 0);
		assertEquals(HOSPITAL, pickup.getAdapter().getItem(0));
	}

	/** Job 8: a passenger ride needs only addresses and a city; no recipient, paid on delivery. */
	@Test
	public void bookAPassengerRide() {
		Booking_cab home = home();
		select(home, "Passenger");
		// Choosing Passenger relabels the request_type field.
		assertEquals("Drop Location", text(home, R.id.request_type));
		click(home, R.id.buttonPSave);
		// An empty form is refused on its addresses before anything else is checked, and no
		// request is sent.
		assertEquals("Please Enter Pickup and Delivery Address ", toast());

		type(home, R.id.editlocation, STATION);
		type(home, R.id.editTextdeliveryaddressbooking, HOSPITAL);
		type(home, R.id.newcity, "Springfield");
		estimate(home);
		click(home, R.id.buttonPSave);
		ServerBeanDriver booked = (ServerBeanDriver) dashboardRequests().getItem(0);
		assertEquals("Passenger", booked.getrequestType());
		// A ride sends no recipient names, so the two absent names show joined as the text "null
		// null", the way "Cal Moss" is built for a package.
		assertEquals("null null", booked.getdeliverTo());
		assertEquals("1", booked.getPayment_on_delivery());
	}

	/** Job 9: the current location fills pickup (no city needed then), and clears. */
	@Test
	public void currentLocation() {
		Booking_cab home = home();
		click(home, R.id.radiopick_up_address);
		// The pickup radio fills pickup with the geocoded address and hides the city field, since
		// the address already carries one.
		assertEquals("1 Market Street Springfield IL United States", text(home, R.id.editlocation));
		assertEquals(View.GONE, home.findViewById(R.id.newcity).getVisibility());
		click(home, R.id.pickupclear);
		// The clear button empties pickup and brings the city field back.
		assertEquals("", text(home, R.id.editlocation));
		assertEquals(View.VISIBLE, home.findViewById(R.id.newcity).getVisibility());

		click(home, R.id.radioDelivery_address);
		// The delivery radio fills delivery in the same way.
		assertEquals("1 Market Street Springfield IL United States", text(home, R.id.editTextdeliveryaddressbooking));
		select(home, "Passenger");
		type(home, R.id.editlocation, STATION);
		estimate(home);
		click(home, R.id.buttonPSave);
		// No city was typed, yet the stored city reads "Springfield", the locality of the geocoded
		// address.
		assertEquals("Springfield", ((ServerBeanDriver) dashboardRequests().getItem(0)).getcity());
	}

	@Test
	public void anUnknownPositionShowsTheSorryAlert() {
		// Emptied before home(), so the geocoder already finds nothing when Booking_cab first uses
		// it.
		DeviceGeocoder.found = new ArrayList<Address>();
		Booking_cab home = home();
		click(home, R.id.radiopick_up_address);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("We're sorry"));
		// After the alert, pickup stays empty.
		assertEquals("", text(home, R.id.editlocation));
	}

	@Test
	public void withLocationOffBookingOffersTheSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		// With both providers off, opening Booking_cab in home() shows an alert whose positive
		// button leads to the location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		home();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// lastStarted drains every started intent and keeps the last, which here is the settings
		// action.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, lastStarted().getAction());
	}

	/** Job 10: a favourite added, then chosen for pickup; another chosen for delivery. */
	@Test
	public void favouriteAddresses() {
		Booking_cab home = home();
		// The pickup and delivery icons each open Addto_Favourit. The row chosen there goes back
		// into whichever field started it.
		click(home, R.id.imagepickup);
		Addto_Favourit favourites = opened(Addto_Favourit.class);
		type(favourites, R.id.edtFavAddress, STATION);
		type(favourites, R.id.edtFavCity, "Springfield");
		click(favourites, R.id.btnAddFavourite);
		assertEquals("Favourite address added successfully.", toast());
		type(favourites, R.id.edtFavAddress, HOSPITAL);
		type(favourites, R.id.edtFavCity, "Springfield");
		click(favourites, R.id.btnAddFavourite);
		// Rows follow the order of adding: 0 is STATION and 1 is HOSPITAL.
		choose(favourites, 0);
		returnResult(home, favourites);
		assertEquals(STATION, text(home, R.id.editlocation));
		// Choosing for pickup leaves delivery untouched.
		assertEquals("", text(home, R.id.editTextdeliveryaddressbooking));

		click(home, R.id.imagedelivery);
		// The reopened screen still lists both favourites, which choose asserts, so they are kept
		// by the backend between openings.
		favourites = opened(Addto_Favourit.class);
		choose(favourites, 1);
		returnResult(home, favourites);
		assertEquals(STATION, text(home, R.id.editlocation));
		assertEquals(HOSPITAL, text(home, R.id.editTextdeliveryaddressbooking));
	}

	void choose(Activity favourites, int row) {
		ListView list = (ListView) favourites.findViewById(R.id.lvFavourites);
		// Exactly two rows, so both adds must have succeeded.
		assertEquals(2, list.getAdapter().getCount());
		// Clicks with a null view, using the row as both the position and the id.
		list.performItemClick(null, row, row);
	}

	/** Job 11: the estimate, worked out by the backend from the two places and the request type. */
	@Test
	public void estimateTheCost() {
		Booking_cab home = home();
		select(home, "Package");
		type(home, R.id.editlocation, STATION);
		type(home, R.id.editTextdeliveryaddressbooking, HOSPITAL);
		click(home, R.id.Estimate);
		Calculate_Estimate_Cost estimate = opened(Calculate_Estimate_Cost.class);
		// The cost always has two decimals, for example "Estimated cost: 12.50".
		assertTrue(text(estimate, R.id.tvEstimateCost).matches("Estimated cost: \\d+\\.\\d\\d"));
		click(estimate, R.id.btnEstimateOk);
		returnResult(home, estimate);
		// The cost the estimate screen worked out is copied into Booking_cab.
		assertEquals(estimate.Estimation_cost, home.Estimation_cost);
		// After an estimate, the pickup field is locked.
		assertFalse(home.findViewById(R.id.editlocation).isEnabled());
	}

	@Test
	public void anUnknownAddressGetsNoEstimate() {
		Booking_cab home = home();
		select(home, "Package");
		type(home, R.id.editlocation, "12 Nowhere Lane");
		type(home, R.id.editTextdeliveryaddressbooking, HOSPITAL);
		click(home, R.id.Estimate);
		Calculate_Estimate_Cost estimate = opened(Calculate_Estimate_Cost.class);
		assertEquals("Sorry, we don't serve this address yet: 12 Nowhere Lane", text(estimate, R.id.tvEstimateCost));
		// With no estimate, OK stays disabled, so the only way out is Back.
		assertFalse(estimate.findViewById(R.id.btnEstimateOk).isEnabled());
		estimate.onBackPressed();
		returnResult(home, estimate);
		// Returning from Back with no estimate leaves the submit row hidden.
		assertEquals(View.GONE, home.findViewById(R.id.llsubmibutton).getVisibility());
	}

	/** Booking_cab's package rules: a 10-digit phone, a payment option, a city or the current location. */
	@Test
	public void packageRules() {
		// Starts from a valid form and breaks one rule at a time, restoring it before the next, so
		// each toast comes from a single rule. The checks meet phone, then payment, then city.
		Booking_cab home = packageForm();
		type(home, R.id.editTextpcontact, "55598");
		click(home, R.id.buttonPSave);
		assertEquals("Phone No Should have Alteast 10 Digit", toast());
		type(home, R.id.editTextpcontact, "5559876543");

		// The radio group is cleared directly, since no control on the screen clears it.
		home.Payment_Radiogroup.clearCheck();
		click(home, R.id.buttonPSave);
		assertEquals("Please Select Payment Option", toast());
		// A different payment option is chosen to restore the payment rule.
		click(home, R.id.sender_radio);

		type(home, R.id.newcity, "");
		click(home, R.id.buttonPSave);
		assertEquals("Please Enter City", toast());
		// None of the refused saves started a screen.
		assertEquals(null, lastStarted());

		pickTime(home, 12, 5);
		assertEquals("12 : 5 PM", text(home, R.id.editpickuptime));
		pickTime(home, 0, 15);
		assertEquals("12 : 15 AM", text(home, R.id.editpickuptime));
	}

	/** A booking that gets no usable answer says so, closes its progress dialog and stays. */
	@Test
	public void aBookingWithoutAnAnswerSaysSo() throws IOException {
		Booking_cab home = packageForm();
		// Sends the app's requests to a server that answers every request with this body. Here the
		// body is not the JSON the booking expects.
		backendAnswers("Service Unavailable");
		click(home, R.id.buttonPSave);
		assertEquals("Error !! Occured While Booking\nTry Again", toast());
		// The progress dialog must be dismissed on failure as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An empty body is sent with length -1, so the response has no content at all, and it
		// gives the same toast.
		backendAnswers("");
		click(home, R.id.buttonPSave);
		assertEquals("Error !! Occured While Booking\nTry Again", toast());
		assertEquals(null, lastStarted());
	}
}
