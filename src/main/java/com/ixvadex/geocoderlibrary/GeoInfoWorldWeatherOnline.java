package com.ixvadex.geocoderlibrary;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the answer of the weather search service (World Weather Online search format).
 */
public class GeoInfoWorldWeatherOnline {

	/**
	 * One point per entry of search_api.result, in the service's order: area name as the location
	 * name, country as the country name, "area, region, country" as the address ("area, country"
	 * without a region), as the device geocoder's points carry the whole address. A body without
	 * search_api (the service's "no matching location" error) gives an empty list; a body that is
	 * not such JSON gives null.
	 */
	public static ArrayList<GeoCoderPoint> getSearchListFromWWO_JSON(String json) {
		ArrayList<GeoCoderPoint> geoCoderPoints = new ArrayList<GeoCoderPoint>();
		try {
			JSONObject searchApi = new JSONObject(json).optJSONObject("search_api");
			if (searchApi == null)
				return geoCoderPoints;
			JSONArray results = searchApi.getJSONArray("result");
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				String country = getFirstValue(result, "country");
				String region = getFirstValue(result, "region");
				String areaName = getFirstValue(result, "areaName");
				GeoCoderPoint geoCoderPoint = new GeoCoderPoint(Double.parseDouble(result.getString("latitude")),
						Double.parseDouble(result.getString("longitude")));
				geoCoderPoint.setLocationName(areaName);
				geoCoderPoint.setCountryName(country);
				geoCoderPoint.setAddress(areaName + ", " + (region.length() == 0 ? country : region + ", " + country));
				geoCoderPoints.add(geoCoderPoint);
			}
		} catch (JSONException | NumberFormatException e) {
			return null;
		}
		return geoCoderPoints;
	}

	/** The service wraps each text as [{"value": text}]; a missing field reads as "". */
	private static String getFirstValue(JSONObject result, String name) throws JSONException {
		JSONArray values = result.optJSONArray(name);
		if (values == null || values.length() == 0)
			return "";
		return values.getJSONObject(0).getString("value");
	}
}
