/*
 * Gets the device location from the fused location provider and passes each fix to
 * locationReceived, which subclasses override. manageFusedLocationServices is the entry point. If
 * fine-location permission is missing, it requests it (only when no weather point has been added
 * yet) and returns; EasyPermissions then calls back, and a grant reruns
 * manageFusedLocationServices while a denial opens the city search screen. With permission, it
 * builds the update callback and request, reads the last known location once, and starts periodic
 * updates if location services are on. onPause removes those updates, so
 * manageFusedLocationServices has to run again to resume them.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class ActivityWeatherFusedLocation extends ActivityAnimatedBackground implements EasyPermissions.PermissionCallbacks{

	/**
	 * EasyPermissions hands this code back as requestCode in the grant and deny callbacks, which
	 * do not check it.
	 */
	int requestCode_LOCATION = 257;
	/**
	 * Incremented on every denial and never reset in this class; it is protected so subclasses can
	 * read it.
	 */
	protected int permissionDeniedCount_Location = 0;
	private FusedLocationProviderClient mFusedLocationClient;
	private LocationCallback mLocationCallback;
	LocationRequest mLocationRequest;
	/**
	 * setInterval and setFastestInterval take milliseconds and setSmallestDisplacement takes
	 * meters: 60000 ms is one minute, 8000 ms is 8 s, and 3000 m is 3 km.
	 */
	private static int UPDATE_INTERVAL = 60000;
	private static int FASTEST_INTERVAL =  8000;
	private static int DISPLACEMENT = 3000;

	@Override
	public void onPause()
	{
		super.onPause();

		stopLocationUpdates();
	}

	/**
	 * Both fields stay null until manageFusedLocationServices has run with permission, so onPause
	 * before that point does nothing.
	 */
	private void stopLocationUpdates() {
		if(mFusedLocationClient == null) return;
		if(mLocationCallback == null) return;
		mFusedLocationClient.removeLocationUpdates(mLocationCallback);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions turns the raw result into a call to onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.d(Constants.LOG_TAG, "Permission onPermissionsGranted");

		// The granted list may hold other permissions, so fine location is checked again before
		// starting location services.
		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			manageFusedLocationServices();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.d(Constants.LOG_TAG, "Permission onPermissionsDenied");
		permissionDeniedCount_Location++;

		// On denial, the user is sent to manual city search instead of waiting for a location.
		openActivitySearch(this);
	}

	public static void openActivitySearch(Activity activity) {
		Intent intent = new Intent(activity, ActivitySearch.class);
		// CLEAR_TOP with SINGLE_TOP reuses an ActivitySearch already in the task and removes the
		// activities above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);

		activity.startActivityForResult(intent, MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE);
	}

	@SuppressLint("MissingPermission")
	protected void manageFusedLocationServices() {
		// Runtime permissions exist only from API 23 (M); on older versions, the permission
		// granted at install is assumed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
			if (!EasyPermissions.hasPermissions(this, perms)) {

				// When a weather point is already saved, no prompt is shown, but the method still
				// returns without a location.
				if(!HelperWeatherClockLibrary.isAnyWeatherPointAdded(context)) {
					EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location), requestCode_LOCATION, perms);
				}
				return;
			}
		}



		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract manageFusedLocationServices mLocationCallback onLocationResult");

				if (locationResult == null) {
					return;
				}
				// Only the first reported location is used
				for (Location location : locationResult.getLocations()) {
					locationReceived(location);
					break;
				}
			};
		};
		// This must run before startLocationUpdates, which passes mLocationRequest to the client.
		createLocationRequest();

		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

		// getLastLocation can succeed with a null location when no fix is cached; in that case the
		// progress dialog is dismissed so the screen does not wait forever.
		Task<Location> task = mFusedLocationClient.getLastLocation();

		// Because the listener is tied to this activity, the Tasks API removes it when the
		// activity stops.
		task.addOnSuccessListener(this, new OnSuccessListener<Location>() {
			@Override
			public void onSuccess(Location location) {
				if(location != null){
					locationReceived(location);
				}else{
					dismissProgressDialog();
				}
			}
		});

		// Permission is checked again here because on pre-M devices the branch above is skipped;
		// location services must also be switched on for updates to start.
		if(isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(context)) {
			startLocationUpdates();
		}
	}

	/**
	 * Both hooks are empty here, and subclasses override them to use the location or hide their
	 * progress UI.
	 */
	public void locationReceived(Location location) {

	}

	public void dismissProgressDialog() {

	}

	private void createLocationRequest() {
		mLocationRequest = new LocationRequest();

		mLocationRequest.setInterval(UPDATE_INTERVAL);

		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
	}

	public boolean isPermissionLocationEnabled() {

		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			return true;
		}

		return false;

	}

	@SuppressLint("MissingPermission")
	private void startLocationUpdates() {
		// The client is null if manageFusedLocationServices never got past the permission check.
		if(mFusedLocationClient == null) return;
		// A null Looper means callbacks run on the calling thread's looper, which is the main
		// thread when called from activity code.
		mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
				null /* Looper */);
	}
}
