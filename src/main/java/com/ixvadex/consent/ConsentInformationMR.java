package com.ixvadex.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ConsentInformationMR {
	/**
	 * Synchronized so that concurrent first calls create a single instance. Later calls ignore
	 * their context argument and return the first instance.
	 */
	public static synchronized ConsentInformationMR getInstance(Context context){
		if (instance==null){
			instance=new ConsentInformationMR(context);
		}
		return instance;
	}
	private static ConsentInformationMR instance;
	ConsentInformation consentInformation;
	private ConsentInformationMR(Context context){
		 // The return value is discarded, so the caller's own context is passed on below.
		 context.getApplicationContext(); 
		consentInformation=ConsentInformation.getInstance(context);
	}
	/**
	Returns whether the current user is located in the European Economic Area or if the location is unknown.
	@return Returns whether the current user is located in the European Economic Area or if the location is unknown
	*/
	public boolean isRequestLocationInEeaOrUnknown(){
		return consentInformation.isRequestLocationInEeaOrUnknown();
	}
	/**
	Sets the consent status
	@param consentStatusMR The consent status to be used in order to determine whether personalized Ads are allowed.
	*/
	public void setConsentStatus(ConsentStatusMR consentStatusMR){
		ConsentStatus status;
		// Any value other than PERSONALIZED or NON_PERSONALIZED, including null, maps to UNKNOWN.
		status = ConsentStatus.UNKNOWN;
    	if (consentStatusMR == ConsentStatusMR.PERSONALIZED) {
    		status = ConsentStatus.PERSONALIZED;
    	}
    	if (consentStatusMR == ConsentStatusMR.NON_PERSONALIZED) {
    		status = ConsentStatus.NON_PERSONALIZED;
    	}
		consentInformation.setConsentStatus(status);
		
	}
	/**
	Requests an update of the user's consent status based on the publisher IDs associated with the app.
	@param publisherIds A <code>String[]</code> containing the publisher IDs for the app.
	@param consentInfoUpdateListenerMR An implementation of consentInfoUpdateListenerMR for receiving success and failure callbacks on consent status update requests.
	*/
	public void requestConsentInfoUpdate(String[] publisherIds,
            final ConsentInfoUpdateListenerMR consentInfoUpdateListenerMR){
		// Results arrive through the listener rather than a return value.
		// consentInfoUpdateListenerMR must not be null.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener(){

			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				ConsentStatusMR consentStatusMR;
				// The reverse mapping: any status other than the two named ones reaches the caller
				// as UNKNOWN.
				consentStatusMR = ConsentStatusMR.UNKNOWN;
		    	if (consentStatus == ConsentStatus.PERSONALIZED) {
		    		consentStatusMR = ConsentStatusMR.PERSONALIZED;
		    	}
		    	if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
		    		consentStatusMR = ConsentStatusMR.NON_PERSONALIZED;
		    	}
				consentInfoUpdateListenerMR.onConsentInfoUpdated(consentStatusMR);
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// The failure description is passed through unchanged.
				consentInfoUpdateListenerMR.onFailedToUpdateConsentInfo(errorDescription);
				
			}});
	}

}
