/*
 * Fetches place suggestions for typed text from a remote autocomplete service over HTTP and parses
 * the JSON reply. autocomplete reads the whole response body into a buffer.
 * getPlacesAutoCompleteResult then turns each entry of the reply's "predictions" array into a
 * PlacesAutoCompleteResult built from the entry's description and reference fields.
 */
package com.ixvadex.geocoderlibrary;

import com.ixvadex.geocoderlibrary.pojo.PlacesAutoCompleteResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
This class contains the methods to start auto complete of location by the autocomplete service
*/
public class AutoCompleteGoogle {
	/**
	 * Returns null on any connection or read failure; the connection is disconnected in finally
	 * whether the read succeeds or not.
	 */
	ArrayList<PlacesAutoCompleteResult> autocomplete(String input) {
		
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			String PLACES_API_BASE = "http://www.places-lookup.example/autocomplete/v1/autocomplete.php";
			// The input is URL-encoded as UTF-8, so spaces and symbols survive in the q parameter.
			StringBuilder sb = new StringBuilder(PLACES_API_BASE + "?q="
					+ URLEncoder.encode(input, "utf8"));

			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			// Reads in 1024-char chunks until the stream ends, appending only the chars actually
			// read.
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return getPlacesAutoCompleteResult(jsonResults);

	}

	private ArrayList<PlacesAutoCompleteResult> getPlacesAutoCompleteResult(

	StringBuilder jsonResult) {
		if (jsonResult == null)
			return new ArrayList<PlacesAutoCompleteResult>(0);
		String jsonString = jsonResult.toString();

		// An empty body yields an empty list rather than null.
		if (jsonString != null && jsonString.length() >= 1) {

			ArrayList<PlacesAutoCompleteResult> resultList = null;
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				
				JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

				// Extract the Place descriptions from the results
				resultList = new ArrayList<PlacesAutoCompleteResult>(
						predsJsonArray.length());
				for (int i = 0; i < predsJsonArray.length(); i++) {
					resultList.add(new PlacesAutoCompleteResult(
							predsJsonArray.getJSONObject(i).getString(
									"description"), predsJsonArray
									.getJSONObject(i).getString("reference")));
				}
			} catch (JSONException e) {
				if (jsonString != null) {
					String message = "Cannot process JSON results String="
							+ jsonString;
				}
			}

			// If parsing fails before the predictions array is read, resultList is still null and
			// an empty list is returned; a failure inside the loop keeps the entries already
			// added.
			if (resultList == null)
				resultList = new ArrayList<PlacesAutoCompleteResult>(0);

			return resultList;

		}

		return new ArrayList<PlacesAutoCompleteResult>(0);
	}

}
