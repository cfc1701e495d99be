/*
 * Queries the weather search service with typed text over HTTP and hands the raw response to
 * GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON, which builds the GeoCoderPoint list.
 */
package com.ixvadex.geocoderlibrary;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AutoCompleteWWO {
	String domainName=ConstantsGeoCoderLibrary.getWeatherCacheDomain();
	/**
	 * Built once per instance from the domain in ConstantsGeoCoderLibrary; the query is appended
	 * as a UTF-8 encoded q parameter.
	 */
	String urlAutoComlpete="http://"+domainName+"/weather/v3/search.php";
	ArrayList<GeoCoderPoint> autocomplete(String input){
		URL url;
		StringBuilder jsonResult = new StringBuilder();
		HttpURLConnection connection=null;
		try{
			StringBuilder sb = new StringBuilder(urlAutoComlpete);
			sb.append("?q=" + URLEncoder.encode(input, "utf8"));
				url = new URL(sb.toString());
			connection = (HttpURLConnection) url.openConnection();
			InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());

		// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			while((read = inputStreamReader.read(buff)) != -1)
			{
				jsonResult.append(buff, 0, read);
			}
		}catch(MalformedURLException e){
			// Returns null on a bad URL or any I/O failure, which both adapters treat as no
			// results; the connection is closed in finally either way.
			return null;
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}finally{
			if (connection != null){
				connection.disconnect();
			}
		}

		return GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON(jsonResult.toString());
	}

}
