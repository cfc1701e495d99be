/*
 * The coordinates are fixed when the point is built. The text fields start as null and are filled
 * only through the setters, so a getter returns null until its setter has run.
 */
package com.ixvadex.geocoderlibrary.pojo;

/**
 * One place found by a search: its coordinates, its name and the text that describes where it is.
 */
public class GeoCoderPoint {

	private double latitude;
	private double longitude;
	private String locationName;
	private String countryName;
	private String address;
	private String addressShort;

	public GeoCoderPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressShort(String addressShort) {
		this.addressShort = addressShort;
	}

	@Override
	public String toString() {
		// A text field that was never set prints as "null". For example, a point named Oslo with
		// no address at 59.9, 10.7 prints "GeoCoderPoint Oslo (null) 59.9,10.7". The country name
		// is not included.
		return "GeoCoderPoint " + locationName + " (" + address + ") " + latitude + "," + longitude;
	}
}
