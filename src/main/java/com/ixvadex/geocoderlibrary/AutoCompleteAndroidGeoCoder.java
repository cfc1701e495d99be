/*
 * Turns free text into GeoCoderPoint results using the Android geocoder. autocomplete asks
 * GeoInfoAndroid for matching addresses, retrying once when the first call gives nothing. It
 * converts each Address through getGeoPointByAndroidSearchResultList, which derives a display
 * name, a joined address-line string and a short string of sub-locality, sub-admin area and
 * country code.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Address;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
This class contains the methods to start auto complete of location by the Android geocoder
*/
public class AutoCompleteAndroidGeoCoder {
	
	String domainName=ConstantsGeoCoderLibrary.getWeatherCacheDomain();
	public AutoCompleteAndroidGeoCoder()
	{
		String PLACES_API_BASE="http://"+domainName+"/weather/v3/search.php";
	}
	/**
	 * Returns null when both tries fail, an empty list when the geocoder finds no match, otherwise
	 * one point per address in geocoder order.
	 */
	ArrayList<GeoCoderPoint> autocomplete(Context context,String input)
    {
        ArrayList<Address> androidSearchResultList = null;
        Address androidSearchResult;
        GeoCoderPoint geoPoint;
        ArrayList<GeoCoderPoint> geoCoderResultList=new ArrayList<GeoCoderPoint>();
        GeoInfoAndroid geoInfoAndroid=new GeoInfoAndroid(context);
        // Exceptions are printed and swallowed, leaving the list null so the second try below
        // runs.
        try {
			androidSearchResultList = geoInfoAndroid.getAddressListByName(input);
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
        if (androidSearchResultList == null)
        {
        	try {
				androidSearchResultList = geoInfoAndroid.getAddressListByName(input);
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
        }
       
		
		if(androidSearchResultList == null) return null;
		else if (androidSearchResultList.size()==0){
			return geoCoderResultList;
		}
        else
        {
        	for (int i = 0; i < androidSearchResultList.size(); i++)
        	{
        		androidSearchResult = androidSearchResultList.get(i);
        		      		
        		geoPoint = getGeoPointByAndroidSearchResultList(context,androidSearchResult);
        		geoCoderResultList.add( geoPoint);
        	}
        	return geoCoderResultList;
        }
        
        
        
      
    }
	
	
	public GeoCoderPoint getGeoPointByAndroidSearchResultList(Context context,Address androidSearchResult)
	{
		GeoCoderPoint geoPoint;
    	String geoCoderAddress="";
    	String addressLines="";
    	// Joins every address line with commas, e.g. lines "1 Main St" and "Springfield" give "1
    	// Main St, Springfield".
    	for(int k=0;k<=androidSearchResult.getMaxAddressLineIndex();k++)
    	{
    		geoCoderAddress+=androidSearchResult.getAddressLine(k);
    		if(k<androidSearchResult.getMaxAddressLineIndex())
    			geoCoderAddress+=", ";
    	}
    	addressLines=geoCoderAddress;
    	// The location name falls back from locality to feature name to country name, and to the
    	// joined address lines when all three are null.
    	if (androidSearchResult.getLocality()!=null)
    	{
    		geoCoderAddress=androidSearchResult.getLocality();
    	}
    	else if (androidSearchResult.getFeatureName()!=null)
    	{
    		geoCoderAddress=androidSearchResult.getFeatureName();
    	}
    	else if (androidSearchResult.getCountryName()!=null)
    	{
    		geoCoderAddress=androidSearchResult.getCountryName();
    	}
    	else {
    		geoCoderAddress=addressLines;
    	}
    	
    	// Coordinates come straight from the Address, and the country name is passed through as
    	// the geocoder gave it.
    	geoPoint=new GeoCoderPoint(androidSearchResult.getLatitude(), androidSearchResult.getLongitude());
    	geoPoint.setCountryName(androidSearchResult.getCountryName());
    	geoPoint.setLocationName(geoCoderAddress);
    	geoPoint.setAddressShort(addressLines);
    	String addressString="";
    	// With sub-locality "Old Town", sub-admin area "County" and country code "GB" the address
    	// becomes "Old Town, County, GB".
    	if (androidSearchResult.getSubLocality()!=null)
    	{
    		addressString+=androidSearchResult.getSubLocality()+", ";
    	}
    	
    	// An empty sub-admin area is skipped the same as a null one.
    	if (androidSearchResult.getSubAdminArea()!=null && androidSearchResult.getSubAdminArea().length()>0)
    	{
    		addressString+=androidSearchResult.getSubAdminArea();
    	
    	} 
    	if (androidSearchResult.getCountryCode()!=null)
    	{
    		addressString+=", "+androidSearchResult.getCountryCode();
    	}
    	geoPoint.setAddress(addressString);
    	
    	Log.d("AutoCompleteIxvadex", "getGeoPointByAndroidSearchResultList latitude="+geoPoint.getLatitude()+" longitude="+geoPoint.getLongitude());
      
		return geoPoint;
	}
}
