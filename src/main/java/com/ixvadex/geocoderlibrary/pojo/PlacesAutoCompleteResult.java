package com.ixvadex.geocoderlibrary.pojo;

/**
 * One suggestion of the autocomplete service: the text shown and the reference that names the place.
 */
public class PlacesAutoCompleteResult {

	String description;
	String reference;

	public PlacesAutoCompleteResult(String description, String reference) {
		this.description = description;
		this.reference = reference;
	}
}
