/*
 * A plain holder for one booking record, with string fields for pickup, delivery, payment, status,
 * invoice and contact details. Each field is read and written only through its getter and setter
 * pair, with no checks or conversion. View_History fills one instance per row from the server
 * JSON, and ViewHistory_Adapter reads it back to show a list row.
 */
package com.zalvarel.prompto_customer;

public class ServerBeanDriver {

	
	int i;

/**
 * Every string field starts as "" rather than null, so a getter returns null only if its setter
 * was given null.
 */
String bookingDetails ="";
String pickUpFrom= "";
String contactNumber="";
String pickUpLocation="";
String city="";
String requestType="";
String pickUpDate="";
String pickUpTime="";
String deliveryLocation ="";
String deliverTo="";
String Status="";
String Payment_on_delivery="";
String ReferenceNo="";
String invoice_status="";
/**
 * Exposed as getEstimateAmount and setEstimateAmount, so the accessor names differ in case from
 * the field name.
 */
String	Estimateamount="";
/**
 * Exposed as getDriverContact and setDriverContact, without the "no" suffix.
 */
String DriverContactno="";

	public String getEstimateAmount(){
		return Estimateamount;
	}
	public void setEstimateAmount(String Estimateamount){
		this.Estimateamount= Estimateamount;
	}
public String getDriverContact(){
	return DriverContactno;
}
public void setDriverContact(String DriverContactno){
	this.DriverContactno= DriverContactno;
}

public String getInvoice_status(){
	return invoice_status;
}
public void setInvoice_status(String invoice_status){
	this.invoice_status= invoice_status;
}

public String getReferenceNo(){
	return ReferenceNo;
}
public void setReferenceNo(String ReferenceNo){
	this.ReferenceNo= ReferenceNo;
}
public String getStatus(){
	return Status;
}
public void setStatus(String Status){
	this.Status= Status;
}
public String getbookingDetails(){
	return bookingDetails ;
}
public void setbookingDetails(String bookingDetails){
	this.bookingDetails = bookingDetails;
}
public String getPayment_on_delivery(){
	return Payment_on_delivery ;
}
public void setPayment_on_delivery(String Payment_on_delivery){
	this.Payment_on_delivery = Payment_on_delivery;
}
/**
 * The getter names keep a lower-case letter after "get" while the setters capitalise it, so
 * callers must use each exact spelling.
 */
public String getpickUpFrom(){
	return pickUpFrom ;
}
public void setPickUpFrom(String pickUpFrom){
	this.pickUpFrom = pickUpFrom;
}

public String getcontactNumber(){
	return contactNumber ;
}
public void setContactNumber(String contactNumber){
	this.contactNumber = contactNumber;
}

public String getpickUpLocation(){
	return pickUpLocation ;
}
public void setPickUpLocation(String pickUpLocation){
	this.pickUpLocation = pickUpLocation;
}

public String getcity(){
	return city ;
}
public void setCity(String city){
	this.city = city;
}


public String getrequestType(){
	return requestType ;
}
public void setRequestType(String requestType){
	this.requestType = requestType;
}
public String getpickUpDate(){
	return pickUpDate ;
}
public void setPickUpDate(String pickUpDate){
	this.pickUpDate =pickUpDate;
}
public String getpickUpTime(){
	return pickUpTime ;
}
public void setPickUpTime(String pickUpTime){
	this.pickUpTime =pickUpTime;
}
public String getdeliveryLocation(){
	return deliveryLocation ;
}
public void setDeliveryLocation(String deliveryLocation){
	this.deliveryLocation =deliveryLocation;
}
public String getdeliverTo(){
	return deliverTo ;
}
public void setDeliverTo(String deliverTo){
	this.deliverTo =deliverTo;
}
}
